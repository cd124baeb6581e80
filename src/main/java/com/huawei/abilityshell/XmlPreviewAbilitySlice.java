/*
 * Shows one XML layout in a preview window: the layout's resource id is read by reflection from a
 * ResourceTable class loaded from the configured resource-table path, then set as the slice's UI
 * on start and parsed again on refresh or orientation change. Every constructed slice is kept in a
 * static list, and getXmlSlice hands the single one to other code. A layout that fails to inflate
 * reports error 503 to the engine and ends through EngineExit with LAYOUT_RESOURCE_NOT_FOUND.
 */
package com.huawei.abilityshell;

import com.huawei.abilitymanagement.ArgsParse;
import com.huawei.abilitymanagement.MainFrame;
import com.huawei.command.ParseCmd;
import com.huawei.command.ParseInspector;
import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.EngineExit;
import com.huawei.utils.LogTool;
import com.huawei.utils.MarkTool;
import com.huawei.utils.WebSocketSev;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import ohos.aafwk.ability.AbilitySlice;
import ohos.aafwk.content.Intent;
import ohos.agp.components.Component;
import ohos.agp.components.ComponentContainer;
import ohos.agp.components.LayoutScatter;
import ohos.agp.components.LayoutScatterException;
import ohos.app.Context;
import ohos.bundle.AbilityInfo;
import ohos.utils.fastjson.JSONObject;

/**
 * XmlPreviewAbilitySlice used to show xml in PC
 *
 */
public class XmlPreviewAbilitySlice extends AbilitySlice {
    /**
     * Instances are appended by the constructor and never removed here, so a second construction
     * makes getXmlSlice throw.
     */
    private static List<XmlPreviewAbilitySlice> xmlSlices = new ArrayList<>();

    /**
     * XmlPreviewAbilitySlice used to show xml in PC
     */
    public XmlPreviewAbilitySlice() {
        super();
        xmlSlices.add(this);
    }

    private int getXmlId() {
        String packageName = getAbilityInfo().getPackageName();
        String className = packageName + ".ResourceTable";
        // For package com.example.app and XML name main, this looks up the field Layout_main in
        // class com.example.app.ResourceTable.
        String fieldName = "Layout_" + ArgsParse.getInstance().getXmlName();
        return getIdFromHotClass(ArgsParse.getInstance().getResourceTablePath(), className, fieldName);
    }

    private int getIdFromHotClass(String dir, String className, String fieldName) {
        // A new HotClassLoader is made on every call, so each lookup loads the class from dir
        // through a fresh loader.
        ClassLoader hotClassLoader = new HotClassLoader(dir, className);
        try {
            Class<?> hotClass = hotClassLoader.loadClass(className);
            Field field = hotClass.getField(fieldName);
            // On any of the caught lookup failures the method logs and returns 0 instead of an id,
            // which setUIContent and parse then receive.
            return (Integer) field.get(hotClass);
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
            LogTool.locateLog(Level.WARNING, "XmlPreviewAbilitySlice::get XmlId failed!");
        }
        return 0;
    }

    @Override
    protected void onStart(Intent intent) {
        super.onStart(intent);
        try {
            // An inflation failure goes to exceptionHandling, which ends the engine.
            setUIContent(getXmlId());
        } catch (LayoutScatterException layoutScatterException) {
            exceptionHandling(layoutScatterException);
        }
    }

    /**
     * Return unique XmlPreviewAbilitySlice
     *
     * @return XmlPreviewAbilitySlice of this process
     */
    public static XmlPreviewAbilitySlice getXmlSlice() {
        if (xmlSlices.size() > 1) {
            throw new UnsupportedOperationException("XmlPreviewAbilitySlice.getXmlSlice():xml slice is not unique");
        }
        // Returns null when no slice has been constructed yet.
        return xmlSlices.size() > 0 ? xmlSlices.get(0) : null;
    }

    /**
     * Refresh the preview layout
     */
    public void refresh() {
        Context context = getContext();
        // When the context is a ContextDeal, its resource manager is reset before the layout is
        // parsed.
        if (context instanceof ContextDeal) {

            ((ContextDeal) context).resetResourceManager();
        }
        LayoutScatter layoutScatter = new LayoutScatter(this);

        try {
            Component component = layoutScatter.parse(getXmlId(), null, true);
            // Only a ComponentContainer root replaces the UI; any other root is parsed and dropped
            // without an error.
            if (component instanceof ComponentContainer) {
                setUIContent((ComponentContainer) component);
            }
            // Clearing the cached tree makes the next inspector pass in ParseInspector write the
            // full tree and mark it sent, even if it matches the old one.
            ParseInspector.setLastTree(null);
            LogTool.performanceTrack("Xml Refresh Success");
            MarkTool.getInstance().handleMark("Xml Refresh Success");
        } catch (LayoutScatterException layoutScatterException) {
            exceptionHandling(layoutScatterException);
        }
    }

    /**
     * action of screen rotating
     *
     * @param displayOrientation orientation
     */
    @Override
    protected void onOrientationChanged(AbilityInfo.DisplayOrientation displayOrientation) {
        refresh();
    }

    private void exceptionHandling(Exception exception) {
        LogTool.locateLog(Level.WARNING, exception.getMessage());
        LogTool.userVisiableLog(String.format(Locale.ENGLISH,
            "The layout(%s) has no declaration in the base " + "layout folder; this can lead to crashes when the " +
                "resource is queried in a configuration that does not match " + "this qualifier",
            ArgsParse.getInstance().getXmlName()));
        // Error "503" goes to the engine and, when present, the WebSocket. A failed WebSocket
        // write exits with BROKEN_PIPE; after that, the exit is LAYOUT_RESOURCE_NOT_FOUND.
        notifyError("503");
        WebSocketSev webSocketSev = MainFrame.getWebSocketSev();
        if (webSocketSev != null) {
            try {
                webSocketSev.writeString("503");
            } catch (IOException e) {
                LogTool.locateLog(Level.WARNING, e.getMessage());
                EngineExit.exit(EngineExit.BROKEN_PIPE);
            }
        }

        EngineExit.exit(EngineExit.LAYOUT_RESOURCE_NOT_FOUND);
    }

    /**
     * Sends {version, MessageType: error, args: {type: message}} to the current engine; here
     * message is always 503.
     */
    private void notifyError(String message) {
        JSONObject res = new JSONObject(true);
        res.put("version", ParseCmd.PROTOCOL_VERSION);
        res.put("MessageType", "error");
        JSONObject result = new JSONObject();
        result.put("type", message);
        res.put("args", result);
        EngineManager.getInstance().getCurrEngine().writeData(res.toJSONString());
    }
}
