/*
 * Fixed car display values; decorWidth stays 0, so a 1920x1080 resolution yields a usable
 * 1920x1026 (1080 - 54).
 */
package com.huawei.devicemanagement;

/**
 * 定义car设备最基础的数据， 并且提供对外的公共接口
 */
public class CarEngine extends DeviceEngine {

    @Override
    protected void initDeviceFixedValue() {
        deviceName = "car";
        deviceType = 2;
        decorHeight = 54;
        densityDpi = 480;
        densityPixels = 3.0f;
        scalDensity = densityPixels;
        xDpi = 180.000f;
        yDpi = 180.000f;
        isRound = false;
    }

}
