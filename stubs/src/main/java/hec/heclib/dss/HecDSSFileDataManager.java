// Stand-in for the host framework's registry of open record files.
package hec.heclib.dss;

public class HecDSSFileDataManager {
	/** Forgets every open record file, so that each is read again from disk when next used. */
	public static void closeAllFiles() {
		RecordFile.closeAll();
	}
}
