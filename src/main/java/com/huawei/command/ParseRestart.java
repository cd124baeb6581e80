/*
 * Handles a restart command, which applies only when an XML preview name is set. With an empty
 * name it logs and replies at once without restarting anything. Otherwise it records a mark,
 * parses version and type, and posts the window reset to EngineManager's event handler. The reset
 * and its reply therefore run later on that handler's runner instead of the calling thread.
 */
package com.huawei.command;

import com.huawei.abilitymanagement.ArgsParse;
import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.LogTool;
import com.huawei.utils.MarkTool;
import com.huawei.utils.ReadAndWrite;

import java.util.logging.Level;

import ohos.agp.window.wmc.AGPWindow;
import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * ParseRestart
 */
public class ParseRestart extends ParseCmd {
    /**
     * Constructor ParseCmd
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseRestart(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    @Override
    public void parse(String cmd, JSONObject jsonObj) {
        if (ArgsParse.getInstance().getXmlName().isEmpty()) {
            LogTool.log("ReStart is only supported in XmlPreviewer!");
            setCommandReturn(cmd);
            return;
        }
        // The mark is recorded before parsing, so even a command whose JSON then fails leaves it.
        MarkTool.getInstance().handleMark("Xml UI restart");

        try {
            parseVersionAndType(cmd, jsonObj);
            LogTool.log("Ready to Restart");
            EngineManager.getInstance().getEventHandler().postTask(() -> {
                AGPWindow.resetAgpWindow();
                // The reply is written only after the reset has run inside the posted task.
                setCommandReturn(cmd);
            });
        } catch (JSONException e) {
            // On malformed JSON no task is posted and no reply is written.
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }

}
