/*
 * Handles a resolution switch through the base class's parseArgs/isValid/process hooks rather than
 * overriding parse. parseArgs copies five integers from the args object. isValid requires all five
 * to be positive. process then asks the top window to reset to the original and new sizes and
 * density, replying only if such a window exists.
 */
package com.huawei.command;

import com.huawei.abilityshell.MockPackage;
import com.huawei.utils.JsonUtils;
import com.huawei.utils.ReadAndWrite;

import ohos.agp.window.wmc.AGPWindowManager;
import ohos.utils.fastjson.JSONObject;

/**
 * ParseResolutionSwitchCmd Class
 */
public class ParseResolutionSwitch extends ParseCmd {
    private int originWidth;
    private int originHeight;
    private int width;
    private int height;
    private int screenDensity;

    /**
     * Constructor ParseCmd
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseResolutionSwitch(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    @Override
    public void parseArgs(JSONObject jObject) {
        originWidth = JsonUtils.getInteger(jObject, "originWidth");
        originHeight = JsonUtils.getInteger(jObject, "originHeight");
        width = JsonUtils.getInteger(jObject, "width");
        height = JsonUtils.getInteger(jObject, "height");
        screenDensity = JsonUtils.getInteger(jObject, "screenDensity");
    }

    @Override
    public void process() {

        AGPWindowManager.getInstance().getTopWindow().ifPresent(agpWindow -> {
            // Set just before the resolution reset, as ParseOrientation does before
            // resetOrientation.
            MockPackage.isFirstXml = true;
            agpWindow.resetResolution(originWidth,originHeight, width, height, screenDensity);
            // Uses the base class's command field; with no top window no reply is written.
            setCommandReturn(command);
        });
    }

    @Override
    protected boolean isValid() {
        // Any zero or negative field fails; for example screenDensity 0 rejects an otherwise valid
        // 1080x1920 switch.
        return ((originWidth > 0) && (originHeight > 0)) && ((width > 0) && (height > 0)) && (screenDensity > 0);
    }

}
