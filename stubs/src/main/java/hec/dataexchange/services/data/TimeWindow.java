// Stand-in for the host framework's data-exchange engine: the time window of a configuration,
// either as relative text (start/end, e.g. "T-1D") or as fixed dates (starttime/endtime, in
// milliseconds).
package hec.dataexchange.services.data;

import java.util.Date;

import org.jdom.Element;

import hec.data.IllegalTimeException;
import hec.data.TimeWindowException;

public class TimeWindow extends XmlElementObject
{
	public TimeWindow()
	{
		this(new Element("timewindow"));
	}

	TimeWindow(Element e)
	{
		super(e);
	}

	public String getStart()
	{
		return childText("start");
	}

	public void setStart(String start)
	{
		setChildText("start", start);
	}

	public String getEnd()
	{
		return childText("end");
	}

	public void setEnd(String end)
	{
		setChildText("end", end);
	}

	/** The fixed start, or null; throws when the stored time cannot be read. */
	public Date getStartDate() throws IllegalTimeException
	{
		return date("starttime");
	}

	public void setStartDate(Date date)
	{
		setChildText("starttime", date == null ? null : Long.toString(date.getTime()));
	}

	/** The fixed end, or null; throws when the stored time cannot be read. */
	public Date getEndDate() throws IllegalTimeException
	{
		return date("endtime");
	}

	private Date date(String child)
	{
		String t = childText(child);
		try
		{
			return t == null ? null : new Date(Long.parseLong(t.trim()));
		}
		catch (NumberFormatException e)
		{
			throw new IllegalTimeException("Can't read " + child + " \"" + t + "\"", e);
		}
	}

	public void setEndDate(Date date)
	{
		setChildText("endtime", date == null ? null : Long.toString(date.getTime()));
	}

	/** The fixed start in milliseconds; throws when the window has none. */
	public long getStartTime() throws TimeWindowException
	{
		Date d = getStartDate();
		if (d == null)
		{
			throw new TimeWindowException("no fixed start time");
		}
		return d.getTime();
	}

	/** The fixed end in milliseconds; throws when the window has none. */
	public long getEndTime() throws TimeWindowException
	{
		Date d = getEndDate();
		if (d == null)
		{
			throw new TimeWindowException("no fixed end time");
		}
		return d.getTime();
	}
}
