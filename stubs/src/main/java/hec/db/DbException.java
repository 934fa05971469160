// Stand-in for the host framework's database access: a database call failed.
package hec.db;

public class DbException extends RuntimeException
{
	public DbException(String message)
	{
		super(message);
	}
}
