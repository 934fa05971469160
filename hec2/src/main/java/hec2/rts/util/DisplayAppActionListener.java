/*
 * Routes each action event it receives to the owning PluginTester's displayAppAction handler; the
 * event object itself is never inspected.
 */
package hec2.rts.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayAppActionListener implements ActionListener
{    
    final PluginTester tester;
    
    DisplayAppActionListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        tester.displayAppAction();
    
    }

}
