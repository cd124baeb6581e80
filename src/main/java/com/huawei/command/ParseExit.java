/*
 * Handles the exit command: it records version and type, replies with success, logs and then ends
 * the engine through EngineExit with the SUCCESS code.
 */
package com.huawei.command;

import com.huawei.utils.EngineExit;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.util.logging.Level;

import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * Management the command of Exit
 *
 */
public class ParseExit extends ParseCmd {
    public ParseExit(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    @Override
    public void parse(String command, JSONObject parseObject) {
        try {
            parseVersionAndType(command, parseObject);
            // The reply is written before the exit with SUCCESS.
            setCommandReturn(command);
            LogTool.log("Ready to Exit");
            EngineExit.exit(EngineExit.SUCCESS);
        } catch (JSONException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }
}
