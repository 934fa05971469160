/*
 * Resolves data locations for model plugin time series in the background, then fills a post table
 * model with only the rows that can be posted. doInBackground runs the lookup off the event
 * thread. done runs on the event thread. It first overwrites the DSS path of each model plugin
 * source with the path from its location. It then appends each row to the model's own lists when
 * that row's DSS path, destination data source and destination data id are all non-empty, and
 * fires one table change. Mappings, DSS paths, statuses, notes and extras are read by the same
 * index, so they must be aligned row by row.
 */
package hec2.rts.editors;

import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.ModelPluginTimeSeries;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import hec2.model.DataLocation;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Forecast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

class PostDataLocationWorker extends SwingWorker<Map<ModelPluginMappedData, DataLocation>, Void>
{
    final Forecast forecast;
    final List modelPlugins;
    final List mappings;
    final List dssPaths;
    final List statuses;
    final List notes;
    final List extras;

    final MappedDataPostTableModel model;


    PostDataLocationWorker( MappedDataPostTableModel model, Forecast forecast, List modelPlugins, List mappings, List dssPaths, List statuses, List notes, List extras )
    {
        this.model = model;
        this.forecast = forecast;
        this.modelPlugins = modelPlugins;
        this.mappings = mappings;
        this.dssPaths = dssPaths;
        this.statuses = statuses;
        this.notes = notes;
        this.extras = extras;
    }

    @Override
    protected Map<ModelPluginMappedData, DataLocation> doInBackground() throws Exception
    {
        return ModelDataLocationUtil.getModelDataLocations(forecast, modelPlugins, 1);
    }

    @Override
    protected void done()
    {
        try
        {
            final Map<ModelPluginMappedData, DataLocation> dataLocMap = get();

            // Update the DSS path of each model time series from its data location,
            // matched by the index of the mapping.
            for (int i = 0; i < mappings.size() ; i++ )
            {
                // Only ModelPluginTimeSeries sources are updated. Other sources, and sources with
                // no resolved location, keep the DSS path already in the list.
                MappedData mappedData = MappedDataPostTableModel.getSourceMappedData(model,( Mapping ) mappings.get( i ));
                if ( mappedData instanceof ModelPluginTimeSeries)
                {
                    DataLocation sDataLoc = dataLocMap.get((ModelPluginMappedData)mappedData);
                    if (sDataLoc !=null)
                    {
                        dssPaths.set(i, sDataLoc.getDssPath());
                    }
                }
            }
        }
        catch ( InterruptedException ex )
        {
            // On interrupt or lookup failure only a log entry is made. The filtering below still
            // runs with the DSS paths as they were passed in.
            Logger.getLogger( getClass().getName() ).log( Level.WARNING, "Getting Data Locations interrupted.", ex );
        }
        catch ( ExecutionException ex )
        {
            Logger.getLogger( getClass().getName() ).log( Level.SEVERE, "Failed to get Data Locations.", ex );
        }

        // Strip any data that doesn't actually represent a valid post
        for( int i = 0; i < dssPaths.size(); i++ )
        {
            // Both start empty, so a destination of any type other than the two handled below
            // fails the data-source check and its row is dropped.
            String dataSourceURI = "";
            String dataId = "";
            Mapping mapping = ( Mapping ) mappings.get( i );
            MappedData data = MappedDataPostTableModel.getDestinationMappedData( model,mapping );
            if( data instanceof Idss_timeseries )
            {
                // An Idss_timeseries destination takes its data source from the URL of its
                // configured datastore. If that lookup throws, the URL stays empty and the row is
                // dropped below.
                String dataStoreId = ( ( Idss_timeseries ) data ).getDataStoreId();
                String url = "";
                try
                {
                    url = MappedDataPostTableModel.getConfiguration( model ).getDataStore( dataStoreId ).getUrl();
                }
                catch ( DataExchangeXmlException ex )
                {
                    Logger.getLogger( getClass().getName() ).log( Level.SEVERE, "Could not find datastore for " + dataStoreId, ex );
                }
                dataSourceURI = url;
                dataId = data.getDataId();
            }
            else if ( data instanceof Icwms_timeseries )
            {
                // An Icwms_timeseries destination uses its datastore id directly as the data
                // source.
                dataSourceURI = ( ( Icwms_timeseries )data ).getDataStoreId();
                dataId = data.getDataId();
            }

            // For example, a row with a DSS path and an Icwms_timeseries destination that has both
            // a datastore id and a data id is kept. The same row with an empty DSS path is
            // skipped.
            if ( ( ( String ) dssPaths.get( i ) ).isEmpty() )
                continue;

            if ( dataSourceURI.isEmpty() )
                continue;

            if ( dataId.isEmpty())
                continue;

            // Kept rows are appended in their original order to the model's lists, not to the
            // lists passed in. Anything already in the model is not cleared here.
            MappedDataPostTableModel.getDssPaths( model ).add( dssPaths.get( i ) );
            MappedDataPostTableModel.getMappings( model ).add( mappings.get( i ) );
            MappedDataPostTableModel.getStatuses( model ).add( this.statuses.get( i ) );
            MappedDataPostTableModel.getNotes( model ).add( notes.get( i ) );
            MappedDataPostTableModel.getExtras( model ).add( extras.get( i ) );
        }

        // Fired once, after all kept rows are added, whether or not the location lookup succeeded.
        model.fireTableDataChanged();
    }
}
