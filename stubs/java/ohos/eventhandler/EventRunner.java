/*
 * Stand-in for the framework's event runner: one thread that runs posted tasks in order.
 */
package ohos.eventhandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread running posted tasks in order.
 */
public class EventRunner {
    private static final ThreadLocal<EventRunner> CURRENT = new ThreadLocal<>();

    private static volatile EventRunner lastCreated;

    private static volatile EventRunner mainRunner;

    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    private EventRunner() {
    }

    /**
     * Create a runner and start its thread.
     *
     * @param handler handler of the exceptions a task throws
     * @return the runner
     */
    public static EventRunner create(Thread.UncaughtExceptionHandler handler) {
        EventRunner runner = new EventRunner();
        Thread thread = new Thread(() -> {
            CURRENT.set(runner);
            while (true) {
                try {
                    runner.tasks.take().run();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "EventRunner");
        thread.setUncaughtExceptionHandler(handler);
        thread.start();
        lastCreated = runner;
        return runner;
    }

    /**
     * Record the runner created last as the main runner.
     */
    public static void setMainEventRunner() {
        mainRunner = lastCreated;
    }

    /**
     * The main runner, or null.
     *
     * @return the main runner
     */
    public static EventRunner getMainEventRunner() {
        return mainRunner;
    }

    static EventRunner current() {
        return CURRENT.get();
    }

    void post(Runnable task) {
        tasks.add(task);
    }
}
