/*
 * Lets the user pick a network file server and log in to it during the synchronize wizard. The
 * constructor configures an RmiServerLoginDialog for the FileManager server type and embeds only
 * its content pane. fillForm preloads the dialog from the wizard map or, failing that, from the
 * last FileManager server in the browser preferences, along with the matching user name and
 * password. A successful login through the dialog also connects that server's remote file opener.
 * isValidPanel needs a selected server, a login server, a user profile and a connected opener, and
 * saveForm stores the selection in the map.
 */
package hec2.rts.ui.synchronize;

import hec.gui.WizardPanel;
import hec.security.UserProfile;
import hec.serversuite.data.ServerEntry;
import hec.serversuite.data.ServerInfo;

import client.RtsI18n;
import hec2.rts.rmi.action.RmiServerLoginAction;
import hec2.rts.rmi.files.RemoteFileManagerAdapter;
import hec2.rts.rmi.files.RmiLoginSession;
import hec2.rts.rmi.data.LoginServerInfo;
import hec2.rts.rmi.data.RmiServerInfo;
import hec2.rts.rmi.ui.RmiServerLoginDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Select a file server.
 *
 * Pre: none
 * Post: _wizardData.put(
 *          SELECTED_FILE_SERVER_INFO (ServerInfo)
 */

public class SelectFileServerPanel extends WizardPanel 
        implements FillFormSaveForm {
    
    /** 
     * Creates new form SelectFileServerPanel 
     */
    public SelectFileServerPanel() {
        initComponents();
        setWindowTitle(RtsI18n.getI18n("SynchronizeWatershed.SelectFileServer.Title").getText());
        _dialog = new RmiServerLoginDialog();
        _dialog.setCancelButtonVisible(false);
        _dialog.setVisibleActionsEnabled(false);
        String loginButtonText = RtsI18n.getI18n("SynchronizeWatershed.LoginButton.Text").getText();
        _dialog.setLoginButtonText(loginButtonText);
        String setupButtonText = RtsI18n.getI18n("SynchronizeWatershed.ServerSetupButton.Text").getText();
        _dialog.setLoginSetupButtonText(setupButtonText);
        // The application type and the name FileManager tie the dialog to the same server type
        // that fillForm uses when it reads the preferences.
        _dialog.setAppName(RmiLoginSession.getBrowser().getAppType());
        _dialog.setServerName("FileManager");
        // The custom action adds a connect step after a normal login; see
        // RmiServerLoginActionExtension.
        RmiServerLoginAction action = new RmiServerLoginActionExtension();
        _dialog.setLoginAction(action);
        Container fileServerContainer = _dialog.getContentPane();
        
        add(fileServerContainer, BorderLayout.CENTER);
        
        
    }
           
    /** 
     * This method is called from within the constructor to 
     * initialize the form.
     */
    private void initComponents()
    {
        setLayout(new java.awt.BorderLayout());
    }
        
    public boolean isValidPanel() {
        
        RmiLoginSession browser = (RmiLoginSession) RmiLoginSession.getBrowser();
        // The dialog's selection is cast to RmiServerInfo. The page is invalid as soon as any of
        // these is missing: the selection, its login server, or a user profile for that login
        // server.
        RmiServerInfo selectedServer = (RmiServerInfo) _dialog.getSelectedServer();
        if (selectedServer == null) {
            return false;
        }
        LoginServerInfo loginServerInfo = selectedServer.getLoginServerInfo();
        if (loginServerInfo == null) {
            return false;
        }
        
        //need userprofile
        UserProfile userProfile = browser.getUserProfile(loginServerInfo);
        if (userProfile == null) {
            return false;
        }
        
        RemoteFileManagerAdapter remoteFileOpener = browser.getRemoteFileOpener(selectedServer);
        // isConnected is only read, never forced here, so the page becomes valid only after a
        // connect has already succeeded, such as the one in RmiServerLoginActionExtension.
        boolean connected = remoteFileOpener.isConnected();
        if (!connected) {
            return false;
        }
        
        return true;
    }
    
    public String getPanelName() {
      return PANEL_NAME;
    }

    @Override
    public void fillForm(Map wizardData) {
        _wizardData = wizardData;
        
        //initialize the dialog with the remotefileopener servers
        RmiLoginSession browser = (RmiLoginSession) RmiLoginSession.getBrowser();

        // use the server passed in, if any
        RmiServerInfo serverInfo = (RmiServerInfo)_wizardData.get("SELECTED_FILE_SERVER_INFO");
        //get the last server the user logged in to
        if ( serverInfo == null) {
            serverInfo = browser.getPrefsLastRmiServerInfo("FileManager");
        }
        
        List<ServerEntry> serverInfoList = browser.getPrefsServerInfoList("FileManager");
        
        // Get the last login server
        LoginServerInfo loginServerInfo = null;
        if (serverInfo != null) {
            // loginServerInfo stays null when no server is known, and it is still passed to the
            // browser lookups below.
            loginServerInfo = serverInfo.getLoginServerInfo();
        }
        
        // Must get the last username used from the
        // last loginserver the user connected to.
        
        // Get the last username used  - 
        // needs to match the last loginserver used
        String userName = browser.getUser(loginServerInfo);

        // Get the corresponding user profile
        // (for this server).
        UserProfile userProfile = browser.getUserProfile(loginServerInfo);     

        // get the corresponding loginserver 
        browser.getLoginServer(loginServerInfo);
            
        // fill the dialog
        _dialog.fillForm(serverInfoList);

        // set the servername
        if (serverInfo != null) {
            _dialog.setSelectedServer(serverInfo);
        }

        // set the username
        if (userName != null) {
            _dialog.setUsername(userName);
        }

        // set the password
        String password = null;
        if (userProfile != null) {
            password = userProfile.getPassword();
        }
        // A missing profile or password sets an empty string, so a password from a previously
        // selected server never stays in the field.
        if (password != null) {
            _dialog.setPassword(password);
        } else {
            _dialog.setPassword("");
        }

        // reset messages
        _dialog.clearStatus();

        // Status lines are cleared first, so after a reload the dialog shows only messages from
        // this visit. When the stored login and connection are already live, two lines report the
        // user and server without a new login.
        if(isValidPanel()) {
            StringBuilder sb = new StringBuilder();
            sb.append("User: ");
            sb.append(userName);
            sb.append(" is currently logged in");
            if (serverInfo != null) {
                sb.append("to: ");
                sb.append(serverInfo.getDisplayName());
            }
            _dialog.addStatus(sb.toString());

            if (serverInfo != null) {
                sb = new StringBuilder();
                sb.append("Network file server: ");
                sb.append(serverInfo.getDisplayName());
                sb.append(" is alive.");
                _dialog.addStatus(sb.toString());
            }
        }
    }
    
    @Override
    public void saveForm() {
        ServerInfo serverInfo = _dialog.getSelectedServer();
        // Stores the dialog's current selection, including null, under the key that fillForm and
        // ReviewSynchronizePanel read.
        _wizardData.put("SELECTED_FILE_SERVER_INFO", serverInfo);
    }
    
    public void goingToNextPanel()
    {
        saveForm();
    }
    
    private final class RmiServerLoginActionExtension extends RmiServerLoginAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The base action performs the login; the extra steps below run only when isSuccessful
            // reports success.
            super.actionPerformed(e);
            
            if(isSuccessful()) {
                RmiLoginSession browser = (RmiLoginSession) RmiLoginSession.getBrowser();
                // Records the login with the browser, passing the dialog's server list, before
                // looking up the file opener for the logged-in server.
                browser.userLoggedIn(_dialog.getServers(), this);

                RmiServerInfo serverInfo = getServerInfo();
                RemoteFileManagerAdapter remoteFileOpener = browser.getRemoteFileOpener(serverInfo);
                try {
                    // The valid-panel event is fired only after connect returns without throwing.
                    // Any Throwable is logged as a warning instead, and isValidPanel stays false
                    // while the opener is not connected.
                    remoteFileOpener.connect();

                    Logger logger = Logger.getLogger(RmiServerLoginActionExtension.class.getName());
                    logger.info("Network file server: " +serverInfo.getDisplayName() + " is alive.");

                    // let the wizard know the panel may now be valid
                    fireValidPanelPropertyChangeEvent(); 
                } catch (Throwable t) {
                    Logger logger = Logger.getLogger(RmiServerLoginActionExtension.class.getName());
                    logger.log(Level.WARNING, "Error connecting to " +serverInfo.getDisplayName() +" network file manager", t);
                }
                
            }
        }
    }
    
    /**
     * Created once in the constructor and reused on every visit; fillForm refills it each time.
     */
    private RmiServerLoginDialog _dialog;
    private Map _wizardData;
    public static final String PANEL_NAME = "SelectFileServerPanel";
    
}
