/*
 * Counts down the save command's pending background imports and, after the last one, asks it to
 * remove the wait pane.
 */
package hec2.rts.saveas;

import hec2.plugin.event.ImportListener;

class WatershedImportListener implements ImportListener
{
    final SaveWatershedAsCommand owner;

    WatershedImportListener(SaveWatershedAsCommand aThis)
    {
        owner = aThis;
    }

    public synchronized void importComplete(boolean status)
    {
        // Callbacks that arrive once the count is zero are ignored.
        if( owner._importListenerCnt > 0 )
        {
            --owner._importListenerCnt;
            if( owner._importListenerCnt <= 0 )
            {
                owner.resetGlassPane();
            }
        }
    }

}
