package hec2.rts.skiprules.model;

import com.rma.io.j;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Represent a physical expression term regarding
 * hydrologic time series.  A time series can either be
 * from a dss file or it can be from a model alternative
 * dss output file.
 */
public class TimeSeriesOperator extends ExpressionTerm {
	public final static Logger logger = Logger.getLogger( TimeSeriesOperator.class.getName());
	

	/**
	 * setTimeSeriesType does not reject null. A null type makes toString and evaluate throw
	 * NullPointerException from their switches.
	 */
	private TimeSeriesType timeSeriesType;

	private String filename;
	private String pathname;

	private ModelReference modelAltRef;
	private VariableReference modelAltVar;
	
	/**
	 * Constructs an empty operator expression
	 */
	public TimeSeriesOperator() {
		clear();
	}

	/**
	 * Constructs an operator exression by parsing the given string text.
	 * @param text The string to be parsed into the operator expression.
	 */
	public TimeSeriesOperator( String text) {
		this();
		parse( text);
	}
	
	/**
	 * Clear this operator and return it to an empty file time series.
	 */
	public void clear() {
		setTimeSeriesType( TimeSeriesType.FILE_TIME_SERIES);
		setFilename( "");
		// The seven slashes are the count parseTimeSeriesConstant scans for, so a cleared operator
		// prints as "|///////".
		setPathname( "///////");

		setModelAltRef( null);
		setModelAltVar( null);
	}

	/**
	 * Set the type of time series this contains.
	 * @param timeSeriesType The type of time series contained in this object.
	 */
	public void setTimeSeriesType(TimeSeriesType timeSeriesType) {
		this.timeSeriesType = timeSeriesType;
	}

	/**
	 * Get the type of time series this contains
	 * @return The type of time series contained in this object.
	 */
	public TimeSeriesType getTimeSeriesType() {
		return timeSeriesType;
	}

	/**
	 * Set the filename for this TimeSeriesOperator
	 * @param filename Set the filename for this TimeSeriesOperator
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Get the filename for this TImeSeriesOperator
	 * @return The filename for this TImeSeriesOperator
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Set the pathname for this TimeSeriesOperator
	 * @param pathname Set the pathname for this TimeSeriesOperator
	 */
	public void setPathname(String pathname) {
		this.pathname = pathname;
	}

	/**
	 * Get the pathname for this TImeSeriesOperator
	 * @return The pathname for this TImeSeriesOperator
	 */
	public String getPathname() {
		return pathname;
	}

	/**
	 * Set the reference to the model with the alternative time series.
	 * @param modelAltRef Reference to the model with the alternative time series.
	 */
	public void setModelAltRef(ModelReference modelAltRef) {
		this.modelAltRef = modelAltRef;
	}

	/**
	 * Get the reference to the model with the alternative time series.
	 * @return The reference to the model with the alternative time series.
	 */
	public ModelReference getModelAltRef() {
		return modelAltRef;
	}

	/**
	 * Set the reference to the model alternative time series.
	 * @param modelAltVar Reference to the model alternative time series.
	 */
	public void setModelAltVar(VariableReference modelAltVar) {
		this.modelAltVar = modelAltVar;
	}

