// Stand-in for the host framework's window helpers.
package rma.swing;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

public final class WindowUtilities
{
    private WindowUtilities()
    {
    }

    /** Shows the window, de-iconifies it and brings it to the front. */
    public static void toFront(Window window)
    {
        if (window == null)
        {
            return;
        }
        if (window instanceof Frame)
        {
            Frame f = (Frame) window;
            if ((f.getExtendedState() & Frame.ICONIFIED) != 0)
            {
                f.setExtendedState(f.getExtendedState() & ~Frame.ICONIFIED);
            }
        }
        if (!window.isVisible())
        {
            window.setVisible(true);
        }
        window.toFront();
        window.requestFocus();
    }

    /** The window that has the focus, else the last shown window. */
    public static Window getSelectedWindow()
    {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (w == null)
        {
            Window[] all = Window.getWindows();
            for (int i = all.length - 1; i >= 0 && w == null; i--)
            {
                if (all[i].isShowing())
                {
                    w = all[i];
                }
            }
        }
        return w;
    }
}
