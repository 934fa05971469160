/*
 * Run task that copies the panel's path field text into the DSS file selector as its path filter,
 * and leaves the filter unchanged when that text is null or empty.
 */
package hec2.rts.skiprules.editors;

import com.rma.examples.DssFileSelector;

class DssPathFilterTask implements Runnable
{

    final DssFileSelector selector;
    final TimeSeriesDssPanel panel;


    DssPathFilterTask( TimeSeriesDssPanel panel, DssFileSelector selector )
    {
        this.panel = panel;
        this.selector = selector;
    }


    @Override
    public void run()
    {
        // use the current path field text as the initial DSS path filter
        String filter = TimeSeriesDssPanel.getPathField( panel ).getText();
        if ( filter != null && !filter.isEmpty() )
        {
            selector.setDssPathFilter( filter );
        }
    }
}
