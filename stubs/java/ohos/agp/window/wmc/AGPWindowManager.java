/*
 * Stand-in for the framework's window manager. It keeps the live windows, the newest on top, and
 * the display they draw to: the renderer's callback reference, the window size and the compressed
 * size, which it keeps for windows made later.
 */
package ohos.agp.window.wmc;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The windows of the app.
 */
public class AGPWindowManager {
    private static final AGPWindowManager INSTANCE = new AGPWindowManager();

    private final List<AGPWindow> windows = new CopyOnWriteArrayList<>();

    long callbackRef;

    int width;

    int height;

    int scaleWidth;

    int scaleHeight;

    public static AGPWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * The newest live window.
     *
     * @return the window, or empty
     */
    public Optional<AGPWindow> getTopWindow() {
        return windows.isEmpty() ? Optional.empty() : Optional.of(windows.get(windows.size() - 1));
    }

    /**
     * Keep the renderer's callback and the sizes, and hand them to the top window.
     *
     * @param ref the callback reference
     * @param width window width
     * @param height window height
     * @param scaleWidth compressed width
     * @param scaleHeight compressed height
     */
    public void dispatchPreviewCallback(long ref, int width, int height, int scaleWidth, int scaleHeight) {
        keep(ref, width, height, scaleWidth, scaleHeight);
        getTopWindow().ifPresent(AGPWindow::draw);
    }

    synchronized void keep(long ref, int width, int height, int scaleWidth, int scaleHeight) {
        this.callbackRef = ref;
        this.width = width;
        this.height = height;
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
    }

    /**
     * Add a window on top.
     *
     * @param window the window
     */
    public void addWindow(AGPWindow window) {
        windows.add(window);
    }

    /**
     * Remove a window.
     *
     * @param window the window
     */
    public void removeWindow(AGPWindow window) {
        windows.remove(window);
    }
}
