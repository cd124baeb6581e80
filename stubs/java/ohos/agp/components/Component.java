/*
 * Stand-in for the framework's UI component: a type name and a touch listener the app may set.
 */
package ohos.agp.components;

import ohos.multimodalinput.event.TouchEvent;

/**
 * A UI component.
 */
public class Component {
    private final String type;

    private TouchEventListener touchEventListener;

    /**
     * Listens to the touch events of a component.
     */
    public interface TouchEventListener {
        /**
         * Called with each touch event.
         *
         * @param component the component touched
         * @param event the event
         * @return true when handled
         */
        boolean onTouchEvent(Component component, TouchEvent event);
    }

    /**
     * Constructor.
     *
     * @param type the type name, the layout element's name
     */
    public Component(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public TouchEventListener getTouchEventListener() {
        return touchEventListener;
    }

    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }
}
