// Stand-in for the host framework's button.
package rma.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class RmaJButton extends JButton
{
    public RmaJButton()
    {
        super();
    }

    public RmaJButton(String text)
    {
        super(text);
    }

    public RmaJButton(Icon icon)
    {
        super(icon);
    }

    public RmaJButton(Action action)
    {
        super(action);
    }

    public RmaJButton(String text, Icon icon)
    {
        super(text, icon);
    }
}
