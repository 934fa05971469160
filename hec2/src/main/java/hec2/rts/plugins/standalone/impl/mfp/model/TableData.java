/*
 * Holds one named table that is either paired data or a seasonal record, with a type string taken
 * from the matching constant list. Before serialization the owning TableDataManager calls
 * setupForSerialization, which builds a DSS pathname from the type, workspace name and table name
 * and attaches it, with the manager's DSS file path, to whichever of the two data objects is
 * present. writeTableData writes that same file path and pathname as a text block for the index
 * file.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.client.ClientApp;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.lang.NamedType;
import hec.model.PairedValues;
import hec.model.SeasonalRecord;

import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * A generic storage class that stores either paired data or a seasonal record
 */
public class TableData extends NamedType
{

	// Paired data types --------------------------------------------------------------------------

	public static final String ATI_COLD_RATE = "ATI-Cold Rate";
	public static final String ATI_MELT_RATE = "ATI-Melt Rate";
	public static final String ELEV_PERCENT_EVAP = "Elevation-Percent Evaporation";
	public static final String PRECIP_PERCENT_EVAL = "Precipitation-Percent Evaporation";
	public static final String TEMP_POTENTIAL_EVAP = "Temperature-Potential Evaporation";

	/**
	 * Type strings for tables that hold paired values.
	 */
	public static final String[] PAIRED_DATA_TYPES =
	{ATI_COLD_RATE, ATI_MELT_RATE, ELEV_PERCENT_EVAP, PRECIP_PERCENT_EVAL, TEMP_POTENTIAL_EVAP};


	// Seasonal record types ----------------------------------------------------------------------

	public static final String EVAP_PATTERN = "Evaporation Pattern";
	public static final String GROUND_MELT_PATTERN = "Groundmelt Pattern";
	public static final String INTERCEPTION_PATTERN = "Interception Pattern";
	public static final String MELTRATE_PATTERN = "Meltrate Pattern";

	/**
	 * Type strings for tables that hold a seasonal record.
	 */
	public static final String[] PATTERN_TYPES =
	{EVAP_PATTERN, GROUND_MELT_PATTERN, INTERCEPTION_PATTERN, MELTRATE_PATTERN};


	// Data storage members -----------------------------------------------------------------------

	private PairedValues _pairedValues;
	private SeasonalRecord _seasonalRecord;


	// Type specifies what type of data -------------------------------------------------------------
	//      * for paired data, types are ATI_COLD_RATE, ATI_MELT_RATE, ELEV_PERCENT_EVAP,
	//                                     PRECIP_PERCENT_EVAL, TEMP_POTENTIAL_EVAP
	//
	//      * for seasonal records, types are EVAP_PATTERN, GROUND_MELT_PATTERN, INTERCEPTION_PATTERN,
	//                                        MELTRATE_PATTERN
	//

	private String _type;


	/**
	 *
	 * @return the paired values of this data set, or null if the data set is a seasonal record
	 */
	public PairedValues getPairedValues()
	{
		return _pairedValues;
	}

	/**
	 * Sets the paired values of this data set. (pass in null for seasonal record)
	 * @param pv
	 */
	public void setPairedValues(PairedValues pv)
	{
		_pairedValues = pv;
	}

	/**
	 *
	 * @return the seasonal record of this data set, or null if the data set is paired data
	 */
	public SeasonalRecord getSeasonalRecord()
	{
		return _seasonalRecord;
	}

	/**
	 * Sets the seasonal record of this data set. (pass in null for paired data)
	 * @param sr
	 */
	public void setSeasonalRecord(SeasonalRecord sr)
	{
		_seasonalRecord = sr;
	}


	@Override
	public String toString()
	{
		return getName();
	}


	/**
	 * Gets the data set type
	 * @return see above for details
	 */
	public String getType()
	{
		return _type;
	}

	/**
	 * Sets the data set type (see above for details)
	 * @param type
	 */
	public void setType(String type)
	{
		_type = type;
	}

	/**
	 * Paired values take precedence: when both are set only the paired values get the identifier,
	 * and when neither is set nothing is attached.
	 */
	void setupForSerialization(TableDataManager pdm)
	{
		String pathName = formPathname(pdm);
		DSSIdentifier dssId = new DSSIdentifier(pdm.getDssTableDataFilePath(), pathName);
		if(_pairedValues != null)
			_pairedValues.setDssIdentifer(dssId);
		else if(_seasonalRecord != null)
			_seasonalRecord.setDSSIdentifier(dssId);
	}

	private String formPathname(TableDataManager pdm)
	{
		DSSPathname dssPathName = new DSSPathname();

		// If specifying type, add it
		if(getType() != null)
		{
			// The type goes into the A part for paired data and into the C part otherwise; for
			// paired data the C part is replaced further down.
			if(_pairedValues != null)
				dssPathName.setAPart(getType());
			else
				dssPathName.setCPart(getType());
		}
		// The B part is the current workspace name, so the same table in another workspace gets a
		// different pathname.
		String wkspName = ClientApp.Workspace().getName();
		dssPathName.setBPart(wkspName);

		// Seasonal records get a yearly irregular E part
		if(_seasonalRecord != null)
		{
			dssPathName.setEPart("IR-YEAR");
		}
		// For paired data, C part names the X and Y parameters
		else if(_pairedValues != null)
		{
			// For a table whose X parameter string is Elevation and Y parameter string is Percent
			// this gives the C part Elevation-Percent.
			dssPathName.setCPart(_pairedValues.getParamXString()+"-"+_pairedValues.getParamYString());
		}
		// The table name becomes the F part, so two tables with the same name and type map to the
		// same record.
		dssPathName.setFPart(getName());

		return dssPathName.getPathname();
	}


	public void writeTableData(BufferedWriter writer, TableDataManager pdm) throws IOException
	{
		// Each table writes six key:value lines ending in End, then a blank line; a null type is
		// written as an empty value.
		RMAIO.fout(writer, "Table:" + getName());
		String s = getType();
		RMAIO.fout(writer, "Table Type:" + ((s==null) ? "" : s));
		RMAIO.fout(writer, "Use External DSS File:Yes");
		RMAIO.fout(writer, "DSS File:" + pdm.getDssTableDataFilePath() );
		// Calls formPathname again, so it gives the same pathname setupForSerialization attached
		// as long as the workspace name has not changed.
		RMAIO.fout(writer, "Pathname:" + formPathname(pdm) );
		RMAIO.fout(writer, "End");
		writer.newLine();
	}

}
