/*
 * An upload-folder action bound to the one model alternative passed at construction, which it
 * always returns as the selected alternative. It reports that a forecast is always present and
 * resolves the master folder through the q instance. Local and master revision numbers come from
 * folders that h gives for the alternative's program, with -1 when no revision is found.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.editors.sync.Revision;
import hec2.rts.plugins.teaming.g;
import hec2.rts.plugins.teaming.model.h;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.util.sync.RevisionUtilities;

import javax.swing.JOptionPane;

class SyncBaseAction$UploadBaseFolderAction extends UploadFolderAction
{
	private ModelAlternative _modelAlt;
	private final q _syncAction;
	
	public SyncBaseAction$UploadBaseFolderAction(q syncAction, ForecastTeamingTab syncTab, ModelAlternative c)
	{
		super(syncTab);
		_syncAction = syncAction;
		_modelAlt = c;
	}

	public ModelAlternative getSelectedModelAlternative()
	{
		return _modelAlt;
	}

	/* (non-Javadoc)
	 * @see hec2.rts.plugins.teaming.action.UploadFolderAction#getMasterPluginFolder(hec2.plugin.model.ModelAlternative)
	 */
	@Override
	protected String getMasterPluginFolder(ModelAlternative modelAlt)
	{
		// This path comes from the q instance, while getMasterRevision asks h for the master
		// folder instead.
		return _syncAction.getMasterFolder(modelAlt);
	}
	
	

	/**
	 * UploadBaseFolder action applies to the base folder, which always should
	 * contain a forecast
	 */
	@Override
	protected boolean hasForecast()
	{
		return true;
	}

	/**
	 * Get the local folder for this model (local in RTS during syncing).
	 */
	protected String getPluginLocalFolder(ModelAlternative m)
	{
		return h.getPluginLocalFolder(m.getProgram());
	}

	protected int getLocalRevisionNumber(ModelAlternative m)
	{
		String localDir = h.getPluginLocalFolder(m.getProgram());
		// A null result means RevisionUtilities found no local revision in that folder.
		Revision rev = RevisionUtilities.getLocalRevision(localDir);
		if (rev != null)
		{
			return rev.getRevision();
		}
		
		// -1 means no local revision was found, since real numbers come from Revision.getRevision.
		return -1;
	}

	
	protected int getRemoteRevisionNumber(ModelAlternative m)
	{
		Revision rev = getMasterRevision(m);
		if (rev != null)
		{
			return rev.getRevision();
		}
		
		// This follows the same -1 convention as getLocalRevisionNumber when no master revision
		// exists.
		return -1;
	}

	protected Revision getMasterRevision(ModelAlternative m)
	{
		// The folder is keyed only by the alternative's program, so alternatives of the same
		// program share one master folder.
		String masterDir = h.getMasterPluginFolder(m.getProgram());
		Revision rev = RevisionUtilities.getLatestMasterRevision(masterDir);
		return rev;
	}

	
	protected void showNoForecastOnMasterMsg()
	{
		I18n i18n = g.getI18n("Action.UploadFolder.Type");
		String type = i18n.getText();
		// The localized upload type name is inserted into the missing-master message.
		String s = g.getI18n("Msg.MissingMasterInBase").format(type);
		i18n = g.getI18n("Msg.MissingMasterInBase.Title");
		String title = i18n.getText();
		// The message dialog is modal and blocks until the user dismisses it.
		JOptionPane.showMessageDialog(Browser.getBrowserFrame(), s, title, JOptionPane.WARNING_MESSAGE);		
	}

}
