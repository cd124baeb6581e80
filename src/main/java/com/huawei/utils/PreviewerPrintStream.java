/*
 * Routes System.out and System.err into LogTool. Each stub method installs a print stream over its
 * own LineStream. That stream collects bytes until a newline, then logs the line: an INFO record
 * for out, a user-visible record for err.
 */
package com.huawei.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

/**
 * A print stream that hands each printed line to LogTool.
 */
public class PreviewerPrintStream extends PrintStream {
    private PreviewerPrintStream(boolean isErr) {
        super(new LineStream(isErr), true, StandardCharsets.UTF_8);
    }

    /**
     * System.out prints become INFO records.
     */
    public static void stubSysOutStream() {
        System.setOut(new PreviewerPrintStream(false));
    }

    /**
     * System.err prints become user-visible records.
     */
    public static void stubSysErrStream() {
        System.setErr(new PreviewerPrintStream(true));
    }

    private static class LineStream extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        private final boolean isErr;

        LineStream(boolean isErr) {
            this.isErr = isErr;
        }

        @Override
        public synchronized void write(int b) {
            // Bytes are kept raw and decoded only at the newline, so a UTF-8 character split
            // across write calls still decodes whole. Text after the last newline stays buffered.
            if (b != '\n') {
                line.write(b);
                return;
            }
            // Dropping "\r" turns a "a\r\n" line end into plain "a".
            String text = line.toString(StandardCharsets.UTF_8).replace("\r", "");
            line.reset();
            if (isErr) {
                LogTool.userVisiableLog(text);
            } else {
                LogTool.locateLog(Level.INFO, text);
            }
        }
    }
}
