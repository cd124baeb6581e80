/*
 * Stand-in for the framework's input point.
 */
package ohos.multimodalinput.event;

/**
 * The position of a pointer.
 */
public class MmiPoint {
    private final float px;
    private final float py;

    /**
     * Constructor.
     *
     * @param px x
     * @param py y
     */
    public MmiPoint(float px, float py) {
        this.px = px;
        this.py = py;
    }

    @Override
    public String toString() {
        return "MmiPoint{x=" + px + ", y=" + py + "}";
    }
}
