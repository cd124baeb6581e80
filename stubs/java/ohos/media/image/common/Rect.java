/*
 * Stand-in for the framework's rectangle: the region of a rendered frame.
 */
package ohos.media.image.common;

/**
 * A rectangle.
 */
public class Rect {
    public int minX;
    public int minY;
    public int width;
    public int height;

    /**
     * Constructor.
     *
     * @param minX left
     * @param minY top
     * @param width width
     * @param height height
     */
    public Rect(int minX, int minY, int width, int height) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Rect{" + minX + ", " + minY + ", " + width + ", " + height + "}";
    }
}
