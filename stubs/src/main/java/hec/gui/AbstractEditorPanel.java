// Stand-in for the host framework's base of editor panels: a panel that fills itself from an
// object and saves its fields back, and tracks whether it was modified.
package hec.gui;

import java.awt.LayoutManager;
import javax.swing.JPanel;

import hec.lang.NamedType;

/** An editor panel shown as a tab of an editor dialog. */
public abstract class AbstractEditorPanel extends JPanel {
    private boolean _modified;
    private boolean _ignoreModifiedEvents;

    protected AbstractEditorPanel() {
        super();
    }

    protected AbstractEditorPanel(LayoutManager layout) {
        super(layout);
    }

    /** The tab title. */
    public abstract String getTabname();

    /** Shows the object in the fields. */
    public abstract void fillPanel(NamedType object);

    /** Writes the fields to the object; false when a value is not valid. */
    public abstract boolean savePanel(NamedType object);

    public boolean isModified() {
        return _modified;
    }

    public void setModified(boolean modified) {
        if (!(_ignoreModifiedEvents && modified)) {
            _modified = modified;
        }
    }

    public void setIgnoreModifiedEvents(boolean ignore) {
        _ignoreModifiedEvents = ignore;
    }
}
