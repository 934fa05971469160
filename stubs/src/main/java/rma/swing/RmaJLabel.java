// Stand-in for the host framework's label: "%S" in its text shows the units of the number it labels.
package rma.swing;

import hec.data.Parameter;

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
        revalidate();
        repaint();
    }

    /**
     * The text, "%S" standing for the units of the number field the label is for: its parameter's
     * units in the unit system of the value it shows (the label's when the value has none).
     */
    @Override
    public String getText()
    {
        String text = super.getText();
        if (text != null && text.contains("%S") && getLabelFor() instanceof RmaJDecimalField)
        {
            RmaJDecimalField field = (RmaJDecimalField) getLabelFor();
            int system = field.getUnitSystem() != 0 ? field.getUnitSystem() : _unitsSystem;
            text = text.replace("%S", Parameter.getUnitsStringForSystem(field.getParameterId(), system));
        }
        return text;
    }

    public int getDisplayUnitsSystem()
    {
        return _unitsSystem;
    }
}
