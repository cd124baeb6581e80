package com.huawei.utils;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a log record as one line: its level and message.
 */
public class PreviewFormatter extends Formatter {
    @Override
    public String format(LogRecord record) {
        // formatMessage fills in any parameters; the time and source are left out.
        return record.getLevel() + ": " + formatMessage(record) + System.lineSeparator();
    }
}
