// Stand-in for the host framework's menu item that carries an object.
package rma.swing;

import javax.swing.JMenuItem;

public class RmaJObjectMenuItem extends JMenuItem
{
    private final Object _object;

    public RmaJObjectMenuItem(Object object)
    {
        this(String.valueOf(object), object);
    }

    public RmaJObjectMenuItem(String text, Object object)
    {
        super(text);
        _object = object;
    }

    public Object getObject()
    {
        return _object;
    }
}
