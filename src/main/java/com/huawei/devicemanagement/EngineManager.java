/*
 * Lazily created singleton that owns the main event handler and the current DeviceEngine. The
 * holder class defers construction until getInstance is first called, and JVM class initialization
 * builds it only once. getEngineByType builds a new engine on every call and replaces the current
 * one. getCurrEngine therefore returns null before the first call.
 */
package com.huawei.devicemanagement;

import com.huawei.abilitymanagement.ArgsParse;
import com.huawei.abilitymanagement.UncaughtExceptionHandler;

import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;

/**
 * DeviceEngine管理类
 */
public class EngineManager {
    private EventHandler eventHandler;
    private DeviceEngine engine;

    private EngineManager() {
        // The runner gets the uncaught-exception handler and is registered as the main event
        // runner before the handler is bound to it.
        EventRunner eventRunner = EventRunner.create(new UncaughtExceptionHandler());
        EventRunner.setMainEventRunner();
        eventHandler = new EventHandler(eventRunner);
    }

    private static class EngineManagerHolder {
        private static final EngineManager INSTANCE = new EngineManager();
    }

    public static EngineManager getInstance() {
        return EngineManagerHolder.INSTANCE;
    }

    public DeviceEngine getEngineByType(String deviceType) {
        switch (deviceType) {
            case "tv":
                engine = new TvEngine();
                break;
            case "car":
                engine = new CarEngine();
                break;
            case "wearable":
                engine = new WearableEngine();
                break;
            case "phone":
                engine = new PhoneEngine();
                break;
            case "tablet":
                engine = new TabletEngine();
                break;
            // Any unlisted type, for example "laptop", gets a phone engine.
            default:
                engine = getDefaultEngine();
                break;
        }

        //此处判断用户是否输入densityDpi，需要额外处理
        int dpi = ArgsParse.getInstance().getDensity();
        // -2 marks "no density given"; any other value is passed on, and setDensityDpi still
        // ignores zero or negatives.
        if (dpi != -2) {
            engine.setDensityDpi(dpi);
        }

        return engine;
    }

    public DeviceEngine getDefaultEngine() {
        return new PhoneEngine();
    }

    public DeviceEngine getCurrEngine() {
        return engine;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }
}
