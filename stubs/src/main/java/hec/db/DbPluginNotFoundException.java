// Stand-in for the host framework's database access: no database access plug-in answers to a key.
package hec.db;

public class DbPluginNotFoundException extends DbException
{
	public DbPluginNotFoundException(String message)
	{
		super(message);
	}
}
