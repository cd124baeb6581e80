/*
 * Reads JSON command strings from a native local pipe and hands each one to a CmdPrototype, chosen
 * by its "command" field. It also writes a WebSocket port notice back over the same pipe. Both the
 * pipe and the CmdPrototype are static, so the constructor must run before processCommandMessage
 * or sendWebsocketStartCmd. A later instance replaces them for every caller.
 */
package com.huawei.abilitymanagement;

import com.huawei.command.CmdPrototype;
import com.huawei.utils.EngineExit;
import com.huawei.utils.JsonUtils;
import com.huawei.utils.LocalReadAndWriteByNative;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.io.IOException;
import java.util.Optional;
import java.util.logging.Level;

import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

public class CommandProcessor {
    private static ReadAndWrite pipe;

    private static CmdPrototype cmdPrototype = null;

    public CommandProcessor(String pipeName) {
        pipe = new LocalReadAndWriteByNative(pipeName);
        // The connect result is ignored, so the processor is built even if the connection failed.
        pipe.isConnectServerSucceed(true);

        cmdPrototype = new CmdPrototype(pipe);
    }

    /**
     * An interrupt ends the loop; a pipe IOException exits the process with BROKEN_PIPE. A
     * JSONException only skips that message.
     */
    public void processCommand() {
        while (true) {
            try {
                Thread.sleep(1);
                Optional<String> jsonCmd = pipe.readData();
                processCommandMessage(jsonCmd);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (IOException e) {
                LogTool.locateLog(Level.WARNING, "command dispatch failed!");
                EngineExit.exit(EngineExit.BROKEN_PIPE);
            } catch (JSONException ignore) {
                LogTool.locateLog(Level.WARNING, "command dispatch failed!");
            }
        }
    }

    public static void processCommandMessage(Optional<String> jsonCmd) {
        // An empty Optional, meaning nothing was read, does nothing.
        jsonCmd.ifPresent(cmd -> {
            JSONObject obj = JsonUtils.getJsonObject(cmd);
            String command = JsonUtils.getString(obj, "command");
            cmdPrototype.processCmd(command, obj);
        });
    }

    public ReadAndWrite getPipe() {
        return pipe;
    }

    public static void sendWebsocketStartCmd(String port) {
        JSONObject commandResult = new JSONObject();
        JSONObject result = new JSONObject();
        result.put("port", port);
        commandResult.put("MessageType", "imageWebsocket");
        commandResult.put("args", result);
        // With port "8080", the message holds MessageType "imageWebsocket" and args
        // {"port":"8080"}.
        pipe.writeData(commandResult.toJSONString());
    }
}
