// Stand-in for the reservoir model program's file storage of its managers: a manager is saved to and read from the
// path of its identifier as a serialized object.
package hec.rss.model;

import hec.io.Identifier;
import hec.model.Manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

final class ManagerFiles
{
	private ManagerFiles()
	{
	}

	static boolean write(Manager m, Identifier id)
	{
		if (id == null || id.getPath() == null)
		{
			return false;
		}
		File f = new File(id.getPath());
		if (f.getAbsoluteFile().getParentFile() != null)
		{
			f.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f)))
		{
			out.writeObject(m);
			m.setIdentifier(id);
			m.setModified(false);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	static <T extends Manager> T read(Class<T> type, Identifier id)
	{
		if (id == null || id.getPath() == null || !new File(id.getPath()).isFile())
		{
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(id.getPath())))
		{
			return type.cast(in.readObject());
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
