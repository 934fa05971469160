/*
 * Browser menu action for refreshing the gridded data list, labeled from the resource bundle and
 * flagged as needing an open project.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import client.RtsI18n;

import java.awt.event.ActionEvent;

public class GriddedDataRefreshAction extends BrowserAction {

    public GriddedDataRefreshAction() {
        super(RtsI18n.getI18n("GriddedData.RefreshList.Menu"), null, "griddedDataRefreshDataAction");
        setNeedsProject(true);
    }

    @Override
	public void actionPerformed(ActionEvent event) {
    }
}
