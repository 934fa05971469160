/*
 * Routes each action event it receives to PluginTester's static refresh method, passing the owning
 * tester; the event is never inspected.
 */
package hec2.rts.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PluginTesterRefreshListener implements ActionListener {
    
    final PluginTester tester;
    
    PluginTesterRefreshListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PluginTester.refresh(tester);
    }
}
