package com.huawei.abilityshell;

import ohos.app.Context;
import ohos.app.dispatcher.TaskDispatcher;
import ohos.bundle.AbilityInfo;
import ohos.global.resource.ResourceManager;

/**
 * The context of the ability under preview.
 */
public class ContextDeal implements Context {
    private final ClassLoader classLoader;

    // Made on the thread that makes the context, the engine's event thread, so the app's UI tasks run there
    private final TaskDispatcher uiTaskDispatcher = new SpecTaskDispatcher();

    /**
     * Not final: resetResourceManager swaps in a new manager, so a caller that kept the old one
     * goes on reading from it.
     */
    private ResourceManager resourceManager = new ResourceManager(new MockPackage());

    /**
     * Null until setAbilityInfo is called; the constructor leaves it unset.
     */
    private AbilityInfo abilityInfo;

    /**
     * ContextDeal
     *
     * @param classLoader the loader of the app's classes
     */
    public ContextDeal(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public void setAbilityInfo(AbilityInfo abilityInfo) {
        this.abilityInfo = abilityInfo;
    }

    @Override
    public ClassLoader getClassloader() {
        return classLoader;
    }

    @Override
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Replace the resource manager, so the resources are read again.
     */
    public void resetResourceManager() {
        resourceManager = new ResourceManager(new MockPackage());
    }

    @Override
    public TaskDispatcher getUITaskDispatcher() {
        return uiTaskDispatcher;
    }
}
