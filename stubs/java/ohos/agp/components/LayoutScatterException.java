/*
 * Stand-in for the framework's layout failure: unchecked.
 */
package ohos.agp.components;

/**
 * A layout could not be built.
 */
public class LayoutScatterException extends RuntimeException {
    /**
     * Constructor.
     *
     * @param message the message
     * @param cause the cause
     */
    public LayoutScatterException(String message, Throwable cause) {
        super(message, cause);
    }
}
