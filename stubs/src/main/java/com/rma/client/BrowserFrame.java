// Stand-in for the host framework's main window: a frame with a tabbed pane of module tabs (the
// project tab among them), a desktop of map windows, a message area, menus and toolbars.
//
// The constructor calls the build hooks that subclasses override, in this order: createDesktop,
// buildApplicationActions, buildTabbedPane (createBrowserTabbedPane, createProjectTab), the menus,
// buildApplicationToolbar, addOptionsPageFactories.
//
// Menus are read from the class path resource getMenuBarConfigFilename() names, else from the
// application's getAppConfigFileName(); without one a plain File/Edit/View/Tools/Help bar is made.
// The resource is XML:
//   <AppConfig><MenuBar>
//     <Menu name="File" label="File" mnemonic="F" tab="Forecast">   (tab: shown only with that tab)
//       <Item action="newProjectAction" label="New..." accelerator="control N"/>
//       <Menu name="import" label="Import"> ... </Menu>
//       <SystemMenu name="AppLauncher"/>                           (getSystemSubmenu(name))
//       <Separator/>
//     </Menu>
//   </MenuBar></AppConfig>
//   <NewProjectFactory class="..."/>   (registered under the project label; makes the projects)
//   <SaveAsCommand class="..."/>       (the save-as command class)
//   <ManagerNode manager="..." class="..."/>  (the project tree node class for managers of a class)
// An item's action is the registered action of that id; if none exists and this window has a
// public no-argument method of that name, an action of the BrowserActionFactory's class that
// calls the method is made.
package com.rma.client;

import com.rma.commands.CommandManager;
import com.rma.event.ProjectOpenVetoException;
import com.rma.event.ProjectVetoException;
import com.rma.event.VetoableProjectEvent;
import com.rma.factories.BrowserActionFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.ProjectPropertiesPageFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.map.event.MapWindowActivatedListener;
import com.rma.map.i;
import com.rma.message.Message;
import com.rma.message.MessageTaker;
import com.rma.message.MessagesView;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.BrowserJTabbedPane;
import com.rma.ui.ContentTree;
import com.rma.ui.ProjectPaneAction;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;

import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rma.swing.RmaJFrame;

public class BrowserFrame extends RmaJFrame implements hec.map.appInterface.MapApplicationFrame, MessageTaker
{
	/** Unit system the data displays use. */
	public static int _unitSystem = Project.UNITS_ENGLISH;

	private static final String RECENT_NODE = "RecentProjects";
	private static final int MAX_RECENT = 8;

	/** Top menus by name (the menu's component name). */
	protected Map<String, JMenu> _topMenus = new LinkedHashMap<>();
	private final Map<String, List<JMenuItem>> _projectTabMenus = new HashMap<>();
	private final Map<String, JMenu> _systemSubmenus = new HashMap<>();
	private final List<ToolBarGroup> _toolBarGroups = new ArrayList<>();
	private final List<MapWindowActivatedListener> _mapWindowListeners = new ArrayList<>();

