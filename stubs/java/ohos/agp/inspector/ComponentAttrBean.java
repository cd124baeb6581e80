/*
 * Stand-in for the framework's inspector attributes: it keeps the window's scale.
 */
package ohos.agp.inspector;

/**
 * Attributes the inspector reports.
 */
public class ComponentAttrBean {
    private static float scaleX = 1.0f;

    private static float scaleY = 1.0f;

    public static void setScaleX(float scale) {
        scaleX = scale;
    }

    public static void setScaleY(float scale) {
        scaleY = scale;
    }
}
