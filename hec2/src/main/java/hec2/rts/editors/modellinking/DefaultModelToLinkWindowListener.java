/*
 * Treats closing the default model-to-link dialog's window as a cancel. It sets the canceled flag
 * before hiding the dialog, so the code that opened it sees the dialog as canceled.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DefaultModelToLinkWindowListener extends WindowAdapter {
	final DefaultModelToLinkDialog dialog;
	
	DefaultModelToLinkWindowListener(final DefaultModelToLinkDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
    public void windowClosing(WindowEvent e)
    {
        dialog._canceled = true;
        dialog.setVisible(false);
    }
}