	private Project _project;
	private BrowserDesktop _desktop;
	private BrowserJTabbedPane _tabbedPane;
	private ProjectTab _projectTab;
	private final JPanel _toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2))
	{
		/** As tall as the rows the groups wrap into at the present width, so no group is hidden. */
		@Override
		public Dimension getPreferredSize()
		{
			Dimension size = super.getPreferredSize();
			Insets insets = getInsets();
			int maxWidth = getWidth() - insets.left - insets.right - 4;
			if (maxWidth <= 0)
			{
				return size;
			}
			int x = 0;
			int y = 0;
			int rowHeight = 0;
			for (Component c : getComponents())
			{
				if (!c.isVisible())
				{
					continue;
				}
				Dimension d = c.getPreferredSize();
				if (x > 0 && x + d.width > maxWidth)
				{
					y += rowHeight + 2;
					x = 0;
					rowHeight = 0;
				}
				x += (x > 0 ? 2 : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			return new Dimension(size.width, insets.top + insets.bottom + 4 + y + rowHeight);
		}
	};
	private final MessagesView _messagesView = new MessagesView();
	private final JProgressBar _progressBar = new JProgressBar(0, 100);
	private final JMenuBar _menuBar = new JMenuBar();
	private JFileChooser _fileChooser;
	private String _defaultTitle = "";
	private boolean _loadingState;
	private MapSchematic _activeMap;
	private ToolBarGroup _standardToolBarGroup;
	private ToolBarGroup _clipboardToolBarGroup;
	private JMenu _restoreLayoutMenu;

	/** Script editor and scripts window, made by the application on first use. */
	protected com.rma.script.ScriptEditor _scriptEditor;
	protected com.rma.script.ScriptsWindow _scriptWindow;

	protected BrowserAction _newAction;
	protected BrowserAction _openAction;
	protected BrowserAction _saveAction;
	protected BrowserAction _saveAsAction;
	protected BrowserAction _closeAction;
	protected BrowserAction _propertiesAction;
	protected BrowserAction _optionsAction;
	protected BrowserAction _addMapAction;
	protected BrowserAction _exitAction;
	protected BrowserAction _cutAction;
	protected BrowserAction _copyAction;
	protected BrowserAction _pasteAction;

	public BrowserFrame()
	{
		super();
		Browser.setBrowserFrame(this);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				exitBrowserAction();
			}
		});
		_desktop = createDesktop();
		buildApplicationActions();
		buildTabbedPane();
		buildMenus();
		buildApplicationToolbar();
		addOptionsPageFactories();
		layoutFrame();
		_project = Project.getNoProject();
		setTitle(_defaultTitle);
		setSize(1200, 850);
		getPreferences().setWindowSizeLocation(this, "BrowserFrame");
	}

	private void layoutFrame()
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_toolBar, BorderLayout.NORTH);
		_toolBar.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			@Override
			public void componentResized(java.awt.event.ComponentEvent e)
			{
				_toolBar.revalidate();
			}
		});
		boolean right = "right".equalsIgnoreCase(ClientConfig.getString("BrowserFrame.ProjectPanelLocation", "left"));
		JSplitPane work = right
			? new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _desktop, _tabbedPane)
			: new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _tabbedPane, _desktop);
		work.setResizeWeight(right ? 0.6 : 0.4);
		work.setDividerLocation(right ? 700 : 560);
		JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, work, _messagesView);
		main.setResizeWeight(0.85);
		main.setDividerLocation(620);
		getContentPane().add(main, BorderLayout.CENTER);
		JPanel status = new JPanel(new BorderLayout());
		_progressBar.setStringPainted(false);
		_progressBar.setVisible(false);
		status.add(_progressBar, BorderLayout.EAST);
		getContentPane().add(status, BorderLayout.SOUTH);
		setJMenuBar(_menuBar);
	}

	// ---- build hooks

	protected BrowserDesktop createDesktop()
	{
		return new BrowserDesktop();
	}

	protected void buildApplicationActions()
	{
		_newAction = new BrowserAction("New " + projectLabel() + "...", this, "newProjectAction");
		_openAction = createOpenProjectAction();
		_saveAction = new BrowserAction("Save " + projectLabel(), this, "saveProjectAction");
		_saveAction.setNeedsProject(true);
		_saveAsAction = new BrowserAction("Save " + projectLabel() + " As...", this, "saveProjectAsAction");
		_saveAsAction.setNeedsProject(true);
		_closeAction = new BrowserAction("Close " + projectLabel(), this, "closeProjectAction");
		_closeAction.setNeedsProject(true);
		_propertiesAction = new BrowserAction(projectLabel() + " Properties...", this, "projectPropertiesAction");
		_propertiesAction.setNeedsProject(true);
		_optionsAction = new BrowserAction("Options...", this, "optionsAction");
		_addMapAction = new BrowserAction("Add Maps...", this, "addMapAction");
		_addMapAction.setNeedsProject(true);
		_exitAction = new BrowserAction("Exit", this, "exitBrowserAction");
		_cutAction = new BrowserAction("Cut", this, "cutAction");
		_copyAction = new BrowserAction("Copy", this, "copyAction");
		_pasteAction = new BrowserAction("Paste", this, "pasteAction");
		BrowserI18n.getI18n("BrowserFrame.CutMenu").configureAction(_cutAction);
		BrowserI18n.getI18n("BrowserFrame.CopyMenu").configureAction(_copyAction);
		BrowserI18n.getI18n("BrowserFrame.PasteMenu").configureAction(_pasteAction);
	}

	/** The open action of the File menu. */
	protected BrowserAction createOpenProjectAction()
	{
		return new BrowserAction("Open " + projectLabel() + "...", this, "openProjectAction");
	}

	protected BrowserJTabbedPane createBrowserTabbedPane()
	{
		return new BrowserJTabbedPane();
	}

	protected ProjectTab createProjectTab()
	{
		return new ProjectTab();
	}

	/** Makes the tabbed pane with the project tab at index 0. */
	protected void buildTabbedPane()
	{
		_tabbedPane = createBrowserTabbedPane();
		String placement = ClientConfig.getString("ProjectPanel.TabPlacement", "top");
		_tabbedPane.setTabPlacement("left".equalsIgnoreCase(placement) ? JTabbedPane.LEFT
			: "bottom".equalsIgnoreCase(placement) ? JTabbedPane.BOTTOM
			: "right".equalsIgnoreCase(placement) ? JTabbedPane.RIGHT : JTabbedPane.TOP);
		_projectTab = createProjectTab();
		_tabbedPane.addTab(projectLabel(), _projectTab);
		// Menu switching has its own listener, so it works when a subclass's tabSelectedAction
		// replaces this one; subclasses that want tabSelectedAction on a change add their listener.
		_tabbedPane.addChangeListener(e -> showMenusOfSelectedTab());
	}

	protected void buildApplicationToolbar()
	{
		_standardToolBarGroup = new ToolBarGroup("Standard");
		_standardToolBarGroup.add(_newAction);
		_standardToolBarGroup.add(_openAction);
		_standardToolBarGroup.add(_saveAction);
		addToolBarGroup(_standardToolBarGroup);
		_clipboardToolBarGroup = new ToolBarGroup("Clipboard");
		_clipboardToolBarGroup.add(_cutAction);
		_clipboardToolBarGroup.add(_copyAction);
		_clipboardToolBarGroup.add(_pasteAction);
		addToolBarGroup(_clipboardToolBarGroup);
	}

	protected void addOptionsPageFactories()
	{
	}

	/** Tab for data analysis; none here. */
	protected JComponent createAnalysisTab()
	{
		return null;
	}

	/** Class path resource of a menu bar configuration (null: the application's configuration). */
	public String getMenuBarConfigFilename()
	{
		return null;
	}

	// ---- menus

	private void buildMenus()
	{
		String config = getMenuBarConfigFilename();
		if (config == null && Browser.getBrowser() != null)
		{
			config = Browser.getBrowser().getAppConfigFileName();
		}
		Element root = config == null ? null : readConfig(config);
		if (root != null)
		{
			registerFactories(root);
		}
		Element menuBar = root == null ? null : "MenuBar".equals(root.getName()) ? root : root.getChild("MenuBar");
		if (menuBar == null)
		{
			buildDefaultMenus();
		}
		else
		{
			for (Object o : menuBar.getChildren("Menu"))
			{
				Element e = (Element) o;
				JMenu menu = buildMenu(e);
				_topMenus.put(menu.getName(), menu);
				String tab = e.getAttributeValue("tab");
				if (tab != null)
				{
					_projectTabMenus.computeIfAbsent(tab, k -> new ArrayList<>()).add(menu);
				}
			}
		}
		BrowserAction.projectChanged(false);
	}

	/**
	 * Puts the top menus (as subclasses left them) into the menu bar when the window is first shown
	 * (a build hook may have made the window displayable before the menus were read).
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && _menuBar.getMenuCount() == 0)
		{
			for (JMenu m : _topMenus.values())
			{
				_menuBar.add(m);
			}
			showMenusOfSelectedTab();
		}
		super.setVisible(visible);
	}

	private void registerFactories(Element root)
	{
		for (Object o : root.getChildren("NewProjectFactory"))
		{
			Object f = newInstance(((Element) o).getAttributeValue("class"));
			if (f instanceof com.rma.factories.NewObjectFactory)
			{
				NewObjectFactoryList.addFactory(projectLabel(), (com.rma.factories.NewObjectFactory) f);
			}
		}
		for (Object o : root.getChildren("ManagerNode"))
		{
			com.rma.ui.AbstractContainerNode.setManagerNodeClass(((Element) o).getAttributeValue("manager"), ((Element) o).getAttributeValue("class"));
		}
		for (Object o : root.getChildren("SaveAsCommand"))
		{
			try
			{
				com.rma.commands.SaveAsProjectCommand.setCommandClass(
					Class.forName(((Element) o).getAttributeValue("class")).asSubclass(com.rma.commands.SaveAsProjectCommand.class));
			}
			catch (ClassNotFoundException | RuntimeException e)
			{
				System.out.println("BrowserFrame: no save-as command " + ((Element) o).getAttributeValue("class"));
			}
		}
	}

	private static Object newInstance(String className)
	{
		try
		{
			return Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError e)
		{
			System.out.println("BrowserFrame: can't create " + className + ": " + e);
			return null;
		}
	}

	private Element readConfig(String resource)
	{
		InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
		if (in == null && Browser.getBrowser() != null)
		{
			in = Browser.getBrowser().getClass().getClassLoader().getResourceAsStream(resource);
		}
		if (in == null)
		{
			return null;
		}
		try (InputStream stream = in)
		{
			return new SAXBuilder().build(stream).getRootElement();
		}
		catch (JDOMException | IOException e)
		{
			System.out.println("BrowserFrame: can't read menu configuration " + resource + ": " + e);
			return null;
		}
	}

	private JMenu buildMenu(Element e)
	{
		String name = e.getAttributeValue("name");
		String label = e.getAttributeValue("label", name);
		JMenu menu = new JMenu(label);
		menu.setName(name != null ? name : label);
		String mnemonic = e.getAttributeValue("mnemonic");
		if (mnemonic != null && !mnemonic.isEmpty())
		{
			menu.setMnemonic(mnemonic.charAt(0));
		}
		javax.swing.ButtonGroup radios = new javax.swing.ButtonGroup();
		for (Object o : e.getChildren())
		{
			Element c = (Element) o;
			switch (c.getName())
			{
				case "Menu":
					menu.add(buildMenu(c));
					break;
				case "Separator":
					menu.addSeparator();
					break;
				case "SystemMenu":
					JMenu sys = getSystemSubmenu(c.getAttributeValue("name"));
					if (sys != null)
					{
						if (c.getAttributeValue("label") != null)
						{
							sys.setText(c.getAttributeValue("label"));
						}
						menu.add(sys);
					}
					break;
				case "Item":
					// the radio items of a menu are one choice
					JMenuItem item = menu.add(buildItem(c));
					if (item instanceof javax.swing.JRadioButtonMenuItem)
					{
						radios.add(item);
					}
					break;
				default:
					break;
			}
		}
		return menu;
	}

	private JMenuItem buildItem(Element c)
	{
		String id = c.getAttributeValue("action");
		String label = c.getAttributeValue("label");
		Action action = getAction(id);
		if (action == null && id != null && hasActionMethod(id))
		{
			action = BrowserActionFactory.createAction(label != null ? label : id, null, this, id);
			if ("true".equalsIgnoreCase(c.getAttributeValue("needsProject")) && action instanceof BrowserAction)
			{
				((BrowserAction) action).setNeedsProject(true);
			}
		}
		JMenuItem item;
		if ("true".equalsIgnoreCase(c.getAttributeValue("radio")))
		{
			item = new javax.swing.JRadioButtonMenuItem(action);
		}
		else if ("true".equalsIgnoreCase(c.getAttributeValue("check")))
		{
			item = new javax.swing.JCheckBoxMenuItem(action);
		}
		else
		{
			item = new JMenuItem(action);
		}
		if (action == null)
		{
			item.setText(label != null ? label : String.valueOf(id));
			item.setEnabled(false);
		}
		else if (label != null)
		{
			item.setText(label);
		}
		String accel = c.getAttributeValue("accelerator");
		if (accel != null)
		{
			item.setAccelerator(KeyStroke.getKeyStroke(accel));
		}
		item.setName(id);
		return item;
	}

	private boolean hasActionMethod(String name)
	{
		try
		{
			getClass().getMethod(name);
			return true;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	private void buildDefaultMenus()
	{
		JMenu file = new JMenu("File");
		file.setName("File");
		file.add(_newAction);
		file.add(_openAction);
		file.add(_saveAction);
		file.add(_saveAsAction);
		file.add(_closeAction);
		file.addSeparator();
		file.add(_propertiesAction);
		file.addSeparator();
		file.add(_exitAction);
		_topMenus.put("File", file);
		JMenu edit = new JMenu("Edit");
		edit.setName("Edit");
		edit.add(_cutAction);
		edit.add(_copyAction);
		edit.add(_pasteAction);
		_topMenus.put("Edit", edit);
		JMenu view = new JMenu("View");
		view.setName("View");
		view.add(_addMapAction);
		_topMenus.put("View", view);
		JMenu tools = new JMenu("Tools");
		tools.setName("Tools");
		tools.add(_optionsAction);
		_topMenus.put("Tools", tools);
		JMenu help = new JMenu("Help");
		help.setName("Help");
		_topMenus.put("Help", help);
	}

	public JMenu getTopMenu(String name)
	{
		return _topMenus.get(name);
	}

	public JMenu getEditMenu()
	{
		return getTopMenu("Edit");
	}

	public JMenu getViewTabsMenu()
	{
		return getSystemSubmenu("ViewTabs");
	}

	/** Submenu the framework keeps under a name (made empty on first request). */
	public JMenu getSystemSubmenu(String name)
	{
		return _systemSubmenus.computeIfAbsent(name, n ->
		{
			JMenu m = new JMenu(n);
			m.setName(n);
			return m;
		});
	}

	public JMenu getRestoreLayoutMenu()
	{
		if (_restoreLayoutMenu == null)
		{
			_restoreLayoutMenu = getSystemSubmenu("RestoreLayout");
			_restoreLayoutMenu.setText("Restore Layout");
		}
		return _restoreLayoutMenu;
	}

	/** Lists the detached map windows under Restore Layout, each item putting its map back. */
	public void updateRestoreLayoutMenu()
	{
		JMenu menu = getRestoreLayoutMenu();
		menu.removeAll();
		for (RmaJFrame w : MapWindowImpl.getOpenWindows())
		{
			JMenuItem item = new JMenuItem(w.getTitle());
			item.addActionListener(e -> ((MapWindowImpl) w).reattachAction());
			menu.add(item);
		}
		menu.setEnabled(menu.getItemCount() > 0);
	}

	/** Top menus shown only with a given tab, by tab title. */
	public Map getProjectTabMenus()
	{
		return _projectTabMenus;
	}

	protected void setMenusVisible(String menuLabel, boolean visible)
	{
		List<JMenuItem> menus = _projectTabMenus.get(menuLabel);
		if (menus != null)
		{
			for (JMenuItem m : menus)
			{
				m.setVisible(visible);
			}
		}
	}

	/** The menu item (anywhere in the menu bar) whose action is the given one. */
	public JMenuItem findMenuForAction(Action action)
	{
		if (action == null)
		{
			return null;
		}
		for (JMenu m : _topMenus.values())
		{
			JMenuItem item = findIn(m, action);
			if (item != null)
			{
				return item;
			}
		}
		return null;
	}

	private static JMenuItem findIn(JMenu menu, Action action)
	{
		for (Component c : menu.getMenuComponents())
		{
			if (c instanceof JMenu)
			{
				JMenuItem item = findIn((JMenu) c, action);
				if (item != null)
				{
					return item;
				}
			}
			else if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == action)
			{
				return (JMenuItem) c;
			}
		}
		return null;
	}

	/** The registered action of this id, or null. */
	public BrowserAction getAction(String id)
	{
		return BrowserAction.findAction("", id);
	}

	// ---- toolbars

	/** The area that holds the toolbar groups. */
	public JPanel getToolBar()
	{
		return _toolBar;
	}

	public void addToolBarGroup(ToolBarGroup group)
	{
		if (group != null && !_toolBarGroups.contains(group))
		{
			_toolBarGroups.add(group);
			_toolBar.add(group);
			_toolBar.revalidate();
			_toolBar.repaint();
		}
	}

	public void removeToolBarGroup(ToolBarGroup group)
	{
		if (group != null && _toolBarGroups.remove(group))
		{
			_toolBar.remove(group);
			_toolBar.revalidate();
			_toolBar.repaint();
		}
	}

	public ToolBarGroup getClipboardToolBarGroup()
	{
		return _clipboardToolBarGroup;
	}

	// ---- tabs

	public BrowserJTabbedPane getTabbedPane()
	{
		return _tabbedPane;
	}

	public ProjectTab getProjectTab()
	{
		return _projectTab;
	}

	public ProjectTree getProjectTree()
	{
		return _projectTab == null ? null : _projectTab.getProjectTree();
	}

	public ContentTree getContentTree()
	{
		return _projectTab == null ? null : _projectTab.getContentTree();
	}

	/** The selected tab's component. */
	public JComponent getActiveTab()
	{
		Component c = _tabbedPane == null ? null : _tabbedPane.getSelectedComponent();
		return c instanceof JComponent ? (JComponent) c : null;
	}

	public void setActiveTab(Component tab)
	{
		if (tab != null && _tabbedPane.indexOfComponent(tab) >= 0)
		{
			_tabbedPane.setSelectedComponent(tab);
		}
	}

	/** Called when another tab is selected; shows the menus of the selected tab. */
	protected void tabSelectedAction()
	{
		showMenusOfSelectedTab();
	}

	/** Shows the menus of the selected tab and hides those of the others. */
	private void showMenusOfSelectedTab()
	{
		int index = _tabbedPane.getSelectedIndex();
		String title = index < 0 ? null : _tabbedPane.getTitleAt(index);
		if (title != null && title.endsWith("*"))
		{
			title = title.substring(0, title.length() - 1);
		}
		for (String key : new ArrayList<>(_projectTabMenus.keySet()))
		{
			setMenusVisible(key, key.equals(title));
		}
	}

	/** Tab that lists the maps; this window has none. */
	public JComponent getMapsTab()
	{
		return null;
	}

	/** Class of the objects the compute action computes (none here). */
	protected Class getComputableClass()
	{
		return null;
	}

	public List<ProjectPaneAction> getProjectPaneActions()
	{
		return new ArrayList<>();
	}

	// ---- messages

	public MessagesView getMessagesView()
	{
		return _messagesView;
	}

	public void addMessage(String message)
	{
		addMessage("Messages", message);
	}

	public void addMessage(Message message)
	{
		addMessage("Messages", message);
	}

	public void addMessage(String viewName, String message)
	{
		addMessage(viewName, message, false);
	}

	public void addMessage(String viewName, String message, boolean showView)
	{
		_messagesView.addMessage(viewName, new Message(message), showView);
	}

	public void addMessage(String viewName, Message message)
	{
		_messagesView.addMessage(viewName, message, false);
	}

	public void addMessage(String viewName, Message message, boolean showView)
	{
		_messagesView.addMessage(viewName, message, showView);
	}

	public void setProgress(int percent)
	{
		_progressBar.setValue(percent);
		_progressBar.setVisible(percent > 0 && percent < 100);
	}

	// ---- cursors, files, preferences

	public void setWaitCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setDefaultCursor()
	{
		setCursor(Cursor.getDefaultCursor());
	}

	public BrowserPreferences getPreferences()
	{
		return Browser.getBrowser() != null ? Browser.getBrowser().getPreferences() : new BrowserPreferences(getClass());
	}

	/** The shared file chooser, opened in the directory (the last one when null). */
	public JFileChooser getFileChooser(String directory)
	{
		JFileChooser chooser = getFileChooser();
		chooser.setCurrentDirectory(new File(directory != null ? directory : getLastDirectory()));
		return chooser;
	}

	public JFileChooser getFileChooser()
	{
		if (_fileChooser == null)
		{
			_fileChooser = new JFileChooser(getLastDirectory());
		}
		return _fileChooser;
	}

	public String getLastDirectory()
	{
		return getPreferences().getNode("Directories").get("LastDirectory", System.getProperty("user.dir"));
	}

	public void setLastDirectory(String dir)
	{
		getPreferences().getNode("Directories").put("LastDirectory", dir);
	}

	public int getDisplayUnitSystem()
	{
		return _unitSystem;
	}

	public void setDefaultTitle(String title)
	{
		_defaultTitle = title == null ? "" : title;
		updateTitle();
	}

	private void updateTitle()
	{
		Project p = getCurrentProject();
		setTitle(p == null || p.isNoProject() ? _defaultTitle : _defaultTitle + " - " + p.getName());
	}

	/** Opens a file with the desktop's program for it (a text file in an editor). */
	public boolean openFile(RmaFile file, boolean forEdit)
	{
		if (file == null || !file.exists())
		{
			return false;
		}
		try
		{
			if (Desktop.isDesktopSupported())
			{
				if (forEdit && Desktop.getDesktop().isSupported(Desktop.Action.EDIT))
				{
					Desktop.getDesktop().edit(file);
				}
				else
				{
					Desktop.getDesktop().open(file);
				}
				return true;
			}
		}
		catch (IOException | RuntimeException e)
		{
			addMessage("Can't open " + file.getPath() + ": " + e.getMessage());
		}
		return false;
	}

	// ---- project

	public Project getCurrentProject()
	{
		return _project != null ? _project : Project.getCurrentProject();
	}

	/** Shows the project (null: none) in the window. */
	public void setProject(Project project)
	{
		_project = project == null ? Project.getNoProject() : project;
		updateTitle();
		BrowserAction.projectChanged(!_project.isNoProject());
		if (_tabbedPane != null && _projectTab != null)
		{
			int idx = _tabbedPane.indexOfComponent(_projectTab);
			if (idx >= 0 && _projectTab.getProjectTree() != null)
			{
				_projectTab.getProjectTree().refresh();
			}
		}
	}

	private String projectLabel()
	{
		return Browser.getBrowser() != null ? Browser.getBrowser().getProjectLabel() : "Project";
	}

	private String projectExtension()
	{
		return Browser.getBrowser() != null ? Browser.getBrowser().getProjectFileExtension() : ".prj";
	}

	/** Runs the new-project factory of the application. */
	public void newProjectAction()
	{
		projectFactory().createObject(this);
	}

	/** The registered new-project factory, else a plain one. */
	private NewProjectFactory projectFactory()
	{
		Object factory = NewObjectFactoryList.getFactoryFor(projectLabel());
		return factory instanceof NewProjectFactory ? (NewProjectFactory) factory : new NewProjectFactory();
	}

	/** Lets the user pick a project file and opens it. */
	public void openProjectAction()
	{
		JFileChooser chooser = getFileChooser();
		String ext = projectExtension().startsWith(".") ? projectExtension().substring(1) : projectExtension();
		chooser.setFileFilter(new FileNameExtensionFilter(Browser.getBrowser() == null ? ext : Browser.getBrowser().getProjectFileExtensionDescription(), ext));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			setLastDirectory(chooser.getSelectedFile().getParent());
			projectOpen(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/** Closes the open project and opens the project file at the path. */
	public boolean projectOpen(String path)
	{
		if (!EventQueue.isDispatchThread())
		{
			// a caller off the event thread (a team download reopening its watershed) has it opened there
			boolean[] opened = new boolean[1];
			try
			{
				EventQueue.invokeAndWait(() -> opened[0] = projectOpen(path));
			}
			catch (InterruptedException | InvocationTargetException e)
			{
				addMessage("Open of " + path + " failed: " + e);
			}
			return opened[0];
		}
		if (path == null)
		{
			return false;
		}
		RmaFile file = FileManagerImpl.getFileManager().getFile(path);
		if (file == null || !file.exists())
		{
			JOptionPane.showMessageDialog(this, "Can't find " + path, "Open", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!closeProjectAction())
		{
			return false;
		}
		setWaitCursor();
		try
		{
			Project project = projectFactory().createProject(null, null, file);
			if (project == null)
			{
				project = new Project(file);
			}
			try
			{
				Project.checkProjectEvent(project, VetoableProjectEvent.OPENING);
			}
			catch (ProjectOpenVetoException e)
			{
				addMessage("Open of " + path + " cancelled: " + e.getMessage());
				return false;
			}
			catch (ProjectVetoException e)
			{
				addMessage("Open of " + path + " cancelled: " + e.getMessage());
				return false;
			}
			if (!project.loadProjectFile())
			{
				addMessage("Can't read " + path);
				return false;
			}
			openProject(project);
			addRecentProject(project.getName(), file.getAbsolutePath());
			return true;
		}
		finally
		{
			setDefaultCursor();
		}
	}

	/** Makes the project the current one and shows it. */
	public void openProject(Project project)
	{
		Project.setCurrentProject(project);
		setProject(project);
		loadLayout(project);
	}

	/** The project whose changes the user chose to drop (a save-as asks before it copies): its close asks no more. */
	private Project _droppedProject;

	/** Asks to save a modified project or manager; false if the user cancels. */
	protected boolean askSaveProjectAndManagers(Project project)
	{
		if (project == null || project.isNoProject() || project == _droppedProject || !project.isModified() && !project.hasModifiedManagers())
		{
			return true;
		}
		if (_noFrameDisplayed())
		{
			return project.saveProject();
		}
		int answer = JOptionPane.showConfirmDialog(this, Browser.SaveChangesMessage + project.getName() + Browser.SaveChangesMessage2,
			"Save", JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
		{
			return false;
		}
		if (answer == JOptionPane.NO_OPTION)
		{
			_droppedProject = project;
			return true;
		}
		return saveProjectAction();
	}

	private static boolean _noFrameDisplayed()
	{
		return Browser._noFrameDisplayed;
	}

	/** Saves the open project and the window layout. */
	public boolean saveProjectAction()
	{
		Project project = getCurrentProject();
		if (project == null || project.isNoProject())
		{
			return true;
		}
		setWaitCursor();
		try
		{
			saveLayout(project);
			boolean ok = project.saveProject();
			if (!ok)
			{
				addMessage("Can't save " + project.getProjectFile());
			}
			updateTitle();
			return ok;
		}
		finally
		{
			setDefaultCursor();
		}
	}

	/** Runs the application's save-as factory. */
	public void saveProjectAsAction()
	{
		Project project = getCurrentProject();
		if (project == null || project.isNoProject())
		{
			return;
		}
		new NewObjectDialog(this, new SaveProjectAsFactory(project)).setVisible(true);
	}

	/** Closes the open project (after asking to save it); false if the user cancels. */
	public boolean closeProjectAction()
	{
		Project project = getCurrentProject();
		if (project == null || project.isNoProject())
		{
			return true;
		}
		try
		{
			Project.checkProjectEvent(project, VetoableProjectEvent.CLOSING);
		}
		catch (ProjectVetoException e)
		{
			return false;
		}
		if (!askSaveProjectAndManagers(project))
		{
			return false;
		}
		_tabbedPane.save();
		for (MapSchematic m : getMapSchematicList())
		{
			m.dispose();
		}
		_activeMap = null;
		project.closeProject();
		// null: no project is open (setProject shows the no-project for it).
		setProject(null);
		return true;
	}

	/** Closes the project and ends the application. */
	public void exitBrowserAction()
	{
		if (!closeProjectAction())
		{
			return;
		}
		getPreferences().saveWindowSizeLocation(this, "BrowserFrame");
		dispose();
		if (Browser.getBrowser() != null)
		{
			Browser.getBrowser().exit(0);
		}
		else
		{
			System.exit(0);
		}
	}

	/** Takes the project lock; true when the project may be changed. */
	protected boolean lockProject()
	{
		Project p = getCurrentProject();
		return p != null && !p.isNoProject();
	}

	/** Shows the pages of the project properties dialog. */
	public void projectPropertiesAction()
	{
		showPagesDialog(projectLabel() + " Properties", ProjectPropertiesPageFactory.createPages(new CommandManager()));
	}

	/** Shows the pages of the options dialog. */
	public void optionsAction()
	{
		showPagesDialog("Options", OptionsPageFactory.createPages(new CommandManager()));
	}

	private void showPagesDialog(String title, List<PropertiesPage> pages)
	{
		Project project = getCurrentProject();
		JTabbedPane tabs = new JTabbedPane();
		for (PropertiesPage page : pages)
		{
			page.fillPanel(project);
			tabs.addTab(page.getTabName(), page);
		}
		if (JOptionPane.showConfirmDialog(this, tabs, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
		{
			for (PropertiesPage page : pages)
			{
				page.savePanel(project);
			}
		}
	}

	/** Opens the data viewer on a record file (on the project folder when the file is null). */
	public void dssvueAction(String dssFile)
	{
		hec.dssgui.ListSelection viewer = new hec.dssgui.ListSelection("Data Viewer", 0, false, false);
		viewer.setUnitSystem(getDisplayUnitSystem());
		if (dssFile != null)
		{
			viewer.open(dssFile);
		}
		else if (getCurrentProject().getProjectDirectory() != null)
		{
			viewer.setDirectory(getCurrentProject().getProjectDirectory());
		}
		viewer.setLocationRelativeTo(this);
		viewer.setVisible(true);
	}

	/** Computes the object (a Computable) on a background thread; false if it can't compute. */
	/** Runs the computable on its own thread in a compute progress window; null if it can't compute. */
	public com.rma.editors.ComputeProgressDialog computeRunAction(Object computable)
	{
		if (!(computable instanceof com.rma.model.Computable) || !((com.rma.model.Computable) computable).isComputable())
		{
			return null;
		}
		if (java.awt.GraphicsEnvironment.isHeadless())
		{
			com.rma.model.Computable c = (com.rma.model.Computable) computable;
			new Thread(c::compute, "Compute " + c.getName()).start();
			return null;
		}
		com.rma.editors.ComputeProgressDialog dialog =
				new com.rma.editors.ComputeProgressDialog(this, (com.rma.model.Computable) computable);
		dialog.setVisible(true);
		dialog.startCompute();
		return dialog;
	}

	public void cutAction()
	{
		javax.swing.TransferHandler.getCutAction().actionPerformed(new java.awt.event.ActionEvent(getFocusOwner() == null ? this : getFocusOwner(), 0, "cut"));
	}

	public void copyAction()
	{
		javax.swing.TransferHandler.getCopyAction().actionPerformed(new java.awt.event.ActionEvent(getFocusOwner() == null ? this : getFocusOwner(), 0, "copy"));
	}

	public void pasteAction()
	{
		javax.swing.TransferHandler.getPasteAction().actionPerformed(new java.awt.event.ActionEvent(getFocusOwner() == null ? this : getFocusOwner(), 0, "paste"));
	}

	/** Recently opened projects: list 0 holds the names, list 1 the paths (newest first). */
	public List<List<String>> getRecentlyOpenedProjectsList()
	{
		Preferences node = getPreferences().getNode(RECENT_NODE);
		List<String> names = new ArrayList<>();
		List<String> paths = new ArrayList<>();
		for (int n = 0; n < MAX_RECENT; n++)
		{
			String path = node.get("Path" + n, null);
			if (path == null)
			{
				break;
			}
			names.add(node.get("Name" + n, path));
			paths.add(path);
		}
		List<List<String>> lists = new ArrayList<>();
		lists.add(names);
		lists.add(paths);
		return lists;
	}

	private void addRecentProject(String name, String path)
	{
		List<List<String>> lists = getRecentlyOpenedProjectsList();
		List<String> names = lists.get(0);
		List<String> paths = lists.get(1);
		int idx = paths.indexOf(path);
		if (idx >= 0)
		{
			names.remove(idx);
			paths.remove(idx);
		}
		names.add(0, name);
		paths.add(0, path);
		Preferences node = getPreferences().getNode(RECENT_NODE);
		for (int n = 0; n < Math.min(MAX_RECENT, paths.size()); n++)
		{
			node.put("Name" + n, names.get(n));
			node.put("Path" + n, paths.get(n));
		}
	}

	// ---- maps

	public BrowserDesktop getDesktop()
	{
		return _desktop;
	}

	/** Map windows of the desktop. */
	public List<MapSchematic> getMapSchematicList()
	{
		return _desktop.getMapSchematicList();
	}

	/** The map windows: those on the desktop, then the detached ones that are open. */
	public List<MapWindow> getMapWindowList()
	{
		List<MapWindow> list = new ArrayList<>(getMapSchematicList());
		for (Object w : MapWindowImpl.getOpenWindows())
		{
			list.add((MapWindow) w);
		}
		return list;
	}

	public MapSchematic getActiveMapWindow()
	{
		if (_activeMap != null && !_activeMap.isClosed())
		{
			return _activeMap;
		}
		List<MapSchematic> maps = getMapSchematicList();
		return maps.isEmpty() ? null : maps.get(0);
	}

	/** The active map's panel, or null. */
	public MapPanel getMapPanel()
	{
		MapSchematic map = getActiveMapWindow();
		return map == null ? null : map.getMapPanel();
	}

	void mapActivated(MapSchematic map)
	{
		_activeMap = map;
		updateActiveNodes(map);
		for (MapWindowActivatedListener l : new ArrayList<>(_mapWindowListeners))
		{
			l.mapWindowActivated(map);
		}
	}

	public void addMapWindowActivatedListener(MapWindowActivatedListener listener)
	{
		if (listener != null && !_mapWindowListeners.contains(listener))
		{
			_mapWindowListeners.add(listener);
		}
	}

	public void removeMapWindowActivatedListener(MapWindowActivatedListener listener)
	{
		_mapWindowListeners.remove(listener);
	}

	/** Told when the active map or selection changes. */
	public void updateActiveNodes(Object objectToUpdate)
	{
	}

	/** Maps that show the manager as a layer. */
	public List getMapSchematicsContainingManager(Object manager)
	{
		List<MapSchematic> list = new ArrayList<>();
		for (MapSchematic m : getMapSchematicList())
		{
			if (m.containsMapObject(manager))
			{
				list.add(m);
			}
		}
		return list;
	}

	/** Maps that show a layer of the named glyph class. */
	public List<MapSchematic> getMapSchematicsContainingGlyphType(String glyphClassName)
	{
		List<MapSchematic> list = new ArrayList<>();
		for (MapSchematic m : getMapSchematicList())
		{
			if (m.getMapPanel().findGlyphOfClass(glyphClassName) != null)
			{
				list.add(m);
			}
		}
		return list;
	}

	/** Layers of the manager in all maps. */
	public List<MapGlyph> getMapGlyphsForManager(Object manager)
	{
		List<MapGlyph> list = new ArrayList<>();
		for (MapSchematic m : getMapSchematicList())
		{
			MapGlyph g = m.getMapPanel().findGlyphForMapObject(manager);
			if (g != null)
			{
				list.add(g);
			}
		}
		return list;
	}

	public MapSchematic createMapSchematic(String title)
	{
		return createMapSchematic(title, true);
	}

	/** Makes a map window on the desktop (shown and selected when asked); none without an open project. */
	public MapSchematic createMapSchematic(String title, boolean show)
	{
		if (!Project.hasOpenProject())
		{
			return null;
		}
		MapSchematic map = createNewMapSchematic(title);
		if (map == null)
		{
			return null;
		}
		_desktop.addFrame(map);
		addDefaultManagers(map);
		if (show)
		{
			map.setVisible(true);
			try
			{
				map.setSelected(true);
			}
			catch (PropertyVetoException e)
			{
				// stays unselected
			}
		}
		_activeMap = map;
		return map;
	}

	protected MapSchematic createNewMapSchematic(String title)
	{
		return new MapSchematic(title == null ? "Map" : title);
	}

	/** Puts the project's maps into a new map window. */
	protected void addDefaultManagers(MapSchematic map)
	{
		for (Object m : getCurrentProject().getMaps())
		{
			map.addMap(m);
		}
	}

	protected boolean getDefaultCopyMapsValue()
	{
		return false;
	}

	/** Lets the user pick map files. */
	public i selectMaps()
	{
		return selectMaps(getLastDirectory());
	}

	public i selectMaps(String path)
	{
		i maps = new i();
		JFileChooser chooser = new JFileChooser(path);
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle("Select Maps");
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			for (File f : chooser.getSelectedFiles())
			{
				maps.add(f);
			}
		}
		return maps;
	}

	/** Adds the picked maps to the project. */
	public void addMapAction()
	{
		addMap(this);
	}

	public boolean addMap(Frame parent)
	{
		if (!lockProject())
		{
			return false;
		}
		return addMaps(selectMaps());
	}

	/** Adds the maps to the current project. */
	public boolean addMaps(com.rma.map.MapList maps)
	{
		Project project = getCurrentProject();
		if (maps == null || maps.size() == 0 || project.isNoProject())
		{
			return false;
		}
		boolean added = false;
		for (File f : maps)
		{
			added |= project.addMap(new MapIdentifier(f.getAbsolutePath()));
		}
		return added;
	}

	public void removeMaps(MapIdentifier[] maps, Project project)
	{
		for (MapIdentifier m : maps)
		{
			project.removeMap(m);
		}
	}

	// ---- layout state

	public boolean isLoadingState()
	{
		return _loadingState;
	}

	protected void loadingStateComplete()
	{
	}

	/** Writes the window layout (maps) into the element. */
	public void saveState(Element statesElement)
	{
		for (MapSchematic m : getMapSchematicList())
		{
			if (m.shouldSaveLayout())
			{
				Element e = new Element("MapSchematic");
				m.saveState(e);
				statesElement.addContent(e);
			}
		}
	}

	/** Reads back what saveState wrote. */
	public void loadState(Document document)
	{
		Element root = document.getRootElement();
		for (Object o : root.getChildren("MapSchematic"))
		{
			Element e = (Element) o;
			MapSchematic map;
			try
			{
				map = (MapSchematic) Class.forName(e.getAttributeValue("Class", MapSchematic.class.getName()))
					.getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException | RuntimeException | LinkageError ex)
			{
				map = new MapSchematic("");
			}
			map.loadState(e);
			_desktop.addFrame(map);
			map.setVisible(true);
		}
	}

	/** Restores a named layout; false when it doesn't exist. */
	public boolean restoreLayoutAction(String layoutName)
	{
		return loadLayout(getCurrentProject());
	}

	private File layoutFile(Project project)
	{
		return project.getProjectDirectory() == null ? null : new File(project.getProjectDirectory(), "layout.xml");
	}

	private void saveLayout(Project project)
	{
		File f = layoutFile(project);
		if (f == null)
		{
			return;
		}
		Element root = new Element("Layout");
		saveState(root);
		try (java.io.OutputStream out = new java.io.FileOutputStream(f))
		{
			new org.jdom.output.XMLOutputter(org.jdom.output.Format.getPrettyFormat()).output(new Document(root), out);
		}
		catch (IOException e)
		{
			addMessage("Can't save the layout: " + e.getMessage());
		}
	}

	private boolean loadLayout(Project project)
	{
		File f = layoutFile(project);
		_loadingState = true;
		try
		{
			if (f != null && f.exists())
			{
				loadState(new SAXBuilder().build(f));
				return true;
			}
			return false;
		}
		catch (JDOMException | IOException | RuntimeException e)
		{
			addMessage("Can't read the layout: " + e.getMessage());
			return false;
		}
		finally
		{
			_loadingState = false;
			loadingStateComplete();
		}
	}
}
