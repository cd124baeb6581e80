/*
 * Stand-in for the framework's JSON exception: unchecked, thrown for every JSON failure that
 * reaches the project's code.
 */
package ohos.utils.fastjson;

/**
 * JSON failure, unchecked.
 */
public class JSONException extends RuntimeException {
    /**
     * Constructor.
     *
     * @param message the message
     */
    public JSONException(String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message the message
     * @param cause the fastjson failure
     */
    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
