package com.huawei.devicemanagement;

/**
 * Tablet display values; height subtracts decorHeight and decorVirtualKey, so 2560x1600 gives a
 * usable 2560x1540 (1600 - 36 - 24).
 */
public class TabletEngine extends DeviceEngine {
    /**
     * Declared without an initializer, so the value set during the base constructor survives.
     */
    protected int decorVirtualKey;

    @Override
    protected void initDeviceFixedValue() {
        deviceName = "tablet";
        deviceType = 1;
        decorHeight = 36;
        decorVirtualKey = 24;
        densityDpi = 400;
        densityPixels = 2.5f;
        scalDensity = densityPixels;
        xDpi = 240.000f;
        yDpi = 240.000f;
        isRound = false;
    }

    @Override
    protected void initWidthAndHeight() {
        super.initWidthAndHeight();
        this.height = realHeight - decorHeight - decorVirtualKey;
    }
}
