package com.huawei.abilitymanagement;

import com.huawei.devicemanagement.DeviceEngine;
import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.HttpsCert;
import com.huawei.utils.LogTool;
import com.huawei.utils.MarkTool;
import com.huawei.utils.PreviewerPrintStream;

/**
 * PreviewerMain
 */
public class PreviewerMain {
    static {
        // Logging is set up before the native libraries load so each load can be tracked. A
        // missing library fails class initialisation before main runs.
        LogTool.setLogProperty();
        LogTool.setLogHandlers();
        LogTool.performanceTrack("Load logToolConfig");
        System.loadLibrary("ide_pipe_jni");
        LogTool.performanceTrack("Load idePipeJni.dll");

        System.loadLibrary("agp.z");
        LogTool.performanceTrack("Load agpJni.dll");
    }

    /**
     * Entry point of the previewer.
     *
     * @param args  args
     */
    public static void main(String[] args) {
        ArgsParse argsParse = ArgsParse.getInstance();
        argsParse.parseCommand(args);
        // MarkTool needs the trace pipe name, so the arguments must be parsed first.
        MarkTool.getInstance().init(argsParse.getTracePipeName());
        LogTool.performanceTrack("Enter the main function");
        MarkTool.getInstance().handleMark("Enter the main function");

        //Redirect the system print streams after the arguments are parsed
        PreviewerPrintStream.stubSysErrStream();
        PreviewerPrintStream.stubSysOutStream();

        HttpsCert.invalid();
        //Select the engine for the requested device type
        DeviceEngine engine = EngineManager.getInstance().getEngineByType(argsParse.getDeviceType());

        engine.launch();
    }
}
