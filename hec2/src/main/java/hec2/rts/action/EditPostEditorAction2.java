/*
 * Menu action that shows one ExtractEditor built by createPostEditor and reused across calls. Each
 * call restores it from a minimized state and brings it to the front. Its tooltip comes from the
 * PostEditor menu text.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import client.RtsI18n;
import hec2.rts.editors.extract.ExtractEditor;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Action class for editing the Post Editor.
 */
public class EditPostEditorAction2 extends BrowserAction {
    private ExtractEditor _editor;

    public EditPostEditorAction2() {
        super(RtsI18n.getI18n("RtsFrame.Editor.ExtractEditor"), null, "editPostEditorAction2");
        addPostEditorToolTip();
        setNeedsProject(true);
    }
    
    private void addPostEditorToolTip()
    {
        putValue(Action.SHORT_DESCRIPTION, 
            RtsI18n.getI18n("RtsFrame.Editor.PostEditor").getToolTipText());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (_editor == null)
        {
            _editor = ExtractEditor.createPostEditor();
        }
        
        // The form is refilled only while the editor is hidden, so an editor that is already open
        // keeps its current entries.
        if(!_editor.isVisible())
        {
            _editor.fillForm();
        }
        _editor.setVisible(true);
        // Restores a minimized frame to normal size before it is raised.
        _editor.setExtendedState(Frame.NORMAL);
        // The raise is queued so it runs after the current event handling has finished.
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                _editor.toFront();
            }
        });
    }
}
