/*
 * Exit codes for the preview engine; exit() ends the whole JVM through System.exit. The pipe
 * connector in this package uses BROKEN_PIPE when its pipe fails.
 */
package com.huawei.utils;

/**
 * Preview Engine Exit utility.
 */

public class EngineExit {
    public static final int SUCCESS = 0;
    public static final int JNI_LINK_ERROR = 10;
    public static final int INVALID_ARGUMENT = 11;
    public static final int BROKEN_PIPE = 12;
    public static final int LAYOUT_RESOURCE_NOT_FOUND = 13;
    public static final int ABILITY_NOT_FOUND = 14;
    public static final int OTHER_RUNTIME_ERROR = 20;

    public static void exit(int exitcode) {
        System.exit(exitcode);
    }
}
