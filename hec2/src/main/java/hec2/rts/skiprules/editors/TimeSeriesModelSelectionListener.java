/*
 * Marks the model panel's variable list as modified on every selection change, including adjusting
 * events, without reading the new selection.
 */
package hec2.rts.skiprules.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TimeSeriesModelSelectionListener implements ListSelectionListener
{

    final TimeSeriesModelPanel panel;

    TimeSeriesModelSelectionListener( TimeSeriesModelPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void valueChanged( ListSelectionEvent e )
    {
        TimeSeriesModelPanel.getVariableList( panel ).setModified( true );
    }


}
