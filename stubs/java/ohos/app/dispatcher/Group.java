/*
 * Stand-in for the framework's task group.
 */
package ohos.app.dispatcher;

/**
 * A group of tasks.
 */
public interface Group {
}
