// STANDIN-TODO
package hec.db;

public class DbConnection
{
}
