/*
 * Names the three columns of an information table, each constant carrying its header text.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public enum InformationTableModel$COL {
	PATH("Pathname"), GAGE("Gage"), GRID("Grid");

	private final String _name;

	private InformationTableModel$COL(String name) {
		_name = name;
	}

	public String getColumnName() {
		return _name;
	}
}
