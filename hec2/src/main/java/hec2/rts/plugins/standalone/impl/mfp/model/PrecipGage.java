/*
 * A named gauge whose data source is fixed to the Precipitation parameter when it is built, and
 * whose DSS pathname can be set later.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public class PrecipGage {
	private String _name = "";
	private DataSourceSpec _dataSource = new DataSourceSpec();

	protected PrecipGage() {
		_dataSource.setParameter("Precipitation");
	}
	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public DataSourceSpec getDataSource() { return _dataSource; }
	public void setPathname(String pathname) {
		getDataSource().setPathname(pathname);
	}
}
