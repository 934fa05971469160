// Stand-in for the host framework's model types: a named list of data objects shared by a watershed,
// kept as a manager of the watershed in its own file (the objects, serialized).
package hec.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommonDataList extends AbstractManager
{
	private final String _className;
	private final List<DataObject> _objects = new ArrayList<DataObject>();

	public CommonDataList(String className)
	{
		_className = className;
	}

	public String getClassName()
	{
		return _className;
	}

	/** The class of the data objects listed (the same as getClassName). */
	public String getDataClassName()
	{
		return _className;
	}

	public DataObject[] getObjects()
	{
		return _objects.toArray(new DataObject[0]);
	}

	public void add(DataObject o)
	{
		_objects.add(o);
	}

	public boolean remove(DataObject o)
	{
		return _objects.remove(o);
	}

	/** Reads the objects from the list's file. */
	@Override
	public boolean readData()
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile())))
		{
			_objects.clear();
			for (Object o : (List<?>) in.readObject())
			{
				_objects.add((DataObject) o);
			}
			return true;
		}
		catch (IOException | ClassNotFoundException | RuntimeException e)
		{
			System.out.println("can't read " + getFile() + ": " + e);
			return false;
		}
	}

	/** Writes the objects to the file. */
	@Override
	public boolean saveData(RmaFile file)
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(new ArrayList<DataObject>(_objects));
			return true;
		}
		catch (IOException e)
		{
			System.out.println("can't write " + file + ": " + e);
			return false;
		}
	}
}
