/*
 * Loads the data exchange configurations stored under the project's shared "extract" or "post"
 * directory and runs them through ExtractTreePanel, either all of them or a chosen set of groups.
 * Each configuration that has at least one exchange set is wrapped as a
 * NodeExchangeConfigurationData, the list is sorted, and the selected entries are queued with
 * ExtractTreePanel.runConfig, all sharing one progress window. Two finish notifiers are then
 * registered: the progress window itself, and an internal listener whose finish callback sets
 * _finished. When waiting is enabled, which is the default, the caller blocks by polling _finished
 * until that callback fires; setWaitForResults must be called before a run to take effect.
 */
package hec2.rts.editors.extract;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.lang.annotation.Scriptable;
import hec.ui.ProgressListener;

import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.ui.ProgressMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Scriptable
public class DataExchangeRunner
{
    /**
     * When true, exchange and exchangeAll do not return until the queued run reports finish; when
     * false they return as soon as the work is queued.
     */
    private boolean _bWait = true;
    /**
     * Cleared at the start of every run and set back to true only by the internal finish listener;
     * the wait loop polls it.
     */
    private volatile boolean _finished = true;
    
    public void setWaitForResults( boolean bWait )
	{
		_bWait = bWait;
	}
    
    /**
     * With bDefaultOnly true, only configurations whose isRunAsDefault is true are run; with
     * false, every loaded configuration runs.
     */
    public void extractAll(boolean bDefaultOnly)
    {
        exchangeAll( bDefaultOnly, true );
    }

    public void postAll(boolean bDefaultOnly)
    {
        exchangeAll( bDefaultOnly, false );
    }
    
    /**
     * Each name is compared with NodeExchangeConfigurationData.toString; a name that matches
     * nothing produces a warning in the progress window rather than an exception.
     */
    public void extract(String... groupNames)
    {
        exchange(true, groupNames );
    }
    
    public void post(String... groupNames )
    {
        exchange(false, groupNames );
    }

