/*
 * Refreshes the model-linking panel's table on every mouse click, whatever the click count,
 * through a static accessor on the panel.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ModelLinkingPanelMouseListener extends MouseAdapter {
	final ModelLinkingPanel panel;
	
	ModelLinkingPanelMouseListener(final ModelLinkingPanel panel) {
		super();
		this.panel = panel;
	}
	
	public void mouseClicked(MouseEvent e) {
		ModelLinkingPanel.refreshTableOf(panel);
	}
}
