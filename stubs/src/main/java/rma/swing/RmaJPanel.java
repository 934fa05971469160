// Stand-in for the host framework's panel: a JPanel that tracks whether its form was modified.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import rma.lang.Modifiable;

public class RmaJPanel extends JPanel implements Modifiable, FormManagementListener
{
    private boolean _modified;
    private boolean _forwardModified = true;
    private boolean _ignoreModified;

    public RmaJPanel()
    {
        super();
    }

    public RmaJPanel(LayoutManager layout)
    {
        super(layout);
    }

    public boolean isModified()
    {
        return _modified;
    }

    /** Sets the modified flag; a change to true is passed on to the enclosing form. */
    public void setModified(boolean modified)
    {
        if (_ignoreModified && modified)
        {
            return;
        }
        _modified = modified;
        if (modified && _forwardModified)
        {
            ModifiedSupport.forward(this);
        }
    }

    public void setFowardModifiedEvents(boolean forward)
    {
        _forwardModified = forward;
    }

    public boolean isFowardModifiedEvents()
    {
        return _forwardModified;
    }

    public void setIgnoreModifiedEvents(boolean ignore)
    {
        _ignoreModified = ignore;
    }

    /** Clears every clearable field of the panel. */
    public void clearPerformed()
    {
        clearChildren(this);
        _modified = false;
    }

    static void clearChildren(Container c)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof FormManagementListener)
            {
                ((FormManagementListener) child).clearPerformed();
            }
            else if (child instanceof Container)
            {
                clearChildren((Container) child);
            }
        }
    }
}
