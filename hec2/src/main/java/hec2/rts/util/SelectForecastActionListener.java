/*
 * Routes each action event it receives to the owning PluginTester's selectForecastAction handler;
 * the event object itself is never inspected.
 */
package hec2.rts.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectForecastActionListener implements ActionListener
{
    final PluginTester tester;

    SelectForecastActionListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        tester.selectForecastAction();
    }
}
