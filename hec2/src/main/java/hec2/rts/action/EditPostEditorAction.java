/*
 * Menu action that shows a single PostEditor per action instance, creating it on first use and
 * refilling its form before every show.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import client.RtsI18n;
import hec2.rts.editors.PostEditor;

import java.awt.event.ActionEvent;

/**
 * Action class for editing the Post Editor.
 */
public class EditPostEditorAction extends BrowserAction {
    private PostEditor _editor;

    public EditPostEditorAction() {
        super(RtsI18n.getI18n("RtsFrame.Editor.PostEditor"), null, "editPostEditorAction");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The editor is created only on the first request and then reused by every later call.
        if (_editor == null)
            _editor = new PostEditor();

        _editor.fillForm();
        _editor.setVisible(true);
    }
}
