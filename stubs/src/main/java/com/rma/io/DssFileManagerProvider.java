// Stand-in for the host framework's provider of the record file manager in use.
package com.rma.io;

public class DssFileManagerProvider
{
	private DssFileManagerProvider()
	{
	}

	public static DssFileManager getDssFileManager()
	{
		return DssFileManagerImpl.getDssFileManager();
	}
}
