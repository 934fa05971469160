package welsatra.cavi.timemarker;

import hec.heclib.util.HecTime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rma.util.RMAIO;

public class TimeMarkerSeeker
{
	public static final String MARKER = "#--->time marker";
	private File file;
	private HecTime beginTime;
	private HecTime endTime;
	private Pattern markerPattern;

	public TimeMarkerSeeker(File file, HecTime beginTime, HecTime endTime)
	{
		super();
		this.file = file;
		this.beginTime = beginTime;
		this.endTime = endTime;
		// The whole line must match: it starts with hh:mm:ss: and contains "time marker" somewhere
		// later.
		markerPattern = Pattern.compile("[0-9][0-9]:[0-9][0-9]:[0-9][0-9]:.*time marker");
	}

	/**
	 * Searches the file for the time marker line of the begin time.
	 *
	 * @return offset (-1 if nothing found)
	 */
	public long findStartOffset()
	{
		String fullTime = beginTime.time();
		int hour = beginTime.hour();
		int minutes = beginTime.minute();
		long totalRead = 0;
		String lastLine = null;
		long offset = -1;

		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(file, "r");
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			// A missing file, a failed seek or an unreadable length all report -1, the same as no
			// match.
			return -1;
		}
		long fileEnd = -1;
		try
		{
			fileEnd = raf.length();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return -1;
		}

		// The search starts at the middle of the file, so the first line read may be a partial
		// line.
		long seekPos = fileEnd / 2;
		// The begin time's marker line, when present, starts at or after low and before high.
		long low = 0;
		long high = fileEnd;
		totalRead = 0;
		offset = -1;
		try
		{
			raf.seek(seekPos);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return -1;
		}
		String time;
		try
		{
			while((time = raf.readLine()) != null || low < seekPos)
			{
				// No marker follows the seek position, so the begin time's marker lies before it.
				if (time == null)
				{
					high = seekPos;
					seekPos = low + (high - low) / 2;
					totalRead = 0;
					raf.seek(seekPos);
					continue;
				}
				// Counts one byte per character plus one for the terminator, which assumes
				// single-byte line endings.
				totalRead += time.length() + 1;// Add in the newline
				System.out.println("findStartOffset:" + time);
				Matcher matcher = markerPattern.matcher(time);
				if (matcher.matches())
				{
					lastLine = time;
					// A marker line that begins with the full begin time ends the search.
					if (time.startsWith(fullTime))
					{
						offset =  seekPos + totalRead;
						break;
					}
					// Hours come from characters 0-1 and minutes from 3-4 of the hh:mm prefix.
					int lineHour = RMAIO.parseInt(time.substring(0, 2));
					int lineMinutes = RMAIO.parseInt(time.substring(3, 5));
					if (lineHour < hour || (lineHour == hour && lineMinutes < minutes))
					{
						low = seekPos + totalRead;
					}
					else
					{
						high = seekPos;
					}
					// Nothing is left between the bounds, so the begin time has no marker.
					if (low >= high)
					{
						break;
					}
					seekPos = low + (high - low) / 2;
					totalRead = 0;
					raf.seek(seekPos);

				}
			}
		}
		catch (IOException e)
		{
			// A read error during the scan also yields -1.
			offset = -1;
		}
		finally
		{
			try
			{
				raf.close();
			}
			catch (IOException e)
			{
				// nothing to do
			}
		}
		return offset;
	}

	public static void main(String args[])
	{
	}
}