    private void exchange(boolean bExtract, String... groupNames )
    {
        int nGroups = groupNames.length;
		List<DataExchangeConfiguration> configurationList = new ArrayList<DataExchangeConfiguration>();
		List<File> fileList = new ArrayList<File>();

		// Reads the "extract" or "post" subdirectory depending on the direction.
		getBaseConfigurationList( bExtract ? "extract" : "post", configurationList, fileList );
		List<NodeExchangeConfigurationData> exchangeSetList = new ArrayList<NodeExchangeConfigurationData>();

		for( DataExchangeConfiguration dataExchangeConfiguration : configurationList )
		{

			List<DataExchangeSet> dataExchangeSetList = dataExchangeConfiguration.getDataExchangeSetList();
			// Configurations without exchange sets are skipped; only the first two sets are used,
			// and the second is null when there is only one.
			if( !dataExchangeSetList.isEmpty() )
			{
				DataExchangeSet exchangeSet1 = dataExchangeSetList.get( 0 );
				DataExchangeSet exchangeSet2 = null;
				if( dataExchangeSetList.size() > 1 )
				{
					exchangeSet2 = dataExchangeSetList.get( 1 );
				}

				NodeExchangeConfigurationData data = new NodeExchangeConfigurationData(
							dataExchangeConfiguration, exchangeSet1, exchangeSet2, false);
				exchangeSetList.add(data);
			}
		}
		// Uses the natural ordering of NodeExchangeConfigurationData; because the name search
		// below stops at its first hit, this order decides which entry wins when two share a name.
		Collections.sort( exchangeSetList );
		// Reset before anything is queued, so the wait loop cannot see a true value left over from
		// an earlier run.
		_finished = false;
		// A single window collects progress and warnings for every requested group.
		ProgressListener progressListener = new ProgressMessageListener( bExtract ? "Extract" : "Post");
		progressListener.setStayOnTop( true );
        for( int i = 0; i < nGroups; ++i )
        {
            NodeExchangeConfigurationData theConfigData = null;
            for( NodeExchangeConfigurationData configData : exchangeSetList )
            {
                String name = configData.toString();

                if( groupNames[i].equals( name ) )
                {
                    theConfigData = configData;
                    break;
                }
            }
		    ExtractTreePanel.runConfig( bExtract, theConfigData, progressListener );
            // Groups are processed in the caller's order, so an unknown name's warning appears
            // between the neighbouring groups' progress.
            if( theConfigData == null )
            {
                if( bExtract )
                {
        		    progressListener.progress( "Extract group " + groupNames[i] + " does not exist!", ProgressListener.MessageType.WARNING);
                }
                else
                {
        		    progressListener.progress( "Post group " + groupNames[i] + " does not exist!", ProgressListener.MessageType.WARNING);
                }
            }
		}
		// The progress window is told when the queued work ends.
		ExtractTreePanel.addFinishNotifier(bExtract, progressListener );
		// Only finish matters here: it ends the wait loop below, and every other callback is
		// ignored.
		ExtractTreePanel.addFinishNotifier(bExtract, new ProgressListener(){

			public void start()
			{
			}

			public void start( int totalWorkunits )
			{
			}

			public void switchToIndeterminate()
			{
				
			}

			public void setStayOnTop( boolean stayOnTop )
			{
				
			}

			public void switchToDeterminate( int currentValue )
			{
			}

			public void finish()
			{
				_finished = true;
			}

			public void progress( int currentWorkunit )
			{
			}

			public void progress( String message )
			{
			}

			public void progress( String message, MessageType type )
			{
			}

			public void progress( String message, int currentWorkunit )
			{
			}
			
			public void progress( String message, MessageType type, int currentWorkunit )
			{
			}

			public void incrementProgress( int delta )
			{
			}});
		ExtractTreePanel.addQueuedFinishNotifiers( bExtract );
        // In non-blocking mode _finished stays false until the finish callback runs later.
        if( !_bWait )
        {
            return;
        }
		// Checks every 100 ms; interruption does not end the wait, and only the finish callback
		// does.
		while( !_finished )
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch( InterruptedException ignore )
			{
			}
		}
    }
    
    public int getNumPosted()
    {
        return ExtractTreePanel.getNumPosted( );
    }
    
    /**
     * Does the same as exchange, but walks the whole sorted list instead of searching by name.
     */
    private void exchangeAll(boolean bDefaultOnly, boolean bExtract )
    {
		List<DataExchangeConfiguration> configurationList = new ArrayList<DataExchangeConfiguration>();
		List<File> fileList = new ArrayList<File>();
		getBaseConfigurationList( bExtract ? "extract" : "post", configurationList, fileList );
		List<NodeExchangeConfigurationData> exchangeSetList = new ArrayList<NodeExchangeConfigurationData>();

		for( DataExchangeConfiguration dataExchangeConfiguration : configurationList )
		{

			List<DataExchangeSet> dataExchangeSetList = dataExchangeConfiguration.getDataExchangeSetList();
			if( !dataExchangeSetList.isEmpty() )
			{
				DataExchangeSet exchangeSet1 = dataExchangeSetList.get( 0 );
				DataExchangeSet exchangeSet2 = null;
				if( dataExchangeSetList.size() > 1 )
				{
					exchangeSet2 = dataExchangeSetList.get( 1 );
				}

				NodeExchangeConfigurationData data = new NodeExchangeConfigurationData(
							dataExchangeConfiguration, exchangeSet1, exchangeSet2, false);
				exchangeSetList.add(data);
			}
		}
		Collections.sort( exchangeSetList );
		_finished = false;
		ProgressListener progressListener = new ProgressMessageListener( bExtract ? "Extract" : "Post");
		progressListener.setStayOnTop( true );
		for( NodeExchangeConfigurationData configData : exchangeSetList )
		{
            if( bDefaultOnly )
            {
                if( !configData.isRunAsDefault() )
                {
                    continue;
                }
            }
			ExtractTreePanel.runConfig( bExtract, configData, progressListener );
		}
		ExtractTreePanel.addFinishNotifier( bExtract, progressListener );
		ExtractTreePanel.addFinishNotifier(bExtract, new ProgressListener(){

			public void start()
			{
			}

			public void start( int totalWorkunits )
			{
			}

			public void switchToIndeterminate()
			{
			}

			public void setStayOnTop( boolean stayOnTop )
			{
			}

			public void switchToDeterminate( int currentValue )
			{
			}

			public void finish()
			{
				_finished = true;
			}

			public void progress( int currentWorkunit )
			{
			}

			public void progress( String message )
			{
			}

			public void progress( String message, MessageType type )
			{
			}

			public void progress( String message, int currentWorkunit )
			{
			}
			
			public void progress( String message, MessageType type, int currentWorkunit )
			{
			}

			public void incrementProgress( int delta )
			{
			}});
		ExtractTreePanel.addQueuedFinishNotifiers( bExtract );
        if( !_bWait )
        {
            return;
        }
		while( !_finished )
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch( InterruptedException ignore )
			{
			}
		}
    }

    
	/**
	 * Loads every configuration file in the project's shared/&lt;basePath&gt; directory.
	 */
	private void getBaseConfigurationList(String basePath, List<DataExchangeConfiguration> configurationList,
			List<File> fileList)
	{
		// Example: with basePath "post" the path is the project directory followed by
		// \shared\post\.
		String baseConfigurationFilePath =
			Project.getCurrentProject().getProjectDirectory() + 
				"\\shared\\" + basePath + "\\";

		RmaFile direc = new RmaFile( baseConfigurationFilePath );
		File[] files = direc.listFiles();
		// listFiles returns null when the directory is missing or unreadable; the lists then stay
		// empty and nothing is run.
		if ( files != null )
		{
			for( File xmlFile : files )
			{
				// Every entry in the directory is parsed, with no filtering by extension.
				String filePath = xmlFile.getAbsolutePath();
				DataExchangeConfiguration configuration =
					ModelDataLocationUtil.getBaseConfiguration(filePath );
				// Both lists are filled together, so index i in each refers to the same file.
				configurationList.add( configuration );
				fileList.add( xmlFile );

			}
		}
	}


    static void setFinished(DataExchangeRunner runner, boolean finished)
    {
        runner._finished = finished;
    }
}
