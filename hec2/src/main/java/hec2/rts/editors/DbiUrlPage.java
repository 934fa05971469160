/*
 * Presents a properties tab where the user enters the host and port of an RMI registry. It finds
 * the login servers reachable from that registry and, for the chosen login server, shows the file
 * manager, DSS file manager and DBI handler URLs known to it. fillPanel seeds host and port from
 * the database URL of a "db-dbi" connection, then fills the login combo from getLoginServers.
 * Selecting a combo item sorts that login server's listener URLs into the three labels. savePanel
 * copies label and combo values into the current Watershed. loginServerMap is written by
 * getLoginServers and read by getLoginListenerUrls.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec.csinterface.ControllableServer;
import hec.csinterface.RmiLogin;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbPluginNotFoundException;
import hec.db.InvalidDbConnectionException;
import hec.lang.ServerSecurityException;
import hec.model.LoginListenerContainer;
import hec.rmi.proxy.NotifyUserProxy;

import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * This page contains data for the DBI Url of a project.
 */
public class DbiUrlPage extends PropertiesPage
{
	/**
	 * HTML prefix marking a label value as unresolved; savePanel tests for it (or for NOT_FOUND)
	 * to decide whether a value is stored.
	 */
	private static String RED = "<html><font color='red'>";
	private static String NOT_FOUND = RED + "not found</font></html>";
	public static final String DBI_NAME = "DbiHandler";
	public static final String FILEMANAGER_NAME = "FileManager";
	public static final String DSSFILEMANAGER_NAME = "DssFileManager";

	private JLabel dbiUrlLabel;
	private RmaJTextField dbiUrlTxt;
	private RmaJIntegerField dbiPortTxt;
	private boolean _canceled = false;

	private RmaJComboBox _urlComboBox = null;
	private JButton _updateUrlButton = new JButton("Refresh");
	private JLabel fileManagerUrlLabel;
	private JLabel dssFileManagerUrlLabel;
	
	/**
	 * Maps each login server URL to the registry names linked with it, whether registered with it
	 * or reported as its listeners; cleared at the start of every getLoginServers run.
	 */
	Map<String, List<String>> loginServerMap = new HashMap<>();

/**
 * Carries the registry name and stub of a server found by the registry fallback in
 * getLoginListenerUrls, so callers can classify it like a LoginListenerContainer.
 */
private class ControllableServerContainer {
	private String url;
	private ControllableServer controllable;
}

	/**
	 * create a DbiUrlPage
	 * @param cmdManager the command manager
	 */
	public DbiUrlPage(CommandManager cmdManager)
	{
		super(new java.awt.GridBagLayout());
		setFowardModifiedEvents(true);
		buildControls();
	}

