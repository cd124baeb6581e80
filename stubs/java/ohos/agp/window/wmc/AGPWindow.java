/*
 * Stand-in for the framework's window and its renderer. A draw is a blank frame of the compressed
 * size, white, or black in dark colour mode, in the renderer's pixel format 0xRRGGBBAA, handed
 * through the agp.z native library to the callback that MainFrame registered. Draws run on the
 * main event runner; the display's sizes live in AGPWindowManager.
 */
package ohos.agp.window.wmc;

import com.huawei.abilitymanagement.MainFrame;
import com.huawei.devicemanagement.DeviceEngine;
import com.huawei.devicemanagement.EngineManager;

import java.util.Arrays;

import ohos.agp.components.ComponentContainer;
import ohos.bundle.AbilityInfo;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;
import ohos.media.image.common.Rect;
import ohos.multimodalinput.event.TouchEvent;

/**
 * A window.
 */
public class AGPWindow {
    private static final int WHITE = 0xFFFFFFFF;

    private static final int BLACK = 0x000000FF;

    private static final int DARK = 0;

    private final AGPWindowManager display = AGPWindowManager.getInstance();

    private volatile ComponentContainer content;

    private static native void nativeDrawFrame(long ref, int[] pixels, Rect rect);

    /**
     * Keep the renderer's callback and the sizes, and draw.
     *
     * @param ref the callback reference
     * @param width window width
     * @param height window height
     * @param scaleWidth compressed width
     * @param scaleHeight compressed height
     */
    public void dispatchPreviewCallback(long ref, int width, int height, int scaleWidth, int scaleHeight) {
        display.keep(ref, width, height, scaleWidth, scaleHeight);
        draw();
    }

    /**
     * Draw the window on the main event runner, once there is a callback.
     */
    public void draw() {
        new EventHandler(EventRunner.getMainEventRunner()).postTask(() -> {
            synchronized (display) {
                if (display.callbackRef == 0L) {
                    return;
                }
                int[] pixels = new int[display.scaleWidth * display.scaleHeight];
                Arrays.fill(pixels, EngineManager.getInstance().getCurrEngine().getColorMode() == DARK ? BLACK : WHITE);
                nativeDrawFrame(display.callbackRef, pixels, new Rect(0, 0, display.scaleWidth, display.scaleHeight));
            }
        });
    }

    public ComponentContainer getContainerLayout() {
        return content;
    }

    /**
     * Show a container and draw.
     *
     * @param container the container
     */
    public void setContent(ComponentContainer container) {
        this.content = container;
        draw();
    }

    public float getScaleX() {
        return (float) display.scaleWidth / display.width;
    }

    public float getScaleY() {
        return (float) display.scaleHeight / display.height;
    }

    /**
     * Hand a touch event to the content's touch listener.
     *
     * @param event the event
     */
    public void dispatchTouchEvent(TouchEvent event) {
        ComponentContainer container = content;
        if (container != null && container.getTouchEventListener() != null) {
            container.getTouchEventListener().onTouchEvent(container, event);
        }
    }

    /**
     * Change the colour mode and draw.
     *
     * @param colorMode 0 dark, 1 light
     */
    public void resetColorMode(int colorMode) {
        EngineManager.getInstance().getCurrEngine().setColorMode(colorMode);
        draw();
    }

    /**
     * Change the orientation: swap the sizes where they don't fit it, then tell the ability.
     *
     * @param orientation the new orientation
     */
    public void resetOrientation(AbilityInfo.DisplayOrientation orientation) {
        DeviceEngine engine = EngineManager.getInstance().getCurrEngine();
        engine.setDisplayOrientation(orientation);
        synchronized (display) {
            if ((orientation == AbilityInfo.DisplayOrientation.LANDSCAPE && display.height > display.width)
                    || (orientation == AbilityInfo.DisplayOrientation.PORTRAIT && display.width > display.height)) {
                display.keep(display.callbackRef, display.height, display.width,
                        display.scaleHeight, display.scaleWidth);
                MainFrame.widthAndHeightReverse();
            }
        }
        engine.getAbilityShell().onConfigurationChanged(orientation);
    }

    /**
     * Change the resolution and density, and draw.
     *
     * @param originWidth window width
     * @param originHeight window height
     * @param width compressed width
     * @param height compressed height
     * @param density screen density
     */
    public void resetResolution(int originWidth, int originHeight, int width, int height, int density) {
        synchronized (display) {
            display.keep(display.callbackRef, originWidth, originHeight, width, height);
            MainFrame.widthAndHeightReset(originWidth, originHeight, width, height);
        }
        EngineManager.getInstance().getCurrEngine().setDensityDpi(density);
        draw();
    }

    /**
     * Restart the ability under preview.
     */
    public static void resetAgpWindow() {
        EngineManager.getInstance().getCurrEngine().getAbilityShell().reStart();
    }
}
