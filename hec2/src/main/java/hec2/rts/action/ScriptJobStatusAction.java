/*
 * Menu action that shows the script job status window, created on first use and reused. On each
 * click the scheduler is fetched fresh and set on the window before fillForm, so the form reads
 * the current scheduler.
 */
package hec2.rts.action;

import hec.csinterface.RMIScheduler;

import client.RTS;
import client.RtsI18n;
import hec2.rts.script.ScriptJobStatusJFrame;

import java.awt.event.ActionEvent;

public class ScriptJobStatusAction extends RtsBrowserAction {

    ScriptJobStatusJFrame _scriptJobStatusJFrame;

    public ScriptJobStatusAction() {
        super(RtsI18n.getI18n("ScriptJobStatus.Action"), null, "scriptJobStatus");
        setNeedsProject(true);
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
        if (_scriptJobStatusJFrame == null) {
            _scriptJobStatusJFrame = new ScriptJobStatusJFrame();
        }
        _scriptJobStatusJFrame.setRMIScheduler(getScheduler());
        _scriptJobStatusJFrame.fillForm();
        _scriptJobStatusJFrame.setLocationRelativeTo(RTS.getBrowserFrame());
        _scriptJobStatusJFrame.setVisible(true);
    }
    
    private RMIScheduler getScheduler() {
	    return hec.serversuite.CwmsConnection.getScheduler();
    }
}
