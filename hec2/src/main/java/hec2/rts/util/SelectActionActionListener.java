/*
 * Routes each action event it receives to the owning PluginTester's selectActionAction handler;
 * the event object itself is never inspected.
 */
package hec2.rts.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectActionActionListener implements ActionListener
{

    final PluginTester tester;
    
    SelectActionActionListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        tester.selectActionAction();
    
    }

}
