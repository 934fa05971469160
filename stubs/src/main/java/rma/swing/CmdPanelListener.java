// Stand-in for the host framework's done/apply listener of a command-button panel.
package rma.swing;

/** Told when a {@link ButtonCmdPanel} is done (OK, Cancel, Close) or applied. */
public interface CmdPanelListener
{
    void doneButtonPressed(CmdPanelEvent evt);

    void applyButtonPressed(CmdPanelEvent evt);
}
