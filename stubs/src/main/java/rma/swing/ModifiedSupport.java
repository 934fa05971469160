// Stand-in helper of the host framework's widgets: passes a widget's "modified" to its form.
package rma.swing;

import java.awt.Component;
import java.awt.Container;

final class ModifiedSupport
{
    private ModifiedSupport()
    {
    }

    /** Marks the nearest enclosing form (panel, dialog or frame) of the component as modified. */
    static void forward(Component c)
    {
        for (Container p = c.getParent(); p != null; p = p.getParent())
        {
            if (p instanceof javax.swing.CellRendererPane)
            {
                // a renderer's text is what a cell shows, not an edit of the form
                return;
            }
            if (p instanceof RmaJPanel)
            {
                RmaJPanel panel = (RmaJPanel) p;
                if (panel.isFowardModifiedEvents())
                {
                    panel.setModified(true);
                }
                // a panel passing on no modified events (while it fills itself) ends them here
                return;
            }
            else if (p instanceof RmaJDialog)
            {
                ((RmaJDialog) p).childModified();
                return;
            }
            else if (p instanceof RmaJFrame)
            {
                ((RmaJFrame) p).childModified();
                return;
            }
        }
    }
}
