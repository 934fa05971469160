// Stand-in for the host framework's tree editor that toggles check-box nodes.
package rma.swing.tree;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/** Clicking a check-box node's box toggles the node. */
public class CheckBoxEditor extends AbstractCellEditor implements TreeCellEditor
{
    private final CheckBoxEditorRenderer _renderer = new CheckBoxEditorRenderer();
    private CheckBoxNode _node;

    public CheckBoxEditor()
    {
    }

    @Override
    public boolean isCellEditable(EventObject e)
    {
        if (e instanceof MouseEvent && e.getSource() instanceof JTree)
        {
            MouseEvent me = (MouseEvent) e;
            TreePath path = ((JTree) e.getSource()).getPathForLocation(me.getX(), me.getY());
            return path != null && path.getLastPathComponent() instanceof CheckBoxNode;
        }
        return false;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row)
    {
        Component c = _renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
        if (value instanceof CheckBoxNode)
        {
            _node = (CheckBoxNode) value;
            JCheckBox box = _renderer.getCheckBox();
            for (java.awt.event.ItemListener l : box.getItemListeners())
            {
                box.removeItemListener(l);
            }
            box.addItemListener(e -> {
                if (_node != null)
                {
                    _node.setSelected(box.isSelected());
                }
                fireEditingStopped();
                tree.repaint();
            });
        }
        return c;
    }

    public Object getCellEditorValue()
    {
        return _node;
    }
}
