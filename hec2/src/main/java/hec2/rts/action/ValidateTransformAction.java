/*
 * Launches the Validate/Transform server through an IRunTransformAction found by Lookup, and keeps
 * the menu item disabled while that server runs. isEnabled needs an open project, a LOGGED_IN or
 * ACL login and a registered IRunTransformAction, and it returns false while the server reports
 * Running. Whenever a launch or an enablement check sees Running, a single-thread scheduler polls
 * the server state every 30 seconds. Once it reads Runnable, it re-enables the action and its menu
 * item on the event thread and stops itself. Closing the project also stops the poller.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;

import hec.dataui.tx.IRunTransformAction;
import hec.dataui.tx.IRunTransformAction.VTServerState;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ServerLoginState;

import client.RtsI18n;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import rma.util.lookup.Lookup;

/**
 * Action to invoke the launch/instantiation of Validate/Transform Server
 */
public class ValidateTransformAction extends BrowserAction {
	/**
	 * Holds this action; setMenuEnabled uses it to find the action's menu item in the browser
	 * frame.
	 */
	final ValidateTransformAction _vtAction;
	
	public ValidateTransformAction() {
		super(RtsI18n.getI18n("ValidateTransform.Menu"),null,"validateTransformAction");
		setNeedsProject(true);

		// The adapter's only job is to stop polling when a project closes.
		MyProjectAdapter projectAdapter = new MyProjectAdapter();
		Project.addStaticProjectListener(projectAdapter);
		_vtAction = this;
	}

	public Component getParentComponent() {
    	return Browser.getBrowserFrame();
    }

	/**
	 * Checks the preconditions for running the Validate/Transform Server.
	 * This will control whether the menu item is disabled or not.
	 * @return ready
	 */
	@Override
	public boolean isEnabled() {
		boolean retval = super.isEnabled();
		
		//You can only check this if you have a project open.
		retval= !Project.getCurrentProject().isNoProject();

		if (retval) {
			ServerLoginState state = ServerSuiteUtil.getState();
			// Any login state other than LOGGED_IN or ACL disables the action.
			if (!ServerLoginState.LOGGED_IN.equals(state) && !ServerLoginState.ACL.equals(state)) {
				return false;
			}
			IRunTransformAction runTransformAction = (IRunTransformAction)Lookup.getDefault().lookup(IRunTransformAction.class);
			// Without a registered implementation there is nothing to launch, so the action stays
			// disabled.
			if (runTransformAction == null) {
				return false;
			}
			VTServerState serverState = runTransformAction.getServerState();
			if (serverState.equals(VTServerState.Running)) {
				//It will be re-enabled if necessary by the polling loop
				startPollingVTServer(runTransformAction);
				return false;
			}
		}
		return retval;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		IRunTransformAction runTransformAction = (IRunTransformAction)Lookup.getDefault().lookup(IRunTransformAction.class);
		Component parentComponent = getParentComponent();
		// The returned state decides the follow-up: only Running disables the menu and starts a
		// poll.
		VTServerState runTransform = runTransformAction.runTransform(parentComponent);
		if (runTransform.equals(VTServerState.Running)) {
			// Greys out the menu item at once; the poller turns it back on later.
			setMenuEnabled(false);
			startPollingVTServer(runTransformAction);
		}
	}

	private ScheduledExecutorService _newSingleThreadScheduledExecutor;
	private void setMenuEnabled(boolean enabled) {
		// The result is used without a null check, so the action must already be installed in the
		// frame's menus.
		JMenuItem menu = Browser.getBrowserFrame().findMenuForAction(_vtAction);
		menu.setEnabled(enabled);
		menu.repaint();
	}

	static void setMenuEnabled(ValidateTransformAction action, boolean enabled) {
		action.setMenuEnabled(enabled);
	}

	static ScheduledExecutorService getStatusExecutor(ValidateTransformAction action) {
		return action._newSingleThreadScheduledExecutor;
	}

	private void startPollingVTServer(final IRunTransformAction runTransformAction) {
		// a poll is already running
		if (_newSingleThreadScheduledExecutor != null && !_newSingleThreadScheduledExecutor.isShutdown()) {
			return;
		}
		Runnable command = new Runnable() {
			@Override
			public void run() {
				try {
					VTServerState serverState = runTransformAction.getServerState();
					// Only Runnable ends the poll; Running or any other state leaves it ticking.
					if (serverState.equals(VTServerState.Runnable)) {
						// Swing state is changed on the event dispatch thread because this task
						// runs on the scheduler's own thread.
						EventQueue.invokeLater(new Runnable() {
							@Override
							public void run() {
								setEnabled(true);
								setMenuEnabled(true);
							}
						});
						if (_newSingleThreadScheduledExecutor != null) {
							// Stops further ticks. For example, if the server turns Runnable at 45
							// s, the 60 s tick sees it and no tick follows at 90 s.
							_newSingleThreadScheduledExecutor.shutdown();
						}
					}
				} catch (Throwable e) {
					Logger logger = Logger.getLogger(ValidateTransformAction.class.getName());
					logger.log(Level.FINE, "Error polling Validate Transform Server isUpdateRunnable()", e);
				}
			}
		};
		_newSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		// The first check comes after 30 seconds, then every 30 seconds, each timed from the
		// previous scheduled start.
		_newSingleThreadScheduledExecutor.scheduleAtFixedRate(command, 30, 30, TimeUnit.SECONDS);
	}

	private class MyProjectAdapter extends ProjectAdapter {
		// /////////////////////////////////////////////////////////////////////////
		// ProjectListener method(s)
		// /////////////////////////////////////////////////////////////////////////
		@Override
		public void projectClosed(ProjectEvent evt) {
			// Once this executor is shut down, the guard in startPollingVTServer no longer blocks,
			// so a later launch or isEnabled check creates a fresh poller.
			if (_newSingleThreadScheduledExecutor != null) {
				if (!_newSingleThreadScheduledExecutor.isShutdown()) {
					_newSingleThreadScheduledExecutor.shutdown();
				}
			}
		}
	}
}
