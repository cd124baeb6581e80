/*
 * Sends trace marks as JSON over a second named pipe, through one lazily created shared instance.
 * init must run first to open the pipe. If that fails, or init is never called, handleMark does
 * nothing. Each mark carries an action, a fixed sid, and a detail object with project id, device
 * type and a UTC timestamp read from ArgsParse.
 */
package com.huawei.utils;

import com.huawei.abilitymanagement.ArgsParse;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.logging.Level;

import ohos.utils.fastjson.JSONObject;

/**
 *  mark msg
 */
public class MarkTool {
    static final String PREVIEWER_SID = "10007";
    /**
     * Null whenever no trace pipe is connected; handleMark checks this before writing.
     */
    private ReadAndWrite pipe;

    private MarkTool() {}

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and the JVM's class-init
     * locking makes that happen once.
     */
    private static class MarkInner {
        private static final MarkTool INSTANCE = new MarkTool();
    }

    public static MarkTool getInstance() {
        return MarkInner.INSTANCE;
    }

    public void init(String pipeName) {
        pipe = new LocalReadAndWriteByNative(pipeName);
        // Passes false so that a missing trace pipe is logged rather than ending the process.
        if (!pipe.isConnectServerSucceed(false)) {
            LogTool.locateLog(Level.INFO, "Trace pipe is connect failed.");
            pipe = null;
        }
    }

    public void handleMark(String msg) {
        if (pipe == null) {
            return;
        }

        // Ordered objects keep keys in insertion order, giving
        // {"action":…,"sid":"10007","detail":{"ProjectId":…,"device":…,"time":…}}.
        JSONObject res = new JSONObject(true);
        res.put("action", msg);
        res.put("sid", PREVIEWER_SID);
        JSONObject detail = new JSONObject(true);
        detail.put("ProjectId", ArgsParse.projectID);
        detail.put("device", ArgsParse.deviceType);
        detail.put("time", getFormateMarkTime());
        res.put("detail", detail);
        // The string writer appends the '\0' terminator and swallows write errors.
        pipe.writeData(res.toJSONString());
    }

    public static String getFormateMarkTime() {
        // UTC, which the pattern's literal 'Z' names.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = simpleDateFormat.format(System.currentTimeMillis());
        return "[" + timestamp + "]";
    }
}
