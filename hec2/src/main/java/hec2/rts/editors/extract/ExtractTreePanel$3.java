/*
 * Lets the user choose the run-by-default color. The color button is seeded with the current color
 * and its own action is triggered. Whatever color it then holds becomes the new color: it is shown
 * on the menu item icon, stored as an RGB int in the preferences, and repainted into the table.
 */
package hec2.rts.editors.extract;

import client.RTS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExtractTreePanel$3 implements ActionListener
{
	final ExtractTreePanel panel;
	ExtractTreePanel$3(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ExtractTreePanel.getColorButton(panel).setColor(ExtractTreePanel.getRunDefaultColor(panel));
		// Because the button was seeded first, the color read back equals the current one whenever
		// the button's action leaves it unchanged.
		ExtractTreePanel.getColorButton(panel).actionPerformed(null);
		ExtractTreePanel.setRunDefaultColor(panel, ExtractTreePanel.getColorButton(panel).getColor());
		ExtractTreePanel.getColorMenuItem(panel).setIcon(ExtractTreePanel.getColorButton(panel).getIcon());
		RTS.getBrowserFrame().getPreferences().getNode("ExtractEditorColor")
				.putInt("FRunDefaultColor", ExtractTreePanel.getRunDefaultColor(panel).getRGB());
		ExtractTreePanel.getTable(panel).repaint();
	}
}
