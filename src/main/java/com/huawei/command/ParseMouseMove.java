package com.huawei.command;

import com.huawei.utils.ReadAndWrite;

/**
 * Manage the command of MouseMove: a touch move event
 */
public class ParseMouseMove extends ParseMouseCmd {
    /**
     * Constructor ParseMouseMove
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseMouseMove(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
        // Action 3 is a move; press uses 1 and release 2.
        action = 3;
    }
}
