// Stand-in for the host framework's color button: shows a color and lets the user choose one.
package rma.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

public class RmaJColorButton extends JButton implements ActionListener
{
    private Color _color = Color.BLACK;

    public RmaJColorButton()
    {
        this(Color.BLACK);
    }

    public RmaJColorButton(Color color)
    {
        super();
        setColor(color);
        addActionListener(this);
    }

    public Color getColor()
    {
        return _color;
    }

    public void setColor(Color color)
    {
        Color old = _color;
        _color = color == null ? Color.BLACK : color;
        setIcon(new ColorIcon(_color));
        firePropertyChange("color", old, _color);
    }

    /** Opens a color chooser; a chosen color replaces the button's. */
    public void actionPerformed(ActionEvent e)
    {
        Color c = JColorChooser.showDialog(this, "Select Color", _color);
        if (c != null)
        {
            setColor(c);
        }
    }
}
