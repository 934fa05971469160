// Stand-in for the host framework's record file as seen by the maths: catalog look-ups through
// a record file manager.
package hec.hecmath;

import hec.heclib.dss.HecDataManager;
import java.util.Vector;

public class DSSFile {
	private final HecDataManager _manager;

	public DSSFile(HecDataManager manager) {
		_manager = manager;
	}

	public void setFilename(String fileName) {
		_manager.setDSSFileName(fileName);
	}

	/** Sorted path names that fit the pattern ("*" parts fit anything). */
	public Vector<String> getCatalogedPathnames(String pattern) {
		return _manager.getCatalog(true, pattern);
	}
}
