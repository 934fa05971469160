/*
 * Opens the team sync dialog, non-modal, for the current watershed when its shared options mark it
 * as shared, and otherwise tells the user teaming is not configured.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.rts.action.RtsBrowserAction;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.teaming.TeamSyncDialog;
import hec2.rts.plugins.teaming.TeamingI18n;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class SyncWatershedAction extends RtsBrowserAction {
	/**
	 * Starts disabled and flagged as needing a project, so it stays off until something enables
	 * it.
	 */
	public SyncWatershedAction(){
		super(TeamingI18n.getI18n("Action.SyncWatershed"), null, "syncWatershedAction");
		setNeedsProject(true);
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Project proj = Project.getCurrentProject();
		// A project that is not a watershed, including no project at all, gets neither the dialog
		// nor a message.
		if(proj instanceof Watershed){ // true accounts for null
			Watershed wksp = (Watershed )proj;
			SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
			// Missing options are handled the same as options that are not shared.
			if(opts!= null && opts.isShared()){
				TeamSyncDialog dlg = new TeamSyncDialog(Browser.getBrowserFrame(),false);
				dlg.setVisible(true);
			}else{
				String msg = TeamingI18n.getI18n("WkspOpts.Msg.NotConfigured").getText();
				String title = TeamingI18n.getI18n("WkspOpts.Msg.NotConfigured.Title").getText();
				JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
}
