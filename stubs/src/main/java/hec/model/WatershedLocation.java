// Stand-in for the host framework's model types: a remembered watershed location: a name, a
// path (description), a color and whether it is a directory.
package hec.model;

import java.awt.Color;
import java.io.Serializable;

public class WatershedLocation implements Serializable
{
	private String _name;
	private final String _description;
	private final String _color;
	private final boolean _directory;

	public WatershedLocation(String name, String description, String color, boolean isDirectory)
	{
		_name = name;
		_description = description;
		_color = color;
		_directory = isDirectory;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public String getColorString()
	{
		return _color;
	}

	/** The color by its name ("black", "red", ...) or as "#rrggbb"; black otherwise. */
	public Color getColor()
	{
		if (_color == null)
		{
			return Color.black;
		}
		try
		{
			return (Color) Color.class.getField(_color.toLowerCase()).get(null);
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			try
			{
				return Color.decode(_color);
			}
			catch (NumberFormatException e2)
			{
				return Color.black;
			}
		}
	}

	public boolean isDirectory()
	{
		return _directory;
	}
}
