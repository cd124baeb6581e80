package com.huawei.command;

import com.huawei.utils.ReadAndWrite;

/**
 * Manage the command of MouseRelease: a touch up event
 */
public class ParseMouseRelease extends ParseMouseCmd {
    /**
     * Constructor ParseMouseRelease
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseMouseRelease(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
        // Action 2 is a release; press uses 1 and move 3.
        action = 2;
    }
}
