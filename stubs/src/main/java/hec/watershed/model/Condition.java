// Stand-in for the host framework's watershed condition: a named configuration of the watershed.
package hec.watershed.model;

import java.util.ArrayList;
import java.util.List;

import hec.event.ModifiableListener;
import hec.model.DataObject;
import rma.lang.Modifiable;

/** A named, described condition that tells its listeners when it changes. */
public class Condition implements DataObject, Modifiable, java.io.Serializable {
    private String _name;
    private String _description = "";
    private boolean _modified;
    private transient List<ModifiableListener> _listeners = new ArrayList<ModifiableListener>();

    public Condition() {
    }

    public Condition(String name) {
        _name = name;
    }

    @Override
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
        setModified(true);
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String d) {
        _description = d == null ? "" : d;
        setModified(true);
    }

    @Override
    public boolean isModified() {
        return _modified;
    }

    @Override
    public void setModified(boolean modified) {
        _modified = modified;
        for (ModifiableListener l : new ArrayList<ModifiableListener>(listeners())) {
            l.modifiedStateChanged(this, modified);
        }
    }

    /** Marks the condition saved. */
    public boolean save() {
        setModified(false);
        return true;
    }

    public void addModifiableListener(ModifiableListener l) {
        if (!listeners().contains(l)) {
            listeners().add(l);
        }
    }

    public void removeModifiableListener(ModifiableListener l) {
        listeners().remove(l);
    }

    private List<ModifiableListener> listeners() {
        if (_listeners == null) {
            _listeners = new ArrayList<ModifiableListener>();
        }
        return _listeners;
    }

    @Override
    public String toString() {
        return _name;
    }
}
