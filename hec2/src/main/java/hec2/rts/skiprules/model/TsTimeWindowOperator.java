/*
 * Handles the 'TIMEWINDOW(start,end,' prefix term of an Expression. The static pattern methods let
 * Expression.parse recognise the prefix and split out its two bounds, and evaluate trims the time
 * series computed for the term's argument to the window. A bound is DSS (the series' own start or
 * end), MODEL (the forecast run's window), or any other text read as a quoted date-time whose year
 * is replaced by the series' year. trimTimeSeries rejects windows reaching outside the series and
 * keeps the samples inside; getStringFormat and getHecTime convert between HecTime and the quoted
 * form.
 */
package hec2.rts.skiprules.model;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * A time series time window used in an expression.
 *
 * expression = "TIMEWINDOW(" start "," end "," ts ")"
 * where start and end are DSS, MODEL or a quoted time.
 */
public class TsTimeWindowOperator extends ExpressionTerm
{
	public final static Logger logger = Logger.getLogger(TsTimeWindowOperator.class.getName());
	
	public static final String TsTimeWindowText = "TIMEWINDOW";
	private String start;
	private String end;
	private ModelReference modelAltRef;		// optional
	
    /**
     * Group 1 is the whole prefix through the second comma, groups 2 and 3 are the bounds, and
     * group 4 is everything after. A bound is DSS, MODEL, or double quotes around word characters,
     * spaces, commas and colons. The trailing (.*) lets matches() succeed on the full remaining
     * expression: 'TIMEWINDOW(DSS, MODEL,ts)' gives 'TIMEWINDOW(DSS, MODEL,', 'DSS', 'MODEL' and
     * 'ts)'.
     */
    public final static String regex = "(\\s*TIMEWINDOW\\(\\s*"+  
								"(DSS|MODEL|\"[\\w\\s,:]+\")" +				// capturing
								"\\s*,\\s*" +
								"(DSS|MODEL|\"[\\w\\s,:]+\")" +				// capturing
								"\\s*,)" +
								"(.*)";										// capturing

    static Pattern pattern = Pattern.compile(regex);

	/**
	 isTsTimeWindow
	 @param term
	 @return
	 */
	static boolean isTsTimeWindow(String term)
	{
		if (term == null || term.isEmpty())
			return false;
		Matcher m = pattern.matcher(term);
		return m.matches();
	}

	
	/** parseTsTimeWindow
	 @param term
	 @return
	 */
	public static String parseTsTimeWindow(String term)
	{
		// Null, empty or unmatched text gives an empty string, not null.
		String retval = "";
		if (term == null || term.isEmpty())
			return retval;
		Matcher m = pattern.matcher(term);
		if (m.matches())
			retval = m.group(1);
		return retval;	}

	/** parseParts
	 @param term
	 @return
	 */
	static String[] parseParts(final String term)
	{
		// Bounds come back trimmed and the tail untrimmed. Unmatched text gives null and a
		// warning, which Expression.parse handles by adding no term and parse by keeping the DSS
		// defaults.
		String retval[] = null;
		Matcher m = pattern.matcher(term);
		if (m.matches())
		{
			retval = new String[3];
			retval[0] = m.group(2).trim();
			retval[1] = m.group(3).trim();
			retval[2] = m.group(4);
		}
		else
		{
			logger.log(Level.WARNING, "Ts Time Window being asked to parse a string that did not match the expected pattern.");
		}
		return retval;
	}

	/** 
	 @param start
	 @param end*/
	public TsTimeWindowOperator(String start, String end)
	{
		this();
		this.start = start;
		this.end = end;
	}
	
	/** 
	 @param expression*/
	public TsTimeWindowOperator(String expression)
	{
		this();
		this.parse(expression);
	}

	/**
	 * Every constructor runs clear first, so both bounds default to the DSS name until set.
	 */
	public TsTimeWindowOperator()
	{
		super();
		clear();
	}
	
	public void clear()
	{
        start = TsTimeWindowType.DSS.getEnumName();
        end = TsTimeWindowType.DSS.getEnumName();
	}

	/**
	 * The matching ')' is a separate ClosingParenToken in the Expression, which is why toString
	 * stops after the second comma.
	 */
	public boolean hasOpeningParen() {return true;}
	public boolean hasClosingParen() {return false;}

	/** 
	 @param expression*/
	public void parse(String expression)
	{
		clear();
		if (expression == null || expression.isEmpty())
			return;
		
		String[] parts = parseParts(expression);
		if (parts != null)
		{
			start = parts[0];
			end = parts[1];
		}
		return;
		
	}

	public String toString() 
	{
	   	return TsTimeWindowText + "(" + start + "," + end +",";
	}

