/*
 * Stand-in for the app under preview: its one slice, showing Layout_main and printing each touch
 * event through the UI task dispatcher.
 */
package com.example.sample;

import ohos.aafwk.ability.AbilitySlice;
import ohos.aafwk.content.Intent;
import ohos.agp.components.ComponentContainer;
import ohos.agp.components.LayoutScatter;

/**
 * The sample app's slice.
 */
public class MainAbilitySlice extends AbilitySlice {
    @Override
    protected void onStart(Intent intent) {
        super.onStart(intent);
        ComponentContainer root = (ComponentContainer) new LayoutScatter(this).parse(ResourceTable.Layout_main,
                null, false);
        root.setTouchEventListener((component, event) -> {
            getUITaskDispatcher().asyncDispatch(() -> System.out.println("sample touched: " + event));
            return true;
        });
        setUIContent(root);
    }
}
