// Stand-in for the host framework's grid record access: reads a grid record of a record file.
package hec.heclib.grid;

import hec.heclib.dss.HecDataManager;

public class GriddedData extends HecDataManager {
	private String _pathname;

	public void setPathname(String pathname) {
		_pathname = pathname;
	}

	/**
	 * Reads the grid of the path name into gridData and returns its header; status[0] is 0, or
	 * -1 with a null header when there is none. The flag (header only) leaves the data unread.
	 */
	public GridInfo retrieveGriddedData(boolean headerOnly, GridData gridData, int[] status) {
		GridData stored = readGrid(_pathname);
		if (stored == null) {
			status[0] = -1;
			return null;
		}
		if (gridData != null) {
			gridData.set(headerOnly ? new float[0] : stored.getData(), stored.getGridInfo());
			gridData.setPathname(_pathname);
		}
		status[0] = 0;
		return stored.getGridInfo();
	}

	/** Stores the grid under the path name; 0 or -1. */
	public int storeGriddedData(GridInfo info, GridData gridData) {
		return writeGrid(_pathname, new GridData(gridData.getData(), info));
	}
}
