/*
 * Event-thread task that appends one styled status string to the end of the panel's text pane and
 * then moves the caret, so output accumulates in arrival order.
 */
package hec2.rts.ui.synchronize;

import hec.login.gui.AbstractLoginDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

/**
 * Inserts progress status into the output pane.
 */
class ProgressStatusInserter implements Runnable {
    final String text;
    final SimpleAttributeSet attributes;
    final SynchronizeProgressPanel panel;

    ProgressStatusInserter(SynchronizeProgressPanel panel,
        String text,
        SimpleAttributeSet attributes) {
        this.panel = panel;
        this.text = text;
        this.attributes = attributes;
    }

    @Override
    public void run() {
        Document doc = SynchronizeProgressPanel.getTextPane(this.panel).getDocument();
        // The length is read once and used both as the insert offset and the caret position, so
        // the caret lands at the start of the newly added text rather than after it.
        int length = doc.getLength();
        try {
            doc.insertString(length, this.text, this.attributes);
        } catch (BadLocationException ex) {
            Logger.getLogger(AbstractLoginDialog.class.getName()).log(
                Level.FINE, "Error inserting status string.", ex);
        }
        SynchronizeProgressPanel.getTextPane(this.panel).setCaretPosition(length);
    }
}
