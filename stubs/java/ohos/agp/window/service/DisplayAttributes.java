/*
 * Stand-in for the framework's display attributes: the fields DeviceEngine sets.
 */
package ohos.agp.window.service;

/**
 * Attributes of a display.
 */
public class DisplayAttributes {
    public int width;
    public int height;
    public float densityPixels;
    public int densityDpi;
    public float scalDensity;
    public float xDpi;
    public float yDpi;
}
