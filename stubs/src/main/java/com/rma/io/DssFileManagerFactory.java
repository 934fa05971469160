// Stand-in for the host framework's factory of the record file manager in use.
package com.rma.io;

public class DssFileManagerFactory
{
	private DssFileManagerFactory()
	{
	}

	public static DssFileManager getDssFileManager()
	{
		return DssFileManagerImpl.getDssFileManager();
	}
}
