/*
 * Base for a simulated device's display metrics and runtime startup. The constructor runs three
 * steps in order. First the subclass sets its fixed values. Then initWidthAndHeight subtracts the
 * decor sizes from ArgsParse's original resolution, and initConfig copies the user's orientation
 * and color mode. The middle step reads the decor values from the first, so swapping them would
 * subtract zeros. launch starts the ActivityThread and the command processor, and getAbilityShell
 * and writeData need it to have run. getDisplayAttribute and getRealDisplayAttribute package the
 * metrics for context setup.
 */
package com.huawei.devicemanagement;

import com.huawei.abilitymanagement.ActivityThread;
import com.huawei.abilitymanagement.ArgsParse;
import com.huawei.abilitymanagement.CommandProcessor;
import com.huawei.abilitymanagement.UncaughtExceptionHandler;
import com.huawei.abilityshell.AbilityShell;
import com.huawei.utils.LogTool;

import java.util.Locale;
import java.util.logging.Level;

import ohos.agp.utils.Point;
import ohos.agp.window.service.DisplayAttributes;
import ohos.bundle.AbilityInfo;

/**
 * 状态：
 * 保存窗口的实际分辨率，包括高度、宽度、dip。
 * 保存窗口的虚拟分辨率，包括高度、宽度、dip。
 *
 * 行为
 * 屏幕初始化时定义各状态的值
 * 提供访问状态的接口
 *
 */
public abstract class DeviceEngine {

    protected String deviceName = "device";

    /**
     * Stays -1 unless a subclass's initDeviceFixedValue sets it.
     */
    protected int deviceType = -1;

    /**
     * 窗口屏幕分辨率
     */
    protected int densityDpi;

    /**
     * 密度系数
     */
    protected float densityPixels;

    /**
     * 实际宽度，单位为px
     */
    protected int realWidth;

    /**
     * 实际高度，单位为px
     */
    protected int realHeight;

    /**
     * 窗口实际的的宽度 - decorWidth
     */
    protected int width;

    /**
     * 窗口实际的高度 - decorHeight
     */
    protected int height;

    /**
     * 窗口的x方向物理密度
     */
    protected float xDpi;

    /**
     * 窗口的y方向物理密度
     */
    protected float yDpi;

    /**
     * 窗口文字的缩放系数
     */
    protected float scalDensity;

    /**
     * 当前窗口是否是圆角
     */
    protected boolean isRound;

    /**
     * 屏幕顶部、底部或侧边的虚拟高度，+decorVirtualkey 表示最终高度
     */
    protected int decorHeight = 0;

    /**
     * 屏幕左边或右边的虚拟宽度，+decorVirtualkey表示最终宽度
     */
    protected int decorWidth = 0;

    /**
     * Null until launch creates it; writeData goes through its pipe.
     */
    private CommandProcessor processor;

    private ActivityThread activityThread;

    private AbilityInfo.DisplayOrientation displayOrientation;
    private int colorMode;

    /**
     * The order matters: the subclass values must exist before width and height are derived from
     * them.
     */
    public DeviceEngine() {
        this.initDeviceFixedValue();
        this.initWidthAndHeight();
        this.initConfig();
    }

    /**
     * 初始化device的自定义值，不能在构造函数中初始化，子类自己的变量此时为null
     */
    protected abstract void initDeviceFixedValue();

    /**
     * 初始化device窗口的实际高、宽
     */
    protected void initWidthAndHeight() {
        this.realWidth = ArgsParse.originalResolutionWidth;
        this.realHeight = ArgsParse.originalResolutionHeight;
        // For a phone at 1080x1920 with decorWidth 0, width stays 1080; subclasses may recompute
        // height afterwards.
        this.width = realWidth - decorWidth;
        this.height = realHeight - decorHeight;
    }

    /**
     * 初始化用户手动输入的参数
     */
    protected void initConfig() {
        this.displayOrientation = ArgsParse.getInstance().getOrientation();
        this.colorMode = ArgsParse.getInstance().getColorMode();
    }

