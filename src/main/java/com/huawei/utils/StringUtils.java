package com.huawei.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String utility.
 */
public class StringUtils {
    /**
     * The stack trace of a throwable as text.
     *
     * @param throwable the throwable
     * @return the stack trace
     */
    public static String convertStacktraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        // StringWriter holds the text in memory, so the writer needs no close.
        throwable.printStackTrace(new PrintWriter(stringWriter, true));
        return stringWriter.toString();
    }

    /**
     * What follows the first separator.
     *
     * @param str the text
     * @param separator the separator
     * @return the text after the first separator, "" where there is none
     */
    public static String substringAfter(String str, String separator) {
        int index = str.indexOf(separator);
        // Example: ("a=b=c", "=") gives "b=c"; a trailing separator gives "", the same as none,
        // and an empty separator returns str whole.
        return index < 0 ? "" : str.substring(index + separator.length());
    }
}
