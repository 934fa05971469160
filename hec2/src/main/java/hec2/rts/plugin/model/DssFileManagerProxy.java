package hec2.rts.plugin.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.csinterface.DSSManager;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssFileContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Record file access that goes to the database server's record manager while a networked watershed
 * is logged in to it, and to this machine's record files otherwise. The server's manager answers
 * for the existence of files, closing them, time series and text reads and writes, catalogs and
 * path searches; the other calls always go to the local files.
 */
public class DssFileManagerProxy implements DssFileManager
{
	private static final Logger LOGGER = Logger.getLogger(DssFileManagerProxy.class.getName());

	private boolean _networked;

	/** The record manager of a server reached on its own, not through the suite's login. */
	private DSSManager _server;

	/**
	 * @param networked whether the records are to be read from the server when logged in to it
	 */
	public DssFileManagerProxy(boolean networked)
	{
		_networked = networked;
	}

	/**
	 * @param server the record manager of the server that holds the records, such as the file
	 * server a synchronize wizard logged in to
	 */
	public DssFileManagerProxy(DSSManager server)
	{
		this(true);
		_server = server;
	}

	/** True when the calls go to the server's record manager. */
	public boolean isRemote()
	{
		return _server != null || _networked && ServerSuiteUtil.isConnected() && ServerSuiteUtil.getDssManager() != null;
	}

	/** Sets whether the records are to be read from the server when logged in to it. */
	public void setIsRemote(boolean networked)
	{
		_networked = networked;
	}

	private DSSManager remote()
	{
		return _server != null ? _server : isRemote() ? ServerSuiteUtil.getDssManager() : null;
	}

	private static DssFileManager local()
	{
		return DssFileManagerImpl.getDssFileManager();
	}

	private static void logRemoteError(String call, RemoteException e)
	{
		LOGGER.log(Level.WARNING, "remote record file call " + call + " failed", e);
	}

	@Override
	public boolean doesDSSFileExist(String fileName)
	{
		DSSManager remote = remote();
		if (remote == null)
		{
			return local().doesDSSFileExist(fileName);
		}
		try
		{
			return remote.doesDSSFileExist(fileName);
		}
		catch (RemoteException e)
		{
			logRemoteError("doesDSSFileExist", e);
			return false;
		}
	}

	/** The file's name as the record manager that holds it writes it. */
	public String cleanDSSFileName(String fileName)
	{
		DSSManager remote = remote();
		if (remote == null)
		{
			return new java.io.File(fileName).getAbsolutePath();
		}
		try
		{
			return remote.cleanDSSFileName(fileName);
		}
		catch (RemoteException e)
		{
			logRemoteError("cleanDSSFileName", e);
			return fileName;
		}
	}

	/** The number of records in the file. */
	public int getNumberOfRecords(String fileName)
	{
		if (isRemote())
		{
			return searchDSSPaths(new DSSIdentifier(fileName, "/*/*/*/*/*/*/"), "*", "*", "*", "*", "*", "*").size();
		}
		Vector<String> paths = local().searchDSSPaths(fileName, "");
		return paths == null ? 0 : paths.size();
	}

	@Override
	public void close(String fileName)
	{
		DSSManager remote = remote();
		if (remote == null)
		{
			local().close(fileName);
			return;
		}
		try
		{
			remote.close(fileName);
		}
		catch (RemoteException e)
		{
			logRemoteError("close", e);
		}
	}

	@Override
	public boolean copyFile(String srcFileName, String destFileName)
	{
		return local().copyFile(srcFileName, destFileName);
	}

	@Override
	public int copyRecordsInto(String dstFileName, String srcFileName, List<String> pathnames)
	{
		return local().copyRecordsInto(dstFileName, srcFileName, pathnames);
	}

	@Override
	public int delete(String fileName, Vector pathnames)
	{
		return local().delete(fileName, pathnames);
	}

