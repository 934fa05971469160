// Stand-in for the host framework's catalog of a database's data sets: rows of column values.
package hec.data.meta;

import java.util.ArrayList;
import java.util.List;

public class Catalog implements java.io.Serializable {
	private final List<List<Object>> _rows = new ArrayList<>();

	public List<List<Object>> getRows() {
		return _rows;
	}
}
