/*
 * Chooses the shared-watershed file server for teaming. It gives a remote server when the team
 * watershed's shared location is CwmsServer and a local server for any other location. When the
 * watershed is not a team watershed, it gives null and prints a console message.
 */
package hec2.rts.plugins.teaming;

import hec2.rts.model.SharedLocation;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.server.LocalSharedWatershedFileServer;
import hec2.rts.server.RemoteSharedWatershedFileServer;
import hec2.rts.server.SharedWatershedFileServer;

/**
 * @see SharedWatershedFileServer
 *
 */
public class TeamingFileServer 
{
	/**
	 * Private constructor, because the class is used only through its static method.
	 */
	private TeamingFileServer()
	{
		
	}
	
	/**
	 * Returns file server based on the SharedLocation for the
	 * watershed in TeamUtils
	 * @return the file server, or null if the watershed is not shared for teaming
	 */
	public static SharedWatershedFileServer getFileServer()
	{
		SharedWatershedFileServer fileServer = null;
		if (TeamUtils.isTeamWatershed())
		{
			if (TeamUtils.getSharedWatershedLocation() == SharedLocation.CwmsServer)
				fileServer = new RemoteSharedWatershedFileServer();
			else
				fileServer = new LocalSharedWatershedFileServer();
		}
		else
			System.out.println("getFileServer:ERROR. Watershed is not shared for Teaming ");
		return fileServer;
	}

}
