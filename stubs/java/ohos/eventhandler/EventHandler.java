/*
 * Stand-in for the framework's event handler: posts tasks to an event runner.
 */
package ohos.eventhandler;

/**
 * Posts tasks to a runner.
 */
public class EventHandler {
    private final EventRunner runner;

    /**
     * Constructor.
     *
     * @param runner the runner the tasks go to
     */
    public EventHandler(EventRunner runner) {
        this.runner = runner;
    }

    /**
     * A handler for the runner whose thread is calling.
     *
     * @return the handler, or null when the calling thread is no runner's
     */
    public static EventHandler current() {
        EventRunner runner = EventRunner.current();
        return runner == null ? null : new EventHandler(runner);
    }

    /**
     * Queue a task on the runner.
     *
     * @param task the task
     */
    public void postTask(Runnable task) {
        runner.post(task);
    }
}
