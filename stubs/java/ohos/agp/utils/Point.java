/*
 * Stand-in for the framework's point.
 */
package ohos.agp.utils;

/**
 * A point.
 */
public class Point {
    private final int px;
    private final int py;

    /**
     * Constructor.
     *
     * @param px x
     * @param py y
     */
    public Point(int px, int py) {
        this.px = px;
        this.py = py;
    }

    @Override
    public String toString() {
        return "Point{" + px + ", " + py + "}";
    }
}
