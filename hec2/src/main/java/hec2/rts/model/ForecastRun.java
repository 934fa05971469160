package hec2.rts.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRulesContainer;
import hec2.watershed.model.StudyProject;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A forecast run: a program order and one model alternative per model of that order, computed in
 * that order. The run key holds Forecast.KEY_LENGTH characters per model alternative ("--" where
 * the run has none), and the F part of an alternative is the key up to and including that
 * alternative's characters. Each run is kept in its own .frun XML file; a forecast holds copies
 * of its runs in its own folder.
 */
public class ForecastRun extends AbstractXMLManager implements Computable, MapObjectInterface
{
	private static final long serialVersionUID = 1L;

	/** The forecast this run computes in; null for a run of the watershed setup. */
	protected transient Forecast _forecast;
	private String _key;
	private ProgramOrder _programOrder;
	private List<ModelAlternative> _modelAlternatives = new ArrayList<ModelAlternative>();
	private List<ModelAlternative> _skipModelCompute = new ArrayList<ModelAlternative>();
	private ModelAlternative _runThroughModelAlt;
	private boolean _activeRun;
	private boolean _selected = true;
	private SkipRulesContainer _skipRules = new SkipRulesContainer();
	private transient MapIdentifier _mapId;
	private transient boolean _forceRecompute;
	private transient ForecastRunCompute _compute;

	public ForecastRun()
	{
		super();
	}

	public void setForecast(Forecast forecast)
	{
		_forecast = forecast;
	}

	/**
	 * @return the key, built from the model alternatives' keys when none was set.
	 */
	public String getKey()
	{
		if (_key == null || _key.isEmpty())
		{
			StringBuilder key = new StringBuilder();
			for (ModelAlternative alt : _modelAlternatives)
			{
				String altKey = alt == null ? null : alt.getKey();
				key.append(altKey != null && altKey.length() == Forecast.KEY_LENGTH ? altKey : "--");
			}
			return key.toString();
		}
		return _key;
	}

	public void setKey(String key)
	{
		_key = key;
		setModified(true);
	}

	public ProgramOrder getProgramOrder()
	{
		if (_programOrder == null)
		{
			_programOrder = new ProgramOrder(getName());
			for (ModelAlternative alt : _modelAlternatives)
			{
				ProgramOrderItem item = alt == null ? null : ProgramOrderItem.getProgramOrderItem(alt.getProgram());
				if (item != null)
				{
					_programOrder.addProgramOrderItem(item);
				}
			}
		}
		return _programOrder;
	}

	public void setProgramOrder(ProgramOrder programOrder)
	{
		_programOrder = programOrder;
		setModified(true);
	}

	/**
	 * @return the program order item of the alternative's model, from the run's program order or
	 *         else from the registered items; null for a null alternative.
	 */
	public ProgramOrderItem getProgramOrderItemFor(ModelAlternative alt)
	{
		if (alt == null)
		{
			return null;
		}
		ProgramOrderItem item = getProgramOrder().getProgramOrderItem(alt.getProgram());
		return item != null ? item : ProgramOrderItem.getProgramOrderItem(alt.getProgram());
	}

	/**
	 * @return the run's model alternatives in compute order (live list).
	 */
	public List<ModelAlternative> getModelAlternatives()
	{
		return _modelAlternatives;
	}

	public void setModelAlternatives(List<ModelAlternative> alts)
	{
		_modelAlternatives = new ArrayList<ModelAlternative>();
		if (alts != null)
		{
			_modelAlternatives.addAll(alts);
		}
		setModified(true);
	}

	/**
	 * @param program the model's program name, in any case; null gives all alternatives
	 * @return the alternatives of that program
	 */
	public List<ModelAlternative> getModelAlternatives(String program)
	{
		List<ModelAlternative> list = new ArrayList<ModelAlternative>();
		for (ModelAlternative alt : _modelAlternatives)
		{
			if (alt != null && (program == null || program.equalsIgnoreCase(alt.getProgram())))
			{
				list.add(alt);
			}
		}
		return list;
	}

	/**
	 * @return the alternative of the program with the name, or null
	 */
	public ModelAlternative getModelAlternative(String program, String name)
	{
		for (ModelAlternative alt : getModelAlternatives(program))
		{
			if (name == null || name.equals(alt.getName()))
			{
				return alt;
			}
		}
		return null;
	}

	public String getFPart(ModelAlternative alt)
	{
		return getFPart(alt, getKey());
	}

