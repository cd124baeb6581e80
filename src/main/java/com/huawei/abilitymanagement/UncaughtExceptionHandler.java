/*
 * Handles any uncaught throwable by choosing an engine exit code. A link error takes the
 * JNI_LINK_ERROR path; anything else is logged at SEVERE with its full stack trace and then goes
 * to OTHER_RUNTIME_ERROR.
 */
package com.huawei.abilitymanagement;

import com.huawei.utils.EngineExit;
import com.huawei.utils.LogTool;

import java.util.Arrays;
import java.util.logging.Level;

/**
 * UncaughtExceptionHandler
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (isJniError(throwable)) {
            EngineExit.exit(EngineExit.JNI_LINK_ERROR);
        }
        // Each stack frame goes on its own line after the throwable's toString, so one log entry
        // holds the whole trace.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(throwable.toString()).append(System.lineSeparator());
        Arrays.stream(throwable.getStackTrace())
                .forEach(stackTraceElement -> stringBuffer.append(stackTraceElement.toString())
                        .append(System.lineSeparator()));
        LogTool.locateLog(Level.SEVERE, stringBuffer.toString());
        EngineExit.exit(EngineExit.OTHER_RUNTIME_ERROR);
    }

    /**
     * check jniError
     *
     * @param throwable throwable
     * @return boolean
     */
    private boolean isJniError(Throwable throwable) {
        // Subclasses of UnsatisfiedLinkError match too, and the check logs as a side effect.
        if (throwable instanceof UnsatisfiedLinkError) {
            LogTool.locateLog(Level.SEVERE, "Loading library is not supported.");
            return true;
        }
        return false;
    }
}
