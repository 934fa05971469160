/*
 * Named lookup table that can be cloneable and is stored either as a reference to a DSS file and
 * pathname or as user-entered X and Y value arrays. clear sets the defaults, and both the
 * constructor and loadData use it. saveData and loadData switch on the lookup type, so only the
 * fields for that type go to and come from XML.
 */
package hec2.rts.skiprules.model;

import com.rma.util.XMLUtilities;

import hec2.rts.skiprules.editors.LookupType;

import org.jdom.Element;

public class LookupTable implements Cloneable
{
	private String name;
	private LookupType lookupType;
	private String dssFilename;
	private String dssPathname;
	private double[] xValues;
	private double[] yValues;
	
	
	public LookupTable()
	{
		clear();
	}
	
	/**
	 * The defaults are an empty name, USER_ENTERED, an empty filename, a pathname of seven slashes
	 * and zero-length arrays. Because loadData calls this first, fields that the stored type does
	 * not use read back as these defaults.
	 */
	public void clear()
	{
		setName("");
		setLookupType(LookupType.USER_ENTERED);
		setDssFilename("");
		setDssPathname("///////");
		setXValues(new double[0]);
		setYValues(new double[0]);
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	
	public void setLookupType(LookupType lookupType)
	{
		this.lookupType = lookupType; 
	}
	
	public LookupType getLookupType()
	{
		return lookupType;
	}
	
	public void setDssFilename(String filename)
	{
		this.dssFilename = filename;
	}
	
	public String getDssFilename()
	{
		return dssFilename;
	}
	
	public void setDssPathname(String pathname)
	{
		this.dssPathname = pathname;
	}
	
	public String getDssPathname()
	{
		return dssPathname;
	}

	public void setXValues(double[] xValues)
	{
		this.xValues= xValues;
	}

	public double[] getXValues()
	{
		return xValues;
	}
	
	public void setYValues(double[] yValues)
	{
		this.yValues= yValues;
	}

	public double[] getYValues()
	{
		return yValues;
	}
	
	@Override
	public LookupTable clone()
	{
		LookupTable tableCopy = null;
		
		try
		{
			// If cloning fails, the trace is printed and null is returned.
			tableCopy = (LookupTable)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return tableCopy;
		}
		tableCopy.setLookupType(getLookupType());
		tableCopy.setDssFilename(getDssFilename());
		tableCopy.setDssPathname(getDssPathname());
		// The arrays are cloned so the copy's values can be edited on their own, which makes both
		// arrays required to be non-null here. The strings are immutable, so sharing them is
		// harmless.
		tableCopy.setXValues(getXValues().clone());
		tableCopy.setYValues(getYValues().clone());

		return tableCopy;
	}
		
	public boolean saveData(Element parent)
	{
		Element xValuesElement;
		Element yValuesElement;
		
		parent.setAttribute("Name", getName());
		parent.setAttribute("Type", getLookupType().toString());

		
		// Name and Type are always written. FROM_DSS adds only the DSS attributes and USER_ENTERED
		// adds only the two array elements, and any other type writes nothing more.
		switch (getLookupType())
		{
			case FROM_DSS:
				parent.setAttribute("DssFilename", getDssFilename());
				parent.setAttribute("DssPathname", getDssPathname());
				break;
				
			case USER_ENTERED:
				xValuesElement = new Element("XValues");
				yValuesElement = new Element("YValues");
				
				XMLUtilities.createArrayElements(xValuesElement, getXValues());
				XMLUtilities.createArrayElements(yValuesElement, getYValues());
				
				parent.addContent(xValuesElement);
				parent.addContent(yValuesElement);

				break;

		}
		
		return true;
	}
	
	public boolean loadData(Element parent)
	{
		Element xValuesElement;
		Element yValuesElement;
		
		clear();
	
		setName(parent.getAttributeValue("Name"));
		// The type is parsed before the switch because it decides which attributes or child
		// elements are read. A missing attribute gives JDOM's null value to the setter.
		setLookupType(LookupType.parseString(parent.getAttributeValue("Type")));
		
		switch (getLookupType())
		{
			case FROM_DSS:
				setDssFilename(parent.getAttributeValue("DssFilename"));
				setDssPathname(parent.getAttributeValue("DssPathname"));
				break;
				
			case USER_ENTERED: 
				 xValuesElement = parent.getChild("XValues");
				 yValuesElement = parent.getChild("YValues");
				 
				// Each array comes from its own child element, and nothing checks that X and Y
				// have the same length.
				setXValues(XMLUtilities.getDoubleArrayElements(xValuesElement));
				setYValues(XMLUtilities.getDoubleArrayElements(yValuesElement));
				break;
		}
		
		return true;
	}
}