	protected void buildControls()
	{
		// Lays out a four-column grid: host and port on row 0, login combo and Refresh on row 1,
		// and the three URL labels on rows 3 to 5 spanning columns 1 to 3; row 2 stays empty.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		JLabel label = new JLabel("Host:", SwingConstants.RIGHT);
		label.setDisplayedMnemonic('D');
		//row 0
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(label, gbc);

		dbiUrlTxt = new RmaJTextField(20);
		dbiUrlTxt.setTrimWhiteSpace(true);
		label.setLabelFor(dbiUrlTxt);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(dbiUrlTxt, gbc);

		label = new JLabel("Port:", SwingConstants.RIGHT);
		label.setDisplayedMnemonic('P');
		//row 0
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(label, gbc);

		dbiPortTxt = new RmaJIntegerField();
		dbiPortTxt.setColumns(5);
		label.setLabelFor(dbiPortTxt);

		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		// The port column takes twice the extra width of the host column (weightx 2 against 1).
		gbc.weightx = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(dbiPortTxt, gbc);

		JLabel loginlabel = new JLabel("Login URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 0, 0);
		add(loginlabel, gbc);

		_urlComboBox = new RmaJComboBox();
		_urlComboBox.setModifiable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 0, 0);
		add(_urlComboBox, gbc);
	    // On every selection change, first resets all three labels to not-found, except that the
	    // file manager label shows the Watershed's stored URL in red. It then overwrites each
	    // label whose kind appears among the selected login server's listeners.
	    _urlComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				RtsFrame rtsFrame = (RtsFrame) Browser.getBrowserFrame();
				Project proj = rtsFrame.getCurrentProject();
				Watershed wshed = (Watershed)proj;
				String fileManagerUrl = wshed.getFileManagerUrl();
				if (fileManagerUrl.isEmpty()){
					fileManagerUrl = NOT_FOUND;
				}
				else {
					// A stored URL stays red, so savePanel skips it unless a listener URL replaces
					// it.
					fileManagerUrl = RED + fileManagerUrl + "</font></html>";
				}
				fileManagerUrlLabel.setText(fileManagerUrl);
				dssFileManagerUrlLabel.setText(NOT_FOUND);
				dbiUrlLabel.setText(NOT_FOUND);

				Object loginItem = _urlComboBox.getSelectedItem();
				// The selection is null when the combo is empty, for example during removeAllItems
				// on Refresh; the labels then keep their not-found values.
				if (loginItem == null)
					return;
				String strLogin = loginItem.toString();
				try {
					// Any lookup or remote failure is swallowed by the empty catch below, leaving
					// the labels as reset above.
					java.rmi.Remote remote = hec.rmi.Naming.lookup(strLogin);
					if(remote instanceof RmiLogin)
					{
						RmiLogin rmiLogin = (RmiLogin)remote;
						List listenerList = getLoginListenerUrls(rmiLogin, strLogin);
						for (Object obj : listenerList) {
							if (obj instanceof LoginListenerContainer) {
								String strUrl = obj.toString();
								LoginListenerContainer listener = (LoginListenerContainer)obj;
								String[] contSub = listener.url.split("/");
								if (contSub[contSub.length-1].equals(FILEMANAGER_NAME)){
									strUrl = listener.url;
									fileManagerUrlLabel.setText(strUrl);
								}
								else if (contSub[contSub.length-1].equals(DSSFILEMANAGER_NAME)){
									strUrl = listener.url;
									dssFileManagerUrlLabel.setText(strUrl);
								}
								else if (contSub[contSub.length-1].equals(DBI_NAME)){
									strUrl = listener.url;
									dbiUrlLabel.setText(strUrl);
								}
							}
							else if (obj instanceof ControllableServerContainer ) {
								ControllableServerContainer container = (ControllableServerContainer)obj;
								String[] contSub = container.url.split("/");
								if (contSub[contSub.length-1].equals(FILEMANAGER_NAME)){
									String strUrl = container.url;
									fileManagerUrlLabel.setText(strUrl);
								}
								else if (contSub[contSub.length-1].equals(DSSFILEMANAGER_NAME)){
									String strUrl = container.url;
									dssFileManagerUrlLabel.setText(strUrl);
								}
								else if (contSub[contSub.length-1].equals(DBI_NAME)){
									String strUrl = container.url;
									dbiUrlLabel.setText(strUrl);
								}
							}
						}
					}
				} catch (Throwable e) {
				}
			}
		});

	    
		//row 1
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(_updateUrlButton,gbc);

	      _updateUrlButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The wait cursor covers the blocking RMI discovery; finally restores the
						// default cursor even if discovery throws.
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						updateDbiLoginUrls();
					} finally {
						setCursor(Cursor.getDefaultCursor());
					}
				}
		      });

		label = new JLabel("File Manager URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(label, gbc);

		fileManagerUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(fileManagerUrlLabel, gbc);

		label = new JLabel("Dss File Manager URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(label, gbc);

		dssFileManagerUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(dssFileManagerUrlLabel, gbc);

		label = new JLabel("DBI URL:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		// Row 5 takes all extra height, so the rows above stay packed at the top.
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(label, gbc);

		dbiUrlLabel = new JLabel("");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(dbiUrlLabel, gbc);

		new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				updateDbiUrl();
			}
		};
	}

	@Override
	public void fillPanel(Project project)
	{
		RtsFrame rtsFrame = (RtsFrame) com.rma.client.Browser.getBrowserFrame();
		Project proj = rtsFrame.getCurrentProject();
		Watershed wshed = (Watershed)proj;
		List loginList = new ArrayList();
			DataAccessFactory dataAccessFactory = null;
			// Creates a connection only to read its configured database URL; the security login
			// prompt is turned off so filling the page asks for no credentials.
			String dbPlugin = "db-dbi";
			DbConnection dbConnection = new DbConnection(dbPlugin);
			dbConnection.setShowSecurityLogin(false);
			// A missing plug-in is only logged, and dataAccessFactory stays null.
			try{ dataAccessFactory = ConnectionFactory.newInstance(dbConnection); }
			catch(DbPluginNotFoundException e)
			{
				Logger logger = Logger.getLogger(DbiUrlPage.class.getName());
				logger.log(Level.FINE, "Database access plug-in not found", e);
			}
			String dbiUrl = dbConnection.getDatabaseUrl();
			if(dbiUrl != null && dbiUrl.length() > 0)
			{
				String url = dbiUrl;
				int idx = dbiUrl.indexOf("//");
				int endIdx = dbiUrl.lastIndexOf("/");
				if ((idx > -1) && (endIdx > -1)) {
					url = dbiUrl.substring(idx+2, endIdx);
					dbiUrlTxt.setText(RMAIO.getType(url, ":"));
					dbiPortTxt.setValue(RMAIO.parseInt(RMAIO.getParam(url, ":")));
				}
				else {
					System.out.println("fillForm: failed to parse dbiUrl " + dbiUrl);
				}
			}
			updateDbiUrl();
			
			// The instance is removed only if one was created above.
			if(dataAccessFactory != null)
			{
				try { ConnectionFactory.removeInstance(dbConnection); }
				catch(InvalidDbConnectionException e) { ; }
			}
			// getLoginServers reads the host and port fields, so it must run after they are set
			// above.
			loginList = getLoginServers();
			for (Object loginObj : loginList) {
				_urlComboBox.addItem(loginObj);				
			} 
			// Selecting the first entry fires the combo's action listener, which fills the three
			// URL labels.
			if (_urlComboBox.getItemCount() > 0)
				_urlComboBox.setSelectedIndex(0);

			// Loading stored values is not a user edit, so the page starts unmodified.
			setModified(false);
	}

	private void updateDbiUrl()
	{
	}
	
	/**
	 * Works breadth-first. It lists the registry at host:port and, for each ControllableServer
	 * found, collects the login server URLs it is registered with, keeping first-seen order. It
	 * then asks each newly seen login server for its listeners and uses their URLs as the next
	 * round of names. The loop ends when a round yields no names. A RemoteException or bad URL on
	 * the first listing returns what was collected so far, which is then empty.
	 */
	private List getLoginServers() {
		loginServerMap.clear();
		String url = "rmi://"+dbiUrlTxt.getText()+":"+dbiPortTxt.getText();
		List loginServerList = new ArrayList();
		Set serverSet = new HashSet();
		Set newLoginServerSet = new HashSet();
		try {
		    String[] names = hec.rmi.Naming.list(url);
		    List<String> nameList = new ArrayList<String>();
		    for (String name : names) {
				nameList.add(name);
			}
		    
		    do {
			    for (String name : nameList) {
					java.rmi.Remote remote;
					try
					{
						remote = hec.rmi.Naming.lookup(name);
					}
					catch(Throwable e)
					{
						// bad bindings are ignored
						continue;
					}
					if(!(remote instanceof RmiLogin))
					{
						if(remote instanceof ControllableServer)
						{
							serverSet.add(name);
							ControllableServer controllableServer = (ControllableServer)remote;
							List loginServers;
							try {
								// A security rejection still carries the login server URLs, so
								// discovery goes on.
								loginServers = controllableServer.getLoginServerUrlsRegisteredWith();
							} catch (ServerSecurityException e) {
								loginServers = e.getLoginServerUrls();
							}
							if(!( loginServers == null || loginServers.isEmpty()))
							{
								for (Object loginServer : loginServers) {
									List<String> serverList = loginServerMap.get(loginServer);
									if (serverList == null) {
										serverList = new ArrayList<String>();
										loginServerMap.put((String) loginServer, serverList);
									}
									// The contains checks keep map lists and the result free of
									// duplicates. Only login servers not yet in the result are
									// queued for the listener round.
									if (!serverList.contains(name))
										serverList.add(name);
									if(!loginServerList.contains(loginServer))
									{
										loginServerList.add(loginServer);
										newLoginServerSet.add(loginServer);
									}
								} 
							}
							else
							{
								Logger logger = Logger.getLogger(DbiUrlPage.class.getName());
								logger.log(Level.WARNING, 
									"CWMS Server: " + controllableServer.toString() + " is not registered with the login server. "
								+	"Please check the configuration of the CWMS servers.");
							}
						}							
					}
				}
			    // This round's names are finished; the list is refilled only with listener URLs of
			    // newly found login servers.
			    nameList.clear();
			    for (Object loginServer : newLoginServerSet) {
					
					try
					{
						java.rmi.Remote remote = hec.rmi.Naming.lookup(loginServer.toString());
						if(remote instanceof RmiLogin)
						{
							RmiLogin rmiLogin = (RmiLogin)remote;
							// Never null here, because a login server is queued only after its map
							// entry is created.
							List<String> serverList = loginServerMap.get(loginServer.toString());

							try {
								List loggedin = getLoginListenerUrls(rmiLogin, loginServer.toString());
								for (Object obj : loggedin) {
									if (obj instanceof LoginListenerContainer) {
										LoginListenerContainer listener = (LoginListenerContainer)obj;
										String strUrl = listener.url;
										nameList.add(strUrl);
										serverSet.add(strUrl);
										if (!serverList.contains(strUrl))
											serverList.add(strUrl);
									}
									else if (obj instanceof ControllableServerContainer ) {
										ControllableServerContainer container = (ControllableServerContainer)obj;
										nameList.add(container.url);
										serverSet.add(container.url);
										if (!serverList.contains(container.url))
											serverList.add(container.url);
									}
								}
							} catch (Throwable e) {
							}
						}
					}
					catch(Throwable e)
					{
						// bad bindings are ignored
					}
				}
			    // Each login server is asked for listeners only once, which is what lets the loop
			    // end.
			    newLoginServerSet.clear();
		    } while (!nameList.isEmpty()); 
		}
		catch(java.rmi.RemoteException e)
		{
			
		}
		catch(java.net.MalformedURLException e)
		{
			
		}
		return loginServerList;
		
	}
	
	/**
	 * Tries three sources in turn: listeners fetched one index at a time, then the whole listener
	 * list, then a scan of the login server's own registry. The scan returns
	 * ControllableServerContainer entries despite the declared element type, so callers test with
	 * instanceof. Exception pop-ups are off for the whole call.
	 */
	private List<LoginListenerContainer> getLoginListenerUrls(RmiLogin rmiLogin, String strLogin)  throws java.rmi.RemoteException
	{
		boolean displayException = NotifyUserProxy.getDisplayExceptions();
		NotifyUserProxy.setDisplayExceptions(false);
		try {
			List nameList = new ArrayList();
			try {
				int listenerCount = rmiLogin.getLoginListenerUrlCount();
				for (int i=0; i<listenerCount; i++) {
					// A failing index is skipped, so one bad listener does not lose the rest.
					try {
						LoginListenerContainer listener = rmiLogin.getLoginListenerUrl(i);
						nameList.add(listener);
					}
					catch(Throwable e) {
						;
					}
				}
			}
			catch(Throwable e) {
				;
			}
			// An empty indexed result falls through to the next source.
			if (! nameList.isEmpty())
				return nameList;
			try {
				nameList = rmiLogin.getLoginListenerUrls();
				return nameList;
			}
			catch(Throwable e) {
				// fall back to the servers registered with this login server
				String url = strLogin;
				int idx = strLogin.indexOf("//");
				int endIdx = strLogin.lastIndexOf("/");
				if ((idx > -1) && (endIdx > -1)) {
					url = strLogin.substring(idx+2, endIdx);
				}
				url = "rmi://"+url;
				try {
					String[] names = hec.rmi.Naming.list(url);
					// Candidates are the names bound in that registry plus the names
					// getLoginServers linked to this login server. When the map holds a list, new
					// names are appended to it in place.
					List<String> loginServerList = loginServerMap.get(strLogin);
					if (loginServerList == null)
						loginServerList = new ArrayList<String>();
					for (String name : names) {
						if (! loginServerList.contains(name))
							loginServerList.add(name);
					}
					for (String name : loginServerList) {
						java.rmi.Remote remote;						
						try
						{
							remote = hec.rmi.Naming.lookup(name);
						}
						catch(Throwable e2)
						{
							// bad bindings are ignored
							continue;
						}
						if(remote instanceof ControllableServer)
						{
							try {
								ControllableServer server = (ControllableServer)remote;
								List serverList = server.getLoginServerUrlsRegisteredWith();
								boolean bFound = false;
								// Keeps only servers whose registered login URLs include strLogin
								// exactly; break stops one server from being added twice.
								for (Object loginServer : serverList) {
									String loginStr = loginServer.toString();
									if (strLogin.equals(loginStr)) {
										ControllableServerContainer container = new ControllableServerContainer();
										container.url = name;
										container.controllable = server;
										nameList.add(container);
										break;
									}
								}
							}
							catch(Exception e2) {
								;
							}
						}
					}
					return nameList;
				}
				catch(java.net.MalformedURLException e2) {
					return nameList;
				}
			}
		}
		finally
		{
			// Restores the caller's setting even when a remote call throws.
			NotifyUserProxy.setDisplayExceptions(displayException);
		}
	}
	
	@Override
	public String getTabName()
	{
		return RtsI18n.getI18n("DBIUrlPage.Name").getText();
	}

	@Override
	public boolean savePanel(Project proj)
	{
		// An unmodified page saves nothing and reports success.
		if(!isModified())
			return true;
		int opt = JOptionPane.showConfirmDialog(DbiUrlPage.this, "Confirm changing DBI Url or Default DBI Login Server?",
			"Confirm Changes", JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes skips saving, still returns true and leaves the page marked modified.
		if( opt != JOptionPane.YES_OPTION)
			return true;
		RtsFrame rtsFrame = (RtsFrame) com.rma.client.Browser.getBrowserFrame();
		Project project = rtsFrame.getCurrentProject();
		Watershed wshed = (Watershed)project;
		String dbiUrl = dbiUrlLabel.getText();
		// Not-found values are not written, so the Watershed keeps its previous value.
		if(dbiUrl.equals(NOT_FOUND) || dbiUrl.isEmpty()) {
			dbiUrl = "";
		}
		else {
			wshed.setDbiUrl(dbiUrl);
		}
		String fmUrl = fileManagerUrlLabel.getText();
		// Tests contains rather than equals because a stored file manager URL is also shown
		// wrapped in red, and such a value is not written back.
		if(fmUrl.contains(RED) || fmUrl.isEmpty()) {
			fmUrl = "";
		}
		else {
			wshed.setFileManagerUrl(fmUrl);
		}
		String dssfmUrl = dssFileManagerUrlLabel.getText();
		if(dssfmUrl.equals(NOT_FOUND) || dssfmUrl.isEmpty()) {
			dssfmUrl = "";
		}
		else {
			wshed.setDssFileManagerUrl(dssfmUrl);
		}
		Object loginObj = _urlComboBox.getSelectedItem();
		// With no selection, loginUrl stays NOT_FOUND and no login URL is stored.
		String loginUrl = NOT_FOUND;
		if (loginObj != null)
			loginUrl = loginObj.toString();
		
		if(loginUrl.equals(NOT_FOUND)) {
			loginUrl = "";
		}
		else {
			wshed.setLoginUrl(loginUrl);
		}
		setModified(false);
		
		return true;
	}

	private String getDbiUrl()
	{
		String url = dbiUrlTxt.getText();
		int port = dbiPortTxt.getValue();
		if (url.trim().length() == 0)
			return "";
		String dbiUrl = "rmi://" + url + ":" + port + "/DbiHandler";
		return dbiUrl;
	}
	
	static String getNotFoundHtml()
	{
		return NOT_FOUND;
	}

	static JLabel getFileManagerUrlLabel(DbiUrlPage page)
	{
		return page.fileManagerUrlLabel;
	}

	static JLabel getDssFileManagerUrlLabel(DbiUrlPage page)
	{
		return page.dssFileManagerUrlLabel;
	}

	static JLabel getDbiUrlLabel(DbiUrlPage page)
	{
		return page.dbiUrlLabel;
	}

	static RmaJComboBox getUrlComboBox(DbiUrlPage page)
	{
		return page._urlComboBox;
	}

	static List<LoginListenerContainer> fetchLoginListenersOf(DbiUrlPage page, RmiLogin rmiLogin, String strLogin) throws java.rmi.RemoteException
	{
		return page.getLoginListenerUrls(rmiLogin, strLogin);
	}

	static void resetStateOf(DbiUrlPage page)
	{
		page.updateDbiUrl();
	}

	static void refreshLoginUrls(DbiUrlPage page)
	{
		page.updateDbiLoginUrls();
	}

	private void updateDbiLoginUrls()
	{
		String errorString = "Unable to retrieve the list of login server URLS\n for the stated host.";
		List loginList = new ArrayList();		
		loginList = getLoginServers();
		// Items are cleared before refilling so repeated refreshes do not pile up entries.
		_urlComboBox.removeAllItems();
		
		for (Object loginObj : loginList) {
			_urlComboBox.addItem(loginObj);				
		} 
		if (_urlComboBox.getItemCount() > 0)
			_urlComboBox.setSelectedIndex(0);
		else {
			fileManagerUrlLabel.setText(NOT_FOUND);
			dssFileManagerUrlLabel.setText(NOT_FOUND);
			dbiUrlLabel.setText(NOT_FOUND);
		}
		// An empty discovery result also means the labels were just reset to not-found above.
		if (loginList.isEmpty()) {
			JOptionPane.showMessageDialog(this,
					errorString,
					"ERROR", 
					JOptionPane.ERROR_MESSAGE
					);
		}
	}
}
