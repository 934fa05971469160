// Stand-in for the host framework's tabbed pane.
package rma.swing;

import javax.swing.JTabbedPane;

public class RmaJTabbedPane extends JTabbedPane
{
    public RmaJTabbedPane()
    {
        super();
    }

    public RmaJTabbedPane(int tabPlacement)
    {
        super(tabPlacement);
    }
}
