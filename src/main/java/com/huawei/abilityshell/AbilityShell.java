/*
 * Drives one Ability through the previewer's lifecycle. onCreate reads the package name from the
 * config JSON, builds a ContextDeal on the system class loader and loads the Ability through
 * AbilityLoader; the later callbacks move it between lifecycle states. onCreate must come first,
 * since onConfigurationChanged calls the ability directly and the state methods only log when it
 * is null. reStart walks the ability down, then builds a fresh context and ability.
 */
package com.huawei.abilityshell;

import com.huawei.abilitymanagement.ArgsParse;
import com.huawei.abilitymanagement.MainFrame;
import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.JsonUtils;
import com.huawei.utils.LogTool;
import com.huawei.utils.MarkTool;

import java.util.logging.Level;

import ohos.aafwk.ability.Ability;
import ohos.aafwk.ability.LifecycleException;
import ohos.aafwk.content.Intent;
import ohos.agp.window.wmc.AGPWindowManager;
import ohos.app.Context;
import ohos.bundle.AbilityInfo;
import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * AbilityShell
 */
public class AbilityShell {
    /**
     * Replaced on each onCreate by a newly loaded ability.
     */
    protected Ability ability;
    private ContextDeal contextDeal;
    /**
     * Rebuilt on each onCreate from the arguments and the config file.
     */
    protected AbilityInfo abilityInfo = null;

    /**
     * loadAbility
     *
     * @param abilityInfo abilityInfo
     * @param context context
     */
    protected void loadAbility(AbilityInfo abilityInfo, Context context) {
        ability = new AbilityLoader()
                .setAbilityInfo(abilityInfo)
                .setContext(context)
                .loadAbility();
    }

    /**
     * scheduleAbilityLifecycle
     *
     * @param intent intent
     * @param state state
     */
    protected void scheduleAbilityLifecycle(Intent intent, int state) {
        // Before onCreate, or if loading produced nothing, a state change is logged and skipped
        // instead of failing.
        if (ability == null) {
            LogTool.locateLog(Level.WARNING, "ability is null, schedule lifecycle fail");
            return;
        }
        try {
            ability.scheduleAbilityLifecycle(intent, state);
        } catch (LifecycleException | IllegalStateException | IllegalArgumentException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
            // Rethrown after logging, so the caller still sees the failure.
            throw e;
        }
    }

    public void onCreate() {
        abilityInfo = parseAbilityInfo(ArgsParse.getInstance().getConfigJsonPath());
        contextDeal = createActivityContextDeal(abilityInfo);
        loadAbility(abilityInfo, contextDeal);
        LogTool.performanceTrack("Finish onCreate");
        MarkTool.getInstance().handleMark("Finish onCreate");
    }

    private AbilityInfo parseAbilityInfo(String path) {
        AbilityInfo abilityInfo = new AbilityInfo();
        // The class name comes from the ability-name argument, and type PAGE is set so that
        // AbilityLoader's UNKNOWN check passes.
        abilityInfo.setClassName(ArgsParse.getInstance().getAbilityName());
        abilityInfo.setType(AbilityInfo.AbilityType.PAGE);
        String cmdJson = JsonUtils.readJsonFile(path);
        try {
            final JSONObject parseObject = JsonUtils.getJsonObject(cmdJson);
            // Reads module.package from the config JSON; on a JSON error the info is returned
            // without a package name.
            final JSONObject module = JsonUtils.getJsonObject(parseObject, "module");
            String packageName = JsonUtils.getString(module, "package");
            abilityInfo.setPackageName(packageName);
        } catch (JSONException e) {
            LogTool.locateLog(Level.SEVERE, e.getMessage());
        }
        return abilityInfo;
    }

    /**
     * createActivityContextDeal
     *
     * @param abilityInfo abilityInfo
     * @return ContextDeal
     */
    private ContextDeal createActivityContextDeal(AbilityInfo abilityInfo) {
        ContextDeal contextDeal = new ContextDeal(ClassLoader.getSystemClassLoader());
        contextDeal.setAbilityInfo(abilityInfo);
        return contextDeal;
    }

    public void onStart() {
        // Re-registers the native preview callback with the current top window, if there is one,
        // using MainFrame's current dimensions. The task is queued on the event handler, so it may
        // run after the move to ACTIVE below.
        EngineManager.getInstance().getEventHandler().postTask(() -> {
            AGPWindowManager.getInstance().getTopWindow().ifPresent(agpWindow -> {
                agpWindow.dispatchPreviewCallback(MainFrame.getNativeCallback(), MainFrame.getWindowWidth(),
                    MainFrame.getWindowHeight(),
                        MainFrame.getScaleWidth(), MainFrame.getScaleHeight());
            });
        });
        scheduleAbilityLifecycle(new Intent(), LifecycleState.AbilityState.ACTIVE_STATE.getValue());
        LogTool.performanceTrack("Finish onStart");
        MarkTool.getInstance().handleMark("Finish onStart");
    }

    /**
     * The state methods map as follows: onPause goes to INACTIVE, onStop to BACKGROUND and
     * onDestroy to INITIAL.
     */
    public void onPause() {
        scheduleAbilityLifecycle(new Intent(), LifecycleState.AbilityState.INACTIVE_STATE.getValue());
        LogTool.performanceTrack("Finish onPause");
        MarkTool.getInstance().handleMark("Finish onPause");
    }

    public void onStop() {
        scheduleAbilityLifecycle(new Intent(), LifecycleState.AbilityState.BACKGROUND_STATE.getValue());
        LogTool.performanceTrack("Finish onStop");
        MarkTool.getInstance().handleMark("Finish onStop");
    }

    public void onDestroy() {
        scheduleAbilityLifecycle(new Intent(), LifecycleState.AbilityState.INITIAL_STATE.getValue());
        LogTool.performanceTrack("Finish onDestroy");
        MarkTool.getInstance().handleMark("Finish onDestroy");
    }

    public void reStart() {
        // Steps down through INACTIVE, BACKGROUND and INITIAL. onCreate then reparses the config
        // and loads a new ability, which onStart activates.
        onPause();
        onStop();
        onDestroy();
        onCreate();
        onStart();
        LogTool.performanceTrack("AbilityShell Restart Success");
        MarkTool.getInstance().handleMark("AbilityShell Restart Success");
    }

    /**
     * onConfigurationChanged
     *
     * @param orientation orientation
     */
    public void onConfigurationChanged(AbilityInfo.DisplayOrientation orientation) {
        // Needs onCreate to have run, since ability is used without a null check; the orientation
        // is dispatched before the restart.
        ability.dispatchOrientationChange(orientation);
        ability.restart();
    }
}
