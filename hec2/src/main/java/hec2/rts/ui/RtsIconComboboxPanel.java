/*
 * Icon combobox panel bound to one RtsTab: it repaints that tab's map panels whenever layer, value
 * or node selections change, and mirrors value selections back into the tab. Repainting finds each
 * map's IconGlyph, refreshes its icons, then repaints that map; the overload taking a tab limits
 * this to maps in the tab's own window. Layer and value check states can be written to XML and
 * read back, with the restore deferred to the event queue. While the browser is loading state,
 * type-combo changes are ignored so restored selections are not replaced.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.I18nLookup;

import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.ui.IconComboboxPanel;
import hec.map.MapPanel;

import client.RTS;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;

import org.jdom.Element;

import rma.swing.event.NodeSelectedListener;
import rma.swing.list.RmaListModel;
import rma.swing.tree.CheckBoxNode;

@SuppressWarnings("serial")
public class RtsIconComboboxPanel extends IconComboboxPanel implements NodeSelectedListener {
	
	/**
	 * Tab whose map panels this panel repaints and whose value set it keeps in step.
	 */
	private RtsTab _tab;	

	public RtsIconComboboxPanel(int glyphs, RtsTab tab)
	{
		super(glyphs);
		_tab = tab;
	}

	public RtsTab getTab()
	{
		return _tab;
	}

	
	@Override
	protected void iconsTypeComboSelected() {

		//If we're loading the session don't let the default forecasts overwrite the session
		//set by the user.
		if(Browser.getBrowserFrame().isLoadingState()) {
			return;
		}
		super.iconsTypeComboSelected();
		
	}

	@Override
	protected void addListeners(){
		super.addListeners();
		
		// Ties this panel to desktop internal-frame events and adds a right-click popup to the
		// layers combo.
		InternalFrameListener listener = new IconComboboxLayerListener(this);
		Browser.getBrowserFrame().getDesktop().addInternalFrameListener(listener);
		_layersCombo.addMouseListener(new LayerComboPopupListener(this));

	}

	/**
	 * Returns the layer names in combo order; every combo item must be a JCheckBoxMenuItem or the
	 * cast fails.
	 */
	protected List<String> getCurrentLayers() {
		int count = _layersCombo.getItemCount();
		List<String>layers = new ArrayList<String>(count);
		for(int i = 0; i < count; ++i) {
			layers.add(((JCheckBoxMenuItem)_layersCombo.getItemAt(i)).getText());
		}

		return layers;
	}

	protected void displayLayerComboPopup(Point where) {

		// A fresh menu is built on each call, offering select-all and select-none actions for the
		// layers.
		JPopupMenu menu = new JPopupMenu();
		JMenuItem selectAll = I18nLookup.getI18n("SaveManagersDialog.SelectAllButton").createMenuItem();
		menu.add(selectAll);
		selectAll.addActionListener(new SelectAllLayersListener(this));

		JMenuItem selectNone = I18nLookup.getI18n("SaveManagersDialog.DeSelectAllButton").createMenuItem();
		menu.add(selectNone);
		selectNone.addActionListener(new SelectNoLayersListener(this));


		menu.show(_layersCombo, where.x, where.y);


	}

	protected void selectLayers(boolean state){

		// Applies the same state to every layer by name, then repaints once after all are set
		// rather than after each one.
		RmaListModel model = (RmaListModel) _layersCombo.getModel();
		int count = model.getSize();

		for(int i = 0; i < count; i++){
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) model.get(i);
			layerSelected(item.getText(), state);
		}

		paintMap();
	}	


	/**
	 * Collects the IconGlyph of each map panel shown for this panel's tab.
	 */
	protected List<IconGlyph> getGlyphs() {
		List<IconGlyph> glyphs = new ArrayList<IconGlyph>();
		IconGlyph iconGlyph = null;
		List maps = RTS.getBrowserFrame().getMapPanelsForTab(_tab) ;
		// A null map list yields an empty list; maps without an IconGlyph are skipped.
		if (maps == null) {
			return glyphs;
		}
		for (int j=0; j < maps.size(); j++) {
			MapPanel myMapPanel = (MapPanel)maps.get(j);
			iconGlyph = (IconGlyph)myMapPanel.findGlyphOfClass(IconGlyph.class.getName());
			if (iconGlyph != null)
				glyphs.add(iconGlyph);
		}
		
		return glyphs;
	}


    
    
    /**
     * Finds all IconGlyphs and updates their visual properties then paints the 
     * maps of this panel's tab.  
     */
    protected void paintMap() {	
        // Nothing is drawn until an icon location set has been assigned.
        if (_iconLocationSet == null) {
            return;
        }
        
        List mapPanels = RTS.getBrowserFrame().getMapPanelsForTab(_tab);

        for (Iterator iterator = mapPanels.iterator(); iterator.hasNext();) {
			MapPanel myMapPanel = (MapPanel) iterator.next();
			IconGlyph iconGlyph = (IconGlyph)myMapPanel.findGlyphOfClass(IconGlyph.class.getName());
			if (iconGlyph != null) {
				iconGlyph.updatePlotIconsActions(false);
				myMapPanel.paintMap();
			}
		}
		
	}

    /**
     * Finds all IconGlyphs and updates their visual properties then paints the 
     * maps of the given tab that are in the same window as the tab.  
     */
    protected void paintMap(RtsTab tab) {	

		
    	if (_iconLocationSet == null) {
            return;
        }

    	// Only a Swing container has a window ancestor, so other tab types are ignored.
    	if(!(tab instanceof Container)) {
    		return;
    	}

        List mapPanels = RTS.getBrowserFrame().getMapPanelsForTab(tab);
        for (Iterator iterator = mapPanels.iterator(); iterator.hasNext();) {
			MapPanel myMapPanel = (MapPanel) iterator.next();
			// Maps of the tab that sit in another window are left untouched.
			if(!isInSameWindow((Container)tab, myMapPanel)) {
				continue;
			}
			IconGlyph iconGlyph = (IconGlyph)myMapPanel.findGlyphOfClass(IconGlyph.class.getName());
			if (iconGlyph != null) {
				iconGlyph.updatePlotIconsActions(false);
				myMapPanel.paintMap();
			}
		}
        
	}

    /**
     * True when the map lies inside the window that holds the tab.
     */
    boolean isInSameWindow(Container tab, Container map) {
    	return SwingUtilities.isDescendingFrom(map, SwingUtilities.getWindowAncestor(tab));
    }

	/**
	* Callback method for drawing icons after an attribute is selected
	*/
	protected void valuesComboSelected(ActionEvent e) {
		if (_valuesCombo.getSelectedItem() instanceof JCheckBoxMenuItem) {

			JCheckBoxMenuItem menu = (JCheckBoxMenuItem) _valuesCombo.getSelectedItem();
			String attType = menu.getText();
			setValueSelected(attType);

			// When this panel sits directly in an RtsTab only that tab's maps in its window are
			// repainted; otherwise every map of the panel's own tab is.
			if (getParent() instanceof RtsTab) {
				paintMap( (RtsTab) getParent());
			}
			else {
				paintMap();
			}
		}
	}
	
	/**
	* Copies this panel's icon location set and combo models into the given panel
	*/
	public RtsIconComboboxPanel clone(RtsIconComboboxPanel ourCopy)
	{
		// The copy receives the same layers model object, so layer items are shared between the
		// two panels rather than duplicated.
		ourCopy.setIconLocationSet(_iconLocationSet);
		cloneTypeComboModel(ourCopy);

		ourCopy._layersCombo.setModel(_layersCombo.getModel());

		return ourCopy;
	}
	

    

	/**
	 * Set the Icon Location Set for this panel
	 */
	@Override
	public void setIconLocationSet(IconLocationSet iconLocationSet) {
		
		super.setIconLocationSet(iconLocationSet);
		


	}
	
	@Override
	protected void setValueSelected(String value) {
		super.setValueSelected(value);
		// Pushes the updated value flags to the tab after the superclass records the selection.
		_tab.setValueSet(_valuesSet);
	}


	public void saveState(Element rootElement) {
		// Writes IconComboBoxes with an ActiveLayers child, holding one Layer per combo item with
		// its name and active flag, and an ActiveValues child, holding one value per entry of
		// _values with the matching _valuesSet flag.
		Element comboBoxRoot = new Element("IconComboBoxes");
		rootElement.addContent(comboBoxRoot);

		Element layersRoot = new Element("ActiveLayers");
		comboBoxRoot.addContent(layersRoot);
	 	
		RmaListModel model = (RmaListModel) _layersCombo.getModel();
		int itemCount = model.getSize();

		for(int i = 0; i < model.size(); ++i) {
			JCheckBoxMenuItem m = (JCheckBoxMenuItem) model.get(i);
			Element layerElement = new Element("Layer");
			layerElement.setAttribute("name",m.getText());
			layersRoot.addContent(layerElement);
			layerElement.setAttribute("selected",String.valueOf(isLayerActive(m.getText())));
		} 
		
		Element valuesRoot = new Element("ActiveValues");
		comboBoxRoot.addContent(valuesRoot);
		// _values and _valuesSet are read at the same index, so _valuesSet must be at least as
		// long as _values.
		for(int i = 0; i < _values.length; ++i) {
			String s = _values[i];
			Element valueElement = new Element("value");
			valuesRoot.addContent(valueElement);
			valueElement.setAttribute("name",String.valueOf(_values[i]));
			valueElement.setAttribute("selected", String.valueOf(_valuesSet[i]));
		} 


	}
	
	public void loadState(Element rootElement) {
		// Missing saved state leaves the current selections as they are.
		Element comboBoxRoot = rootElement.getChild("IconComboBoxes");

		if(comboBoxRoot == null) {
			return;
		}
			
		//Defer combobox restoring to a later pass of the event queue
		RestoreLayerStateRunnable layerThread = new RestoreLayerStateRunnable(this, comboBoxRoot);
		// The restore runs later on the event dispatch thread, after events already queued have
		// been handled.
		EventQueue.invokeLater(layerThread);

	}
	
	

    /**
     * Called whenever a node is selected; repaints the maps.
     *
     * @param o       The node which was selected
     */
    public void nodeSelected(CheckBoxNode o)
    {
        paintMap();
    }
}
