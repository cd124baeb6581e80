/*
 * Stand-in for the app under preview: its one ability.
 */
package com.example.sample;

import ohos.aafwk.ability.Ability;
import ohos.aafwk.content.Intent;

/**
 * The sample app's ability; its main route is MainAbilitySlice.
 */
public class MainAbility extends Ability {
    @Override
    protected void onStart(Intent intent) {
        super.onStart(intent);
        setMainRoute(MainAbilitySlice.class.getName());
    }
}
