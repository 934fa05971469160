// Stand-in for the host framework's database access: a connection that the factory does not hold.
package hec.db;

public class InvalidDbConnectionException extends RuntimeException
{
	public InvalidDbConnectionException(String message)
	{
		super(message);
	}
}
