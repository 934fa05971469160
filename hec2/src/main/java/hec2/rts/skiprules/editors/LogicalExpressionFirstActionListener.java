/*
 * Whatever the source of an action, this listener makes its panel reset the right expression text,
 * and it keeps no state beyond that panel.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that resets the right expression text.
 */
class LogicalExpressionFirstActionListener implements ActionListener {
	final LogicalExpressionPanel logicalPanel;
	LogicalExpressionFirstActionListener(final LogicalExpressionPanel logicalPanel) {
		this.logicalPanel = logicalPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The reset goes through the panel's static helper, so the stored panel is passed in
		// explicitly.
		LogicalExpressionPanel.resetRightText(logicalPanel);
	}
}
