package hec2.rts.skiprules.model;

import com.rma.io.j;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.rts.skiprules.editors.LookupType;

import java.util.Arrays;

import rma.util.RMAIO;

/**
 * Represent a lookup Variable used to retrieve a reference table containing a set of data for lookup.
 * When using a lookup table, the left hand side timeseries is received from the left hand side of
 * the equation (LHS) the right hand side timeseries (RHS) is looked up using the appropriate table lookup.
 * The formatted lookUp table name to access the table values from RHS is:
 *		LOOKUP(@TBL;RHS)
 *		where TBL=table identifier
 *		  and RHS=timeseries or constant from the right hand side operand
 */
public class LookupOperator extends ExpressionTerm {

	/**
	 * The name is "" after clear or a failed parse. loadLookupTable rejects only null, so an empty
	 * name is still looked up.
	 */
	private String tableName;

	/**
	 * Constructs an empty operator expression
	 */
	public LookupOperator() {
		super();
		tableName = "";
		clear();
	}
	
	/**
	 * Construct a lookup expression with the given table name.
	 * @param tableName The table identifier for this lookup expression.
	 */
	public LookupOperator( String tableName) {
		this();
		setTableName( tableName);
	}
	
	/**
	 * Clear this equation operator and return it to an
	 * empty state.
	 */
	public void clear() {
		setTableName( "");
	}

	/**
	 * @param tableName The table identifier for this lookup expression.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return The table identifier for this lookup expression.
	 */
	public String getTableName() {
		return tableName;
	}

