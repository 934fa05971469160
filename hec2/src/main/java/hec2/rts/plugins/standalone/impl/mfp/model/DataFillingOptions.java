/*
 * Holds the default fill methods for missing precipitation and missing temperature data, and
 * writes them to or reads them from a missingDataOptions child of a given JDOM element. Each
 * attribute stores the method's type string, which read turns back into a method with
 * MissingFillDataMethod.getFromType.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec2.rts.plugins.standalone.impl.mfp.model.MissingDataManager.MissingFillDataMethod;

import org.jdom.Element;

public class DataFillingOptions 
{
	/**
	 * Both defaults start as MISSING and stay that way when read finds no missingDataOptions
	 * element.
	 */
	public MissingFillDataMethod _defaultPrecipitationFillOption = MissingFillDataMethod.MISSING;
	public MissingFillDataMethod _defaultTemperatureFillOption = MissingFillDataMethod.MISSING;
	
	private static final String MISSING_DATA_OPTIONS = "missingDataOptions";
	private static final String DEFAULT_PRECIP_FILL = "defaultPrecipFill";
	private static final String DEFAULT_TEMP_FILL = "defaultTempFill";
	
	public MissingFillDataMethod getDefaultPrecipitationFillMethod()
	{
		return _defaultPrecipitationFillOption;
	}
	
	public void setDefaultPrecipitationFillMethod(MissingFillDataMethod option)
	{
		_defaultPrecipitationFillOption = option;
	}
	
	public MissingFillDataMethod getDefaultTemperatureFillMethod()
	{
		return _defaultTemperatureFillOption;
	}
	
	public void setDefaultTemperatureFillMethod(MissingFillDataMethod option)
	{
		_defaultTemperatureFillOption = option;
	}	
	
	/**
	 * Appends one missingDataOptions child with defaultPrecipFill and defaultTempFill attributes;
	 * both fill methods must be set, since getType is called on each.
	 */
	public void save(Element e)
	{
		Element thisContent = new Element(MISSING_DATA_OPTIONS);
		thisContent.setAttribute(DEFAULT_PRECIP_FILL, getDefaultPrecipitationFillMethod().getType());
		thisContent.setAttribute(DEFAULT_TEMP_FILL, getDefaultTemperatureFillMethod().getType());
		
		e.addContent(thisContent);
	}

	public void read(Element e) 
	{	
		Element thisContent = e.getChild(MISSING_DATA_OPTIONS);
		if (thisContent == null)
		{
			//this element is optional; without it we keep our defaults.
			return;
		}
		// An absent attribute reaches getFromType as null, because getAttributeValue returns null
		// in that case.
		setDefaultPrecipitationFillMethod(MissingFillDataMethod.getFromType(thisContent.getAttributeValue(DEFAULT_PRECIP_FILL)));
		setDefaultTemperatureFillMethod(MissingFillDataMethod.getFromType(thisContent.getAttributeValue(DEFAULT_TEMP_FILL)));
	}
}
