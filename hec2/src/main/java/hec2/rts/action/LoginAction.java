/*
 * Menu action that starts a server suite login and keeps its icon in step with the connection:
 * green when logged in, red in every other state. The icon is set from the current state at
 * construction. A listener then updates it on each state change.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec.serversuite.ServerSuiteListener;
import hec.serversuite.ServerSuiteStatus;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ServerLoginState;

import client.CaviI18n;
import client.RtsI18n;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import rma.swing.RmaImage;

/**
 * Logs in to the server suite; the icon shows whether a connection is established.
 */
public class LoginAction extends BrowserAction {

    private ImageIcon _connectedImage;
    private ImageIcon _notConnectedImage;

    public LoginAction() {
        super(RtsI18n.getI18n("Login.Menu"), null, "loginAction");
        setNeedsProject(false);
        _connectedImage = RmaImage.getImageIcon("Images/green-ball.gif");
        _notConnectedImage = RmaImage.getImageIcon("Images/red-ball.gif");
        // Any state other than LOGGED_IN shows the red icon.
        if (ServerSuiteUtil.getState() == ServerLoginState.LOGGED_IN)
            putValue(SMALL_ICON, _connectedImage);
        else
            putValue(SMALL_ICON, _notConnectedImage);

        // Registered once per action instance, so every later state change reaches this action's
        // icon.
        ServerSuiteUtil.addListener(new ServerSuiteListener() {
            @Override
            public void serverStateChanged(ServerSuiteStatus status) {
                if (status.getNewState() == ServerLoginState.LOGGED_IN)
                    putValue(SMALL_ICON, _connectedImage);
                else
                    putValue(SMALL_ICON, _notConnectedImage);
            }
        });

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only starts the login; the icon changes through the listener registered in the
        // constructor.
        ServerSuiteUtil.login(CaviI18n.getI18n("Cavi.App.Name").getText(), null);
    }
}
