/*
 * Text field with a browse action for the DSS file path. setText stores the path relative to the
 * project and then to the CWMS home, while getText expands plain relative paths against the
 * project directory. Browsing opens a remote chooser for network storage, whose listener writes
 * back the picked file, or the inherited chooser otherwise.
 */
package hec2.rts.editors.extract;

import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.appInterface.FileOpener;
import hec.lang.AppHomeLookup;
import hec.serversuite.CwmsConnection;
import hec.serversuite.data.ServerEntry;

import client.RTS;
import hec2.rts.io.NoNetworkDialogs;
import hec2.rts.io.PathNameParser;
import hec2.rts.io.RemoteFileChooser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import rma.util.RMAIO;

class ExtractGroupDlg$8 extends RmaFileChooserField
{

	ExtractGroupDlg$8(ExtractGroupDlg dlg)
	{
		super();
		dialog = dlg;
	}

	public String getPath()
	{
		String path = getText();
		path = RMAIO.parsePathName(path);
		return path;
	}

	public String getText()
	{
		String path = super.getText();
		// Full paths pass unchanged, so with project directory P, "data\a.dss" becomes
		// "P\data\a.dss". A path starting with "$" keeps its variable and only gets forward
		// slashes and trimmed separators.
		if (!RMAIO.isFullPath(path))
			if (!path.startsWith("$"))
			{
				path = (new StringBuilder()).append(Project.getCurrentProject().getProjectDirectory()).append("\\").append(path).toString();
			} else
			{
				path = path.replace("\\", "/");
				StringBuffer buf = new StringBuffer(path);
				RMAIO.trimSeparators(buf);
				path = buf.toString();
			}
		return path;
	}

	private String toAppRelativePath(String abspath)
	{
		String cwmsHome = RTS.getRTS().getCwmsHome();
		String relpath = RMAIO.getRelativePath(cwmsHome, abspath);
		// An unchanged result means the path is not under the CWMS home, so it is kept as is;
		// otherwise it gets the "$" app-home prefix.
		if (!relpath.equals(abspath))
		{
			String appHome = AppHomeLookup.getAppHomeVariable();
			relpath = (new StringBuilder()).append("$").append(appHome).append("/").append(relpath).toString();
		}
		return relpath;
	}

	public void setText(String path)
	{
		String projDir = Project.getCurrentProject().getProjectDirectory();
		String relPath = RMAIO.getRelativePath(projDir, path);
		relPath = toAppRelativePath(relPath);
		super.setText(relPath);
	}

	/**
	 * Returns true for the network and local-file cases even when no file is picked; any other
	 * storage returns the superclass result.
	 */
	public boolean displayFileChooserDialog()
	{
		if (dialog._dssStorage.showNetworkInfo())
		{
			// Without a connection only the no-network message is shown; with one, host and port
			// are first filled from the server being browsed.
			if (CwmsConnection.isConnected())
			{
				FileOpener remoteFileOpener = CwmsConnection.getRemoteFileOpener();
				ServerEntry server = CwmsConnection.getServer();
				if (server != null)
				{
					dialog._dssDCSSHost.setText(server.getHost());
					if (server.getPort() != null)
						dialog._dssDCSSPort.setValue(server.getPort());
				}
				if (remoteFileOpener != null)
				{
					RemoteFileChooser fileChooser = new RemoteFileChooser(dialog, false);
					fileChooser.setFileOpener(remoteFileOpener);
					List fileMask = new ArrayList();
					fileMask.add("*.DSS");
					fileChooser.setFileMask(fileMask);
					fileChooser.addPropertyChangeListener(new ExtractGroupDlg$8$1(this));
					String extPath = PathNameParser.parsePathName(dialog._txtDSSFilePartname.getText());
					String currDir = RMAIO.getDirectoryFromPath(extPath);
					String currDSSFName = RMAIO.getFileFromPath(extPath);
					// A stored _gridFolder wins; otherwise the chooser starts from the directory
					// of the parsed current path.
					String startDir = dialog._gridFolder != null ? dialog._gridFolder : currDir;
					fileChooser.setStartDir(startDir);
					fileChooser.setDefaultFilename(currDSSFName);
					fileChooser.setVisible(true);
				}
			} else
			{
				NoNetworkDialogs.showMessageDialog(this);
			}
		} else
		if (dialog._dssStorage.isLocalFile())
		{
			// The first filter is preselected only when it is a FileFilter; otherwise the chooser
			// opens with its own default.
			if (super.getFilters().isEmpty() || !(super.getFilters().get(0) instanceof FileFilter))
			{
				super.displayFileChooserDialog();
			} else
			{
				super.setSelectedFilter((FileFilter)super.getFilters().get(0));
				super.displayFileChooserDialog();
			}
		} else
		{
			return super.displayFileChooserDialog();
		}
		return true;
	}

	final ExtractGroupDlg dialog;
}
