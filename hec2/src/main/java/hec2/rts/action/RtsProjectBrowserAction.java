/*
 * Base for project actions that work on the current project's icon location set. The constructor
 * marks each subclass as needing a project. isEnabled is true only in an RtsFrame whose project
 * holds at least one IconLocationSet. The protected helpers give subclasses the time window
 * provider, CWMS data access factory, a DSS file manager bridge, DataStatusSummary preferences and
 * the first IconLocationSet.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;
import com.rma.util.I18n;
import com.rma.util.lookup.DefaultLookupProvider;

import hec.dataui.summary.awt.DataStatusSummary;
import hec.db.DataAccessFactory;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.service.IconTimeWindowService;
import hec.iconlocationset.model.IconLocationSet;
import hec.serversuite.CwmsConnection;

import hec2.io.DssFileManagerBridge;
import hec2.rts.client.RtsFrame;

import java.util.List;
import java.util.prefs.Preferences;

/**
 * Base class for RTS project BrowserAction s.
 */
public abstract class RtsProjectBrowserAction extends RtsBrowserAction {
	public RtsProjectBrowserAction(I18n i18n, Object i, String actionCommand) {
		super(i18n, i, actionCommand);
		setNeedsProject(true);
	}
	
	/**
	 * Enabled only in an RtsFrame when the current project has
	 * an IconLocationSet.
	 */
	@Override
	public boolean isEnabled() {
		BrowserFrame frame = Browser.getBrowserFrame();
		if (! (frame instanceof RtsFrame)) {
			return false;
		}
		boolean enable = false;
		List<IconLocationSet> list = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
		if (list != null && !list.isEmpty()) {
			enable = true;
		}
		// for now ignoring super.isEnabled();
		return enable;
	}
	
	/**
	 * Returns null when no IconTimeWindowService is registered in the default lookup; the
	 * subclasses stop their action on null.
	 */
	protected TimeWindowProvider getTimeWindowProvider() {
		TimeWindowProvider twp = null;
		IconTimeWindowService iconTimeWindowService = (IconTimeWindowService)DefaultLookupProvider.getDefault().getLookup().lookup(IconTimeWindowService.class);
		if (iconTimeWindowService != null) {
			twp = iconTimeWindowService.getTimeWindowProvider();
		}
		return twp;
	}
	
	protected DataAccessFactory getDataAccessFactory() {
		DataAccessFactory factory = CwmsConnection.getDataAccessFactory();
		return factory;
	}
		
	/**
	 * A new bridge around the shared DSS file manager is built on each call.
	 */
	protected DssFileManagerBridge getDssFileManagerBridge() {
		DssFileManager fm = DssFileManagerImpl.getDssFileManager();
		DssFileManagerBridge bridge = new DssFileManagerBridge(fm);
		return bridge;
	}
	
	/**
	 * The node is named after DataStatusSummary's simple name, so all subclasses read and write
	 * the same preferences node.
	 */
	protected Preferences getPreferences(BrowserFrame frame) {
		String nodeName = DataStatusSummary.class.getSimpleName();
		return frame.getPreferences().getNode(nodeName);
	}
	
	/**
	 * When the project lists several sets only the first is used; null when the list is null or
	 * empty.
	 */
	protected IconLocationSet getIconLocationSet(){
		List<IconLocationSet> list = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}
}
