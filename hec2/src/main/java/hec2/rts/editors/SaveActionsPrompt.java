/*
 * Asks the user whether to save changed actions for a target. Yes passes the target and its
 * actions to the dialog's saveForm. No, or any other answer such as closing the prompt, discards
 * nothing and saves nothing.
 */
package hec2.rts.editors;

import java.util.List;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

class SaveActionsPrompt implements Runnable
{
    Object target;
    private List actions;
    final EditDashboardDlg dialog;

    SaveActionsPrompt(EditDashboardDlg dialog, Object target, List actions)
    {
        this.dialog = dialog;
        this.target = target;
        this.actions = actions;
    }

    public void run()
    {
        // The target's toString() names it in the message, so target must not be null.
        String msg = "Actions have changed for " + target.toString() + ".\n Do you want to save the actions?";
        int ret = RMAIO.postYesNoWarning(dialog, msg);
        switch (ret)
        {
            case JOptionPane.YES_OPTION:
                dialog.saveForm(target, actions);
                break;

            case JOptionPane.NO_OPTION:
                default:
                break;
        }
    }
}
