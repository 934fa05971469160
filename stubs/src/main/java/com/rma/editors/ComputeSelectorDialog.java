// Stand-in for the host framework's compute manager window: check the items to compute.
package com.rma.editors;

import com.rma.model.Computable;
import com.rma.swing.tree.DefaultCheckBoxNode;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A tree of check boxes, one per computable (filled by fillForm), with Compute and Close buttons.
 * Compute runs each checked, enabled computable in its own progress window. The window shows
 * itself when built.
 */
public class ComputeSelectorDialog extends JDialog
{
	protected DefaultMutableTreeNode _root;
	protected DefaultTreeModel _treeModel;
	protected JTree _simulationTree;
	protected ActionListener _selectAllAction;
	protected JButton _computeBtn;
	protected JButton _closeBtn;
	private final Class[] _allowableSimulations;

	public ComputeSelectorDialog(Frame parent, Class[] allowableSimulations)
	{
		this((Window) parent, allowableSimulations);
	}

	public ComputeSelectorDialog(Frame parent, Class allowableSimulation)
	{
		this((Window) parent, new Class[] { allowableSimulation });
	}

	public ComputeSelectorDialog(Window parent, Class allowableSimulation)
	{
		this(parent, new Class[] { allowableSimulation });
	}

	private ComputeSelectorDialog(Window parent, Class[] allowableSimulations)
	{
		super(parent, ModalityType.MODELESS);
		_allowableSimulations = allowableSimulations;
		buildControls("Compute Manager");
		addListeners();
		for (Class c : allowableSimulations)
		{
			fillForm(c);
		}
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	protected void buildControls(String title)
	{
		setTitle(title);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		_root = new DefaultMutableTreeNode("Computables");
		_treeModel = new DefaultTreeModel(_root);
		_simulationTree = new JTree(_treeModel);
		_simulationTree.setRootVisible(false);
		_simulationTree.setShowsRootHandles(true);
		_simulationTree.setCellRenderer(new CheckRenderer(_simulationTree.getCellRenderer()));
		_selectAllAction = new AbstractAction("Select All")
		{
			public void actionPerformed(ActionEvent e)
			{
				selectAllTreeNodes();
			}
		};

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		JScrollPane scroll = new JScrollPane(_simulationTree);
		scroll.setPreferredSize(new java.awt.Dimension(350, 300));
		getContentPane().add(scroll, c);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		_computeBtn = new JButton("Compute");
		_closeBtn = new JButton("Close");
		buttons.add(_computeBtn);
		buttons.add(_closeBtn);
		c.gridy = 10;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(buttons, c);
	}

	protected void addListeners()
	{
		_computeBtn.addActionListener(e -> computeAction());
		_closeBtn.addActionListener(e -> closeWindow());
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			@Override
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				closeWindow();
			}
		});
		_simulationTree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger())
				{
					buildPopupMenu(e.getPoint());
					return;
				}
				TreePath path = _simulationTree.getPathForLocation(e.getX(), e.getY());
				if (path != null && path.getLastPathComponent() instanceof DefaultCheckBoxNode)
				{
					DefaultCheckBoxNode node = (DefaultCheckBoxNode) path.getLastPathComponent();
					if (node.isEnabled())
					{
						node.setSelected(!node.isSelected());
						_treeModel.nodeChanged(node);
					}
				}
			}
		});
	}

	/** Fills the tree with the computables of the given class; subclasses supply them. */
	protected void fillForm(Class classToShow)
	{
	}

	/** Shows a popup menu at the point; by default one that selects all. */
	protected void buildPopupMenu(Point mousePoint)
	{
		javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
		javax.swing.JMenuItem item = new javax.swing.JMenuItem("Select All");
		item.addActionListener(_selectAllAction);
		popup.add(item);
		popup.show(_simulationTree, mousePoint.x, mousePoint.y);
	}

	public DefaultCheckBoxNode createTreeItem(Computable computable)
	{
		return new DefaultCheckBoxNode(computable, _simulationTree);
	}

	public void expandAll()
	{
		for (int i = 0; i < _simulationTree.getRowCount(); i++)
		{
			_simulationTree.expandRow(i);
		}
	}

	public void selectAllTreeNodes()
	{
		setAll(true);
	}

	public void deselectAllTreeNodes()
	{
		setAll(false);
	}

	private void setAll(boolean selected)
	{
		for (int i = 0; i < _root.getChildCount(); i++)
		{
			if (_root.getChildAt(i) instanceof DefaultCheckBoxNode)
			{
				DefaultCheckBoxNode node = (DefaultCheckBoxNode) _root.getChildAt(i);
				if (node.isEnabled() || !selected)
				{
					node.setSelected(selected);
				}
			}
		}
		_treeModel.nodeStructureChanged(_root);
		expandAll();
	}

	/** The computables whose nodes are checked and enabled, in tree order. */
	public List<Computable> getCheckedSims()
	{
		List<Computable> list = new ArrayList<>();
		java.util.Enumeration<?> e = _root.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object node = e.nextElement();
			if (node instanceof DefaultCheckBoxNode)
			{
				DefaultCheckBoxNode cb = (DefaultCheckBoxNode) node;
				if (cb.isSelected() && cb.isEnabled() && cb.getUserObject() instanceof Computable)
				{
					list.add((Computable) cb.getUserObject());
				}
			}
		}
		return list;
	}

	/** Runs each checked computable in its own progress window. */
	protected void computeAction()
	{
		// the checked items compute one after another, each in its own window: a model plug-in
		// keeps the alternative it computes as its own, so two runs at once could swap theirs
		List<Computable> checked = getCheckedSims();
		new Thread(() -> {
			for (Computable computable : checked)
			{
				Thread[] compute = new Thread[1];
				ComputeProgressDialog[] dlg = new ComputeProgressDialog[1];
				try
				{
					SwingUtilities.invokeAndWait(() -> {
						dlg[0] = new ComputeProgressDialog(this, computable);
						dlg[0].setVisible(true);
						compute[0] = dlg[0].startCompute();
					});
					compute[0].join();
					if (dlg[0].wasComputeSuccessful() && shouldCloseCompletedComputeWindows())
					{
						SwingUtilities.invokeLater(dlg[0]::dispose);
					}
				}
				catch (InterruptedException | java.lang.reflect.InvocationTargetException e)
				{
					return;
				}
			}
		}, "Compute Manager").start();
	}

	/** Whether a window whose compute completed closes by itself; the application's manager says. */
	public boolean shouldCloseCompletedComputeWindows()
	{
		return false;
	}

	public void closeWindow()
	{
		setVisible(false);
		dispose();
	}

	/** Draws each check box node as a check box with its name. */
	private static final class CheckRenderer implements TreeCellRenderer
	{
		private final TreeCellRenderer _default;
		private final JCheckBox _check = new JCheckBox();

		CheckRenderer(TreeCellRenderer defaultRenderer)
		{
			_default = defaultRenderer;
			_check.setOpaque(false);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			if (value instanceof DefaultCheckBoxNode)
			{
				DefaultCheckBoxNode node = (DefaultCheckBoxNode) value;
				_check.setText(String.valueOf(node.getUserObject()));
				_check.setSelected(node.isSelected());
				_check.setEnabled(node.isEnabled());
				return _check;
			}
			return _default.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}
}
