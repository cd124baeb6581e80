/*
 * Answers a supported-languages query. parse replies only when the parsed type is "get"; any other
 * type is ignored without a reply. The overridden setCommandReturn builds a reply whose result
 * lists ArgsParse.SUPPORTED_LANGUAGES as a JSON array, in the array's own order.
 */
package com.huawei.command;

import com.huawei.abilitymanagement.ArgsParse;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.util.Arrays;
import java.util.logging.Level;

import ohos.utils.fastjson.JSONArray;
import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * ParseSupportedLanguages
 */
public class ParseSupportedLanguages extends ParseCmd {

    /**
     * Constructor ParseCmd
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseSupportedLanguages(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    @Override
    public void parse(String cmd, JSONObject jsonObj) {
        try {
            parseVersionAndType(cmd, jsonObj);
            if ("get".equals(type)) {
                setCommandReturn(cmd);
            }
        } catch (JSONException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }

    /**
     * setCommandReturn
     *
     * @param cmd cmd
     */
    @Override
    protected void setCommandReturn(String cmd) {
        // Passing true makes the fastjson object keep insertion order, so the keys serialize as
        // version, command, result.
        JSONObject res = new JSONObject(true);
        res.put("version", this.version);
        res.put("command", cmd);
        JSONObject result = new JSONObject(true);
        JSONArray array = new JSONArray();
        array.addAll(Arrays.asList(ArgsParse.SUPPORTED_LANGUAGES));
        result.put("SupportedLanguages", array);
        res.put("result", result);
        // The whole reply goes out as a single JSON string write on the command pipe.
        pipeReadAndWrite.writeData(res.toJSONString());
    }
}
