package hec2.rts.editors.modellinking;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * Saves the editor on Ctrl+S when the key event comes from a component inside the
 * watched ModelLinkingEditor and that editor has unsaved changes.
 */
class SaveShortcutDispatcher implements KeyEventDispatcher
{
    /**
     * The dispatcher saves editor but tests watchedEditor for focus and changes.
     */
    ModelLinkingEditor watchedEditor;
    /**
     * The two may be different instances.
     */
    ModelLinkingEditor editor;

    public SaveShortcutDispatcher(ModelLinkingEditor theEditor, ModelLinkingEditor theModelLinkingEditorInstanceToWatch)
    {
        editor = theEditor;
        watchedEditor = theModelLinkingEditorInstanceToWatch;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        Object src = e.getSource();

        if(src instanceof JComponent)
        {
            JComponent comp = (JComponent) src;

            if(watchedEditor.isAncestorOf(comp) && watchedEditor.isModified())
            {
                // KEY_PRESSED and KEY_RELEASED carry VK_S; KEY_TYPED carries VK_UNDEFINED and
                // never matches.
                if(e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_S))
                {
                    editor.saveForm();
                }
            }
        }

        // Returning false lets every key event, Ctrl+S included, continue through normal dispatch.
        return false;
    }
}
