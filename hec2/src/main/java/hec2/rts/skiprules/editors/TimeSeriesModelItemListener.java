/*
 * Calls the time series model panel's model change handler when an item is selected, ignoring
 * deselection events so each change triggers it once.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeSeriesModelItemListener implements ItemListener
{

    final TimeSeriesModelPanel panel;

    TimeSeriesModelItemListener( TimeSeriesModelPanel panel )
    {
        this.panel = panel;

    }

    @Override
    public void itemStateChanged( ItemEvent e )
    {
        if ( ItemEvent.DESELECTED == e.getStateChange() )
        {
            return;
        }
        panel.modelChangedAction();
    }


}
