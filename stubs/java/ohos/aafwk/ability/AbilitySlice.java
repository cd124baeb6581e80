/*
 * Stand-in for the framework's ability slice: a context that answers through its ability's.
 */
package ohos.aafwk.ability;

import ohos.aafwk.content.Intent;
import ohos.agp.components.Component;
import ohos.agp.components.ComponentContainer;
import ohos.agp.components.LayoutScatter;
import ohos.agp.components.LayoutScatterException;
import ohos.app.Context;
import ohos.app.dispatcher.TaskDispatcher;
import ohos.bundle.AbilityInfo;
import ohos.global.resource.ResourceManager;

/**
 * A part of an ability's screen.
 */
public class AbilitySlice implements Context {
    private Ability ability;

    void attach(Ability ability) {
        this.ability = ability;
    }

    /**
     * Called when the slice starts.
     *
     * @param intent the intent
     */
    protected void onStart(Intent intent) {
    }

    /**
     * Called when the orientation changes.
     *
     * @param displayOrientation the new orientation
     */
    protected void onOrientationChanged(AbilityInfo.DisplayOrientation displayOrientation) {
    }

    public Context getContext() {
        return ability.getContext();
    }

    public AbilityInfo getAbilityInfo() {
        return ability.getAbilityInfo();
    }

    @Override
    public ClassLoader getClassloader() {
        return getContext().getClassloader();
    }

    @Override
    public ResourceManager getResourceManager() {
        return getContext().getResourceManager();
    }

    @Override
    public TaskDispatcher getUITaskDispatcher() {
        return getContext().getUITaskDispatcher();
    }

    /**
     * Build a layout and show it.
     *
     * @param layoutId the layout's resource id
     * @throws LayoutScatterException when the layout can't be built or its root is no container
     */
    public void setUIContent(int layoutId) {
        Component component = new LayoutScatter(this).parse(layoutId, null, false);
        if (!(component instanceof ComponentContainer)) {
            throw new LayoutScatterException("layout " + layoutId + " has no container at its root", null);
        }
        setUIContent((ComponentContainer) component);
    }

    /**
     * Show a container.
     *
     * @param container the container
     */
    public void setUIContent(ComponentContainer container) {
        ability.getWindow().setContent(container);
    }
}
