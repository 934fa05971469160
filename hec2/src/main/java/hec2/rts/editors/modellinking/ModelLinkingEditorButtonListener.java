/*
 * Handles the model linking editor's button-panel commands by event ID: asking then hiding,
 * saving, or saving then hiding.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ModelLinkingEditorButtonListener implements ButtonCmdPanelListener
{
	ModelLinkingEditor mle;

	ModelLinkingEditorButtonListener(ModelLinkingEditor parent)
	{
		this.mle = parent;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		switch (e.getID())
		{
			case 4:
			{
				// Asks about unsaved edits before the editor is hidden.
				mle.askToSave();
				mle.setVisible(false);
				break;
			}
			case 2:
			{
				mle.saveForm();
				break;
			}
			case 8:
			{
				mle.saveForm();
				mle.setVisible(false);
				break;
			}
		}
	}
}
