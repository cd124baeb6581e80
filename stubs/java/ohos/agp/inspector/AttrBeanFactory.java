/*
 * Stand-in for the framework's inspector: the tree of a component and its children.
 */
package ohos.agp.inspector;

import java.util.ArrayList;
import java.util.List;

import ohos.agp.components.Component;
import ohos.agp.components.ComponentContainer;
import ohos.utils.fastjson.JSONObject;

/**
 * Builds inspector trees.
 */
public class AttrBeanFactory {
    /**
     * The tree of a component: {"$type": type, "$children": [...]}.
     *
     * @param component the component, or null
     * @param prefix prefix of the names
     * @param builder builder of the text form
     * @return the tree as a JSONObject, or null for no component
     */
    public static Object getContainerTree(Component component, String prefix, StringBuilder builder) {
        if (component == null) {
            return null;
        }
        JSONObject node = new JSONObject(true);
        node.put("$type", component.getType());
        List<Object> children = new ArrayList<>();
        if (component instanceof ComponentContainer) {
            for (Component child : ((ComponentContainer) component).getChildren()) {
                children.add(getContainerTree(child, prefix, builder));
            }
        }
        node.put("$children", children);
        return node;
    }
}
