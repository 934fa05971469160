/*
 * Runs a forecast post in the background for the post dialog. doInBackground waits, off the event
 * thread, for the future's map of statistics keyed by mapping id. It then gives the forecast's
 * post log identifier to each configured mapping that has statistics and runs a post data-exchange
 * operation for those mappings. That operation runs within the given start and end dates,
 * synchronously on the worker thread. done then re-enables the dialog's post button on the event
 * thread.
 */
package hec2.rts.editors;

import hec.dataexchange.model.DataExchangeOperation;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;

import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastTimeWindowPanel;

import hec.io.Identifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

class ForecastPostWorker extends SwingWorker<Map<String,DataExchangeStatisticsModel>, Void>
{

    /**
     * Supplies the statistics map, and the same future is also handed to the data-exchange
     * operation.
     */
    final Future future;
    final DataExchangeConfiguration configuration;
    final Forecast forecast;
    final Date startDate;
    final Date endDate;
    final ForecastPostDialog dialog;

    ForecastPostWorker( ForecastPostDialog dialog, Future future, DataExchangeConfiguration configuration, Forecast forecast, Date start, Date end)
    {
        this.dialog = dialog;
        this.future = future;
        this.configuration = configuration;
        this.forecast = forecast;
        startDate = start;
        endDate = end;
    }

    @Override
    protected Map<String,DataExchangeStatisticsModel> doInBackground() throws Exception
    {
        // Blocks until the future completes
        final Map<String,DataExchangeStatisticsModel> postStats = (Map<String,DataExchangeStatisticsModel>) future.get();
        postStats.entrySet();

        DataExchangeStatisticsModel.setOperation("post");

        final Map<String, Identifier> postLogs = new HashMap<>();
        final List<String> postAttempted = new ArrayList<>();
        List<DataExchangeSet> mappings = configuration.getDataExchangeSetList( );
        for (DataExchangeSet mapping : mappings)
        {
            String mappingId = mapping.getId();
            DataExchangeStatisticsModel stats = postStats.get(mappingId);
            // Mappings with no entry in the statistics map are skipped. They get no log identifier
            // and are not listed as attempted, so the operation never sees them.
            if (stats !=null)
            {
                try
                {
                    final Identifier logfile = forecast.getPostLog();
                    postLogs.put(mappingId, logfile);
                    postAttempted.add(mappingId);
                }
                catch ( Exception ex )
                {
                    throw ex;
                }
            }
        }

        // The forecast here is fetched from the dialog rather than taken from this worker's
        // forecast field.
        DataExchangeOperation odp = new DataExchangeOperation(ForecastPostDialog.getForecast(dialog),future,postLogs,postAttempted, "post", true);

        odp.setDefaultTimeWindow(startDate, endDate);

        odp.run(); //Run the logic in this same thread.

        return postStats;
    }

    @Override
    protected void done()
    {
        // Runs on the event thread. The button is re-enabled before get, so it comes back even
        // when the background work threw.
        ForecastPostDialog.getPostBtn(dialog).setEnabled(true);
        try {
            // An interrupt or an exception from doInBackground is only logged as a warning and is
            // not rethrown to the dialog.
            Map<String,DataExchangeStatisticsModel> postStats = get();
        } catch (InterruptedException ex) {
            Logger.getLogger(ForecastTimeWindowPanel.class.getName()).log(Level.WARNING, "Error extracting data.", ex);
        } catch (ExecutionException ex) {
            Logger.getLogger(ForecastTimeWindowPanel.class.getName()).log(Level.WARNING, "Error extracting data.", ex);
        }
    }
    
}
