// Stand-in for the host framework's row of dialog command buttons (OK, Apply, Cancel, Close, ...).
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A right-aligned row of command buttons. The constructor's mask is the sum of the wanted
 * buttons' flags; pressing a button tells every listener, with the flag as the event id.
 */
public class ButtonCmdPanel extends JPanel
{
    public static final int DONE_BUTTON = 1;
    public static final int APPLY_BUTTON = 2;
    public static final int CANCEL_BUTTON = 4;
    public static final int OK_BUTTON = 8;
    public static final int SAVE_BUTTON = 16;
    public static final int COPY_BUTTON = 32;
    public static final int YES_BUTTON = 64;
    public static final int NO_BUTTON = 128;
    public static final int CLOSE_BUTTON = 256;

    public static final String DONE = "Done";
    public static final String APPLY = "Apply";
    public static final String CANCEL = "Cancel";
    public static final String OK = "OK";
    public static final String SAVE = "Save";
    public static final String COPY = "Copy";
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String CLOSE = "Close";

    /** Flags in the order the buttons are shown, with their commands. */
    private static final int[] ORDER = {OK_BUTTON, SAVE_BUTTON, COPY_BUTTON, YES_BUTTON, NO_BUTTON,
        APPLY_BUTTON, CANCEL_BUTTON, CLOSE_BUTTON, DONE_BUTTON};
    private static final String[] COMMANDS = {OK, SAVE, COPY, YES, NO, APPLY, CANCEL, CLOSE, DONE};

    private final Map<Integer, JButton> _buttons = new LinkedHashMap<>();
    private final List<Object> _listeners = new ArrayList<>();

    public ButtonCmdPanel()
    {
        this(OK_BUTTON | CANCEL_BUTTON);
    }

    public ButtonCmdPanel(int buttons)
    {
        super(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        for (int i = 0; i < ORDER.length; i++)
        {
            if ((buttons & ORDER[i]) != 0)
            {
                final int flag = ORDER[i];
                final String command = COMMANDS[i];
                JButton b = new JButton(command);
                b.setActionCommand(command);
                b.addActionListener(e -> fire(flag, command, b.getText()));
                _buttons.put(flag, b);
                add(b);
            }
        }
    }

    /** The button of the given flag, or null when the panel has none. */
    public JButton getButton(int button)
    {
        return _buttons.get(button);
    }

    public void setButtonVisible(int button, boolean visible)
    {
        JButton b = _buttons.get(button);
        if (b != null)
        {
            b.setVisible(visible);
            revalidate();
        }
    }

    public void setButtonEnabled(int button, boolean enabled)
    {
        JButton b = _buttons.get(button);
        if (b != null)
        {
            b.setEnabled(enabled);
        }
    }

    public void addCmdPanelListener(ButtonCmdPanelListener listener)
    {
        if (listener != null && !_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    public void addCmdPanelListener(CmdPanelListener listener)
    {
        if (listener != null && !_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    /** A plain action listener gets the same event as ButtonCmdPanelListener.buttonCmdActionPerformed. */
    public void addCmdPanelListener(ActionListener listener)
    {
        if (listener != null && !_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    public void removeCmdPanelListener(Object listener)
    {
        _listeners.remove(listener);
    }

    /** Presses the button of the given flag, as a click would. */
    public void doClick(int button)
    {
        JButton b = _buttons.get(button);
        if (b != null)
        {
            b.doClick();
        }
    }

    private void fire(int flag, String command, String label)
    {
        ActionEvent evt = new ActionEvent(this, flag, command);
        for (Object l : new ArrayList<>(_listeners))
        {
            if (l instanceof ButtonCmdPanelListener)
            {
                ButtonCmdPanelListener bl = (ButtonCmdPanelListener) l;
                bl.buttonCmdActionPerformed(evt);
                // the command form is told Apply, then Close, for OK; Close for each button that
                // ends the dialog
                if (flag == APPLY_BUTTON || flag == OK_BUTTON)
                {
                    bl.buttonWasPressed(APPLY, label);
                }
                if (flag == OK_BUTTON || flag == CANCEL_BUTTON || flag == CLOSE_BUTTON || flag == DONE_BUTTON)
                {
                    bl.buttonWasPressed(CLOSE, label);
                }
                else if (flag != APPLY_BUTTON)
                {
                    bl.buttonWasPressed(command, label);
                }
            }
            else if (l instanceof ActionListener)
            {
                ((ActionListener) l).actionPerformed(evt);
            }
            else if (l instanceof CmdPanelListener)
            {
                // as for the command form: OK applies, then is done
                CmdPanelEvent ce = new CmdPanelEvent(this, flag, command);
                if (flag == APPLY_BUTTON || flag == OK_BUTTON)
                {
                    ((CmdPanelListener) l).applyButtonPressed(ce);
                }
                if (flag != APPLY_BUTTON)
                {
                    ((CmdPanelListener) l).doneButtonPressed(ce);
                }
            }
        }
    }
}
