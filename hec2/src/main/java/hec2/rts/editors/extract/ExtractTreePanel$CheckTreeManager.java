/*
 * Mouse handler for the group tree that turns clicks into check toggles and popups. A click within
 * the check box width from a CheckNode's left edge flips it. A right click elsewhere on that node
 * selects it and shows the row popup. A right click on empty space, or on the node at row 1, shows
 * the empty-area popup, and every click that hits a path ends with treeDidChange so the tree
 * redraws.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ExtractTreePanel$CheckTreeManager extends MouseAdapter
	implements TreeSelectionListener
{
	private JTree tree;
	int checkBoxWidth;
	final ExtractTreePanel panel;

	public ExtractTreePanel$CheckTreeManager(ExtractTreePanel panel, JTree tree)
	{
		super();
		this.panel = panel;
		this.tree = new JTree();
		// The width comes from a default JCheckBox, the same kind the renderer draws, so it marks
		// where the box ends.
		checkBoxWidth = (new JCheckBox()).getPreferredSize().width;
		this.tree = tree;
		tree.addMouseListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			if (SwingUtilities.isRightMouseButton(e))
				ExtractTreePanel.getEmptyAreaPopup(panel).show(e.getComponent(), e.getX(), e.getY());
			return;
		}
		Object lastPath = path.getLastPathComponent();
		if (lastPath instanceof CheckNode)
		{
			// For a node whose bounds start at x = 40 with an 18-pixel box, clicks at x up to 58
			// toggle it, and clicks further right fall to the right-click check.
			CheckNode node = (CheckNode)lastPath;
			// a click on the check box area toggles the node
			if (e.getX() <= tree.getPathBounds(path).x + checkBoxWidth)
			{
				node.setSelected(!node.isSelected());
			} else
			if (SwingUtilities.isRightMouseButton(e))
			{
				tree.setSelectionPath(path);
				ExtractTreePanel.getRowPopup(panel).show(e.getComponent(), e.getX(), e.getY());
			}
		} else
		if (SwingUtilities.isRightMouseButton(e) && tree.getRowForPath(path) == 1)
			ExtractTreePanel.getEmptyAreaPopup(panel).show(e.getComponent(), e.getX(), e.getY());
		// treeDidChange makes the tree revalidate and repaint, so a toggled box shows its new
		// state.
		tree.treeDidChange();
	}

	@Override
	public void valueChanged(TreeSelectionEvent evt)
	{
		tree.treeDidChange();
	}

}
