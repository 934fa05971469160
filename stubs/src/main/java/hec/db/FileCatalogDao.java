// Stand-in for the host framework's database catalog access: reads timeseries.txt in the database
// folder, one data set id a line.
package hec.db;

import hec.data.meta.Catalog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class FileCatalogDao implements CatalogDao
{
	private final DbConnection _connection;

	FileCatalogDao(DbConnection connection)
	{
		_connection = connection;
	}

	@Override
	public Catalog getTimeSeriesCatalog() throws DbIoException
	{
		Catalog catalog = new Catalog();
		File f = new File(_connection.getDatabaseDirectory(), "timeseries.txt");
		if (!f.isFile())
		{
			return catalog;
		}
		try
		{
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
			{
				if (!line.isBlank())
				{
					List<Object> row = new ArrayList<>();
					row.add(line.trim());
					catalog.getRows().add(row);
				}
			}
		}
		catch (IOException e)
		{
			throw new DbIoException(e.toString());
		}
		return catalog;
	}

	@Override
	public String getUrl()
	{
		return _connection.getDatabaseUrl();
	}

	@Override
	public void close()
	{
	}
}
