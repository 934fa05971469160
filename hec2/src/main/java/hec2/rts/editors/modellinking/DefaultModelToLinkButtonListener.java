/*
 * Handles the default model-to-link dialog's buttons by event ID. ID 4 cancels the link. ID 8
 * accepts only when a model is selected in the combo and the dialog's okToSave check passes; it
 * then marks the dialog as not canceled and hides it. If nothing is selected, a message dialog is
 * shown and the dialog stays open.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import client.RtsI18n;
import rma.swing.ButtonCmdPanelListener;

class DefaultModelToLinkButtonListener implements ButtonCmdPanelListener {
	final DefaultModelToLinkDialog dialog;
	
	DefaultModelToLinkButtonListener(final DefaultModelToLinkDialog dialog) {
		this.dialog = dialog;
	}
    public void buttonCmdActionPerformed(ActionEvent e)
    {
        switch(e.getID())
        {
            case 4:
                {
                    dialog.cancelLink();
                }
                break;
            case 8:
                {
                    if(DefaultModelToLinkDialog.getModelToLinkCombo(dialog).getSelectedItem() != null)
                    {
                    	// If okToSave fails, the dialog stays visible and _canceled is left
                    	// unchanged.
                    	if (dialog.okToSave()) {
	                    	dialog._canceled = false;
	                        dialog.setVisible(false);
                    	}
                    }
                    else
                    {                    	
                        RtsI18n.getI18n("ContinueForecastDlg.Msg.NoFileSelected.Msg");
                        JOptionPane.showConfirmDialog(null,
                                RtsI18n.getI18n("DefaultModelToLinkDlg.Msg").getText(), 
                                RtsI18n.getI18n("ModelLinkingEditor.DefaultModelToLink.EmptyMsg.Title").getText(),
                                JOptionPane.DEFAULT_OPTION);
                    }
                }
                break;
        }
    }
}
