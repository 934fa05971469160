// Stand-in for the host framework's mouse listener that toggles check-box nodes of a tree.
package rma.swing.tree;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.swing.event.NodeSelectedListener;

/** A click on the check box of a check-box node toggles it and tells the listeners. */
public class NodeSelectionListener extends MouseAdapter
{
    private final JTree _tree;
    private final List<NodeSelectedListener> _listeners = new ArrayList<>();

    public NodeSelectionListener(JTree tree)
    {
        _tree = tree;
    }

    public void addNodeSelectedListener(NodeSelectedListener l)
    {
        if (l != null && !_listeners.contains(l))
        {
            _listeners.add(l);
        }
    }

    public void removeNodeSelectedListener(NodeSelectedListener l)
    {
        _listeners.remove(l);
    }

    /** Whether the point is over the check box of a check-box node. */
    public boolean isOverCheckBox(Point p)
    {
        TreePath path = _tree.getPathForLocation(p.x, p.y);
        if (path == null || !(path.getLastPathComponent() instanceof CheckBoxNode))
        {
            return false;
        }
        Rectangle r = _tree.getPathBounds(path);
        int box = new javax.swing.JCheckBox().getPreferredSize().width;
        return r != null && p.x >= r.x && p.x < r.x + Math.min(box, r.width);
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (!_tree.isEnabled() || !isOverCheckBox(e.getPoint()))
        {
            return;
        }
        TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
        CheckBoxNode node = (CheckBoxNode) path.getLastPathComponent();
        node.setSelected(!node.isSelected());
        if (_tree.getModel() instanceof DefaultTreeModel && node instanceof TreeNode)
        {
            ((DefaultTreeModel) _tree.getModel()).nodeChanged((TreeNode) node);
        }
        _tree.repaint();
        for (NodeSelectedListener l : new ArrayList<>(_listeners))
        {
            l.nodeSelected(node);
        }
    }
}
