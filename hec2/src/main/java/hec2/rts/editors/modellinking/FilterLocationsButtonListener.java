/*
 * Routes button-panel commands from the filter-locations dialog by event ID: ID 256 hides the
 * dialog, ID 2 applies its filter, and any other ID is ignored.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class FilterLocationsButtonListener implements ButtonCmdPanelListener
{
	ModelLinkingBrowser.FilterLocationsDlg fld;

	FilterLocationsButtonListener(ModelLinkingBrowser.FilterLocationsDlg f)
	{
		fld = f;
	}

	public void buttonCmdActionPerformed(ActionEvent e)
	{
		switch(e.getID())
		{
			case 256 :
				fld.setVisible(false);
				break;

			case 2 :
				fld.setFilter();
				break;
		}
	}
}
