/*
 * Hands each action event to the panel it was built with, which then edits the right expression;
 * the event's contents are never read.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action to edit the Right expression.
 */
class RightExpressionEditListener implements ActionListener {
	final LogicalExpressionPanel logicalPanel;
	
	RightExpressionEditListener(final LogicalExpressionPanel logicalPanel) {
		this.logicalPanel = logicalPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logicalPanel.editRightExpressionAction();
	}
}
