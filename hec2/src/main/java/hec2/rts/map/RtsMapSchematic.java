/*
 * Keeps a map window bound to one RTS tab type and ties it to the matching browser tab. The type
 * can be data acquisition, data visualization, forecast or watershed. Titles are shared across
 * maps: setTitle strips any ':n' suffix and looks up every schematic with the same base title
 * through findMapSchematicWithTitle. It then renumbers them so duplicates read 'Title:1',
 * 'Title:2' while a lone map shows no suffix, and closeWindow repeats this renumbering later on
 * the event queue. Detaching moves or clones the type's tab into the detached window, and closing
 * that window or re-adding the map panel puts the tab back in the browser. Maximizing applies to
 * all RTS schematics and is deferred through the event queue while state is loading or the frame
 * is hidden.
 */
package hec2.rts.map;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.client.MapWindowImpl;
import com.rma.ui.BrowserJTabbedPane;
import com.rma.ui.RmaMapPanel;
import com.rma.util.XMLUtilities;

import hec.lang.annotation.Scriptable;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import client.RTS;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import client.RtsMapWindowImpl;
import hec2.rts.model.Forecast;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.RtsTab;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;

import org.jdom.Element;

import rma.swing.RmaJFrame;

/**
 * Map schematic that belongs to one RTS browser tab type
 */
