/*
 * Menu action that opens the script scheduler dialog, created on first use and then reused. The
 * dialog is refilled on every click before it is shown.
 */
package hec2.rts.action;

import com.rma.client.Browser;

import client.RtsI18n;
import hec2.rts.editors.ScriptSchedulerJDialog;

import java.awt.event.ActionEvent;

public class ScriptSchedulerAction extends RtsBrowserAction {

    ScriptSchedulerJDialog _dlg;

    public ScriptSchedulerAction() {
        super(RtsI18n.getI18n("ScriptScheduler.Action"), null, "scriptSchedulerAction");
        setNeedsProject(true);
    }

    @Override
	public void actionPerformed(ActionEvent evt) {
        if (_dlg == null) {
            _dlg = new ScriptSchedulerJDialog(Browser.getBrowserFrame(), false);
        }
        _dlg.fillForm();
        _dlg.setVisible(true);
    }
}
