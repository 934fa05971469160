/*
 * Opens a dialog comparing the selected model alternative's master plugin folder with its local
 * folder through the teaming tab's file server. modelTreeSelected follows the tree selection and
 * enables the action only when a model alternative is selected. With no selection, the action does
 * nothing.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.ui.FolderDiffDlg;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.server.SharedWatershedFileServer;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.tree.TreePath;

public class FolderDiffAction extends AbstractAction
	{
	protected ForecastTeamingTab _teamingTab;
	private ModelAlternative _modelAlt;
	protected JButton _button;
	
	public FolderDiffAction(ForecastTeamingTab teamingTab)
		{
		super(TeamingI18n.getI18n("Action.FolderDiff").getText());
		_teamingTab = teamingTab;
		}
	
	@Override
	public void actionPerformed(ActionEvent event)
		{
		diffFolderAction();
		}

	protected void diffFolderAction()
		{
		SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
		// The selection is read again at click time rather than taken from the value
		// modelTreeSelected stored.
		_modelAlt = _teamingTab.getSelectedModelAlternative();
		if (_modelAlt != null)
			{
			String masterFolder = _teamingTab.getMasterForecastPluginFolder(_modelAlt);
			String localFolder = _teamingTab.getPluginLocalFolder(_modelAlt);
			// open folder diff dialog
			FolderDiffDlg dlg = new FolderDiffDlg(Browser.getBrowserFrame(), masterFolder, localFolder, fileServer);
			dlg.setVisible(true);
			}
		}
	
	public void modelTreeSelected(TreePath path)
		{
		_modelAlt = _teamingTab.getSelectedModelAlternative();
		// setEnabled is deferred to the event queue so it runs on the Swing thread.
		EventQueue.invokeLater(new Runnable()
			{
			@Override
			public void run()
				{
				setEnabled(_modelAlt != null);
				}
			});
		}
	
	public void setButtonParent(JButton button)
		{
		_button = button;
		} 
	
	}
