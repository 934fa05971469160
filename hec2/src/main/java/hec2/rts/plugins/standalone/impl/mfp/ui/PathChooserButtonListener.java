package hec2.rts.plugins.standalone.impl.mfp.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the grid path chooser of a snow grid panel when its select button is pressed.
 */
class PathChooserButtonListener implements ActionListener
{
	private final SnowGridPanel _panel;

	PathChooserButtonListener(SnowGridPanel panel)
	{
		_panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_panel.pathChooserButtonAction();
	}
}
