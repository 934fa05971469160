// Stand-in for the host framework's named set of drawing attributes of one kind of map layer.
package hec.map;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.swing.Icon;

/** Named drawing attributes (key to value, e.g. a layer element shown or not) and their icons. */
public class ModelDrawingAttributeSet implements java.io.Serializable {
    protected Hashtable<String, Object> _attributes = new Hashtable<String, Object>();
    private String _name;
    private final Hashtable<String, Icon> _icons = new Hashtable<String, Icon>();
    private transient List<AttributeChangedListener> _listeners = new ArrayList<AttributeChangedListener>();

    public ModelDrawingAttributeSet() {
        this("");
    }

    public ModelDrawingAttributeSet(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public Hashtable<String, Object> getAttributes() {
        return _attributes;
    }

    public Object getAttribute(String key) {
        return _attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        _attributes.put(key, value);
        for (AttributeChangedListener l : new ArrayList<AttributeChangedListener>(_listeners)) {
            l.attributeChanged(this, key);
        }
    }

    public Icon getIcon(String key) {
        return key == null ? null : _icons.get(key);
    }

    public void setIcon(String key, Icon icon) {
        _icons.put(key, icon);
    }

    public void addAttributeChangedListener(AttributeChangedListener l) {
        if (!_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    public void removeAttributeChangedListener(AttributeChangedListener l) {
        _listeners.remove(l);
    }

    /** A plain dialog listing the attributes. */
    public javax.swing.JDialog getDrawPropDlg() {
        javax.swing.JDialog d = new javax.swing.JDialog((java.awt.Frame) null, _name, false);
        d.getContentPane().add(new javax.swing.JScrollPane(new javax.swing.JList<Object>(_attributes.entrySet().toArray())));
        d.pack();
        return d;
    }

    @Override
    public String toString() {
        return _name;
    }
}
