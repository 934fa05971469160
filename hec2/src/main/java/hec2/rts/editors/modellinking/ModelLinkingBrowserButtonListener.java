/*
 * Maps browser button-panel commands by event ID: 256 hides the browser, 8 calls setLocationInMLE,
 * and other IDs do nothing.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ModelLinkingBrowserButtonListener implements ButtonCmdPanelListener
{
	ModelLinkingBrowser mlb;

	ModelLinkingBrowserButtonListener(ModelLinkingBrowser p)
	{
		mlb = p;
	}

	public void buttonCmdActionPerformed(ActionEvent e)
	{
		switch(e.getID())
		{
			case 256 :
				mlb.setVisible(false);
				break;

			case 8 :
				mlb.setLocationInMLE();
				break;
		}
	}
}
