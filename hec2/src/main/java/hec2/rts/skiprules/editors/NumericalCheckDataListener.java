package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that runs the editor's data check
 */
class NumericalCheckDataListener implements ActionListener {
	final NumericalExpressionEditor editor;
	
	NumericalCheckDataListener(final NumericalExpressionEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * Checks the data in the editor
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs the check on every action event; the listener keeps no state of its own.
		editor.checkData();
	}
}
