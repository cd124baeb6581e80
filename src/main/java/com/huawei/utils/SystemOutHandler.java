/*
 * A log handler that prints every record except SEVERE to stdout, flushing after each one.
 * SystemErrHandler handles SEVERE records instead.
 */
package com.huawei.utils;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * user visible log utility
 **/
public class SystemOutHandler extends StreamHandler {
    public SystemOutHandler() {
        super();
        // 设置输出管道
        setOutputStream(System.out);
        // super.publish still drops records below INFO, so FINE and lower are not printed.
        setLevel(Level.INFO);
    }

    /**
     * @param record LogRecord
     */
    @Override
    public synchronized void publish(LogRecord record) {
        // SEVERE goes only to stderr. WARNING and INFO are printed here.
        if (record.getLevel() == Level.SEVERE) {
            return;
        }

        super.publish(record);
        flush();
    }

    /**
     * close logger
     */
    @Override
    public synchronized void close() {
        // Only flushes, so System.out stays open.
        flush();
    }

    @Override
    public synchronized void setEncoding(String encoding) throws SecurityException, UnsupportedEncodingException {
        // Whatever encoding is requested, UTF-8 is used.
        super.setEncoding("UTF-8");
    }
}
