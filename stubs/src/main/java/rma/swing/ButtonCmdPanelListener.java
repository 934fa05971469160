// Stand-in for the host framework's listener of a command-button panel.
package rma.swing;

import java.awt.event.ActionEvent;

/**
 * Told when a button of a {@link ButtonCmdPanel} is pressed. The event's id is the button's flag
 * (ButtonCmdPanel.OK_BUTTON, ...); the command and label forms get the button's command name
 * (ButtonCmdPanel.OK, ...) and its shown text. A listener implements the form it uses.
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
