/*
 * Shows a server-selection panel as a properties tab and keeps it in step with the server settings
 * stored in the watershed. buildControls places the panel supplied by ServerSuiteImpl in the
 * top-left corner. fillPanel turns the watershed's login URL into a server entry, selects it and
 * remembers it in _watershedServerInfo. savePanel compares the user's choice with that remembered
 * entry and with the live connection, may log off and back on, and then writes the login, DBI, DSS
 * manager and file manager URLs back to the watershed.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.PropertiesPage;
import com.rma.model.Project;

import hec.login.data.ServerInfoPanel;
import hec.login.impl.ServerSuiteImpl;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ClientServerInfo;
import hec.serversuite.data.LocalServerInfo;
import hec.serversuite.data.ServerInfo;

import hec2.rts.client.RtsFrame;
import client.CaviI18n;
import client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import rma.swing.RmaInsets;

public class ServerInfoPropertiesPage extends PropertiesPage
{

	/**
	 * Created once in buildControls and shared by the fill, save and getter methods, which all
	 * assume it is non-null.
	 */
	private ServerInfoPanel _serverPanel = null;
	/**
	 * Server entry built by the last fillPanel call. It stays null until fillPanel runs, and while
	 * it is null savePanel shows no server-changed notice.
	 */
	private ServerInfo _watershedServerInfo = null;

  public ServerInfoPropertiesPage()
  {
	// Built at construction so that _serverPanel exists before any fill, save or getter call.
	buildControls();
  }

  protected void buildControls()
  {
    this.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx      = 0;
    gbc.gridy      = 0;
    gbc.gridheight = 1;
    gbc.gridwidth  = 1;
    gbc.anchor     = GridBagConstraints.NORTHWEST;
    gbc.fill       = GridBagConstraints.NONE;
    // With the only cell taking all extra space, fill NONE and a NORTHWEST anchor, the panel keeps
    // its preferred size pinned to the top left.
    gbc.weightx    = 1.0;
    gbc.weighty    = 1.0;
    gbc.insets     = RmaInsets.INSETS5505;
    
    _serverPanel = ServerSuiteImpl.getServerInfoPage();
    this.add(_serverPanel, gbc);
  }

  /**
   * Selects the server stored in the current watershed.
   * 
   * @param project The new project
   */
  public void fillPanel(Project project)
  {
	  
	// get the watershed loginUrl
      RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
      // The project argument is not read here; the watershed always comes from the browser frame's
      // current project, and the cast assumes that project is a Watershed.
      Project proj = rtsFrame.getCurrentProject();
      Watershed wshed = (Watershed)proj;
      String loginUrl = wshed.getLoginUrl();
      
      _watershedServerInfo  = null;
      // savePanel records a local server as an empty login URL, so the two methods round-trip: ""
      // becomes a LocalServerInfo named "Local", and any other string is handed to
      // ClientServerInfo.
      if(loginUrl.isEmpty()) { // local
    	  _watershedServerInfo = new LocalServerInfo("Local");
      } else {
    	  _watershedServerInfo = new ClientServerInfo(loginUrl); 
      }
      
      _serverPanel.setSelectedServer(_watershedServerInfo);
  }

  /**
   * The user has hit the ok on the preference panel,
   * we must act upon the changes that have been made
   * on the current panel.
   *
   * @param project The current project
   *
   * @return true
   */
  public boolean savePanel(Project project)
  {
	  // When the panel is unmodified the watershed is left untouched, and the method still returns
	  // true.
	  if(_serverPanel.isModified()) {
		  ServerInfo serverInfo = _serverPanel.getSelectedServer();
		  List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>(); 
		  // Single-entry list handed to login below along with the chosen server.
		  serverInfoList.add(serverInfo);
		  ServerInfo currentServerInfo = ServerSuiteUtil.getServer();
		  // The notice appears only when the earlier watershed server was remote and the host now
		  // differs. For example, remote host A changed to B shows it, while a change away from
		  // the local entry does not.
		  if(_watershedServerInfo != null 
				  && !_watershedServerInfo.getHost().equals(serverInfo.getHost())
				  && !( _watershedServerInfo instanceof LocalServerInfo )) {
			  String title = RtsI18n.getI18n("ServerInfoPropPage.Msg.ServerChanged.Title").getText();
			  String msg = RtsI18n.getI18n("ServerInfoPropPage.Msg.ServerChanged").getText();
			  JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
		  }
		  // The app reconnects only when a connection exists and its host differs. With no current
		  // server (null) only the watershed settings change.
		  if(currentServerInfo != null && !currentServerInfo.getHost().equals(serverInfo.getHost())) {
			  ServerSuiteUtil.logoff(CaviI18n.getI18n("Cavi.App.Name").getText());
			  ServerSuiteUtil.login(CaviI18n.getI18n("Cavi.App.Name").getText(), serverInfo, serverInfoList);
		  }
		  
		  // update watershed
		  Watershed wshed = null;
			// The passed project is used when it is a Watershed; otherwise the method falls back
			// to the frame's current project.
			if( project instanceof Watershed ) {
			  wshed = (Watershed) project;
		  } else {
		      RtsFrame rtsFrame = (RtsFrame)Browser.getBrowserFrame();
		      Project proj = rtsFrame.getCurrentProject();
		      wshed = (Watershed)proj;
		  }
		  // A local choice is stored as an empty string, which fillPanel reads back as the local
		  // server.
		  if(serverInfo instanceof LocalServerInfo) {
			  wshed.setLoginUrl("");
		  } else {
			  wshed.setLoginUrl(serverInfo.toSerializeString());
		  }
		  wshed.setDbiUrl(_serverPanel.getDbiUrl());
		  wshed.setDssFileManagerUrl(_serverPanel.getDssManagerUrl());
		  wshed.setFileManagerUrl(_serverPanel.getFileManagerUrl());
		  
		  // Runs after the three URLs are read from the panel, so the form is refilled only once
		  // its values have been copied to the watershed.
		  _serverPanel.fillForm(null);
	  }
	  
	  return true;
  }

public ServerInfoPanel getServerInfoPanel() {
	return _serverPanel;
}
  

  /**
   * The name of the tab
   *
   * @return name of tab
   */
  public String getTabName()
  {
    return "Server Configuration";
  }

public String getSelectedServerName() {
	// Uses the selected server's toString and assumes a server is selected.
	return _serverPanel.getSelectedServer().toString();
}

public void setOptionsFromWatershed(Watershed wksp) {
	// fillPanel reads the frame's current project, so wksp itself is not consulted.
	fillPanel(wksp);
	
}
  
  
}
