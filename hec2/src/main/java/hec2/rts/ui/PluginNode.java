/*
 * Project-tree node for one RtsPlugin that lists the plugin's model alternatives as content nodes
 * and offers a context menu to create (creatable plugins), import (importable plugins) or view the
 * plugin's log file when one is set. Construction registers a static project listener and starts
 * loading model alternatives; projectClosedAction clears the children and unregisters that
 * listener. Content nodes come from ModelAltNodeFactory, whose default node class is set once when
 * this class is initialized. Loading starts again from getContentNodes, updateNode and
 * reloadModelAlternativesOf.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.I18nLookup;
import com.rma.editors.TextEditorDialog;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.ClickableNode;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.ToolTipNode;

import hec.io.Identifier;

import hec2.model.ProgramOrderItem;
import hec2.plugin.CreatablePlugin;
import hec2.plugin.nodes.ModelAltNodeFactory;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;
import client.RtsI18n;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.actions.PluginImportAction;
import hec2.rts.plugin.ui.ModelAltContentNodeImpl;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class PluginNode extends DefaultMutableTreeNode implements IconNode, HasContentNode, ClickableNode, PopupMenuTreeNode, ToolTipNode
{
	private Icon _icon;
	private RtsPlugin _plugin;
	private JPopupMenu _popup;
	private JMenuItem _newMenu;
	private ProjectListener _projectListener;
	private Color _backgroundColor;

	/**
	 * Runs once when the class is initialized, before any PluginNode exists, so the factory builds
	 * ModelAltContentNodeImpl nodes by default.
	 */
	static
	{
		ModelAltNodeFactory.setDefaultNodeClass(ModelAltContentNodeImpl.class);
	}

	public PluginNode(RtsPlugin plugin)
	{
		super(plugin.getName());
		_plugin = plugin;
		// The icon and the tooltip both come from the program order item; without one the icon
		// stays null.
		ProgramOrderItem poi = _plugin.getProgramOrderItem();
		if (poi != null)
			_icon = poi.getIcon();
		_projectListener = new PluginNodeProjectListener(this);
		// The listener stays in the project's static list until projectClosedAction removes it.
		Project.addStaticProjectListener(_projectListener);
		loadModelAlternatives();
	}

	protected void projectClosedAction()
	{
		// Children are dropped and the project tree is notified so the empty node is redrawn
		// before the listener is unregistered.
		this.removeAllChildren();
		Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(this);
		Project.removeStaticProjectListener(_projectListener);
	}

	private void loadModelAlternatives()
	{
		if (_plugin == null)
			return;
		new ModelAltLoadWorker(this).execute();
	}

	@Override
	public Icon getIcon()
	{
		return _icon;
	}

	@Override
	public List<ContentTreeNode> getContentNodes()
	{
		// Triggers a reload of this node's alternatives; the returned list is built separately
		// from the plugin's alternatives as fetched with a null argument.
		loadModelAlternatives();
		// The cursor is reset in finally, so an exception from the plugin or the factory still
		// restores it.
		Browser.getBrowserFrame().setWaitCursor();
		try
		{
			List nodes = new ArrayList();
			List alts = _plugin.getModelAlternatives(null);
			if (alts != null)
			{
				for (int i = 0; i < alts.size(); i++)
				{
					ModelAltContentNode node = ModelAltNodeFactory.getModelAltContentNode((ModelAlternative)alts.get(i));
					// Every content node shows this plugin's icon, which is null when the plugin
					// has no program order item.
					node.setIcon(_icon);
					nodes.add(node);
					
				}
			}
			return nodes;
		}
		finally
		{
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}

	@Override
	public boolean shouldExpandContentTree()
	{
		return false;
	}
	@Override
	public void doubleClicked()
	{
		
	}
	@Override
	public void singleClicked()
	{
		return;
		
	}
	@Override
	public void displayPopupMenu(JTree tree, MouseEvent ev)
	{
		// A new menu is built on every popup request, so its items follow the plugin's current
		// capabilities; when none apply, an empty popup is still shown.
		_popup = new JPopupMenu();
		if (_plugin instanceof CreatablePlugin)
		{
			_newMenu = I18nLookup.getI18n("NewObject.Menu").createMenuItem();
			_newMenu.addActionListener(new NewModelAltListener(this));
			_popup.add(_newMenu);
		}
		if (_plugin.canImport())
		{
			PluginImportAction importAction = new PluginImportAction(_plugin);
			importAction.setEnabled(true);
			// "Name" is the value of Action.NAME, so this sets the menu text to the localized
			// import label.
			importAction.putValue("Name", I18nLookup.getI18n("BrowserFrame.ImportMenu").getText());
			_popup.add(importAction);
		}
		String logFile = _plugin.getLogfile();
		if (logFile != null && !logFile.isEmpty())
		{
			JMenuItem item = RtsI18n.getI18n("MenuItem.ViewLog").createMenuItem();
			item.setActionCommand("viewlogfile");
			item.addActionListener(new ViewLogFileListener(this));
			_popup.add(item);
		}
		if (_popup != null)
		{
			_popup.show(tree, ev.getX(), ev.getY());
		}
	}
	protected void viewLogFileAction()
	{
		// The log path is read again at click time, so a path that is now null or empty opens
		// nothing.
		String logFile = _plugin.getLogfile();
		if (logFile != null && !logFile.isEmpty())
		{
			RmaFile f = FileManagerImpl.getFileManager().getFile(logFile);
			Identifier id = new Identifier(logFile);
			id.setFile(f);
			// Shows the log in a text editor dialog owned by the browser frame, sized 700 by 600
			// and placed relative to that parent.
			TextEditorDialog td = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
			td.setSize(700,600);
			td.setLocationRelativeTo(td.getParent());
			td.setVisible(true);
		}
	}
	protected void newModelAltAction()
	{
		if (_plugin instanceof CreatablePlugin)
		{
			ModelAlternative alt = ((CreatablePlugin)_plugin).createModelAlt();
			if (alt != null)
			{
			}
		}
	}
	public RtsPlugin getPlugin()
	{
		return _plugin;
	}
	@Override
	public String getToolTipText(MouseEvent ev)
	{
		ProgramOrderItem poi = _plugin.getProgramOrderItem();
		return poi != null ? poi.getDescription() : null;
	}
	
	public void setBackground(Color c)
	{
		_backgroundColor = c;
	}
	public Color getBackground()
	{
		return _backgroundColor;
	}

	/**
	 * Reloads the plugin's model alternatives and redraws this node, e.g. after an import.
	 */
	public void updateNode()
	{
		loadModelAlternatives();
	}

	/**
	 * Static entry point that lets other classes in the package trigger a node's private reload.
	 */
	static void reloadModelAlternativesOf(PluginNode node)
	{
		node.loadModelAlternatives();
	}
}
