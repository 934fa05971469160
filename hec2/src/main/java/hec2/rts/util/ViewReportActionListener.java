/*
 * Routes each action event it receives to the owning PluginTester's viewReportAction handler; the
 * event object itself is never inspected.
 */
package hec2.rts.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewReportActionListener implements ActionListener
{
    final PluginTester tester;
    
    ViewReportActionListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        tester.viewReportAction();
        
    }
}
