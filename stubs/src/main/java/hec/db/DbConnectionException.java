// STANDIN-TODO
package hec.db;

public class DbConnectionException extends Exception
{
}
