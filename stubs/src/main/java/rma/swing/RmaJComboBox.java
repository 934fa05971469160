// Stand-in for the host framework's combo box: a JComboBox that tracks changes of selection.
package rma.swing;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import rma.lang.Modifiable;
import rma.swing.list.RmaListModel;

public class RmaJComboBox<E> extends JComboBox<E> implements Modifiable, FormManagementListener
{
    private boolean _modified;
    private boolean _ignoreModified;
    private boolean _fixedSize = true;

    public RmaJComboBox()
    {
        this(new RmaListModel<E>(false));
    }

    public RmaJComboBox(ComboBoxModel<E> model)
    {
        super(model);
        addActionListener(e -> setModified(!_ignoreModified));
    }

    public RmaJComboBox(E[] items)
    {
        this(new RmaListModel<E>(false, items));
    }

    public RmaJComboBox(Vector<E> items)
    {
        this(new RmaListModel<E>(false, items));
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void setModified(boolean modified)
    {
        _modified = modified;
        if (modified)
        {
            ModifiedSupport.forward(this);
        }
    }

    /** A box that only navigates (its choice is no data of the form) ignores its changes. */
    public void setIgnoreModifiedEvents(boolean ignore)
    {
        _ignoreModified = ignore;
    }

    /** Whether the user may change the selection. */
    public void setModifiable(boolean modifiable)
    {
        setEnabled(modifiable);
    }

    /** When not fixed, the box is sized anew to its items whenever they change. */
    public void setFixedSize(boolean fixed)
    {
        _fixedSize = fixed;
        revalidate();
    }

    public boolean isFixedSize()
    {
        return _fixedSize;
    }

    /** Adds the item unless the box already holds it. */
    public void addItemExclusive(E item)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            Object o = getItemAt(i);
            if (o == item || (o != null && o.equals(item)))
            {
                return;
            }
        }
        addItem(item);
    }

    public void clearPerformed()
    {
        setSelectedIndex(-1);
        _modified = false;
    }
}
