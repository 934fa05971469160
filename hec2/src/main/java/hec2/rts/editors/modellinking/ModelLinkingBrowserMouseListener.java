/*
 * Mouse handling for the model-linking browser. A double click calls setLocationInMLE on the
 * browser. Releasing the right button, or any release that is a popup trigger, opens the table
 * popup at the pointer.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ModelLinkingBrowserMouseListener extends MouseAdapter {
	final ModelLinkingBrowser browser;
	
	ModelLinkingBrowserMouseListener(final ModelLinkingBrowser browser) {
		super();
		this.browser = browser;
	}

	public void mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2)
		{
			browser.setLocationInMLE();
		}
	}

	public void mouseReleased(MouseEvent e) {
	    if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) 
	          browser.displayTablePopupMenu(e.getPoint());
	}
}
