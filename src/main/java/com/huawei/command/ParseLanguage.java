/*
 * Answers Language commands: type get replies with the current engine's system language, and any
 * other type, missing included, stores args.language and sends the plain success reply.
 */
package com.huawei.command;

import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.JsonUtils;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.util.logging.Level;

import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * Management the command of Language
 *
 */
public class ParseLanguage extends ParseCmd {
    private String language;

    public ParseLanguage(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    @Override
    public void parse(String command, JSONObject parseObject) {
        try {
            parseVersionAndType(command, parseObject);
            if ("get".equals(type)) {
                language = EngineManager.getInstance().getCurrEngine().getSysLanguage();
                setCommandReturn(command);
            } else {
                JSONObject result = JsonUtils.getJsonObject(parseObject, "args");
                language = JsonUtils.getString(result, "language");
                // The language read here is only stored in the field; the reply is the base one
                // with result true.
                super.setCommandReturn(command);
            }
        } catch (JSONException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }

    @Override
    protected void setCommandReturn(String cmd) {
        JSONObject res = new JSONObject(true);
        // Echoes the version read from the request, not PROTOCOL_VERSION, and nests the language
        // as result.Language.
        res.put("version", version);
        res.put("command", cmd);

        JSONObject result = new JSONObject();
        result.put("Language", language);
        res.put("result", result);
        pipeReadAndWrite.writeData(res.toJSONString());
    }
}
