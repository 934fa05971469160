// Stand-in for the host framework's default editor panel.
package rma.swing;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

public class DefaultJPanel extends RmaJPanel
{
    public DefaultJPanel()
    {
        super(new GridBagLayout());
    }

    public DefaultJPanel(LayoutManager layout)
    {
        super(layout);
    }
}
