// Stand-in for the host framework's listener for changed drawing attributes.
package hec.map;

/** Told when an attribute of a drawing attribute set changes. */
public interface AttributeChangedListener extends java.util.EventListener {
    void attributeChanged(ModelDrawingAttributeSet set, String key);
}
