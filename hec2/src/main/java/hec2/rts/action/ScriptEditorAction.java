/*
 * Opens the script editor through the RTS browser frame's scriptEditorAction. It is flagged as
 * needing a project.
 */
package hec2.rts.action;

import client.RTS;
import client.RtsI18n;

import java.awt.event.ActionEvent;

public class ScriptEditorAction extends RtsBrowserAction {
   /**
     * Constructor
     */
    public ScriptEditorAction() {
        super(RtsI18n.getI18n("ScriptsEditor.MenuAction.Title"), null, "scriptEditorAction");
        setNeedsProject(true);
    }

    /**
     * Implement the Action.
     */
    public void actionPerformed(ActionEvent e) {
        RTS.getBrowserFrame().scriptEditorAction();
    }
}
