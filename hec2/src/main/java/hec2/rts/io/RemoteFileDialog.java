/*
 * A file-browsing dialog built on RmiFileDialog that anchors navigation at the CWMS home reported
 * by ServerSuiteUtil. It adds one shortcut button for that home and starts browsing there when no
 * directory has been set. It can also express the selected file as a path relative to that home,
 * prefixed with the application home variable.
 */
package hec2.rts.io;

import hec.csinterface.RmiFileDialog;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.ApplicationProperties;
import hec.serversuite.ServerSuiteUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Dialog for browsing the server used by ServerSuite
 *
 */
public class RemoteFileDialog extends RmiFileDialog
{
    public RemoteFileDialog(Dialog owner, boolean modal)
    {
        super(owner,modal);
    }
    
    public RemoteFileDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }
    
    public RemoteFileDialog(Dialog parent, boolean modal, String directory, Vector<String> filters)
    {
        // Only this Dialog-owner constructor with a directory and filters passes an RmiFileOpener;
        // the matching Frame constructor does not.
        super(parent, modal, directory, filters, new RmiFileOpener());
    }
    
    public RemoteFileDialog(Frame parent, boolean modal, String directory, Vector<String> filters)
    {
        super(parent, modal, directory, filters);
    }
    
	protected void fillShortCutPanel()
	{
		String cwmsHome = ServerSuiteUtil.getCWMSHome();
		// The button is labelled with the application home variable and leads to the CWMS home
		// directory.
		addShortcutButton(ApplicationProperties.getAppHomeVariable(), cwmsHome, "Images/documents.gif");
	}
	
	/**
	 * Rewrites the selection relative to the CWMS home. If RMAIO returns data/a.dss for a file
	 * under the home, the result is $VAR/data/a.dss, where VAR is the app home variable. With no
	 * identifier the result is an empty string.
	 */
	public String getCWMSRelativePath()
	{
		String cwmsHome = ServerSuiteUtil.getCWMSHome();
		Identifier identifier = getIdentifier();
		if(identifier != null)
		{
			// A file-backed identifier uses its file's path; otherwise the identifier's own path
			// goes through the same rewrite.
			HecFile file = identifier.getFile();
			if(file != null)
			{
				String path = file.getPath();
				String newPath = RMAIO.getRelativePath(cwmsHome, path);
				// The prefix is added only when RMAIO changed the path; an unchanged path is
				// returned exactly as given.
				if(!newPath.equals(path))
				{
					String cwmsVar = ApplicationProperties.getAppHomeVariable();
					newPath = "$" + cwmsVar + "/" + newPath;
				}
				return newPath;
			}
			else
			{
				String path = identifier.getPath();
				String newPath = RMAIO.getRelativePath(cwmsHome, path);
				if(!newPath.equals(path))
				{
					String cwmsVar = ApplicationProperties.getAppHomeVariable();
					newPath = "$" + cwmsVar + "/" + newPath;
				}
				return newPath;
			}
		}
		return "";
	}
    
	@Override
	public void fillForm()
	{
		// An empty directory means no start folder was supplied, so browsing begins at the CWMS
		// home.
		if(getDirectory().length() < 1)
		{
			String cwmsHome = ServerSuiteUtil.getCWMSHome();
			setStartDir(cwmsHome);
		}
		
		// Drives and lists are refreshed first, so the drive list can then be synced to the
		// current directory.
		updateDrives();
		updateLists();
		syncDriveListToDirectory();
	}
}
