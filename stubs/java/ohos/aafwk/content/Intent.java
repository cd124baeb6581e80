/*
 * Stand-in for the framework's intent, which the previewer passes empty.
 */
package ohos.aafwk.content;

/**
 * An intent.
 */
public class Intent {
}
