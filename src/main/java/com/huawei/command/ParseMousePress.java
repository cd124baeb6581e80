package com.huawei.command;

import com.huawei.utils.ReadAndWrite;

/**
 * Manage the command of MousePress: a touch down event
 */
public class ParseMousePress extends ParseMouseCmd {
    /**
     * Constructor ParseMousePress
     *
     * @param pipeReadAndWrite pipeReadAndWrite
     */
    public ParseMousePress(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);
        // Action 1 is a press; release uses 2 and move 3.
        action = 1;
    }
}
