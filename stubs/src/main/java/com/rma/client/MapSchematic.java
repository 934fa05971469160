// Stand-in for the host framework's map window inside the main window's desktop: an internal
// frame around a map panel (of which it is the user interface) that shows project managers as map
// layers, can be detached into its own frame, and saves its layout (title, bounds, manager layers)
// to XML.
package com.rma.client;

import com.rma.factories.MapPanelFactory;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.jdom.Element;

public class MapSchematic extends JInternalFrame implements MapWindow
{
	private final MapPanel _mapPanel;
	protected boolean _listenersAdded;
	private boolean _maximizeOnVisible;
	private boolean _shouldSaveLayout = true;
	private MapWindowImpl _mapWindow;

	public MapSchematic(String title)
	{
		this(title, true);
	}

	public MapSchematic(String title, boolean addListeners)
	{
		super(title, true, true, true, true);
		_mapPanel = MapPanelFactory.createMapPanel();
		_mapPanel.setUserInterface(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_mapPanel, BorderLayout.CENTER);
		setSize(600, 450);
		if (addListeners)
		{
			addListeners();
		}
	}

	/** Puts a Detach button at the end of the title bar, beside minimize, maximize and close. */
	@Override
	public void updateUI()
	{
		super.updateUI();
		JComponent title = getUI() instanceof BasicInternalFrameUI ? ((BasicInternalFrameUI) getUI()).getNorthPane() : null;
		if (title != null)
		{
			JButton detach = new JButton("Detach");
			detach.setToolTipText("Show the map in a window of its own");
			detach.setMargin(new java.awt.Insets(0, 2, 0, 2));
			detach.setFocusable(false);
			detach.addActionListener(e -> detachMapAction());
			JPanel bar = new JPanel(new BorderLayout());
			bar.add(title, BorderLayout.CENTER);
			bar.add(detach, BorderLayout.EAST);
			boolean checking = isRootPaneCheckingEnabled();
			setRootPaneCheckingEnabled(false);
			((BasicInternalFrameUI) getUI()).setNorthPane(bar);
			setRootPaneCheckingEnabled(checking);
			// the title pane, no longer the north pane itself, no longer follows the title
			addPropertyChangeListener(TITLE_PROPERTY, e -> title.repaint());
		}
	}

