// Stand-in for the river model program's COM controller. It keeps a project on disk in plain text:
// <name>.prj lists "Proj Title=" and "Plan File=pNN" lines; each plan file <name>.pNN holds
// "Plan Title=" and "Geom File=gNN"; a geometry file <name>.gNN holds "Reach=river,reach",
// "XS=river,reach,station", "Storage Area=name" and "2D Flow Area=name" lines, each followed by
// "Point=x,y" lines. A compute writes the plan's output file <name>.oNN (see wcf_ComputePlan).
// Its plots and tables (plot*, table*) each open a plain window, titled by the plot and the river,
// reach and station asked for (an empty name asks for all), that tabulates what the stand-in has
// there: a cross section's points, or the stage and flow of each profile (time step) that the
// records listed in the plan's output file hold at each cross section.
package RAS500;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;

import com.rma.io.DssFileManagerImpl;

import rma.util.RMAIO;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Answers the river model controller's calls from plain text files beside the project and from the
 * DSS records its output file lists, without running any model program; calls that go through
 * check fail once release has been called.
 */
public class HECRASController implements _HECRASController
{
	private final List<__HECRASController> _listeners = new ArrayList<>();
	private File _project;
	private String _currentPlan;
	private boolean _valid = true;
	private volatile boolean _cancel;

	public HECRASController() throws ComJniException
	{
	}

	public void add__HECRASControllerListener(__HECRASController l) throws ComJniException
	{
		_listeners.add(l);
	}

	public void remove__HECRASControllerListener(__HECRASController l) throws ComJniException
	{
		_listeners.remove(l);
	}

	@Override
	public boolean isValid()
	{
		return _valid;
	}

	@Override
	public String hECRASVersion() throws ComJniException
	{
		// In this stub the version is fixed; the real controller reports the version of the
		// program installed.
		return "5.0.0";
	}

	@Override
	public void showRas() throws ComJniException
	{
		check();
	}

	@Override
	public void showRasMapper() throws ComJniException
	{
		check();
	}

	@Override
	public void quitRas() throws ComJniException
	{
		// Here quitting only forgets the project and leaves the controller usable; the real
		// controller closes the program.
		_project = null;
	}

	@Override
	public void release() throws ComJniException
	{
		_valid = false;
	}

	private void check() throws ComJniException
	{
		if (!_valid)
		{
			throw new ComJniException("controller released");
		}
	}

	// ---- project ----

	@Override
	public String project_Current() throws ComJniException
	{
		check();
		return _project == null ? "" : _project.getAbsolutePath();
	}

	public String currentProjectFile() throws ComJniException
	{
		return project_Current();
	}

	@Override
	public void project_New(String[] title, String[] file) throws ComJniException
	{
		check();
		// the plug-in's server names the new project with Windows separators
		File f = new File(File.separatorChar == '/' ? file[0].replace('\\', '/') : file[0]);
		if (f.getParentFile() != null)
		{
			f.getParentFile().mkdirs();
		}
		write(f, "Proj Title=" + title[0] + "\n");
		_project = f;
		_currentPlan = null;
	}

	@Override
	public void project_Open(String file) throws ComJniException
	{
		check();
		File f = new File(file);
		if (!f.isFile())
		{
			throw new ComJniException("no project file " + file);
		}
		_project = f;
		List<String> plans = planTitles();
		_currentPlan = plans.isEmpty() ? null : plans.get(0);
	}

	@Override
	public void project_Save() throws ComJniException
	{
		check();
		if (_project == null)
		{
			throw new ComJniException("no project open");
		}
		// In this stub saving only touches the project file's time and writes none of the
		// project's data, whereas the real controller writes the project to disk.
		_project.setLastModified(System.currentTimeMillis());
	}

