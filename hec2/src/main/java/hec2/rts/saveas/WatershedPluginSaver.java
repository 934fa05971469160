package hec2.rts.saveas;

import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.event.ImportListener;
import client.RtsI18n;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SaveWatershedAsPlugin;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.EventQueue;
import java.util.List;

/**
 * Runs saveWatershedAs on every SaveWatershedAs plugin in plugin-manager order. copyPlugins calls
 * run directly, so this runs on the caller's thread.
 */
class WatershedPluginSaver implements Runnable
{
    final ImportListener listener;

    final SaveWatershedAsCommand owner;

    WatershedPluginSaver(SaveWatershedAsCommand saveWatershedAsCommand, ImportListener importListener)
    {
        owner = saveWatershedAsCommand;
        listener = importListener;
    }

    public void run()
    {
        List plugins = RtsPluginManager.getPlugins();

        // Restarts the pending count; only BackgroundImportPlugins add to it.
        owner._importListenerCnt = 0;

        // let each SaveWatershedAs plugin save its part of the watershed
        for( int i = 0; i < plugins.size(); i++ )
        {
            SimpleRtsPlugin plugin = (SimpleRtsPlugin) plugins.get(i);
            if( plugin instanceof SaveWatershedAsPlugin )
            {
                try
                {
                    if( owner.getGlassPane() != null )
                    {
                        final String msg = RtsI18n.getI18n("SaveWatershedAs.Msg.SavingPluginAs").format(plugin);
                        owner.getGlassPane().setMessage(msg);
                    }

                    // add the listener before the save starts so its callback is not missed.
                    if( plugin instanceof BackgroundImportPlugin )
                    {
                        // set count before call so listener can handle synch accurately.
                        ++owner._importListenerCnt;
                        ((BackgroundImportPlugin) plugin).addImportListener(listener);
                    }


                    ((SaveWatershedAsPlugin) plugin).saveWatershedAs(owner.getOrigProject(), owner.getSaveAsProject());
                }
                catch(Throwable e)
                {
                    System.out.println("copyFinished:" + plugin + " Plugin had and error on save project as " + e);
                    e.printStackTrace();
                }
            }
        }

        // reset here as well, in case no import listeners were added
        owner.setPluginsRunning(false);
        // Queued on the event thread because resetting changes the frame's glass pane.
        EventQueue.invokeLater(() -> resetOwnerGlassPane());
    }

    private void resetOwnerGlassPane()
    {
        owner.resetGlassPane();
    }
}
