/*
 * Opens a ProgramOrderEditor on the current project, an action that requires an open project. When
 * fired, it first makes the watershed tab active if another tab is showing. It then builds the
 * editor, passing the project cast to Watershed and the advanced-mode option.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.editors.ProgramOrderEditor;
import client.RTS;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import client.RtsPreferences;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;

public class ProgramOrderEditorAction extends BrowserAction {
	
    private ProgramOrderEditor _programOrderEditor;

    public ProgramOrderEditorAction() {
        super(RtsI18n.getI18n("ProgramOrder.Menu"), null, "programOrderEditorAction");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	RtsFrame frame = RTS.getBrowserFrame();
        // Ensures the watershed tab is the active tab before the editor is created.
        if (frame.getActiveTab() != frame.getWatershedTab()) {
        	RTS.getBrowserFrame().setActiveTab(frame.getWatershedTab());
        }
        boolean advanced = RtsPreferences.isAdvanced();
        
        // The current project must be a Watershed, or this cast throws ClassCastException.
        _programOrderEditor = new ProgramOrderEditor(Browser.getBrowserFrame(), (Watershed) Browser.getBrowserFrame().getCurrentProject(), false, advanced);
    }
}
