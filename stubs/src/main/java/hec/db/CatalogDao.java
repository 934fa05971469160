// Stand-in for the host framework's database catalog access: what data sets the database holds.
package hec.db;

import hec.data.meta.Catalog;

public interface CatalogDao extends AutoCloseable
{
	Catalog getTimeSeriesCatalog() throws DbIoException;

	String getUrl();

	@Override
	void close();
}
