/*
 * Forwards selections in the forecast run combo box to the dialog. Deselect events are ignored, so
 * switching items, which fires a deselect and then a select, calls forecastRunComboChanged only
 * once.
 */
package hec2.rts.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ForecastRunComboListener implements ItemListener
{
    final EditDashboardDlg dialog;
    ForecastRunComboListener(EditDashboardDlg dialog)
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

        dialog.forecastRunComboChanged();
    }
}
