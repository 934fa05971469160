// Stand-in for the host framework's data manager of the record viewer: a record file manager
// with a cached list of the file's path names.
package hec.dssgui;

import hec.heclib.dss.HecDataManager;

import java.util.HashMap;
import java.util.Map;

public class CombinedDataManager extends HecDataManager {
	private String[] _pathnames;

	/** The flag asks for a manager of a served file; files are local in this stand-in. */
	public CombinedDataManager(boolean remote) {
	}

	/** The file's path names, read again when asked to update or not yet read. */
	public String[] getPathnameList(boolean forceUpdate) {
		if (_pathnames == null || forceUpdate) {
			_pathnames = catalogFile(true);
		}
		return _pathnames;
	}

	/** The record type of each path name (see {@link HecDataManager#recordType}). */
	public Map<String, Integer> recordTypes(String[] pathnames) {
		Map<String, Integer> types = new HashMap<String, Integer>();
		for (String p : pathnames) {
			types.put(p, recordType(p));
		}
		return types;
	}
}
