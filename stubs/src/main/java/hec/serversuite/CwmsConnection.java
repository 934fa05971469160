// Stand-in for the server suite's connection as the networked start uses it: the same login and
// servers as ServerSuiteUtil.
package hec.serversuite;

import hec.appInterface.FileOpener;
import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.db.DataAccessFactory;
import hec.security.UserProfile;
import hec.serversuite.data.ServerEntry;
import hec.serversuite.data.ServerInfo;
import hec.serversuite.data.ServerLoginState;

import java.awt.Image;
import java.util.List;

public final class CwmsConnection
{
	private static Image _iconImage;

	private CwmsConnection()
	{
	}

	public static void addListener(ServerSuiteListener l)
	{
		ServerSuiteUtil.addListener(l);
	}

	/** The icon the login dialog shows. */
	public static void setIconImage(Image image)
	{
		_iconImage = image;
	}

	public static Image getIconImage()
	{
		return _iconImage;
	}

	public static boolean login(String appName, ServerInfo server)
	{
		return ServerSuiteUtil.login(appName, server);
	}

	public static boolean login(String appName, ServerInfo server, List<ServerInfo> servers, boolean showDialog,
			boolean quiet)
	{
		return ServerSuiteUtil.login(appName, server, servers, showDialog, quiet, true);
	}

	public static ServerLoginState getState()
	{
		return ServerSuiteUtil.getState();
	}

	public static boolean isConnected()
	{
		return ServerSuiteUtil.isConnected();
	}

	public static ServerEntry getServer()
	{
		return ServerSuiteUtil.getServer();
	}

	public static UserProfile getUserProfile()
	{
		return ServerSuiteUtil.getUserProfile();
	}

	public static RmiLogin getLoginServer()
	{
		return ServerSuiteUtil.getLoginServer();
	}

	public static RmiFileManager getFileManager()
	{
		return ServerSuiteUtil.getFileManager();
	}

	public static DSSManager getDssManager()
	{
		return ServerSuiteUtil.getDssManager();
	}

	public static RMIScheduler getScheduler()
	{
		return ServerSuiteUtil.getScheduler();
	}

	public static String getCWMSHome()
	{
		return ServerSuiteUtil.getCWMSHome();
	}

	public static DataAccessFactory getDataAccessFactory()
	{
		return ServerSuiteUtil.getDataAccessFactory();
	}

	public static FileOpener getRemoteFileOpener()
	{
		return ServerSuiteUtil.getRemoteFileOpener();
	}
}
