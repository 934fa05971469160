package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that prints the editor's form
 */
class NumericalPrintFormListener implements ActionListener {
	final NumericalExpressionEditor editor;
	
	NumericalPrintFormListener(final NumericalExpressionEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * Prints the editor's form
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Prints on every action event; the listener keeps no state of its own.
		editor.printForm();		
	}
}
