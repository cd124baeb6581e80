/*
 * Handles BackClicked by recording version and type and replying with a success result; no args
 * are read and no other action is taken here.
 */
package com.huawei.command;

import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.util.logging.Level;

import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * Manage the command of BackClicked
 *
 */
public class ParseBackClicked extends ParseCmd {
    public ParseBackClicked(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    @Override
    public void parse(String command, JSONObject parseObject) {
        try {
            parseVersionAndType(command, parseObject);
            setCommandReturn(command);
        } catch (JSONException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }
}
