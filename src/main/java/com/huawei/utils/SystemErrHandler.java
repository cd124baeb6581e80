/*
 * A log handler that prints only SEVERE records to stderr, flushing after each one. It pairs with
 * SystemOutHandler, which takes every other level, so each record appears on exactly one stream.
 */
package com.huawei.utils;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * user log utility
 **/
public class SystemErrHandler extends StreamHandler {
    public SystemErrHandler() {
        super();
        setOutputStream(System.err);
        setLevel(Level.SEVERE);
    }

    @Override
    public synchronized void publish(LogRecord record) {
        // Checks equality rather than a threshold, so only SEVERE itself passes.
        if (record.getLevel() != Level.SEVERE) {
            return;
        }

        super.publish(record);
        flush();
    }

    @Override
    public synchronized void close() {
        // Only flushes, leaving System.err open for the rest of the process.
        flush();
    }

    @Override
    public synchronized void setEncoding(String encoding) throws SecurityException, UnsupportedEncodingException {
        // Ignores the requested encoding and always uses UTF-8.
        super.setEncoding("UTF-8");
    }
}
