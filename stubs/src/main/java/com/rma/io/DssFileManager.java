// Stand-in for the host framework's record file (.dss) access: read, write, catalog, copy and
// delete records by path name.
package com.rma.io;

import hec.heclib.dss.CondensedReference;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssFileContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;

import java.util.List;
import java.util.Vector;

public interface DssFileManager
{
	boolean doesDSSFileExist(String fileName);

	/** Releases the file (records stay stored). */
	void close(String fileName);

	/** Copies the whole record file. */
	boolean copyFile(String srcFileName, String destFileName);

	/** Copies the named records of srcFile into dstFile; returns the number copied. */
	int copyRecordsInto(String dstFileName, String srcFileName, List<String> pathnames);

	/** Deletes the named records; returns the number deleted. */
	int delete(String fileName, Vector pathnames);

	Vector<CondensedReference> getCondensedCatalog(String fileName);

	/** Path names of the file of the identifier that fit its path name (parts empty or "*" fit all). */
	Vector<String> searchDSSPaths(DSSIdentifier id);

	/** Path names of the file that fit a filter such as "B=LOC,C=FLOW,F=RUN1". */
	Vector<String> searchDSSPaths(String fileName, String filter);

	/** Path names that fit a filter such as "B=LOC,C=FLOW,F=RUN1". */
	Vector<String> searchDSSPaths(DSSIdentifier id, String filter);

	Vector<String> searchDSSPaths(DSSIdentifier id, String aPart, String bPart, String cPart, String dPart, String ePart, String fPart);

	/** The time series over the identifier's time window (all of it when none); null when missing. */
	TimeSeriesContainer readTS(DSSIdentifier id, boolean trim);

	/** First and last time of the time series (null when missing). */
	HecTime[] getTSTimeRange(DSSIdentifier id, int option);

	int write(TimeSeriesContainer tsc);

	PairedDataContainer readPairedDataContainer(DSSIdentifier id);

	TextContainer readTextData(DSSIdentifier id);

	int writeTextData(DSSIdentifier id, String text);

	/** The file stored as a record, or null. */
	DssFileContainer readFileData(DSSIdentifier id);

	/** The grid as [GridInfo, GridData], or null. */
	Vector getGriddedData(DSSIdentifier id) throws java.rmi.RemoteException;

	int storeGriddedData(DSSIdentifier id, GridInfo info, GridData data) throws java.rmi.RemoteException;
}
