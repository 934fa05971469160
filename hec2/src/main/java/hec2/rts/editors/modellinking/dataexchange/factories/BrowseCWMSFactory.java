/*
 * Opens and manages a single CWMS record-chooser window for the data-exchange framework.
 * newInstance reads settings from the initializer map and builds nothing when there is no server
 * connection. It keeps the browser only if the CWMS login succeeds. openBrowser reuses that window
 * unless the parent has changed. The _browser and _parent fields are the state that every other
 * method checks, and closeBrowser clears _browser so that the next openBrowser call builds a new
 * window.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.security.LoginState;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.editors.extract.BrowseCWMSWithDataEntry;
import hec2.rts.io.NoNetworkDialogs;

import java.awt.Component;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class BrowseCWMSFactory implements IBrowserFactory{

	/**
	 * The one live browser. It is null before the first open, after closeBrowser, and after a
	 * failed login.
	 */
	BrowseCWMSWithDataEntry _browser = null;
	/**
	 * Parent from the last newInstance call. openBrowser compares it by reference to decide
	 * whether the window can be reused.
	 */
	Object _parent = null;

	public Object newInstance(Map<String, Object> initializer) {

		String title="";
		String strType="";
		Boolean networked= false;
		Object obj = initializer.get("parent");
		_parent = obj;

		// Without a connection the user sees the no-server dialog, and null is returned with no
		// browser built.
		if(ServerSuiteUtil.isConnected()){
			obj = initializer.get("title");
			if(obj instanceof String){
				title = (String)obj;
			}
			obj = initializer.get("type");
			if(obj instanceof String){
				strType = (String)obj;
			}
			obj = initializer.get("networked");
			if(obj instanceof Boolean){
				networked = (Boolean)obj;
			}

			_browser = new BrowseCWMSWithDataEntry(_parent, title, strType, networked);
			_browser.setHasPreExistingConnection(true);

			_browser.setTitle(title);
			obj = initializer.get("multipleselection");
			// A "multipleselection" value of true maps to mode 0; false, absent or non-Boolean
			// values map to mode 1.
			if(obj instanceof Boolean && (Boolean)obj == true){
				_browser.setPathSelectionMode(0);
			} else{
				_browser.setPathSelectionMode(1);
			}

			LoginState openCwms = _browser.openCwms();
			if(LoginState.SUCCESS.equals(openCwms)){
				_browser.setVisible(true);
				_browser.toFront();
			} else{
				// Dropping the reference after a failed login makes the next openBrowser call
				// build a new browser instead of reusing one that never connected.
				_browser = null;
				return null;
			}
		} else{
			NoNetworkDialogs.showMessageDialog((Component)_parent);
			return null;
		}
		return _browser;
	}

	@Override
	public void addWindowListener(WindowListener listener) {
		if(_browser != null){
			_browser.addWindowListener(listener);
		}
	}

	@Override
	public void openBrowser(Map<String, Object> initializer) {
		Object obj;
		String title = "";

		if(_browser==null){
			newInstance(initializer);
		}else{
			obj = initializer.get("parent");
			// A different parent, compared by reference, needs a new window, so the old one is
			// disposed and rebuilt through newInstance.
			if(_parent != obj){
				_browser.dispose();
				newInstance(initializer);
				return;
			}

			obj = initializer.get("title");
			if(obj instanceof String){
				title = (String)obj;
			}

			_browser.setTitle(title);
			// If the login does not succeed, the browser is left as it is and is not shown.
			LoginState openCwms = _browser.openCwms();
			if(LoginState.SUCCESS.equals(openCwms)){
				_browser.setVisible(true);
				// toFront is queued on the event dispatch thread so it runs after events already
				// pending from setVisible.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						_browser.toFront();
					}
				});
			}
		}
	}

	@Override
	public void closeBrowser() {
		if(_browser != null){
			_browser.dispose();
			_browser = null;
		}
	}

	@Override
	public void setInterval(int interval) {
		//does not apply to cwms
	}

	@Override
	public String getTitle(String strType) {
		return "CWMS Time Series Record Chooser";
	}

	@Override
	public boolean isBrowser(Object browser) {
		return (browser == _browser);
	}

	@Override
	public void toFront() {
		if(_browser != null){
			_browser.toFront();
		}	
	}
	@Override
	public List<String> getAllRecords(DataStore dataStore) {
		return null;
	}
}
