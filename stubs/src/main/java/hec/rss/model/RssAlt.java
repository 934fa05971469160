// Stand-in for the reservoir model program's alternative: its reservoir system, operation set
// choices, time step, input / observed time-series data sets (by variant), and its files. It is
// saved as a serialized file at its identifier's path, with its input data sets (each also written
// as text beside it); saving an input data set saves the alternative.
package hec.rss.model;

import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ManagerProxyListContainer;
import hec.model.ModelAlt;
import hec.model.TSDataSet;
import hec.model.TsVariant;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.AltPluginData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class RssAlt extends ModelAlt
{
	private RssSystem _system;
	private int _systemIndex;
	private String _systemPath;
	private String _operationsPath;
	private String _inputTSDataPath;
	private String _observedTSDataPath;
	private String _outputTSDataName;
	private int _timestep = 60;
	private int _timestepIncrement = 1;
	private boolean _computeHoldout;
	private boolean _computeUnReg;
	private int _waterAccountSetIndex;
	private ReservoirYieldAnalysis _yieldAnalysis;
	private Vector<?> _hindcastData = new Vector<>();
	private final Map<Integer, Integer> _opSetSelection = new HashMap<>();
	private final Map<String, TSDataSet> _inputData = new HashMap<>();
	private TSDataSet _observedData = new TSDataSet();
	private final Map<String, AltPluginData> _pluginData = new HashMap<>();

	public RssSystem getSystem()
	{
		return _system;
	}

	public void setSystem(RssSystem system)
	{
		_system = system;
		if (system != null)
		{
			system.setAlternative(this);
		}
	}

	public int getSystemIndex()
	{
		return _systemIndex;
	}

	public void setSystemIndex(int index)
	{
		_systemIndex = index;
	}

	public String getSystemPath()
	{
		return _systemPath;
	}

	public void setSystemPath(String path)
	{
		_systemPath = path;
	}

	public String getOperationsPath()
	{
		return _operationsPath;
	}

	public void setOperationsPath(String path)
	{
		_operationsPath = path;
	}

	public String getInputTSDataPath()
	{
		return _inputTSDataPath;
	}

	public void setDataSetPath(String path)
	{
		_inputTSDataPath = path;
	}

	public String getObservedTSDataPath()
	{
		return _observedTSDataPath;
	}

	public void setObservedDataSetPath(String path)
	{
		_observedTSDataPath = path;
	}

	public String getOutputTSDataName()
	{
		return _outputTSDataName == null ? getName() : _outputTSDataName;
	}

	/** Minutes a time step. */
	public int getTimestep()
	{
		return _timestep;
	}

	public int getTimestepIncrement()
	{
		return _timestepIncrement;
	}

	public boolean getComputeHoldout()
	{
		return _computeHoldout;
	}

	public boolean getComputeUnReg()
	{
		return _computeUnReg;
	}

	public int getWaterAccountSetIindex()
	{
		return _waterAccountSetIndex;
	}

	public void setWaterAccountSetIndex(int index)
	{
		_waterAccountSetIndex = index;
	}

	public boolean useYieldAnalysis()
	{
		return _yieldAnalysis != null;
	}

	public ReservoirYieldAnalysis getYieldAnalysis()
	{
		return _yieldAnalysis;
	}

	public void setYieldAnalysis(ReservoirYieldAnalysis analysis)
	{
		_yieldAnalysis = analysis;
	}

	public void setYieldAnalysis(WaterAccountYieldAnalysis analysis)
	{
		_yieldAnalysis = analysis;
	}

	public void setHindcastData(Vector<?> data)
	{
		_hindcastData = data;
	}

	/** The operation set chosen for the reservoir of the index (0 when none was chosen). */
	public int getResOpSetSelection(int reservoirIndex)
	{
		return _opSetSelection.getOrDefault(reservoirIndex, 0);
	}

	public void setResOpSetSelection(int reservoirIndex, int opSet)
	{
		_opSetSelection.put(reservoirIndex, opSet);
	}

	public TsVariant getTsVariant(String name)
	{
		return new TsVariant(name);
	}

	public TSDataSet getInputTSDataSet()
	{
		return getInputTSDataSet("", true);
	}

	public TSDataSet getInputTSDataSet(TsVariant variant)
	{
		return getInputTSDataSet(variant == null ? "" : variant.getName(), true);
	}

	/** The input data set of the variant, made when create is true and there is none. */
	public TSDataSet getInputTSDataSet(String variant, boolean create)
	{
		String key = variant == null ? "" : variant;
		TSDataSet ds = _inputData.get(key);
		if (ds == null && create)
		{
			ds = new InputDataSet(this);
			ds.setName(getName() + (key.isEmpty() ? "" : " " + key));
			_inputData.put(key, ds);
		}
		Identifier id = getIdentifier();
		if (ds != null && id != null && id.getPath() != null)
		{
			// the data set is saved beside the alternative (also one read from a copy's file)
			ds.setIdentifier(new Identifier(id.getPath().replaceFirst("\\.[^./]*$", "") + (key.isEmpty() ? "" : "-" + key) + ".tsd"));
		}
		return ds;
	}

	/** An input data set of the alternative, which holds it: saving it saves the alternative too. */
	private static class InputDataSet extends TSDataSet
	{
		private final RssAlt _alt;

		InputDataSet(RssAlt alt)
		{
			_alt = alt;
		}

		@Override
		public boolean saveManager()
		{
			return super.saveManager() && _alt.writeFile(_alt.getIdentifier());
		}
	}

	public TSDataSet getObservedTSDataSet()
	{
		return _observedData;
	}

	public AltPluginData getAltPluginData(String kind)
	{
		return _pluginData.computeIfAbsent(kind, k -> AltPluginDataFactory.ENSEMBLE.equals(k) ? new EnsembleAltPluginData() : new AltPluginData());
	}

	/** When the alternative's file was last written (0 when it has none). */
	public long getLastModifiedTime()
	{
		Identifier id = getIdentifier();
		return id == null || id.getPath() == null ? 0L : new File(id.getPath()).lastModified();
	}

	public boolean writeFile(Identifier id)
	{
		return ManagerFiles.write(this, id);
	}

	public boolean readFile(Identifier id)
	{
		RssAlt a = ManagerFiles.read(RssAlt.class, id);
		if (a == null)
		{
			return false;
		}
		setIdentifier(id);
		return refreshData(a);
	}

	public boolean reLoadFile()
	{
		return getIdentifier() != null && readFile(getIdentifier());
	}

	/** Takes the other alternative's settings and data. */
	public boolean refreshData(RssAlt other)
	{
		if (other == null)
		{
			return false;
		}
		setName(other.getName());
		setDescription(other.getDescription());
		setIndex(other.getIndex());
		setSystem(other._system);
		_systemIndex = other._systemIndex;
		_systemPath = other._systemPath;
		_operationsPath = other._operationsPath;
		_inputTSDataPath = other._inputTSDataPath;
		_observedTSDataPath = other._observedTSDataPath;
		_outputTSDataName = other._outputTSDataName;
		_timestep = other._timestep;
		_timestepIncrement = other._timestepIncrement;
		_computeHoldout = other._computeHoldout;
		_computeUnReg = other._computeUnReg;
		_waterAccountSetIndex = other._waterAccountSetIndex;
		_yieldAnalysis = other._yieldAnalysis;
		_opSetSelection.clear();
		_opSetSelection.putAll(other._opSetSelection);
		_inputData.clear();
		for (Map.Entry<String, TSDataSet> e : other._inputData.entrySet())
		{
			getInputTSDataSet(e.getKey(), true).refreshData(e.getValue());
		}
		_observedData = other._observedData;
		return true;
	}

	/** Saves a copy of the alternative in the folder; the copy, or null. */
	public Manager saveManagerAs(String dir, String name)
	{
		return saveManagerAs(dir, name, null);
	}

	public Manager saveManagerAs(String dir, String name, ManagerProxyListContainer container)
	{
		RssAlt copy = new RssAlt();
		copy.refreshData(this);
		if (name != null && !name.isEmpty())
		{
			copy.setName(name);
		}
		String file = getIdentifier() != null && getIdentifier().getPath() != null
				? new File(getIdentifier().getPath()).getName() : copy.getName() + ".rssalt";
		Identifier id = new Identifier(new File(dir, file).getPath());
		id.setName(copy.getName());
		copy.setWorkspace(getWorkspace());
		copy.setProxyList(getProxyList());
		if (!copy.writeFile(id))
		{
			return null;
		}
		if (container != null)
		{
			container.getManagerProxyList("rss").saveManagerAs("rss", copy, id);
		}
		return copy;
	}
}
