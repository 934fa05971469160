/*
 * Swing tree whose root's direct children are forecast run nodes, with model alternative nodes
 * below them; most queries simply delegate to that root. Selection changes go from an installed
 * selection listener into treePathChanged, which resolves the selected run and notifies
 * ForecastRunChangeListeners only when that run differs from the last one seen. Active-run
 * listeners live in JTree's inherited listener list and are notified only when activeRunChanged is
 * called from outside. _root must follow the model's root, so setModel updates it along with the
 * model.
 */
package hec2.rts.ui;

import hec.event.ActiveRunChangeListener;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.tree.ForecastRunTreeNode;
import hec2.rts.ui.tree.ForecastTreeNode;
import hec2.rts.ui.tree.ModelAlternativeTreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ForecastTree extends JTree
{
	/**
	 * Created on the first active-run notification and reused for every later one; its source is
	 * this tree.
	 */
	private ChangeEvent _changeEvent;
	private ForecastTreeNode _root;
	/**
	 * Run resolved at the last selection change, compared by identity so listeners hear only real
	 * switches, including a switch to null when the selection leaves every run.
	 */
	private ForecastRun _prevSelectedRun;
	private List<ForecastRunChangeListener> _forecastRunListeners = new ArrayList<ForecastRunChangeListener>();
	
	public ForecastTree(ForecastTreeNode root)
	{
		super(root);
		_root = root;
		installSelectionListener();
	}
	
	private void installSelectionListener()
	{
		addTreeSelectionListener(new ForecastTreeSelectionListener2(this));
	}

	/**
	 * Selecting a model alternative under the same run as before resolves to the same run, so
	 * nothing fires; clearing the selection makes r null and fires once with null.
	 */
	protected void treePathChanged(TreeSelectionEvent e)
	{
		ForecastRun r = getSelectedForecastRun();
		if (r != _prevSelectedRun)
			fireForecastRunChanged(r);
		_prevSelectedRun = r;
	}

	@Override
	public void setModel(TreeModel newModel)
	{
		// The cast requires the new model's root to be a ForecastTreeNode; _root is set first so
		// the delegating getters use the new root.
		_root = (ForecastTreeNode)newModel.getRoot();
		super.setModel(newModel);
	}
	public ForecastRun getActiveRun()
	{
		return _root.getActiveRun();
	}
	public void activeRunChanged()
	{
		fireActiveRunChanged();
	}
	public void addActiveRunChangeListener(ActiveRunChangeListener l)
	{
		// Kept in JTree's inherited EventListenerList, apart from the forecast run listeners in
		// _forecastRunListeners.
		listenerList.add(ActiveRunChangeListener.class, l);
	}
	public void removeActiveRunChangeListener(ActiveRunChangeListener l)
	{
		listenerList.remove(ActiveRunChangeListener.class, l);
	}
	protected void fireActiveRunChanged()
	{
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores class and listener in pairs, so stepping by two from the end
		// visits each listener, newest registration first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ActiveRunChangeListener.class)
			{
				//Create the change event only once.
				if (_changeEvent == null)
					_changeEvent = new ChangeEvent(this);
				((ActiveRunChangeListener) listeners[i + 1]).activeRunChanged(
					_changeEvent);
			}
		}
	}
	public List<ForecastRun> getForecastRuns()
	{
		return _root.getForecastRuns();
	}
	public List<ForecastRun> getCheckedForecastRuns()
	{
		return _root.getCheckedForecastRuns();
	}
	public List<ModelAlternative> getCheckedModelAlternatives(String model)
	{
		return _root.getCheckedModelAlternatives(model);
	}
	public void setActiveRun(ForecastRun run)
	{
		// Only the root's direct children are searched, each assumed to be a ForecastRunTreeNode
		// and matched by identity; a run not found changes nothing.
		int count = _root.getChildCount();
		for (int i = 0; i < count; i++)
		{
			ForecastRunTreeNode frtn = (ForecastRunTreeNode)_root.getChildAt(i);
			if (frtn.getForecastRun() == run)
			{
				frtn.setActive(true);
				return;
			}
		}
	}
	@Override
	public int getRowHeight()
	{
		// Adds five pixels of padding; a super value of 0 (variable row height) gives 5, which is
		// raised to 21, the same as a super value of 16.
		int rowHeight = super.getRowHeight() + 5;
		if (rowHeight <= 5)
		{
			rowHeight += 16;
		}
		return rowHeight;
	}
	public void expandAll(boolean expand)
	{
		TreeNode root = (TreeNode)getModel().getRoot();

		// Traverse tree from root
		expandAll(new TreePath(root), expand);
	}
	public void expandAll(TreePath parent, boolean expand)
	{
		// Traverse children
		TreeNode node = (TreeNode)parent.getLastPathComponent();

		// The root (level 0) recurses into its children, but nodes at level 1 or deeper do not
		// recurse, so only the root and its direct children are expanded or collapsed; nodes must
		// be DefaultMutableTreeNodes for the cast.
		if (node.getChildCount() >= 0 && ((DefaultMutableTreeNode)node).getLevel() < 1)
		{
			for (Enumeration e = node.children(); e.hasMoreElements();)
			{
				TreeNode n = (TreeNode)e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand)
		{
			expandPath(parent);
		}
		else
		{
			collapsePath(parent);
		}
	}

	public ForecastRunTreeNode getNodeForRun(ForecastRun run)
	{
		return _root.getNodeForRun(run);
	}
	/**
	 * Checked means the node's own isSelected flag, not the JTree selection; null or unknown runs
	 * count as unchecked.
	 */
	public boolean isForecastRunChecked(ForecastRun run)
	{
		if (run == null)
			return false;
		ForecastRunTreeNode node = getNodeForRun(run);
		if (node == null)
			return false;
		return node.isSelected();
	}
	/**
	 * Set the selection to the passed run, if it's found in the tree
	 * @param run the run to select
	 */
	public void setSelectedForecastRun(ForecastRun run)
	{
		ForecastRunTreeNode node = getNodeForRun(run);
		if (node != null)
		{
			TreeNode[] path = node.getPath();
			// Changing the selection path fires the installed selection listener, which may notify
			// forecast run listeners.
			this.setSelectionPath(new TreePath(path));
		}
	}
	public void addForecastRunListener(ForecastRunChangeListener l)
	{
		if (l == null)
			return;
		// Duplicates are not rejected, so a listener added twice is notified twice.
		_forecastRunListeners.add(l);
	}
	public void removeForecastRunListener(ForecastRunChangeListener l)
	{
		_forecastRunListeners.remove(l);
	}
	private void fireForecastRunChanged(ForecastRun newRun)
	{
		// Walking from the end notifies the newest listener first, and a listener that removes
		// itself during its call does not shift those still to be notified.
		for (int i = _forecastRunListeners.size() - 1; i >= 0; i--)
			_forecastRunListeners.get(i).forecastRunChanged(newRun);
	}
	/**
	 * Gets the currently selected run from the tree.  Checks the selected run node, then
	 * the parent run of a selected model alternative node.
	 * @return the selected forecast run or null if nothing found.
	 */
	public ForecastRun getSelectedForecastRun()
	{
		ForecastRunTreeNode frtn = getSelectedForecastRunTreeNode();
		if (frtn != null)
			return frtn.getForecastRun();
		
		TreeNode sn = getSelectedTreeNode();
		if (sn instanceof ModelAlternativeTreeNode)
		{
			TreeNode p = ((ModelAlternativeTreeNode)sn).getParent();
			if (p instanceof ForecastRunTreeNode)
				return ((ForecastRunTreeNode)p).getForecastRun();
		}
		return null;
	}
	public ForecastRunTreeNode getSelectedForecastRunTreeNode()
	{
		TreeNode selected = getSelectedTreeNode();
		if (selected instanceof ForecastRunTreeNode)
			return (ForecastRunTreeNode)selected;
		else
			return null;
	}
	/**
	 * Gets the jtree's current selection.
	 * @return the last node of the selection path, or null if there is none
	 */
	public TreeNode getSelectedTreeNode()
	{
		TreePath path = getSelectionPath(); 
		if (path == null)
			return null;
		Object o = path.getLastPathComponent();
		if (o instanceof TreeNode)
			return (TreeNode)o;
		return null;
	}

	public List<ModelAlternativeTreeNode> getModelAltNodesForPlugin(String pluginName)
	{
	    return _root.getModelAltNodesForPlugin(pluginName);
	}
}
