// Stand-in for the host framework's label.
package rma.swing;

import javax.swing.Icon;
import javax.swing.JLabel;

public class RmaJLabel extends JLabel
{
    private int _unitsSystem;

    public RmaJLabel()
    {
        super();
    }

    public RmaJLabel(String text)
    {
        super(text);
    }

    public RmaJLabel(Icon icon)
    {
        super(icon);
    }

    public RmaJLabel(String text, int alignment)
    {
        super(text, alignment);
    }

    /** The unit system (English / SI) the label's units are shown in. */
    public void setDisplayUnitsSystem(int unitsSystem)
    {
        _unitsSystem = unitsSystem;
    }

    public int getDisplayUnitsSystem()
    {
        return _unitsSystem;
    }
}
