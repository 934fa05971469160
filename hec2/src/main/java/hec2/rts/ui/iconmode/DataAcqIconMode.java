/*
 * Icon mode for the data acquisition tab that builds the right-click popup menu and the
 * double-click default action for map icon nodes. Both entry points first make the glyph's mode
 * and icon type current on its location set. They then create plot, tabular data, Excel and
 * graphical edit actions bound to the location set and time window provider held here. The menu
 * has one group of actions for the node's active data names and a separate group for all valid
 * names, then adds legend, photo and script entries built by IconMode.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.action.IconNodeDataAction;
import hec.iconlocationset.action.PlotFromExcelAction;
import hec.iconlocationset.action.PlotIconAction;
import hec.iconlocationset.action.ShowIconLegendAction;
import hec.iconlocationset.api.IconTimeWindowService;
import hec.iconlocationset.api.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.RtsTabType;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class DataAcqIconMode extends IconMode implements Mode, IconTimeWindowService {

    /**
     * The tab supplies the name returned by getName, which IconMode also uses to pick this mode's
     * photos and scripts.
     */
    DataAcqTab tab = null;
    IconLocationSet locationSet = null;
    TimeWindowProvider timeWindowProvider = null;

    /**
     * constructor
     */
    public DataAcqIconMode(DataAcqTab tab, IconLocationSet locationSet, TimeWindowProvider timeWindowProvider) {
        this.tab = tab;
        this.locationSet = locationSet;
        this.timeWindowProvider = timeWindowProvider;
    }

    /**
     * Replaces the location set that actions created after this call are bound to.
     */
    public void setIconLocationSet(IconLocationSet set) {
        this.locationSet = set;
    }

    @Override
    public String getName() {
        return tab.getTabTitle();
    }

    @Override
    public TimeWindowProvider getTimeWindowProvider() {
        return timeWindowProvider;
    }

    public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode selectedNode) {
        Mode currentMode = iconGlyph.getMode();
        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();

        // The clicked glyph's mode and icon type are made current on its location set before any
        // action is created.
        if (!iconLocationSet.isCurrentMode(currentMode)) {
            iconLocationSet.setCurrentModule(currentMode);
        }

        iconLocationSet.setCurrentIconType(iconGlyph.getIconType());

        RmaJPopupMenu menu = new RmaJPopupMenu(selectedNode.getName());
        menu.add(new JMenuItem(selectedNode.getName()));
        menu.addSeparator();

        // Example: 2 active and 5 valid data names give both action groups plus the legend; 0
        // active and 0 valid give only the title, separator, photos and scripts.
        int numberActive = selectedNode.getActiveDataNameList().size();
        int numberAllValid = selectedNode.getAllValidDataNameList().size();

        if (numberActive > 0) {
            menu.add(new PlotIconAction(locationSet, selectedNode, timeWindowProvider, true));
            menu.add(new IconNodeDataAction(locationSet, selectedNode, timeWindowProvider, true));
            menu.add(new PlotFromExcelAction(locationSet, selectedNode, timeWindowProvider, true));
            menu.addSeparator();
            menu.add(new GraphicalEditAction(locationSet, selectedNode, timeWindowProvider, true));
            menu.addSeparator();
        }
        // The all-valid group is left out when the two counts are equal or when the system
        // property icon.plot.all.disabled is true.
        if (numberActive != numberAllValid && !Boolean.getBoolean("icon.plot.all.disabled")) {
            menu.add(new PlotIconAction(locationSet, selectedNode, timeWindowProvider, false));
            menu.add(new IconNodeDataAction(locationSet, selectedNode, timeWindowProvider, false));
            menu.add(new PlotFromExcelAction(locationSet, selectedNode, timeWindowProvider, false));
            menu.addSeparator();
            menu.add(new GraphicalEditAction(locationSet, selectedNode, timeWindowProvider, false));
            menu.addSeparator();
        }
        if (numberAllValid > 0) {
            menu.add(new ShowIconLegendAction(selectedNode, RtsTabType.DATA_ACQ.toString()));
        }

        adddViewPhotoAndDocs(menu, selectedNode, iconGlyph);

        addScripts(menu, selectedNode);

        return menu;
    }

    @Override
    public Action getDefaultAction(IconGlyph iconGlyph, IconNode selectedNode) {
        Mode currentMode = iconGlyph.getMode();
        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();

        if (!iconLocationSet.isCurrentMode(currentMode)) {
            iconLocationSet.setCurrentModule(currentMode);
        }

        iconLocationSet.setCurrentIconType(iconGlyph.getIconType());
        // The true flag selects the same active-data plot that heads the popup menu's first group.
        return new PlotIconAction(locationSet, selectedNode, timeWindowProvider, true);
    }
}
