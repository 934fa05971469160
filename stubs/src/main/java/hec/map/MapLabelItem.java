// Stand-in for the host framework's text label drawn on a map viewport.
package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A label at a pixel position. The placement (1..8) says where the text sits around the point,
 * counter-clockwise from upper right (1 upper right, 3 upper left, 5 lower left, 7 lower right).
 */
public class MapLabelItem {
    private final String _text;
    private final int _x;
    private final int _y;
    private final int _placement;
    private final int _offset;
    private final Font _font;
    private final Color _fg;
    private final Color _bg;

    public MapLabelItem(String text, int x, int y, int placement, int offset, float priority,
            Font font, Color fg, Color bg, Graphics g) {
        _text = text;
        _x = x;
        _y = y;
        _placement = placement;
        _offset = offset;
        _font = font;
        _fg = fg;
        _bg = bg;
    }

    public String getText() {
        return _text;
    }

    public void draw(Graphics g) {
        if (_font != null) {
            g.setFont(_font);
        }
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(_text);
        int h = fm.getAscent();
        boolean left = _placement >= 3 && _placement <= 5;
        boolean below = _placement >= 5 && _placement <= 7;
        int x = left ? _x - _offset - w : _x + _offset;
        int y = below ? _y + _offset + h : _y - _offset;
        if (_bg != null) {
            g.setColor(_bg);
            g.fillRect(x, y - h, w, h + fm.getDescent());
        }
        g.setColor(_fg != null ? _fg : Color.black);
        g.drawString(_text, x, y);
    }
}
