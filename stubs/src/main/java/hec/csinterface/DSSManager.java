// Stand-in for the server suite's record-file manager: reads and writes records in the server's
// record files.
package hec.csinterface;

import hec.heclib.dss.CondensedReference;
import hec.io.DSSIdentifier;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;

import java.rmi.RemoteException;
import java.util.Vector;

public interface DSSManager extends ControllableServer
{
	boolean doesDSSFileExist(String fileName) throws RemoteException;

	String cleanDSSFileName(String fileName) throws RemoteException;

	void close(String fileName) throws RemoteException;

	void setMessageLevel(Integer level) throws RemoteException;

	TimeSeriesContainer readTS(DSSIdentifier id, boolean readAll) throws RemoteException;

	int write(TimeSeriesContainer tsc) throws RemoteException;

	Vector searchDSSPaths(DSSIdentifier id, String a, String b, String c, String d, String e, String f)
			throws RemoteException;

	Vector<CondensedReference> getCondensedCatalog(String fileName) throws RemoteException;

	TextContainer readTextData(DSSIdentifier id) throws RemoteException;

	int writeTextData(DSSIdentifier id, String text) throws RemoteException;

	/** Copies each record of the first list to the path at the same place in the second; the count. */
	int duplicateRecords(String fileName, Vector fromPaths, Vector<String> toPaths) throws RemoteException;
}
