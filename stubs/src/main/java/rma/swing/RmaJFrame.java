// Stand-in for the host framework's frame: a JFrame that tracks modified state and open frames.
package rma.swing;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JFrame;

import rma.lang.Modifiable;

public class RmaJFrame extends JFrame implements Modifiable
{
    private static final Vector<RmaJFrame> OPEN = new Vector<>();

    private boolean _modified;
    private boolean _ignoreModified;

    public RmaJFrame()
    {
        super();
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    public RmaJFrame(String title)
    {
        super(title);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /** Places the window in the middle of the screen. */
    public void setLocation()
    {
        setLocationRelativeTo(null);
    }

    @Override
    public void setVisible(boolean visible)
    {
        OPEN.remove(this);
        if (visible)
        {
            OPEN.add(this);
        }
        super.setVisible(visible);
    }

    @Override
    public void dispose()
    {
        OPEN.remove(this);
        super.dispose();
    }

    /** The frames that are shown now. */
    public static Vector<RmaJFrame> getOpenWindows()
    {
        return new Vector<>(OPEN);
    }

    /** The frame shown last of those still open, else the active window, else any showing one. */
    public static Window getTopWindow()
    {
        Window w = OPEN.isEmpty() ? KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() : OPEN.lastElement();
        if (w == null)
        {
            for (Window any : Window.getWindows())
            {
                if (any.isShowing())
                {
                    w = any;
                }
            }
        }
        return w;
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void setModified(boolean modified)
    {
        if (_ignoreModified && modified)
        {
            return;
        }
        _modified = modified;
    }

    void childModified()
    {
        setModified(true);
    }

    public void setIgnoreModifiedEvents(boolean ignore)
    {
        _ignoreModified = ignore;
    }

    /** Clears the frame's fields. */
    public void clearForm()
    {
        RmaJPanel.clearChildren(getContentPane());
        _modified = false;
    }

    /** Redraws the container so its fields show values in the current unit system. */
    public void updateUnitSystem(Container c)
    {
        if (c != null)
        {
            c.invalidate();
            c.repaint();
        }
    }
}
