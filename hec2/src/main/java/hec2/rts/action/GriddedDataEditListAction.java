/*
 * Shows a mover dialog where the user moves the project's grid sets between an "available" list
 * and the list used for the grid data menus. On OK, the browser frame's data-visualization tab
 * rebuilds its menus from the chosen list. Only the browser frame's tab is updated, not those of
 * other frames. The browser frame is cast to RtsFrame, so it must be one.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import hec.gui.MoverDialog;
import hec.map.MapObjectInterface;

import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

/**
 * Edit the list of Gridded Data Layers for the selected Watershed project.
 */
public class GriddedDataEditListAction extends BrowserAction
{
    public GriddedDataEditListAction()
    {
        super(RtsI18n.getI18n("GriddedData.EditList.Menu"), null, "griddedDataEditListAction");

        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        editGridDataMenuItems(evt);
    }

    public void editGridDataMenuItems(ActionEvent evtList)
    {
        List moiList;
        RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
        DataVisTab dataVisTab = frame.getDataVisTab();
        // The tab's current menu entries fill the dialog's selected list, and all grid-set proxies
        // of the project fill its available list.
        Vector menuItems = dataVisTab.getGridDataMenus();
        MoverDialog dialog = new MoverDialog(frame, true);
        dialog.setTitle("Gridded Data Layer Selector");

        moiList = Browser.getBrowserFrame().getCurrentProject().getManagerProxyListForType(GridSet.class);
        for (int i = moiList.size()-1; i >=0; --i)
        {
        }

        String type = "hec2.rts.plugins.java.impl.grid.model.GridSet";
        MapObjectInterface moi = null;
        try
        {
            moi = (MapObjectInterface) Class.forName(type).newInstance();
        }
        catch(Exception e)
        {
            // instantiation failures are ignored
        }

        // Set Dialog data.
        dialog.setData(moiList, menuItems);

        dialog.setAvailableListLabel("Available GridSets");
        dialog.setSelectedListLabel("GridSets in List");

        dialog.setDescVisible(false);

        dialog.setVisible(true);
        // Cancelling keeps the menus as they were.
        if (dialog.isCanceled())
          return;

        // The menus are replaced by the dialog's selected vector, in the order the dialog returns
        // it.
        menuItems = dialog.getSelectedObjectsVector();
        dataVisTab.buildGridDataMenus(menuItems, false);
    }
}
