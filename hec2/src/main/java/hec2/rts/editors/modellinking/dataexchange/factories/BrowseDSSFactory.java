/*
 * Opens and manages a single DSS record-chooser window. The file to show comes from a "filename"
 * string or, failing that, from a DSS file or grid datastore. Local names are resolved against the
 * project directory, and network names have the CWMS home token expanded. The file is loaded only
 * when it is found to exist, locally or through the server's RMI file manager. newInstance always
 * builds a new window. openBrowser reuses the current one unless its remote mode or parent
 * differs, then repeats the same path handling on it.
 */
package hec2.rts.editors.modellinking.dataexchange.factories;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.csinterface.RmiFileManager;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.editors.extract.BrowseDSSWithDataEntry;

import java.awt.event.WindowListener;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

public class BrowseDSSFactory implements IBrowserFactory {

	/**
	 * The one live browser. It is null before the first open and after closeBrowser.
	 */
	private BrowseDSSWithDataEntry _browser;
	Object _parent = null;
	
	public Object newInstance(Map<String,Object> initializer) {

		String fileName = "";
		String srcType = "";
		Boolean bNetwork = false;
		
		// new browser
		Object obj = initializer.get("filename");
		if(obj instanceof String){
			fileName = (String)obj;
		}
		// try datastore
		if(fileName == null || fileName.isEmpty()){
			obj = initializer.get("datastore");
			if(obj != null && obj instanceof DataStore) {
				DataStore dataStore = (DataStore)obj;
				if(dataStore instanceof DataStoreFile){
					DataStoreFile dsSt = (DataStoreFile)dataStore;
					fileName = dsSt.getDssFilePath();
				} else if (dataStore instanceof DataStoreGridFiles){
					DataStoreGridFiles dsSt = (DataStoreGridFiles)dataStore;
					fileName = dsSt.getUrl();
					String fName = dsSt.getDescription();
					fileName += "/" + fName;
				}
			}
		}
		obj = initializer.get("parent");
		_parent = obj;

		obj = initializer.get("networked");
		if(obj instanceof Boolean){
			bNetwork = (Boolean)obj;
		}
		obj = initializer.get("type");
		if(obj instanceof String){
			srcType = (String)obj;
		}
		
		// A local name is normalized and, if it is not a full path, prefixed with the project
		// directory and a backslash, so "run.dss" becomes the project directory followed by
		// "\run.dss". A network name keeps its form, but the "$CWMS_HOME" token is replaced with
		// the server's CWMS home directory.
		if(!bNetwork){
			fileName = RMAIO.parsePathName(fileName);
			if(!RMAIO.isFullPath(fileName)) {
				fileName = Project.getCurrentProject().getProjectDirectory() + "\\" + fileName;
			}
		} else {
			String cwmsHome = ServerSuiteUtil.getCWMSHome();
			fileName = fileName.replace("$CWMS_HOME", cwmsHome);
		}
		
		//Extract directory path for the browser
		String strPath = RMAIO.getDirectoryFromPath(fileName);
		RMAIO.getFileFromPath(fileName);
		
		// The default title depends on whether the type is "grid-mapping". A String "title" in the
		// initializer replaces it further down.
		_browser = new BrowseDSSWithDataEntry(_parent, "AdHoc", srcType, bNetwork);
		if (srcType.equals("grid-mapping")) _browser.setTitle("Adhoc DSS Grid Record Chooser");
		else _browser.setTitle("Adhoc DSS Time Series Record Chooser");
		_browser.setDirectory(strPath);

		//DSS file here might be from network we may need to check with the server about its existence.
		boolean exists = false;  //assume the file does not exist
		if(fileName != null && !fileName.isEmpty()){
			exists = fileExists(fileName, bNetwork);
			
			if(exists){
				_browser.setDssFilename(fileName);
			}
		}
		
		obj = initializer.get("multipleselection");
		// A "multipleselection" value of true maps to mode 0; anything else maps to mode 1.
		if(obj instanceof Boolean && (Boolean)obj == true){
			_browser.setPathSelectionMode(0);
		} else{
			_browser.setPathSelectionMode(1);
		}
			
		
		obj = initializer.get("title");
		if(obj instanceof String){
			String title = (String)obj;
			_browser.setTitle(title);
		}
		
		_browser.setVisible(true);
		_browser.toFront();  
		

		// The file is opened only after the window has been shown, and only when it was found to
		// exist.
		if(exists){
			_browser.open(fileName);
		}
		
		return _browser;
	}

