package hec2.rts.action.watershedsynch;

import com.rma.model.ManagerProxy;

import hec.io.Identifier;

import java.awt.event.ActionEvent;
import java.util.Set;

/**
 * A variation of the synchronize watershed action that handles
 * synchronizing a local watershed's forecasts.
 *
 */
public class SynchronizeForecastAction extends SynchronizeWatershedAction {

	private Identifier _forecastWkspFileId;
	private ManagerProxy _forecastProxy;
	
	public SynchronizeForecastAction() {
		// Not multipart, so filterFileList counts progress per skipped file; forecast folders are
		// recursed.
		super(false);
		this.setRecurseFolders(true);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ForecastSynchronizer s = new ForecastSynchronizer(this, "Synchronize Forecast Thread " + this.getLocalWatershedName());
		if(this.getType() != null) {
			s.setType(this.getType());
		}
		s.setForecastWkspFile(_forecastWkspFileId);
		s.setForecastProxy(_forecastProxy);
		// Kept in the inherited field so cancel() can reach this thread.
		_task = s; // task field declared in parent class.
		_task.start();
	}
	
	/**
	 * Replaces the parent's set rather than extending it: only .bak and .tmp are skipped here, so
	 * forecast, lock and revision files are kept.
	 */
	@Override
	protected void addFileExtensionsToSkip(Set<String> fileExtensionsToSkip) {
		//skip backups and tmp files
		fileExtensionsToSkip.add(".bak");
		fileExtensionsToSkip.add(".tmp");
	}
	
	public void setForecastWkspFile(Identifier workspaceFile) {
		this._forecastWkspFileId = workspaceFile;
	}
	
	public void setForecastProxy(ManagerProxy forecastProxy) {
		this._forecastProxy = forecastProxy;
	}
	
	
}
