/*
 * Forwards every list selection change, including intermediate adjusting events, to the owning
 * PluginTester's actionSelected handler without reading the event.
 */
package hec2.rts.util;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ActionSelectedListener implements ListSelectionListener
{
    final PluginTester tester;
    
    ActionSelectedListener(PluginTester owner)
    {
        tester = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
         tester.actionSelected();
    }

}
