package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Button command panel Listener
 */
class NumericalButtonCmdListener implements ButtonCmdPanelListener {
	final NumericalExpressionEditor editor;

	NumericalButtonCmdListener(final NumericalExpressionEditor editor) {
		this.editor = editor;
	}

	/**
	 * Saves and/or closes the editor depending on the button command.
	 * 
	 * @param event
	 *            The event which called this action
	 */
	@Override
	public void buttonCmdActionPerformed(ActionEvent event) {
		switch (event.getID()) {
		case 8:
				// Save data to memory and close window
			editor.saveForm();
			// Saving comes before hiding so the form data is in memory when the window closes.
			editor.setVisible(false);
			break;

		case 2:
				// Save data to memory
			editor.saveForm();
			break;

		case 4:
				// Close window, optionally after saving data
			if (editor.checkSaveForm()) // Option to save data
				editor.setVisible(false);
			// The window hides only when checkSaveForm returns true; false leaves the editor open.
			break;

		// Any ID other than 8, 2 or 4 does nothing.
		default:
			break;
		}
	}
}
