/*
 * Holds the steps shared by team sync actions on the forecast teaming tab: locking and unlocking
 * master folders on the shared file server, reopening a forecast closed for the sync, and showing
 * the combined results. Subclasses pick the target from the model alternative selected in the tree
 * or from a forecast, lock it with lockFolder, do their copy, then call unlockFolder and
 * reopenForecast. They also act as vetoable project listeners while they run.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.event.ProjectVetoException;
import com.rma.event.VetoableProjectEvent;
import com.rma.event.VetoableProjectListener;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.io.LockType;
import hec2.rts.model.Forecast;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.server.SharedWatershedFileServer;

import java.awt.Cursor;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public abstract class AbstractSyncAction extends RtsBrowserAction implements VetoableProjectListener{
	
	protected ForecastTeamingTab _tab;
	
	/**
	 * Updated from the tree selection; when it is set, unlocking targets that alternative's master
	 * plugin folder instead of the forecast folder.
	 */
	protected ModelAlternative _modelAlt;
	
	private Forecast _forecast; //if sync using a forecast object (more robust) instead of relying on forecast already loaded
	
	protected SharedWatershedFileServer _fileServer;

	//controls whether the forecast closed as part of sync should be reopened
	//set from dialog, if opened, otherwise will reopen 
	private boolean _reopenForecast = true;
	
	public AbstractSyncAction(String name, ForecastTeamingTab teamingTab){
		super(name, teamingTab, null);
		_tab = teamingTab;
	}
	
	public AbstractSyncAction(String name, ForecastTeamingTab teamingTab, String methodName){
		super(name, null, methodName);
		_tab = teamingTab;
	}
	
	/**
	 * unlock the master folder of the selected model alternative or forecast
	 */
	protected void unlockFolder(){
		unlockFolder(null);
	}
	
	protected void unlockFolder(String folder){
		// The cursor is reset before any early return, so a busy cursor is cleared even when there
		// is no server or no target.
		_tab.setCursor(Cursor.getDefaultCursor());

		if (getFileServer()==null){
			return;
		}
		
		String masterFolder;
		// Target order: an explicit folder, then the selected model alternative's folder, then the
		// forecast's master folder; with none of these the method returns silently.
		if (folder==null){
			if (_modelAlt != null){
				masterFolder = _tab.getMasterForecastPluginFolder(_modelAlt);
			} else {
				if(getForecast()==null)
					return;
				masterFolder = ForecastTeamingTab.getMasterForecastFolder(getForecast());
			}
		}
		else
			masterFolder = folder;
		
		// A failed unlock is reported to the user and not thrown, so callers carry on.
		if (!_fileServer.lockFolder(masterFolder, LockType.UnlockedBySelf)){
			String msg = TeamingI18n.getI18n("Msg.FailedToUnlock").format(masterFolder);
			String title = TeamingI18n.getI18n("Msg.FailedToUnlock.Title").format(masterFolder);
			JOptionPane.showMessageDialog(_tab, msg, title, JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public void modelTreeSelected(TreePath path){
		_modelAlt = _tab.getSelectedModelAlternative();
	}

	
	/**
	 * unlock master watershed and local folders
	 * reopen forecast that had been opened, if there is one
	 */
	protected void reopenForecast(){
		// Both the local and the master watershed are unlocked before the forecast is reopened.
		TeamUtils.unlockWatershed();
		TeamUtils.unlockMasterWatershed();
		
		Forecast closedForecast = _tab.getClosedForecast();
		// Reopens only when the tab recorded a closed forecast and the flag allows it; the record
		// is then cleared so the forecast is not reopened twice.
		if(closedForecast != null && this.shouldReopenForecast()){        
			closedForecast.readData();
			_tab.getForecastTab().openForecast(closedForecast.getName());
			_tab.clearClosedForecast();
		}
	}
	
	/**
	 * either get the forecast that has been set or
	 * the forecast closed by the tab
	 */
	protected Forecast getForecast() {
		// An explicitly set forecast takes precedence over the one the tab closed.
		if (_forecast != null){
			return _forecast;
		}
		return _tab.getClosedForecast();
	}

	protected void setForecast(Forecast forecast) {
		_forecast = forecast;
	}

	/**
	 * lock folder, showing message if unable
	 * @return true if the folder was locked
	 */
	protected boolean lockFolder(String masterFolder, LockType exclusivelockbyself) {
		if (getFileServer()==null){
			return false;
		}
		
		if (!getFileServer().lockFolder(masterFolder, LockType.ExclusiveLockBySelf)){
			// The lock owner is looked up only after a failure; when it is known, a "locked by"
			// line is added to the warning.
			String user = getFileServer().getLockFileOwner(masterFolder);
			String msg = TeamingI18n.getI18n("Msg.FailedToGetWriteLock").format(masterFolder);
			if (user != null){
				msg = msg.concat("\n");
				String msg2 = TeamingI18n.getI18n("Msg.LockedBy").format(user);
				msg = msg.concat(msg2);
			}
			String title = TeamingI18n.getI18n("Msg.LockFailed.Title").getText();
			JOptionPane.showMessageDialog(_tab, msg, title, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	protected void removeVetoProjectListener(){
		Project.removeVetoableProjectListener(this);
	}
	
	protected void addVetoProjectListener(){
		Project.addVetoableProjectListener(this);
	}
	
	public abstract void checkProjectEvent(VetoableProjectEvent event) throws ProjectVetoException;

	
	public SharedWatershedFileServer getFileServer(){
		// The server is fetched once and cached; a null result is fetched again on the next call.
		if (_fileServer == null){
			_fileServer = ForecastTeamingTab.getFileServer();
		} 
		return _fileServer;
	}
	
	/**
	 * if will reopen the forecast after the sync completes, need to close forecst now
	 * 
	 */
	public void setReopenForecast(boolean reopenForecast){
		_reopenForecast = reopenForecast;
	}
	
	public boolean shouldReopenForecast(){
		return _reopenForecast;
	}
	
	/**
	 * create a message that lists each file that was copied, skipped, failed, etc.
	 */
	protected void showSyncCompleteMsg(List<SynchronizeWatershedAction> actions, String title) {
		// No parent action is passed, so the summary is built only from the listed actions.
		DisplaySyncResultsAction displayAction = new DisplaySyncResultsAction(null, title);
		displayAction.setActions(actions);
		displayAction.displaySyncResults(_tab);
	}
}
