/*
 * Forwards every list selection change, including intermediate adjusting events, to the owning
 * PluginTester's elementTypeAction handler without reading the event.
 */
package hec2.rts.util;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ElementTypeListener implements ListSelectionListener {
    final PluginTester tester;
    
    ElementTypeListener(PluginTester owner)
    {
        tester = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
         tester.elementTypeAction();
    }

}
