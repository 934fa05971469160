/*
 * Each instance is bound to one popup menu item and, when that item fires, asks the dialog to list
 * the watershed files found under the location captured at construction.
 */
package client;

import com.rma.model.ProjectLocation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
*   ActionListener for the existing workspaces popup menu listener
*/
class ExistingWatershedsListener implements ActionListener {

	final ProjectLocation location;
	final SelectWatershedLocationDlg dlg;

	ExistingWatershedsListener(SelectWatershedLocationDlg dialog, ProjectLocation location) {
		this.dlg = dialog;
		this.location = location;
	}

	public void actionPerformed(ActionEvent e) {
		dlg.displayExistingWatersheds(this.location);
	}
}
