/*
 * Defines how map icons behave while the data acquisition tab is the active mode. The tab title
 * names the mode, and the held TimeWindowProvider is passed to every action it builds. Before
 * building anything, createPopupMenu and getDefaultAction make the glyph's own IconLocationSet
 * current for the glyph's mode and icon type. They then build actions against the IconLocationSet
 * held here, which setIconLocationSet can replace. The photo, document and script items come from
 * IconMode helpers.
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

import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.RtsTabType;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class DataAcquisitionTabIconMode extends IconMode implements Mode, IconTimeWindowService
{
	DataAcqTab mDataAcqTab = null;
	/**
	 * This set is passed to every action. It can differ from the glyph's set, which is used only
	 * to record the current mode and icon type.
	 */
	IconLocationSet mIconLocationSet = null;

	TimeWindowProvider mTwProvider = null;

	public DataAcquisitionTabIconMode(DataAcqTab dataAcqTab, IconLocationSet iconLocationSet, TimeWindowProvider twProvider)
	{
		mDataAcqTab = dataAcqTab;
		mIconLocationSet = iconLocationSet;
        mTwProvider = twProvider;
	}

	public void setIconLocationSet(IconLocationSet iconLocationSet)
	{
		this.mIconLocationSet = iconLocationSet;
	}


	@Override
	public String getName()
	{
		return mDataAcqTab.getTabTitle();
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
        // The module is switched only when it differs from the glyph's mode; the icon type is
        // always set.
        if (!iconLocationSet.isCurrentMode(currentMode))
        {
            iconLocationSet.setCurrentModule(currentMode);
        }
        String iconType = iconGlyph.getIconType();
        iconLocationSet.setCurrentIconType(iconType);

		RmaJPopupMenu menu = new RmaJPopupMenu(node.getName());
		// The node name appears as the first item, above a separator.
		menu.add(new JMenuItem(node.getName()));

		menu.addSeparator();
		
        // These two counts decide which action groups appear.
        int numberActiveDataSets = node.getActiveDataNameList().size();
        int numberTotalDataSets = node.getAllValidDataNameList().size();
		
		// The active-data group is built with the flag true and includes graphical editing.
		if (numberActiveDataSets > 0)
        {
            menu.add(new PlotIconAction(mIconLocationSet, node, mTwProvider,true));
            menu.add(new TabulateIconAction(mIconLocationSet, node, mTwProvider,true));
            menu.add(new PlotFromExcelAction(mIconLocationSet, node, mTwProvider, true));
            menu.addSeparator();
            menu.add(new GraphicalEditAction(mIconLocationSet, node, mTwProvider, true));
            menu.addSeparator();
        }
        // Boolean.getBoolean is true only when the system property equals "true", so this group
        // appears unless it is disabled that way. For example, 2 active of 5 valid data sets shows
        // both groups, 3 of 3 shows only the first, and 0 of 0 shows neither and no legend.
        if (numberActiveDataSets != numberTotalDataSets && !Boolean.getBoolean("icon.plot.all.disabled"))
        {
            menu.add(new PlotIconAction(mIconLocationSet, node, mTwProvider,false));
            menu.add(new TabulateIconAction(mIconLocationSet, node, mTwProvider, false));
            menu.add(new PlotFromExcelAction(mIconLocationSet, node, mTwProvider, false));
            menu.addSeparator();
            menu.add(new GraphicalEditAction(mIconLocationSet, node, mTwProvider, false));
            menu.addSeparator();
        }
        
        if (numberTotalDataSets > 0)
        {
        	// The legend is tagged with the DATA_ACQ tab type string.
        	menu.add(new ShowIconLegendAction(node, RtsTabType.DATA_ACQ.toString()));
        }
   		
		// Photo, document and script items are always appended last.
		adddViewPhotoAndDocs(menu, node, iconGlyph);
		addScripts(menu, node);
		return menu;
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
		
		// The default action plots the node's active data sets.
		return new PlotIconAction(mIconLocationSet, node, mTwProvider, true);
	}

}