	/**
	 * Network files are checked through the server's RMI file manager. If there is no manager, or
	 * the call throws RemoteException, the file counts as missing and the browser opens on the
	 * directory only.
	 */
	private boolean fileExists(String fileName, boolean bNetwork) {
		if(bNetwork){
			RmiFileManager rmiFileManager = ServerSuiteUtil.getFileManager();
			if(rmiFileManager!=null){
				try{
					return rmiFileManager.fileExists(fileName);
				}catch(RemoteException ex){
					Logger logger = Logger.getLogger(getClass().getName());
					logger.log(Level.FINE, "Failed to check if file exists", ex);
				}
			}
			return false;
		}
		return new RmaFile(fileName).exists();
	}

	@Override
	public void openBrowser(Map<String,Object> initializer) {
		
		String fileName = "";
        boolean bNetwork = false;
		
		// On the first call, or after closeBrowser, a new browser is built; otherwise the existing
		// one is reconfigured.
		if(_browser==null){
			newInstance(initializer);
		} else{
			Object obj = initializer.get("networked");
			if(obj!=null && obj instanceof Boolean){
				bNetwork = (Boolean)obj;
			}
			obj = initializer.get("parent");
			// A change in remote mode or in parent cannot be applied to the existing window, so it
			// is disposed and rebuilt. A missing "networked" entry counts as local.
			if(_browser.isRemote() != bNetwork || _parent != obj){
				_browser.dispose();
				newInstance(initializer);
				return;
			}

			// The same filename and datastore lookup and path resolution as in newInstance,
			// applied to the reused window.
			obj = initializer.get("filename");
			if(obj!=null && obj instanceof String){
				fileName = (String)obj;
			}
			// try datastore
			if(fileName == null || fileName.isEmpty()){
				obj = initializer.get("datastore");
				if(obj!=null && obj instanceof DataStore){
					DataStore dataStore = (DataStore)obj;
					if(dataStore instanceof DataStoreFile){
						DataStoreFile dsSt = (DataStoreFile)dataStore;
						fileName = dsSt.getDssFilePath();
					} else if (dataStore instanceof DataStoreGridFiles){
						DataStoreGridFiles dsSt = (DataStoreGridFiles)dataStore;
						fileName = dsSt.getUrl();
						String fName = dsSt.getDescription();
						fileName += "/" + fName;
					}
				}
			}
			
			if(!bNetwork){
				fileName = RMAIO.parsePathName(fileName);
				if(!RMAIO.isFullPath(fileName)) {
					fileName = Project.getCurrentProject().getProjectDirectory() + "\\" + fileName;
				}
			}else{
				String cwmsHome = ServerSuiteUtil.getCWMSHome();
				fileName = fileName.replace("$CWMS_HOME", cwmsHome);
			}
			
			String strPath = RMAIO.getDirectoryFromPath(fileName);
			RMAIO.getFileFromPath(fileName);
		
			_browser.setDirectory(strPath);

			boolean exists = fileExists(fileName, bNetwork);
	        if ( exists )
	        {
	        	_browser.setDssFilename(fileName);
	        }
			
			obj = initializer.get("title");
			if(obj != null && obj instanceof String){
				String title = (String)obj;
				_browser.setTitle(title);
			}

			_browser.setVisible(true);
			
			// toFront is queued on the event dispatch thread so it runs after events already
			// pending from setVisible.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					_browser.toFront();
					
				}
			});
			
			// The reused browser opens the file only when it was found to exist, locally or
			// through the server.
			if(exists){
				_browser.open(fileName);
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
		if(_browser != null){
			_browser.setInterval(interval);
		}
		
	}
	
	@Override
	public String getTitle(String strType) {
		// These titles are the ones reported to the framework; they differ from the "Adhoc" titles
		// that newInstance sets on the window itself.
		if("grid-mapping".equals(strType)){
			return "DSS Grid Record Chooser";
		}
		return "DSS Time Series Record Chooser";
	}
	
	@Override
	public void addWindowListener(WindowListener listener) {
		if(_browser != null){
			_browser.addWindowListener(listener);
		}
		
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
