package hec2.plugin.map;

import com.rma.client.MapMouseHandler;
import com.rma.model.Manager;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapPanel;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.DivertedOutletElement;
import hec2.map.graphicElements.IconElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.map.graphicElements.RiverEditorResources;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.EditListener;
import hec2.plugin.action.AbstractGraphicElementEditAction;
import hec2.plugin.action.GraphicElementAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.OutputElementGroup;
import hec2.plugin.action.WrapperAction;
import hec2.plugin.model.ModelAlternative;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaImage;

/**
 * MapMouseHandler for handling mouse events on GraphicElements
 * 
 * 
 */
abstract public class AbstractGraphicElementMouseHandler implements
    MapMouseHandler, ActionListener, Serializable
{
    /**
     * Static, so it is shared by every handler instance. An edit chosen from any handler's popup
     * notifies all listeners registered here.
     */
    private static List<EditListener> _listeners = new ArrayList<EditListener>();
    /**
     * Transient fields come back null after deserialization until the next popup or constructor
     * call sets them.
     */
    private transient JPopupMenu _popupMenu; // popupMenu of the last created menu
    
    protected transient MapPanel _mapPanel; // MapPanel on which the MapMouseHandler is processing mouse events
    private transient GraphicElement _popupElement; // saved reference to GraphicElement of
                           // last created popupMenu
    protected Icon _emptyIcon; // passed around for empty patch on left side of menu item
    
    /**
     * Cleared only by the multi-element objectPopupMenu, so single-element menus see whatever
     * flags were cached before.
     */
    protected Map<Manager, Map<ModelAlternative, Boolean>> _simIsModelComputed = new HashMap<Manager, Map<ModelAlternative, Boolean>>();  // cached per-model computation flags

    /**
     * Constructs an instance of the AbstractGraphicElementMouseHandler
     * @param parent MapPanel for which the MapMouseHandler will handle Mouse events.  
     */
    public AbstractGraphicElementMouseHandler(MapPanel parent) {
        // The panel is used later only to anchor the popup on its viewport.
        this._mapPanel = parent;
        // get empty Icon just once
        _emptyIcon = RmaImage.getImageIcon("Images/empty18.gif");
    }

    /**
     * Creates a popup menu for this element type with individual programs for 
     * editing and output
     * 
     * @param NamedType the object for which to create the menu (if GraphicElement is not NamedType then the name is just the description)
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    public boolean objectPopupMenu(NamedType n, LocalPt activePt)
    {
        boolean result = false;
        // The overloads below append to this field rather than to a parameter, so it must be
        // replaced before dispatching.
        _popupMenu = new JPopupMenu();
        if (n instanceof ReservoirElement)
        {
            result = objectPopupMenu((ReservoirElement) n, activePt);          
        }
        else if (n instanceof ReachElement)
        {
            result = objectPopupMenu((ReachElement) n, activePt);
        }
        else if (n instanceof JunctionElement)
        {
            result = objectPopupMenu((JunctionElement) n, activePt);
        }
        else if (n instanceof DivertedOutletElement)
        {
            result = objectPopupMenu((DivertedOutletElement) n, activePt);
        }
        else if (n instanceof DiversionElement)
        {
            result = objectPopupMenu((DiversionElement) n, activePt);
        }
        else if (n instanceof ImpactAreaElement)
        {
            result = objectPopupMenu((ImpactAreaElement) n, activePt);
        }
        else if (n instanceof XSectionElement)
        {
            result = objectPopupMenu((XSectionElement) n, activePt);
        }
        else if (n instanceof IconElement)
        {
            result = objectPopupMenu((IconElement) n, activePt);
        }
        else
        {
            // Anything not matched above must be a GraphicElement, or this cast throws. A null n
            // passes the cast and then fails on the first member call.
            result = objectPopupMenu((GraphicElement) n, activePt);
        }
        // Flattening happens only when exactly one element submenu was added.
        if(_popupMenu.getComponentCount()==1) //only one menu item - parent it to the main popup menu
        {
        	// This cast holds because every overload adds only its element JMenu to _popupMenu.
        	JMenu popupMenu = (JMenu)_popupMenu.getComponent(0);
        	_popupMenu.remove(popupMenu);
        	int count = popupMenu.getMenuComponentCount();
        	// collect first: adding a component to the popup removes it from the submenu
        	List<Component> items = new ArrayList<Component>(count);
        	for(int i=0; i<count; i++)
        	{
        		items.add(popupMenu.getMenuComponent(i));
        	}
        	for(Component item : items)
        	{
        		_popupMenu.add(item);
        	}
        }
        if (result)
        {
            // activePt is taken as coordinates relative to the map panel's viewport.
            _popupMenu.show(_mapPanel.viewport(), activePt.x, activePt.y);
        }
        // allow cleanup of popupMenu
        _popupElement = null;

        return result;
    }

    /**
     * Creates a popup menu for multiple elements
     * 
     * @param NamedType[] the object for which to create the menu (if GraphicElement is not NamedType then the name is just the description)
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    public boolean objectPopupMenu(NamedType[] n, LocalPt activePt)
    {
    	// A null or empty array returns false without building a menu and leaves _popupMenu and
    	// the cached flags untouched.
    	if(n==null || n.length<1)
    		return false;
    	_simIsModelComputed.clear(); // force refresh of cached flags
        boolean result = false;
        _popupMenu = new JPopupMenu();
        // The timings are printed to standard output on every multi-element popup.
        long t1 = System.currentTimeMillis();
        // Every element appends its own submenu to the same _popupMenu. result is overwritten on
        // each pass, so only the last element's return value decides whether the popup is shown.
        for(int i=0; i<n.length; i++)
        {
            NamedType e = n[i];
            if (e instanceof ReservoirElement)
            {
                result = objectPopupMenu((ReservoirElement) e, activePt);          
            }
            else if (e instanceof ReachElement)
            {
                result = objectPopupMenu((ReachElement) e, activePt);
            }
            else if (e instanceof JunctionElement)
            {
                result = objectPopupMenu((JunctionElement) e, activePt);
            }
            else if (e instanceof DivertedOutletElement)
            {
                result = objectPopupMenu((DivertedOutletElement) e, activePt);
            }
            else if (e instanceof DiversionElement)
            {
                result = objectPopupMenu((DiversionElement) e, activePt);
            }
            else if (e instanceof ImpactAreaElement)
            {
                result = objectPopupMenu((ImpactAreaElement) e, activePt);
            }
            else if (e instanceof XSectionElement)
            {
                result = objectPopupMenu((XSectionElement) e, activePt);
            }
            else if (e instanceof IconElement)
            {
                result = objectPopupMenu((IconElement) e, activePt);
            }
            else
            {
                result = objectPopupMenu((GraphicElement) e, activePt);
            }        	
        }
        long t2 = System.currentTimeMillis();
        if(_popupMenu.getComponentCount()==1) //only one menu item - parent it to the main popup menu
        {
        	JMenu popupMenu = (JMenu)_popupMenu.getComponent(0);
        	
        	_popupMenu.remove(popupMenu);
        	int count = popupMenu.getMenuComponentCount();
			List<Component> list = new ArrayList<Component>(count);
        	for(int i=0; i<count; i++)
        	{
        		Component c = popupMenu.getMenuComponent(i);
        		list.add(c);
        	}
			int sz = list.size();
			for(int i=0; i<sz; i++)
			{
				// This cast holds for items built in this class: JMenu.add(Action) returns a
				// JMenuItem, and submenus are JMenu, a JMenuItem subclass.
				JMenuItem item = (JMenuItem)list.get(i);
				_popupMenu.add(item);
			}
        }
        long t3 = System.currentTimeMillis();
        if (result)
        {
            _popupMenu.show(_mapPanel.viewport(), activePt.x, activePt.y);
        }
        long t4 = System.currentTimeMillis();
    	System.out.println("objectPopupMenu:building popup took "+(t2-t1));
    	System.out.println("objectPopupMenu:fixing popup took "+(t3-t2));
    	System.out.println("objectPopupMenu:showing popup took "+(t4-t3));
		// allow cleanup of popupMenu
        _popupElement = null;

        return result;
    }
    
    /**
     * Create popup menu for a GraphicElement
     * 
     * @param e the GraphicElement for which to create the menu
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    public boolean objectPopupMenu(GraphicElement e, LocalPt activePt)
    {
        _popupElement = e;
        // This relies on _popupMenu having been created by one of the dispatching objectPopupMenu
        // overloads. Called on its own, it appends to whatever menu was built last.
        JPopupMenu menu = _popupMenu;
       
        // Create the popupMenu item
        JMenu elementMenu = new JMenu(e.getElementType());
        elementMenu.setToolTipText(e.getName());
        // add edit functions
        addEditActionsToMenu(elementMenu, e);
        // add input actions
        addInputActionsToMenu(elementMenu, e, activePt);
        // add output actions
        addOutputActionsToMenu(elementMenu, e);
        // This overload and the Reach one skip empty submenus. The other typed overloads add the
        // submenu before filling it, so it can appear with no items.
        if (elementMenu.getMenuComponentCount() > 0)
        {
            menu.add(elementMenu);
        }
        // Always reports a hit, so the caller shows the popup even when no submenu was added.
        return true;
    }
    
    /**
     * Creates a popup menu for this element type with individual programs for 
     * editing and output
     * 
     * @param e the GraphicElement for which to create the menu
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    protected boolean objectPopupMenu(IconElement e, LocalPt activePt)
    {
        _popupElement = e;
        JPopupMenu menu = _popupMenu;
       
        // Create the popupMenu item
        JMenu elementMenu = new JMenu(e.getType());
        elementMenu.setToolTipText(e.getName());
        // IconElement menus use getType() for the title and get no input actions.
        menu.add(elementMenu);
        // add edit actions
        addEditActionsToMenu(elementMenu, e);
        // add output actions
        addOutputActionsToMenu(elementMenu, e);

        return true;
    }
    
    /**
     * Creates a popup menu for this element type with individual programs for 
     * editing and output
     * 
     * @param e the GraphicElement for which to create the menu
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    protected boolean objectPopupMenu(ReservoirElement e, LocalPt activePt)
    {
        _popupElement = e;
        JPopupMenu menu = _popupMenu;
        
        // Create the popupMenu item
        JMenu elementMenu = RiverEditorResources.getI18n("GeMouseHandler.Reservoir").createMenu();
        elementMenu.setToolTipText(e.getName());
        menu.add(elementMenu);
        // add edit actions
        addEditActionsToMenu(elementMenu, e);

        addOutputActionsToMenu(elementMenu, e);

        return true;
    }

    /**
     * Creates a popup menu for this element type with individual programs for 
     * editing and output
     * 
     * @param e the GraphicElement for which to create the menu
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    protected boolean objectPopupMenu(ReachElement e, LocalPt activePt)
    {
        _popupElement = e;
        JPopupMenu menu = _popupMenu;
        
        // Create the popupMenu item
        JMenu elementMenu = RiverEditorResources.getI18n("GeMouseHandler.Reach").createMenu();
        elementMenu.setToolTipText(e.getName());
        // add edit actions
        addEditActionsToMenu(elementMenu, e);
        // add output actions
        addOutputActionsToMenu(elementMenu, e);
        if (elementMenu.getMenuComponentCount() > 0)
        {
            menu.add(elementMenu);
        }

        return true;
    }
    
    /**
     * Creates a popup menu for this element type with individual programs for 
     * editing and output
     * 
     * @param e the GraphicElement for which to create the menu
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    protected boolean objectPopupMenu(DiversionElement e, LocalPt activePt)
    {
        _popupElement = e;
        JPopupMenu menu = _popupMenu;
        
        // Create the popupMenu item
        JMenu elementMenu = RiverEditorResources.getI18n("GeMouseHandler.Diversion").createMenu();
        elementMenu.setToolTipText(e.getName());
        menu.add(elementMenu);
        // add edit actions
        addEditActionsToMenu(elementMenu, e);
        // add output actions
        addOutputActionsToMenu(elementMenu, e);

        return true;
    }
    
    /**
     * Creates a popup menu for this element type with individual programs for 
     * editing and output
     * 
     * @param e the GraphicElement for which to create the menu
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    protected boolean objectPopupMenu(DivertedOutletElement e, LocalPt activePt)
    {
        _popupElement = e;
        JPopupMenu menu = _popupMenu;
        
       
        // Create the popupMenu item
        JMenu elementMenu = RiverEditorResources.getI18n("GeMouseHandler.DivertedOutlet").createMenu();
        elementMenu.setToolTipText(e.getName());
        menu.add(elementMenu);
        // add edit actions
        addEditActionsToMenu(elementMenu, e);
        // add output actions
        addOutputActionsToMenu(elementMenu, e);

        return true;
    }
    
    /**
     * Creates a popup menu for the JunctionElement
     * 
     * @param e the JunctionElement for which to create the menu
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    protected boolean objectPopupMenu(JunctionElement e, LocalPt activePt)
    {
        _popupElement = e;
        JPopupMenu menu = _popupMenu;
        
        // Create the popupMenu item
        JMenu elementMenu = RiverEditorResources.getI18n("GeMouseHandler.Junction").createMenu();
        elementMenu.setToolTipText(e.getName());
        menu.add(elementMenu);
        // add edit actions
        addEditActionsToMenu(elementMenu, e);
        // add output actions
        addOutputActionsToMenu(elementMenu, e);

        return true;
    }
    
    protected boolean objectPopupMenu(ImpactAreaElement e, LocalPt activePt)
    {
        _popupElement = e;
        JPopupMenu menu = _popupMenu;
       
        // Create the popupMenu item
        JMenu elementMenu = RiverEditorResources.getI18n("GeMouseHandler.ImpactArea").createMenu();
        elementMenu.setToolTipText(e.getName());
        menu.add(elementMenu);
        // add edit actions
        addEditActionsToMenu(elementMenu, e);
        // add output actions
        addOutputActionsToMenu(elementMenu, e);

        return true;
    }
    
    /**
     * Creates a popup menu for the XSectionElement
     * 
     * @param e the XSectionElement for which to create the menu
     * @param activePt the point in local coordinates where the mouse was located
     * @return click was on active hotspot
     */
    protected boolean objectPopupMenu(XSectionElement e, LocalPt activePt)
    {
        _popupElement = e;
        JPopupMenu menu = _popupMenu;
        
       
        // Create the popupMenu item
        JMenu elementMenu = RiverEditorResources.getI18n("GeMouseHandler.CrossSection").createMenu();
        elementMenu.setToolTipText(e.getName());
        menu.add(elementMenu);
        // add edit actions
        addEditActionsToMenu(elementMenu, e);
        // add output actions
        addOutputActionsToMenu(elementMenu, e);

        return true;
    }

    
    /**
     * adds input programs to the menu that are associated with the GraphicElement
     * @param elementMenu the menu to add the input actions to
     * @param e the GraphicElement
     * @param activePt the location of the mouse
     */
    protected void addInputActionsToMenu(JMenu elementMenu,
        GraphicElement e, LocalPt activePt)
    {
        if (elementMenu == null || e == null)
        {
            return;
        }
        List<GraphicElement> ges = new ArrayList<GraphicElement>();
        // An element whose program name is "dummy" (any case) is left out, and only its found
        // secondaries are listed. getProgramName() must not return null.
        if(!e.getProgramName().equalsIgnoreCase("dummy"))
        {
        	ges.add(e);
        }
        String editText = RiverEditorResources.getI18n("GeMouseHandler.Edit").getText();
        String editString = "GeMouseHandler.Edit";
        // handle edit button on element(s)
        List<GraphicElement> eges = e.getSecondaryElementList();
		if(eges != null && eges.size() > 0)
    	{
    		for(int i = 0; i<eges.size(); i++)
    		{
    			GraphicElement ex = eges.get(i);
    			// Secondary elements that are not found contribute no menu entries.
    			if(ex.isFound())
    			{
    				ges.add(ex);
    			}
    		}                                       
    	}
		if(ges.size() < 1)
			return;
		// With more than one contributing element, each one's input actions go into its own
		// "Input" submenu under an Edit submenu. A single element gets its "Input" submenu
		// directly on elementMenu.
		if(ges.size() > 1) // update to have a nested menu like view
		{
			JMenu pluginMenu = null;

			Component[] components = elementMenu.getMenuComponents();
			for(Component c : components)
			{
				if(c instanceof JMenu && 
						((JMenu)c).getText().equals(
							RiverEditorResources.getI18n(editString).getText()))
				{
					pluginMenu = (JMenu)c;
				}
			}
			if(pluginMenu == null)
			{
				pluginMenu = RiverEditorResources.getI18n(editString).createMenu();
			}
			int esz = ges.size();
			for(int i=0; i<esz; i++)
			{
				GraphicElement ex = ges.get(i);
				JMenuItem item = null;

				List<GraphicElementAction> actions = ex.getInputActions();
				// only add edit menu if there is something to do
				if (actions != null && !actions.isEmpty())
				{
					// Each element with input actions gets its own "Input" submenu inside
					// pluginMenu. Elements without input actions add nothing here.
					JMenu editMenu = RiverEditorResources.getI18n("GeMouseHandler.Input").createMenu();
					pluginMenu.add(editMenu);
	
					// add each program to the menu
					for (GraphicElementAction action : actions)
					{
						WrapperAction wa = new WrapperAction(action);
						item = editMenu.add(wa);
						
			            ModelAlternative modelAlt = ex.getModelAlternative();
			            if (modelAlt != null)
			            {
			            	item.setText(modelAlt.getName() + "-" + ex.getName());
			            	item.setToolTipText(modelAlt.getName() + "-" + ex.getName());
			            }
			            else
			            {
			            	item.setToolTipText(ex.getName());
			            }
			            // This handler listens in addition to the wrapped action, so
			            // actionPerformed below also sees selections of input items.
			            item.addActionListener(this);
					}
					
				}
				// get flag save option for edit from a GraphicElement, if any
		        if (ex.hasSaveFlag())
		        {
		            GraphicElementAction fileToolsEditSetSaveFlagAction = buildEditSaveFlagAction(ex);
		            if (fileToolsEditSetSaveFlagAction != null)
		            {
		            	pluginMenu.add(fileToolsEditSetSaveFlagAction);
		            }
		        }
			}
			elementMenu.add(pluginMenu);
		}
		else if(ges.size() > 0)
		{
			GraphicElement ex = ges.get(0);
        JMenuItem item = null;

			List<GraphicElementAction> actions = ex.getInputActions();
			// only add edit menu if there is something to do
			if (actions != null && !actions.isEmpty())
			{
				JMenu editMenu = RiverEditorResources.getI18n("GeMouseHandler.Input").createMenu();
				elementMenu.add(editMenu);

				// add each program to the menu
	        for (GraphicElementAction action : actions)
	        {
	        	WrapperAction wa = new WrapperAction(action);
	        	item = editMenu.add(wa);
	        	item.setToolTipText(ex.getName());
	        	item.addActionListener(this);
	        	// The item shows the action's own small icon, or none if the action has no
	        	// SMALL_ICON value.
	        	item.setIcon((Icon) action.getValue(Action.SMALL_ICON));
	        }
	        // With the default getIcon, every key gives the empty icon. Subclasses override
	        // getIcon to give programs distinct icons.
	        editMenu.setIcon(getIcon(ex.getProgramName()));
			}
		//If the Graphic Element has an edit save flag than add this to the popup menu
		if (ex.hasSaveFlag())
		{
			GraphicElementAction fileToolsEditSetSaveFlagAction = buildEditSaveFlagAction(ex);
			if (fileToolsEditSetSaveFlagAction != null)
			{
				elementMenu.add(fileToolsEditSetSaveFlagAction);
			}
		}
		}
    }

    
    /**
     * add edit program(s) to the menu that are associated with the GraphicElement
     * @param elementMenu the menu to add the edit actions to
     * @param e the GraphicElement
     */
    protected void addEditActionsToMenu(JMenu elementMenu, GraphicElement e)
    {
        if (elementMenu == null || e == null)
        {
            return;
        }
        
        List<GraphicElement> ges = new ArrayList<GraphicElement>();
        if(!e.getProgramName().equalsIgnoreCase("dummy"))
        	ges.add(e);
        String editText = RiverEditorResources.getI18n("GeMouseHandler.Edit").getText();
        String editString = "GeMouseHandler.Edit";
        List<GraphicElement> eges = e.getSecondaryElementList();
		if(eges != null && eges.size() > 0)
    	{
    		for(int i = 0; i<eges.size(); i++)
    		{
    			GraphicElement ex = eges.get(i);
    			if(ex.isFound())
    			{
    				ges.add(ex);
    			}
    		}                                       
    	}
		if(ges.size() < 1)
			return;
		// With more than one contributing element, every edit action goes under one Edit submenu,
		// labelled by program name. A single element's action goes directly on elementMenu under
		// the Edit text.
		if(ges.size() > 1) // update to have a nested menu like view
		{
			
			JMenu pluginMenu = null;

			pluginMenu = RiverEditorResources.getI18n(editString).createMenu();
			// update plugin menu icon to empty to line up with other menu items
			pluginMenu.setIcon(_emptyIcon);
			int esz = ges.size();
			for(int i=0; i<esz; i++)
			{
				GraphicElement ex = ges.get(i);
				
				GraphicElementAction action = ex.getEditAction();
				if(action != null)
				{
					// The label is written onto the action object itself. If getEditAction hands
					// back the same instance each time, the last label set here or in the
					// single-element branch stays on it.
					action.putValue("Name", ex.getProgramName());
					
					WrapperAction wa = new WrapperAction(action);
					JMenuItem item = pluginMenu.add(wa);


					ModelAlternative modelAlt = ex.getModelAlternative();
					if (modelAlt != null)
					{
						// The item text set here replaces the program name just put on the action,
						// so entries from different alternatives stay apart. For example,
						// alternative "Base" and element "Dam1" give "Base-Dam1".
						item.setText(modelAlt.getName() + "-" + ex.getName());
						item.setToolTipText(modelAlt.getName() + "-" + ex.getName());
					}
					else
					{
						item.setToolTipText(ex.getName());
					}
					item.setIcon(getIcon(action.getProgramName()));
					item.addActionListener(this);
				}
				// get flag save option for edit from a GraphicElement, if any
		        if (ex.hasSaveFlag())
		        {
		            GraphicElementAction fileToolsEditSetSaveFlagAction = buildEditSaveFlagAction(ex);
		            if (fileToolsEditSetSaveFlagAction != null)
		            {
		            	pluginMenu.add(fileToolsEditSetSaveFlagAction);
		            }
		        }
			}
			elementMenu.add(pluginMenu);
		}
		else if(ges.size() > 0)
		{
			GraphicElement ex = ges.get(0);
			GraphicElementAction action = ex.getEditAction();
			if(action != null)
			{
				action.putValue("Name", editText);
				WrapperAction wa = new WrapperAction(action);

				JMenuItem editItem = elementMenu.add(wa);
				editItem.setToolTipText(ex.getName());
				editItem.addActionListener(this);
				String iconKey = action.getProgramName();
				// A "dummy" element has no icon of its own, so the icon comes from its first
				// secondary element's edit action. That element is used whether or not it is
				// found. Here getSecondaryElementList() must not return null.
				if("dummy".equalsIgnoreCase(iconKey))
				{
					List<GraphicElement> secondaryElements = ex.getSecondaryElementList();
					if(secondaryElements.size() > 0)
					{
						GraphicElement se = secondaryElements.get(0);
						GraphicElementAction secAction = se.getEditAction();
						if(secAction != null)
						{
							iconKey = secAction.getProgramName();
						}							
					}
				}
				editItem.setIcon(getIcon(iconKey));
			}
				//If the Graphic Element has an edit save flag than add this to the popup menu
				if (ex.hasSaveFlag())
				{
					GraphicElementAction fileToolsEditSetSaveFlagAction = buildEditSaveFlagAction(ex);
					if (fileToolsEditSetSaveFlagAction != null)
					{
						elementMenu.add(fileToolsEditSetSaveFlagAction);
					}
				}
			}
		}

    protected Icon getIcon(String key)
    {
    	// Default for subclasses: the key is ignored, and every item gets the blank patch so
    	// labels line up.
    	return _emptyIcon;
    }

    /**
     * adds output programs to the menu that are associated with the GraphicElement
     * @param elementMenu the menu to add the output actions to
     * @param e the GraphicElement
     */
    protected void addOutputActionsToMenu(JMenu elementMenu, GraphicElement e)
    {
      
    	if (elementMenu == null || e == null)
        {
            return;
        }  
   	
    	// Subclasses can suppress every output entry by returning false.
    	if(!shouldAddOutputActions())
    	{
    		return;
    	}    
    	
    	ArrayList<GraphicElement> ges = new ArrayList<GraphicElement>();
        if(!e.getProgramName().equalsIgnoreCase("dummy"))
        	ges.add(e);
        String plotText = RiverEditorResources.getI18n("GeMouseHandler.Edit").getText();
        String editString = "GeMouseHandler.Edit";
        List<GraphicElement> eges = e.getSecondaryElementList();
		if(eges != null && eges.size() > 0)
    	{
    		for(int i = 0; i<eges.size(); i++)
    		{
    			GraphicElement ex = eges.get(i);
    			if(ex.isFound())
    			{
    				ges.add(ex);
    			}
    		}                                       
    	}
		if(ges.size() < 1)
			return;
		
		// Output entries are grouped by command string. The LinkedHashMap keeps the first-seen
		// order, so menu order follows element order, then action order within each element. For
		// example, two elements that each offer the command "Plot" give one key with two entries,
		// which become one submenu.
		Map<String, List<OutputElement>> outputIds = new LinkedHashMap<String, List<OutputElement>>();
		for(int i=0; i<ges.size(); i++)
		{
			GraphicElement ge1 = ges.get(i);
			List<OutputElement> plotActions = ge1.getOutputActions();
			List<OutputElement> additionalPlotActions = getAdditionalActions(ge1);
			List<OutputElement> plotAgg = new ArrayList<OutputElement>();
			if(plotActions != null)
				plotAgg.addAll(plotActions);
			if(additionalPlotActions != null)
				plotAgg.addAll(additionalPlotActions);
			for(int j=0; j<plotAgg.size(); j++)
			{
				
				OutputElement oe = plotAgg.get(j);
				// Configuration runs before getCommand() is read below, so anything
				// configureOutputAction changes on the element can change which group it lands in.
				configureOutputAction(oe);

				List<OutputElement> al = outputIds.get(oe.getCommand());
				if(al == null)
				{
					al = new ArrayList<OutputElement>();
					outputIds.put(oe.getCommand(),al);
				}
				al.add(oe);
			}
		}
		Object[] outActions = outputIds.keySet().toArray();
		for(int i=0; i<outActions.length; i++)
		{
			String actionName = (String)outActions[i];
			List<OutputElement> als = outputIds.get(actionName);
			// A command shared by more than one element becomes a submenu named after the first
			// entry, cut at the first " - ". For example, "Stage Plot - Base" gives "Stage Plot".
			// When the separator is absent, indexOf returns -1 and the whole name is kept.
			if(als.size() > 1)
			{
				 OutputElement oe = als.get(0);
				 String outName = getSubmenuName(oe);
				 int dix = outName.indexOf(" - ");
				 if(dix > -1)
					 outName = outName.substring(0, dix);
				 JMenu outMenu = new JMenu(outName);
				 outMenu.setIcon(this._emptyIcon);	
				 for(int j=0; j<als.size(); j++)
				 {
					oe = als.get(j);
					String altName = null;
					if(oe.getModelAlternative() != null)
						altName = oe.getModelAlternative().getName();
					JMenuItem plotAltItem = outMenu.add(new WrapperAction(oe));
					// When there is no alternative, the tooltip is set to null, which Swing treats
					// as no tooltip.
					plotAltItem.setToolTipText(altName);
					// Event outputs are enabled only when the subclass confirms them. All other
					// outputs stay enabled.
					if(oe.isEventOutput())
					{
						boolean hasDVSSeries = isActionEnabled(oe);
						plotAltItem.setEnabled(hasDVSSeries);
					}
					plotAltItem.setIcon(getIcon(oe.getPluginName()));
				}
				 elementMenu.add(outMenu);
			}
			else
			{
				OutputElement action = als.get(0);
				// A lone OutputElementGroup is expanded into its own submenu of member items. A
				// group that shares its command with other entries is instead added above as a
				// single plain item.
				if(action instanceof OutputElementGroup)
				{
					JMenu grpMenu = new JMenu(action.getLabel());

					grpMenu.setIcon(getIcon(action.getPluginName()));
					elementMenu.add(grpMenu);
					List<OutputElement> grpActions = ((OutputElementGroup)action).getOutputElements();
					for(int j=0; j<grpActions.size(); j++)
					{
						action = grpActions.get(j);
						addOutputItem(grpMenu, action);
					}			
				}
				else
				{
					addOutputItem(elementMenu, action);
				}
			}
		}
    }
    private void addOutputItem(JMenu itemMenu, OutputElement action)
    {
		JMenuItem item = new JMenuItem(new WrapperAction(action));
		itemMenu.add(item);
           String  altName = null;
            if(action.getModelAlternative() != null)
            	altName = action.getModelAlternative().getName();
			item.setToolTipText(altName);
            // The enabling rule matches the grouped branch above: only event outputs are checked.
            if(action.isEventOutput())
            {
            	boolean hasDVSSeries = isActionEnabled(action);
            	item.setEnabled(hasDVSSeries);
            }
    		item.setIcon(getIcon(action.getPluginName()));
    }
    
    protected String getSubmenuName(OutputElement action)
    {
    	String altName = action.toString();

    	return altName;
    }

	protected List<OutputElement> getAdditionalActions(GraphicElement e)
	{
		return null;
	}

	protected boolean shouldAddOutputActions()
	{
		return true;
	}

	/**
	 * Implement this function to test whether we want to enable the action.
	 * 
	 * @param action
	 * @return true if the action should be enabled
	 */
	protected abstract boolean isActionEnabled(OutputElement action);



	/**
	 * Prepares the output action before it is added to the menu
	 * 
	 * @param action
	 */
	protected abstract void configureOutputAction(OutputElement action);

	private Action impactAreaAction(ImpactAreaElement e)
	{
		return null;
	}

    
    /**
     * Hook for subclasses to supply a save flag action for the GraphicElement;
     * the default supplies none.
     * 
     * @param  e    GraphicElement
     * 
     * @return the save flag action, or null
     */
    protected GraphicElementAction buildEditSaveFlagAction(GraphicElement e)
    {
    	return null;
    }
	/**
	 * Double clicks are not handled by default
	 */
    public boolean objectDoubleClick(NamedType n, LocalPt pt)
	{
		System.out.println("GraphicElementMouseHandler.objectDoubleClick TODO implement me");
		return false;
	}

    /**
     * Implement ActionListener interface to handle selections from the popup menu
     * and execute program actions
     * 
     * @param evt
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object src = evt.getSource();
        if (src instanceof JMenuItem)
        {
            Action action = ((JMenuItem) src).getAction();
            System.out.println("actionPerformed:"+action);
            // Only edit actions notify listeners. Listeners are called in registration order, once
            // per registration.
            if (action instanceof AbstractGraphicElementEditAction)
            {
                AbstractGraphicElementEditAction ca = (AbstractGraphicElementEditAction) action;
                for(int i=0; i<_listeners.size(); i++)
                {
                	_listeners.get(i).editingElement(ca.getGraphicElement());
                }
            }
        }
    }
    
    /**
     * adds an EditListener that will be notified when edit begins for the GraphicElement
     * @param el
     */
    public static void addEditListener(EditListener el)
    {
    	// Null is ignored. Duplicates are kept, and a listener added twice is notified twice.
    	if(el == null)
    		return;
    	_listeners.add(el); 
    }
    
    /**
     * removes the EditListener
     * @param el
     */
    public static void removeEditListener(EditListener el)
    {
    	// Removes one registration of the listener. Nothing happens if it is not registered.
    	_listeners.remove(el); 
    }

    public static List<EditListener> getEditListeners()
    {
    	// Returns the live list, so changes made through it alter who is notified.
    	return _listeners;
    }
	

}
