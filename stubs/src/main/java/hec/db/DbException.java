// STANDIN-TODO
package hec.db;

public class DbException extends Exception
{
}