    public void launch() {
        // The thread is named after the device and started before the command processor begins
        // reading commands.
        activityThread = new ActivityThread(deviceName);
        activityThread.setUncaughtExceptionHandler(new UncaughtExceptionHandler());
        activityThread.start();

        // The command pipe name is the user's pipe name plus "_commandPipe"; for a pipe named "p"
        // it becomes "p_commandPipe".
        processor = new CommandProcessor(ArgsParse.getInstance().getPipeName() + "_commandPipe");
        processor.processCommand();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public AbilityShell getAbilityShell() {
        return activityThread.getAbilityShell();
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int density) {
        // Zero or negative values are only logged, and the fixed subclass density is kept.
        if (density <= 0) {
            LogTool.locateLog(Level.INFO, String.format(Locale.ENGLISH,
                    "%s set density dpi failed. the input value is %d.", this.getClass().getSimpleName(), density));
            return;
        }
        this.densityDpi = density;
    }

    public float getDensityPixels() {
        return densityPixels;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getXDpi() {
        return xDpi;
    }

    public float getYDpi() {
        return yDpi;
    }

    public float getScalDensity() {
        return scalDensity;
    }

    public boolean isRound() {
        return isRound;
    }

    public String getSysLanguage() {
        return ArgsParse.getInstance().getSysLanguage();
    }

    public void writeData(String str) {
        // Needs launch to have created processor first.
        processor.getPipe().writeData(str);
    }

    /**
     * 获取device窗口的最小宽高（在实际高宽的较小值基础上减掉decorWidth、decorHeight）
     * 比如phone实际高宽为 1920 * 1080，decorHeight为129
     * 则该方法获取getSmallestSize为1080 - decorWidth, 1080 - decorHeight
     *
     * @return Point
     */
    public Point getSmallestSize() {
        // For the phone at 1080x1920 with decorWidth 0 and decorHeight 129, this gives (1080,
        // 951).
        int small = Math.min(this.realWidth, this.realHeight);
        return new Point(small - decorWidth, small - decorHeight);
    }

    /**
     * 获取device窗口的最大宽高（在实际高宽的较大值基础上减掉decorWidth、decorHeight）
     * 比如phone实际高宽为 1920 * 1080，decorHeight为129
     * 则该方法获取getLargestSize为1920 - decorWidth, 1920 - decorHeight
     *
     * @return Point
     */
    public Point getLargestSize() {
        int large = Math.max(this.realWidth, this.realHeight);
        // Same phone figures give (1920, 1791); decorVirtualKey is not subtracted here.
        return new Point(large - decorWidth, large - decorHeight);
    }

    /**
     * 获取display属性，初始化context用
     *
     * @return DisplayAttributes
     */
    public DisplayAttributes getDisplayAttribute() {
        DisplayAttributes attributes = new DisplayAttributes();
        // Uses the usable size after decor, not the raw resolution.
        attributes.width = this.width;
        attributes.height = this.height;
        attributes.densityPixels = this.densityPixels;
        attributes.densityDpi = this.densityDpi;
        attributes.scalDensity = this.scalDensity;
        attributes.xDpi = this.xDpi;
        attributes.yDpi = this.yDpi;
        return attributes;
    }

    /**
     * 获取realWidth和realHeight，初始化contex用
     *
     * @return DisplayAttributes
     */
    public DisplayAttributes getRealDisplayAttribute() {
        // Only width and height are swapped for the real values; the densities stay the same as in
        // getDisplayAttribute.
        DisplayAttributes attributes = getDisplayAttribute();
        attributes.width = this.realWidth;
        attributes.height = this.realHeight;
        return attributes;
    }

    public AbilityInfo.DisplayOrientation getDisplayOrientation() {
        return displayOrientation;
    }

    public void setDisplayOrientation(AbilityInfo.DisplayOrientation displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }
}
