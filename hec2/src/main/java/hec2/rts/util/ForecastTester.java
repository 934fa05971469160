/*
 * Reads an XML test configuration into StudyInfo, ForecastInfo and ForecastRunInfo objects, then
 * walks it study by study, forecast by forecast and run by run. Each study's watershed is opened
 * through the browser frame when it is not already current, each forecast is loaded by name, and
 * each run is either computed or compared as is. Comparison reads every configured record path
 * from the forecast's record file and its reference file, and adds failing paths to one
 * DataSetResults per forecast name. A ComputeProgress, when given, receives messages, a per-run
 * count and a final completion call.
 */
package hec2.rts.util;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ComputeProgressPanel;

import hec.hecmath.DataSetResults;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import com.rma.model.ComputeProgress;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Compute testing: reads a test configuration (studies, their forecasts and forecast runs, and
 * the record paths to check with a tolerance each), computes the runs when asked, and compares
 * each path of the forecast's record file with the forecast's reference record file. The
 * results are kept by forecast name.
 */
public class ForecastTester
{
	private final boolean _compute;
	private final boolean _loadDss;
	private final ComputeProgress _progress;
	private String _configFilename;
	private final List<StudyInfo> _studies = new ArrayList<StudyInfo>();
	/**
	 * LinkedHashMap keeps forecasts in the order first tested; runs of forecasts with the same
	 * name, even across studies, share one entry.
	 */
	private final Map<String, DataSetResults> _results = new LinkedHashMap<String, DataSetResults>();
	/**
	 * Reset before each projectOpen call, so only a set made through setProjectOpened during that
	 * call counts.
	 */
	private boolean _projectOpened;

	public ForecastTester(boolean compute, boolean loadDss, ComputeProgress progress)
	{
		_compute = compute;
		_loadDss = loadDss;
		_progress = progress;
	}

	public void setConfigFilename(String configFilename)
	{
		_configFilename = configFilename;
	}

	void setProjectOpened(boolean opened)
	{
		_projectOpened = opened;
	}

	/** The reference record file of a forecast: its record file named with "_reference". */
	public static String getReferenceDssFile(Forecast forecast)
	{
		String dss = forecast.getForecastDSSFilename();
		// Matched case-insensitively on the last occurrence: "Run.DSS" gives dot 3 and
		// "Run_reference.dss"; a name without ".dss" just gets the suffix, so "data" gives
		// "data_reference.dss".
		int dot = dss.toLowerCase().lastIndexOf(".dss");
		return (dot > 0 ? dss.substring(0, dot) : dss) + "_reference.dss";
	}

	public Map<String, DataSetResults> getResults()
	{
		// Returns the live map, which testForecasts clears when it starts.
		return _results;
	}

	/**
	 * Reads the configuration, then for each study opens its watershed (unless it is open) and
	 * tests its forecasts: each run is computed first when asked, then its paths are compared.
	 */
	public void testForecasts()
	{
		// Cleared first, so a missing or unreadable configuration leaves an empty result map.
		_results.clear();
		if (!readConfig())
		{
			return;
		}
		// Loading records is treated the same as computing; both run the compute path.
		boolean compute = _compute || _loadDss;
		int done = 0;
		for (StudyInfo study : _studies)
		{
			Project project = openStudy(study.getStudyPath());
			if (project == null)
			{
				message("Can't open the watershed " + study.getStudyPath());
				continue;
			}
			for (ForecastInfo fi : study.getForecastInfo())
			{
				Forecast forecast = loadForecast(project, fi.getForecastName());
				if (forecast == null)
				{
					System.out.println("ForecastTester: no forecast " + fi.getForecastName());
					continue;
				}
				for (ForecastRunInfo ri : fi.getForecastRunInfoList())
				{
					ForecastRun run = forecast.getForecastRun(ri.getForecastRunName());
					// A run missing from the forecast falls to the else branch and its configured
					// paths are still compared.
					if (compute && run != null)
					{
						message("Computing " + forecast.getName() + " / " + run.getName());
						if (_progress instanceof ComputeProgressPanel)
						{
							((ComputeProgressPanel) _progress).setComputable(new ForecastRunComputable(this, run).getComputable());
						}
						run.setForceRecompute(true);
						new ForecastRunComputeListener(this, ri, forecast).computeComplete(run.compute());
					}
					else
					{
						forecastComputed(ri, forecast);
					}
					if (_progress != null)
					{
						// Counts every configured run across all studies, computed or not.
						_progress.setComputeProgress(++done);
					}
				}
			}
		}
		if (_progress != null)
		{
			// Sent even when studies or forecasts were skipped.
			_progress.computeComplete(true);
		}
	}

	private void message(String text)
	{
		System.out.println("ForecastTester: " + text);
		if (_progress != null)
		{
			_progress.addComputeMessage(text);
		}
	}

