package com.huawei.devicemanagement;

/**
 * TV display values; only decorHeight 20 is subtracted, so 1920x1080 becomes a usable 1920x1060.
 */
public class TvEngine extends DeviceEngine {

    @Override
    protected void initDeviceFixedValue() {
        deviceName = "tv";
        deviceType = 4;
        decorHeight = 20;
        densityDpi = 320;
        densityPixels = 2.0f;
        scalDensity = densityPixels;
        xDpi = 67.785f;
        yDpi = 67.775f;
        isRound = false;
    }

}
