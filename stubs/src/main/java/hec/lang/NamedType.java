// Stand-in for the host framework's base of named, described objects that track unsaved changes.
package hec.lang;

import java.io.Serializable;

import rma.lang.Modifiable;

public class NamedType implements Modifiable, Serializable, Comparable<NamedType>
{
	private String _name;
	private String _description;
	private int _index = -1;
	private transient boolean _modified;

	public NamedType()
	{
	}

	public NamedType(String name)
	{
		_name = name;
	}

	public NamedType(String name, String description)
	{
		_name = name;
		_description = description;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		if (name == null ? _name != null : !name.equals(_name))
		{
			_name = name;
			setModified(true);
		}
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		if (description == null ? _description != null : !description.equals(_description))
		{
			_description = description;
			setModified(true);
		}
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** Orders by name, ignoring case. */
	@Override
	public int compareTo(NamedType o)
	{
		String a = _name == null ? "" : _name;
		String b = o == null || o._name == null ? "" : o._name;
		return a.compareToIgnoreCase(b);
	}

	@Override
	public String toString()
	{
		return _name == null ? "" : _name;
	}
}
