// Stand-in for the host framework's model types: a stream alignment, the streams (reaches) of a
// watershed with their coordinate system, kept in the watershed's stream alignment file.
package hec.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import hec.io.Identifier;
import hec.map.crs.CoordinateReferenceSystem;

public class StreamAlignment extends Manager
{
	private final Vector<StreamElement> _reaches = new Vector<StreamElement>();
	private CoordinateReferenceSystem _crs;
	private boolean _readOnly;

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public StreamElement getReach(int index)
	{
		return index >= 0 && index < _reaches.size() ? _reaches.get(index) : null;
	}

	public Vector<StreamElement> getElementVector()
	{
		return _reaches;
	}

	public void setReadOnly(boolean b)
	{
		_readOnly = b;
	}

	/**
	 * Reads the alignment file in the watershed's own format (an XML StreamAlignment element with
	 * its name and description), as the watershed writes it.
	 */
	public boolean readFile(Identifier id)
	{
		try
		{
			Element root = new SAXBuilder().build(new File(id.getPath())).getRootElement();
			if (!"StreamAlignment".equals(root.getName()))
			{
				return false;
			}
			setName(root.getAttributeValue("Name"));
			setDescription(root.getAttributeValue("Description"));
			setIdentifier(id);
			return true;
		}
		catch (JDOMException | IOException e)
		{
			return false;
		}
	}

	/** Writes the alignment in the watershed's own format, which readFile reads. */
	public boolean writeFile(File file)
	{
		Element root = new Element("StreamAlignment");
		root.setAttribute("Name", getName() == null ? "" : getName());
		root.setAttribute("Description", getDescription() == null ? "" : getDescription());
		try (OutputStream out = new FileOutputStream(file))
		{
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
