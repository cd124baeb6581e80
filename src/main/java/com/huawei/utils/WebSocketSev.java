/*
 * A WebSocket server that passes text commands from the client to CommandProcessor and pushes data
 * back to the latest connected client. When the server starts, it reports its port through
 * CommandProcessor. Each new connection becomes the write target, clears the first-image flag and
 * triggers MainFrame.sendFirstBuffer. Writes are dropped without notice while no client is
 * writable.
 */
package com.huawei.utils;

import com.huawei.abilitymanagement.CommandProcessor;
import com.huawei.abilitymanagement.MainFrame;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.logging.Level;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * WebSocketSev.
 */
public class WebSocketSev extends WebSocketServer {
    /**
     * Static, so it is shared by all instances; it becomes false on the first connection and stays
     * false here.
     */
    public static volatile boolean isFirstImageCached = true;
    /**
     * Holds only the most recent client; earlier clients get no writes.
     */
    private volatile WebSocket webSocketConn;
    private volatile boolean isWebSocketWritable = false;
    private String port;

    public WebSocketSev(String hostName, String port) {
        // A non-numeric port throws NumberFormatException from the constructor.
        super(new InetSocketAddress(hostName, Integer.parseInt(port)));
        this.port = port;
    }

    @Override
    public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
        // The connection is stored before sendFirstBuffer runs, so the buffer it sends can reach
        // this client.
        this.webSocketConn = webSocket;
        this.isWebSocketWritable = true;
        // 通道连接成功后，获取buffer
        isFirstImageCached = false;
        MainFrame.sendFirstBuffer();
        LogTool.locateLog(Level.INFO, "WebSocket client is connected ");
    }

    @Override
    public void onClose(WebSocket webSocketClose, int code, String reason, boolean remote) {
        // Cleared only when the current client closes; a replaced client's close leaves it set.
        if (webSocketClose == this.webSocketConn) {
            this.isWebSocketWritable = false;
        }
        LogTool.locateLog(Level.INFO, "WebSocket clent is closed");
    }

    @Override
    public void onMessage(WebSocket webSocket, String message) {
        // A null message becomes Optional.empty rather than a null argument.
        Optional<String> jsonData = Optional.ofNullable(message);
        CommandProcessor.processCommandMessage(jsonData);
    }

    @Override
    public void onError(WebSocket webSocket, Exception e) {
        LogTool.locateLog(Level.WARNING, "WebSocket send message error: " + e.getMessage());
    }

    @Override
    public void onStart() {
        // Tells the command side which port this server listens on, once the server has started.
        CommandProcessor.sendWebsocketStartCmd(this.port);
        LogTool.locateLog(Level.INFO, "websocket connection onstart");
    }

    public void writeData(byte[] jsonData) throws IOException {
        // If no client is writable, the data is dropped without an exception.
        if (this.isWebSocketWritable) {
            this.webSocketConn.send(jsonData);
        }
    }

    public void writeString(String jsonData) throws IOException {
        if (this.isWebSocketWritable) {
            this.webSocketConn.send(jsonData);
        }
    }
}
