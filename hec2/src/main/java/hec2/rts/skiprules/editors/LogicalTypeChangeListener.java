package hec2.rts.skiprules.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Changes contents based on whether the type was changed.
 */
class LogicalTypeChangeListener implements ItemListener{
	final LogicalExpressionPanel logicalPanel;
	LogicalTypeChangeListener(final LogicalExpressionPanel logicalPanel){
		this.logicalPanel = logicalPanel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// skip if the state change is "DESELECTED"
		if(e.getStateChange() != ItemEvent.DESELECTED) logicalPanel.logicalExpressionTypeChanged();
	}
}
