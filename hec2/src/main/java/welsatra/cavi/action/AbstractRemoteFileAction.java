/*
 * Base action with two browse dialogs. One browses remote files through the CwmsConnection file
 * manager and returns an Identifier. The other browses the local file system and returns the
 * chosen files or folders. Each dialog remembers the directory of its last successful pick, so a
 * later browse on the same action reopens there. A cancel leaves that memory unchanged.
 */
package welsatra.cavi.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.serversuite.CwmsConnection;

import hec2.rts.action.RtsBrowserAction;
import hec2.rts.io.RmiFileOpener;
import hec2.rts.io.RemoteFileChooser;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

public class AbstractRemoteFileAction extends RtsBrowserAction
{
	protected String _remoteBrowseStartDir;
	private String _localBrowseStartDir;

	public AbstractRemoteFileAction(I18n i18n, Object owner, String key)
	{
		super(i18n, owner, key);
		// Remote browsing depends on the connection, so the action is flagged as needing the
		// network.
		setNeedsNetwork(true);
	}

	protected Identifier remoteBrowse(boolean selectFolder)
	{
		boolean selectDirectory = selectFolder;
		Vector fileMaskList = new Vector();
		fileMaskList.addElement("*.*");

		RemoteFileChooser remoteFileChooser = new RemoteFileChooser(Browser.getBrowserFrame(), true);

		remoteFileChooser.setFileMask(fileMaskList);
		remoteFileChooser.setFileOpener(new RmiFileOpener());
		// Until a remote selection has been made, browsing starts in the CWMS home directory.
		if (_remoteBrowseStartDir != null)
			remoteFileChooser.setStartDir(_remoteBrowseStartDir);
		else
			remoteFileChooser.setStartDir(CwmsConnection.getCWMSHome());

		if (selectDirectory)
		{
			remoteFileChooser.setOpenDirectory();
			remoteFileChooser.setTitle("Select Remote Folder");
		}
		else
		{
			remoteFileChooser.setTitle("Select Remote File");
		}

		remoteFileChooser.setVisible(true);
		// A cancelled dialog returns null and keeps the previous start directory.
		if (remoteFileChooser.isCanceled())
		{
			return null;
		}

		Identifier id = remoteFileChooser.getIdentifier();
		_remoteBrowseStartDir = remoteFileChooser.getDirectory();

		return id;
	}

	protected File[] localBrowse()
	{
		File[] selectedFiles = null;
		JFileChooser fc = Browser.getBrowserFrame()
				.getFileChooser(Project.getCurrentProject().getProjectDirectory());

		RmaFile projDir = FileManagerImpl.getFileManager()
				.getFile(Project.getCurrentProject().getProjectDirectory());

		String title = "Select Local Directory or File(s)";

		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(true);

		// The project directory is the fallback until a local selection has been made.
		fc.setCurrentDirectory( _localBrowseStartDir == null ? projDir : new File(_localBrowseStartDir));
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (fc.showOpenDialog(Browser.getBrowserFrame()) != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}

		selectedFiles = fc.getSelectedFiles();
		// The first selected item's path becomes the next start directory. An empty selection
		// resets it to null, so the next browse falls back to the project directory.
		_localBrowseStartDir = selectedFiles.length > 0 ? selectedFiles[0].getPath() : null;

		return selectedFiles;
	}

	public RmiFileManager getRmiFileManager()
	{
		return CwmsConnection.getFileManager();
	}
}
