// Stand-in for the host framework's record file utilities (copying records between files:
// see HecDataManager.copyRecordsFrom).
package hec.heclib.dss;

public class HecDSSUtilities extends HecDataManager {
	public HecDSSUtilities() {
	}

	public HecDSSUtilities(String fileName) {
		super(fileName);
	}
}
