/*
 * Supplies the forecast tab's icon behavior: the mode's name comes from the tab, and it builds an
 * icon node's right-click menu and its default plot action. Before either, the clicked glyph's
 * mode and icon type are made current in that glyph's location set. The actions themselves use the
 * location set and time window provider stored here. Each group of plot, data and Excel actions is
 * followed by a graphical edit action with the same active-only flag.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.api.IconTimeWindowService;
import hec.iconlocationset.api.Mode;
import hec.iconlocationset.action.PlotFromExcelAction;
import hec.iconlocationset.action.PlotIconAction;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

import hec2.rts.ui.ForecastTab;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

/**
 * Defines the RTS forecast icon behavior
 */
public class ForecastIconMode extends IconMode implements Mode, IconTimeWindowService
{
	ForecastTab forecastTab;

	/**
	 * Passed to every action this mode builds. setIconLocationSet swaps it only for menus and
	 * actions built later.
	 */
	IconLocationSet locationSet = null;
	TimeWindowProvider timeWindowProvider = null;
	
	public ForecastIconMode(ForecastTab forecastTab, IconLocationSet locationSet, TimeWindowProvider timeWindowProvider)
	{
		this.forecastTab = forecastTab;
		this.locationSet = locationSet;
		this.timeWindowProvider = timeWindowProvider;
	}
	

	public void setIconLocationSet(IconLocationSet set)
	{
		this.locationSet = set;
	}

	@Override
	public String getName()
	{
		return forecastTab.getTabTitle();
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

        // True-flagged actions work on the node's active data names and appear only when at least
        // one is active.
        if (enabledSize>0)
        {
        	pm.add(new PlotIconAction(locationSet, selectedItem, timeWindowProvider, true));
        	pm.add(new hec.iconlocationset.action.IconDataAction(locationSet, selectedItem, timeWindowProvider, true));
        	pm.add(new PlotFromExcelAction(locationSet, selectedItem, timeWindowProvider, true));
        	pm.addSeparator();
        	pm.add(new GraphicalEditAction(locationSet, selectedItem, timeWindowProvider, true));
        	pm.addSeparator();
        }

        // When fewer names are active than valid, for example 1 of 3, a false-flagged group
        // follows, unless the system property icon.plot.all.disabled is set to true.
        if (enabledSize != validSize)
        {
        	if (!Boolean.getBoolean("icon.plot.all.disabled"))
        	{
	        	pm.add(new PlotIconAction(locationSet, selectedItem, timeWindowProvider, false));
	        	pm.add(new hec.iconlocationset.action.IconDataAction(locationSet, selectedItem, timeWindowProvider, false));
	        	pm.add(new PlotFromExcelAction(locationSet, selectedItem, timeWindowProvider, false));
	        	pm.addSeparator();
        		pm.add(new GraphicalEditAction(locationSet, selectedItem, timeWindowProvider, false));
        		pm.addSeparator();
        	}
        }

        // Photo, document and script entries come after the plot groups; no legend entry is added
        // in this mode.
        adddViewPhotoAndDocs(pm, selectedItem, iconGlyph);
        
        addScripts(pm, selectedItem);
        
        return pm;
	}


	@Override
	public Action getDefaultAction(IconGlyph iconGlyph, IconNode iconNode)
	{
		Mode iconModule = iconGlyph.getMode();

        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
        if (!iconLocationSet.isCurrentMode(iconModule))
            iconLocationSet.setCurrentModule(iconModule);

        iconLocationSet.setCurrentIconType(iconGlyph.getIconType());

        // The default action plots only the active data names, like the first entry of the menu.
        return new PlotIconAction(locationSet, iconNode, timeWindowProvider, true);
	}
}
