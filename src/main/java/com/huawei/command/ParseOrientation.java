/*
 * Handles an orientation command. It reads args.Orientation and accepts only portrait or
 * landscape, in any letter case. Other values get a false reply; a valid one resets the top
 * window's orientation and replies success. The value field carries the parsed string from parse
 * into isValid. stringToOrientation is public and static so other code can map the same strings,
 * and it falls back to UNSPECIFIED for unknown text.
 */
package com.huawei.command;

import com.huawei.abilityshell.MockPackage;
import com.huawei.utils.JsonUtils;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.util.Locale;
import java.util.logging.Level;

import ohos.agp.window.wmc.AGPWindowManager;
import ohos.bundle.AbilityInfo;
import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * Parse Orientation
 */
public class ParseOrientation extends ParseCmd {
    /**
     * Last parsed orientation string, which may be null if the key is absent.
     */
    private String value;

    /**
     * Constructor ParseCmd
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseOrientation(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
    }

    @Override
    public void parse(String cmd, JSONObject jsonObj) {
        try {
            parseVersionAndType(cmd, jsonObj);
            JSONObject args = JsonUtils.getJsonObject(jsonObj, "args");
            value = JsonUtils.getString(args, "Orientation");
            // A null value fails here too, because equalsIgnoreCase returns false for a null
            // argument.
            if (!isValid()) {
                setCommandReturn(cmd, false);
                LogTool.locateLog(Level.WARNING, String.format(Locale.ENGLISH,
                        "Parse orientation failed. the command is %s", value));
                return;
            }
            AGPWindowManager.getInstance().getTopWindow().ifPresent(agpWindow -> {
                // Set just before the window is reset, the same step ParseResolutionSwitch takes
                // before resetResolution.
                MockPackage.isFirstXml = true;
                agpWindow.resetOrientation(stringToOrientation(value));
                // The success reply is sent only when a top window exists; without one, no reply
                // of either kind is written.
                setCommandReturn(cmd);
            });
        } catch (JSONException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }

    /**
     * Convert the orientation from String to DisplayOrientation
     *
     * @param value orientation
     * @return DisplayOrientation
     */
    public static AbilityInfo.DisplayOrientation stringToOrientation(String value) {
        // Locale.ENGLISH keeps the match independent of the default locale: under Turkish rules
        // "PORTRAIT" would lowercase to a dotless-i form and fall through to UNSPECIFIED.
        switch (value.toLowerCase(Locale.ENGLISH)) {
            case "landscape":
                return AbilityInfo.DisplayOrientation.LANDSCAPE;
            case "portrait":
                return AbilityInfo.DisplayOrientation.PORTRAIT;
            default:
                return AbilityInfo.DisplayOrientation.UNSPECIFIED;
        }
    }

    /**
     * 判断横竖屏命令是否合法
     *
     * @return true if is valid
     */
    @Override
    protected boolean isValid() {
        return "portrait".equalsIgnoreCase(value)
                || "landscape".equalsIgnoreCase(value);
    }
}
