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
		private final int _x;
		private final int _y;
		private final double _travelLength;
		private final double _area;

		public GridCell(int x, int y, double travelLength, double area) {
			_x = x;
			_y = y;
			_travelLength = travelLength;
			_area = area;
		}

		public int getXCoordIndex() {
			return _x;
		}

		public int getYCoordIndex() {
			return _y;
		}

		public double getTravelLength() {
			return _travelLength;
		}

		public double getAreaInSubbasin() {
			return _area;
		}
	}
}
