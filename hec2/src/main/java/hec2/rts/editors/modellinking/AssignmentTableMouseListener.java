/*
 * Forwards double clicks on the assignment table to the panel, passing the click point so the
 * panel can work out which row was hit.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AssignmentTableMouseListener extends MouseAdapter {
	final ModelLinkingPanel panel;
	
	AssignmentTableMouseListener(final ModelLinkingPanel panel) {
		super();
		this.panel = panel;
	}
	
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			panel.assignmentTableDoubleClickAction(e.getPoint());
		}
	}
}
