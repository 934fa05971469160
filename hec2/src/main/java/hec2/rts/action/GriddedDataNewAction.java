/*
 * Creates a new grid set through two dialogs: a NewObjectDialog backed by GridSetFactory creates
 * the object, then a GridDataSelector sets its data. On OK, it stores and saves the grid set,
 * looks up its proxy in the current project, and adds the proxy to the grid data menus of every
 * open frame with a data-visualization tab, keeping them sorted. A cancel in either dialog, or a
 * null grid set, stops before anything is saved. The parent frame is chosen as in the other grid
 * actions.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.NewObjectDialog;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import client.RTS;
import client.RtsI18n;

import hec2.rts.plugins.java.impl.grid.resources.GridPluginResources;
import hec2.rts.plugins.java.impl.grid.editors.GridDataSelector;
import hec2.rts.plugins.java.impl.grid.factories.GridSetFactory;
import hec2.rts.plugins.java.impl.grid.model.FileLocation;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.util.RMASort;
import rma.util.RMAUtil;

/**
 * Add a new GridSet to the selected Watershed project
 */
public class GriddedDataNewAction extends BrowserAction
{
    public GriddedDataNewAction()
    {
        super(RtsI18n.getI18n("GriddedData.New.Menu"), null, "griddedDataNewAction");

        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        Object source;
        Window window = null;

        source = evt.getSource();

        if (source instanceof JMenuItem)
            window = RMAUtil.getWindow((JMenuItem) source);

        if (window != null && window instanceof JFrame)
            newGridDataMenuItems((JFrame) window);
        else
            newGridDataMenuItems();
    }

    public void newGridDataMenuItems()
    {
        newGridDataMenuItems(Browser.getBrowserFrame());
    }

    public void newGridDataMenuItems(JFrame parent)
    {
        GridSetFactory gridSetFactory;
        NewObjectDialog objDialog;
        GridDataSelector dataSelector = null;
        Dimension tmpSize;
        GridSet gridSet;
        ManagerProxy mProx;

        System.out.println("newGridDataMenuItems");

        // The factory is kept in a local because the created grid set is read back from it after
        // the dialog closes.
        gridSetFactory = new GridSetFactory(GridPluginResources.getI18n("Grid.Plugin.Description"));
        objDialog = new NewObjectDialog(parent, gridSetFactory, false);

        objDialog.setTitle(RtsI18n.getI18n("NewGridSet.Dialog.Title").getText());

        // Adjust the size of the pop-up dialog.
        tmpSize = objDialog.getSize();
        // The width is forced to 300 pixels and the packed height is kept. For example, a dialog
        // sized 250 by 180 gets a minimum size of 300 by 180.
        tmpSize = new Dimension(300, tmpSize.height);
        objDialog.setMinimumSize(tmpSize);
        objDialog.setVisible(true);

        if (objDialog.isCanceled())
            return;

        // Get the Gridded Data object created by the factory.
        gridSet = gridSetFactory.getGridSet();

        // When the factory produced no grid set, the method ends without opening the data dialog.
        if (gridSet == null)
            return;

        if (dataSelector == null)
            dataSelector = new GridDataSelector(parent, true);

        dataSelector.clearForm();

        if(RTS.getRTS().getUserProfile(null) != null)
        {   // With a user profile the grid set is stored remotely.
            gridSet.setFileLocation(FileLocation.Remote);
        }

        // The file location is set before setData, so the selector is filled from a grid set whose
        // location is already decided.
        dataSelector.setData(gridSet);

        dataSelector.setVisible(true);

        // Cancelling leaves the grid set unsaved and out of the menus.
        if (dataSelector.isCanceled())
            return;

        // Form values are copied into the grid set before saveData writes it.
        dataSelector.storeData(gridSet);
        gridSet.saveData();

        // The proxy is looked up after saving. If the project has no proxy for the grid set, no
        // menu is touched.
        mProx = Project.getCurrentProject().getManagerProxy(gridSet);

        if (mProx != null)
        {
            int i;
            Frame frame;
            Frame[] frames;
            DataVisTab dataVisTab;

            frames = Frame.getFrames();

            for (i = 0; i < frames.length; ++i)
            {
                frame = frames[i];

                dataVisTab = DataVisTab.getDataVisTab(frame);

                if (dataVisTab != null)
                {
                    Vector menuItems = dataVisTab.getGridDataMenus();
                    // The proxy is appended to each tab's vector and then sorted with RMASort, so
                    // the rebuilt menu places the new entry in sorted position rather than at the
                    // end.
                    menuItems.add(mProx);

                    RMASort.quickSort(menuItems);
                    
                    dataVisTab.buildGridDataMenus(menuItems, false);
                }
            }
        }
    }
}
