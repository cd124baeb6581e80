/*
 * Stand-in for the framework's ability: it takes the lifecycle states of the project's
 * LifecycleState.AbilityState, owns a window while active and starts the slice of its main route.
 */
package ohos.aafwk.ability;

import com.huawei.abilityshell.LifecycleState.AbilityState;

import ohos.aafwk.content.Intent;
import ohos.agp.window.wmc.AGPWindow;
import ohos.agp.window.wmc.AGPWindowManager;
import ohos.app.Context;
import ohos.bundle.AbilityInfo;

/**
 * An ability: a screen of the app.
 */
public class Ability {
    private Context context;

    private AbilityInfo abilityInfo;

    private String mainRoute;

    private AGPWindow window;

    private AbilitySlice slice;

    /**
     * Attach the ability to its context.
     *
     * @param context the context
     * @param abilityInfo the ability's description
     */
    public void init(Context context, AbilityInfo abilityInfo) {
        this.context = context;
        this.abilityInfo = abilityInfo;
    }

    /**
     * Move the ability to a lifecycle state.
     *
     * @param intent the intent
     * @param state the number of a LifecycleState.AbilityState
     * @throws LifecycleException for any other number
     */
    public void scheduleAbilityLifecycle(Intent intent, int state) {
        if (state == AbilityState.ACTIVE_STATE.getValue()) {
            if (window == null) {
                window = new AGPWindow();
                AGPWindowManager.getInstance().addWindow(window);
                onStart(intent);
                startSlice(intent);
            }
        } else if (state == AbilityState.INITIAL_STATE.getValue()) {
            AGPWindowManager.getInstance().removeWindow(window);
            window = null;
        } else if (state != AbilityState.INACTIVE_STATE.getValue()
                && state != AbilityState.BACKGROUND_STATE.getValue()) {
            throw new LifecycleException("unknown lifecycle state " + state);
        }
    }

    private void startSlice(Intent intent) {
        if (mainRoute == null) {
            return;
        }
        try {
            slice = (AbilitySlice) context.getClassloader().loadClass(mainRoute).getDeclaredConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("slice " + mainRoute + " can't be started", e);
        }
        slice.attach(this);
        slice.onStart(intent);
    }

    /**
     * Called when the ability becomes active.
     *
     * @param intent the intent
     */
    protected void onStart(Intent intent) {
    }

    /**
     * Name the slice started with the ability.
     *
     * @param name the slice's class name
     */
    protected void setMainRoute(String name) {
        this.mainRoute = name;
    }

    /**
     * Tell the slice that the orientation changed.
     *
     * @param orientation the new orientation
     */
    public void dispatchOrientationChange(AbilityInfo.DisplayOrientation orientation) {
        if (slice != null) {
            slice.onOrientationChanged(orientation);
        }
    }

    /**
     * Draw the window again.
     */
    public void restart() {
        if (window != null) {
            window.draw();
        }
    }

    Context getContext() {
        return context;
    }

    AbilityInfo getAbilityInfo() {
        return abilityInfo;
    }

    AGPWindow getWindow() {
        return window;
    }
}