	/** The study's watershed, opened when another (or none) is open. */
	private Project openStudy(String studyPath)
	{
		Project project = Project.getCurrentProject();
		// An already-open watershed whose directory matches is reused without reopening.
		if (project != null && samePath(project.getProjectDirectory(), studyPath))
		{
			return project;
		}
		if (Browser.getBrowserFrame() == null || studyPath == null)
		{
			return null;
		}
		ProjectOpenListener listener = new ProjectOpenListener(this);
		Project.addStaticProjectListener(listener);
		try
		{
			_projectOpened = false;
			boolean opened = Browser.getBrowserFrame().projectOpen(studyPath);
			project = Project.getCurrentProject();
			// Success needs a current project afterwards plus either a true return or the flag set
			// during the call.
			return (opened || _projectOpened) && project != null ? project : null;
		}
		finally
		{
			// The static listener is removed in finally so it never outlives this one open
			// attempt.
			Project.removeStaticProjectListener(listener);
		}
	}

	private static boolean samePath(String dir, String studyPath)
	{
		if (dir == null || studyPath == null)
		{
			return false;
		}
		File study = new File(studyPath);
		// A study path naming a file, such as a project file, is compared through its parent
		// folder.
		File folder = study.isFile() ? study.getParentFile() : study;
		return new File(dir).getAbsoluteFile().equals(folder.getAbsoluteFile());
	}

	private static Forecast loadForecast(Project project, String name)
	{
		for (Object o : project.getManagerProxyListForType(Forecast.class))
		{
			ManagerProxy proxy = (ManagerProxy) o;
			if (name.equals(proxy.getName()))
			{
				// The first proxy whose name matches is loaded; later duplicates are ignored.
				return (Forecast) proxy.loadManager();
			}
		}
		return null;
	}

	/** Compares the run's paths of the forecast's records with the reference records. */
	void forecastComputed(ForecastRunInfo runInfo, Forecast forecast)
	{
		DataSetResults results = _results.get(forecast.getName());
		if (results == null)
		{
			results = new DataSetResults();
			_results.put(forecast.getName(), results);
		}
		DssFileManager dm = DssFileManagerImpl.getDssFileManager();
		String testFile = forecast.getForecastDSSFilename();
		String refFile = getReferenceDssFile(forecast);
		String[] paths = runInfo.getPathnames();
		double[] tolerances = runInfo.getTolerances();
		for (int i = 0; i < paths.length; i++)
		{
			TimeSeriesContainer test = dm.readTS(new DSSIdentifier(testFile, paths[i]), false);
			TimeSeriesContainer ref = dm.readTS(new DSSIdentifier(refFile, paths[i]), false);
			// Each path lands in at most one list: missing, different length, or out of tolerance.
			if (test == null || ref == null)
			{
				results.getMissingDatasetPathsLIST().add(paths[i]);
				continue;
			}
			if (test.values == null || ref.values == null || test.values.length != ref.values.length)
			{
				results.getDifferentLengthPathsLIST().add(paths[i]);
				continue;
			}
			for (int j = 0; j < test.values.length; j++)
			{
				// Paths beyond the tolerance array use 0, so any difference fails them. With
				// tolerance 0.1, values 10.0 and 10.05 differ by 0.05 and pass.
				if (Math.abs(test.values[j] - ref.values[j]) > (i < tolerances.length ? tolerances[i] : 0))
				{
					results.getOutOfTolPathsLIST().add(paths[i]);
					// One value out of tolerance is enough; the path is added once and the rest
					// are skipped.
					break;
				}
			}
		}
	}

	private boolean readConfig()
	{
		_studies.clear();
		if (_configFilename == null || !new File(_configFilename).isFile())
		{
			System.out.println("ForecastTester: no configuration file " + _configFilename);
			return false;
		}
		try
		{
			Document doc = new SAXBuilder().build(new File(_configFilename));
			Element studies = doc.getRootElement().getChild("Studies");
			if (studies == null)
			{
				return false;
			}
			for (Object s : studies.getChildren("Study"))
			{
				Element study = (Element) s;
				StudyInfo si = new StudyInfo(this, study.getAttributeValue("path"));
				_studies.add(si);
				Element forecasts = study.getChild("Forecasts");
				// Missing Forecasts, ForecastRuns or DSSPathnames elements give empty loops
				// instead of failing.
				for (Object f : forecasts == null ? new ArrayList() : forecasts.getChildren("Forecast"))
				{
					Element fe = (Element) f;
					ForecastInfo fi = si.addSimulation(fe.getAttributeValue("name"));
					Element runs = fe.getChild("ForecastRuns");
					for (Object r : runs == null ? new ArrayList() : runs.getChildren("ForecastRun"))
					{
						Element re = (Element) r;
						ForecastRunInfo ri = fi.addForecastRun(re.getAttributeValue("name"));
						Element pathnames = re.getChild("DSSPathnames");
						// Every child of DSSPathnames is read as a path, whatever its tag name.
						for (Object p : pathnames == null ? new ArrayList() : pathnames.getChildren())
						{
							Element pe = (Element) p;
							double tol = 0;
							try
							{
								// A missing tolerance attribute defaults to "0", and an unparsable
								// one also becomes 0.
								tol = Double.parseDouble(pe.getAttributeValue("tolerance", "0"));
							}
							catch (NumberFormatException e)
							{
								tol = 0;
							}
							ri.addPathname(pe.getTextTrim(), tol);
						}
					}
				}
			}
			return true;
		}
		catch (Exception e)
		{
			// Any parse or build error makes the whole configuration count as unread, though
			// studies added before the error stay in the list.
			System.out.println("ForecastTester: can't read " + _configFilename + ": " + e);
			return false;
		}
	}
}
