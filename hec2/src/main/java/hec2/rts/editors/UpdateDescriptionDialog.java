/*
 * Asks for confirmation before a canceled text edit closes. Hiding after a cancel shows a yes/no
 * prompt, and answering yes keeps the dialog open.
 */
package hec2.rts.editors;

import java.awt.Dialog;

import javax.swing.JOptionPane;

import client.RtsI18n;

import rma.swing.TextEditDlg;

final class UpdateDescriptionDialog extends TextEditDlg
{

    UpdateDescriptionDialog( Dialog owner, boolean modal )
    {
        super( owner, modal );
    }

    @Override
    public void setVisible(boolean b)
    {
        if (b == false && super.isCanceled())
        {
            String message = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.UpdateDescCancel").getText();
            String title = RtsI18n.getI18n("CopyForecastRunsProgress.Msg.UpdateDescCancel.Title").getText();
            int option = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);

            // Any other answer, including closing the prompt, lets the dialog hide. Calls that
            // show the dialog are never intercepted.
            if (option == JOptionPane.YES_OPTION)
                return;
        }

        super.setVisible(b);

    }

}
