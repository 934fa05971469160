// STANDIN-TODO
package hec.db;

public class DbIoException extends Exception
{
}
