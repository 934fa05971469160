/*
 * Forwards selections in the selection combo box to the dialog. Deselect events are ignored, so
 * each change of item calls selectionComboChanged once.
 */
package hec2.rts.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionComboListener implements ItemListener
{
    final EditDashboardDlg dialog;

    SelectionComboListener(EditDashboardDlg dialog)
    {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e)
    {
        // don't care about deselects
        if (ItemEvent.DESELECTED == e.getStateChange())
        {
            return;
        }

        dialog.selectionComboChanged();
    }
}
