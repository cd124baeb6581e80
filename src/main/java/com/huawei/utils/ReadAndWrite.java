package com.huawei.utils;

import java.io.IOException;
import java.util.Optional;

/**
 * ReadAndWrite.
 */
public interface ReadAndWrite {
    /**
     * read data
     *
     * @return read buffer
     * @throws IOException exception
     */
    Optional<String> readData() throws IOException;

    /**
     * write data
     *
     * @param jsonData data bytes
     * @throws IOException exception
     */
    void writeData(byte[] jsonData) throws IOException;

    /**
     * write data
     *
     * @param jsonData data string
     */
    void writeData(String jsonData);

    /**
     * is connect server succeed
     *
     * @return isConnected
     */
    boolean isConnectServerSucceed(boolean isCommandServer);

    /**
     * disconnect from server
     */
    void disconnectFromServer(long handle);
}