public class RtsMapSchematic
    extends MapSchematic
    implements RtsMapWindow
{
    /**
     * Selects the browser tab used by selectTab, detachMapAction, readdTab and getValueSet;
     * loadState restores it from the 'Type' attribute.
     */
    private RtsTabType _type;
    /**
     * Browser tab captured by detachMapAction for this map's type; readdTab() puts it back into
     * the browser and does nothing while it is still null.
     */
    private RtsTab _tab;
    private boolean _titleSet;
    /**
     * Set when a maximize request arrives while the frame is hidden; setVisible(true) clears it
     * and schedules the maximize.
     */
    private boolean _maximizeOnVisible;
    /**
     * Suffix that getTitle appends after ':' when several schematics share the base title; null
     * means no suffix.
     */
    private Integer _number;

    /**
     * Default constructor
     */
    public RtsMapSchematic()
    {
        // Empty title and no type, so selectTab does nothing and saveState writes nothing until
        // loadState sets the type.
        super("");
        // addListeners returns early when _listenersAdded is already set, so this call cannot
        // attach a second activation listener on that path.
        addListeners();
        // The cast assumes the map panel is an RmaMapPanel and fails for any other panel type.
        MapPanel panel = this.getMapPanel();
        ((RmaMapPanel)panel).showHideScrollbars();
    }
    
    /**
     * Create a new MapSchematic with the given title and tab type
     * @param title the title of the map
     * @param type the tab type of the map
     */
    public RtsMapSchematic(String title, RtsTabType type)
    {
        this(title, type, true);
    }
    
    /**
     * Create a new MapSchematic with the given title and tab type
     * @param title the title of the map
     * @param type the tab type of the map
     * @param addListeners passed on to the parent constructor
     */
    public RtsMapSchematic(String title, RtsTabType type, boolean addListeners)
    {
        super(title, addListeners);
        // The type is stored only after super returns, so any overridden method that the parent
        // constructor calls still sees a null type.
        _type = type;
        addListeners();
        MapPanel panel = this.getMapPanel();
        ((RmaMapPanel)panel).showHideScrollbars();
    }
    
    /**
     * Ignore a request to close a frame that is already closed
     */
    @Override
    public void setClosed(boolean b)
        throws PropertyVetoException
    {
        // Returns before super.setClosed only when the frame is already closed and closing is
        // requested; a request with b false always reaches super.
        if (isClosed() && b)
        {
            return;
        }
        super.setClosed(b);
    }

    /**
     * Adds the listeners once, including the internal frame listener of this map
     */
    @Override
    protected void addListeners()
    {
        if (_listenersAdded)
        {
            return;
        }
        super.addListeners();
        // Attached only on the path that also runs super.addListeners, after the _listenersAdded
        // check.
        addInternalFrameListener(new SchematicActivationListener(this));
    }

    /**
     * Adds the manager map, then updates the title and repaints the map
     */
    @Override
    public boolean addManagerMap(MapObjectInterface map, boolean isCenterToMap)
    {
        // The title update and repaint run after the map is added, so the watershed tab title and
        // the drawing reflect the new map; the parent's result is returned unchanged.
        boolean retval = super.addManagerMap(map, isCenterToMap);
        updateTitle();
        getMapPanel().paintMap();
        return retval;
    }
    
    /**
     * Select the tab that corresponds to this map
     */
    protected void selectTab()
    {
        // The browser frame is cast to RtsFrame before the type check, so a non-RTS browser fails
        // even for a map without a type.
        RtsFrame browser = (RtsFrame)Browser.getBrowserFrame();
        if (_type == null)
        {
            return;
        }
        
        RtsTab tab = null;
        switch (_type)
        {
            case DATA_ACQ:
                tab = browser.getDataAcqTab();
                break;
            case DATA_VIS:
                tab = browser.getDataVisTab();
                break;
            case FORECAST:
                tab = browser.getForecastTab();
                break;
            case WATERSHED:
                // The project tab is cast to RtsProjectTab to fit the RtsTab variable.
                tab = (RtsProjectTab)browser.getProjectTab();
                break;
            default:
                return;
        }
        if (tab != null)
        {
            BrowserJTabbedPane btp = (BrowserJTabbedPane)browser.getTabbedPane();
            // A tab whose title is missing from the tabbed pane is put back through readdTab;
            // otherwise it is selected only when it is actually a component of the pane.
            if (btp.getTabForTitle(tab.getTabTitle()) == null)
            {
                readdTab(tab);
            }
            else if (browser.getTabbedPane().indexOfComponent((JComponent)tab) > -1)
            {
                browser.getTabbedPane().setSelectedComponent((JComponent)tab);
            }
        }
    }

    
    /**
     * Base title without the ':n' suffix that getTitle adds.
     */
    @Override
    public String getBaseTitle()
    {
        return super.getTitle();
    }
    
    @Override
    public String getTitle()
    {
        // Example: base 'Forecast' with _number 2 gives 'Forecast:2'; with _number null the base
        // title is returned as is.
        String title = super.getTitle();
        
        if (_number != null)
        {
            title += ":" + _number.toString();
        }
        
        return title;
    }
    
    @Override
    public MapWindow detachMapAction()
    {
        // The detached window takes the numbered title so that duplicate maps stay
        // distinguishable.
        MapWindowImpl win = (MapWindowImpl) super.detachMapAction();
        win.setTitle(getTitle());
        // remove the tab and place the tab on the window, unless there is another open tab of this type on a detached window

        List<MapSchematic> schematics = findMapSchematicWithTitle(title);

        // schematics, looked up just above, holds the browser's schematics that share this map's
        // inherited base title. The type then picks the browser tab to move, and an unlisted type
        // returns the window without an accessory panel.
        RtsFrame browser = RTS.getBrowserFrame();
        switch (_type)
        {
            case DATA_ACQ:
                _tab = browser.getDataAcqTab();
                break;
            case DATA_VIS:
                _tab = browser.getDataVisTab();
                break;
            case FORECAST:
                _tab = browser.getForecastTab();
                break;
            case WATERSHED:
                _tab = (RtsTab) browser.getProjectTab();
                break;
            default:
                return win;
        }

        RtsTab tab;

        // With no schematic of this title listed, the browser tab is removed, hidden from the View
        // Tabs menu, and a plain clone goes into the window.
        if (schematics == null || schematics.size() <= 0)
        {
            // clone

            Browser.getBrowserFrame().getTabbedPane().remove((Component) _tab);
            updateViewTabsMenu(_tab, false);
            tab = _tab.clone();
        }
        else
        {
            // there are open schematics with this title
            if (schematics.size() == 1 && schematics.get(0) == this)
            {
                // this is the only one, so remove the tab from the browser
                Browser.getBrowserFrame().getTabbedPane().remove((Component) _tab);
                updateViewTabsMenu(_tab, false);
            }
            // When other schematics share the title, the window gets a clone built with
            // clone(win). The browser tab is removed only when this map is the sole match;
            // otherwise the browser keeps it.
            tab = _tab.clone(win);
            
        }

        // The clone becomes the window's accessory panel, which is where getValueSet and readdTab
        // look for the detached tab.
        win.addAccessoryPanel((JComponent) tab, 2);

        return win;
    }
    
    /**
     * Shows or hides every View Tabs menu item whose text exactly equals the tab title. Components
     * that are not JMenuItem, such as separators, are skipped, and a missing menu makes this a
     * no-op.
     */
    protected void updateViewTabsMenu(RtsTab tab, boolean visible)
    {
    	JMenu menu = Browser.getBrowserFrame().getViewTabsMenu();
    	
    	if (menu == null)
    		return;
    	
    	String tabTitle = tab.getTabTitle();
    	
    	Component[] comps = menu.getMenuComponents();
    	
    	for (int i = 0; i < comps.length; i++)
    	{
    		if (comps[i] instanceof JMenuItem)
    		{
    			JMenuItem item = (JMenuItem) comps[i];
    			
    			if (item.getText().equals(tabTitle))
    				item.setVisible(visible);
    		}
    	}
    }
    
    
    @Override
    public void reAddMapPanel()
    {
        // After the parent re-adds the map panel, the tab captured at detach time goes back into
        // the browser.
        super.reAddMapPanel();
        readdTab();
    }
    
    protected void readdTab()
    {
        readdTab(_tab);
    }
    
    /**
     * Restores a tab to the browser and its menu entry, ignoring a null tab. For data
     * visualization, the tab is first registered as a date progress listener of this map and its
     * grid set is refreshed. For forecasts, the forecast chosen in the detached window's accessory
     * panel is copied onto the stored _tab.
     */
    protected void readdTab(RtsTab tab)
    {
        if (tab == null)
        {
            return;
        }
        
        switch(_type)
        {
        case DATA_VIS:
            ((DataVisTab)tab).addDateProgressListener(this);
            ((DataVisTab)tab).refreshGridSet();
            break;
        case FORECAST:
            if (_tab instanceof ForecastTab && getMapWindow() != null &&
                getMapWindow().getAccessoryPanel() instanceof ForecastTab)
            {
                ((ForecastTab)_tab).setForecast(((ForecastTab)getMapWindow().getAccessoryPanel()).getForecast());
            }
            break;
        default:
                break;
        }
        
        ((RtsFrame)Browser.getBrowserFrame()).readdTab(tab);
        
        updateViewTabsMenu(tab, true);
    }
    
    protected MapWindowImpl createMapWindow()
    {
        // The window subclass puts the tab back when it is closed and opens the map's icon
        // location set glyphs.
        MapWindowImpl win = new RtsMapWindowImpl(this)
            {
                @Override
                public void windowClosingAction()
                {
                    // The order is the parent close, then tab restoration, then closing the
                    // glyphs.
                    super.windowClosingAction();
                    RtsMapSchematic.this.readdTab();
                    RtsMapSchematic.this.closeGlyphs();
                }
                
                protected void fillGlyphs()
                {
                    // Only RtsIconLocationSetGlyph entries of the manager glyph list are opened;
                    // other glyphs are left as they are.
                    List<MapGlyph> mapGlyphList = this.getMapPanel().cloneManagerGlyphList();
                    for(int index=0; index<mapGlyphList.size(); ++index)
                    {
                        MapGlyph mapGlyph = mapGlyphList.get(index);
                        if (mapGlyph instanceof RtsIconLocationSetGlyph)
                        {
                            ((RtsIconLocationSetGlyph)mapGlyph).open();
                        }
                    }
                }
            };
        return win;
    }
    
    /**
     * Search through the browser's map schematics looking for title matches
     * @param title the title without a number suffix
     * @return the matching schematics
     */
    public static List<MapSchematic> findMapSchematicWithTitle(String title)
    {
        List mapList = Browser.getBrowserFrame().getMapSchematicList();
        List<MapSchematic> matchTabs = new ArrayList<MapSchematic>();
        
        if (mapList == null)
        {
            return matchTabs;
        }
        
        for (int i = 0; i < mapList.size(); i++)
        {
            MapSchematic map = (MapSchematic) mapList.get(i);
            String checkTitle = map.getTitle();
            // Text after the last ':' is dropped, so 'Forecast:3' compares as 'Forecast'; a base
            // title that itself contains ':' is cut too, so 'A:B' compares as 'A'.
            int index = checkTitle.lastIndexOf(':');
            if (index > -1)
            {
                checkTitle = checkTitle.substring(0, index);
            }
            if (title.equals(checkTitle))
            {
                // Each map is added once, in the browser list's order; setTitle and closeWindow
                // use that order to assign the numbers 1, 2, and so on.
                if (!matchTabs.contains(map))
                {
                    matchTabs.add(map);
                }
            }
        }
            
        return matchTabs;
    }
    
    /**
     * Search through opened map windows looking for type matches
     * @param type the tab type to look for
     * @return the schematics of the given type
     */
    public static List<RtsMapSchematic> findMapWindowForType(RtsTabType type)
    {
        // Collects the browser's map window list plus every open RmaJFrame that is a MapWindow.
        // From these it keeps the RTS schematics of the requested type, reaching detached windows
        // through their schematic.
        List<MapWindow> mapList = Browser.getBrowserFrame().getMapWindowList();
        Vector windows = RmaJFrame.getOpenWindows();
        for (int i = 0; i < windows.size(); ++i)
        {
            if (windows.get(i) instanceof MapWindow) 
            {
                mapList.add((MapWindow)windows.get(i));
            }
        }
        
        List<RtsMapSchematic> matchTabs = new ArrayList<RtsMapSchematic>();
        
        if (mapList == null)
        {
            return matchTabs;
        }
        
        for (int i = 0; i < mapList.size(); i++)
        {
            MapWindow map = mapList.get(i);
            if (map instanceof RtsMapSchematic) 
            {
                RtsMapSchematic rtsMap = (RtsMapSchematic)map;
                if (type == rtsMap.getMapType()){
                    matchTabs.add(rtsMap);
                    }
            } 
            else 
            {
                if (map instanceof RtsMapWindowImpl) 
                {
                    RtsMapWindowImpl map1 = (RtsMapWindowImpl) map;
                    // The cast assumes that each RtsMapWindowImpl wraps an RtsMapSchematic.
                    RtsMapSchematic rtsMap = (RtsMapSchematic) map1.getMapSchematic();
                    if (rtsMap.getMapType() == type){
                        matchTabs.add(rtsMap);
                    }
                }
            }
        }
            
        return matchTabs;
    }
    
    @Override
    public void saveState(Element element)
    {
        // Maps without a type save nothing at all; otherwise the type's tab ordinal is stored in
        // the 'Type' attribute beside the parent's state.
        RtsTabType type = getMapType();
        if (type != null)
        {
            super.saveState(element);
            element.setAttribute("Type", String.valueOf(type.getTabOrdinal()));
        }
    }
    
    @Override
    public void loadState(Element element)
    {
        // A missing 'Type' attribute reads as -1. The type is resolved before super.loadState, so
        // overridden hooks called during loading see the restored type.
        int typeOrd = XMLUtilities.getAttributeValueAsInt(element, "Type", -1);
        
        _type = RtsTabType.getTabForOrdinal(typeOrd);
        
        super.loadState(element);
    }
    
    @Override
    public RtsTabType getMapType()
    {
        return _type;
    }
    
    protected boolean useDefaultTitle()
    {
        return false;
    }
    
    @Override
    public void setTitle(String title)
    {
        // Any ':n' suffix is stripped first so titles taken from getTitle do not pile up suffixes;
        // 'Forecast:2' is stored as 'Forecast'.
        int index = title.lastIndexOf(':');
        if (index > -1)
        {
            title = title.substring(0, index);
        }
        
        // The previous base title is captured so that the maps left behind under it can be
        // renumbered at the end.
        String prev = super.getTitle();
        
        super.setTitle(title);
        
        // The lookup runs after super.setTitle, so this map is among the matches whenever it is
        // already in the browser's schematic list.
        List<MapSchematic> schematics = findMapSchematicWithTitle(title);
        
        // No match means this map is not yet listed, so it shows the plain title.
        if (schematics.size() < 1)
        {
            _number = null;
            if (this.getMapWindow() != null)
            {
                this.getMapWindow().setTitle(this.getTitle());
            }
        }
        else if (schematics.size() == 1)
        {
            // One other map holds the title: that map becomes 1 and this map becomes 2, giving
            // 'Forecast:1' and 'Forecast:2'.
            if (schematics.get(0) != this)
            {
                ((RtsMapSchematic)schematics.get(0))._number = 1;
                _number = schematics.size() + 1;
                if (this.getMapWindow() != null)
                {
                    this.getMapWindow().setTitle(this.getTitle());
                }
            }
            else
            {
                // This map is the only match, so its suffix is removed.
                _number = null;
                if (this.getMapWindow() != null)
                {
                    this.getMapWindow().setTitle(this.getTitle());
                }
            }
        }
        else
        {
            // Several matches including this map: all are renumbered 1 to n in list order and
            // their window titles refreshed.
            if (schematics.contains(this))
            {
                // already existing in the list, so update numbers
                for (int i = 0; i < schematics.size(); i ++)
                {
                    ((RtsMapSchematic)schematics.get(i))._number = i + 1;
                    if (((RtsMapSchematic)schematics.get(i)).getMapWindow() != null)
                    {
                        ((RtsMapSchematic)schematics.get(i)).getMapWindow().setTitle(((RtsMapSchematic)schematics.get(i)).getTitle());
                    }
                }
            }
            else
            {
                // Several matches not including this map: it takes n+1, so it gets 4 when three
                // maps already share the title.
                _number = schematics.size() + 1;
                if (this.getMapWindow() != null)
                {
                    this.getMapWindow().setTitle(this.getTitle());
                }
            }
        }
        
        // When the base title changed, the maps still under the old title are renumbered. A lone
        // survivor loses its suffix, the others get 1 to n, and an empty result changes nothing.
        if (!prev.contentEquals(title))
        {
            schematics = findMapSchematicWithTitle(prev);
            if (schematics.size() == 1)
            {
                ((RtsMapSchematic)schematics.get(0))._number = null;
                if (((RtsMapSchematic)schematics.get(0)).getMapWindow() != null)
                {
                    ((RtsMapSchematic)schematics.get(0)).getMapWindow().setTitle(((RtsMapSchematic)schematics.get(0)).getTitle());
                }
                ((RtsMapSchematic)schematics.get(0)).repaint();
            }
            else
            {
                for (int i = 0; i < schematics.size(); i++)
                {
                    ((RtsMapSchematic)schematics.get(i))._number = i + 1;
                    if (((RtsMapSchematic)schematics.get(i)).getMapWindow() != null)
                    {
                        ((RtsMapSchematic)schematics.get(i)).getMapWindow().setTitle(((RtsMapSchematic)schematics.get(i)).getTitle());
                    }
                    ((RtsMapSchematic)schematics.get(i)).repaint();
                }
            }
        }
    }

    public boolean shouldSaveLayout()
    {
        return true;
    }
    
    /**
     * Forecast maps save the localized forecast tab name instead of their current title, so a
     * numbered or renamed forecast map is stored under that name; other maps save the numbered
     * title.
     */
    protected void saveTitleState(Element node)
    {
        if (getMapType() == RtsTabType.FORECAST)
        {
            node.setAttribute("title", getTitleForType(RtsTabType.FORECAST));
            
        }
        else
        {
            node.setAttribute("title", getTitle());
        }
    }
    
    @Override
    protected void saveManagerGlyphs(Element state)
    {
        // Non-forecast maps always save glyphs. Forecast maps save them only when the forecast tab
        // allows saving to the layout, a forecast is selected, and the map shows a
        // ForecastRunGlyph.
        if (getMapType() != RtsTabType.FORECAST)
        {
            super.saveManagerGlyphs(state);
        }
        else
        {
            ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
            if (ftab.shouldSaveForecastToLayout())
            {
                Forecast forecast = ftab.getForecast();
                if (this.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName()) != null &&
                    forecast != null)
                {
                    super.saveManagerGlyphs(state);
                }
            }
        }
    }
    
    /**
     * Localized tab name for a type; a type not listed here gives an empty string.
     */
    public static String getTitleForType(RtsTabType type)
    {
        switch (type)
        {
            case DATA_ACQ:
                return RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();
            case DATA_VIS:
                return RtsI18n.getI18n("ProjectPane.DataVisTab").getText();
            case FORECAST:
                return RtsI18n.getI18n("ProjectPane.ForecastTab").getText();
            case WATERSHED:
                return RtsI18n.getI18n("ProjectPane.WatershedTab").getText();
                default:
                    return "";
        }
    }
    
    public void close()
    {
    	closeWindow();
    }
    
    @Override
    @Scriptable
	protected void closeWindow()
	{
		// Only an open frame is passed to super.closeWindow, but the renumbering below is
		// scheduled either way.
		if (!isClosed())
			super.closeWindow();
		
		// Deferred to the event queue so it runs after the current event finishes. The maps then
		// under this base title are renumbered, and a single remaining one loses its suffix.
		SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                List<MapSchematic> schematics = findMapSchematicWithTitle(title);
                if (schematics.size() == 1)
                {
                    ((RtsMapSchematic)schematics.get(0))._number = null;
                    if (((RtsMapSchematic)schematics.get(0)).getMapWindow() != null)
                    {
                        ((RtsMapSchematic)schematics.get(0)).getMapWindow().setTitle(((RtsMapSchematic)schematics.get(0)).getTitle());
                    }
                    ((RtsMapSchematic)schematics.get(0)).repaint();
                }
                else
                {
                    for (int i = 0; i < schematics.size(); i++)
                    {
                        ((RtsMapSchematic)schematics.get(i))._number = i + 1;
                        if (((RtsMapSchematic)schematics.get(i)).getMapWindow() != null)
                        {
                            ((RtsMapSchematic)schematics.get(i)).getMapWindow().setTitle(((RtsMapSchematic)schematics.get(i)).getTitle());
                        }
                        ((RtsMapSchematic)schematics.get(i)).repaint();
                    }
                }
            }
        });
	}
   
    /**
     * Maximize or restore all RTS map schematics, deferred while the browser is loading its state
     */
    @Override
    public void setMaximum(boolean b)
            throws PropertyVetoException {
        // While the browser loads its state, the request is re-posted through BooleanSchematicTask
        // and nothing else happens now.
        if (Browser.getBrowserFrame().isLoadingState()) {
            EventQueue.invokeLater(new BooleanSchematicTask(this, b));
            return;
        }
        
        // Maximizing or restoring one RTS schematic does the same to every RTS schematic in the
        // browser list, and SchematicFrontTask is then posted to the event queue.
        List list = Browser.getBrowserFrame().getMapSchematicList();
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i) instanceof RtsMapSchematic)
            {
                ((RtsMapSchematic)list.get(i)).setMax(b);
            }
        }
        EventQueue.invokeLater(new SchematicFrontTask(this));
    }

    /**
     * A maximize request on a hidden frame is remembered in _maximizeOnVisible rather than
     * applied. Restore requests always reach super.setMaximum, and a veto from it is caught and
     * ignored.
     */
    public void setMax(boolean b)
    {
        try
        {
            if (!isVisible() && b)
            {
                _maximizeOnVisible = true;
                return;
            }
            super.setMaximum(b);
        } catch (PropertyVetoException e)
        {
        }
    }

    @Override
    public void setVisible(boolean b)
    {
        // The parent shows the frame first; a pending maximize is then cleared and posted as
        // SchematicMaximizeTask so it runs once the frame is visible.
        super.setVisible(b);

        if (b)
        {
            if (_maximizeOnVisible)
            {
                _maximizeOnVisible = false;
                EventQueue.invokeLater(new SchematicMaximizeTask(this));
            }
        }
    }
    
    protected InternalFrameListener CreateMapTabUpdater()
    {
        return new MapsDialogFrameListener();
    }
    
    protected void updateTitle()
    {
        // Only watershed maps update a tab title, and the update is posted to the event queue as
        // TabTitleUpdateTask.
        if (getMapType() != RtsTabType.WATERSHED)
        {
            return;
        }
        EventQueue.invokeLater(new TabTitleUpdateTask(this));
    }

    /**
     * Returns the value set of the tab that belongs to this map
     */
    public boolean[] getValueSet()
    {
        // A detached window answers from its accessory panel, or null if that panel is not an
        // RtsTab; an attached map asks the browser's tab for its type, and an unlisted type leaves
        // null.
        boolean[] retval = null;
        
        MapWindowImpl map = this.getMapWindow();
        
        if (map != null)
        {
            JComponent tab = (JComponent) map.getAccessoryPanel();
            if (tab instanceof RtsTab)
            {
                retval = ((RtsTab) tab).getValueSet();
            }
        }
        else
        {
            RtsFrame browser = RTS.getBrowserFrame();
            switch (_type)
            {
                case DATA_ACQ:
                    retval = browser.getDataAcqTab().getValueSet();
                    break;
                case DATA_VIS:
                    retval = browser.getDataVisTab().getValueSet();
                    break;
                case FORECAST:
                    retval = browser.getForecastTab().getValueSet();
                    break;
                case WATERSHED:
                    retval = ((RtsTab)browser.getProjectTab()).getValueSet();
                    break;
                default:
                    break;
            }
        }
        return retval;
    }
    
    
}
