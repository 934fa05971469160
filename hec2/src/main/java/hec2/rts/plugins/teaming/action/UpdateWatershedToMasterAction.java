/*
 * Shows the dialog for updating the watershed to the master. It creates the dialog on first use
 * and reuses that one instance on every later call.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;

import hec2.rts.action.RtsBrowserAction;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.ui.UpdateWatershedToMasterDialog;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class UpdateWatershedToMasterAction extends RtsBrowserAction {
	private UpdateWatershedToMasterDialog _dlg;
	
	public UpdateWatershedToMasterAction() {
		super(TeamingI18n.getI18n("UpdateWkspAction.Name"), null, "UpdateWkspToMaster");
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Creating it lazily keeps the same dialog, and any state it holds, across repeated
		// invocations.
		if(_dlg==null){
			_dlg = new UpdateWatershedToMasterDialog(Browser.getBrowserFrame());
		}
		_dlg.setVisible(true);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	
}
