/*
 * Provides a menu action that logs the client off the server suite and keeps the action's small
 * icon in step with the connection: green when logged in, red otherwise. The constructor sets the
 * icon from the current state and registers a listener that updates it on every later state
 * change. A logout started from the menu sets _loggingOut before calling logoff and clears it
 * afterwards. So the listener shows its how-to-log-back-in dialog only for a non-logged-in state
 * delivered while that logoff call is still running.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import hec.serversuite.ServerSuiteListener;
import hec.serversuite.ServerSuiteStatus;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ServerLoginState;

import client.CaviI18n;
import client.RtsI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import rma.swing.RmaImage;

public class LogoutAction extends RtsBrowserAction {

	private ImageIcon _connectedImage;

	private ImageIcon _notConnectedImage;
	/**
	 * True only while a menu-started logoff is in progress; the state listener reads it to decide
	 * whether to show the dialog.
	 */
	private boolean _loggingOut;

	public LogoutAction() {
		super(RtsI18n.getI18n("Logout.Menu"), null, "logoutAction");
		setNeedsProject(false);
		setNeedsNetwork(true);
		_connectedImage = RmaImage.getImageIcon("Images/green-ball.gif");
		_notConnectedImage = RmaImage.getImageIcon("Images/red-ball.gif");

		// The icon is set here from the current state because the listener only reacts to later
		// changes.
		ServerLoginState state = ServerSuiteUtil.getState();
		if (state == ServerLoginState.LOGGED_IN)
			putValue(Action.SMALL_ICON, _connectedImage);
		else
			putValue(Action.SMALL_ICON, _notConnectedImage);

		ServerSuiteUtil.addListener(new ServerSuiteListener() {
			@Override
			public void serverStateChanged(ServerSuiteStatus newStatus) {
				if (newStatus.getNewState() == ServerLoginState.LOGGED_IN)
					putValue(Action.SMALL_ICON, _connectedImage);
				else {
					putValue(Action.SMALL_ICON, _notConnectedImage);
					// only tell the user how to log back in when the
					// logout was started from the menu
					if (_loggingOut) {
						String title = RtsI18n.getI18n("LogoutAction.Msg.LogBackIn.Title").getText();
						String msg = RtsI18n.getI18n("LogoutAction.Msg.LogBackIn").getText();
						JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title,
								JOptionPane.INFORMATION_MESSAGE);
						_loggingOut = false;
					}
				}
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logout(true);
	}

	/**
	 * Entry point for logging off from code; it passes false, so no log-back-in dialog is shown.
	 */
	public void logout() {
		logout(false);
	}

	private void logout(boolean fromMenu) {
		// When not connected, neither the flag nor logoff is touched.
		if (ServerSuiteUtil.isConnected()) {
			String appName = CaviI18n.getI18n("Cavi.App.ShortName").getText();
			_loggingOut = fromMenu;
			try {
				ServerSuiteUtil.logoff(appName);
			}
			finally {
				// Cleared in finally so that a logoff that throws does not leave the flag set for
				// some later, unrelated disconnect.
				_loggingOut = false;
			}
		}
	}

}
