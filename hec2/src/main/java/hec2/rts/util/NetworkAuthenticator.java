/*
 * Connects the client to remote file-manager servers over RMI and, when needed, logs the user in
 * through a dialog. authenticate calls getServer once for each server name. getServer looks up the
 * watershed's file manager or DSS file manager URL and probes it with exception popups turned off;
 * if that fails, it walks a list of RmiServerInfo entries looking for a reachable login server and
 * connects a remote file opener. If any name yields nothing, a login dialog is prefilled from the
 * shared static _rmiServerInfo, browser preferences or watershed URLs, and its action calls
 * getServer again for each name. The static _rmiServerInfo also feeds getHost and getPort.
 */
package hec2.rts.util;

import com.rma.client.Browser;
import com.rma.io.FileManager;
import com.rma.model.Project;

import hec.csinterface.ControllableServer;
import hec.csinterface.RmiLogin;
import hec.rmi.Naming;
import hec.rmi.proxy.NotifyUserProxy;
import hec.security.DefaultLoginSecurity;
import hec.security.UserProfile;
import hec.serversuite.data.ServerInfo;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.model.Watershed;
import hec2.rts.rmi.action.RmiServerLoginAction;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.rmi.client.RmiServerBrowser;
import hec2.rts.rmi.data.LoginServerInfo;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.rts.rmi.ui.RmiServerLoginDialog;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkAuthenticator {

	/**
	 * Created anew each time authenticate has to prompt; the inner action reads its server list
	 * and writes error status into it.
	 */
	private RmiServerLoginDialog _rmiLoginDialog;	
	/**
	 * Last opener set by getServer or the login action; the action sets it back to null when a
	 * connect leaves it unconnected.
	 */
	RemoteFileManagerAdapter _remoteFileOpener;
	/**
	 * Static, so it is shared by every instance and outlives each call; getHost and getPort prefer
	 * it over the watershed URLs.
	 */
	private static RmiServerInfo _rmiServerInfo;
	
	
	/**
	 * Returns the login server URL list from a successful probe, an RmiLogin from the fallback
	 * loop, or null, so callers can only test the result for null.
	 */
	private Object getServer(String server) {
		List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
		RtsFrame rtsFrame  = (RtsFrame) Browser.getBrowserFrame();
		Project proj = rtsFrame.getCurrentProject();
		Watershed wshed = (Watershed)proj;
		
		//Get Login Server URL
		LoginServerInfo loginServerInfo = null;
		// Stays null when the watershed has no login URL; the fallback loop then takes it from the
		// first RmiServerInfo.
		if (wshed.getLoginUrl()!=null){
			loginServerInfo = new LoginServerInfo(wshed.getLoginUrl());
		}
		
		if (server.equals("FileManager")){
			String fileManagerUrl =  wshed.getFileManagerUrl();
			
			try {
				Remote remote = Naming.lookup(fileManagerUrl);
				// In the FileManager branch a missing or wrong-typed remote returns null at once
				// and skips the fallback below, unlike the DSS branch.
				if ((remote == null) || (!(remote instanceof ControllableServer)))
				{
					return null;
				}
			
				ControllableServer _fileManager = (ControllableServer)remote;
				
				//Try to test the ControllableServer
				boolean bDis = NotifyUserProxy.getDisplayExceptions();
				// The previous flag is saved so the finally block restores it whatever the probe
				// does.
				NotifyUserProxy.setDisplayExceptions(false);
				
				try 
				{
					_fileManager.getServerProperties();
					List serverList = _fileManager.getLoginServerUrlsRegisteredWith();
					RmiServerBrowser browser = (RmiServerBrowser) RmiServerBrowser.getBrowser();
					// The info name joins the two URLs with a semicolon: URLs A and B give "A;B".
					_rmiServerInfo = new RmiServerInfo(fileManagerUrl +";" + wshed.getLoginUrl());
					_remoteFileOpener = browser.getRemoteFileOpener(_rmiServerInfo);
					// If connect returns false, control leaves both try blocks and continues to
					// the fallback below.
					if(_remoteFileOpener.connect()){
						return serverList;
					}
				}
				catch (Exception e) { return null;}
				finally {NotifyUserProxy.setDisplayExceptions(bDis);}
			} catch (MalformedURLException | RemoteException | NotBoundException e) {
				// Lookup failures only print a trace and then fall through to the fallback.
				e.printStackTrace();
			}
			
			// Fallback: a one-entry list built from the watershed URLs, with the host as display
			// name.
			String loginUrl = wshed.getLoginUrl();
			String infoName = fileManagerUrl +";" + loginUrl;
			_rmiServerInfo = new RmiServerInfo(infoName);
			_rmiServerInfo.setDisplayName(_rmiServerInfo.getHost());
			serverInfoList.add(_rmiServerInfo);
		} else
		{
			String dssFileManagerUrl =  wshed.getDssFileManagerUrl();
			try {
				Remote remote = Naming.lookup(dssFileManagerUrl);
				// Here a missing or wrong-typed remote falls through to the fallback, and a good
				// probe returns the list without creating a file opener.
				if ((remote != null) && (remote instanceof ControllableServer))
				{
				
					ControllableServer _dssFileManager = (ControllableServer)remote;
					
					//Try to test the ControllableServer
					boolean bDis = NotifyUserProxy.getDisplayExceptions();
					NotifyUserProxy.setDisplayExceptions(false);
					
					try 
					{
						_dssFileManager.getServerProperties();
						List serverList = _dssFileManager.getLoginServerUrlsRegisteredWith();
						return serverList;
					}
					catch (Exception e) { return null;}
					finally {NotifyUserProxy.setDisplayExceptions(bDis);}
				}
			} catch (MalformedURLException | RemoteException | NotBoundException e) {
				// As in the other branch, lookup errors are printed and the fallback still runs.
				e.printStackTrace();
			}
			
			String loginUrl = wshed.getLoginUrl();
			String infoName = dssFileManagerUrl +";" + loginUrl;
			_rmiServerInfo = new RmiServerInfo(infoName);
			_rmiServerInfo.setDisplayName(_rmiServerInfo.getHost());
			serverInfoList.add(_rmiServerInfo);
		}
			
		RmiServerBrowser browser = (RmiServerBrowser) RmiServerBrowser.getBrowser();
		if (_rmiServerInfo == null)
		{
			_rmiServerInfo = browser.getRmiServerInfo();
			if (_rmiServerInfo != null)
			{
				serverInfoList.add(_rmiServerInfo);
			}
			else
			{
				serverInfoList = browser.getPrefsServerInfoList(server);
			}
		}
		ControllableServer loginServer = null;
		// The first RmiServerInfo with a reachable login server wins and becomes the shared
		// _rmiServerInfo. Entries of other ServerInfo types are skipped. Once loginServerInfo is
		// set, it is reused for every later entry.
		if (!serverInfoList.isEmpty())
		{
			for(Iterator it = serverInfoList.iterator(); it.hasNext(); )
			{
				ServerInfo serverInfo = (ServerInfo)it.next();
				if (serverInfo instanceof RmiServerInfo)
				{
					RmiServerInfo rmiServerInfo = (RmiServerInfo)serverInfo;
					if (loginServerInfo == null)
					{
						loginServerInfo = rmiServerInfo.getLoginServerInfo();
					}
					RmiLogin loginServer1 = browser.getLoginServer(loginServerInfo);
					if (loginServer1 == null )
					{
						continue;
					}
					_rmiServerInfo = rmiServerInfo;
					_remoteFileOpener = browser.getRemoteFileOpener(_rmiServerInfo);
					if(_remoteFileOpener.isConnected()) {
						return loginServer1;
					} 
					else{
						// A false result from connect or one of the listed exceptions moves on
						// to the next entry.
						try {
							if (_remoteFileOpener.connect()) {
								return loginServer1;
							}
						} catch (MalformedURLException | RemoteException
								| NotBoundException e) {
							continue;
						}
					}
				}
			}
		}
		// Reached when the list is empty or no entry gave both a login server and a connection.
		return null;
	}

	/**
	 * Returns "." when the file manager URL is empty or the lookup fails; otherwise returns
	 * whatever the server reports as its CWMS_HOME property.
	 */
	public static String getCWMSHome()
	{
		String strHome = ".";
		RtsFrame rtsFrame  = (RtsFrame) Browser.getBrowserFrame();
		Project proj = rtsFrame.getCurrentProject();
		Watershed wshed = (Watershed)proj;
		String fileManagerUrl =  wshed.getFileManagerUrl();
		if(fileManagerUrl.isEmpty()) return strHome;
		
		try {
			Remote manager = Naming.lookup(fileManagerUrl);
			if ((manager != null) && (manager instanceof ControllableServer))
			{
				ControllableServer _fileManager = (ControllableServer)manager;
				strHome = _fileManager.getServerProperty("CWMS_HOME");
			}
		} catch (MalformedURLException | RemoteException | NotBoundException e) {}
		
		return strHome;
		
	}
	
    /**
     * 
     * Get the current user password either from preference utility, watershed model, or enter dialog
     * showing user name, password, server, and port.
     * Authenticate with the servers sequentially
     * 
     * @param serverList  the server list
     * @return true for success or false for fail
     */
	public boolean authenticate(String[] serverList) {
		// Only non-null results are kept, so the size check below counts the names that connected
		// without a prompt.
		List<Object> loginList = new ArrayList<Object>();
		RmiServerBrowser browser = (RmiServerBrowser) RmiServerBrowser.getBrowser();
		for (String server : serverList){
			Object loginServer = getServer(server);
			if(loginServer != null) {
				loginList.add(loginServer);
			}
		}
		
		// An empty name array, or one where every name connected, returns true without showing the
		// dialog.
		if(loginList.size() < serverList.length){
			List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
	        if (NetworkAuthenticator._rmiServerInfo == null)
	        {
	            // This local shadows the static field, so the field stays null and the preference
	            // and watershed lookups below still run.
	            RmiServerInfo _rmiServerInfo = browser.getRmiServerInfo();
	            if (_rmiServerInfo != null)
	            {
	              serverInfoList.add(_rmiServerInfo);
	            }
	        } else {
	        	serverInfoList.add(_rmiServerInfo);
	        }
	        _rmiLoginDialog = new RmiServerLoginDialog();
	        _rmiLoginDialog.setServerSetupEnabled(false);

	        // Names are tried in order; the first with a saved last server supplies both the info
	        // and the list, replacing the list built above.
	        if (_rmiServerInfo == null)
	        {
	            for (String server : serverList){
	                _rmiServerInfo = browser.getPrefsLastRmiServerInfo(server);
	                if (_rmiServerInfo != null)
	                {
	                    serverInfoList = browser.getPrefsServerInfoList(server);
	                    break;
	                }
	            }
	        }
	        
			if (_rmiServerInfo == null)
			{
				RtsFrame rtsFrame  = (RtsFrame) Browser.getBrowserFrame();
				Project proj = rtsFrame.getCurrentProject();
				Watershed wshed = (Watershed)proj;
				
				// only the first server is used
				for (String server: serverList){
					String fileManagerUrl;
					if(server.equals("FileManager")){
						fileManagerUrl = wshed.getFileManagerUrl();
					}
					else {
						fileManagerUrl = wshed.getDssFileManagerUrl();
					}
					
					//Get Login Server URL
					server = fileManagerUrl +";" + wshed.getLoginUrl();
					_rmiServerInfo = new RmiServerInfo(server);
					serverInfoList.add(_rmiServerInfo);
					break;
				}
			}
			
	        LoginServerInfo loginServerInfo = null;
	        if (_rmiServerInfo != null)
	        {
	            loginServerInfo = _rmiServerInfo.getLoginServerInfo();
	        }
	        // The username and stored password prefill the dialog; the password is set to an empty
	        // string when no profile or password exists.
	        String u = browser.getUser(loginServerInfo);
	        UserProfile userProfile = browser.getUserProfile(loginServerInfo);
	        _rmiLoginDialog.fillForm(serverInfoList);
	        
	        if (u != null) {
	            _rmiLoginDialog.setUsername(u);
	        }
	        String p = null;
	        if (userProfile != null)
	        {
	            p = userProfile.getPassword();
	        }
	        if (p != null) {
	            _rmiLoginDialog.setPassword(p);
	        } else {
	            _rmiLoginDialog.setPassword("");
	        }
			
	        _rmiLoginDialog.clearStatus();
	        _rmiLoginDialog.setVisibleActionsEnabled(true);
	        
			//customize the dialog
	        String text = RtsI18n.getI18n("SynchronizeWatershed.LoginButton.Text").getText();
	        _rmiLoginDialog.setLoginButtonText(text);
	        
	        String text2 = RtsI18n.getI18n("SynchronizeWatershed.ServerSetupButton.Text").getText();
	        _rmiLoginDialog.setLoginSetupButtonText(text2);
	        
	        _rmiLoginDialog.setAppName(RmiServerBrowser.getBrowser().getAppType());
	        
	        // The result comes from this action after setVisible returns, so it reflects only
	        // login attempts made by then.
	        RmiServerLoginAction action = new RmiServerLoginActionExtension(serverList);
	        _rmiLoginDialog.setLoginAction(action);
	        _rmiLoginDialog.setVisible(true);
	    
	      return (action.isSuccessful());
		}
		return true;
	}
	
	/**
	 * Without shared info, the host is parsed from the watershed's file manager and login URLs on
	 * every call; nothing is cached.
	 */
	public static String getHost(){
		if(NetworkAuthenticator._rmiServerInfo != null ){
			return NetworkAuthenticator._rmiServerInfo.getHost();
		}
		else {
			RtsFrame rtsFrame  = (RtsFrame) Browser.getBrowserFrame();
			Project proj = rtsFrame.getCurrentProject();
			Watershed wshed = (Watershed)proj;
			String url =  wshed.getFileManagerUrl();
			url = url +";" + wshed.getLoginUrl();
			RmiServerInfo rmiServerInfo = new RmiServerInfo(url);
			
			return rmiServerInfo.getHost();
			
		}
		
	}
	
	/**
	 * Returns -1 when no shared info exists and the watershed URLs yield no port.
	 */
	public static int getPort(){
		if(NetworkAuthenticator._rmiServerInfo != null ){
			return NetworkAuthenticator._rmiServerInfo.getPort();
		}
		else {
			RtsFrame rtsFrame  = (RtsFrame) Browser.getBrowserFrame();
			Project proj = rtsFrame.getCurrentProject();
			Watershed wshed = (Watershed)proj;
			String url =  wshed.getFileManagerUrl();
			url = url +";" + wshed.getLoginUrl();
			RmiServerInfo rmiServerInfo = new RmiServerInfo(url);
			if(rmiServerInfo.getPort() != null){
				return rmiServerInfo.getPort();
			}
		}
		return -1;
		
	}
	/**
	 * 
	 * Get the connected file opener
	 * @return the connected remote file opener
	 */
	public FileManager getRemoteFileOpener(){
		return _remoteFileOpener;
	}
	
	 /**
	  * Non-static, so it calls the outer getServer and updates the outer dialog and file opener
	  * directly.
	  */
	 private class RmiServerLoginActionExtension extends RmiServerLoginAction
	 {
		 String[] _managerList = new String[0];
		 /**
		  * Reset to true on each button press; isSuccessful needs both this flag and the base
		  * class result.
		  */
		 boolean _bSuccess = true;
		 
		 RmiServerLoginActionExtension(String[] manager){
			 _managerList = manager;
		 }
		 
		 public boolean isSuccessful ()
	     {
			 if (_bSuccess)
			 {
				 return super.isSuccessful();
			 }
			 
			 return false;
	     }
		 public void actionPerformed(ActionEvent e)
		 {
			 boolean bDis = NotifyUserProxy.getDisplayExceptions();
			 try
			 {
				 NotifyUserProxy.setDisplayExceptions(false);
				 _bSuccess = true;
				 RmiServerBrowser browser = (RmiServerBrowser) RmiServerBrowser.getBrowser();
				 for (String manager : _managerList){
					 // Names that getServer can already reach are skipped; only those returning
					 // null go through the base login.
					 Object server = getServer(manager);
				
					 if (server == null)
					 {				
						 RmiServerInfo serverInfo = getServerInfo();
						 if (serverInfo != null)
						 {
							 // Tags the info with the manager name so the FileManager check after
							 // login can recognize it.
							 serverInfo.setServerName(manager);
						 }
				
						 setAppName(manager);
				
						 super.actionPerformed(e);
						 // Turned off again after the base action so the rest of the loop runs
						 // without popups; finally restores the value from before the press.
						 NotifyUserProxy.setDisplayExceptions(false);
						 if (super.isSuccessful() )
						 {
							 UserProfile userProfile = getUserProfile();
							 if (userProfile != null)
							 {
								 DefaultLoginSecurity.setLastUserProfile(userProfile);
							 }
							 // On base success the profile is stored as the last one and the
							 // browser is told about the login.
							 browser.userLoggedIn(_rmiLoginDialog.getServers(), this, true);
							 
							 serverInfo = getServerInfo();
							 // A file opener is connected only for FileManager or when there is no
							 // server info; a failed connect clears success and is reported in the
							 // dialog or logged.
							 if (serverInfo == null || serverInfo.getServerName().equals("FileManager")){
								 RemoteFileManagerAdapter remoteFileOpener = browser.getRemoteFileOpener(serverInfo);
								 String failure = "Error connecting to " + (serverInfo != null ? serverInfo.getDisplayName() : manager) + " network " + manager;
								 try {
									 remoteFileOpener.connect();
									 _remoteFileOpener = remoteFileOpener;
									 if (!_remoteFileOpener.isConnected())
									 {
										 _remoteFileOpener = null;
										 _rmiLoginDialog.addStatus(failure);
										 _bSuccess = false;
									 }
								 } catch(Throwable t){
									 Logger logger = Logger.getLogger(RmiServerLoginActionExtension.class.getName());
									 logger.log(Level.WARNING, failure, t);
									 _bSuccess = false;
								 } 
							 }
						 }
					 }
				 }
			 } 
			 finally
			 {
				 NotifyUserProxy.setDisplayExceptions(bDis);
			 }
		 }
	 }
}
