package hec2.rts.ui.iconmode;

import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec.cwmsVue.CwmsVueBrowser;
import hec.dssgui.BrowseDSS;
import hec.dssgui.ListSelection;
import hec.iconlocationset.api.DssBrowser;
import hec.iconlocationset.api.DssBrowser.DssBrowserListener;
import hec.serversuite.CwmsConnection;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Implementation of the DssBrowser interface for RTS.
 * This implementation uses the standard or the CWMS browser,
 * depending on whether a CWMS connection has been made or not.
 * One browser is kept per browser listener and reused when that listener
 * invokes the browser again.
 */
public class DssBrowserService implements DssBrowser
{
	private Map<DssBrowserListener, ListSelection> browserByListener = new HashMap<DssBrowserListener, ListSelection>();

	@Override
	public void browse(String startDirectory, final DssBrowserListener dssListener)
	{
		// Browsers are looked up per listener through the listener's equals and hashCode.
		ListSelection browser = browserByListener.get(dssListener);
		if (browser == null)
		{
			final DssBrowserParentAdapter parent = new DssBrowserParentAdapter(this, dssListener);
			// The connection state is read only when a browser is created. A browser that is
			// reused keeps its kind even if the connection changes later.
			if (CwmsConnection.isConnected())
			{
				browser = new CwmsVueBrowser(parent, "CWMS-Vue", 1, 0, false, true);
				CwmsConnection.getDataAccessFactory();
				((CwmsVueBrowser)browser).setUnitSystem(BrowserFrame._unitSystem);
				
				((CwmsVueBrowser)browser).setHasPreExistingConnection(true);
				((CwmsVueBrowser)browser).setCloseOnReplace(false);
				// The CWMS browser is shown here, so the visibility check below brings it to the
				// front instead.
				browser.setVisible(true);
			}
			else
			{
				browser = new BrowseDSS(parent, "Browse DSS", false);
			}
			
			browser.addWindowListener(new DssBrowserWindowListener(this, browser));
			// save this browser so we can reuse it if we're called again
			browserByListener.put(dssListener, browser);
			
			// if the listener is a Swing component, attach listeners to its window
			// so the browser follows the window being hidden or closed
			if (dssListener instanceof Component)
			{
				Window ancestor = SwingUtilities.getWindowAncestor((Component)dssListener);

				ancestor.addComponentListener(new DssBrowserHideListener(this, dssListener));
				ancestor.addWindowListener(new WindowCloseListener(this, dssListener));
			}
		}
		
		// set default directory to this RTS project
		browser.setDirectory(Project.getCurrentProject().getProjectDirectory());
		
		// An existing file selects that DSS file, and an existing directory replaces the project
		// directory. A path that does not exist is ignored.
		if (startDirectory != null && !startDirectory.isEmpty())
		{
			File startFile = new File(startDirectory);
			if (startFile.exists() && startFile.isFile())
				browser.setDSSFilename(startDirectory);
			else if (startFile.exists() && startFile.isDirectory())
				browser.setDirectory(startDirectory);
		}
		
		if (!browser.isVisible())
		{
			browser.setVisible(true);
		}
		else
		{
			browser.toFront();
		}
	}

	/** The browsers by listener, for the listeners that follow the browsers' windows. */
	static Map<DssBrowserListener, ListSelection> getListeners(DssBrowserService service)
	{
		return service.browserByListener;
	}
}
