/*
 * Stand-in for the framework's layout parser: it opens the layout through the context's resource
 * manager, reads it as plain XML and builds one component per element, typed by the element's name.
 */
package ohos.agp.components;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ohos.app.Context;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Builds components from a layout.
 */
public class LayoutScatter {
    private final Context context;

    /**
     * Constructor.
     *
     * @param context the context whose resources hold the layouts
     */
    public LayoutScatter(Context context) {
        this.context = context;
    }

    /**
     * Build the components of a layout.
     *
     * @param id the layout's resource id
     * @param parent the container the result may be attached to, or null
     * @param attach true attaches the result to parent
     * @return the root component
     * @throws LayoutScatterException on an unknown id, an unreadable file or bad XML
     */
    public Component parse(int id, ComponentContainer parent, boolean attach) {
        try (InputStream input = context.getResourceManager().openResource(id)) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input)
                    .getDocumentElement();
            Component component = build(root);
            if (attach && parent != null) {
                parent.addComponent(component);
            }
            return component;
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new LayoutScatterException("layout " + id + " can't be built: " + e.getMessage(), e);
        }
    }

    private Component build(Element element) {
        ComponentContainer container = null;
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                if (container == null) {
                    container = new ComponentContainer(element.getTagName());
                }
                container.addComponent(build((Element) node));
            }
        }
        return container != null ? container : new Component(element.getTagName());
    }
}
