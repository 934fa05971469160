/*
 * A label made of two child labels laid out left to right: the left child carries the text and the
 * left icon, and the right child carries a second icon. setText sends text to the left child so
 * that it sits between the two icons.
 */
package hec2.rts.ui;

import java.awt.EventQueue;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;

public class CompositeJLabel extends JLabel
{
    private JLabel _rightIconLabel;
    private JLabel _leftIconLabel;

    public CompositeJLabel()
    {
        super();
        buildComponent();
    }

    protected void buildComponent()
    {
        setLayout( new BoxLayout(this, BoxLayout.X_AXIS));
        _rightIconLabel = new JLabel();
        // If the right child is ever given text, that text is drawn before its icon.
        _rightIconLabel.setHorizontalTextPosition(LEFT);
        _leftIconLabel = new JLabel();
        this.add(_leftIconLabel);
        this.add(_rightIconLabel);
    }

    public void setLeftIcon(Icon icon)
    {
        _leftIconLabel.setIcon(icon);
    }

    public void setRightIcon(Icon icon)
    {
        _rightIconLabel.setIcon(icon);
    }

    /**
     * Override so that the text is set on the label with the left icon
     */
    @Override
    public void setText(String text)
    {
        // setText can run before buildComponent creates the children, for example from the
        // superclass constructor, and text set then goes to this label itself.
        if (_leftIconLabel != null) {
            _leftIconLabel.setText(text);
        }
        else {
            super.setText(text);
        }
    }

    public static void main(String[] args)
    {
        // Posts a LockIconDemo to the AWT event queue, so it runs on the event thread.
        EventQueue.invokeLater(new LockIconDemo());
    }
}
