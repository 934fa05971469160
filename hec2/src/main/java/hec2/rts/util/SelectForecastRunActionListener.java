/*
 * Routes each action event it receives to the owning PluginTester's selectForecastRunAction
 * handler; the event object is never inspected.
 */
package hec2.rts.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectForecastRunActionListener implements ActionListener
{
    final PluginTester tester;

    SelectForecastRunActionListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        tester.selectForecastRunAction();
    }
}
