/*
 * Routes each file-selected event to the owning PluginTester's projectSelectedAction handler,
 * without reading which file was chosen.
 */
package hec2.rts.util;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

class ProjectSelectedListener implements FileSelectedListener
{
    
    final PluginTester tester;
    
    ProjectSelectedListener(PluginTester owner)
    {
        tester = owner;
    }

    @Override
    public void fileSelected(FileSelectedEvent e)
    {
        tester.projectSelectedAction();
    }

}
