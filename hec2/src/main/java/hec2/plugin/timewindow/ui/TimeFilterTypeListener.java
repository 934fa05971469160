package hec2.plugin.timewindow.ui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the panel of the filter kind chosen in a time filter panel's combo box.
 */
class TimeFilterTypeListener implements ItemListener
{
	private final TimeFilterPanel _panel;

	TimeFilterTypeListener(TimeFilterPanel panel) {
		_panel = panel;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			((CardLayout) TimeFilterPanel.getCards(_panel).getLayout()).show(TimeFilterPanel.getCards(_panel), String.valueOf(e.getItem()));
			_panel.setModified(true);
		}
	}
}
