/*
 * Routes each action event it receives to the owning PluginTester's generateReportAction handler;
 * the event object itself is never inspected.
 */
package hec2.rts.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GenerateReportActionListener implements ActionListener
{
    final PluginTester tester;
    
    GenerateReportActionListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        tester.generateReportAction();
        
    }
}
