// Stand-in for the host framework's list: a JList with item access and a modified flag.
package rma.swing;

import javax.swing.JList;
import javax.swing.ListModel;

import rma.lang.Modifiable;
import rma.swing.list.RmaListModel;

public class RmaJList<E> extends JList<E> implements Modifiable, FormManagementListener
{
    private boolean _modified;

    public RmaJList()
    {
        this(new RmaListModel<E>(false));
    }

    public RmaJList(ListModel<E> model)
    {
        super(model);
        addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
            {
                setModified(true);
            }
        });
    }

    public int getItemCount()
    {
        return getModel().getSize();
    }

    public E getValueAt(int index)
    {
        return getModel().getElementAt(index);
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

    public void clearPerformed()
    {
        clearSelection();
        _modified = false;
    }
}
