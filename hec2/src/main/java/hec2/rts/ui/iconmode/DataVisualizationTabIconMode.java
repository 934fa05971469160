/*
 * Defines how map icons behave while the data visualization tab is the active mode. It offers the
 * same plot, tabulate and Excel actions as the data acquisition mode, but no graphical edit
 * action. Before building a menu or the default action, the glyph's own IconLocationSet is made
 * current for the glyph's mode and icon type. The actions themselves use the location set and
 * TimeWindowProvider held in this object.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.action.PlotFromExcelAction;
import hec.iconlocationset.action.PlotIconAction;
import hec.iconlocationset.action.ShowIconLegendAction;
import hec.iconlocationset.action.TabulateIconAction;
import hec.iconlocationset.cookies.IconTimeWindowService;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.RtsTabType;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class DataVisualizationTabIconMode extends IconMode implements Mode, IconTimeWindowService
{
	DataVisTab mDataVisTab = null;
	/**
	 * Passed to every action. setIconLocationSet can replace it, while the glyph's set is used
	 * only to record the current mode and icon type.
	 */
	private IconLocationSet mIconLocationSet;
    private TimeWindowProvider mTwProvider;

	public DataVisualizationTabIconMode(DataVisTab dataVisTab, IconLocationSet iconLocationSet, TimeWindowProvider twProvider)
	{
		mDataVisTab = dataVisTab;
		mIconLocationSet = iconLocationSet;
        mTwProvider = twProvider;
	}

	@Override
	public String getName()
	{
		return mDataVisTab.getTabTitle();
	}

	@Override
	public TimeWindowProvider getTimeWindowProvider()
	{
		return mTwProvider;
	}

	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode node)
	{
        Mode currentMode = iconGlyph.getMode();
        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
        // The module changes only when it differs from the glyph's mode; the icon type is always
        // updated.
        if (!iconLocationSet.isCurrentMode(currentMode))
        {
            iconLocationSet.setCurrentModule(currentMode);
        }
        String iconType = iconGlyph.getIconType();
        iconLocationSet.setCurrentIconType(iconType);

		RmaJPopupMenu menu = new RmaJPopupMenu(node.getName());
		menu.add(new JMenuItem(node.getName()));

		menu.addSeparator();
		
        // The active count and the valid count pick the menu sections.
        int numberActiveDataSets = node.getActiveDataNameList().size();
        int numberTotalDataSets = node.getAllValidDataNameList().size();
		
		// Actions built with the flag true when the node has any active data set.
		if (numberActiveDataSets > 0)
        {
            menu.add(new PlotIconAction(mIconLocationSet, node, mTwProvider,true));
            menu.add(new TabulateIconAction(mIconLocationSet, node, mTwProvider,true));
            menu.add(new PlotFromExcelAction(mIconLocationSet, node, mTwProvider, true));
            menu.addSeparator();
        }
        // This group appears when some valid data sets are inactive, unless the system property is
        // "true". For example, 1 active of 4 valid shows both groups, and 4 of 4 shows only the
        // first.
        if (numberActiveDataSets != numberTotalDataSets && !Boolean.getBoolean("icon.plot.all.disabled"))
        {
            menu.add(new PlotIconAction(mIconLocationSet, node, mTwProvider,false));
            menu.add(new TabulateIconAction(mIconLocationSet, node, mTwProvider, false));
            menu.add(new PlotFromExcelAction(mIconLocationSet, node, mTwProvider, false));
            menu.addSeparator();
        }
        
        // No legend is shown for a node with no valid data sets; the legend is tagged with the
        // DATA_VIS tab type string.
        if (numberTotalDataSets > 0)
        {
        	menu.add(new ShowIconLegendAction(node, RtsTabType.DATA_VIS.toString()));
        }
   		
		// Photo, document and script items are appended after the data actions.
		adddViewPhotoAndDocs(menu, node, iconGlyph);
		addScripts(menu, node);
		return menu;
	}

	public void setIconLocationSet(IconLocationSet ils)
	{
		this.mIconLocationSet = ils;
	}

	@Override
	public Action getDefaultAction(IconGlyph glyph, IconNode node)
	{
		/* Set the current module and icon type */
        Mode currentMode = glyph.getMode();
        IconLocationSet iconLocationSet = glyph.getIconLocationSet();
        if (!iconLocationSet.isCurrentMode(currentMode))
        {
            iconLocationSet.setCurrentModule(currentMode);
        }
        String iconType = glyph.getIconType();
        iconLocationSet.setCurrentIconType(iconType);		
		
		// The default action plots the active data sets, as the first menu group does.
		return new PlotIconAction(mIconLocationSet, node, mTwProvider,true);
	}

}
