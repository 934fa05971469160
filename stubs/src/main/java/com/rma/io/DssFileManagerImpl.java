// Stand-in for the host framework's local record file access: each call hands on to the record
// file stand-in (hec.heclib.dss.HecDataManager) of the identifier's file.
package com.rma.io;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.DssFileContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;

/**
 * A single shared instance serves all callers, and each record operation builds a new
 * HecDataManager for the named file, so nothing stays open or cached between calls. Reads,
 * catalogs and grid lookups first check that the file exists (".dss" is added when the name lacks
 * it) and give null or an empty list when it does not; writes open the manager first.
 * getTSTimeRange ignores its option and getGriddedData its third argument. With a filter,
 * searchDSSPaths takes only terms of the form letter=value for A to F, so "B=river;C=flow" sets
 * those two parts and leaves the rest as *.
 */
public class DssFileManagerImpl implements DssFileManager
{
	private static final DssFileManagerImpl _dssFileManager = new DssFileManagerImpl();

	/** The record file manager of this machine's files. */
	public static DssFileManagerImpl getDssFileManager()
	{
		return _dssFileManager;
	}

	private static HecDataManager manager(String fileName)
	{
		return new HecDataManager(fileName);
	}

	@Override
	public boolean doesDSSFileExist(String fileName)
	{
		return fileName != null && new RmaFile(fileName.toLowerCase().endsWith(".dss") ? fileName : fileName + ".dss").isFile();
	}

	@Override
	public void close(String fileName)
	{
		if (fileName != null)
		{
			manager(fileName).closeDSSFile();
		}
	}

	@Override
	public boolean copyFile(String srcFileName, String destFileName)
	{
		try
		{
			File dest = new RmaFile(destFileName);
			if (dest.getAbsoluteFile().getParentFile() != null)
			{
				dest.getAbsoluteFile().getParentFile().mkdirs();
			}
			Files.copy(new RmaFile(srcFileName).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			return false;
		}
	}

	@Override
	public int copyRecordsInto(String dstFileName, String srcFileName, List<String> pathnames)
	{
		HecDataManager dst = manager(dstFileName);
		dst.open();
		return manager(srcFileName).copyRecordsFrom(dst, new Vector<>(pathnames), null);
	}

	@Override
	public int delete(String fileName, Vector pathnames)
	{
		return manager(fileName).delete((List<String>) pathnames);
	}

	@Override
	public Vector<CondensedReference> getCondensedCatalog(String fileName)
	{
		return doesDSSFileExist(fileName) ? manager(fileName).getCondensedCatalog(null) : null;
	}

	@Override
	public Vector<String> searchDSSPaths(DSSIdentifier id)
	{
		return catalog(id.getFileName(), id.getDSSPath());
	}

	@Override
	public Vector<String> searchDSSPaths(DSSIdentifier id, String filter)
	{
		return searchDSSPaths(id.getFileName(), filter);
	}

	@Override
	public Vector<String> searchDSSPaths(String fileName, String filter)
	{
		String[] parts = {"*", "*", "*", "*", "*", "*"};
		if (filter != null)
		{
			for (String term : filter.split("[,;]"))
			{
				int eq = term.indexOf('=');
				if (eq == 1)
				{
					int idx = "ABCDEF".indexOf(Character.toUpperCase(term.charAt(0)));
					if (idx >= 0)
					{
						parts[idx] = term.substring(2).trim();
					}
				}
			}
		}
		return catalog(fileName, DSSPathname.build(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]));
	}

	@Override
	public Vector<String> searchDSSPaths(DSSIdentifier id, String aPart, String bPart, String cPart, String dPart, String ePart, String fPart)
	{
		return catalog(id.getFileName(), DSSPathname.build(aPart, bPart, cPart, dPart, ePart, fPart));
	}

	private Vector<String> catalog(String fileName, String pattern)
	{
		if (!doesDSSFileExist(fileName))
		{
			return new Vector<>();
		}
		return manager(fileName).getCatalog(true, pattern);
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier id, boolean trim)
	{
		if (!doesDSSFileExist(id.getFileName()))
		{
			return null;
		}
		HecDataManager m = manager(id.getFileName());
		return trim ? m.readTimeSeries(id.getDSSPath(), id.getStartTime(), id.getEndTime())
			: m.readTimeSeries(id.getDSSPath(), null, null);
	}

	@Override
	public HecTime[] getTSTimeRange(DSSIdentifier id, int option)
	{
		TimeSeriesContainer tsc = readTS(new DSSIdentifier(id.getFileName(), id.getDSSPath()), false);
		if (tsc == null || tsc.numberValues == 0)
		{
			return null;
		}
		return new HecTime[] {tsc.getStartTime(), tsc.getEndTime()};
	}

	@Override
	public int write(TimeSeriesContainer tsc)
	{
		return write((DataContainer) tsc);
	}

	private int write(DataContainer dc)
	{
		HecDataManager m = manager(dc.fileName);
		m.open();
		return m.write(dc);
	}

	@Override
	public PairedDataContainer readPairedDataContainer(DSSIdentifier id)
	{
		DataContainer dc = read(id);
		return dc instanceof PairedDataContainer ? (PairedDataContainer) dc : null;
	}

	@Override
	public TextContainer readTextData(DSSIdentifier id)
	{
		DataContainer dc = read(id);
		return dc instanceof TextContainer ? (TextContainer) dc : null;
	}

	@Override
	public int writeTextData(DSSIdentifier id, String text)
	{
		TextContainer tc = new TextContainer();
		tc.fileName = id.getFileName();
		tc.fullName = id.getDSSPath();
		tc.text = text;
		return write(tc);
	}

	@Override
	public DssFileContainer readFileData(DSSIdentifier id)
	{
		DataContainer dc = read(id);
		return dc instanceof DssFileContainer ? (DssFileContainer) dc : null;
	}

	private DataContainer read(DSSIdentifier id)
	{
		return doesDSSFileExist(id.getFileName()) ? manager(id.getFileName()).read(id.getDSSPath()) : null;
	}

	@Override
	public Vector getGriddedData(DSSIdentifier id)
	{
		return getGriddedData(id, true, false);
	}

	/**
	 * The grid as [GridInfo, GridData] (the data left out unless readData); null when missing. A
	 * path without its D or E part names the grid of the identifier's start or end time.
	 */
	public Vector getGriddedData(DSSIdentifier id, boolean readData, boolean ignored)
	{
		if (!doesDSSFileExist(id.getFileName()))
		{
			return null;
		}
		DSSPathname path = new DSSPathname(id.getDSSPath());
		if (path.getDPart().isEmpty() && id.getStartTime() != null && id.getStartTime().isDefined())
		{
			path.setDPart(stamp(id.getStartTime()));
		}
		if (path.getEPart().isEmpty() && id.getEndTime() != null && id.getEndTime().isDefined())
		{
			path.setEPart(stamp(id.getEndTime()));
		}
		GridData grid = manager(id.getFileName()).readGrid(path.getPathname());
		if (grid == null)
		{
			return null;
		}
		Vector v = new Vector();
		v.add(grid.getGridInfo());
		v.add(readData ? grid : null);
		return v;
	}

	/** A grid time as a path part: 14DEC2026:1000. */
	private static String stamp(HecTime t)
	{
		return t.date(104).toUpperCase() + ":" + t.getTime(false);
	}

	@Override
	public int storeGriddedData(DSSIdentifier id, GridInfo info, GridData data)
	{
		HecDataManager m = manager(id.getFileName());
		m.open();
		return m.writeGrid(id.getDSSPath(), data);
	}
}
