// Stand-in for the host framework's listener of a command-button panel.
package rma.swing;

import java.awt.event.ActionEvent;

/**
 * Told when a button of a {@link ButtonCmdPanel} is pressed. The event's id is the button's flag
 * (ButtonCmdPanel.OK_BUTTON, ...); the command and label form gets what the button does
 * (ButtonCmdPanel.APPLY, then ButtonCmdPanel.CLOSE for OK; CLOSE for Cancel, Close and Done; the
 * button's command name otherwise) and its shown text. A listener implements the form it uses.
 */
public interface ButtonCmdPanelListener
{
    default void buttonCmdActionPerformed(ActionEvent e)
    {
    }

    default void buttonWasPressed(String command, String commandLabel)
    {
    }
}