	/** Copies the project file and the files that share its base name to the new project path. */
	public void project_SaveAs(String[] newFile) throws ComJniException
	{
		check();
		if (_project == null)
		{
			throw new ComJniException("no project open");
		}
		File dest = new File(newFile[0]);
		dest.getAbsoluteFile().getParentFile().mkdirs();
		String oldBase = base(_project), newBase = base(dest);
		File[] files = _project.getAbsoluteFile().getParentFile().listFiles();
		try
		{
			for (File f : files == null ? new File[0] : files)
			{
				String name = f.getName();
				if (f.isFile() && name.startsWith(oldBase + "."))
				{
					File to = new File(dest.getAbsoluteFile().getParentFile(), newBase + name.substring(oldBase.length()));
					Files.copy(f.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		catch (IOException e)
		{
			throw new ComJniException(e.toString());
		}
		_project = dest;
	}

	@Override
	public void project_Close() throws ComJniException
	{
		_project = null;
		_currentPlan = null;
	}

	// ---- plans ----

	private static String base(File f)
	{
		String n = f.getName();
		int i = n.lastIndexOf('.');
		return i > 0 ? n.substring(0, i) : n;
	}

	private File sibling(String ext)
	{
		return new File(_project.getAbsoluteFile().getParentFile(), base(_project) + "." + ext);
	}

	/** Plan title to plan file, in project order. */
	private Map<String, File> plans() throws ComJniException
	{
		Map<String, File> plans = new LinkedHashMap<>();
		if (_project == null)
		{
			return plans;
		}
		for (String ext : values(_project, "Plan File"))
		{
			File pf = sibling(ext);
			List<String> titles = values(pf, "Plan Title");
			plans.put(titles.isEmpty() ? ext : titles.get(0), pf);
		}
		return plans;
	}

	private List<String> planTitles() throws ComJniException
	{
		return new ArrayList<>(plans().keySet());
	}

	public void plan_Names(int[] count, SafeArray[] names, boolean[] baseOnly) throws ComJniException
	{
		List<String> titles = planTitles();
		count[0] = titles.size();
		names[0] = new SafeArray(SafeArray.VT_BSTR, 0);
		names[0].setValues(titles);
	}

	public String plan_GetFilename(String[] planName) throws ComJniException
	{
		File f = plans().get(planName[0]);
		return f == null ? null : f.getAbsolutePath();
	}

	@Override
	public boolean plan_SetCurrent(String[] planName) throws ComJniException
	{
		if (!plans().containsKey(planName[0]))
		{
			return false;
		}
		_currentPlan = planName[0];
		return true;
	}

	public boolean planOutput_SetCurrent(String[] planName) throws ComJniException
	{
		return plan_SetCurrent(planName);
	}

	public String currentPlanFile() throws ComJniException
	{
		return _currentPlan == null ? null : plan_GetFilename(new String[] {_currentPlan});
	}

	private File outputFile(File planFile)
	{
		String n = planFile.getName();
		int i = n.lastIndexOf('.');
		return new File(planFile.getParentFile(), n.substring(0, i + 1) + "o" + n.substring(i + 2));
	}

	/** Output is current when the plan's output file is newer than the plan and its geometry. */
	public boolean planOutput_IsCurrent(String[] planName, boolean[] debug, String[] errMsg) throws ComJniException
	{
		File pf = plans().get(planName[0]);
		if (pf == null)
		{
			errMsg[0] = "no plan " + planName[0];
			return false;
		}
		File out = outputFile(pf);
		File geom = geometryFile(pf);
		boolean current = out.isFile() && out.lastModified() >= pf.lastModified()
				&& (geom == null || out.lastModified() >= geom.lastModified());
		errMsg[0] = current ? "output is current" : "output is missing or older than the plan";
		return current;
	}

	/** Answers with the plan's breach locations: the stand-in models none. */
	public String plan_InformationXML(String[] xmlText) throws ComJniException
	{
		return "<PlanInformation/>";
	}

	// ---- compute ----

	@Override
	public boolean compute_Cancel() throws ComJniException
	{
		_cancel = true;
		return true;
	}

	@Override
	public void compute_ShowComputationWindow() throws ComJniException
	{
		check();
	}

	@Override
	public void compute_HideComputationWindow() throws ComJniException
	{
		check();
	}

	@Override
	public String wcf_ComputePlan(String[] xmlText) throws ComJniException
	{
		check();
		_cancel = false;
		return PlanCompute.compute(this, xmlText[0], _listeners, () -> _cancel);
	}

	File currentPlanFileOrNull() throws ComJniException
	{
		return _currentPlan == null ? null : plans().get(_currentPlan);
	}

	File outputFileOf(File planFile)
	{
		return outputFile(planFile);
	}

	@Override
	public boolean wcf_SetOutputPlans(String[] xmlText, String[] errMsg) throws ComJniException
	{
		check();
		if (_project == null)
		{
			errMsg[0] = "no project open";
			return false;
		}
		return true;
	}

	// ---- editors (the stand-in has no windows of its own), plots and tables ----

	@Override
	public void edit_GeometricData() throws ComJniException
	{
		check();
	}

	@Override
	public void edit_PlanData() throws ComJniException
	{
		check();
	}

	@Override
	public void edit_QuasiUnsteadyFlowData() throws ComJniException
	{
		check();
	}

	@Override
	public void edit_SedimentData() throws ComJniException
	{
		check();
	}

	@Override
	public void edit_SteadyFlowData() throws ComJniException
	{
		check();
	}

	@Override
	public void edit_UnsteadyFlowData() throws ComJniException
	{
		check();
	}

	@Override
	public void edit_WaterQualityData() throws ComJniException
	{
		check();
	}

	@Override
	public void edit_XS(String[] river, String[] reach, String[] station) throws ComJniException
	{
		check();
	}

	@Override
	public void plotHydraulicTables(String[] river, String[] reach, String[] station) throws ComJniException
	{
		List<Object[]> rows = computed(river[0], reach[0], station[0], false);
		rows.sort(Comparator.comparing((Object[] r) -> (String) r[2]).thenComparing(r -> (Double) r[4]));
		show("Hydraulic Properties Table", river[0], reach[0], station[0], OUTPUT, rows, 2, 4, 5);
	}

	@Override
	public void plotPF(String[] river, String[] reach) throws ComJniException
	{
		show("Profile Plot", river[0], reach[0], "", OUTPUT, computed(river[0], reach[0], "", true), 3, 2, 4);
	}

	@Override
	public void plotPFGeneral(String[] river, String[] reach) throws ComJniException
	{
		show("General Profile Plot", river[0], reach[0], "", OUTPUT, computed(river[0], reach[0], "", true), 3, 2, 4, 5);
	}

	@Override
	public void plotRatingCurve(String[] river, String[] reach, String[] station) throws ComJniException
	{
		List<Object[]> rows = computed(river[0], reach[0], station[0], false);
		rows.sort(Comparator.comparing((Object[] r) -> (String) r[2]).thenComparing(r -> (Double) r[5]));
		show("Rating Curve", river[0], reach[0], station[0], OUTPUT, rows, 2, 5, 4);
	}

	@Override
	public void plotStageFlow(String[] river, String[] reach, String[] station) throws ComJniException
	{
		show("Stage and Flow Hydrograph", river[0], reach[0], station[0], OUTPUT,
				computed(river[0], reach[0], station[0], false), 2, 3, 4, 5);
	}

	@Override
	public void plotXS(String[] river, String[] reach, String[] station) throws ComJniException
	{
		check();
		List<Object[]> rows = new ArrayList<>();
		for (Object[] xs : sections(river[0], reach[0], station[0]))
		{
			for (double[] p : points(xs))
			{
				rows.add(new Object[] {names(xs)[2], String.valueOf(p[0]), String.valueOf(p[1])});
			}
		}
		show("Cross Section", river[0], reach[0], station[0], new String[] {"River Sta", "X", "Y"}, rows, 0, 1, 2);
	}

	/** Each cross section point of the reach with the water surface of each profile. */
	@Override
	public void plotXYZ(String[] river, String[] reach) throws ComJniException
	{
		List<Object[]> rows = new ArrayList<>();
		List<Object[]> all = sections(river[0], reach[0], "");
		for (Object[] out : computed(river[0], reach[0], "", true))
		{
			for (Object[] xs : all)
			{
				if (!sameStation((String) out[2], names(xs)[2]))
				{
					continue;
				}
				for (double[] p : points(xs))
				{
					rows.add(new Object[] {out[3], out[2], String.valueOf(p[0]), String.valueOf(p[1]), out[4]});
				}
			}
		}
		show("X-Y-Z Perspective Plot", river[0], reach[0], "", new String[] {"Profile", "River Sta", "X", "Y", "W.S. Elev"},
				rows, 0, 1, 2, 3, 4);
	}

	@Override
	public void tablePF(String[] river, String[] reach) throws ComJniException
	{
		show("Profile Output Table", river[0], reach[0], "", OUTPUT, computed(river[0], reach[0], "", true), 0, 1, 2, 3, 4, 5);
	}

	@Override
	public void tableXS(String[] river, String[] reach, String[] station) throws ComJniException
	{
		show("Cross Section Output", river[0], reach[0], station[0], OUTPUT,
				computed(river[0], reach[0], station[0], false), 0, 1, 2, 3, 4, 5);
	}

	// ---- the computed output of the current plan ----

	private static final String[] OUTPUT = {"River", "Reach", "River Sta", "Profile", "W.S. Elev", "Q Total"};

	private static String[] names(Object[] shape)
	{
		String[] n = (String[]) shape[0];
		return new String[] {n[0].trim(), n.length > 1 ? n[1].trim() : "", n[n.length - 1].trim()};
	}

	@SuppressWarnings("unchecked")
	private static List<double[]> points(Object[] shape)
	{
		return (List<double[]>) shape[1];
	}

	/** The current plan's cross sections of the river, reach and station asked for; an empty name asks for all. */
	private List<Object[]> sections(String river, String reach, String station) throws ComJniException
	{
		List<Object[]> found = new ArrayList<>();
		for (Object[] xs : shapes("XS"))
		{
			String[] n = names(xs);
			if ((river.isEmpty() || river.equals(n[0])) && (reach.isEmpty() || reach.equals(n[1]))
					&& sameStation(station, n[2]))
			{
				found.add(xs);
			}
		}
		return found;
	}

	/** The program asks for a station by its number (200.0 for the station named 200). */
	private static boolean sameStation(String asked, String station)
	{
		try
		{
			return asked.isEmpty() || asked.equals(station) || Double.parseDouble(asked) == Double.parseDouble(station);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Rows of OUTPUT for the sections asked for, from the records the plan's output file lists
	 * (Output=, in its DssFileName): per section then profile, or per profile along the reach.
	 */
	private List<Object[]> computed(String river, String reach, String station, boolean byProfile) throws ComJniException
	{
		check();
		File plan = currentPlanFileOrNull();
		if (plan == null)
		{
			throw new ComJniException("no current plan");
		}
		File out = outputFile(plan);
		List<String> dss = values(out, "DssFileName");
		dss.addAll(values(out, "DssFilename"));
		List<String> outputs = dss.isEmpty() ? List.<String>of() : values(out, "Output");
		String file = dss.isEmpty() ? null : RMAIO.localPath(dss.get(0));
		List<Object[]> series = new ArrayList<>();
		int profiles = 0;
		for (Object[] xs : sections(river, reach, station))
		{
			TimeSeriesContainer stage = null, flow = null;
			for (String path : outputs)
			{
				DSSPathname p = new DSSPathname(path);
				if (p.getBPart().equals(names(xs)[2]))
				{
					TimeSeriesContainer t = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(file, path), false);
					stage = "STAGE".equalsIgnoreCase(p.getCPart()) ? t : stage;
					flow = "FLOW".equalsIgnoreCase(p.getCPart()) ? t : flow;
				}
			}
			TimeSeriesContainer any = stage != null ? stage : flow;
			if (any != null && any.times != null)
			{
				series.add(new Object[] {names(xs), stage, flow, any.times});
				profiles = Math.max(profiles, any.times.length);
			}
		}
		List<Object[]> rows = new ArrayList<>();
		for (int i = 0; i < (byProfile ? profiles : series.size()); i++)
		{
			for (int j = 0; j < (byProfile ? series.size() : profiles); j++)
			{
				Object[] s = series.get(byProfile ? j : i);
				int k = byProfile ? i : j;
				int[] times = (int[]) s[3];
				if (k < times.length)
				{
					String[] n = (String[]) s[0];
					rows.add(new Object[] {n[0], n[1], n[2], new HecTime(times[k], HecTime.MINUTE_GRANULARITY).dateAndTime(),
							value((TimeSeriesContainer) s[1], k), value((TimeSeriesContainer) s[2], k)});
				}
			}
		}
		return rows;
	}

	private static Double value(TimeSeriesContainer t, int i)
	{
		return t == null || t.values == null || i >= t.values.length ? Double.NaN : t.values[i];
	}

	/** A plain window titled by the plot and the place asked for, with the given columns of the rows. */
	private static void show(String plot, String river, String reach, String station, String[] columns, List<Object[]> rows,
			int... cols)
	{
		List<String> place = new ArrayList<>();
		String[][] parts = {{"River ", river}, {"Reach ", reach}, {"RS ", station}};
		for (String[] part : parts)
		{
			if (!part[1].isEmpty())
			{
				place.add(part[0] + part[1]);
			}
		}
		String[] header = new String[cols.length];
		Object[][] cells = new Object[rows.size()][cols.length];
		for (int c = 0; c < cols.length; c++)
		{
			header[c] = columns[cols[c]];
			for (int r = 0; r < rows.size(); r++)
			{
				Object v = rows.get(r)[cols[c]];
				cells[r][c] = v instanceof Double ? String.format("%.2f", v) : v;
			}
		}
		EventQueue.invokeLater(() -> {
			JTable table = new JTable(cells, header);
			table.setDefaultEditor(Object.class, null);
			JFrame frame = new JFrame(plot + " - " + (place.isEmpty() ? "all cross sections" : String.join(", ", place)));
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.add(new JScrollPane(table));
			frame.setSize(120 * cols.length + 40, 400);
			frame.setLocationByPlatform(true);
			frame.setVisible(true);
		});
	}

	// ---- geometry ----

	private File geometryFile(File planFile) throws ComJniException
	{
		if (planFile == null)
		{
			return null;
		}
		List<String> g = values(planFile, "Geom File");
		return g.isEmpty() ? null : sibling(g.get(0));
	}

	/** The shapes of one kind in the current plan's geometry: name parts, then points. */
	private List<Object[]> shapes(String kind) throws ComJniException
	{
		List<Object[]> shapes = new ArrayList<>();
		File geom = geometryFile(currentPlanFileOrNull());
		if (geom == null || !geom.isFile())
		{
			return shapes;
		}
		List<double[]> pts = null;
		for (String line : lines(geom))
		{
			int eq = line.indexOf('=');
			if (eq < 0)
			{
				continue;
			}
			String key = line.substring(0, eq).trim(), val = line.substring(eq + 1).trim();
			if (key.equals("Point"))
			{
				if (pts != null)
				{
					String[] xy = val.split(",");
					pts.add(new double[] {Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())});
				}
			}
			else if (key.equals(kind))
			{
				pts = new ArrayList<>();
				shapes.add(new Object[] {val.split(","), pts});
			}
			else
			{
				pts = null;
			}
		}
		return shapes;
	}

	/** The stations of the current plan's cross sections, by reach ("river reach ", the start of their names) in file order. */
	Map<String, List<String>> crossSections() throws ComJniException
	{
		Map<String, List<String>> reaches = new LinkedHashMap<>();
		for (Object[] xs : shapes("XS"))
		{
			String[] parts = (String[]) xs[0];
			String reach = parts.length > 2 ? parts[0].trim() + " " + parts[1].trim() + " " : "";
			reaches.computeIfAbsent(reach, k -> new ArrayList<>()).add(parts[parts.length - 1].trim());
		}
		return reaches;
	}

	@SuppressWarnings("unchecked")
	private static int pointCount(List<Object[]> shapes)
	{
		int n = 0;
		for (Object[] s : shapes)
		{
			n += ((List<double[]>) s[1]).size();
		}
		return n;
	}

	@Override
	public int schematic_ReachCount() throws ComJniException
	{
		return shapes("Reach").size();
	}

	@Override
	public int schematic_ReachPointCount() throws ComJniException
	{
		return pointCount(shapes("Reach"));
	}

	@Override
	public void schematic_ReachPoints(SafeArray[] riverNames, SafeArray[] reachNames, SafeArray[] startIdx,
			SafeArray[] pointCount, SafeArray[] x, SafeArray[] y) throws ComJniException
	{
		fill(shapes("Reach"), riverNames, reachNames, null, startIdx, pointCount, x, y);
	}

	@Override
	public int schematic_XSCount() throws ComJniException
	{
		return shapes("XS").size();
	}

	@Override
	public int schematic_XSPointCount() throws ComJniException
	{
		return pointCount(shapes("XS"));
	}

	/** Cross sections: station names and the index of their reach in the reach list. */
	@Override
	public void schematic_XSPoints(SafeArray[] stations, SafeArray[] reachIndexes, SafeArray[] startIdx,
			SafeArray[] pointCount, SafeArray[] x, SafeArray[] y) throws ComJniException
	{
		List<Object[]> reaches = shapes("Reach");
		List<Object[]> xs = shapes("XS");
		List<Object> idx = new ArrayList<>();
		for (Object[] s : xs)
		{
			String[] n = (String[]) s[0];
			int r = 0;
			for (int i = 0; i < reaches.size(); i++)
			{
				String[] rn = (String[]) reaches.get(i)[0];
				if (rn.length > 1 && n.length > 1 && rn[0].trim().equals(n[0].trim()) && rn[1].trim().equals(n[1].trim()))
				{
					r = i;
				}
			}
			idx.add(r);
		}
		fill(xs, null, null, stations, startIdx, pointCount, x, y);
		reachIndexes[0].setValues(idx);
	}

	@SuppressWarnings("unchecked")
	private static void fill(List<Object[]> shapes, SafeArray[] first, SafeArray[] second, SafeArray[] last,
			SafeArray[] startIdx, SafeArray[] pointCount, SafeArray[] x, SafeArray[] y)
	{
		List<Object> a = new ArrayList<>(), b = new ArrayList<>(), c = new ArrayList<>(), s = new ArrayList<>(),
				n = new ArrayList<>(), xs = new ArrayList<>(), ys = new ArrayList<>();
		for (Object[] shape : shapes)
		{
			String[] names = (String[]) shape[0];
			a.add(names[0].trim());
			b.add(names.length > 1 ? names[1].trim() : "");
			c.add(names[names.length - 1].trim());
			List<double[]> pts = (List<double[]>) shape[1];
			s.add(xs.size());
			n.add(pts.size());
			for (double[] p : pts)
			{
				xs.add(p[0]);
				ys.add(p[1]);
			}
		}
		if (first != null)
		{
			first[0].setValues(a);
			second[0].setValues(b);
		}
		if (last != null)
		{
			last[0].setValues(c);
		}
		startIdx[0].setValues(s);
		pointCount[0].setValues(n);
		x[0].setValues(xs);
		y[0].setValues(ys);
	}

	private void names(String kind, int[] count, SafeArray[] names) throws ComJniException
	{
		List<Object> n = new ArrayList<>();
		for (Object[] s : shapes(kind))
		{
			n.add(((String[]) s[0])[0].trim());
		}
		count[0] = n.size();
		names[0].setValues(n);
	}

	@Override
	public void geometry_GetStorageAreas(int[] count, SafeArray[] names) throws ComJniException
	{
		names("Storage Area", count, names);
	}

	@Override
	public void geometry_Get2DFlowAreas(int[] count, SafeArray[] names) throws ComJniException
	{
		names("2D Flow Area", count, names);
	}

	@SuppressWarnings("unchecked")
	private void polygon(String kind, String[] name, int[] pointCount, SafeArray[] x, SafeArray[] y)
			throws ComJniException
	{
		for (Object[] s : shapes(kind))
		{
			if (((String[]) s[0])[0].trim().equals(name[0]))
			{
				List<Object> xs = new ArrayList<>(), ys = new ArrayList<>();
				for (double[] p : (List<double[]>) s[1])
				{
					xs.add(p[0]);
					ys.add(p[1]);
				}
				pointCount[0] = xs.size();
				x[0].setValues(xs);
				y[0].setValues(ys);
				return;
			}
		}
		throw new ComJniException("no " + kind + " named " + name[0]);
	}

	@Override
	public void schematic_StorageAreaPolygon(String[] name, int[] pointCount, SafeArray[] x, SafeArray[] y)
			throws ComJniException
	{
		polygon("Storage Area", name, pointCount, x, y);
	}

	@Override
	public void schematic_D2FlowAreaPolygon(String[] name, int[] pointCount, SafeArray[] x, SafeArray[] y)
			throws ComJniException
	{
		polygon("2D Flow Area", name, pointCount, x, y);
	}

	// ---- files ----

	static List<String> lines(File f) throws ComJniException
	{
		try
		{
			return f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
		}
		catch (IOException e)
		{
			throw new ComJniException(e.toString());
		}
	}

	private static List<String> values(File f, String key) throws ComJniException
	{
		List<String> v = new ArrayList<>();
		for (String line : lines(f))
		{
			if (line.startsWith(key + "="))
			{
				v.add(line.substring(key.length() + 1).trim());
			}
		}
		return v;
	}

	static void write(File f, String text) throws ComJniException
	{
		try
		{
			Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new ComJniException(e.toString());
		}
	}
}
