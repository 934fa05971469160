/*
 * Uploads the base plugin folder of each model alternative picked in the save-forecast dialog to
 * its master plugin folder, one upload at a time. A nested UploadFolderAction subclass fixes one
 * model alternative for each upload. It also takes local and master revision numbers from the
 * revision records in those plugin folders and shows a base-specific warning when the master is
 * missing.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.SaveForecastRunDialog;
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.RunModelAlternative;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class SyncBaseAction extends AbstractForecastRunSyncAction {

	public SyncBaseAction(){
		super(TeamingI18n.getI18n("SaveBase.Action").getText());
		putValue(Action.SHORT_DESCRIPTION, TeamingI18n.getI18n("SaveBase.Action").getToolTipText());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		syncBaseAction();
	}

	/**
	 * With no dialog open this returns silently. Otherwise each selected pair gets its own upload
	 * action, run directly with a null event, so uploads happen one after another in selection
	 * order; an empty selection does nothing.
	 */
	private void syncBaseAction() {
		SaveForecastRunDialog dlg = getDialog();
		if(dlg == null){
			return;
		}
		List<RunModelAlternative>selectedModels = dlg.getSelectedModelAlternatives();
		if(selectedModels.size()>0){
			ModelAlternative modelAlt=selectedModels.get(0).getModelAlternative();
			for(int i=0;i<selectedModels.size();i++){
				final int ii=i;
				UploadFolderAction action = new UploadBaseFolderAction(ForecastTeamingTab.getTab(),selectedModels.get(ii).getModelAlternative());
				action.actionPerformed(null);
			}
		}
	}

	/**
	 * The master location comes from the model's program name. The nested action calls back here
	 * through SyncBaseAction.this, so a subclass overriding this method redirects every upload.
	 */
	protected String getMasterFolder(ModelAlternative modelAlt) {
		return TeamUtils.getMasterPluginFolder(modelAlt.getProgram());
	}
	
	/**
	 * Binds one model alternative at construction, so the upload works on that model instead of
	 * asking the teaming tab for a selection.
	 */
	private class UploadBaseFolderAction extends UploadFolderAction{
		private ModelAlternative _modelAlt;
		public UploadBaseFolderAction(ForecastTeamingTab teamingTab, ModelAlternative modelAlt) {
			super(teamingTab);
			_modelAlt = modelAlt;
		}
		
		@Override
		public ModelAlternative getSelectedModelAlternative(){
			return _modelAlt;
		}

		@Override
		protected String getMasterPluginFolder(ModelAlternative modelAlt) {
			return SyncBaseAction.this.getMasterFolder(modelAlt);
		}
		
		/**
		 * Always true, so the base upload treats the model as having a forecast whatever is
		 * currently open.
		 */
		@Override
		protected boolean hasForecast(){
			return true;
		}
		@Override
		protected String getPluginLocalFolder(ModelAlternative mAlt) {
			return TeamUtils.getPluginLocalFolder(mAlt.getProgram());
		}

		/**
		 * Returns -1 when the local plugin folder has no revision record, which keeps "none" apart
		 * from revision 0 and higher.
		 */
		@Override
		protected int getLocalRevisionNumber(ModelAlternative mAlt) {
			String dir = TeamUtils.getPluginLocalFolder(mAlt.getProgram());
			Revision rev = RevisionUtilities.getLocalRevision(dir);
			if(rev != null){
				return rev.getRevision();
			}
			return -1;
		}

		/**
		 * Built on getMasterRevision, so the remote number and the master revision share one
		 * lookup; -1 again marks a missing master revision.
		 */
		@Override
		protected int getRemoteRevisionNumber(ModelAlternative mAlt) {
			Revision rev = getMasterRevision(mAlt);
			if(rev!= null){
				return rev.getRevision(); 
			}
			return -1;
		}
		
		@Override
		protected Revision getMasterRevision(ModelAlternative mAlt) {
			String dir = TeamUtils.getMasterPluginFolder(mAlt.getProgram());
			Revision rev = RevisionUtilities.getLatestMasterRevision(dir);
			return rev;
		}
		
		/**
		 * Puts the localized type word into the base-specific message pattern and shows it as a
		 * warning over the browser frame.
		 */
		@Override
		protected void showNoForecastOnMasterMsg(){
			String type = TeamingI18n.getI18n("Action.UploadFolder.Type").getText();
			String msg = TeamingI18n.getI18n("Msg.MissingMasterInBase").format(type);
			String title = TeamingI18n.getI18n("Msg.MissingMasterInBase.Title").getText();
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
		}
		
	}


}
