// Stand-in for the site's gage interpolation program that stubs/bin/runInterpolate runs: reads the
// gage records its control file names and writes, for each hour of the time window, a grid of the
// gages' values interpolated by inverse distance squared to each cell's centre.
package hec.gridutil;

import hec.heclib.dss.HecDataManager;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GageInterp &lt;control file&gt; &lt;start&gt; &lt;end&gt;, times as yyyy.MM.dd-HHmm in UTC. The control file
 * has key=value lines ('#' starts a comment):
 * <pre>
 * gages=&lt;record file of the gages&gt;
 * gage=&lt;record path&gt; &lt;x&gt; &lt;y&gt;        one line a gage, at its place on the grid
 * zone=&lt;time zone of the gage records&gt;  (its standard time; default UTC; the grids' times are UTC)
 * grids=&lt;record file the grids are written to&gt;
 * grid=&lt;grid record path&gt;              its D and E parts are each grid's hour
 * cells=&lt;lower left cell x&gt; &lt;y&gt; &lt;cells across&gt; &lt;cells up&gt; &lt;cell size&gt;
 * </pre>
 * Each hour of the window, ending at t, gets the grid of the gages' readings of that hour (each
 * gage's last within the hour up to t); an hour with no reading is left out. Exits 0 when a grid was written, 2 otherwise, with what happened on standard
 * output.
 */
public class GageInterp
{
	private static final Pattern GAGE = Pattern.compile("(/.*/)\\s+(\\S+)\\s+(\\S+)");
	private static final DateTimeFormatter ARG = DateTimeFormatter.ofPattern("yyyy.MM.dd-HHmm");

	public static void main(String[] args) throws IOException
	{
		String gages = null;
		String grids = null;
		String grid = null;
		ZoneId zone = ZoneOffset.UTC;
		double[] cells = null;
		List<String> paths = new ArrayList<String>();
		List<double[]> places = new ArrayList<double[]>();
		for (String line : Files.readAllLines(Paths.get(args[0])))
		{
			int eq = line.indexOf('=');
			if (line.trim().startsWith("#") || eq < 0)
			{
				continue;
			}
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			Matcher m = GAGE.matcher(value);
			if (key.equals("gage") && m.matches())
			{
				paths.add(m.group(1));
				places.add(new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))});
			}
			else if (key.equals("gages"))
			{
				gages = value;
			}
			else if (key.equals("grids"))
			{
				grids = value;
			}
			else if (key.equals("grid"))
			{
				grid = value;
			}
			else if (key.equals("zone"))
			{
				// the caller gives the window in UTC from the zone's standard time, so its raw offset
				zone = ZoneOffset.ofTotalSeconds(java.util.TimeZone.getTimeZone(value).getRawOffset() / 1000);
			}
			else if (key.equals("cells"))
			{
				String[] c = value.split("\\s+");
				cells = new double[c.length];
				for (int i = 0; i < c.length; i++)
				{
					cells[i] = Double.parseDouble(c[i]);
				}
			}
		}
		if (gages == null || grids == null || grid == null || cells == null || cells.length != 5 || paths.isEmpty())
		{
			System.out.println("the control file " + args[0] + " names no gages, grids, grid path or cells");
			System.exit(2);
		}
		HecDataManager in = new HecDataManager(gages);
		List<TimeSeriesContainer> records = new ArrayList<TimeSeriesContainer>();
		for (String path : paths)
		{
			TimeSeriesContainer tsc = in.readTimeSeries(path, null, null);
			System.out.println((tsc == null ? "no record " : "gage ") + path);
			records.add(tsc);
		}
		in.done();

		int nx = (int) cells[2];
		int ny = (int) cells[3];
		double size = cells[4];
		String[] parts = grid.split("/", -1);
		HecDataManager out = new HecDataManager(grids);
		int written = 0;
		LocalDateTime end = LocalDateTime.parse(args[2], ARG);
		for (LocalDateTime t = LocalDateTime.parse(args[1], ARG).plusHours(1); !t.isAfter(end); t = t.plusHours(1))
		{
			// each gage's reading of the hour ending at t (its last one within the hour), in its own zone
			int local = time(t.atOffset(ZoneOffset.UTC).atZoneSameInstant(zone).toLocalDateTime()).value();
			List<double[]> found = new ArrayList<double[]>();
			String units = "";
			for (int g = 0; g < records.size(); g++)
			{
				TimeSeriesContainer tsc = records.get(g);
				double[] reading = null;
				for (int i = 0; tsc != null && i < tsc.numberValues; i++)
				{
					if (tsc.times[i] > local - 60 && tsc.times[i] <= local && tsc.values[i] != TimeSeriesContainer.UNDEFINED_DOUBLE)
					{
						reading = new double[] {places.get(g)[0], places.get(g)[1], tsc.values[i]};
						units = tsc.units;
					}
				}
				if (reading != null)
				{
					found.add(reading);
				}
			}
			if (found.isEmpty())
			{
				continue;
			}
			float[] data = new float[nx * ny];
			for (int row = 0; row < ny; row++)
			{
				for (int col = 0; col < nx; col++)
				{
					double x = (cells[0] + col + 0.5) * size;
					double y = (cells[1] + row + 0.5) * size;
					double sum = 0;
					double weights = 0;
					for (double[] f : found)
					{
						double d2 = (f[0] - x) * (f[0] - x) + (f[1] - y) * (f[1] - y);
						if (d2 == 0)
						{
							sum = f[2];
							weights = 1;
							break;
						}
						sum += f[2] / d2;
						weights += 1 / d2;
					}
					data[row * nx + col] = (float) (sum / weights);
				}
			}
			HecTime start = time(t.minusHours(1));
			HecTime stop = time(t);
			GridInfo info = new GridInfo();
			info.setCellInfo((int) cells[0], (int) cells[1], nx, ny, (float) size);
			info.setGridTimes(start, stop);
			info.setDataUnits(units);
			String path = "/" + parts[1] + "/" + parts[2] + "/" + parts[3] + "/" + stamp(start) + "/" + stamp(stop) + "/" + parts[6] + "/";
			if (out.writeGrid(path, new GridData(data, info)) == 0)
			{
				System.out.println("wrote " + path + " from " + found.size() + " gages");
				written++;
			}
		}
		out.done();
		System.out.println(written + " grids written to " + grids);
		System.exit(written > 0 ? 0 : 2);
	}

	private static HecTime time(LocalDateTime t)
	{
		return new HecTime(t.format(DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.US)), t.format(DateTimeFormatter.ofPattern("HHmm")));
	}

	private static String stamp(HecTime t)
	{
		return t.date(104).toUpperCase() + ":" + t.getTime(false);
	}
}
