/*
 * Background task that loads the CWMS time series catalog, turns each catalog row into a
 * description string, and stores the array through NodeExchangeConfigurationData.setCWMSRecords.
 * It then schedules setFowardModifiedEvents(true) on the event dispatch thread. Any exception is
 * logged at SEVERE and skips that step, and the elapsed time is logged at FINE in every case.
 */
package hec2.rts.editors.extract;

import hec.data.meta.DescriptionTxCatalogQuery;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.serversuite.CwmsConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class ExtractTreePanel$23 implements Runnable
{
	final ExtractTreePanel panel;
	ExtractTreePanel$23(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void run()
	{
		Level level = Level.FINER;
		Logger.getLogger(ExtractTreePanel.class.getName()).log(level, "CWMS database time series catalog retrieval thread run");
		long startMillis = System.currentTimeMillis();
		DataAccessFactory dataAccessFactory = CwmsConnection.getDataAccessFactory();
		// The DAO is opened in try-with-resources, so it is closed even when the catalog query
		// throws.
		try (CatalogDao catalogDao = (CatalogDao)dataAccessFactory.getDao(CatalogDao.class, dataAccessFactory.getPooledConnection()))
		{
			List rows;
			List ids;
			// When not connected, the stored records are left as they were, but modified-event
			// forwarding is still turned on below.
			if (CwmsConnection.isConnected())
			{
				rows = catalogDao.getTimeSeriesCatalog().getRows();
				ids = new ArrayList();
				for (int i = 0; i < rows.size(); i++)
				{
					List row = (List)rows.get(i);
					ids.add(DescriptionTxCatalogQuery.convertToDescription(row).toString());
				}

				// A catalog with 3 rows yields an array of 3 description strings in catalog order.
				String records[] = new String[ids.size()];
				ids.toArray(records);
				NodeExchangeConfigurationData.setCWMSRecords(records);
			}
			// The panel is touched only on the event dispatch thread, and this step is reached
			// only when nothing above threw.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run()
				{
					panel.setFowardModifiedEvents(true);
				}

			});
		}
		catch (Throwable throwable)
		{
			Logger.getLogger(ExtractTreePanel.class.getName()).log(Level.SEVERE, "Error retrieving CWMS database time series catalog.", throwable);
		}
		long endMillis = System.currentTimeMillis();
		Logger.getLogger(ExtractTreePanel.class.getName()).log(Level.FINE, "Time to build listing of Oracle time series ids: " + (endMillis - startMillis) + " ms.");
	}
}
