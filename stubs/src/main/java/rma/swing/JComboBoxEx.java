// Stand-in for the host framework's extended combo box.
package rma.swing;

import javax.swing.JComboBox;

public class JComboBoxEx<E> extends JComboBox<E>
{
    public JComboBoxEx()
    {
        super();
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
}
