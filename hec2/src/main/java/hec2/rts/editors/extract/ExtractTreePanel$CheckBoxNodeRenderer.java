/*
 * Tree cell renderer that draws a check box beside the label of each CheckNode and passes every
 * other value to a plain DefaultTreeCellRenderer. For CheckNodes the same panel is refilled on
 * each call, with the check box on the west and the default label in the center, and returned as
 * the cell.
 */
package hec2.rts.editors.extract;

import com.rma.swing.tree.CheckNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

class ExtractTreePanel$CheckBoxNodeRenderer extends JPanel
	implements TreeCellRenderer
{
	private Color textForeground;
	private Color textBackground;
	DefaultTreeCellRenderer defRenderer;
	JCheckBox checkBox;
	final ExtractTreePanel panel;

	public ExtractTreePanel$CheckBoxNodeRenderer(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
		defRenderer = new DefaultTreeCellRenderer();
		checkBox = new JCheckBox();
		setLayout(new BorderLayout());
		// The transparent panel and check box let the tree background and the label's selection
		// highlight show through.
		setOpaque(false);
		checkBox.setOpaque(false);
		checkBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e)
			{
			}

		});
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, 
			boolean hasFocus)
	{
		tree.convertValueToText(value, selected, expanded, leaf, row, false);
		if (value instanceof CheckNode)
		{
			// The check state is read from the node at this row's path. If the row has no path,
			// the box keeps the state left by the previously drawn cell.
			TreePath path = tree.getPathForRow(row);
			if (path != null)
			{
				Object lastPath = path.getLastPathComponent();
				if (lastPath instanceof CheckNode)
				{
					CheckNode node = (CheckNode)lastPath;
					checkBox.setSelected(node.isSelected());
				}
			}
			// A disabled tree shows its check boxes disabled as well, matching the labels.
			checkBox.setEnabled(tree.isEnabled());
			// One panel serves all cells, so its old children are removed before adding new ones;
			// otherwise components would pile up across calls.
			removeAll();
			add(checkBox, "West");
			add(defRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus), "Center");
			return this;
		} else
		{
			return defRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}
}
