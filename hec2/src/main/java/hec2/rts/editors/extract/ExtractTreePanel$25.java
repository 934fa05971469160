/*
 * SwingWorker that follows an extract. Once the future yields a map from set id to statistics, it
 * marks the first reported set to write the report header and adds every MappedDataExchange value
 * count to the shared extract count. It then runs a DataExchangeJob named "extract " plus the
 * operation, with the extract log for each reported set. A null map skips all of this and is
 * returned as is. done() then advances progress by the total number of mappings in the
 * configuration.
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

final class ExtractTreePanel$25 extends SwingWorker<Map<String, DataExchangeStatisticsModel>, Void>
{
	final Future future;
	final DataExchangeConfiguration configuration;
	final Forecast forecast;
	final String operation;
	final Date startDate;
	final Date endDate;
	final Map params;
	final ProgressListener progressListener;
	ExtractTreePanel$25(Future future, DataExchangeConfiguration configuration, Forecast forecast, String operation,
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
		// Blocks until the exchange finishes. An exception from the future surfaces in done() as
		// an ExecutionException.
		Map map = (Map)future.get();
		if (map != null)
		{
			// Statistics reported from here on are tagged as an extract. The static setting
			// replaces any earlier post tag.
			DataExchangeStatisticsModel.setOperation("extract");
			HashMap logs = new HashMap();
			ArrayList ids = new ArrayList();
			List list = configuration.getDataExchangeSetList();
			// only the first reported set writes the report header
			boolean firstSet = true;
			for (DataExchangeSet dataExchangeSet : (List<DataExchangeSet>)list)
			{
				String id = dataExchangeSet.getId();
				DataExchangeStatisticsModel statisticsModel = (DataExchangeStatisticsModel)map.get(id);
				if (statisticsModel != null)
				{
					// Take sets A, B and C where only B and C have statistics: B gets the header,
					// C does not, and A is skipped entirely.
					statisticsModel.setReportHeader(firstSet);
					firstSet = false;
					logs.put(id, forecast.getExtractLog());
					ids.add(id);
					for (MappedDataOperation dataOperation : (List<MappedDataOperation>)(List)statisticsModel.getStatisticsList())
					{
						if (dataOperation instanceof MappedDataExchange)
						{
							MappedDataExchange dataExchange = (MappedDataExchange)dataOperation;
							// The count is only added to here. ExtractTreePanel$22 reports failure
							// when this total is still 0, for example when every exchange moved no
							// values.
							ExtractTreePanel.setExtractCount(ExtractTreePanel.getExtractCount() + dataExchange.getValueCount());
						}
					}
				}
			}
			String jobName = "extract " + operation;
			// The logs and ids hold only the sets that reported statistics, in configuration
			// order.
			DataExchangeJob dataexchangejob = new DataExchangeJob(forecast, future, logs, ids, jobName, true);
			dataexchangejob.setDefaultTimeWindow(startDate, endDate);
			dataexchangejob.initialize(params);
			dataexchangejob.run();
		}
		return map;
	}

	@Override
	protected void done()
	{
		try
		{
			Map map = (Map)get();
			// Progress counts every mapping of every set, reported or not, so sets of 4 and 1
			// mappings add 5. The sum is computed even when there is no listener.
			List list = configuration.getDataExchangeSetList();
			int i = 0;
			for (DataExchangeSet dataExchangeSet : (List<DataExchangeSet>)list)
			{
				i += dataExchangeSet.getMappingSet().size();
			}

			if (progressListener != null)
				progressListener.incrementProgress(i);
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
