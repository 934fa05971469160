/*
 * Routes each action event it receives to PluginTester's static cancel method, passing the owning
 * tester; the event is never inspected.
 */
package hec2.rts.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PluginTesterCancelListener implements ActionListener {
    
    final PluginTester tester;
    
    PluginTesterCancelListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PluginTester.cancel(tester);
     }
}
