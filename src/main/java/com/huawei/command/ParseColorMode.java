/*
 * Switches the top window between dark and light colour modes from the ColorMode field of the
 * command's args, replying false for any other value. The success reply is written only when a top
 * window exists, so with no window the command gets no reply.
 */
package com.huawei.command;

import com.huawei.abilityshell.MockPackage;
import com.huawei.utils.JsonUtils;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.util.Locale;
import java.util.logging.Level;

import ohos.agp.window.wmc.AGPWindowManager;
import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * ColorMode
 *
 */
public class ParseColorMode extends ParseCmd {
    private String value;

    /**
     * ParseColorMode
     *
     * @param pipeReadAndWrite
     */
    public ParseColorMode(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    @Override
    public void parse(String command, JSONObject parseObject) {
        try {
            parseVersionAndType(command, parseObject);
            JSONObject args = JsonUtils.getJsonObject(parseObject, "args");
            value = JsonUtils.getString(args, "ColorMode");
            if (!isValid()) {
                setCommandReturn(command, false);
                LogTool.locateLog(Level.WARNING,
                    String.format(Locale.ENGLISH, "Parse colorMode failed. the command is %s", value));
                return;
            }

            AGPWindowManager.getInstance().getTopWindow().ifPresent(agpWindow -> {
                // update
                MockPackage.isFirstXml = true;
                agpWindow.resetColorMode(stringToColorMode(value));
                setCommandReturn(command);
            });
        } catch (JSONException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }

    /**
     * string To ColorMode
     *
     * @param value
     * @return int
     */
    public static int stringToColorMode(String value) {
        // Case is ignored: Dark gives 0, LIGHT gives 1 and anything else -1; parse only calls this
        // after isValid has passed.
        switch (value.toLowerCase(Locale.ENGLISH)) {
            case "dark":
                return 0;
            case "light":
                return 1;
            default:
                return -1;
        }
    }

    @Override
    protected boolean isValid() {
        // equalsIgnoreCase is null-safe here, so a missing value is simply invalid.
        return "dark".equalsIgnoreCase(value) || "light".equalsIgnoreCase(value);
    }
}
