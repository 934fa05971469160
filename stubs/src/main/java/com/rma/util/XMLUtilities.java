// Stand-in for the host framework's XML helpers on JDOM documents: load and save documents, and
// read and write typed child elements, attributes, arrays, colours, named types and map shapes.
package com.rma.util;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import hec.lang.NamedType;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;

public class XMLUtilities
{
	/** Element names of arrays, named types and shapes. */
	private static final String VALUE = "Value";
	private static final String NAME = "Name";
	private static final String DESCRIPTION = "Description";
	private static final String POINTS = "Points";
	private static final String POINT = "Point";

	protected XMLUtilities()
	{
	}

	private static Logger log()
	{
		return Logger.getLogger(XMLUtilities.class.getName());
	}

	/** Parses a file, or XML text when the string starts with '&lt;'; null on failure. */
	public static Document loadDocument(String fileOrXml)
	{
		if (fileOrXml == null)
		{
			return null;
		}
		if (fileOrXml.trim().startsWith("<"))
		{
			return loadDocument(new StringReader(fileOrXml.trim()));
		}
		return loadDocument(new File(fileOrXml));
	}

	/** Parses a file; null when it is missing or not XML. */
	public static Document loadDocument(File file)
	{
		if (file == null || !file.isFile())
		{
			return null;
		}
		try
		{
			return new SAXBuilder().build(file);
		}
		catch (JDOMException | IOException e)
		{
			log().log(Level.WARNING, "Cannot read XML file " + file, e);
			return null;
		}
	}

	/** Parses XML from a reader (closing it); null on failure. */
	public static Document loadDocument(Reader reader)
	{
		if (reader == null)
		{
			return null;
		}
		try (Reader r = reader)
		{
			return new SAXBuilder().build(r);
		}
		catch (JDOMException | IOException e)
		{
			log().log(Level.WARNING, "Cannot read XML", e);
			return null;
		}
	}

