/*
 * Stand-in for the framework's revocable task handle.
 */
package ohos.app.dispatcher.task;

/**
 * A dispatched task that may be revoked.
 */
@FunctionalInterface
public interface Revocable {
    /**
     * Revoke the task.
     *
     * @return true when revoked
     */
    boolean revoke();
}