	@Override
	public Vector<CondensedReference> getCondensedCatalog(String fileName)
	{
		DSSManager remote = remote();
		try
		{
			return remote == null ? local().getCondensedCatalog(fileName) : remote.getCondensedCatalog(fileName);
		}
		catch (RemoteException e)
		{
			logRemoteError("getCondensedCatalog", e);
			return null;
		}
	}

	@Override
	public Vector<String> searchDSSPaths(DSSIdentifier id)
	{
		if (!isRemote())
		{
			return local().searchDSSPaths(id);
		}
		DSSPathname path = new DSSPathname(id.getDSSPath());
		return searchDSSPaths(id, path.getAPart(), path.getBPart(), path.getCPart(), path.getDPart(),
			path.getEPart(), path.getFPart());
	}

	@Override
	public Vector<String> searchDSSPaths(String fileName, String filter)
	{
		return local().searchDSSPaths(fileName, filter);
	}

	@Override
	public Vector<String> searchDSSPaths(DSSIdentifier id, String filter)
	{
		return local().searchDSSPaths(id, filter);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Vector<String> searchDSSPaths(DSSIdentifier id, String aPart, String bPart, String cPart, String dPart,
		String ePart, String fPart)
	{
		DSSManager remote = remote();
		if (remote == null)
		{
			return local().searchDSSPaths(id, aPart, bPart, cPart, dPart, ePart, fPart);
		}
		try
		{
			Vector<String> paths = remote.searchDSSPaths(id, aPart, bPart, cPart, dPart, ePart, fPart);
			return paths == null ? new Vector<>() : paths;
		}
		catch (RemoteException e)
		{
			logRemoteError("searchDSSPaths", e);
			return new Vector<>();
		}
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier id, boolean trim)
	{
		DSSManager remote = remote();
		if (remote == null)
		{
			return local().readTS(id, trim);
		}
		try
		{
			return remote.readTS(id, trim);
		}
		catch (RemoteException e)
		{
			logRemoteError("readTS", e);
			return null;
		}
	}

	@Override
	public HecTime[] getTSTimeRange(DSSIdentifier id, int option)
	{
		return local().getTSTimeRange(id, option);
	}

	@Override
	public int write(TimeSeriesContainer tsc)
	{
		DSSManager remote = remote();
		if (remote == null)
		{
			return local().write(tsc);
		}
		try
		{
			return remote.write(tsc);
		}
		catch (RemoteException e)
		{
			logRemoteError("write", e);
			return -1;
		}
	}

	@Override
	public PairedDataContainer readPairedDataContainer(DSSIdentifier id)
	{
		return local().readPairedDataContainer(id);
	}

	@Override
	public TextContainer readTextData(DSSIdentifier id)
	{
		DSSManager remote = remote();
		try
		{
			return remote == null ? local().readTextData(id) : remote.readTextData(id);
		}
		catch (RemoteException e)
		{
			logRemoteError("readTextData", e);
			return null;
		}
	}

	@Override
	public int writeTextData(DSSIdentifier id, String text)
	{
		DSSManager remote = remote();
		try
		{
			return remote == null ? local().writeTextData(id, text) : remote.writeTextData(id, text);
		}
		catch (RemoteException e)
		{
			logRemoteError("writeTextData", e);
			return -1;
		}
	}

	@Override
	public DssFileContainer readFileData(DSSIdentifier id)
	{
		return local().readFileData(id);
	}

	@Override
	public Vector getGriddedData(DSSIdentifier id) throws java.rmi.RemoteException
	{
		return local().getGriddedData(id);
	}

	/** The grid as its information and, when readData, its data; from this machine's files. */
	public Vector getGriddedData(DSSIdentifier id, boolean readData)
	{
		return DssFileManagerImpl.getDssFileManager().getGriddedData(id, readData, false);
	}

	@Override
	public int storeGriddedData(DSSIdentifier id, GridInfo info, GridData data) throws java.rmi.RemoteException
	{
		return local().storeGriddedData(id, info, data);
	}
}
