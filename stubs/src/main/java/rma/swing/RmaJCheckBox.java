// Stand-in for the host framework's check box: a JCheckBox with a label link and modified flag.
package rma.swing;

import java.awt.Component;

import javax.swing.JCheckBox;

import rma.lang.Modifiable;

public class RmaJCheckBox extends JCheckBox implements Modifiable
{
    private boolean _modified;

    public RmaJCheckBox()
    {
        this(null, false);
    }

    public RmaJCheckBox(String text)
    {
        this(text, false);
    }

    public RmaJCheckBox(String text, boolean selected)
    {
        super(text, selected);
        addItemListener(e -> setModified(true));
    }

    /** The component this box labels (for accessibility, as JLabel.setLabelFor). */
    public void setLabelFor(Component c)
    {
        putClientProperty("labeledBy", c);
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void setModified(boolean modified)
    {
        _modified = modified;
        if (modified)
        {
            ModifiedSupport.forward(this);
        }
    }
}