	/**
	 * Get the reference to the model alternative time series.
	 * @return The reference to the model alternative time series.
	 */
	public VariableReference getModelAltVar() {
		return modelAltVar;
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#toString()
	 */
	@Override
	public String toString() {
		String out = "";
		TimeSeriesType timeSeriesType = getTimeSeriesType();
		// This "filename|pathname" form is the one parseTimeSeriesConstant reads back, as long as
		// the filename has no "|". A null type throws NullPointerException from this switch.
		switch ( timeSeriesType) {
		case FILE_TIME_SERIES:
			String filename = getFilename();
			out += ( filename == null) ? "" : filename;
			out += "|";
			String pathname = getPathname();
			out += ( pathname == null) ? "" : pathname;
			break;
		case MODEL_TIME_SERIES:
			ModelReference ref = getModelAltRef();
			out += ( ref == null) ? "" : ref.toString();
			VariableReference var = getModelAltVar();
			out += ( var == null) ? "" : var.toString();
			break;
		default:
			out = "|";
			break;
		}
		return out;
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#hasClosingParen()
	 */
	@Override
	public boolean hasClosingParen() {
		return false;	// Operators do not use parens.
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#hasOpeningParen()
	 */
	@Override
	public boolean hasOpeningParen() {
		return false;	// Operators do not use parens.
	}

	/**
	 * @see hec2.rts.skiprules.model.ExpressionTerm#parse(java.lang.String)
	 */
	@Override
	public void parse( String text) {
		// First clear this object's values to a known state.
		clear();
		// Make sure there is something to parse.
		if ( ( text == null) || text.isEmpty()) {
			return;
		}

		// The file form "filename|pathname" is tried first, and the bracketed model form only when
		// that fails. Text that matches neither leaves the cleared empty file time series.
		String tsConstant = parseTimeSeriesConstant( text);
		if ( !tsConstant.isEmpty()) {
			// This is a constant operator.
			setTimeSeriesType( TimeSeriesType.FILE_TIME_SERIES);
			// tsConstant always contains a "|" here. The split is at the first one, so a filename
			// can never contain "|".
			int pipeIndex = tsConstant.indexOf( "|");
			setFilename( tsConstant.substring( 0, pipeIndex));
			setPathname( tsConstant.substring( pipeIndex + "|".length()));
		} else {
			String scalarText = parseTimeSeriesVariable( text);
			if ( !scalarText.isEmpty()) {
				// This is a variable reference.
				setTimeSeriesType( TimeSeriesType.MODEL_TIME_SERIES);
				ModelReference ref = new ModelReference();
				VariableReference var = new VariableReference();
				// Text before the first "[" goes to the model reference. Text from it through the
				// first "]", brackets included, goes to the variable reference.
				int varIndex = scalarText.indexOf( "[");
				if ( varIndex >= 0) {
					// This should always be true though.
					ref.parse( scalarText.substring( 0, varIndex));
					var.parse( scalarText.substring( varIndex));
				}
				setModelAltRef( ref);
				setModelAltVar( var);
			}
		}
	}

	/**
	 * Determine if the text represents either a time series constant or a reference variable.
	 * @param text Text to be checked to see if it contains a timeseries value.
	 * @return True if the text is either a time series constant or a reference variable.
	 */
	public static boolean isTimeSeriesValue( String text) {
		return (isTimeSeriesConstant( text) || isTimeSeriesVariable( text));
	}

	/**
	 * Determine if the text represents a timeseries constant.
	 * @param text Text to be checked to see if it contains a timeseries constant.
	 * @return True if the text is a timeseries constant.
	 */
	public static boolean isTimeSeriesConstant( String text) {
		return !parseTimeSeriesConstant( text).isEmpty();
	}

	/**
	 * Determine if the text represents a timeseries reference variable.
	 * @param text Text to be checked to see if it contains a timeseries reference variable.
	 * @return True if the text is a timeseries reference variable.
	 */
	public static boolean isTimeSeriesVariable( String text) {
		return !parseTimeSeriesVariable( text).isEmpty();
	}

	/**
	 * Parse the text for a single timeseries value.
	 * @param text Text to be parsed for a timeseries value.
	 * @return The timeseries value as a string or empty string if none.
	 */
	public static String parseTimeSeriesValue( String text) {
		String out = "";
		if ( ( text == null) || text.isEmpty()) {
			return out;
		}
		
		out = parseTimeSeriesConstant( text);
		if ( out.isEmpty()) {
			out = parseTimeSeriesVariable( text);
		}
		return out;
	}

	/**
	 * Parse text for a single timeseries constant value.
	 * @param text Text to be parsed for a timeseries constant value.
	 * @return The timeseries constant as a string or empty string if none.
	 */
	public static String parseTimeSeriesConstant( String text) {
		if ( text == null) {
			return "";
		}

		// Look for a '|' field separator
		int pipeIndex = text.indexOf( "|");
		if ( pipeIndex < 0) {
			// there is no filename and pathname separator
			return "";
		}
		String filenamePart = text.substring( 0, pipeIndex);
		// A filename passes unless getCanonicalPath throws. An empty filename passes here and is
		// rejected later in readFileTimeSeries.
		if ( !isCanonicalPath( filenamePart)) {
			// filename is not a valid filespec
			return "";
		}
		
		int cIndex = pipeIndex + "|".length();
		int slashIndex = cIndex;
		int slashCount = 0;
		// The slashes need not follow the pipe directly. Text between the pipe and the first "/"
		// becomes part of the pathname and is left for isValidPathname to judge.
		while ( slashCount < 7) {	// Look for the pathname slashes
			slashIndex = text.indexOf( '/', cIndex);
			if ( slashIndex < 0) {
				// pathname is not valid
				return "";
			}
			++slashCount;
			cIndex = slashIndex + 1;
		}
		String pathnamePart = text.substring( pipeIndex + "|".length(), slashIndex + 1);
		if ( !DSSPathname.isValidPathname( pathnamePart)) {
			// pathname is not valid
			return "";
		}
		String constantValue = text.substring( 0, slashIndex + 1);
		return constantValue;
	}
	
	/**
	 * Make sure the filename is a well-formed canonical dss filespec.
	 * @param filename Filename for a dss file.
	 * @return true if the filename is a valid canonical dss filename
	 */
	private static boolean isCanonicalPath( String filename) {
		boolean isValid = false;
		File testFile = new File( filename);
		try {
			testFile.getCanonicalPath();
			isValid = true;
		}
		catch ( Exception anyError) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Parse the text for a single variable timeseries value.
	 * @param text Text to be parsed for a variable timeseries value.
	 * @return The variable timeseries value as a string or empty string if none.
	 */
	public static String parseTimeSeriesVariable( String text) {
		if ( text == null) {
			return "";
		}

		String scalarValue = "";
		int openBracket = text.indexOf( "[");
		if ( openBracket < 0) {
			return scalarValue;
		}
		// This uses the first "]" anywhere. In "a]b[c]" the "]" at 1 comes before "[", so the text
		// is rejected.
		int closeBracket = text.indexOf( "]");
		if ( closeBracket < openBracket) {
			// Open bracket did not have a close bracket.
			return scalarValue;
		}
		
		// This function only makes sure the timeseries string is well-formed.
		scalarValue = text.substring( 0, closeBracket + "]".length());

		return scalarValue;
	}
	
	/**
	 * Get the time series of this Operator.  
	 * @param forecastRun The forecast run
	 * @param skipRulesContainer The skip rules container
	 * @param skipRuleTable The skip rule table
	 * @return The timeseries of this Operator.
	 */
	public TimeSeriesContainer evaluate( ForecastRun forecastRun, SkipRulesContainer skipRulesContainer, SkipRuleTable skipRuleTable) {
		TimeSeriesContainer tsc = null;
		TimeSeriesType timeSeriesType = getTimeSeriesType();
		switch ( timeSeriesType) {
		case FILE_TIME_SERIES:
			tsc = readFileTimeSeries( forecastRun, skipRulesContainer, skipRuleTable);
			break;
		case MODEL_TIME_SERIES:
			tsc = readModelTimeSeries( forecastRun, skipRulesContainer, skipRuleTable);
			break;
		default:
			skipRulesContainer.addComputeErrorMessage( "Undefined timeseries expression type for " + toString());
			break;
		}
		
		return tsc;
	}

	/**
	 * Read a timeseries from a dss file produced by a model alternative program
	 * @param forecastRun The forecast run
	 * @param skipRulesContainer The skip rules container
	 * @param skipRuleTable The skip rule table
	 * @return The timeseries from a dss file, null if no valid file could be found
	 */
	private TimeSeriesContainer readModelTimeSeries(ForecastRun forecastRun,	SkipRulesContainer skipRulesContainer, SkipRuleTable skipRuleTable) {

		// Resolve the forecast dss filename with an absolute path.
		String filename = resolveForecastFilename( forecastRun);
		if ( ( filename == null) || filename.isEmpty()) {
			skipRulesContainer.addComputeErrorMessage( "Unable to find filename for timeseries " + toString());
			return null;
		}
		
		// Translate the model alternative and variable reference into a dss path.
		String pathname = resolveModelPathname( forecastRun, skipRulesContainer);
		// A failure inside resolveModelPathname has already logged its own message, so two
		// messages appear for one cause.
		if ( ( pathname == null) || pathname.isEmpty()) {
			skipRulesContainer.addComputeErrorMessage( "Unable to find pathname for timeseries " + toString());
			return null;
		}
		
		DSSIdentifier ident = new DSSIdentifier( filename, pathname);
		TimeSeriesContainer tsc = j.getDssFileManager().readTS( ident, true);
		// Each of the three failure cases returns null, so callers never receive an empty series.
		if ( tsc == null) {
			skipRulesContainer.addComputeErrorMessage( "Invalid dss record " + toString());
			return null;// null means the timeseries record was invalid for whatever reason...
		} else if ( tsc.values == null) {
			skipRulesContainer.addComputeErrorMessage( "Invalid dss record " + toString() + ". values[] was null.");
			return null;// null means the timeseries record was invalid for whatever reason...
		} else if ( tsc.values.length == 0) {
			skipRulesContainer.addComputeErrorMessage( "Invalid dss record " + toString() + ". values.length was 0.");
			return null;// null means the timeseries record was invalid for whatever reason...
		}

		return tsc;
	}
	
	/**
	 * Translate a the model alternative and variable reference into a dss path.
	 * @param forecastRun The forecast run
	 * @param skipRulesContainer The skip rules container
	 * @return The dss pathname derived from the model alternative and variable
	 */
	private String resolveModelPathname(ForecastRun forecastRun, SkipRulesContainer skipRulesContainer) {
		String pathname = null;
		ModelReference modelRef = getModelAltRef();
		// This branch logs but does not return. pathname stays null and the caller logs a second
		// message.
		if ( modelRef == null) {
			skipRulesContainer.addComputeErrorMessage( "Unable to find model reference for timeseries " + toString());
		} else {
			ModelAlternative modelAlt = findModelAlt( forecastRun, modelRef);
			if ( modelAlt == null) {
				skipRulesContainer.addComputeErrorMessage( "Unable to find model alternative " + modelRef.toString());
				return null;
			}
			VariableReference varRef = getModelAltVar();
			if ( varRef == null) {
				skipRulesContainer.addComputeErrorMessage( "Unable to find variable reference for timeseries " + toString());
				return null;
			}
			DataLocation dataLoc = getDataLocation( skipRulesContainer, modelAlt, varRef);
			if ( dataLoc == null) {
				skipRulesContainer.addComputeErrorMessage( "Unable to find model variable for "+ toString());
				return null;
			}
			pathname = fixupPathname( dataLoc.getDssPath(), forecastRun, modelAlt);
		}
		return pathname;
	}

	/**
	 * Get the model alternative data location specified by the reference variable.
	 * @param skipRulesContainer The skip rules container
	 * @param modelAlt The model alternative for which the data location is desired
	 * @param varRef The variable reference specifying a data location for the model
	 * @return The data location for the given model alternative
	 */
	protected DataLocation	getDataLocation( SkipRulesContainer skipRulesContainer, ModelAlternative modelAlt, VariableReference varRef) {
		DataLocation dataLoc = null;
		String varName = varRef.getVariableName();
		String partPart = varRef.getParameter();
		// Either part being null aborts the search. Both parts must match a data location exactly.
		if ( ( varName == null) || ( partPart == null)) {
			skipRulesContainer.addComputeErrorMessage( "Unable to find variable reference for timeseries " + toString());
			return dataLoc;
		}
		
		RtsPlugin rtsPluginInst = findPlugin( modelAlt.getProgram());
		if ( rtsPluginInst == null) {
			skipRulesContainer.addComputeErrorMessage( "Invalid model plugin for model alternative " + modelAlt);
			return dataLoc;
		}
		
		// Only the plugin's output data locations are searched.
		Iterator<?> outputs = rtsPluginInst.getDataLocations( modelAlt, DataLocation.OUTPUT_LOCATIONS).iterator();
		while ( outputs.hasNext()) {
			DataLocation check = (DataLocation) outputs.next();
			if ( check == null) {
				continue;
			}
			String checkName = check.getName();
			String checkPart = check.getParameter();
			// equals is case-sensitive and the first match wins. Null entries in the plugin's list
			// are skipped.
			if ( varName.equals( checkName) && partPart.equals( checkPart)) {
				// data location found
				dataLoc = check;
				break;
			}
	
		}
		return dataLoc;
	}

	/**
	 *  Find the plugin associated with the model alternative
	 * @param pluginName The simple name (program name) used to find the plugin
	 * @return The rts plugin instance that can handle the model alternative
	 */
	private RtsPlugin findPlugin( String pluginName) {
		RtsPlugin rtsPluginInst = null;
		// A missing plugin and one that is only a SimpleRtsPlugin both yield null, because
		// instanceof is false for each.
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin( pluginName);
		if ( plugin instanceof RtsPlugin) {
			rtsPluginInst = (RtsPlugin) plugin;
		}
		return rtsPluginInst;
	}

	/**
	 * Find the model alternative specified by the model reference.
	 * @param forecastRun The forecast run across which to search for the model alternative
	 * @param modelRef The model reference specifying which model alternative is needed
	 * @return The model alternative corresponding to the model reference
	 */
	protected static ModelAlternative findModelAlt( ForecastRun forecastRun, ModelReference modelRef) {
		ModelAlternative found = null;
		if ( modelRef == null) {
			return found;
		}

		String checkProgram = modelRef.getModelAltProgram();
		String checkName = modelRef.getModelAltName();
		if ( ( checkProgram == null) || ( checkName == null)) {
			return found;
		}
		
		Iterator<?> modelAltList = forecastRun.getModelAlternatives().iterator();
		while ( modelAltList.hasNext()) {
			ModelAlternative check = (ModelAlternative) modelAltList.next();
			if ( check == null) {
				continue;
			}
			String programName = check.getProgram();
			String altName = check.getName();
			// Program and name must both match exactly, with case counting. The first alternative
			// in the forecast run's order wins.
			if ( checkProgram.equals( programName) && checkName.equals( altName)) {
				found = check;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Resolve the data filename into a fully qualified pathname.
	 * @param forecastRun The current forecast run
	 * @return The fully qualified pathname for the model alternative data file.
	 */
	private String resolveForecastFilename(ForecastRun forecastRun) {
		String filename = forecastRun.getForecastDssFilename();
		if ( ( filename != null) && !filename.isEmpty()) {
			// Make sure the forecast filename is fully pathed.  Otherwise add the workspace path.
			Workspace workspace = AppDaddy.getWorkspace();
			// A relative name is joined to the workspace path with "/". Without a workspace it is
			// returned still relative.
			if ( !RMAIO.isFullPath( filename) && (workspace != null)) {
				filename = workspace.getWorkspacePath() + "/" + filename;
			}
		}
		return filename;
	}

	/**
	 * Find the time window from the dss file specified by identifier.
	 */
	protected HecTime[] getTimeWindow( DSSIdentifier ident) {

		HecTime[] timeWindow = null; // Initially undefined...
		if (ident != null) {
			HecDataManager dssFile = new HecDataManager( ident.getFileName());
			String recordFullname = ident.getDSSPath();
			int recordType = dssFile.recordType( recordFullname);
			if ( !isTimeSeriesRecordType( recordType)) {
				logger.info( "DSS recordType was not REGULAR_TIME_SERIES as expected. It was:" + recordType);

				// Try getting the record type again, up to 4 more times.
				for ( int count = 0; ( count < 4) && ( !isTimeSeriesRecordType( recordType)); ++count) {
					// Counting the first read, the record type is read at most five times, and the
					// loop stops early once the type is in range. Whatever the outcome, the record
					// object below decides which window is used.
					recordType = dssFile.recordType( recordFullname);
					if ( isTimeSeriesRecordType( recordType)) {
						logger.info( "Determined that " + recordFullname + " was a timeseries after " + ( count+1) + " tries.");
						break;	// The record type is finally set.
					}
				}
			}
			Object record = dssFile.createObject( recordFullname);
			if ( record instanceof  HecTimeSeries) {
				timeWindow =  j.getDssFileManager().getTSTimeRange( ident, 0);
			} else {
				// Any record that is not an HecTimeSeries gets this fixed, very wide window
				// instead of its own range.
				timeWindow = new HecTime[2];
				timeWindow[0] = new HecTime( "01Jan1900 0000");
				timeWindow[1] = new HecTime( "01Jan2100 0000");
			}
		}
		return timeWindow;
	}

	private boolean isTimeSeriesRecordType( int recordType) {
		// This is a half-open range: 100 and 199 qualify, 200 does not.
		return (recordType >= 100) && (recordType < 200);
	}
	
	/**
	 * Find the time window from the dss file specified by identifier and set
	 * the time window on the identifier.
	 * @param ident The identifier to have it's time window set
	 * @param skipRulesContainer Skip rules container for messages pertaining to the compute process.
	 */
	protected void setTimeWindow( DSSIdentifier ident, SkipRulesContainer skipRulesContainer) {
		if ( ident != null) {
			HecTime[] timeWindow = getTimeWindow( ident);
			// A failure is only a log message, not an error, and ident keeps whatever start and
			// end it had.
			if ( ( timeWindow == null) || ( timeWindow.length < 2)) {
				skipRulesContainer.addComputeLogMessage( "TimeSeriesOperator could not retrieve time window for:"	 + ident);
			} else {
				ident.setStartTime( timeWindow[0]);
				ident.setEndTime( timeWindow[1]);
			}
		}
	}

	/**
	 * Read a timeseries from a user specified dss file which can come from any previously computed source.
	 * @param forecastRun The forecast run
	 * @param skipRulesContainer The container for the results of the skip rule processing
	 * @param skipRuleTable The skip rule table
	 * @return The timeseries from the user defined dss file, null if no valid file could be found
	 */
	private TimeSeriesContainer readFileTimeSeries(ForecastRun forecastRun, SkipRulesContainer skipRulesContainer, SkipRuleTable skipRuleTable) {

		// Resolve the user data filename with an absolute path.
		String filename = resolveFilename();
		if ( ( filename == null) || filename.isEmpty()) {
			skipRulesContainer.addComputeErrorMessage( "Unable to find filename for timeseries " + toString());
			return null;
		}
		
		// Get the dss file pathname for this timeseries expression.
		String pathname = getPathname();
		// A cleared pathname "///////" is not empty, so it passes this check and reaches the DSS
		// read.
		if ( ( pathname == null) || pathname.isEmpty()) {
			skipRulesContainer.addComputeErrorMessage( "Unable to find pathname for timeseries " + toString());
			return null;
		}
		
		DSSIdentifier ident = new DSSIdentifier( filename, pathname);
		TimeSeriesContainer tsc = j.getDssFileManager().readTS( ident, true);
		if ( tsc == null) {
			// All three failure cases share one message text, so the message does not tell them
			// apart.
			skipRulesContainer.addComputeErrorMessage( "Timeseries expression error: Invalid dss record " + toString());
			return null;// null means the timeseries record was invalid for whatever reason...
		} else if ( tsc.values == null) {
			skipRulesContainer.addComputeErrorMessage( "Timeseries expression error: Invalid dss record " + toString());
			return null;// null means the timeseries record was invalid for whatever reason...
		} else if ( tsc.values.length == 0) {
			skipRulesContainer.addComputeErrorMessage( "Timeseries expression error: Invalid dss record " + toString());
			return null;// null means the timeseries record was invalid for whatever reason...
		}

		return tsc;
	}
	
	/**
	 * Resolve the user data filename into a fully qualified pathname.
	 * @return The fully qualified pathname for the user defined timeseries data file.
	 */
	private String resolveFilename() {
		String filename = getFilename();
		if ( ( filename != null) && !filename.isEmpty()) {
			// Make sure the filename is fully pathed.  Otherwise add the workspace path.
			Workspace workspace = AppDaddy.getWorkspace();
			// A relative name is joined to the workspace path with "/". Without a workspace it is
			// returned still relative.
			if ( !RMAIO.isFullPath( filename) && (workspace != null)) {
				filename = workspace.getWorkspacePath() + "/" + filename;
			}
		}
		return filename;
	}

	/**
	 * Translate a model variable of interest to it's dss pathname.
	 * @param pathname The input pathname to be translated
	 * @param forecastRun The current forecast run
	 * @param modelAlt The model alternative for which the data location is desired
	 * @return The pathname translated from a model location to a dss pathname.
	 */
	public static String fixupPathname( String pathname, ForecastRun forecastRun, ModelAlternative modelAlt) {
		DSSPathname dssPathname = new DSSPathname( pathname);
		String fpart = dssPathname.getFPart();
		
		// The F part is left unchanged.
		System.out.println( "TimeSeriesOperator.fixupPathname:need to fix the F Part...");
		
		String newPath = dssPathname.getPathname();
		return newPath;
	}

}
