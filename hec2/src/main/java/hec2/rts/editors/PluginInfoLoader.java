package hec2.rts.editors;

import hec2.plugin.ClientServerPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.List;
import java.util.Vector;

/**
 * Background thread that collects one row per RTS plugin and appends each row on the event thread.
 */
class PluginInfoLoader extends Thread
{
    final PluginInfoPage page;

    PluginInfoLoader( PluginInfoPage page, String string )
    {
        super( string );
        this.page = page;
    }

    @Override
    public void run()
    {
        // The finally block restores the default cursor even when a plugin call throws.
        page.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        try
        {
            List plugins = RtsPluginManager.getPlugins();
            for( int i = 0; i < plugins.size(); i++ )
            {
                SimpleRtsPlugin srp = ( SimpleRtsPlugin ) plugins.get( i );
                // Each row holds six values: plugin, version, project name, client-server flag,
                // server status and log file entry.
                Vector rowData = new Vector( 3 );
                rowData.add( srp );
                // A failing getVersion marks only this row's version as unavailable; the remaining
                // plugins are still listed.
                try
                {
                    rowData.add( srp.getVersion() );
                }
                catch( Exception e )
                {
                    System.out.println( "fillPanel:exception on getVersion() " + e );
                    rowData.add( "Not Available" );
                }
                String fn = srp.getProjectName();
                if( fn == null )
                {
                    rowData.add( "Not Opened" );
                }
                else
                {
                    rowData.add( fn );
                }
                if( srp instanceof ClientServerPlugin )
                {
                    rowData.add( Boolean.TRUE.toString() );
                    ClientServerPlugin csp = ( ClientServerPlugin ) srp;
                    String status = csp.isServerAlive() ? "Up" : "Down";
                    rowData.add( status );
                }
                else
                {
                    rowData.add( Boolean.FALSE.toString() );
                    rowData.add( "N/A" );
                }

                // Adding the log file
                if( srp.getLogfile() != null )
                    rowData.add( "View" );
                else
                    rowData.add( "N/A" );
                EventQueue.invokeLater( new AppendRowTask( this, rowData ) );
            }
        }
        finally
        {
            page.setCursor( Cursor.getDefaultCursor() );
        }
    }
}
