// Stand-in for the host framework's grid record data: cell values row by row from the lower
// left cell, with the grid's header.
package hec.heclib.grid;

public class GridData implements java.io.Serializable {
	private float[] _data;
	private GridInfo _info;
	private String _pathname;

	public GridData() {
		this(new float[0], new GridInfo());
	}

	public GridData(float[] data, GridInfo info) {
		_data = data;
		_info = info;
		_info.updateStatistics(data);
	}

	public float[] getData() {
		return _data;
	}

	public GridInfo getGridInfo() {
		return _info;
	}

	void set(float[] data, GridInfo info) {
		_data = data;
		_info = info;
	}

	public String getPathname() {
		return _pathname;
	}

	public void setPathname(String pathname) {
		_pathname = pathname;
	}

	/** Value of cell column x, row y (0-based from the lower left). */
	public float getValueAt(int x, int y) {
		return _data[y * _info.getNumberOfCellsX() + x];
	}

	public void setValueAt(int x, int y, float value) {
		_data[y * _info.getNumberOfCellsX() + x] = value;
		_info.updateStatistics(_data);
	}

	public void setValueAt(int x, int y, double value) {
		setValueAt(x, y, (float) value);
	}
}
