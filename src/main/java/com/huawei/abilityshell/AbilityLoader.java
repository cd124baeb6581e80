/*
 * Builds the Ability the previewer runs and initialises it with the context and AbilityInfo set
 * through the chained setters, both of which must be called before loadAbility. An XML name from
 * the arguments takes priority and yields a bare ability routed to XmlPreviewAbilitySlice.
 * Otherwise the ability is loaded by name through the context's class loader, or, when only a
 * slice name is given, a bare ability is routed to that slice.
 */
package com.huawei.abilityshell;

import com.huawei.abilitymanagement.ArgsParse;
import com.huawei.utils.EngineExit;
import com.huawei.utils.LogTool;

import java.util.logging.Level;

import ohos.aafwk.ability.Ability;
import ohos.aafwk.content.Intent;
import ohos.app.Context;
import ohos.bundle.AbilityInfo;

/**
 * AbilityLoader
 */
public class AbilityLoader {
    private Context context;
    private AbilityInfo abilityInfo;

    public AbilityLoader setContext(Context context) {
        this.context = context;
        return this;
    }

    public AbilityLoader setAbilityInfo(AbilityInfo abilityInfo) {
        this.abilityInfo = abilityInfo;
        return this;
    }

    public Ability loadAbility() {
        Ability ability;
        if (!ArgsParse.getInstance().getXmlName().isEmpty()) {
            ability = loadXmlAbility(context);
        } else {
            ability = loadAbilityInner(context, abilityInfo);
        }
        // init runs for whichever branch produced the ability; the branches only construct it.
        ability.init(context, abilityInfo);
        return ability;
    }

    public Ability loadXmlAbility(Context context) {
        // The context is not used to build this ability, but it must be non-null.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new Ability() {
            @Override
            protected void onStart(Intent intent) {
                super.onStart(intent);
                setMainRoute(XmlPreviewAbilitySlice.class.getName());
            }
        };
    }

    /**
     * loadAbilityInner
     *
     * @param context context
     * @param abilityInfo abilityInfo
     * @return Ability
     */
    private Ability loadAbilityInner(Context context, AbilityInfo abilityInfo) {
        if (context == null || abilityInfo == null) {
            LogTool.locateLog(Level.INFO, "input argument is null");
            throw new IllegalArgumentException("input argument is null");
        }

        if (abilityInfo.getType() == AbilityInfo.AbilityType.UNKNOWN) {
            LogTool.locateLog(Level.INFO, "input AbilityType is unknown");
            throw new IllegalArgumentException("input AbilityType is unknown");
        }
        // Precedence: with neither name given, the AbilityInfo class name is loaded. An ability
        // name wins over a slice name when both are given. A slice name alone gives a bare ability
        // whose main route is that slice.
        if (ArgsParse.getInstance().getAbilityName().isEmpty()
            && ArgsParse.getInstance().getAbilitySliceName().isEmpty()) {
            return initAbilityByName(context, abilityInfo.getClassName());
        } else if (!ArgsParse.getInstance().getAbilityName().isEmpty()) {
            return initAbilityByName(context, ArgsParse.getInstance().getAbilityName());
        } else {
            return new Ability() {
                @Override
                protected void onStart(Intent intent) {
                    super.onStart(intent);
                    setMainRoute(ArgsParse.getInstance().getAbilitySliceName());
                }
            };
        }
    }

    /**
     * initAbilityByName
     *
     * @param context context
     * @param name name
     * @return Ability
     */
    private Ability initAbilityByName(Context context, String name) {
        Ability ability = null;

        ClassLoader classLoader = context.getClassloader();
        if (classLoader == null) {
            LogTool.locateLog(Level.WARNING, "classloader not found");
            throw new IllegalStateException("classloader not found");
        }

        try {
            Class<?> abilityClass = classLoader.loadClass(name);
            // newInstance needs an accessible no-argument constructor; a loaded class that is not
            // an Ability leaves ability null.
            Object abilityObject = abilityClass.newInstance();
            if (abilityObject instanceof Ability) {
                ability = (Ability) abilityObject;
            }
        } catch (InstantiationException | ClassNotFoundException | IllegalAccessException e) {
            LogTool.locateLog(Level.WARNING, "fail to load ability");
        }

        // Loader exceptions and non-Ability classes both end here with ABILITY_NOT_FOUND.
        if (ability == null) {
            LogTool.locateLog(Level.WARNING, "Ability not found");
            EngineExit.exit(EngineExit.ABILITY_NOT_FOUND);
        }
        return ability;
    }
}
