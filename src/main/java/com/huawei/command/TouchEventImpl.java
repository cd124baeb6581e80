/*
 * A single-pointer touch event built from one point and an action id, as queued by the mouse
 * parser. It records its creation time, which serves as both start and occurred time. One MmiPoint
 * is returned for any index from both position getters. Force, radius, index, ids and source
 * device are fixed at zero, and the tap and pointer counts at one. setScreenOffset does nothing,
 * so the position never changes after construction.
 */
package com.huawei.command;

import ohos.multimodalinput.event.MmiPoint;
import ohos.multimodalinput.event.TouchEvent;

/**
 * touch event implement
 */
public class TouchEventImpl extends TouchEvent {
    private static final String STRING_DEVICE_ID = "Multiplatform Java Demo App";
    private static final int INT_INPUT_DEVICE_ID = 0;
    /**
     * Wall-clock milliseconds taken when the event was built, not when it is consumed.
     */
    private long eventStartTime;
    private MmiPoint eventMmiPoint;
    private int actionId = 0;

    /**
     * constructor
     * @param px x
     * @param py y
     * @param id actionid
     */
    public TouchEventImpl(int px, int py, int id) {
        // save event StartTime
        eventStartTime = System.currentTimeMillis();
        // save point in the mmi point
        eventMmiPoint = new MmiPoint(px, py);
        actionId = id;
    }

    @Override
    public int getAction() {
        return actionId;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public float getForcePrecision() {
        return 0;
    }

    @Override
    public void setScreenOffset(float px, float py) {
    }

    @Override
    public float getMaxForce() {
        return 0;
    }

    @Override
    public float getForce(int idx) {
        return 0;
    }

    /**
     * The pointer id is ignored, since there is only one point.
     */
    @Override
    public MmiPoint getPointerPosition(int pointerId) {
        return eventMmiPoint;
    }

    @Override
    public int getTapCount() {
        return 1;
    }

    @Override
    public long getStartTime() {
        return eventStartTime;
    }

    /**
     * maps the action id (1 down, 2 up, 3 move) to a phase value
     */
    @Override
    public int getPhase() {
        // Phase numbers differ from action numbers: a move with action 3 reports phase 2, and an
        // up with action 2 reports phase 3. Any other id, including the parser's default 0, gives
        // 0.
        int retPhase = 0;
        if (actionId == 1) {
            retPhase = 1;
        } else if (actionId == 2) {
            retPhase = 3;
        } else if (actionId == 3) {
            retPhase = 2;
        }
        return retPhase;
    }

    @Override
    public MmiPoint getPointerScreenPosition(int idx) {
        return eventMmiPoint;
    }

    @Override
    public float getRadius(int idx) {
        return 0;
    }

    @Override
    public int getPointerCount() {
        return 1;
    }

    @Override
    public int getPointerId(int pointerId) {
        return 0;
    }

    @Override
    public int getSourceDevice() {
        return 0;
    }

    @Override
    public String getDeviceId() {
        return STRING_DEVICE_ID;
    }

    @Override
    public int getInputDeviceId() {
        return INT_INPUT_DEVICE_ID;
    }

    @Override
    public long getOccurredTime() {
        return eventStartTime;
    }

    @Override
    public String toString() {
        // The labels follow the same 1/2/3 action numbering that getPhase uses.
        switch (getAction()) {
            case 1:
                return "PRIMARY_POINT_DOWN: " + eventMmiPoint.toString();
            case 2:
                return "PRIMARY_POINT_UP: " + eventMmiPoint.toString();
            case 3:
                return "POINT_MOVE: " + eventMmiPoint.toString();
            default:
                return "Other: " + eventMmiPoint.toString();
        }
    }
}
