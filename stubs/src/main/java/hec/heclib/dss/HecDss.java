// Stand-in for the host framework's record file handle.
package hec.heclib.dss;

import hec.dssgui.CombinedDataManager;
import java.io.File;
import java.io.FileNotFoundException;

public class HecDss {
	private final CombinedDataManager _manager;

	private HecDss(String fileName) {
		_manager = new CombinedDataManager(false);
		_manager.setDSSFileName(fileName);
	}

	/** Opens a record file; with mustExist a missing file is an error. The network flag is not used. */
	public static HecDss open(String fileName, boolean mustExist, boolean network) throws Exception {
		if (mustExist && !new File(fileName).isFile()) {
			throw new FileNotFoundException(fileName);
		}
		HecDss dss = new HecDss(fileName);
		if (dss._manager.open() != 0) {
			throw new Exception(dss._manager.getLastError().message());
		}
		return dss;
	}

	public HecDataManager getDataManager() {
		return _manager;
	}

	public void close() {
		_manager.closeDSSFile();
	}
}
