// Stand-in for the host framework's data-exchange engine: opens a record browser for a data
// store, from which records are picked for mappings.
package hec.dataexchange.services.factories;

import java.awt.event.WindowListener;
import java.util.List;
import java.util.Map;

import hec.dataexchange.services.data.DataStore;

public interface IBrowserFactory
{
	void openBrowser(Map<String, Object> initializer);

	void closeBrowser();

	void setInterval(int interval);

	String getTitle(String type);

	void addWindowListener(WindowListener listener);

	boolean isBrowser(Object browser);

	void toFront();

	List<String> getAllRecords(DataStore dataStore);
}