	/**
	 * @return the key's leading characters through the alternative's place; null when the
	 *         alternative is not in this run or the key is too short.
	 */
	public String getFPart(ModelAlternative alt, String key)
	{
		int index = _modelAlternatives.indexOf(alt);
		if (index < 0 || key == null)
		{
			return null;
		}
		int end = Forecast.KEY_LENGTH * (index + 1);
		if (key.length() < end)
		{
			return null;
		}
		return key.substring(0, end);
	}

	public boolean isEnsembleRun()
	{
		return false;
	}

	/**
	 * creates appropriate forecast run compute
	 * @return the compute instance
	 */
	public ForecastRunCompute createCompute(boolean forceRecompute)
	{
		return new ForecastRunCompute(this, _forecast, forceRecompute);
	}

	public boolean isActiveRun()
	{
		return _activeRun;
	}

	public void setActiveRun(boolean active)
	{
		if (_activeRun != active)
		{
			_activeRun = active;
			setModified(true);
		}
	}

	public boolean isSelected()
	{
		return _selected;
	}

	public void setSelected(boolean selected)
	{
		if (_selected != selected)
		{
			_selected = selected;
			setModified(true);
		}
	}

	public ModelAlternative getRunThroughtModelAlt()
	{
		return _runThroughModelAlt;
	}

	/**
	 * A compute of this run stops after this alternative; null computes all.
	 */
	public void setRunThroughModelAlt(ModelAlternative alt)
	{
		_runThroughModelAlt = alt;
		setModified(true);
	}

	public boolean shouldSkipModelCompute(ModelAlternative alt)
	{
		return _skipModelCompute.contains(alt);
	}

	public void setSkipModelCompute(ModelAlternative alt, boolean skip)
	{
		if (alt == null)
		{
			return;
		}
		if (skip && !_skipModelCompute.contains(alt))
		{
			_skipModelCompute.add(alt);
		}
		else if (!skip)
		{
			_skipModelCompute.remove(alt);
		}
		setModified(true);
	}

	public SkipRulesContainer getSkipRules()
	{
		return _skipRules;
	}

	/**
	 * @return the alternative's rule table, an empty one when it has none
	 */
	public SkipRuleTable getSkipRulesFor(ModelAlternative alt)
	{
		SkipRuleTable table = _skipRules.get(getSkipKey(alt));
		return table != null ? table : new SkipRuleTable();
	}

	public void setSkipRulesFor(ModelAlternative alt, SkipRuleTable table)
	{
		if (table == null)
		{
			_skipRules.remove(getSkipKey(alt));
		}
		else
		{
			_skipRules.put(getSkipKey(alt), table);
		}
		setModified(true);
	}

	/** The skip rules' key of an alternative: "program:name". */
	private static String getSkipKey(ModelAlternative alt)
	{
		return alt.getProgram() + ":" + alt.getName();
	}

	/**
	 * @return the time window of the forecast the run computes in, null without a forecast
	 */
	public ForecastRunTimeWindow getRunTimeWindow_2()
	{
		return _forecast == null ? null : _forecast.getRunTimeWindow();
	}

	public String getForecastDssFilename()
	{
		return _forecast == null ? null : _forecast.getForecastDSSFilename();
	}

	/** Set by the compute selector: the next compute() recomputes every model. */
	public void setForceRecompute(boolean forceRecompute)
	{
		_forceRecompute = forceRecompute;
	}

	// Computable

	@Override
	public boolean compute()
	{
		_compute = createCompute(_forceRecompute);
		_compute.setRunThruModelAlternative(_runThroughModelAlt);
		// the run's listeners hear the compute as they hear its skip rules
		_skipRules.getComputeProgressHandler().getListeners().forEach(_compute::addComputeListener);
		return _compute.compute();
	}

	@Override
	public boolean isComputable()
	{
		return _forecast != null && !_modelAlternatives.isEmpty();
	}

	@Override
	public boolean needToCompute()
	{
		return true;
	}

	@Override
	public boolean cancelCompute()
	{
		return _compute != null && _compute.cancelCompute();
	}

	@Override
	public int getModelCount()
	{
		return _modelAlternatives.size();
	}

	@Override
	public String getLogFile()
	{
		return _forecast == null ? null
			: rma.util.RMAIO.concatPath(_forecast.getForecastDirectory(), getKey().concat(".log"));
	}

	@Override
	public void addComputeListener(ComputeProgressListener listener)
	{
		_skipRules.addComputeListener(listener);
	}

