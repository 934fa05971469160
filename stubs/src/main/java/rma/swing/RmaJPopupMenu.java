// Stand-in for the host framework's popup menu.
package rma.swing;

import javax.swing.JPopupMenu;

public class RmaJPopupMenu extends JPopupMenu
{
    public RmaJPopupMenu()
    {
        super();
    }

    public RmaJPopupMenu(String label)
    {
        super(label);
    }
}
