// Stand-in for the host framework's database connection factory: one access factory per
// connection, for the database plug-in keys it knows ("db-..." keys).
package hec.db;

import java.util.IdentityHashMap;
import java.util.Map;

public final class ConnectionFactory
{
	private static final Map<DbConnection, DataAccessFactory> _instances = new IdentityHashMap<>();

	private ConnectionFactory()
	{
	}

	public static synchronized DataAccessFactory newInstance(DbConnection connection)
			throws DbPluginNotFoundException
	{
		if (connection == null)
		{
			throw new InvalidDbConnectionException("no connection");
		}
		String key = connection.getPluginKey();
		if (key == null || !key.startsWith("db-"))
		{
			throw new DbPluginNotFoundException("no database plug-in for key " + key);
		}
		return _instances.computeIfAbsent(connection, DataAccessFactory::new);
	}

	public static synchronized void removeInstance(DbConnection connection)
	{
		DataAccessFactory f = _instances.remove(connection);
		if (f == null)
		{
			throw new InvalidDbConnectionException("connection not held by the factory");
		}
		f.disconnect();
	}
}
