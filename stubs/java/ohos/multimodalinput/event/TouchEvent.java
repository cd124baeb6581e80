/*
 * Stand-in for the framework's touch event: the methods TouchEventImpl overrides.
 */
package ohos.multimodalinput.event;

/**
 * A touch event.
 */
public abstract class TouchEvent {
    /**
     * This stub defines none of the framework's action constants, such as PRIMARY_POINT_DOWN, for
     * getAction's value.
     */
    public abstract int getAction();

    public abstract int getIndex();

    public abstract float getForcePrecision();

    public abstract void setScreenOffset(float px, float py);

    public abstract float getMaxForce();

    public abstract float getForce(int idx);

    public abstract MmiPoint getPointerPosition(int pointerId);

    public abstract int getTapCount();

    public abstract long getStartTime();

    public abstract int getPhase();

    public abstract MmiPoint getPointerScreenPosition(int idx);

    public abstract float getRadius(int idx);

    public abstract int getPointerCount();

    public abstract int getPointerId(int pointerId);

    public abstract int getSourceDevice();

    public abstract String getDeviceId();

    public abstract int getInputDeviceId();

    public abstract long getOccurredTime();
}
