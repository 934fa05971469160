/*
 * Lists the kinds of data source group, each with a display name and a parameter id taken from
 * hec.data.Parameter. toString returns the display name, and fromString maps a display name back
 * to its constant, falling back to UNKNOWN.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.data.Parameter;

/**
 * Defines a data source group type.
 */
public enum DataSourceGroupType
{
	FORECAST_AIRTEMP_GRID ("Forecast Air Temp Grid", Parameter.PARAMID_TEMP),
	FORECAST_PRECIP_GAGE ("Forecast Precip Gage", Parameter.PARAMID_PRECIP),
	FORECAST_PRECIP_GRID ("Forecast Precip Grid", Parameter.PARAMID_PRECIP),
	OBSERVED_AIRTEMP_GRID ("Observed Air Temp Grid", Parameter.PARAMID_TEMP),
	OBSERVED_PRECIP_GAGE ("Observed Precip Gage", Parameter.PARAMID_PRECIP),
	OBSERVED_PRECIP_GRID ("Observed Precip Grid", Parameter.PARAMID_PRECIP),
	/**
	 * UNKNOWN carries -1 as its parameter id and is the fallback that fromString returns.
	 */
	UNKNOWN ("Unknown", -1);
	
	private String _name;
	private int _paramId;
	
	private DataSourceGroupType(String name, int paramId)
	{
		_name = name;
		_paramId = paramId;
	}
	
	@Override
    public String toString()
	{
		return _name;
	}
	
	public int getParamId()
	{
		return _paramId;
	}
	
	public static DataSourceGroupType fromString(String string)
	{
		DataSourceGroupType [] values = DataSourceGroupType.values();
		DataSourceGroupType type = UNKNOWN;
		
		for (DataSourceGroupType value : values)
		{
			// Matching is exact and uses the display name, so "Observed Precip Grid" maps to
			// OBSERVED_PRECIP_GRID, while "OBSERVED_PRECIP_GRID" or null yields UNKNOWN.
			if (value.toString().equals(string))
			{
				type = value;
				break;
			}
		}
		
		return type;
	}
}
