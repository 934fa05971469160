/*
 * Holds the state shared by actions that act on a save-forecast-run dialog: a flag saying whether
 * the forecast is reopened after the sync, true by default, and a lookup for the dialog that is
 * being worked on.
 */
package hec2.rts.plugins.teaming.action;

import hec2.rts.editors.SaveForecastRunDialog;

import java.util.List;

import javax.swing.AbstractAction;

import rma.swing.RmaJDialog;

public abstract class AbstractForecastRunSyncAction extends AbstractAction {

	private boolean _reopenForecast = true;

	public AbstractForecastRunSyncAction(String name){
		super(name);
	}
	
	/**
	 * returns the active save forecast run dialog, otherwise the first
	 * open one, or null if none is open
	 */
	@SuppressWarnings("unchecked")
	protected SaveForecastRunDialog getDialog(){
		// The active dialog wins; otherwise the first open SaveForecastRunDialog is used, and null
		// means none is open.
		RmaJDialog dlg = RmaJDialog.getActiveDialog();
		if ((dlg instanceof SaveForecastRunDialog)){
			return (SaveForecastRunDialog)dlg;
		}
		List<SaveForecastRunDialog> dlgs = RmaJDialog.getOpenWindowsOfClass(SaveForecastRunDialog.class);
		if (dlgs != null && dlgs.size()>0){
			return dlgs.get(0);
		}
		return null;
	}
	
	/**
	 * if will reopen the forecast after the sync completes, need to close forecst now
	 * 
	 */
	public void setReopenForecast(boolean reopen) {
		_reopenForecast = reopen;
	}

	public boolean shouldReopenForecast() {
		return _reopenForecast;
	}
}
