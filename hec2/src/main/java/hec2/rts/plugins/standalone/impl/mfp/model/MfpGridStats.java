/*
 * Summarises one grid from its GridInfo: reported time, minimum, maximum, mean and the count of
 * cells above zero. It renders that summary as an HTML table row. The static header and trailer
 * methods frame a table around rows from toHTTPTableString, and the static precision sets the
 * decimal places for every instance's values.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.grid.GridInfo;

import rma.util.RMAIO;

public class MfpGridStats
	{
	public final static String HEADER_STRING = "<TABLE BORDER=2>";
	public final static String HEADER_STRING2 = "<TR><TH>End Time</TH><TH>Min Value</TH><TH>Max Value</TH><TH>Mean Value</TH><TH>Cells Greater than 0</TR>";

	private double _maxDataValue;
	private double _minDataValue;
	private double _meanDataValue;
	private String _endTime;
	private String _httpTableString = null;
	
	/**
	 * Shared by all instances; a row already cached by toHTTPTableString keeps the precision it
	 * was built with.
	 */
	private static int _precision = 2;
	private int _numberOfNonZero;
	
	public MfpGridStats(GridInfo info)
		{
		// A null info leaves the numeric stats at 0 and the end time null.
		if(info == null)
			{
			return;
			}
		
		// data type 2 grids are reported by their start time
		if(info.getDataType() == 2)
			{
			_endTime = info.getStartTime();
			}
		else
			{
			_endTime = info.getEndTime();
			}
		_maxDataValue = info.getMaxDataValue();
		_minDataValue = info.getMinDataValue();
		_meanDataValue = info.getMeanValue();
		float ranges[] = info.getRangeLimitTable();
		// Takes the count paired with the first range limit above zero; if no limit exceeds zero,
		// the count stays 0.
		for(int i=0; i<ranges.length; i++)
			{
			if(ranges[i] > 0.0F)
				{
				_numberOfNonZero = info.getNumEqual()[i];
				break;
				}
			}
		}
	
	public static void setPrecision(int precision)
		{
		_precision = precision;
		}
	
	public static String getHTTPTableHeader()
		{
		StringBuffer buf = new StringBuffer();
		buf.append(HEADER_STRING);
		buf.append("\n");
		buf.append(HEADER_STRING2);
		
		return buf.toString();
		}

	public static String getHTTPTableHeader(String topHeader)
		{
		if(topHeader == null)
			{
			return getHTTPTableHeader();
			}
		
		StringBuffer buf = new StringBuffer();
		buf.append(HEADER_STRING); //TODO add ability to set colspan
		// The extra row spans the five stat columns.
		buf.append("<TR><TH COLSPAN=5>");
		buf.append(topHeader);
		buf.append("</TH></TR>\n");
		buf.append(HEADER_STRING2);
		
		return buf.toString();
		}
	
	public static String getHTTPTableTrailer()
		{
		return "</TABLE><P></P>";
		}
	
	public String toHTTPTableString()
		{
		// The row is built once and then cached, since the fields never change after construction.
		if(_httpTableString == null)
			{
			StringBuffer buf = new StringBuffer();
			buf.append("<TR><TD>").append(_endTime).append("</TD>");
			buf.append("<TD ALIGN=RIGHT>").append(RMAIO.setPrecision2(_minDataValue, _precision)).append("</TD>");
			buf.append("<TD ALIGN=RIGHT>").append(RMAIO.setPrecision2(_maxDataValue, _precision)).append("</TD>");
			buf.append("<TD ALIGN=RIGHT>").append(RMAIO.setPrecision2(_meanDataValue, _precision)).append("</TD>");
			buf.append("<TD ALIGN=RIGHT>").append(_numberOfNonZero).append("</TD>");
			
			_httpTableString = buf.toString();
			}
		return _httpTableString;
		}
	}
