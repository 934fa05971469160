// Stand-in for the host framework's grid cell file entry: one subbasin and its grid cells.
package hec.io;

import java.util.ArrayList;
import java.util.List;

public class GridCellFileEntry implements java.io.Serializable {
	private final String _basinName;
	private final List<GridCell> _cells = new ArrayList<>();

	public GridCellFileEntry(String basinName) {
		_basinName = basinName;
	}

	public String getBasinName() {
		return _basinName;
	}

	public List<GridCell> getCells() {
		return _cells;
	}

	/** One cell: its column and row indexes, travel length and the area of it inside the subbasin. */
	public static class GridCell implements java.io.Serializable {
		public final int x;
		public final int y;
		public final double travelLength;
		public final double area;

		public GridCell(int x, int y, double travelLength, double area) {
			this.x = x;
			this.y = y;
			this.travelLength = travelLength;
			this.area = area;
		}
	}
}
