package com.huawei.command;

import com.huawei.utils.JsonUtils;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;
import com.huawei.utils.StringUtils;

import java.util.Locale;
import java.util.logging.Level;

import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * ParseCmd
 *
 */
public abstract class ParseCmd {
    /**
     * PROTOCOL_VERSION
     */
    public static final String PROTOCOL_VERSION = "1.0.1";
    /**
     * These fields hold the last parsed command. The handler is shared per name, so each parse
     * overwrites them.
     */
    protected ReadAndWrite pipeReadAndWrite;
    protected String version;
    protected String type;
    protected String command;

    /**
     * ParseCmd
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseCmd(ReadAndWrite pipeReadAndWrite) {
        this.pipeReadAndWrite = pipeReadAndWrite;
    }

    /**
     * Parse json command
     *
     * @param command command
     * @param json    json
     */
    public void parse(String command, JSONObject json) {
        // The order is fixed: header, then args, then isValid, and process runs only when valid.
        // An invalid command gets reply false. A JSONException is logged and no reply is sent.
        try {
            parseVersionAndType(command, json);
            JSONObject args = JsonUtils.getJsonObject(json, "args");
            parseArgs(args);
            if (!isValid()) {
                setCommandReturn(command, false);
                LogTool.locateLog(Level.WARNING,
                    String.format(Locale.ENGLISH, "Parse failed. the command is %s", command));
                return;
            }
            process();
        } catch (JSONException e) {
            LogTool.locateLog(Level.WARNING, StringUtils.convertStacktraceToString(e));
        }
    }

    /**
     * Parse arguments in JSONObject
     *
     * @param args args
     */
    public void parseArgs(JSONObject args) {
        // The base ignores args. Overrides must accept null, as this check does.
        if (args == null) {
            return;
        }
    }

    /**
     * Process
     */
    public void process() {
    }

    /**
     * Parse version and type
     *
     * @param command command
     * @param json    json
     */
    protected void parseVersionAndType(String command, JSONObject json) {
        this.version = JsonUtils.getString(json, "version");
        this.type = JsonUtils.getString(json, "type");
        this.command = command;
    }

    /**
     * Judgement input parameters
     *
     * @return boolean
     */
    protected boolean isValid() {
        // By default every command is accepted.
        return true;
    }

    /**
     * Set command return
     *
     * @param cmd cmd
     */
    protected void setCommandReturn(String cmd) {
        setCommandReturn(cmd, true);
    }

    /**
     * Set command return
     *
     * @param cmd    cmd
     * @param result result
     */
    protected void setCommandReturn(String cmd, boolean result) {
        // An ordered object keeps the keys in the order version, command, result.
        JSONObject res = new JSONObject(true);
        res.put("version", PROTOCOL_VERSION);
        res.put("command", cmd);
        res.put("result", result);
        pipeReadAndWrite.writeData(res.toJSONString());
    }
}
