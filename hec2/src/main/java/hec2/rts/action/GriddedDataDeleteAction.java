/*
 * Lets the user pick one or more grid sets of the current project in a chooser and deletes each
 * one through the delete manager factory. It then rebuilds the grid data menus of every open frame
 * that has a data-visualization tab. Deletion runs first and the menu update second, so the menus
 * lose only the proxies whose delete succeeded. actionPerformed picks the parent frame: the window
 * holding the menu item when that window is a JFrame, otherwise the browser frame.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.ObjectChooser;
import com.rma.factories.DeleteManagerFactory;
import com.rma.model.ManagerProxy;

import client.RtsI18n;

import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.util.RMAUtil;

/**
 * Delete grid sets from the current project.
 */
public class GriddedDataDeleteAction extends BrowserAction
{
    public GriddedDataDeleteAction()
    {
        super(RtsI18n.getI18n("GriddedData.Delete.Menu"), null, "griddedDataDeleteAction");

        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        Object source;
        Window window = null;

        source = evt.getSource();

        // Only menu-item events give a window. Events from any other source fall back to the
        // browser frame through the no-argument overload.
        if (source instanceof JMenuItem)
            window = RMAUtil.getWindow((JMenuItem) source);

        if (window != null && window instanceof JFrame)
            deleteGridSet((JFrame) window);
        else
            deleteGridSet();
    }

    public void deleteGridSet()
    {
        deleteGridSet(Browser.getBrowserFrame());
    }

    public void deleteGridSet(JFrame parent)
    {

        List managerProxyList;
        ManagerProxy mProx;
        GridSet gridSet;
        ObjectChooser chooser;
        Frame[] frames;

        // Open the ObjectChooser to select Gridded Data to delete.
        managerProxyList = Browser.getBrowserFrame().getCurrentProject().getManagerProxyListForType(GridSet.class);
        chooser = new ObjectChooser(parent, true, managerProxyList, 2);
        chooser.setTypeName("Grid Set");
        chooser.setTitle(RtsI18n.getI18n("Delete.GriddedData.Chooser.Title").getText());
        chooser.setMultipleSelectionsAllowed(true);
        chooser.setVisible(true);

        if (chooser.isCanceled())
            return;

        Object list[] = chooser.getSelectedObjects();
        // Proxies are collected rather than grid sets because the menu vectors hold proxies (the
        // new-grid action adds them), and removeAll matches entries with equals.
        List deleted = new Vector();

        for (int k = 0; k < list.length; ++k)
        {
            Object tmp = list[k];

            // Selected objects that are not ManagerProxy instances are ignored.
            if (tmp instanceof ManagerProxy)
            {
                mProx = (ManagerProxy) tmp;
                gridSet = (GridSet) mProx.loadManager();

                // A grid set that fails to load is skipped. Remaining selections are still
                // processed.
                if (gridSet == null)
                    continue;

                // The proxy leaves the menus only if the delete reports success.
                if (DeleteManagerFactory.deleteManager(gridSet))
                {
                    deleted.add(mProx);
                }
            }
        }

        // Every open frame is checked, since each may host its own DataVisTab. Frames without one
        // are skipped.
        frames = Frame.getFrames();

        for (int i = 0; i < frames.length; i++)
        {
            Frame frame;
            DataVisTab dataVisTab;
            Vector menuItems;

            frame = frames[i];
            dataVisTab = DataVisTab.getDataVisTab(frame);

            if (dataVisTab != null)
            {
                menuItems = dataVisTab.getGridDataMenus();

                // When nothing was deleted, removeAll leaves the vector unchanged, but the menus
                // are still rebuilt from it.
                menuItems.removeAll(deleted);

                dataVisTab.buildGridDataMenus(menuItems, false);
            }
        }
    }
}
