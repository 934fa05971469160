// Stand-in for the host framework's database access factory: connects to the local database folder
// of its DbConnection and hands out data access objects.
package hec.db;

import hec.security.ApplicationPermissionCollection;

public class DataAccessFactory
{
	private final DbConnection _connection;
	private boolean _connected;

	public DataAccessFactory(DbConnection connection)
	{
		_connection = connection;
	}

	public DbConnection getDbConnection()
	{
		return _connection;
	}

	public boolean isConnected()
	{
		return _connected;
	}

	public void connect() throws DbConnectionException
	{
		java.io.File dir = _connection.getDatabaseDirectory();
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new DbConnectionException("cannot reach database at " + dir);
		}
		_connected = true;
	}

	void disconnect()
	{
		_connected = false;
	}

	/** A connection from the pool: connects first if needed. */
	public DbConnection getPooledConnection() throws DbConnectionException
	{
		if (!_connected)
		{
			connect();
		}
		return _connection;
	}

	/** A data access object of the given type on the connection. */
	public <T> T getDao(Class<T> type, DbConnection connection) throws DbIoException
	{
		if (type == CatalogDao.class)
		{
			return type.cast(new FileCatalogDao(connection));
		}
		throw new DbIoException("no data access object " + type.getName());
	}

	/** The user's permissions in the database: the stand-in grants the application's default set. */
	public ApplicationPermissionCollection[] getPermissions() throws DbIoException
	{
		if (!_connected)
		{
			throw new DbIoException("not connected");
		}
		return new ApplicationPermissionCollection[] {new ApplicationPermissionCollection()};
	}
}
