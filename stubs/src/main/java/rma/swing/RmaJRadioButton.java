// Stand-in for the host framework's radio button.
package rma.swing;

import javax.swing.JRadioButton;

public class RmaJRadioButton extends JRadioButton
{
    public RmaJRadioButton()
    {
        super();
    }

    public RmaJRadioButton(String text)
    {
        super(text);
    }

    public RmaJRadioButton(String text, boolean selected)
    {
        super(text, selected);
    }
}
