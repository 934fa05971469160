// Stand-in for the host framework's flat (borderless) button.
package rma.swing;

import javax.swing.Icon;
import javax.swing.JButton;

public class FlatPanelButton extends JButton
{
    public FlatPanelButton(String text, Icon icon)
    {
        super(text, icon);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
    }
}
