// Stand-in for the host framework's text attributes of a progress message line (colour, bold).
package hec.lang;

import java.awt.Color;
import java.io.Serializable;

public class HtmlAttributes implements Serializable
{
	private Color _color;
	private boolean _bold;

	public HtmlAttributes()
	{
	}

	public HtmlAttributes(Color color, boolean bold)
	{
		_color = color;
		_bold = bold;
	}

	public Color getColor()
	{
		return _color;
	}

	public boolean isBold()
	{
		return _bold;
	}
}
