/*
 * When the tester window is closing, closes each SimpleRtsPlugin held in the plugin combo box,
 * hides the window, and then ends the whole process with status 0.
 */
package hec2.rts.util;

import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PluginTesterCloseListener extends WindowAdapter
{

    final PluginTester tester;

    PluginTesterCloseListener(PluginTester owner)
    {
        this.tester = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        // Call the close method for any plugin in the combo box...
        int count = PluginTester.getPluginComboBox(tester).getItemCount();
        for (int i = 0; i < count; i++)
        {
            Object item = PluginTester.getPluginComboBox(tester).getItemAt(i);
            // Only SimpleRtsPlugin items are closed; other combo entries are skipped.
            if (item instanceof SimpleRtsPlugin)
            {
                ((SimpleRtsPlugin) item).close(true);
            }
        }

        tester.setVisible(false);
        System.exit(0);

    }
}
