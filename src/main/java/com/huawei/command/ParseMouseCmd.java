/*
 * Turns a mouse command's JSON args into a TouchEventImpl and adds it to ActivityThread's touch
 * event queue. parse reads x and y and divides them by the top window's scale factors.
 * generateTouchEvent then checks the point against MainFrame's window size through isValid before
 * queueing it. A reply is written only when the event was queued. The protected action field is
 * passed into every event and stays 0 in this class.
 */
package com.huawei.command;

import com.huawei.abilitymanagement.ActivityThread;
import com.huawei.abilitymanagement.MainFrame;
import com.huawei.utils.JsonUtils;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.util.logging.Level;

import ohos.agp.window.wmc.AGPWindowManager;
import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * mouse cmd parser
 */
public class ParseMouseCmd extends ParseCmd {

    /**
     * Constructor ParseCmd
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseMouseCmd(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    /**
     * Action id handed to each TouchEventImpl; TouchEventImpl.getPhase turns this default 0 into
     * phase 0.
     */
    protected int action = 0;

    /**
     * Holds the point between parse and isValid/generateTouchEvent, so those two read whatever the
     * last parse stored.
     */
    protected int pointX;
    protected int pointY;

    /**
     * tap action
     *
     * @param cmd    cmd
     * @param jObject jObject
     */
    @Override
    public void parse(String cmd, JSONObject jObject) {
        try {
            parseVersionAndType(cmd, jObject);
            JSONObject args = JsonUtils.getJsonObject(jObject, "args");
            pointX = JsonUtils.getInteger(args, "x");
            pointY = JsonUtils.getInteger(args, "y");

            // Converts the incoming point into window units: with scaleX 2.0, x=301 becomes 150
            // because the int cast truncates. With no top window the raw values are kept.
            AGPWindowManager.getInstance().getTopWindow().ifPresent(agpWindow -> {
                pointX = (int) (pointX / agpWindow.getScaleX());
                pointY = (int) (pointY / agpWindow.getScaleY());
            });

            // An out-of-bounds point gets no reply at all, not a failure reply.
            if(generateTouchEvent()){
                setCommandReturn(cmd);
            }
        } catch (JSONException e) {
            // On malformed JSON nothing is queued and no reply is written.
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }

    @Override
    public boolean isValid() {
        int width = MainFrame.getWindowWidth();
        int height = MainFrame.getWindowHeight();
        // Bounds are inclusive: x equal to the width or y equal to the height still passes, and
        // only negatives or larger values fail.
        if (pointX > width || pointX < 0 || pointY > height || pointY < 0) {
            LogTool.locateLog(Level.WARNING, "x=" + pointX + " y=" + pointY + ":x or y is out of bounds");
            return false;
        }
        return true;
    }

    /**
     * generate tap touch event
     */
    protected boolean generateTouchEvent() {
        if (!isValid()) {
            return false;
        }
        TouchEventImpl touchEvent = new TouchEventImpl(pointX, pointY, action);
        // The event is only queued here; ActivityThread reads it from this shared static queue.
        ActivityThread.touchEventQueue.add(touchEvent);
        return true;
    }
}
