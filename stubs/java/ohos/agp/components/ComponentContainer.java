/*
 * Stand-in for the framework's component container: a component with children.
 */
package ohos.agp.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A component holding other components.
 */
public class ComponentContainer extends Component {
    private final List<Component> children = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param type the type name
     */
    public ComponentContainer(String type) {
        super(type);
    }

    /**
     * Add a child.
     *
     * @param child the child
     */
    public void addComponent(Component child) {
        children.add(child);
    }

    /**
     * The children, in order.
     *
     * @return the children
     */
    public List<Component> getChildren() {
        return children;
    }
}
