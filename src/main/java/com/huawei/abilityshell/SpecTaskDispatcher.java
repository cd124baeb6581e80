/*
 * Runs tasks on the event handler that was current on the thread that constructed the dispatcher.
 * Only syncDispatch and asyncDispatch work, and both simply post the task to that handler; every
 * other TaskDispatcher operation throws UnsupportedOperationException, so callers must not use
 * delays, barriers, groups or applyDispatch with it.
 */
package com.huawei.abilityshell;

import java.util.function.Consumer;

import ohos.app.dispatcher.Group;
import ohos.app.dispatcher.TaskDispatcher;
import ohos.app.dispatcher.task.Revocable;
import ohos.eventhandler.EventHandler;

/**
 * TaskDispatcher that posts tasks to the event handler of the thread
 * that created it
 *
 */
public class SpecTaskDispatcher implements TaskDispatcher {
    // Event handler of the creating thread
    private EventHandler handler = EventHandler.current();

    /**
     * Posts exactly as asyncDispatch does; nothing in this method waits for the task to finish.
     */
    @Override
    public void syncDispatch(Runnable task) {
        handler.postTask(task);
    }

    @Override
    public Revocable asyncDispatch(Runnable task) {
        handler.postTask(task);
        // The returned Revocable leaves the handler untouched and always reports true.
        return () -> true;
    }

    @Override
    public Revocable delayDispatch(Runnable task, long delay) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void syncDispatchBarrier(Runnable task) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void asyncDispatchBarrier(Runnable task) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Group createDispatchGroup() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Revocable asyncGroupDispatch(Group group, Runnable task) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean groupDispatchWait(Group group, long timeOut) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void groupDispatchNotify(Group group, Runnable notification) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void applyDispatch(Consumer<Long> task, long iterations) {
        throw new UnsupportedOperationException();
    }
}
