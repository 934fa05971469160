/*
 * Calls the save-forecast-run dialog's row-selected handler on each action event and ignores the
 * event itself.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableRowSelectedAction implements ActionListener
{
    final SaveForecastRunDialog dialog;

    TableRowSelectedAction(SaveForecastRunDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        dialog.tableRowSelected();
    }
}
