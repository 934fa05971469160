package hec2.rts.rmi.serverinfo;

import hec2.rts.rmi.data.RmiServerInfo;

/**
 * A file server as the login session keeps it in the preferences; see {@link RmiServerInfo}.
 */
public class FileServerInfo extends RmiServerInfo
{
	public FileServerInfo(String text)
	{
		super(text);
	}
}
