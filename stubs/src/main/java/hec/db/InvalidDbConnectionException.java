// STANDIN-TODO
package hec.db;

public class InvalidDbConnectionException extends Exception
{
}
