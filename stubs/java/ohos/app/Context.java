/*
 * Stand-in for the framework's application context.
 */
package ohos.app;

import ohos.app.dispatcher.TaskDispatcher;
import ohos.global.resource.ResourceManager;

/**
 * The context an ability runs in.
 */
public interface Context {
    /**
     * The class loader of the app.
     *
     * @return the class loader
     */
    ClassLoader getClassloader();

    /**
     * The resources of the app.
     *
     * @return the resource manager
     */
    ResourceManager getResourceManager();

    /**
     * The dispatcher of the UI thread.
     *
     * @return the dispatcher
     */
    TaskDispatcher getUITaskDispatcher();
}
