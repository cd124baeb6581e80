/*
 * Runs the preview engine's main thread. It sets up the image output channel: a WebSocket server
 * when -lws is given, otherwise a native local pipe named after the -s value plus "_imagePipe". It
 * then posts ability creation and start to the engine's event handler, and loops forever moving
 * touch events from the static touchEventQueue to the top window. Dispatch to the window also goes
 * through posted tasks, so ability startup and touch handling both run on the event handler rather
 * than on this thread.
 */
package com.huawei.abilitymanagement;

import com.huawei.abilityshell.AbilityShell;
import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.LocalReadAndWriteByNative;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;
import com.huawei.utils.WebSocketSev;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Level;

import ohos.agp.window.wmc.AGPWindowManager;
import ohos.multimodalinput.event.TouchEvent;

/**
 * ActivityThread
 */
public class ActivityThread extends Thread {
    /**
     * touch event queue for distribution
     */
    public static LinkedBlockingDeque<TouchEvent> touchEventQueue = new LinkedBlockingDeque<>();

    /**
     * The shell that initAbility drives through onCreate then onStart; other code reaches it
     * through getAbilityShell.
     */
    private AbilityShell abilityShell;

    private ReadAndWrite pipe;

    private String hostname = "127.0.0.1";

    /**
     * Passed to setMaxPendingConnections before the WebSocket server starts.
     */
    private int maxWebSocketConn = 1024;

    private WebSocketSev webSocketSev;

    /**
     * constructor
     *
     * @param name the name of the thread
     */
    public ActivityThread(String name) {
        super(name);
        abilityShell = new AbilityShell();
    }

    /**
     * the main process, it will start the application, and handle the touch event.
     */
    @Override
    public void run() {
        // The channel setup runs synchronously, while the ability start is only queued.
        // dispatchEvent never returns, so it has to be the last step.
        initImagePipe();
        EngineManager.getInstance().getEventHandler().postTask(this::initAbility);
        dispatchEvent();
    }

    private void initImagePipe() {
        ArgsParse argsParse = ArgsParse.getInstance();
        if (argsParse.isSet("-lws")) {
            webSocketSev = new WebSocketSev(hostname, argsParse.getWebsocketPort());
            webSocketSev.setMaxPendingConnections(maxWebSocketConn);
            webSocketSev.start();
        } else {
            pipe = new LocalReadAndWriteByNative(argsParse.getPipeName() + "_imagePipe");
            // On a failed connect, MainFrame is not created, but run still goes on to start the
            // ability and dispatch events.
            if (!pipe.isConnectServerSucceed(true)) {
                return;
            }
        }
        // Exactly one of pipe and webSocketSev is non-null here, depending on whether -lws was
        // set.
        MainFrame mainFrame = new MainFrame(pipe, webSocketSev);
        mainFrame.setRefreshMode(argsParse.getRefreshMode());
    }

    private void initAbility() {
        abilityShell.onCreate();
        abilityShell.onStart();
        AGPWindowManager.getInstance().getTopWindow().ifPresent(agpWindow -> {
            if (agpWindow.getContainerLayout() == null) {
                // This is only a warning: the ability stays started and touch dispatch still
                // proceeds.
                LogTool.userVisiableLog("UI preview is not available: "
                        + "This is a particle ability or a feature ability without UI configured.");
            }
        });
    }

    private void dispatchEvent() {
        while (true) {
            try {
                // The 1 ms sleep paces the polling loop. An interrupt is logged and the loop keeps
                // running.
                sleep(1);
            } catch (InterruptedException e) {
                LogTool.locateLog(Level.WARNING, e.toString());
            }
            if (touchEventQueue.size() == 0) {
                continue;
            }
            TouchEvent touchEvent = touchEventQueue.poll();
            // poll returns null if the queue was emptied between the size check and the poll.
            if (touchEvent == null) {
                continue;
            }

            // The touch event is handed to the top window on the engine's event handler.
            EngineManager.getInstance().getEventHandler().postTask(
                    () -> AGPWindowManager.getInstance().getTopWindow().ifPresent(agpWindow ->
                            agpWindow.dispatchTouchEvent(touchEvent)));
        }
    }

    public AbilityShell getAbilityShell() {
        return abilityShell;
    }
}
