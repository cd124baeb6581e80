package com.huawei.devicemanagement;

/**
 * Values for a round wearable screen; decorHeight 98 is subtracted, so 466x466 gives a usable
 * 466x368.
 */
public class WearableEngine extends DeviceEngine {

    @Override
    protected void initDeviceFixedValue() {
        deviceName = "wearable";
        deviceType = 6;
        decorHeight = 98;
        densityDpi = 320;
        densityPixels = 2.0f;
        scalDensity = densityPixels;
        xDpi = 328.788f;
        yDpi = 328.788f;
        isRound = true;
    }

}
