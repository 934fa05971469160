package hec2.rts.editors.extract;

import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.factories.IBrowserFactory;
import hec.dssgui.IBrowseDSSParent;

import java.util.Vector;

/**
 * Target of browser selections. It supplies the file, data store, type and browser factory a
 * browser is opened with, and takes the chosen pathnames back.
 */
public abstract class BrowseReceiver implements IBrowseDSSParent, CwmsVueBrowserInterface
{
	/**
	 * Add the list of pathnames
	 * @param pathnames
	 */
	abstract public void addPathnames(Vector pathnames);
	@Override
	abstract public void replacePathnames(Vector pathnames);
	abstract public String getFileName();	// Get the file name of the Browser view file.
	abstract public boolean isNetwork();	// Is the Browser viewing the remote DSSFile
	abstract public void setBrowser(IBrowserFactory browser);
	abstract public IBrowserFactory getBrowser();
	/**
	 * Maps a source record of the table model to the value the record editor starts from.
	 */
	abstract public String convertRecord(String fullPathnames);
	abstract public DataStore getDataStore();
	abstract public String getType();

}
