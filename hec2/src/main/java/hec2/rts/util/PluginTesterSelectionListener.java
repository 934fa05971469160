/*
 * Routes each file-selected event to PluginTester's static handleFileSelected method for the
 * owning tester, without reading which file was chosen.
 */
package hec2.rts.util;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

class PluginTesterSelectionListener implements FileSelectedListener
{
    
    final PluginTester tester;
    
    PluginTesterSelectionListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void fileSelected(FileSelectedEvent e)
    {
        PluginTester.handleFileSelected(tester);
    }
}
