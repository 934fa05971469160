/*
 * Acts when a watched component loses focus. If the user has not edited the dialog's name field,
 * it rebuilds the forecast name from the time window panel's forecast start time.
 */
package hec2.rts.editors;

import hec.heclib.util.HecTime;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import rma.swing.RmaJTextField;

class ForecastNameFocusListener extends FocusAdapter
{
    final NewForecastDialog dialog;

    ForecastNameFocusListener( NewForecastDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public void focusLost( FocusEvent e )
    {
        if( !( ( RmaJTextField ) NewForecastDialog.getNameField( dialog ) ).isModified() )
        {
            HecTime newDate = NewForecastDialog.getTimeWindowPanel( dialog ).getForecastStartTime();

            dialog.updateForecastName( newDate );
        }
    }
}
