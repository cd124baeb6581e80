/*
 * Routes each incoming command name to the parser registered for it, all parsers sharing the one
 * ReadAndWrite channel given to the constructor. Names are matched exactly and case-sensitively;
 * an unknown name gets an Unsupported command reply instead of being parsed.
 */
package com.huawei.command;

import com.huawei.utils.LogTool;
import com.huawei.utils.MarkTool;
import com.huawei.utils.ReadAndWrite;

import java.util.HashMap;

import ohos.utils.fastjson.JSONObject;

public class CmdPrototype {

    private final ReadAndWrite readAndWrite;
    private final HashMap<String, ParseCmd> cmdMap = new HashMap<>();

    /**
     * CmdPrototype
     *
     * @param readAndWrite  readAndWrite
     */
    public CmdPrototype(ReadAndWrite readAndWrite) {
        this.readAndWrite = readAndWrite;
        // Built once per CmdPrototype; creating ParseInspector here also schedules its one-second
        // inspector timer.
        initCmdClass();
    }

    private void initCmdClass() {
        cmdMap.put("MousePress", new ParseMousePress(readAndWrite));
        cmdMap.put("MouseRelease", new ParseMouseRelease(readAndWrite));
        cmdMap.put("MouseMove", new ParseMouseMove(readAndWrite));
        cmdMap.put("exit", new ParseExit(readAndWrite));
        cmdMap.put("BackClicked", new ParseBackClicked(readAndWrite));
        cmdMap.put("Restart", new ParseRestart(readAndWrite));
        cmdMap.put("inspector", new ParseInspector(readAndWrite));
        cmdMap.put("Language", new ParseLanguage(readAndWrite));
        cmdMap.put("SupportedLanguages", new ParseSupportedLanguages(readAndWrite));
        cmdMap.put("Orientation", new ParseOrientation(readAndWrite));
        cmdMap.put("ColorMode", new ParseColorMode(readAndWrite));
        cmdMap.put("ResolutionSwitch", new ParseResolutionSwitch(readAndWrite));
    }

    /**
     * PROCESS COMMAND
     *
     * @param command cmd
     * @param cmdObj  json
     */
    public void processCmd(String command, JSONObject cmdObj) {
        if (cmdMap.containsKey(command)) {
            ParseCmd parseCmd = cmdMap.get(command);
            // The parser writes its own reply, if any, through the shared channel.
            parseCmd.parse(command, cmdObj);
        } else {
            JSONObject commandResult = new JSONObject();
            commandResult.put("version", ParseCmd.PROTOCOL_VERSION);
            commandResult.put("command", command);
            commandResult.put("result", "Unsupported command");
            readAndWrite.writeData(commandResult.toJSONString());
            MarkTool.getInstance().handleMark("Mismatched SDK version");
            LogTool.log("the command is not supported:" + command);
        }
    }
}
