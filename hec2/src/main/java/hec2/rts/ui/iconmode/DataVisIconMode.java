/*
 * Supplies the data-visualization tab's icon behavior: the mode's name comes from the tab, and it
 * builds the right-click menu and the default action for an icon node. Both first make the clicked
 * glyph's mode and icon type current in the glyph's own location set. They then build plot actions
 * over the location set and time window provider held here. Which menu entries appear depends on
 * how many of the node's valid data names are active.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.api.IconTimeWindowService;
import hec.iconlocationset.api.Mode;
import hec.iconlocationset.action.PlotFromExcelAction;
import hec.iconlocationset.action.PlotIconAction;
import hec.iconlocationset.action.ShowIconLegendAction;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.RtsTabType;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class DataVisIconMode extends IconMode implements Mode, IconTimeWindowService
{
	DataVisTab dataVisTab = null;
	
	/**
	 * Location set handed to every plot action. Replacing it through setIconLocationSet affects
	 * only menus and actions built afterwards.
	 */
	private IconLocationSet locationSet;
	
	private TimeWindowProvider timeWindowProvider;
	
	public DataVisIconMode(DataVisTab dataVisTab, IconLocationSet locationSet, TimeWindowProvider timeWindowProvider)
	{
		this.dataVisTab = dataVisTab;
		this.locationSet = locationSet;
		this.timeWindowProvider = timeWindowProvider;
	}

	@Override
	public String getName()
	{
		return dataVisTab.getTabTitle();
	}

	@Override
	public TimeWindowProvider getTimeWindowProvider()
	{
		
		return timeWindowProvider;
	}

	@Override
	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode iconNode)
	{
		   Mode iconModule = iconGlyph.getMode();

	        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
	        // The module is switched only when it differs, so repeated clicks in the same mode
	        // leave the current module alone.
	        if (!iconLocationSet.isCurrentMode(iconModule))
	            iconLocationSet.setCurrentModule(iconModule);

	        iconLocationSet.setCurrentIconType(iconGlyph.getIconType());

        	IconNode selectedItem = iconNode;

	        RmaJPopupMenu pm = new RmaJPopupMenu(selectedItem.getName());
	        JMenuItem mi = new JMenuItem(selectedItem.getName());
	        pm.add(mi);
	        pm.addSeparator();

	        int enabledSize = selectedItem.getActiveDataNameList().size();
	        int validSize = selectedItem.getAllValidDataNameList().size();

	        // Actions flagged true cover the active data names, and appear only when at least one
	        // name is active.
	        if (enabledSize > 0)
	        {
	        	pm.add(new PlotIconAction(locationSet, selectedItem, timeWindowProvider, true));
	        	pm.add(new hec.iconlocationset.action.IconDataAction(locationSet, selectedItem, timeWindowProvider, true));	
	        	pm.add(new PlotFromExcelAction(locationSet, selectedItem, timeWindowProvider, true));
	        	pm.addSeparator();
	        }

	        // A second group flagged false appears when some valid names are inactive. For
	        // example, 2 active of 5 valid shows both groups, while 5 of 5 skips this one.
	        if (enabledSize != validSize)
	        {
	        	// Boolean.getBoolean reads a system property, so running with
	        	// icon.plot.all.disabled set to true hides the second group.
	        	if (!Boolean.getBoolean("icon.plot.all.disabled"))
	        	{
		        	pm.add(new PlotIconAction(locationSet, selectedItem, timeWindowProvider, false));
		        	pm.add(new hec.iconlocationset.action.IconDataAction(locationSet, selectedItem, timeWindowProvider, false));
		        	pm.add(new PlotFromExcelAction(locationSet, selectedItem, timeWindowProvider, false));
		        	pm.addSeparator();
	        	}
	        }

	        // The legend needs at least one valid data name; a node with none gets no legend
	        // entry.
	        if (validSize > 0)
	        {
	        	ShowIconLegendAction sila = new ShowIconLegendAction(selectedItem, RtsTabType.DATA_VIS.toString());
	        	pm.add(sila);
	        }
	        
	        adddViewPhotoAndDocs(pm, selectedItem, iconGlyph);
	        
	        addScripts(pm, selectedItem);
	        
	        return pm;
	}
	
	public void setIconLocationSet(IconLocationSet locationSet)
	{
		this.locationSet = locationSet;
	}

	@Override
	public Action getDefaultAction(IconGlyph iconGlyph, IconNode iconNode)
	{
		Mode iconModule = iconGlyph.getMode();

        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
        if (!iconLocationSet.isCurrentMode(iconModule))
        	iconLocationSet.setCurrentModule(iconModule);

        iconLocationSet.setCurrentIconType(iconGlyph.getIconType());

        // The default is the active-data plot, the same as the first plot entry in the menu.
        return new PlotIconAction(locationSet, iconNode, timeWindowProvider, true);
	}
}
