// Stand-in for the server suite's record-file manager: reads and writes the records of the record
// files in the served folder.
package hec.serversuite;

import com.rma.io.DssFileManagerImpl;

import hec.csinterface.DSSManager;
import hec.heclib.dss.CondensedReference;
import hec.io.DSSIdentifier;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.Vector;

class DssManagerServer extends ServerBase implements DSSManager
{
	private int _messageLevel;

	DssManagerServer(File root, String loginUrl)
	{
		super(root, loginUrl);
	}

	private String path(String fileName)
	{
		return file(cleanDSSFileName(fileName)).getAbsolutePath();
	}

	private DSSIdentifier local(DSSIdentifier id)
	{
		DSSIdentifier l = new DSSIdentifier(id);
		l.setFileName(path(id.getFileName()));
		return l;
	}

	@Override
	public boolean doesDSSFileExist(String fileName)
	{
		return new File(path(fileName)).isFile();
	}

	/** The file name with forward slashes and the record-file extension. */
	@Override
	public String cleanDSSFileName(String fileName)
	{
		String f = fileName == null ? "" : fileName.trim().replace('\\', '/');
		return f.toLowerCase().endsWith(".dss") ? f : f + ".dss";
	}

	@Override
	public void close(String fileName)
	{
		DssFileManagerImpl.getDssFileManager().close(path(fileName));
	}

	@Override
	public void setMessageLevel(Integer level)
	{
		_messageLevel = level == null ? 0 : level;
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier id, boolean readAll)
	{
		return DssFileManagerImpl.getDssFileManager().readTS(local(id), readAll);
	}

	@Override
	public int write(TimeSeriesContainer tsc)
	{
		String client = tsc.fileName;
		tsc.fileName = path(client);
		try
		{
			return DssFileManagerImpl.getDssFileManager().write(tsc);
		}
		finally
		{
			tsc.fileName = client;
		}
	}

	@Override
	public Vector searchDSSPaths(DSSIdentifier id, String a, String b, String c, String d, String e, String f)
	{
		return DssFileManagerImpl.getDssFileManager().searchDSSPaths(local(id), a, b, c, d, e, f);
	}

	@Override
	public Vector<CondensedReference> getCondensedCatalog(String fileName)
	{
		return DssFileManagerImpl.getDssFileManager().getCondensedCatalog(path(fileName));
	}

	@Override
	public TextContainer readTextData(DSSIdentifier id)
	{
		return DssFileManagerImpl.getDssFileManager().readTextData(local(id));
	}

	@Override
	public int writeTextData(DSSIdentifier id, String text)
	{
		return DssFileManagerImpl.getDssFileManager().writeTextData(local(id), text);
	}

	@Override
	public int duplicateRecords(String fileName, Vector fromPaths, Vector<String> toPaths)
	{
		int n = 0;
		for (int i = 0; i < fromPaths.size() && i < toPaths.size(); i++)
		{
			TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager()
					.readTS(new DSSIdentifier(path(fileName), String.valueOf(fromPaths.get(i))), true);
			if (tsc != null)
			{
				tsc.fullName = toPaths.get(i);
				tsc.fileName = path(fileName);
				if (DssFileManagerImpl.getDssFileManager().write(tsc) == 0)
				{
					n++;
				}
			}
		}
		return n;
	}
}
