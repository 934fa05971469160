// Stand-in for the reservoir model program's simulation run of an alternative: where it writes
// (record file, output F part), its time window and compute options, and its output data sets.
// It is saved as a serialized file at its identifier's path.
package hec.rss.model;

import hec.io.Identifier;
import hec.model.RunTimeWindow;
import hec.model.SimulationRun;
import hec.model.TSDataSet;
import hec.model.TSRecordProxy;

public class RssRun extends SimulationRun
{
	/** Compute options the caller set, as text or as an options object. */
	protected Object _additionalComputeOptions;
	private transient RssAlt _alternative;
	private String _altPath;
	private String _dssOutputFile;
	private String _forecastDir;
	private String _outputFPart;
	private String _runId;
	private String _variantName;
	private String _summaryRun;
	private int _computeType;
	private int _fpartMultiplier = 1;
	private int _fpartStart, _fpartEnd;
	private int _gmtOffset;
	private RunTimeWindow _runTimeWindow = new RunTimeWindow();
	private TSDataSet _outputTSData;
	private TSDataSet _unregOutputTSData;

	public RssRun()
	{
	}

	public RssRun(String name)
	{
		setName(name);
	}

	public void setAdditionalComputeOptions(String options)
	{
		_additionalComputeOptions = options;
	}

	public boolean isSeededCompute()
	{
		return false;
	}

	public double simulationEventRandomSeed()
	{
		return -1d;
	}

	public double simulationRealizationRandomSeed()
	{
		return -1d;
	}

	public int seededIterationNumber()
	{
		return -1;
	}

	public RssAlt getAlternative()
	{
		if (_alternative == null && _altPath != null)
		{
			RssAlt a = new RssAlt();
			if (a.readFile(new Identifier(_altPath)))
			{
				_alternative = a;
			}
		}
		return _alternative;
	}

	public void setAlternative(RssAlt alt)
	{
		_alternative = alt;
		if (alt != null && alt.getIdentifier() != null)
		{
			_altPath = alt.getIdentifier().getPath();
		}
	}

	public void setAltPath(String path)
	{
		_altPath = path;
	}

	/** The reservoir system the run computes. */
	public RssSystem getNetwork()
	{
		RssAlt a = getAlternative();
		return a == null ? null : a.getSystem();
	}

	public String getDSSOutputFile()
	{
		return _dssOutputFile;
	}

	public void setDSSOutputFile(String file)
	{
		_dssOutputFile = file;
	}

	public void setForecastDir(String dir)
	{
		_forecastDir = dir;
	}

	public String getForecastDir()
	{
		return _forecastDir;
	}

	public String getOutputFPart()
	{
		return _outputFPart;
	}

	public void setOutputFPart(String fpart)
	{
		_outputFPart = fpart;
	}

	public void setFpartMultiplier(int multiplier)
	{
		_fpartMultiplier = multiplier;
	}

	/** Where in the run id the output F part is taken from. */
	public void setFpartPos(int start, int end)
	{
		_fpartStart = start;
		_fpartEnd = end;
	}

	/** Takes the output F part from the run id between the F part positions (all of it when none). */
	public void updateOutputFPart()
	{
		String id = _runId == null ? getName() : _runId;
		if (id != null && _fpartEnd > _fpartStart && _fpartEnd <= id.length())
		{
			_outputFPart = id.substring(_fpartStart, _fpartEnd);
		}
		else
		{
			_outputFPart = id;
		}
	}

	public String getRunId()
	{
		return _runId;
	}

	public void setRunId(String id)
	{
		_runId = id;
	}

	public void setVariantName(String name)
	{
		_variantName = name;
	}

	public String getVariantName()
	{
		return _variantName;
	}

	public void setSelectedSummaryReportCollectionRun(String run)
	{
		_summaryRun = run;
	}

	/** 0 a regular compute, 3 an ensemble member. */
	public void setComputeType(int type)
	{
		_computeType = type;
	}

	public int getComputeType()
	{
		return _computeType;
	}

	public int getGmtOffset()
	{
		return _gmtOffset;
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _runTimeWindow;
	}

	public void setRunTimeWindow(RunTimeWindow window)
	{
		_runTimeWindow = window;
	}

	public TSDataSet getOutputTSData()
	{
		if (_outputTSData == null)
		{
			_outputTSData = createOutputTSData(getName(), getName(), 0);
		}
		return _outputTSData;
	}

	public TSDataSet getUnregOutputTSData()
	{
		if (_unregOutputTSData == null)
		{
			_unregOutputTSData = createOutputTSData(getName(), "UNREG-" + getName(), 1);
		}
		return _unregOutputTSData;
	}

	/** A new output data set holding the system's output records, with their paths in the run's file. */
	public TSDataSet createOutputTSData(String altName, String name, int type)
	{
		TSDataSet ds = new TSDataSet();
		ds.setName(name);
		RssSystem system = getNetwork();
		if (system != null)
		{
			for (TSRecordProxy p : system.getActiveTSProxies(null, 0))
			{
				hec.model.TSRecord r = ds.createTSRecord(p.getName(), p.getVariableId(), p.getParamName());
				r.setDSSFilename(_dssOutputFile);
				r.setDSSPathname(constructTSRecordProxyDssPath(p, ""));
			}
		}
		return ds;
	}

	/** The input data set for a forecast: the records of the given one, in the forecast's file. */
	protected TSDataSet createForecastInputTSData(TSDataSet inputTSdata, String filename, String fpart)
	{
		return inputTSdata;
	}

	/** The record path of the proxy in this run: //name/parameter//interval/F part/. */
	public String constructTSRecordProxyDssPath(TSRecordProxy proxy, String aPart)
	{
		RssAlt alt = getAlternative();
		int minutes = alt == null ? 60 : alt.getTimestep() * Math.max(1, alt.getTimestepIncrement());
		String interval = minutes % 1440 == 0 ? minutes / 1440 + "DAY" : minutes % 60 == 0 ? minutes / 60 + "HOUR" : minutes + "MIN";
		String fpart = _outputFPart == null ? (getOutputFPart() == null ? "" : getOutputFPart()) : _outputFPart;
		String param = proxy.getParamName();
		String b = proxy.getName();
		if ("ELEV".equals(param))
		{
			b = b + "-Pool";
		}
		return "/" + (aPart == null ? "" : aPart) + "/" + b + "/" + param + "//" + interval + "/" + fpart + "/";
	}

	public void printMessage(String message)
	{
		System.out.println(message);
	}

	public void printLogMessage(String message)
	{
		System.out.println(message);
	}

	public boolean writeFile(Identifier id)
	{
		return ManagerFiles.write(this, id);
	}

	public boolean readFile(Identifier id)
	{
		RssRun r = ManagerFiles.read(RssRun.class, id);
		if (r == null)
		{
			return false;
		}
		setIdentifier(id);
		setName(r.getName());
		setDescription(r.getDescription());
		_altPath = r._altPath;
		_dssOutputFile = r._dssOutputFile;
		_forecastDir = r._forecastDir;
		_outputFPart = r._outputFPart;
		_runId = r._runId;
		_variantName = r._variantName;
		_computeType = r._computeType;
		_runTimeWindow = r._runTimeWindow;
		_alternative = null;
		return true;
	}

	public boolean reLoadFile()
	{
		return getIdentifier() != null && readFile(getIdentifier());
	}
}