	/* (non-Javadoc)
	 * @see hec2.rts.skiprules.model.ExpressionTerm#toString()
	 */
	@Override
	public String toString() {
		// The text stops after the semicolon with the "(" left open, which matches hasOpeningParen
		// returning true. The right-hand operand and the closing paren are not part of this term.
		// Table "flow" gives "LOOKUP(@flow;".
		String lookupText = "LOOKUP(@" + getTableName() + ";";
		return lookupText;
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#hasClosingParen()
	 */
	@Override
	public boolean hasClosingParen() {
		return false;	// Lookup does not contain parens.
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#hasOpeningParen()
	 */
	@Override
	public boolean hasOpeningParen() {
		return true;	// Lookup contains an open paren at the end.
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#parse(java.lang.String)
	 */
	@Override
	public void parse( String text) {
		// First clear this object's values to a known state.
		clear();
		
		if ( text == null) {
			return;
		}
		
		// make sure it is a lookup operator.
		if ( !text.startsWith( "LOOKUP(")) {
			return;
		}
		
		// Worked: "LOOKUP(@flow;X)" has "@" at 7 and ";" at 12, so the name is substring(8, 12) =
		// "flow". The first "@" and the first ";" anywhere in the text are used.
		int openParen = text.indexOf( "(");
		int atSign = text.indexOf( "@");
		int tablePartIndex = atSign + "@".length();
		if ( atSign < 0) {
			// There is no nested table name to lookup.
			int endOfOperator = openParen + "(".length();
			return;	// Operator is invalid--no table name.
		}
		int semiColon = text.indexOf( ";");
		if ( semiColon < 0) {
			// There is no end to the table name.
			int endOfTableName = tablePartIndex;
			return;
		}
		// A ";" that comes before the "@" makes substring throw StringIndexOutOfBoundsException.
		// Every earlier return leaves the name "" from clear.
		String lookupID = text.substring( tablePartIndex, semiColon);
		setTableName( lookupID);
	}

	/**
	 * Determine if the text is a lookup operator.
	 * @param text The text to be examined to determine if it is
	 * a lookup operator.
	 * @return true if the text contains a lookup operator.
	 */
	public static boolean isLookupOperator( String text) {
		// This is the same case-sensitive prefix test parse uses, so text accepted here passes
		// parse's prefix check.
		boolean isLookupOp = ( text == null) ? false : text.startsWith( "LOOKUP(");
		return isLookupOp;
	}

	/**
	 * Calculate the result of this lookup function for the given value.
	 * @param skipRulesContainer Container for error and warning messages.
	 * @param skipRuleTable The table of variables and lookups used by this rule.
	 * @param value The value to be compared to the lookup table value.
	 * @return The looked up value, or null if it could not be computed.
	 */
	public Double evaluate( SkipRulesContainer skipRulesContainer, SkipRuleTable skipRuleTable, Double value) {
		// A null input is passed through with no error message, unlike a table failure, which logs
		// one.
		if ( value == null) {
			return value;
		}

		// The table is reloaded on every call, so a DSS table is read again each time.
		PairedDataContainer pdc = loadLookupTable( skipRulesContainer, skipRuleTable);
		// The ordinate-count check keeps interpolateValue from indexing an empty table.
		if ( ( pdc == null) || ( pdc.numberOrdinates == 0)) {
			skipRulesContainer.addComputeErrorMessage( "Error reading lookup table");
			return null;
		}

		Double computedValue = interpolateValue( pdc, value);
		return computedValue;
	}

	/**
	 * Calculate the result of this lookup function for the given timeseries.
	 * @param skipRulesContainer Container for error and warning messages.
	 * @param skipRuleTable The table of variables and lookups used by this rule.
	 * @param rhs The right hand side timeseries contains the values used
	 * to perform the lookup on.
	 * @return TimeSeriesContainer containing the newly computed values.
	 */
	public TimeSeriesContainer evaluate( SkipRulesContainer skipRulesContainer, SkipRuleTable skipRuleTable, TimeSeriesContainer rhs) {
		if ( rhs == null) {
			return rhs;
		}

		PairedDataContainer pdc = loadLookupTable( skipRulesContainer, skipRuleTable);
		if ( ( pdc == null) || ( pdc.numberOrdinates == 0)) {
			skipRulesContainer.addComputeErrorMessage( "Error reading lookup table");
			return null;
		}
		
		TimeSeriesContainer lookupTS = new TimeSeriesContainer();
		// Values are rewritten in the clone's array; times and the other fields come from rhs as
		// cloned.
		rhs.clone( lookupTS);
		double [] values = lookupTS.values;
		int numberValues = values.length;
		for ( int valIdx = 0; valIdx < numberValues; ++valIdx) {
			double newrhsValue = interpolateValue( pdc, values[valIdx]);
			values[valIdx] = newrhsValue;
		}

		return lookupTS;
	}

	/**
	 * Load the lookup table from either the dss file or the user entered specification.
	 * @param skipRulesContainer Container for error and warning messages.
	 * @param skipRuleTable The table of variables and lookups used by this rule.
	 * @return The paired data container containing the table of lookup values.
	 */
	private PairedDataContainer loadLookupTable( SkipRulesContainer skipRulesContainer, SkipRuleTable skipRuleTable) {
		String lookupName = getTableName();
		if ( lookupName == null) {
			skipRulesContainer.addComputeErrorMessage( "Invalid lookup table name");
			return null;
		}
		LookupTable lookupTbl = skipRuleTable.getLookupTable( lookupName);
		if ( lookupTbl == null) {
			skipRulesContainer.addComputeErrorMessage( "Lookup table not found: " + lookupName);
			return null;
		}

		PairedDataContainer pdc = null;
		LookupType lookupType = lookupTbl.getLookupType();
		if ( lookupType == LookupType.FROM_DSS) {
			String dssFilename = lookupTbl.getDssFilename();
			if ( ( dssFilename == null) || dssFilename.isEmpty()) {
				skipRulesContainer.addComputeErrorMessage( "Unable to find filename for dss lookup table");
				return null;
			}
			// Make sure the filename provided for the lookup is fully pathed.  Otherwise add the workspace path.
			Workspace workspace = AppDaddy.getWorkspace();
			// A relative filename is joined to the workspace path with "/". Without a workspace it
			// is used as given.
			if ( !RMAIO.isFullPath( dssFilename) && (workspace != null)) {
				dssFilename = workspace.getWorkspacePath() + "/" + dssFilename;
			}
			
			String dssPathname = lookupTbl.getDssPathname();
			if ( ( dssPathname == null) || dssPathname.isEmpty()) {
				skipRulesContainer.addComputeErrorMessage( "Unable to find pathname for dss lookup table");
				return null;
			}
			DSSIdentifier ident = new DSSIdentifier( dssFilename, dssPathname);

			pdc = j.getDssFileManager().readPairedDataContainer( ident);
			if ( pdc == null) {
				skipRulesContainer.addComputeErrorMessage( "Unable to read lookup table " + lookupTbl.toString());
				return null;
			}
		} else if ( lookupType == LookupType.USER_ENTERED) {
			double [] xValues = lookupTbl.getXValues();
			double [] yValues = lookupTbl.getYValues();
			// Equal lengths ensure that every x index found by interpolateValue has a y value.
			// Nothing here sorts or checks that the x values ascend.
			if ( ( xValues == null) || ( yValues == null) || ( xValues.length != yValues.length)) {
				skipRulesContainer.addComputeErrorMessage( "Inconsistent data from user defined lookup table");
				return null;
			}
			int numberValues = xValues.length;	// Same as yValues.length, checked above.
			pdc = new PairedDataContainer();
			pdc.xOrdinates = xValues;
			// interpolateValue only reads curve 0.
			pdc.yOrdinates = new double[1][];
			pdc.yOrdinates[0] = yValues;
			pdc.numberCurves = 1;
			pdc.numberOrdinates = numberValues;
		} else {
			skipRulesContainer.addComputeErrorMessage( "Invalid lookup table type");
			return null;
		}
		return pdc;
	}

	/**
	 * Interpolate the value of the lookup function using the x value from the lookup table.
	 * @param pdc Paired data container containing x and y ordinates of lookup table data.
	 * @param value The value (x) to along which the lookup is to be performed.
	 * @return The corresponding lookup y value at the given x value.
	 */
	private double interpolateValue( PairedDataContainer pdc, double value) {
		 // The x ordinates must be sorted ascending, as Arrays.binarySearch requires. Outside the
		 // range the end y values are held, not extrapolated. Worked, with x {0,10,20} and y
		 // {100,200,300}: 15 gives insertion point 2, factor (20-15)/10 = 0.5 and value 0.5*200 +
		 // 0.5*300 = 250. Input -5 gives 100, and 25 gives 300.
		 double[] ordinates = pdc.xOrdinates;
		 double[] lookupValues = pdc.yOrdinates[0];
		 int index = Arrays.binarySearch( ordinates, value);
		 double up, down, diff, factor, val;
		 
		 if ( index >= 0 )			// exact match
		 {
			 val = lookupValues[ index];       
		 }
		 else if ( index == -1 )	// below range
		 {
			 val = lookupValues[0];       
		 }
		 else
		 {
			 // On a miss binarySearch returns -(insertion point) - 1, so this recovers the
			 // insertion point. It is at least 1 here because -1 was handled above, so index-1 is
			 // valid.
			 index = -index - 1;	// binary not
			 if ( index >= ordinates.length )	// above range	
			 {
				 val=lookupValues[ (lookupValues.length - 1)];
			 }
			 else
			 {						// in range
				 up = ordinates[ index];
				 down = ordinates[ ( index-1)];
				 diff = ( up-down);    
				 // A factor of 0 takes the upper y value.
				 if ( diff == 0.0 )   // equal?       
				 {
					 factor = 0;    
				 }
				 else
				 {
					 // The factor is the weight of the lower point: 1 when value equals down and 0
					 // when it equals up.
					 factor = ( up-value)/diff;    
				 }
				 double lookupYLowerBound = lookupValues[ ( index-1)]; 
				 double lookupYUpperBound = lookupValues[ index]; 
				 val = factor*lookupYLowerBound + (1-factor)*lookupYUpperBound;       
			 }
		 }
		return val;
	}

}
