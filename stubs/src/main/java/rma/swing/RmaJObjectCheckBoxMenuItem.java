// Stand-in for the host framework's check-box menu item that carries an object.
package rma.swing;

import javax.swing.JCheckBoxMenuItem;

public class RmaJObjectCheckBoxMenuItem extends JCheckBoxMenuItem
{
    private final Object _object;

    public RmaJObjectCheckBoxMenuItem(Object object)
    {
        this(object, false);
    }

    public RmaJObjectCheckBoxMenuItem(Object object, boolean selected)
    {
        super(String.valueOf(object), selected);
        _object = object;
    }

    public Object getObject()
    {
        return _object;
    }
}
