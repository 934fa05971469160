/*
 * Runs data validation over icon nodes of the current project's first IconLocationSet and shows
 * the verification dialog. actionPerformed validates every node of that set with results shown,
 * substituting an empty list when the set returns null. performAction lets other code validate a
 * chosen node list without the results display and, optionally, without the prompt. Both paths
 * meet in runValidationWithOptions, which collects the time window, data access factory,
 * preferences, validation files and DSS bridges. It hands them to
 * RtsValidationFactory.showDataVerify.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.dataui.tx.ValidationStoreSupport;
import hec.db.DataAccessFactory;
import hec.heclib.util.HecTime;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.serversuite.CwmsConnection;

import hec2.io.DssFileManagerBridge;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;

import rma.services.ServiceLookup;
import rma.util.RMAFilenameFilter;

/**
 * Run data validation on the elements in the workflow tree.
 */
public class DataValidationAction extends RtsProjectBrowserAction {

	public DataValidationAction() {
		super(RtsI18n.getI18n("DataValidation.Menu"), null,
				"dataValidationAction");
	}

	/**
	 * Shows the prompt by default.
	 */
	public void performAction(List<IconNode> iconNodes) {
		performAction(iconNodes,true);
	}
	
	/**
	 * A browser frame that is not an RtsFrame, or a null or empty node list, ends the call without
	 * any dialog; results display is always off on this path.
	 */
	public void performAction(List<IconNode> iconNodes, boolean showPrompt) {
		BrowserFrame frame = Browser.getBrowserFrame();
		if (!(frame instanceof RtsFrame)) {
			return;
		}
		IconLocationSet iconLocationSet = getIconLocationSet();
		if (iconNodes != null && !iconNodes.isEmpty()) {
			runValidationWithOptions(frame, iconLocationSet, iconNodes, false, showPrompt);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		BrowserFrame frame = Browser.getBrowserFrame();
		if (!(frame instanceof RtsFrame)) {
			return;
		}
		IconLocationSet iconLocationSet = getIconLocationSet();
		List<IconNode> iconNodes = iconLocationSet.getIconNodes();
		if (iconNodes == null) {
			runValidation(frame, iconLocationSet, new ArrayList<IconNode>(), true);
		} else {
			runValidation(frame, iconLocationSet, iconNodes, true);
		}
	}

	/**
	 * Always shows the prompt.
	 */
	private void runValidation(BrowserFrame frame, IconLocationSet iconLocationSet,
			List<IconNode> iconNodes, boolean showResults) {
		runValidationWithOptions(frame, iconLocationSet, iconNodes, showResults, true);
	}

	private void runValidationWithOptions(BrowserFrame frame, IconLocationSet iconLocationSet,
			List<IconNode> iconNodes, boolean showResults, boolean showPrompt) {
		TimeWindowProvider timeWindowProvider = getTimeWindowProvider();
		// Stops silently when no IconTimeWindowService in the default lookup supplies a provider.
		if (timeWindowProvider == null) {
			return;
		}
		DataAccessFactory dataAccessFactory = getDataAccessFactory();
		Preferences prefs = getPreferences(frame);
		
		Application app = AppDaddy.getApp();
		Vector<String> validationFiles = getValidationSourceFiles();
		DssFileManagerBridge bridge = getDssFileManagerBridge();
		// Two bridges are passed: bridge wraps the DSS file manager from getDssFileManagerBridge,
		// while storeBridge wraps the CWMS connection's DSS manager and is given as the store
		// bridge.
		DssFileManagerBridge storeBridge = new DssFileManagerBridge(CwmsConnection.getDssManager());
		
		Runnable refreshTask = createValidationRefreshTask(iconLocationSet, iconNodes, timeWindowProvider);
		IValidationStoreThreadFactory factory = ValidationStoreSupport.getValidationStoreThreadFactory();
		
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		// The provider fills start and end in place. Both are then converted from the provider's
		// time zone to the zone of the time zone display service, so showDataVerify receives
		// display-zone times.
		timeWindowProvider.getTimeWindow(startTime, endTime);
		startTime = HecTime.convertToTimeZone(startTime, timeWindowProvider.getTimeZone(),
				ServiceLookup.getTimeZoneDisplayService().getTimeZone());
		endTime = HecTime.convertToTimeZone(endTime, timeWindowProvider.getTimeZone(),
				ServiceLookup.getTimeZoneDisplayService().getTimeZone());
		
        boolean allObs = true;
        Set<String> obsFilesInclude = new HashSet<String>();
        obsFilesInclude.add("forecast.dss");
		RtsValidationFactory.showDataVerify(iconNodes, allObs, obsFilesInclude, frame, dataAccessFactory, prefs, app, validationFiles, bridge,
				storeBridge, refreshTask, factory, showPrompt, showResults, startTime, endTime);
	}

	/**
	 * Lists files with the validationEditor extension directly inside <project>/shared.
	 * Directories are rejected and subdirectories are not searched, and the paths are copied into
	 * a new Vector.
	 */
	private Vector<String> getValidationSourceFiles() {
		Vector<String> fileList = new Vector<String>();		
		FileManager fm = FileManagerImpl.getFileManager();
		String projectDir = Project.getCurrentProject().getProjectDirectory();
		StringBuilder filePathBuilder = new StringBuilder(projectDir);
		filePathBuilder.append("/shared");
		String path = filePathBuilder.toString();
		String ext = "validationEditor";
		boolean recurse = false;
		RMAFilenameFilter filter = new RMAFilenameFilter();
		filter.setAcceptDirectories(false);
		filter.addExtension(ext);
		List<String> filePathVector = fm.list(path, filter, recurse);
		fileList.addAll(filePathVector);
		return fileList;
	}
	
	/**
	 * Creates the task handed to the data validation dialog.
	 */
	private Runnable createValidationRefreshTask(IconLocationSet iconLocationSet,
												List<IconNode> iconNodes,
												TimeWindowProvider timeWindowProvider) {
		// The refresh task handed to showDataVerify is an InitLocalsTask bound to this action.
		return new InitLocalsTask(this);
	}

}
