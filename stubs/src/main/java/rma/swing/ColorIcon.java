// Stand-in for the host framework's color swatch icon.
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints a swatch of the set color (white when null) with a dark gray outline; 16x12 by default.
 */
public class ColorIcon implements Icon
{
    private Color _color;
    private final int _width;
    private final int _height;

    public ColorIcon(Color color)
    {
        this(color, 16, 12);
    }

    public ColorIcon(Color color, int width, int height)
    {
        _color = color;
        _width = width;
        _height = height;
    }

    public Color getColor()
    {
        return _color;
    }

    public void setColor(Color color)
    {
        _color = color;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        g.setColor(_color == null ? Color.WHITE : _color);
        g.fillRect(x, y, _width, _height);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(x, y, _width - 1, _height - 1);
    }

    public int getIconWidth()
    {
        return _width;
    }

    public int getIconHeight()
    {
        return _height;
    }
}
