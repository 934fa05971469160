/*
 * Renders EnsembleForecastRun list values in italics and all other values in the list's normal
 * font.
 */
package hec2.rts.ui;

import hec2.rts.model.EnsembleForecastRun;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ForecastRunListCellRenderer	extends DefaultListCellRenderer
{
	private Font	_normalFont;
	private Font	_italicFont;

	public ForecastRunListCellRenderer()
	{
		// Taken from the label's initial font, so the italic copy keeps its name and size.
		_normalFont = getFont();
		_italicFont = new Font( _normalFont.getName(), Font.ITALIC, _normalFont.getSize() );
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if( value instanceof EnsembleForecastRun )
		{
			comp.setFont(_italicFont);
		}
		else
		{
			// Reset on each call because one reused component renders every cell.
			comp.setFont(_normalFont);
		}
		return comp;
	}
}
