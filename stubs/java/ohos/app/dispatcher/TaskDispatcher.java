/*
 * Stand-in for the framework's task dispatcher: what SpecTaskDispatcher implements.
 */
package ohos.app.dispatcher;

import java.util.function.Consumer;

import ohos.app.dispatcher.task.Revocable;

/**
 * Dispatches tasks.
 */
public interface TaskDispatcher {
    void syncDispatch(Runnable task);

    Revocable asyncDispatch(Runnable task);

    Revocable delayDispatch(Runnable task, long delay);

    void syncDispatchBarrier(Runnable task);

    void asyncDispatchBarrier(Runnable task);

    Group createDispatchGroup();

    Revocable asyncGroupDispatch(Group group, Runnable task);

    boolean groupDispatchWait(Group group, long timeOut);

    void groupDispatchNotify(Group group, Runnable notification);

    void applyDispatch(Consumer<Long> task, long iterations);
}
