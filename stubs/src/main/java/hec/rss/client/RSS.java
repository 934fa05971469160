// Stand-in for the reservoir model program (its client application): starts its frame with the
// watershed setup, network and simulation modes, and opens workspaces from folders on this machine.
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.HecClientFrame;
import hec.io.Identifier;

import java.io.File;

public class RSS extends ClientApp
{
	private static RSS _rss;
	private static HecClientFrame _rssFrame;
	private String _baseWkspDirectory = "";

	protected RSS()
	{
		super("rss");
	}

	/** Starts the program (once) without showing its frame. */
	public static synchronized void startResSim(String[] args)
	{
		if (_rss != null)
		{
			return;
		}
		_rss = new RSS();
		_rssFrame = new HecClientFrame("Reservoir Model");
		javax.swing.JMenu file = new javax.swing.JMenu("File");
		for (String s : new String[] {"New Watershed...", "Open Watershed...", "Save Watershed", "Exit"})
		{
			file.add(new javax.swing.JMenuItem(s));
		}
		_rssFrame.getJMenuBar().add(file);
		// the program's first mode, its watershed setup, which a hosting plug-in may take away
		_rssFrame.addMode(new hec.client.ClientMode(_rssFrame, "Watershed Setup"));
		_rssFrame.addMode(new RSimNetworkMode(_rssFrame));
		_rssFrame.addMode(new RSimSimulationMode(_rssFrame));
		start(_rss, _rssFrame);
	}

	/** Starts the program and shows its frame. */
	public static void main(String[] args)
	{
		startResSim(args);
		_rssFrame.setVisible(true);
	}

	@Override
	protected hec.server.RmiWorkspaceImpl newServerWorkspace() throws java.rmi.RemoteException
	{
		return new hec.rss.server.RssRmiWorkspaceImpl(hec.lang.UserId.getUserId(), null);
	}

	public static RSS rssApp()
	{
		return _rss;
	}

	public static HecClientFrame rssFrame()
	{
		return _rssFrame;
	}

	public void setBaseWkspDirectory(String dir)
	{
		_baseWkspDirectory = dir == null ? "" : dir;
	}

	public String getBaseWkspDirectory()
	{
		return _baseWkspDirectory;
	}

	/** Opens the workspace file (or folder) and makes it current. */
	public boolean openStandaloneWorkspace(File wkspFile, String wkspDir, boolean showFrame)
	{
		boolean ok = openWorkspace(new Identifier(wkspFile.exists() ? wkspFile.getPath() : wkspDir), false);
		if (ok && _rssFrame != null)
		{
			_rssFrame.updateWorkspace();
		}
		return ok;
	}

	public static ClientWorkspace currentWorkspace()
	{
		return Workspace();
	}
}
