/*
 * Writes an HTML run summary for an MFP alternative to the run directory's mfp folder. openReport
 * must be called first, then the time, zone-table and copy-result sections, and closeReport last.
 * Every write goes through writeLine, which drops output whenever no file is open. Zone tables are
 * built row by row in the shared _zoneInfo buffer: write the header, start a line, add one value
 * per zone in header order, write the line, and end the table. Counts and MfpGridStats lists are
 * stored by their setters and read only when the copy-result sections are written.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.util.HecTime;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class MfpReport
	{
	private MfpRun _simulation;
	
	/**
	 * Null whenever no report is open, including after a failed open or after closeReport.
	 */
	private transient BufferedWriter _report;
	
	/**
	 * Holds the zone row under construction; precip and temperature rows share it, so only one row
	 * can be built at a time.
	 */
	private StringBuffer _zoneInfo;
	private int _lookbackPrecipCopyCount;
	private int _lookbackPrecipShouldCopyCount;
	private int _forecastPrecipGridWriteCount;
	private int _forecastPrecipGridShouldWriteCount;
	
	/**
	 * The results methods loop over these lists directly, so they must be set before
	 * writeCopyPrecipResults or writeCopyTemperatureResults runs.
	 */
	private List<MfpGridStats> _lookbackPrecipStatsList;
	private List<MfpGridStats> _forecastPrecipStatsList;

	private int _lookbackTemperatureCopyCount;
	private int _lookbackTemperatureShouldCopyCount;
	private int _forecastTemperatureGridWriteCount;
	private int _forecastTemperatureGridShouldWriteCount;
	
	private List<MfpGridStats> _lookbackTemperatureStatsList;
	private List<MfpGridStats> _forecastTemperatureStatsList;

	protected MfpReport(MfpRun run)
		{
		_simulation = run;
		}
	
	private MfpRun simulation()
		{
		return _simulation;
		}
	
	/**
	 * Creates the mfp directory if needed and replaces any existing file of the same name; for
	 * example, fPart RUN1 gives mfp/RUN1.html. On an IOException the writer is left null, so all
	 * later output is silently dropped.
	 */
	protected void openReport(String altName, String fPart)
		{
		try
			{
			String dir = simulation().getDirectoryPath() + "/" + "mfp";
			File file = new File(dir);
			file.mkdirs();
			String fileName = dir + "/" + fPart + ".html";
			System.out.println("openReport: report file is " + fileName);
			
			//TODO need to figure out if we need to keep overwriting the report with every alternative
			//or if we want to do anything special when a second alternative is run in GUI mode.
			_report = new BufferedWriter(new FileWriter(fileName));
			_report.write("<HTML><HEAD><TITLE>Summary for MFP Watershed " + simulation().getWatershedName() + "</TITLE></HEAD>");
			_report.write("<P><B><BIG>Summary for MFP Alternative " + altName +"</BIG></B></P><BR>");
			_report.newLine();
			}
		catch (IOException ioe)
			{
			if(_report != null)
				{
				closeQuietly();
				}
			}
		}
	
	protected void writeTimes(HecTime lookbackStartTime, HecTime forecastStartTime, HecTime precipEndTime, HecTime forecastEndTime)
		{
		Date date = new Date();
		TimeZone timeZone = new SimpleTimeZone(0, "GMT");
		// The four run times are formatted in GMT.
		DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm zzz");
		dateFormat.setTimeZone(timeZone);

		writeLine("<TABLE>");
		// this date is in UTC
		date.setTime(lookbackStartTime.getTimeInMillis());
		writeLine("<TR><TD>Lookback Start Time: </TD><TD>" + dateFormat.format(date) + "</TD></TR>");

		// this date is in UTC
		date.setTime(forecastStartTime.getTimeInMillis());
		writeLine("<TR><TD>Forecast Start Time: </TD><TD>" + dateFormat.format(date) + "</TD></TR>");

		// this date is in UTC
		date.setTime (precipEndTime.getTimeInMillis());
		writeLine("<TR><TD>Future Precip End Time: </TD><TD>" + dateFormat.format(date) + "</TD></TR>");

		// this date is in UTC
		date.setTime (forecastEndTime.getTimeInMillis());
		writeLine("<TR><TD>Forecast End Time: </TD><TD>" + dateFormat.format(date) + "</TD></TR>");
		
		writeLine("</TABLE>");

		writeLine("<BR>");
		date = new Date();
		// This fresh format has no time zone set, so the execution time shows in the JVM's default
		// zone.
		dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm zzz");
		writeLine("<TABLE>");
		writeLine("<TR><TD>Execution Time: </TD><TD>" + dateFormat.format(date) + "</TD></TR>");
		writeLine("</TABLE>");

		writeLine("<BR>");
		}
	
	protected void setupPrecipZoneTable(String[] zoneNames)
		{
		//TODO figure out what to do on the reruns -- maybe add a column showing server num and time of server run
		//on the re-runs
		int numberOfZones = zoneNames.length;
		writeLine("<TABLE BORDER=2>");
		// COLSPAN covers the End Time column plus one column per zone; for example, 3 zones gives
		// COLSPAN=4.
		writeLine("<TR><TH COLSPAN="+(numberOfZones + 1)+">Forecast Precipitation By Zone (mm)</TH></TR>");
		StringBuffer buf = new StringBuffer("<TR><TH>End Time (UTC)</TH>");
		for(int i=0; i< numberOfZones; i++)
			{
			buf.append("<TH>");
			buf.append(zoneNames[i]);
			buf.append("</TH>");
			}
		buf.append("</TR>");
		writeLine(buf.toString());
		}
	
	protected void startZonePrecipLine(HecTime periodEndTime)
		{
		// Replaces any unfinished row; values must then be added in the same order as the zone
		// names in the header.
		_zoneInfo = new StringBuffer("<TR><TD>");
		_zoneInfo.append(periodEndTime.toString());
		_zoneInfo.append("</TD>");
		}
	
	protected void addZonePrecipToZonePrecipLine(double zonePrecip)
		{
		_zoneInfo.append("<TD>");
		// Cast to float so the cell shows float precision rather than double digits.
		_zoneInfo.append((float)zonePrecip);
		_zoneInfo.append("</TD>");
		}
	
	protected void writeZonePrecipLine()
		{
		writeLine(_zoneInfo.toString());
		}
	
	
    protected void endZonePrecipTable()
    	{
    	//TODO need to figure out what was requested and what was supplied for each zone
    	writeLine("</TABLE>");
    	}
    
    protected void writeCopyPrecipResults()
    	{
        // Missing is expected minus done; for example, 24 expected and 22 copied gives Missing 2.
        // It goes negative if more were done than expected.
        int missing = _lookbackPrecipShouldCopyCount - _lookbackPrecipCopyCount;
		writeLine("<P><B>Lookback Data</B><BR>Copied " + _lookbackPrecipCopyCount + " observed grids of " +
    			_lookbackPrecipShouldCopyCount + " expected. Missing " + missing + "</P>");
        missing = _forecastPrecipGridShouldWriteCount - _forecastPrecipGridWriteCount;
        writeLine("<P><B>Future Precip</B><BR>Wrote " + _forecastPrecipGridWriteCount + " Forecast grids of " +
        		_forecastPrecipGridShouldWriteCount + " expected. Missing " + missing + "</P>");
        
        // write several tables of gridstats
        writeLine(MfpGridStats.getHTTPTableHeader("Future Precip Grids (mm)"));
        for(MfpGridStats gridStats : _forecastPrecipStatsList)
        	{
        	writeLine(gridStats.toHTTPTableString());
        	}
        writeLine(MfpGridStats.getHTTPTableTrailer());

        writeLine(MfpGridStats.getHTTPTableHeader("Observed Grids (mm)"));
        for(MfpGridStats gridStats : _lookbackPrecipStatsList)
        	{
        	writeLine(gridStats.toHTTPTableString());
        	}
        writeLine(MfpGridStats.getHTTPTableTrailer());
        }
    
    /**
     * Same layout as writeCopyPrecipResults, using the temperature counts and lists; forecast
     * stats come before observed ones.
     */
    protected void writeCopyTemperatureResults()
    	{
        int missing = _lookbackTemperatureShouldCopyCount - _lookbackTemperatureCopyCount;
		writeLine("<P><B>Lookback Temperature</B><BR>Copied " + _lookbackTemperatureCopyCount + " observed grids of " +
				_lookbackTemperatureShouldCopyCount + " expected. Missing " + missing + "</P>");
        missing = _forecastTemperatureGridShouldWriteCount - _forecastTemperatureGridWriteCount;
		writeLine("<P><B>Future Temperature</B><BR>Wrote " + _forecastTemperatureGridWriteCount + " Forecast grids of " +
				_forecastTemperatureGridShouldWriteCount + " expected. Missing " + missing + "</P>");
        
        // write several tables of gridstats
        writeLine(MfpGridStats.getHTTPTableHeader("Future Temperature Grids (deg C)"));
        for(MfpGridStats gridStats : _forecastTemperatureStatsList)
        	{
        	writeLine(gridStats.toHTTPTableString());
        	}
        writeLine(MfpGridStats.getHTTPTableTrailer());

        writeLine(MfpGridStats.getHTTPTableHeader("Observed Grids (deg C)"));
        for(MfpGridStats gridStats : _lookbackTemperatureStatsList)
        	{
        	writeLine(gridStats.toHTTPTableString());
        	}
        writeLine(MfpGridStats.getHTTPTableTrailer());
    	}
    
	protected void setupTemperatureZoneTable(String[] zoneNames)
		{
		//TODO figure out what to do on the reruns -- maybe add a column showing server num and time of server run
		//on the re-runs
		int numberOfZones = zoneNames.length;
		writeLine("<TABLE BORDER=2>");
		// Same header layout as the precip zone table, with the temperature title and units.
		writeLine("<TR><TH COLSPAN="+(numberOfZones + 1)+">Forecast Temperature By Zone (deg C)</TH></TR>");
		StringBuffer buf = new StringBuffer("<TR><TH>End Time (UTC)</TH>");
		for(int i=0; i< numberOfZones; i++)
			{
			buf.append("<TH>");
			buf.append(zoneNames[i]);
			buf.append("</TH>");
			}
		buf.append("</TR>");
		writeLine(buf.toString());
		}
	
	protected void startZoneTemperatureLine(HecTime periodEndTime)
		{
		// Reuses _zoneInfo, discarding any precip row not yet written.
		_zoneInfo = new StringBuffer("<TR><TD>");
		_zoneInfo.append(periodEndTime.toString());
		_zoneInfo.append("</TD>");
		}
	
	protected void addZoneTemperatureToZoneTemperatureLine(double zoneTemp)
		{
		_zoneInfo.append("<TD>");
		_zoneInfo.append((float)zoneTemp);
		_zoneInfo.append("</TD>");
		}
	
	protected void writeZoneTemperatureLine()
		{
		writeLine(_zoneInfo.toString());
		}
	
	
    protected void endZoneTemperatureTable()
    	{
    	writeLine("</TABLE>");
    	}

	protected void writeLine(String line)
		{
		// Output is dropped when no report is open or the line is null, and write errors are
		// ignored, so report problems never stop the caller.
		if(_report == null || line == null)
			{
			return;
			}
		
		try
			{
			_report.write(line);
			_report.newLine();
			}
		catch (IOException e)
			{
			}
		}
	
	/**
	 * Appends the closing HTML tag and closes the file; a second call finds _report null and does
	 * nothing.
	 */
	protected void closeReport()
		{
		if(_report == null)
			{
			return;
			}
		
		try
			{
			_report.write("</HTML>");
			}
		catch (IOException e)
			{
			}
		finally
			{
			closeQuietly();
			}
		}

	private void closeQuietly()
		{
		try
			{
			_report.close();
			}
		catch (IOException e)
			{
			}
		_report = null;
		}

	/**
	 * The counters are plain setters, read only when the results sections are written, so they
	 * must be set before those sections.
	 */
	protected void setLookbackPrecipCopyCount(int count)
		{
		_lookbackPrecipCopyCount = count;
		}

	protected void setLookbackPrecipShouldCopyCount(int count)
		{
		_lookbackPrecipShouldCopyCount = count;
		}

	protected void setForecastPrecipGridWriteCount(int count)
		{
		_forecastPrecipGridWriteCount = count;
		}

	protected void setForecastPrecipGridShouldWriteCount(int count)
		{
		_forecastPrecipGridShouldWriteCount = count;
		}

	/**
	 * Stores the caller's list reference, so later changes to that list appear in the report.
	 */
	public void setLookbackPrecipGridStats(List<MfpGridStats> lookbackStats)
		{
		_lookbackPrecipStatsList = lookbackStats;
		}

	public void setForecastPrecipGridStats(List<MfpGridStats> futureStats)
		{
		_forecastPrecipStatsList = futureStats;
		}
	
	protected void setLookbackTemperatureCopyCount(int count)
		{
		_lookbackTemperatureCopyCount = count;
		}

	protected void setLookbackTemperatureShouldCopyCount(int count)
		{
		_lookbackTemperatureShouldCopyCount = count;
		}

	protected void setForecastTemperatureGridWriteCount(int count)
		{
		_forecastTemperatureGridWriteCount = count;
		}

	protected void setForecastTemperatureGridShouldWriteCount(int count)
		{
		_forecastTemperatureGridShouldWriteCount = count;
		}

	public void setLookbackTemperatureGridStats(List<MfpGridStats> lookbackStats)
		{
		_lookbackTemperatureStatsList = lookbackStats;
		}

	public void setForecastTemperatureGridStats(List<MfpGridStats> futureStats)
		{
		_forecastTemperatureStatsList = futureStats;
		}
	}
