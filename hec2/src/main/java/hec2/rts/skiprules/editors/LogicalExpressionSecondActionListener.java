/*
 * Whatever the source of an action, this listener makes its panel reset the left expression text,
 * and it keeps no state beyond that panel.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that resets the left expression text.
 */
class LogicalExpressionSecondActionListener implements ActionListener {
	final LogicalExpressionPanel logicalPanel;
	LogicalExpressionSecondActionListener(final LogicalExpressionPanel logicalPanel) {
		this.logicalPanel = logicalPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The reset goes through the panel's static helper, so the stored panel is passed in
		// explicitly.
		LogicalExpressionPanel.resetLeftText(logicalPanel);
	}
}
