// Stand-in for the host framework's colour contour legend: paints the contour's colour ramp.
package rma.util.contour;

import java.awt.Graphics;

import javax.swing.JPanel;

import hec.map.GridGlyphDataRecord;

import rma.util.ColorContour;

public class ColorContourJPanel extends JPanel
{
	private GridGlyphDataRecord _record;
	private boolean _drawTics = true;

	public void setDataRecord(GridGlyphDataRecord record)
	{
		_record = record;
		repaint();
	}

	public void setDrawTics(boolean drawTics)
	{
		_drawTics = drawTics;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		ColorContour cc = _record == null ? null : _record.getColorContour();
		int h = getHeight();
		if (cc == null || h <= 0)
		{
			return;
		}
		for (int y = 0; y < h; y++)
		{
			double v = cc.getMaxValue() - (cc.getMaxValue() - cc.getMinValue()) * y / Math.max(1, h - 1);
			g.setColor(cc.getColor(v));
			g.drawLine(0, y, getWidth() - (_drawTics ? 5 : 0), y);
		}
		if (_drawTics)
		{
			g.setColor(getForeground());
			for (int i = 0; i <= 4; i++)
			{
				int y = i * (h - 1) / 4;
				g.drawLine(getWidth() - 5, y, getWidth(), y);
			}
		}
	}
}
