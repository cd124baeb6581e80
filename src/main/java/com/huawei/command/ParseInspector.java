package com.huawei.command;

import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.LogTool;
import com.huawei.utils.ReadAndWrite;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import ohos.agp.components.Component;
import ohos.agp.inspector.AttrBeanFactory;
import ohos.agp.inspector.ComponentAttrBean;
import ohos.agp.window.wmc.AGPWindowManager;
import ohos.utils.fastjson.JSONException;
import ohos.utils.fastjson.JSONObject;

/**
 * Manage the command of inspector
 */
public class ParseInspector extends ParseCmd {

    /**
     * Set after the first tree is sent; only then does the timer push updates.
     */
    private volatile boolean isTreeSent = false;
    /**
     * Static and shared by all instances. XmlPreviewAbilitySlice.refresh clears it through
     * setLastTree.
     */
    private static String lastTree = null;
    private Timer timer = new Timer("get inspector tree");

    public ParseInspector(ReadAndWrite pipeReadAndWrite) {
        super(pipeReadAndWrite);

        // add timer task: once the tree has been sent for the first time, check it every
        // second and send it again when it has changed
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread every second after a one-second delay. The tree itself
                // is built on the engine event handler.
                if (isTreeSent) {
                    setCommandReturn("inspector");
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void parse(String command, JSONObject parseObject) {
        try {
            parseVersionAndType(command, parseObject);
            setCommandReturn(command);
        } catch (JSONException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
        }
    }

    @Override
    public void setCommandReturn(String cmd) {
        // Nothing is sent when there is no top window.
        EngineManager.getInstance().getEventHandler().postTask(() -> {
            AGPWindowManager.getInstance().getTopWindow().ifPresent((agpWindow) -> {
                String currentTree = generateTree();
                // The first tree after startup or a reset is always sent; after that, a tree is
                // sent only when it changes.
                if (lastTree == null) {
                    pipeReadAndWrite.writeData(currentTree);
                    isTreeSent = true;
                } else if (!lastTree.equals(currentTree)) {
                    // When the view tree is different from the cache, set the view tree
                    pipeReadAndWrite.writeData(currentTree);
                    LogTool.locateLog(Level.INFO, "inspector tree different");
                }
                // Cache view tree
                lastTree = currentTree;
            });
        });
    }

    /**
     * Generate inspectorTree
     *
     * @return The json string of the tree
     */
    public static String generateTree() {
        final JSONObject res = new JSONObject(true);
        res.put("version", PROTOCOL_VERSION);
        res.put("command", "inspector");

        // Without a top window, the reply has no "result" key.
        AGPWindowManager.getInstance().getTopWindow().ifPresent((agpWindow) -> {
            // Set the magnification to the current view attribute
            ComponentAttrBean.setScaleX(agpWindow.getScaleX());
            ComponentAttrBean.setScaleY(agpWindow.getScaleY());
            // Top-level container
            Component rootContainerLayout = agpWindow.getContainerLayout();
            StringBuilder stringBuilder = new StringBuilder();
            // Generate the inspector tree
            Object tree = AttrBeanFactory.getContainerTree(rootContainerLayout, "", stringBuilder);
            JSONObject json = new JSONObject(true);
            json.put("$type", "root");
            List<JSONObject> children = new ArrayList<>();
            // Any other tree type leaves "$children" empty.
            if (tree instanceof JSONObject) {
                children.add((JSONObject) tree);
            }
            json.put("$children", children);
            // "result" holds the tree as a JSON string inside the JSON reply.
            res.put("result", json.toJSONString());
        });

        return res.toJSONString();
    }

    public static void setLastTree(String lastTree) {
        ParseInspector.lastTree = lastTree;
    }
}
