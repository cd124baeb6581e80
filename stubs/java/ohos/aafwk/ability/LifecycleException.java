/*
 * Stand-in for the framework's lifecycle failure: unchecked.
 */
package ohos.aafwk.ability;

/**
 * A lifecycle state that can't be scheduled.
 */
public class LifecycleException extends RuntimeException {
    /**
     * Constructor.
     *
     * @param message the message
     */
    public LifecycleException(String message) {
        super(message);
    }
}
