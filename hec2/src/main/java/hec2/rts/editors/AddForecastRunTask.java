/*
 * Adds a manager to the editor panel's forecast-run table and selects the row it lands in. It does
 * nothing unless the manager is a ForecastRun.
 */
package hec2.rts.editors;

import com.rma.model.Manager;

import hec2.rts.model.ForecastRun;

class AddForecastRunTask implements Runnable
{

    final ForecastRunEditorPanel panel;
    final Manager manager;

    AddForecastRunTask( ForecastRunEditorPanel panel, Manager manager )
    {
        this.panel = panel;
        this.manager = manager;
    }

    @Override
    public void run()
    {
        if (manager instanceof ForecastRun)
        {
            ForecastRunTableModel tableModel = ForecastRunEditorPanel.getForecastRunTableModel( panel );

            tableModel.addRun( (ForecastRun)manager );

            // Get the row to select if any.
            int pos = panel.findRowInTable( (ForecastRun)manager );

            // A negative position means the run was not found in the table, so the current
            // selection is left unchanged.
            if (pos > -1)
            {
                ForecastRunTable runTable = ForecastRunEditorPanel.getForecastRunTable( panel );

                runTable.updateSelection( pos, 0, false, false );
            }
        }
    }

}
