/*
 * Lets the user pick one grid set, loads it, and edits it in a GridDataSelector dialog. On OK, it
 * copies the form into the grid set, saves it, and reopens it in the data-visualization tab if it
 * is the grid currently shown there. Remote grid sets need a data access factory from the CWMS
 * connection; without one, the user is told and the chooser opens again. The parent frame is
 * chosen as in the other grid actions.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.ObjectChooser;
import com.rma.model.ManagerProxy;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import hec.db.DataAccessFactory;
import hec.serversuite.CwmsConnection;

import hec2.rts.io.NoNetworkDialogs;
import hec2.rts.plugins.java.impl.grid.editors.GridDataSelector;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;
import hec2.rts.plugins.java.impl.grid.model.FileLocation;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import rma.util.RMAUtil;

/**
 * Edit an existing GridSet
 */
public class GriddedDataEditAction extends BrowserAction
{
    public GriddedDataEditAction()
    {
        super(RtsI18n.getI18n("GriddedData.Edit.Menu"), null, "griddedDataEditAction");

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
            editGridSet((JFrame) window);
        else
            editGridSet();
    }

    public void editGridSet()
    {
        editGridSet(Browser.getBrowserFrame());
    }

    public void editGridSet(JFrame parent)
    {
        GridDataSelector dataSelector = null;
        List managerProxyList;
        ManagerProxy mProx;
        GridSet gridSet;
        ObjectChooser chooser;
        GridSetGlyph gridSetGlyph;

        System.out.println("newGridDataMenuItems");

        managerProxyList = Browser.getBrowserFrame().getCurrentProject().getManagerProxyListForType(GridSet.class);
        chooser = new ObjectChooser(parent, true, managerProxyList, 4);

        chooser.setVisible(true);

        if (chooser.isCanceled())
            return;

        // The chooser returns a single selection here. Anything that is not a ManagerProxy ends
        // the method without changes.
        Object tmp = chooser.getSelectedObject();

        if (tmp instanceof ManagerProxy)
        {
            mProx = (ManagerProxy) tmp;
            gridSet = (GridSet) mProx.loadManager();

            // When the grid set fails to load, nothing is edited.
            if (gridSet == null)
                return;

            DataAccessFactory dataAccessFactory = CwmsConnection.getDataAccessFactory();

            if (gridSet.getFileLocation() == FileLocation.Remote && dataAccessFactory == null)
            {
                NoNetworkDialogs.showMessageDialog(parent);
                // The retry goes through the no-argument overload, so the new chooser is parented
                // to the browser frame rather than to parent. Each further remote pick without a
                // connection repeats this loop.
                editGridSet();
                return;
            }

            if (dataSelector == null)
                dataSelector = new GridDataSelector(parent, true);
            
            dataSelector.clearForm();
            dataSelector.setData(gridSet);
            dataSelector.setVisible(true);

            // Cancelling leaves the loaded grid set unchanged and unsaved.
            if(dataSelector.isCanceled())
                return;
            
            // storeData comes before saveData, so the edited form values are in the object when it
            // is written.
            dataSelector.storeData(gridSet);
            gridSet.saveData();

            // parent is cast to RtsFrame, so this path needs the parent window to be an RtsFrame.
            DataVisTab dataVisTab = ((RtsFrame)parent).getDataVisTab();
            gridSetGlyph = dataVisTab.getCurrentGrid();
            if(gridSetGlyph!=null)
            {
                // The proxy's name is compared with the name of the map shown by the current grid
                // glyph. Only on a match is the grid set reopened, so the view shows the edited
                // data.
                if(mProx.getName().equals(gridSetGlyph.getMap().getName()))
                {
                    dataVisTab.openGridSet(mProx, true);
                }
            }
        }
    }
}
