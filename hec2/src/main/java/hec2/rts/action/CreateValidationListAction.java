/*
 * Builds a validation selection listing from the icon nodes of the current project's first
 * IconLocationSet. actionPerformed stops early when the browser frame is not an RtsFrame, when the
 * set has no icon nodes (after telling the user), or when no time window provider is available.
 * Otherwise it gathers the data access factory, DataStatusSummary preferences, the workspace's
 * validation files, the project time zone and a DSS bridge. It hands them to
 * RtsValidationFactory.createSelectionListing.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.FileOpener;
import hec.db.DataAccessFactory;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

import hec2.io.DssFileManagerBridge;
import client.RTS;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * Create a validation list from the icons of the current project.
 */
public class CreateValidationListAction extends RtsProjectBrowserAction {

	public CreateValidationListAction() {
		super(RtsI18n.getI18n("CreateValidateList.Menu"), null, "createValidationListAction");
	}

	/**
	 * Open the validation list selection with the icons of the current project.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		BrowserFrame frame = Browser.getBrowserFrame();
		if (! (frame instanceof RtsFrame)) {
			return;
		}
		// getIconLocationSet returns the first set, or null when the project has none; isEnabled
		// reports false in that case.
		IconLocationSet iconLocationSet =  getIconLocationSet();
		@SuppressWarnings("unchecked")
		List<IconNode> iconNodes = iconLocationSet.getIconNodes();
		if (iconNodes.isEmpty()){
			JOptionPane.showMessageDialog(RTS.getBrowserFrame(), "No icons found to add to validation list!", "No Validation Source", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		TimeWindowProvider timeWindowProvider = getTimeWindowProvider();
		// Returns silently when no IconTimeWindowService in the default lookup supplies a
		// provider.
		if (timeWindowProvider == null) {
			return;
		}
		DataAccessFactory dataAccessFactory = getDataAccessFactory();
        Preferences prefs = getPreferences(frame);
        
        Application app = AppDaddy.getApp();
        String workspaceDir = Project.getCurrentProject().getWorkspacePath();
        FileManager fileManager = FileManagerImpl.getFileManager();
        List<String> validationFiles = listValidationFiles(workspaceDir, fileManager);
        TimeZone timeZone = Project.getCurrentProject().getTimeZone();
        DssFileManagerBridge bridge = getDssFileManagerBridge();
        boolean allObs = true;
        Set<String> obsFilesInclude = new HashSet<String>();
        // Only forecast.dss is placed in the observed-file include set passed to the factory
        // alongside allObs.
        obsFilesInclude.add("forecast.dss");
		RtsValidationFactory.createSelectionListing(iconNodes, allObs, obsFilesInclude, frame, app, validationFiles, bridge, timeZone, workspaceDir, dataAccessFactory, prefs);

	}

	/**
	 * Builds <workspace>/shared, adding a slash only when the path does not already end in one;
	 * for example "ws" and "ws/" both become "ws/shared". Only *.validationEditor files are
	 * requested. A listing failure is logged at SEVERE and null is returned instead of an
	 * exception.
	 */
	private List<String> listValidationFiles(String workspaceDir, FileOpener fileManager) {
		List<String> fileNameVector = null;
		StringBuffer listDir = new StringBuffer();
		listDir.append(workspaceDir);
		if (listDir.charAt(listDir.length() - 1) != '/') {
			listDir.append("/");
		}
		listDir.append("shared");
		Logger logger = Logger.getLogger(CreateValidationListAction.class.getName());
		logger.fine("List Dir: " + listDir.toString());
		try {
			fileNameVector = fileManager.getFileList(listDir.toString(), "*.validationEditor");
		} catch (Exception fileListException) {
			logger.log(Level.SEVERE, "Unable to list validation list files.", fileListException);
		}
		return fileNameVector;
	}
}
