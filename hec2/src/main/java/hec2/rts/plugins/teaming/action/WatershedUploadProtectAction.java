/*
 * Toggles upload protection of the selected model folder on the shared file server.
 * modelTreeSelected records the node, reads its current protection into _protected and relabels
 * the action on the event thread. protectFolderAction then asks the user to confirm; it refuses to
 * protect a folder whose local copy is behind the server. It flips the server flag, logs the
 * change and clears the selection, so the action stays disabled until the next selection.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;

import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.editors.sync.Revision;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.ui.synchronize.RootCheckBoxNode;

import java.awt.EventQueue;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

/**
 * Action for enabling/disabling Team upload of a local check folder.
 */
public class WatershedUploadProtectAction extends UploadProtectAction {
	
	/**
	 * Tree node being protected
	 */
	private LogicalBlockNode _node;

	/**
	 * Constructor
	 * @param parent Parent UI
	 */
	public WatershedUploadProtectAction(ForecastTeamingTab parent) {
		super(parent);
	}
	
	/**
	 * Toggle upload protection of the selected folder on the file server
	 */
	@Override
	protected void protectFolderAction() {
		if (_node == null) {
			return;
		}
		String name = (String) getValue(NAME);
		SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
		
		// If it is not protected, ask the user if they really want to protect it.
		if (!_protected) {
			// Protection is refused when the server holds a newer revision; for example, server 9
			// and local 7 shows a warning and returns. Without a server revision no check is made.
			Revision masterRev = _node.getLatestServerRevision();
			int localRevNum = _node.getLocalRevision();
			if (masterRev != null) {
				int masterRevNum = masterRev.getRevision();
				if (masterRevNum > localRevNum) {
					String msg = TeamingI18n.getI18n("Msg.CantProtectOutOfDate").getText();
					String title = TeamingI18n.getI18n("Msg.CantProtectOutOfDate.Title").getText();
					JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			String msg = TeamingI18n.getI18n("Msg.ConfirmProtect").getText();
			String title = TeamingI18n.getI18n("Msg.ConfirmProtect.Title").getText();
			int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION != opt) {
				return;
			}
		}
		
		// If it is protected, tell the user who protected it and ask if they want to clear it.
		else {
			// A null owner from the server is shown as Unknown.
			String protectedBy = fileServer.getProtectedBy(getMasterFolder());
			if (protectedBy == null) {
				protectedBy = "Unknown";
			}
			String msg = TeamingI18n.getI18n("Msg.ConfirmUnprotect").format(protectedBy);
			String title = TeamingI18n.getI18n("Msg.ConfirmUnprotect.Title").getText();
			int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION != opt) {
				return;
			}
		}
		
		// Requests the opposite of _protected. Only on success is the change logged with the old
		// state, the flag flipped, and the action disabled via modelTreeSelected(null).
		if (fileServer.protectAgainstUploads(getMasterFolder(), !_protected)) {
			writeServerChange(_protected, _node.getUserObject().toString(), getMasterFolder());
			_protected = !_protected;
			modelTreeSelected(null);
			updateParentActions();
		}
	}
	
	// Get the server folder of the selected node
    public String getMasterFolder() {
		if (_node == null) {
			return null;
		}
    	// Uses the same mapping as the upload action: root nodes use the server watershed folder,
    	// and other nodes append the name of their first local folder.
    	String masterFolder = _node.getServerWatershedFolder();
    	if (_node instanceof RootCheckBoxNode) {
    		return masterFolder;
    	}
    	masterFolder = RMAIO.concatPath(masterFolder, RMAIO.getFileFromPath(_node.getFolders()[0]));
    	return masterFolder;
    }

	/**
	 * If new selection, then check server for current protection status and
	 * update the action label.
	 * @param path Selected tree path
	 */
	@Override
	public void modelTreeSelected(TreePath path) {
		_node = null;
		if (path == null) {
			setEnabled(false);
			return;
		}
		Object node = path.getLastPathComponent();
		if (node instanceof LogicalBlockNode) {
			_node = (LogicalBlockNode) node;
		}
		// Enabled for any non-null path. The protection status is read from the server on the
		// calling thread; only the relabel is deferred.
		setEnabled(true);
		SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
		_protected = fileServer.isProtectedAgainstUploads(getMasterFolder());
		final String label = _protected ? TeamingI18n.getI18n("Action.UploadUnProtect").getText()
				   				       : TeamingI18n.getI18n("Action.UploadProtect").getText();

		Runnable runner = new Runnable() {
			@Override
			public void run() {
				// The label names the next action: unprotect while the folder is protected,
				// protect otherwise.
				putValue(NAME, label);
			}
		};

		EventQueue.invokeLater(runner);
	}
}
