package hec2.rts.ui;

import rma.swing.RmaJComboBox;

/**
 * The repeat panel's day combo. Its items are check items; each pick toggles the picked day.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class DaysComboBox extends RmaJComboBox
{
	final RepeatPanel panel;

	DaysComboBox(RepeatPanel panel, Object[] items)
	{
		super(items);
		this.panel = panel;
	}
}
