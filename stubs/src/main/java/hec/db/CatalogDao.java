// STANDIN-TODO
package hec.db;

public interface CatalogDao
{
}