	@Override
	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_skipRules.removeComputeProgressListener(listener);
	}

	// MapObjectInterface

	@Override
	public MapIdentifier getMapIdentifier()
	{
		if (_mapId == null)
		{
			_mapId = new MapIdentifier();
			_mapId.setName(getName());
			_mapId.setIsManager(true);
			_mapId.setMapShown(true);
		}
		return _mapId;
	}

	// XML

	@Override
	public boolean saveData(RmaFile file)
	{
		Element root = new Element("ForecastRun");
		Document doc = new Document(root);
		saveData(root);
		if (writeXMLFile(doc, file))
		{
			setModified(false);
			return true;
		}
		return false;
	}

	protected void saveData(Element root)
	{
		XMLUtilities.saveNamedType(root, this);
		XMLUtilities.saveChildElement(root, "Key", getKey());
		if (_programOrder != null)
		{
			XMLUtilities.saveChildElement(root, "ProgramOrder", _programOrder.getName());
		}
		XMLUtilities.saveChildElement(root, "Active", _activeRun);
		XMLUtilities.saveChildElement(root, "Selected", _selected);
		Element altsElem = new Element("ModelAlternatives");
		root.addContent(altsElem);
		Project project = getProject() != null ? getProject() : Project.getCurrentProject();
		for (ModelAlternative alt : _modelAlternatives)
		{
			Element altElem = new Element("ModelAlternative");
			altsElem.addContent(altElem);
			if (alt == null)
			{
				continue;
			}
			setAttribute(altElem, "Name", alt.getName());
			setAttribute(altElem, "Program", alt.getProgram());
			setAttribute(altElem, "Key", alt.getKey());
			setAttribute(altElem, "Description", alt.getDescription());
			// Kept relative to the watershed, so a copy of the watershed reads its own model files.
			setAttribute(altElem, "File", project == null ? alt.getFilename() : project.getRelativePath(alt.getFilename()));
			if (_skipModelCompute.contains(alt))
			{
				altElem.setAttribute("SkipCompute", "true");
			}
			if (alt.equals(_runThroughModelAlt))
			{
				altElem.setAttribute("RunThrough", "true");
			}
		}
		_skipRules.saveData(root);
	}

	private static void setAttribute(Element elem, String name, String value)
	{
		if (value != null)
		{
			elem.setAttribute(name, value);
		}
	}

	@Override
	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
		{
			return false;
		}
		Element root = doc.getRootElement();
		XMLUtilities.loadNamedType(root, this);
		_key = XMLUtilities.getChildElementAsString(root, "Key", true, null);
		_activeRun = XMLUtilities.getChildElementAsBoolean(root, "Active", false);
		_selected = XMLUtilities.getChildElementAsBoolean(root, "Selected", true);
		_modelAlternatives.clear();
		_skipModelCompute.clear();
		_runThroughModelAlt = null;
		Project project = getProject() != null ? getProject() : Project.getCurrentProject();
		Element altsElem = root.getChild("ModelAlternatives");
		if (altsElem != null)
		{
			for (Object o : altsElem.getChildren("ModelAlternative"))
			{
				Element altElem = (Element) o;
				if (altElem.getAttributeValue("Name") == null)
				{
					_modelAlternatives.add(null);
					continue;
				}
				ModelAlternative alt = new ModelAlternative();
				alt.setName(altElem.getAttributeValue("Name"));
				alt.setProgram(altElem.getAttributeValue("Program"));
				alt.setKey(altElem.getAttributeValue("Key"));
				alt.setDescription(altElem.getAttributeValue("Description"));
				alt.setFilename(project == null ? altElem.getAttributeValue("File") : project.getAbsolutePath(altElem.getAttributeValue("File")));
				_modelAlternatives.add(alt);
				if ("true".equals(altElem.getAttributeValue("SkipCompute")))
				{
					_skipModelCompute.add(alt);
				}
				if ("true".equals(altElem.getAttributeValue("RunThrough")))
				{
					_runThroughModelAlt = alt;
				}
			}
		}
		_programOrder = null;
		String poName = XMLUtilities.getChildElementAsString(root, "ProgramOrder", true, null);
		if (poName != null && project instanceof StudyProject)
		{
			ProgramOrderManager mgr = ((StudyProject) project).getProgramOrderManager();
			_programOrder = mgr == null ? null : mgr.getProgramOrder(poName);
		}
		if (_programOrder == null && poName != null)
		{
			getProgramOrder().setName(poName);
		}
		_skipRules.clear();
		_skipRules.loadData(root);
		setModified(false);
		return true;
	}
}