	/** Makes the map the active one of the main window when it is activated. */
	protected void addListeners()
	{
		if (_listenersAdded)
		{
			return;
		}
		_listenersAdded = true;
		addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameActivated(InternalFrameEvent e)
			{
				BrowserFrame frame = Browser.getBrowserFrame();
				if (frame != null)
				{
					frame.mapActivated(MapSchematic.this);
				}
			}
		});
	}

	@Override
	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** The accessory panel of the detached window, if the map is detached. */
	@Override
	public javax.swing.JComponent getAccessoryPanel()
	{
		return _mapWindow == null ? null : _mapWindow.getAccessoryPanel();
	}

	/** Type of the map (set by applications); null here. */
	public Object getMapType()
	{
		return null;
	}

	/** The map's name, as lists of map windows show and sort it. */
	@Override
	public String toString()
	{
		return getTitle();
	}

	public String getBaseTitle()
	{
		return getTitle();
	}

	public void setTitleSuper(String title)
	{
		super.setTitle(title);
	}

	public void setMaximumSuper(boolean maximum)
	{
		try
		{
			super.setMaximum(maximum);
		}
		catch (PropertyVetoException e)
		{
			// stays as it is
		}
	}

	public void setMaximizeOnVisible(boolean maximize)
	{
		_maximizeOnVisible = maximize;
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible && _maximizeOnVisible)
		{
			setMaximumSuper(true);
		}
	}

	public boolean shouldSaveLayout()
	{
		return _shouldSaveLayout;
	}

	public void setShouldSaveLayout(boolean shouldSaveLayout)
	{
		_shouldSaveLayout = shouldSaveLayout;
	}

	/** Brings this map to the front and selects it. */
	public void activate()
	{
		try
		{
			if (isIcon())
			{
				setIcon(false);
			}
			setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// stays unselected
		}
		toFront();
	}

	public void paintMap()
	{
		_mapPanel.paintMap();
	}

	// ---- layers

	/** Adds a project map (background layer) to this map. */
	public boolean addMap(Object map)
	{
		if (map instanceof MapObjectInterface)
		{
			return addManagerMap((MapObjectInterface) map, false);
		}
		return false;
	}

	/** Adds each of the maps. */
	public void addMaps(List maps)
	{
		if (maps != null)
		{
			for (Object m : maps)
			{
				addMap(m);
			}
		}
	}

	public boolean addManagerMap(MapObjectInterface map)
	{
		return addManagerMap(map, false);
	}

	public boolean addManagerMap(MapObjectInterface map, boolean isCenterToMap)
	{
		boolean added = _mapPanel.addManagerMap(map, isCenterToMap);
		if (added)
		{
			_mapPanel.paintMap();
		}
		return added;
	}

	public void removeManagerMap(Object map)
	{
		_mapPanel.removeMap(map);
	}

	public void removeAllMaps()
	{
		for (MapGlyph g : _mapPanel.cloneCombinedGlyphList())
		{
			_mapPanel.removeMap(g.getMap());
		}
	}

	public boolean containsMapObject(Object map)
	{
		return _mapPanel.findGlyphForMapObject(map) != null;
	}

	/** Whether the manager (with its dependents) can be shown in this map. */
	public boolean isManagerCompatible(Object manager, List dependents)
	{
		return manager instanceof MapObjectInterface;
	}

	/** Removes the layers of the manager from this map. */
	public void cleanGlyphs(Manager manager)
	{
		if (containsMapObject(manager))
		{
			_mapPanel.removeMap(manager);
		}
	}

	/** Closes the glyphs of every manager layer. */
	public void closeGlyphs()
	{
		for (MapGlyph g : _mapPanel.cloneManagerGlyphList())
		{
			g.close();
		}
	}

	/** Number of manager layers shown. */
	public int getManagerTitleCountOf()
	{
		return _mapPanel.managerGlyphList().size();
	}

	// ---- detaching

	public MapWindowImpl getMapWindow()
	{
		return _mapWindow;
	}

	protected MapWindowImpl createMapWindow()
	{
		return new MapWindowImpl(this);
	}

	/** Moves the map panel to a frame of its own. */
	public MapWindow detachMapAction()
	{
		getContentPane().remove(_mapPanel);
		_mapWindow = createMapWindow();
		_mapWindow.setVisible(true);
		setVisible(false);
		updateRestoreLayoutMenu();
		return _mapWindow;
	}

	/** Puts the map panel back after its frame closed. */
	public void reAddMapPanel()
	{
		getContentPane().add(_mapPanel, BorderLayout.CENTER);
		_mapWindow = null;
		setVisible(true);
		revalidate();
		paintMap();
		updateRestoreLayoutMenu();
	}

	private static void updateRestoreLayoutMenu()
	{
		if (Browser.getBrowserFrame() != null)
		{
			Browser.getBrowserFrame().updateRestoreLayoutMenu();
		}
	}

	protected void closeWindow()
	{
		try
		{
			setClosed(true);
		}
		catch (PropertyVetoException e)
		{
			// stays open
		}
		dispose();
	}

	// ---- layout state

	/** Writes title, bounds and manager layers into the element. */
	public void saveState(Element element)
	{
		saveTitleState(element);
		Rectangle r = getBounds();
		element.setAttribute("Bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
		element.setAttribute("Maximum", String.valueOf(isMaximum()));
		element.setAttribute("Class", getClass().getName());
		Element glyphs = new Element("Managers");
		element.addContent(glyphs);
		saveManagerGlyphs(glyphs);
	}

	/** Writes the title the layout gives the map again. */
	protected void saveTitleState(Element element)
	{
		element.setAttribute("title", getTitle() == null ? "" : getTitle());
	}

	/** Writes the names and classes of the managers shown as layers. */
	protected void saveManagerGlyphs(Element state)
	{
		Project project = Project.getCurrentProject();
		for (MapGlyph g : _mapPanel.cloneManagerGlyphList())
		{
			Object map = g.getMap();
			if (map instanceof Manager && project.getManagerProxy((Manager) map) != null)
			{
				Element e = new Element("Manager");
				e.setAttribute("Name", String.valueOf(((Manager) map).getName()));
				e.setAttribute("Class", map.getClass().getName());
				state.addContent(e);
			}
		}
	}

	/** Reads back what saveState wrote. */
	public void loadState(Element element)
	{
		String title = element.getAttributeValue("title");
		if (title != null)
		{
			setTitle(title);
		}
		String bounds = element.getAttributeValue("Bounds");
		if (bounds != null)
		{
			String[] p = bounds.split(",");
			try
			{
				setBounds(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
			}
			catch (RuntimeException e)
			{
				// keeps its size
			}
		}
		setMaximizeOnVisible(Boolean.parseBoolean(element.getAttributeValue("Maximum")));
		Element managers = element.getChild("Managers");
		if (managers != null)
		{
			Project project = Project.getCurrentProject();
			for (Object o : managers.getChildren("Manager"))
			{
				Element e = (Element) o;
				try
				{
					ManagerProxy proxy = project.getManagerProxy(e.getAttributeValue("Name"), Class.forName(e.getAttributeValue("Class")));
					Object mgr = proxy == null ? null : proxy.loadManager();
					if (mgr instanceof MapObjectInterface)
					{
						addManagerMap((MapObjectInterface) mgr);
					}
				}
				catch (ClassNotFoundException | RuntimeException ex)
				{
					// layer left out
				}
			}
		}
	}

	/** Managers shown in this map. */
	public List<Object> getManagerMaps()
	{
		List<Object> list = new ArrayList<>();
		for (MapGlyph g : _mapPanel.cloneManagerGlyphList())
		{
			list.add(g.getMap());
		}
		return list;
	}
}
