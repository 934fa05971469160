// Stand-in for the host framework's keyed table: a Hashtable whose keys enumerate in sorted order,
// with hooks that read and write an object's fields by reflection.
package hec.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import rma.util.RMASort;

public class SortedTable extends Hashtable<Object, Object>
{
	@Override
	public synchronized Enumeration<Object> keys()
	{
		List<Object> keys = new ArrayList<>(keySet());
		RMASort.quickSort(keys);
		return Collections.enumeration(keys);
	}

	/** The value of a field of this object, or null when it can't be read. */
	public Object getFieldObject(Field fld)
	{
		try
		{
			fld.setAccessible(true);
			return fld.get(this);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return null;
		}
	}

	/** Sets a field of this object; false when it can't be written. */
	public boolean setFieldObject(Field fld, Object value)
	{
		try
		{
			fld.setAccessible(true);
			fld.set(this, value);
			return true;
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return false;
		}
	}
}