	/** Writes the document, pretty printed, creating missing folders; true on success. */
	public static boolean saveDocument(Document doc, File file)
	{
		if (doc == null || file == null)
		{
			return false;
		}
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs())
		{
			return false;
		}
		try (OutputStream out = new FileOutputStream(file))
		{
			new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
			return true;
		}
		catch (IOException e)
		{
			log().log(Level.WARNING, "Cannot write XML file " + file, e);
			return false;
		}
	}

	public static boolean saveDocument(Document doc, String path)
	{
		return path != null && saveDocument(doc, new File(path));
	}

	public static String toXmlString(Element element, Format format) throws java.io.IOException
	{
		java.io.StringWriter out = new java.io.StringWriter();
		new XMLOutputter(format).output(element, out);
		return out.toString();
	}

	/** Adds a child element holding the text; returns the child. */
	public static Element addChildContent(Element parent, String name, String text)
	{
		Element child = new Element(name);
		child.setText(text == null ? "" : text);
		parent.addContent(child);
		return child;
	}

	public static Element addChildContent(Element parent, String name, boolean value)
	{
		return addChildContent(parent, name, String.valueOf(value));
	}

	public static Element addChildContent(Element parent, String name, int value)
	{
		return addChildContent(parent, name, String.valueOf(value));
	}

	public static Element addChildContent(Element parent, String name, long value)
	{
		return addChildContent(parent, name, String.valueOf(value));
	}

	public static Element addChildContent(Element parent, String name, double value)
	{
		return addChildContent(parent, name, String.valueOf(value));
	}

	/** Sets the text of the named child, adding the child when it is missing; returns it. */
	public static Element saveChildElement(Element parent, String name, String text)
	{
		Element child = parent.getChild(name);
		if (child == null)
		{
			return addChildContent(parent, name, text);
		}
		child.setText(text == null ? "" : text);
		return child;
	}

	public static Element saveChildElement(Element parent, String name, boolean value)
	{
		return saveChildElement(parent, name, String.valueOf(value));
	}

	public static Element saveChildElement(Element parent, String name, int value)
	{
		return saveChildElement(parent, name, String.valueOf(value));
	}

	public static Element saveChildElement(Element parent, String name, long value)
	{
		return saveChildElement(parent, name, String.valueOf(value));
	}

	public static Element saveChildElement(Element parent, String name, double value)
	{
		return saveChildElement(parent, name, String.valueOf(value));
	}

	/** The trimmed text of the named child, or the default when it is missing. */
	public static String getChildElementAsString(Element parent, String name, String def)
	{
		return getChildElementAsString(parent, name, true, def);
	}

	/** The text of the named child (trimmed when trim is true), or the default when it is missing. */
	public static String getChildElementAsString(Element parent, String name, boolean trim, String def)
	{
		Element child = parent == null ? null : parent.getChild(name);
		if (child == null)
		{
			return def;
		}
		return trim ? child.getTextTrim() : child.getText();
	}

	public static boolean getChildElementAsBoolean(Element parent, String name, boolean def)
	{
		String s = getChildElementAsString(parent, name, null);
		return s == null || s.isEmpty() ? def : Boolean.parseBoolean(s);
	}

	public static int getChildElementAsInt(Element parent, String name, int def)
	{
		String s = getChildElementAsString(parent, name, null);
		try
		{
			return s == null ? def : Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public static long getChildElementAsLong(Element parent, String name, long def)
	{
		String s = getChildElementAsString(parent, name, null);
		try
		{
			return s == null ? def : Long.parseLong(s);
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public static double getChildElementAsDouble(Element parent, String name, double def)
	{
		String s = getChildElementAsString(parent, name, null);
		try
		{
			return s == null ? def : Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/** A colour saved by {@link #saveColor}: the child's text "red,green,blue[,alpha]". */
	public static Color getChildElementAsColor(Element parent, String name, Color def)
	{
		String s = getChildElementAsString(parent, name, null);
		if (s == null)
		{
			return def;
		}
		String[] parts = s.split(",");
		try
		{
			int r = Integer.parseInt(parts[0].trim());
			int g = Integer.parseInt(parts[1].trim());
			int b = Integer.parseInt(parts[2].trim());
			int a = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
			return new Color(r, g, b, a);
		}
		catch (RuntimeException e)
		{
			return def;
		}
	}

	public static Element saveColor(Element parent, String name, Color color)
	{
		if (color == null)
		{
			return null;
		}
		return saveChildElement(parent, name,
			color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha());
	}

	public static String getContentAsString(Element element, String def)
	{
		return element == null ? def : element.getTextTrim();
	}

	public static int getContentAsInt(Element element, int def)
	{
		try
		{
			return element == null ? def : Integer.parseInt(element.getTextTrim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public static boolean getAttributeValueAsBoolean(Element element, String name, boolean def)
	{
		String s = element == null ? null : element.getAttributeValue(name);
		return s == null || s.trim().isEmpty() ? def : Boolean.parseBoolean(s.trim());
	}

	public static int getAttributeValueAsInt(Element element, String name, int def)
	{
		String s = element == null ? null : element.getAttributeValue(name);
		try
		{
			return s == null ? def : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public static double getAttributeValueAsDouble(Element element, String name, double def)
	{
		String s = element == null ? null : element.getAttributeValue(name);
		try
		{
			return s == null ? def : Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/** Adds one "Value" child per array entry. */
	public static void createArrayElements(Element parent, double[] values)
	{
		for (double v : values == null ? new double[0] : values)
		{
			addChildContent(parent, VALUE, v);
		}
	}

	public static void createArrayElements(Element parent, int[] values)
	{
		for (int v : values == null ? new int[0] : values)
		{
			addChildContent(parent, VALUE, v);
		}
	}

	public static void createArrayElements(Element parent, String[] values)
	{
		for (String v : values == null ? new String[0] : values)
		{
			addChildContent(parent, VALUE, v);
		}
	}

	public static String[] getStringArrayElements(Element parent)
	{
		if (parent == null)
		{
			return new String[0];
		}
		List<?> children = parent.getChildren(VALUE);
		String[] values = new String[children.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = ((Element) children.get(i)).getText();
		}
		return values;
	}

	public static double[] getDoubleArrayElements(Element parent)
	{
		String[] s = getStringArrayElements(parent);
		double[] values = new double[s.length];
		for (int i = 0; i < s.length; i++)
		{
			values[i] = Double.parseDouble(s[i].trim());
		}
		return values;
	}

	public static int[] getIntArrayElements(Element parent)
	{
		String[] s = getStringArrayElements(parent);
		int[] values = new int[s.length];
		for (int i = 0; i < s.length; i++)
		{
			values[i] = Integer.parseInt(s[i].trim());
		}
		return values;
	}

	/** Writes the name and description of a named type into the element (the name also as its attribute). */
	public static void saveNamedType(Element element, NamedType type)
	{
		if (type.getName() != null)
		{
			// readers that only peek at a file take the name from the element's attribute
			element.setAttribute(NAME, type.getName());
		}
		saveChildElement(element, NAME, type.getName());
		saveChildElement(element, DESCRIPTION, type.getDescription());
	}

	/** Reads the name and description written by {@link #saveNamedType}. */
	public static void loadNamedType(Element element, NamedType type)
	{
		if (element == null)
		{
			return;
		}
		type.setName(getChildElementAsString(element, NAME, type.getName()));
		type.setDescription(getChildElementAsString(element, DESCRIPTION, false, type.getDescription()));
	}

	private static void savePoints(Element element, List<WorldPt> pts)
	{
		Element points = new Element(POINTS);
		for (WorldPt p : pts)
		{
			Element pt = new Element(POINT);
			pt.setAttribute("x", String.valueOf(p.e));
			pt.setAttribute("y", String.valueOf(p.n));
			points.addContent(pt);
		}
		element.removeChild(POINTS);
		element.addContent(points);
	}

	private static void loadPoints(Element element, List<WorldPt> pts)
	{
		Element points = element == null ? null : element.getChild(POINTS);
		if (points == null)
		{
			return;
		}
		for (Object o : points.getChildren(POINT))
		{
			Element pt = (Element) o;
			pts.add(new WorldPt(getAttributeValueAsDouble(pt, "x", 0), getAttributeValueAsDouble(pt, "y", 0)));
		}
	}

	public static void saveWorldLine(Element element, WorldLine line)
	{
		if (line != null)
		{
			savePoints(element, line.pts);
		}
	}

	public static void loadWorldLine(Element element, WorldLine line)
	{
		loadPoints(element, line.pts);
	}

	public static void saveWorldRegion(Element element, WorldRegion region)
	{
		if (region != null)
		{
			savePoints(element, region.pts);
		}
	}

	public static void loadWorldRegion(Element element, WorldRegion region)
	{
		loadPoints(element, region.pts);
	}
}
