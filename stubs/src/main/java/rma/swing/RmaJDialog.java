// Stand-in for the host framework's dialog: a JDialog that tracks modified / canceled state.
package rma.swing;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import rma.lang.Modifiable;

public class RmaJDialog extends JDialog implements Modifiable
{
    private static final List<RmaJDialog> OPEN = new ArrayList<>();

    private boolean _modified;
    private boolean _canceled;
    private boolean _closed;
    private boolean _ignoreModified;
    private boolean _systemClosable = true;

    public RmaJDialog()
    {
        super();
        init();
    }

    public RmaJDialog(Frame parent)
    {
        super(parent);
        init();
    }

    public RmaJDialog(Dialog parent)
    {
        super(parent);
        init();
    }

    public RmaJDialog(Window parent)
    {
        super(parent);
        init();
    }

    public RmaJDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        init();
    }

    public RmaJDialog(Dialog parent, boolean modal)
    {
        super(parent, modal);
        init();
    }

    public RmaJDialog(Window parent, boolean modal)
    {
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        init();
    }

    public RmaJDialog(Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        init();
    }

    public RmaJDialog(Dialog parent, String title, boolean modal)
    {
        super(parent, title, modal);
        init();
    }

    public RmaJDialog(Window parent, String title, boolean modal)
    {
        super(parent, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        init();
    }

    private void init()
    {
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                if (_systemClosable)
                {
                    _canceled = true;
                }
            }
        });
    }

    @Override
    public void setVisible(boolean visible)
    {
        synchronized (OPEN)
        {
            OPEN.remove(this);
            if (visible)
            {
                OPEN.add(this);
                _closed = false;
            }
        }
        if (!visible)
        {
            _closed = true;
        }
        super.setVisible(visible);
    }

    @Override
    public void dispose()
    {
        synchronized (OPEN)
        {
            OPEN.remove(this);
        }
        _closed = true;
        super.dispose();
    }

    /** The dialog shown last that is still open, or null. */
    /** Places the dialog over the middle of its owner (of the screen when it has none). */
    public void setLocation()
    {
        setLocationRelativeTo(getOwner());
    }

    public static RmaJDialog getActiveDialog()
    {
        synchronized (OPEN)
        {
            for (int i = OPEN.size() - 1; i >= 0; i--)
            {
                if (OPEN.get(i).isActive())
                {
                    return OPEN.get(i);
                }
            }
            return OPEN.isEmpty() ? null : OPEN.get(OPEN.size() - 1);
        }
    }

    /** The dialogs that are shown now. */
    public static List<RmaJDialog> getOpenWindows()
    {
        synchronized (OPEN)
        {
            return new ArrayList<>(OPEN);
        }
    }

    /** The shown dialogs that are of the given class. */
    public static <T> List<T> getOpenWindowsOfClass(Class<T> cls)
    {
        List<T> list = new ArrayList<>();
        for (RmaJDialog d : getOpenWindows())
        {
            if (cls.isInstance(d))
            {
                list.add(cls.cast(d));
            }
        }
        return list;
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

    /** A field of the dialog was edited. */
    void childModified()
    {
        setModified(true);
    }

    public void setIgnoreModifiedEvents(boolean ignore)
    {
        _ignoreModified = ignore;
    }

    public boolean isIgnoreModifiedEvents()
    {
        return _ignoreModified;
    }

    public boolean isCanceled()
    {
        return _canceled;
    }

    public void setCanceled(boolean canceled)
    {
        _canceled = canceled;
    }

    /** Marks the dialog canceled or not. */
    public static void setCanceled(RmaJDialog dialog, boolean canceled)
    {
        dialog.setCanceled(canceled);
    }

    /** Marks the dialog closed or not. */
    public static void setClosed(RmaJDialog dialog, boolean closed)
    {
        dialog.setClosed(closed);
    }

    public boolean isClosed()
    {
        return _closed;
    }

    public void setClosed(boolean closed)
    {
        _closed = closed;
    }

    /** Whether the window's close box closes it; when not, closing is left to the dialog. */
    public void setSystemClosable(boolean closable)
    {
        _systemClosable = closable;
        setDefaultCloseOperation(closable ? HIDE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
    }

    public boolean isSystemClosable()
    {
        return _systemClosable;
    }

    /** Clears the dialog's fields. */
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