	/** 
	 @param run
	 @param program
	 @param rules
	 @param tsValues
	 @return*/
	public TimeSeriesContainer evaluate(ForecastRun run, SkipRulesContainer program, SkipRuleTable rules, TimeSeriesContainer tsValues)
	{
		// Resolves both bounds to HecTime values, then trims tsValues to them; a null result means
		// trimming failed, which Expression reports as a compute error.
		TimeSeriesContainer timewindowContainer = null;
		ModelAlternative alt = findModelAlt(run, modelAltRef);
		run.getProgramOrderItemFor(alt);
		ForecastRunTimeWindow runWindow = run.getRunTimeWindow_2();
		HecTime startWindow = null;
		switch (getOverrideType(start))
		{
		case DSS:
			startWindow = startTimeOf(tsValues);
			break;
			
		case MODEL:
			startWindow = runWindow.getStartTime();
			break;
			
		default:
			// Any bound that is not an enum name is read as a time: its month and day are kept and
			// its year is taken from the series start.
			startWindow = getHecTime(start);
			startWindow.setYearMonthDay(startTimeOf(tsValues).year(),startWindow.month(),startWindow.day());
			break;
		}
		HecTime endWindow = null;
		switch (getOverrideType(end))
		{
		case DSS:
			endWindow = endTimeOf(tsValues);
			break;
			
		case MODEL:
			endWindow = runWindow.getEndTime();
			break;
			
		default:
			// As for the start bound, but the year is taken from the series end.
			endWindow = getHecTime(end);
			endWindow.setYearMonthDay(endTimeOf(tsValues).year(),endWindow.month(),endWindow.day());
			break;
		}
		
		TimeSeriesMath job = null;
		try
		{
			job = new TimeSeriesMath(tsValues);
			job = trimTimeSeries(job, startWindow, endWindow);
	
			if (job != null)
			{
				TimeSeriesContainer trimmedContainer = job.getContainer();
				timewindowContainer = trimmedContainer;
			}
		}
		catch(HecMathException hme)
		{
			// Any HecMathException, including the window checks in trimTimeSeries, is logged and
			// leaves the result null.
			logger.log(Level.SEVERE, null, hme);
		}
		return timewindowContainer;
	}

	/** 
	 @param run
	 @param modelAltRef
	 @return
	 */
	protected static ModelAlternative findModelAlt(ForecastRun run, ModelReference modelAltRef)
	{
		// Returns the first run alternative whose program and name both equal the reference's; a
		// null reference, a null program or name, or no match gives null.
		ModelAlternative alt = null;
		if (modelAltRef != null)
		{
			String program = modelAltRef.getModelAltProgram();
			String altName = modelAltRef.getModelAltName();
			if (program != null && altName != null)
			{
				for (ModelAlternative a : run.getModelAlternatives())
				{
					if (a == null)
						continue;
					if (program.equals(a.getProgram()))
					{
						if (altName.equals(a.getName()))
						{
							return a;
						}
					}
				}
			}
		}
		return alt;
	}

