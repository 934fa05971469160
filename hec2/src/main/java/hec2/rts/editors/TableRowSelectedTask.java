/*
 * Runnable that calls the save-forecast-run dialog's row-selected handler when it runs.
 */
package hec2.rts.editors;

class TableRowSelectedTask implements Runnable
{
    final SaveForecastRunDialog dialog;

    TableRowSelectedTask( SaveForecastRunDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.tableRowSelected();
    }

}
