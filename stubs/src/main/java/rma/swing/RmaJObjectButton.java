// Stand-in for the host framework's button that carries an object (shown by its text).
package rma.swing;

import javax.swing.JButton;

public class RmaJObjectButton extends JButton
{
    private final Object _object;

    public RmaJObjectButton(Object object)
    {
        super(String.valueOf(object));
        _object = object;
    }

    public Object getObject()
    {
        return _object;
    }
}