	/** 
	 @param tsmath
	 @param startTime
	 @param endTime
	 @return
	 @throws HecMathException
	 */
	protected static TimeSeriesMath trimTimeSeries(TimeSeriesMath tsmath, HecTime startTime, HecTime endTime) throws HecMathException
	{
		logger.fine("trimming timeseries to:" + startTime + " - " + endTime);
		TimeSeriesContainer modelTS = tsmath.getContainer();
		TimeSeriesMath.checkTimeSeries(modelTS);
		
		// These four checks require times[0] <= start and end <= the last sample time, and each
		// failure throws a HecMathException naming the offending bound.
		if (startTime.value() > modelTS.times[modelTS.numberValues - 1] ) 
		{
			HecTime tmpTime = new HecTime();
			tmpTime.set(modelTS.times[modelTS.numberValues - 1]);	

			String err =  "Beginning of timewindow (" + startTime + ") exceeds the end time of the time series (" + tmpTime.toString() + ")";
			throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + err);
		}
		if (startTime.value() < modelTS.times[0]) 
		{
			HecTime tmpTime = new HecTime();
			tmpTime.set(modelTS.times[0]);	

			String err =  "Beginning of timewindow (" + startTime + ") before the start time of the time series (" + tmpTime.toString() + ")";
			throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + err);
		}
		if (endTime.value() < modelTS.times[0]) 
		{
			HecTime tmpTime = new HecTime();
			tmpTime.set(modelTS.times[0]);	

			String err =  "End of timewindow (" + endTime + ")before the beginning time of the time series (" + tmpTime + ")";
			throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + err);
		}
		if (endTime.value() > modelTS.times[modelTS.numberValues - 1])
		{
			HecTime tmpTime = new HecTime();
			tmpTime.set(modelTS.times[modelTS.numberValues - 1]);	

			String err =  "End of timewindow (" + endTime + ") exceeds the end time of the time series (" + tmpTime.toString() + ")";
			throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + err);
		}
		
		TimeSeriesMath trimmedTSM = (TimeSeriesMath) tsmath.copy();

		// determine number of elements to include in compressed record
		int count = 0;
		int startOffset = -1, endOffset = 0, i;
		
		int start = startTime.value();
		int end = endTime.value();

		// Counts samples with start <= time <= end, assuming ascending times since the loop stops
		// at the first time past end. Example: times 10, 20, 30, 40 with window 15–35 skip 10,
		// take 20 and 30 (startOffset 1, count 2) and stop at 40.
		for (i = 0; i < modelTS.times.length; i++) 
		{
			if (start > modelTS.times[i])
				continue;
			if (end < modelTS.times[i])
				break;
			count++;
			endOffset = i;
			if (startOffset < 0) 
			{
				startOffset = i;
			}
		}
		// A window falling between two samples, or with start after end, selects nothing.
		if (count == 0)
		{
			String err =  "No samples of the time series lie within the timewindow (" + startTime + " - " + endTime + ")";
			throw new HecMathException( "TsTimeWindowOperator.trimTimeSeries: " + err);
		}
		int times[] = new int[count];
		double values[] = new double[count];

		System.arraycopy(modelTS.times, startOffset, times, 0, count);
		System.arraycopy(modelTS.values, startOffset, values, 0, count);

		// The selected slice replaces the arrays of the container taken from the copy, and
		// startTime and endTime are reset to its first and last times.
		TimeSeriesContainer container = (TimeSeriesContainer) trimmedTSM.getData();
		container.times = times;
		container.values = values;
		container.numberValues = count;
		container.startTime = times[0];
		container.endTime = times[count-1];
		trimmedTSM.setData(container);

		return trimmedTSM;
	}

	private static HecTime startTimeOf(TimeSeriesContainer container)
	{
		HecTime time = new HecTime();
		time.set(container.startTime);
		return time;
	}

	private static HecTime endTimeOf(TimeSeriesContainer container)
	{
		HecTime time = new HecTime();
		time.set(container.endTime);
		return time;
	}

	private HecTime nullTime(TimeSeriesContainer container)
	{
		return null;
	}

	
	/** 
	 @param modelAltRef the modelAltRef to set*/
	public void setModelAltRef(ModelReference modelAltRef)
	{
		this.modelAltRef = modelAltRef;
	}

	/** 
	 @return the modelAltRef*/
	public ModelReference getModelAltRef()
	{
		return modelAltRef;
	}

	/** 
	 @param str
	 @return
	 */
	public TsTimeWindowType getOverrideType(String str)
	{
		// Any text that is not exactly an enum constant name, such as a quoted time, maps to
		// SPECIFIED.
		TsTimeWindowType value = TsTimeWindowType.SPECIFIED;
		try
		{
			value = TsTimeWindowType.valueOf(str);
		}
		catch(IllegalArgumentException e)
		{
			value = TsTimeWindowType.SPECIFIED;
		}
		return value;
	}

	/** 
	 @return the start*/
	public String getStart()
	{
		return start;
	}

	/** 
	 @return the end*/
	public String getEnd()
	{
		return end;
	}

	/** 
	 @param start the start to set*/
	public void setStart(String start)
	{
		this.start = start;
	}

	/** 
	 @param end the end to set*/
	public void setEnd(String end)
	{
		this.end = end;
	}

	
	/** 
	 @param time
	 @return*/
	public static String getStringFormat(HecTime time)
	{
		// the date part has a fixed width; drop its year and keep day, month and time
		String s = time.toString(4);
		int commaIx = s.indexOf(',');
		// The comma is expected at index 9, the length of '01Jan1001'; characters 0–4 are kept
		// with everything from the comma on, dropping the four year characters. Any other layout
		// is left unchanged and only logged.
		if (commaIx == "01Jan1001".length())
		{
			s = s.substring(0, 5) + s.substring(commaIx);
		}
		else
		{
			logger.fine("Expected the year to be generated at a fixed index. TsTimeWindowOperator is not going to parse the string correctly and will treat as empty. " + s);
		}
		// The result is wrapped in double quotes, the form the pattern accepts as a specified
		// bound.
		return "\"" + s + "\"";
	}

	
	/** 
	 @param s
	 @return*/
	public static HecTime getHecTime(String s)
	{
		HecTime time = null;
		if (s == null || s.isEmpty())
			return time;
		// Surrounding double quotes are stripped before HecTime parses the text; null or empty
		// input gives null.
		if (s.charAt(0) == '"' && s.charAt(s.length()-1) == '"')
		{
			s = s.substring(1, s.length()-1);
			time =  new HecTime(s);
		}
		else
		{
			time = new HecTime(s);
		}
		return time;
	}
	
}
