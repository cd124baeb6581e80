package com.huawei.devicemanagement;

/**
 * Phone display values; height subtracts both decorHeight and decorVirtualKey, so a 1080x1920
 * resolution gives a usable 1080x1665 (1920 - 129 - 126).
 */
public class PhoneEngine extends DeviceEngine {
    /**
     * Declared without an initializer, so the value set while the base constructor runs is not
     * reset afterwards.
     */
    protected int decorVirtualKey;

    @Override
    protected void initDeviceFixedValue() {
        deviceName = "phone";
        deviceType = 0;
        decorHeight = 129;
        decorVirtualKey = 126;
        densityDpi = 480;
        densityPixels = 3.0f;
        scalDensity = densityPixels;
        xDpi = 422.030f;
        yDpi = 421.531f;
        isRound = false;
    }

    /**
     * 重写该方法，因为手机要同时减decorHeight和decorVirtualkey
     */
    @Override
    protected void initWidthAndHeight() {
        super.initWidthAndHeight();
        this.height = realHeight - decorHeight - decorVirtualKey;
    }
}
