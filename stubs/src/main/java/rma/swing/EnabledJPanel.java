// Stand-in for the host framework's panel whose enabled state is passed to its children.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

/**
 * Enabling passes down to every nested component, and a nested EnabledJPanel recurses through its
 * own setEnabled.
 */
public class EnabledJPanel extends RmaJPanel
{
    public EnabledJPanel()
    {
        super();
    }

    public EnabledJPanel(LayoutManager layout)
    {
        super(layout);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
    }

    private static void setChildrenEnabled(Container c, boolean enabled)
    {
        for (Component child : c.getComponents())
        {
            child.setEnabled(enabled);
            if (child instanceof Container && !(child instanceof EnabledJPanel))
            {
                setChildrenEnabled((Container) child, enabled);
            }
        }
    }
}
