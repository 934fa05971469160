// Stand-in for the host framework's command-button panel event.
package rma.swing;

import java.util.EventObject;

/** A press of one of a {@link ButtonCmdPanel}'s buttons: the source panel and the button flag. */
public class CmdPanelEvent extends EventObject
{
    private final int _button;
    private final String _command;

    public CmdPanelEvent(Object source, int button, String command)
    {
        super(source);
        _button = button;
        _command = command;
    }

    public int getButton()
    {
        return _button;
    }

    public String getCommand()
    {
        return _command;
    }
}
