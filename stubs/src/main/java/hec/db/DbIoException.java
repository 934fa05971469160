// Stand-in for the host framework's database access: a database read or write failed.
package hec.db;

public class DbIoException extends DbException
{
	public DbIoException(String message)
	{
		super(message);
	}
}
