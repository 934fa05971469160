package hec2.rts.ui;

import rma.swing.RmaJComboBox;

/**
 * The repeat panel's month combo. Its items are check items; each pick toggles the picked month.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class MonthsComboBox extends RmaJComboBox
{
	final RepeatPanel panel;

	MonthsComboBox(RepeatPanel panel, Object[] items)
	{
		super(items);
		this.panel = panel;
	}
}
