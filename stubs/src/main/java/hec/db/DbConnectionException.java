// Stand-in for the host framework's database access: the database could not be reached.
package hec.db;

public class DbConnectionException extends DbException
{
	public DbConnectionException(String message)
	{
		super(message);
	}
}
