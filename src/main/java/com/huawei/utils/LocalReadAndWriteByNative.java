/*
 * Connects to a local named pipe through native methods and exchanges zero-terminated strings over
 * it. The constructor turns the name into a platform path. isConnectServerSucceed must then run
 * first, because it stores the handle that readData and writeData use. Reads gather bytes until a
 * 0 byte. writeData(String) adds that 0 byte, so both sides share the same framing.
 */
package com.huawei.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;

/**
 *  Get data from server by Native.
 */
public class LocalReadAndWriteByNative implements ReadAndWrite {
    /**
     * Access and transfer modes for nativeConnectServer; this class always connects with
     * READ_WRITE and TRANS_MESSAGE.
     */
    public static final int READ_ONLY = 0;
    public static final int WRITE_ONLY = 1;
    public static final int READ_WRITE = 2;

    public static final int TRANS_BYTE = 1;
    public static final int TRANS_MESSAGE = 2;


    /**
     * Set by isConnectServerSucceed; 0 means the connection failed, and it stays 0 until a connect
     * is tried.
     */
    private long localSocketHandle;
    private String pipeName;

    private static final int ERRCODE = -1;

    public LocalReadAndWriteByNative(String pipeName) {
        // A null name ends the process with BROKEN_PIPE, since no pipe path can be built.
        if (pipeName == null) {
            LogTool.locateLog(Level.WARNING, "Pipe name cannot be null!");
            EngineExit.exit(EngineExit.BROKEN_PIPE);
        }
        this.pipeName = getPlatformPipeName(pipeName);
    }

    /**
     * Example: name "preview" becomes \\.\pipe\preview on Windows and /tmp/preview on other
     * systems.
     */
    private String getPlatformPipeName(String name) {
        String osName = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (osName.contains("windows")) {
            return "\\\\.\\pipe\\" + name;
        } else {
            return "/tmp/" + name;
        }
    }

    private native long nativeConnectServer(String serverName, int access, int transmod);

    private static native int nativeRead(long handle, byte[] byteArray, int len) throws IOException;

    private native int nativeWrite(long handle, byte[] byteArray, int len) throws IOException;

    private native void nativeDisconnectFromServer(long handle);

    /**
     * read data
     *
     * @return read result
     * @throws IOException exception
     */
    @Override
    public Optional<String> readData() throws IOException {
        // Reads one byte per native call and maps each byte to a char on its own. The terminating
        // 0 is appended too, so a returned string ends with '\0'. A count of 0 gives an empty
        // result, and -1 throws.
        StringBuffer stringBuffer = new StringBuffer();
        byte[] charCode = new byte[1];
        do {
            int count = nativeRead(localSocketHandle, charCode, 1);
            if (count == 0) {
                return Optional.empty();
            } else if (count == ERRCODE) {
                throw new IOException("Unable to read from Server.");
            }
            stringBuffer.append((char)charCode[0]);
        } while (charCode[0] != 0);
        return Optional.of(stringBuffer.toString());
    }

    /**
     * write data
     *
     * @param jsonData data bytes
     * @throws IOException exception
     */
    @Override
    public void writeData(byte[] jsonData) throws IOException {
        // A short write counts as failure: writing 10 bytes with 7 accepted throws.
        if (nativeWrite(this.localSocketHandle, jsonData, jsonData.length) != jsonData.length) {
            throw new IOException("Unable to write to Server.");
        }
    }

    /**
     * write data
     *
     * @param jsonData data string
     */
    @Override
    public void writeData(String jsonData) {
        try {
            // The trailing '\0' marks the end of the message, as readData expects. Write failures
            // are only logged, so callers get no error.
            String data = jsonData + '\0';
            writeData(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogTool.log("Send string data to front end failed.");
        }
    }

    @Override
    public boolean isConnectServerSucceed(boolean isCommand) {
        if (this.pipeName == null) {
            return false;
        }
        // With isCommand true a failed connect ends the process with BROKEN_PIPE. Otherwise it
        // returns false and the caller decides.
        this.localSocketHandle = nativeConnectServer(pipeName, READ_WRITE, TRANS_MESSAGE);
        if (this.localSocketHandle == 0L) {
            if (isCommand) {
                LogTool.locateLog(Level.SEVERE, "Pipe not opened!");
                EngineExit.exit(EngineExit.BROKEN_PIPE);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void disconnectFromServer(long handle) {
        // Closes the handle passed in, not the stored localSocketHandle.
        nativeDisconnectFromServer(handle);
    }

}
