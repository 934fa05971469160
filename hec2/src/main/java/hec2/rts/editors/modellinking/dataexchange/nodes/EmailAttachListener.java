/*
 * Lets the user pick a file through the application's file chooser and appends its absolute path
 * as a new row in the editor's attachment table model.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import client.RTS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

// listener for the attach button
class EmailAttachListener implements	ActionListener {
	final EmailNodeEditor editor;

    EmailAttachListener(EmailNodeEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
		JFileChooser chooser = RTS.getBrowserFrame().getFileChooser(null);
		// A row is added only when the dialog returns the approve option, so cancelling or closing
		// it changes nothing.
		if(chooser.showDialog(editor,"Attach") == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			// Each row is a one-element vector, holding only the path, because addRow takes the
			// row's column values.
			Vector<String> fileVec = new Vector<String>();
			fileVec.add(file.getAbsolutePath());
			EmailNodeEditor.getAttachModel(editor).addRow(fileVec);
		}
    }
    
}
