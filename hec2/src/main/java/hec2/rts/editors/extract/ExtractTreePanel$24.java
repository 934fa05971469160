/*
 * SwingWorker that posts data after an exchange. In the background it waits on the future for a
 * map from set id to statistics and adds every MappedDataExchange value count to the shared post
 * count. It also collects a post log per set that has statistics, then runs a DataExchangeJob
 * named "post " plus the operation over the default time window. done() then advances the progress
 * listener by the number of mappings across all sets in the configuration.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.model.DataExchangeJob;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.MappedDataOperation;
import hec.ui.ProgressListener;

import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastTimeWindowPanel;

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

final class ExtractTreePanel$24 extends SwingWorker<Map<String, DataExchangeStatisticsModel>, Void>
{
	final Future future;
	final DataExchangeConfiguration configuration;
	final Forecast forecast;
	final String operation;
	final Date startDate;
	final Date endDate;
	final Map params;
	final ProgressListener progressListener;
	ExtractTreePanel$24(Future future, DataExchangeConfiguration configuration, Forecast forecast, String operation,
			Date startDate, Date endDate, Map params, ProgressListener progressListener)
	{
		super();
		this.future = future;
		this.configuration = configuration;
		this.forecast = forecast;
		this.operation = operation;
		this.startDate = startDate;
		this.endDate = endDate;
		this.params = params;
		this.progressListener = progressListener;
	}

	@Override
	protected Map<String, DataExchangeStatisticsModel> doInBackground()
		throws Exception
	{
		// Blocks this worker thread until the future completes. A failure there propagates out of
		// doInBackground and is rethrown as an ExecutionException by get() in done().
		Map map = (Map)future.get();
		if (map == null)
		{
			// A null result becomes an empty map. No set then finds statistics, the count stays
			// unchanged, and the job still runs with empty logs and ids.
			map = new HashMap();
		}
		map.entrySet();
		// Statistics reported during this run are tagged as a post. The setting is static, so it
		// applies to every statistics model.
		DataExchangeStatisticsModel.setOperation("post");
		HashMap logs = new HashMap();
		ArrayList ids = new ArrayList();
		for (DataExchangeSet dataExchangeSet : (List<DataExchangeSet>)(List)configuration.getDataExchangeSetList())
		{
			dataExchangeSet.isExchangeData();
			String id = dataExchangeSet.getId();
			DataExchangeStatisticsModel statisticsModel = (DataExchangeStatisticsModel)map.get(id);
			if (statisticsModel != null)
			{
				for (MappedDataOperation dataOperation : (List<MappedDataOperation>)(List)statisticsModel.getStatisticsList())
				{
					if (dataOperation instanceof MappedDataExchange)
					{
						MappedDataExchange dataExchange = (MappedDataExchange)dataOperation;
						// The count is only ever added to here. Two exchanges of 24 and 48 values
						// raise it by 72, and ExtractTreePanel$22 reports failure when it is still
						// 0.
						ExtractTreePanel.setPostCount(ExtractTreePanel.getPostCount() + dataExchange.getValueCount());
					}
				}
				// Each set with statistics gets the same forecast post log and has its id listed,
				// keeping logs and ids aligned for the job.
				logs.put(id, forecast.getPostLog());
				ids.add(id);
			}
		}
		String jobName = "post " + operation;
		DataExchangeJob dataexchangejob = new DataExchangeJob(forecast, future, logs, ids, jobName, true);
		dataexchangejob.setDefaultTimeWindow(startDate, endDate);
		dataexchangejob.initialize(params);
		dataexchangejob.run();
		return map;
	}

	@Override
	protected void done()
	{
		try
		{
			// get() rethrows any failure from doInBackground; that skips the progress update, and
			// the failure is logged as a warning.
			Map map = (Map)get();
			if (progressListener != null)
			{
				List list = configuration.getDataExchangeSetList();
				int i = 0;
				for (DataExchangeSet dataExchangeSet : (List<DataExchangeSet>)list)
				{
					// Every set counts toward progress, with or without statistics. Sets with 2
					// and 3 mappings advance progress by 5.
					i += dataExchangeSet.getMappingSet().size();
				}

				progressListener.incrementProgress(i);
			}
		}
		catch (InterruptedException ex)
		{
			Logger.getLogger(ForecastTimeWindowPanel.class.getName()).log(Level.WARNING, "Error extracting data.", ex);
		}
		catch (ExecutionException ex)
		{
			Logger.getLogger(ForecastTimeWindowPanel.class.getName()).log(Level.WARNING, "Error extracting data.", ex);
		}
	}
}
