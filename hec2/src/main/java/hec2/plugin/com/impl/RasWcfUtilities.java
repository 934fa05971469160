package hec2.plugin.com.impl;

import RAS500.HECRASController;
import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Shared helper of the river model plug-ins (the in-process one and the server one). It serializes
 * access to the model's controller with a lock, holds the compute-complete flag and the XML debug
 * switch, and does the file work around a plan:
 * <ul>
 * <li>the data locations of a plan: inputs are the upstream cross section of each reach (Flow),
 * outputs are Stage and Flow at every cross section of the plan's geometry; the links set by the
 * model linking are kept in &lt;plan name&gt;.links.xml beside the project file;</li>
 * <li>copying the model's files to and from a forecast's run directory, with the saved plan
 * document the compute reads (&lt;run dir&gt;/ras/&lt;plan name&gt;.xml);</li>
 * <li>the compute options element of the compute request and the compute's message file.</li>
 * </ul>
 * The project files are read as plain text: the project file's "Plan File=pNN" lines, the plan's
 * "Plan Title=" and "Geom File=gNN" lines and the geometry's "XS=river,reach,station" lines.
 */
public class RasWcfUtilities
{
	private static final String LINKS_EXT = ".links.xml";
	private static final String COMPUTE_MSGS_EXT = ".computeMsgs.txt";

	private final _HECRASController _ras;
	private final ReentrantLock _lock = new ReentrantLock();
	private volatile boolean _computeComplete = true;
	private boolean _debugXml;
	private File _computeMsgsDir;
	private long _computeStart;
	private ComputeListenerPlugin _computeListener;

	public RasWcfUtilities(_HECRASController ras)
	{
		_ras = ras;
	}

	/** Writes the version of the model program on this machine to the log. */
	public static void logRASVersion()
	{
		try
		{
			System.out.println("RAS version:" + new HECRASController().hECRASVersion());
		}
		catch (ComJniException e)
		{
			System.out.println("logRASVersion:unable to read the RAS version " + e);
		}
	}

	/** Takes the controller lock, waiting a little while for a call in progress to end. */
	public boolean tryLock()
	{
		try
		{
			return _lock.tryLock(10, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public void unlock()
	{
		if (_lock.isHeldByCurrentThread())
		{
			_lock.unlock();
		}
	}

	/** Marks the running compute complete or not; when complete, its messages go to the log. */
	public void setComputeComplete(boolean complete)
	{
		_computeComplete = complete;
		if (complete && _computeListener != null)
		{
			forwardComputeMessages();
			_computeListener = null;
		}
	}

	public boolean isComputeComplete()
	{
		return _computeComplete;
	}

	public boolean isDebugXml()
	{
		return _debugXml;
	}

	public void setDebugXml(boolean debugXml)
	{
		_debugXml = debugXml;
	}

	/**
	 * Readies the message files of the alternative's compute: the old ones in the run's ras folder
	 * are removed, and what the model writes there during the compute goes to the listener's
	 * compute log when the compute completes.
	 */
	public void initComputeMsgsFile(ModelAlternative modelAlt, ComputeListenerPlugin listener)
	{
		_computeListener = listener;
		_computeStart = System.currentTimeMillis();
		_computeMsgsDir = null;
		ComputeOptions co = modelAlt == null ? null : modelAlt.getComputeOptions();
		if (co == null || co.getRunDirectory() == null)
		{
			return;
		}
		_computeMsgsDir = new File(RMAIO.concatPath(co.getRunDirectory(), "ras"));
		File[] old = _computeMsgsDir.listFiles((d, n) -> n.endsWith(COMPUTE_MSGS_EXT));
		if (old != null)
		{
			for (File f : old)
			{
				f.delete();
			}
		}
	}

	private void forwardComputeMessages()
	{
		File[] files = _computeMsgsDir == null ? null
			: _computeMsgsDir.listFiles((d, n) -> n.endsWith(COMPUTE_MSGS_EXT));
		if (files == null)
		{
			return;
		}
		for (File f : files)
		{
			if (f.lastModified() + 1000 < _computeStart)
			{
				continue;
			}
			try
			{
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
				{
					_computeListener.addComputeLogMessage(line);
				}
			}
			catch (IOException e)
			{
				System.out.println("forwardComputeMessages:unable to read " + f + " " + e);
			}
		}
	}

	/** The error message of a reply of the model, null when it reports none. */
	public String getErrorMessage(Element root)
	{
		if (root == null)
		{
			return null;
		}
		String msg = root.getChildTextTrim("ErrorMessage");
		return msg == null || msg.isEmpty() ? null : msg;
	}

	/**
	 * Adds the compute options the model computes with: simulation, run directory, record file,
	 * F part and time window. Paths are written with back slashes, as the model reads them, unless
	 * forwardSlashes is set.
	 */
	public void addComputeOptions(Element root, ComputeOptions co, boolean forwardSlashes)
	{
		if (co == null)
		{
			return;
		}
		root.removeChildren("ComputeOptions");
		Element coElem = new Element("ComputeOptions");
		addText(coElem, "SimulationName", co.getSimulationName());
		addText(coElem, "RunDirectory", slashes(co.getRunDirectory(), forwardSlashes));
		addText(coElem, "DssFilename", slashes(co.getDssFilename(), forwardSlashes));
		addText(coElem, "Fpart", co.getFpart());
		RunTimeWindow rtw = co.getRunTimeWindow();
		if (rtw != null)
		{
			addText(coElem, "LookbackTime", rtw.getLookbackTimeString());
			addText(coElem, "StartTime", rtw.getStartTimeString());
			addText(coElem, "EndTime", rtw.getEndTimeString());
		}
		root.addContent(coElem);
	}

	private static String slashes(String path, boolean forwardSlashes)
	{
		if (path == null)
		{
			return null;
		}
		return forwardSlashes ? path.replace('\\', '/') : path.replace('/', '\\');
	}

	/**
	 * The input locations of the alternative's plan: Flow at the upstream cross section of each
	 * reach. A location whose link was set gets it back through createLinkedDownstreamDataLocation.
	 * Null when the project file can't be read.
	 */
	public List<DataLocation> getInputDataLocations(String projectFile, ModelAlternative modelAlt)
	{
		Map<String, List<String>> reaches = readCrossSections(projectFile, modelAlt);
		if (reaches == null)
		{
			return null;
		}
		Map<String, String> links = readLinks(projectFile, modelAlt);
		List<DataLocation> list = new ArrayList<>();
		for (List<String> sections : reaches.values())
		{
			DataLocation dl = new DataLocation(modelAlt, sections.get(0), "Flow");
			String dssPath = links.get(key(dl));
			if (dssPath != null && !dssPath.isEmpty())
			{
				DataLocation upstream = createLinkedDownstreamDataLocation(new DSSPathname(dssPath), dl);
				dl.setLinkedToLocation(upstream);
			}
			list.add(dl);
		}
		return list;
	}

	/**
	 * Adds the output locations of the alternative's plan to locations: Stage and Flow at every
	 * cross section, with the record path the compute writes them under in the run's F part.
	 * Returns locations, or null when the project file can't be read.
	 */
	public List<DataLocation> getOutputDataLocation(ModelAlternative modelAlt, List<DataLocation> locations,
		String projectFile, String directory)
	{
		Map<String, List<String>> reaches = readCrossSections(projectFile, modelAlt);
		if (reaches == null)
		{
			return null;
		}
		String fpart = modelAlt.getFpart() == null ? modelAlt.getName() : modelAlt.getFpart();
		for (List<String> sections : reaches.values())
		{
			for (String section : sections)
			{
				for (String param : new String[] {"Stage", "Flow"})
				{
					DataLocation dl = new DataLocation(modelAlt, section, param);
					DSSPathname path = new DSSPathname();
					path.setBPart(section);
					path.setCPart(param);
					path.setEPart("1HOUR");
					path.setFPart(fpart);
					dl.setDssPath(path.getPathname());
					locations.add(dl);
				}
			}
		}
		return locations;
	}

	/**
	 * Adds the alternative's input locations, each with the location (record path) its link names,
	 * to the plan document's element that the model reads its flow data from.
	 */
	public void addInputDataLocations(Element flowData, String projectFile, ModelAlternative modelAlt)
	{
		List<DataLocation> inputs = getInputDataLocations(projectFile, modelAlt);
		if (inputs != null)
		{
			DataLocationUtilities.saveDataLocations(flowData, inputs);
		}
	}

	/**
	 * Keeps the links of the alternative's input locations (the record path each linked one reads)
	 * beside the project file.
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations, String projectFile)
		throws ModelLinkingException
	{
		if (projectFile == null)
		{
			throw new ModelLinkingException("No River Model project file for " + modelAlt);
		}
		Element root = new Element("Links");
		for (DataLocation dl : locations)
		{
			DataLocation linked = dl.getLinkedToLocation();
			// an input set to Extract has no link (its own path may still hold the dropped link's)
			String dssPath = linked != null ? linked.getDssPath() : null;
			Element link = new Element("Link");
			link.setAttribute("Location", key(dl));
			link.setText(dssPath == null ? "" : dssPath);
			root.addContent(link);
			if (_debugXml)
			{
				System.out.println("setDataLocations:" + key(dl) + " -> " + dssPath);
			}
		}
		return XMLUtilities.saveDocument(new Document(root), linksFile(projectFile, modelAlt));
	}

	/**
	 * Copies the project's files (those named like the project file) and the alternative's links
	 * from the project file's folder to the ras folder of destination. Toward a forecast the saved
	 * plan document is written there by saveCopyResults; back from one, the result files that
	 * document names are copied too. xmlReturn[0] tells what was done or what failed.
	 */
	public boolean copyModelFiles(ModelAlternative modelAlt, String projectFile, String destination,
		boolean toForecast, String[] xmlReturn)
	{
		return copyModelFiles(modelAlt, projectFile, destination, toForecast, xmlReturn, false);
	}

	/** As copyModelFiles, keeping files already at the destination when keepExisting is set. */
	public boolean copyModelFiles(ModelAlternative modelAlt, String projectFile, String destination,
		boolean toForecast, String[] xmlReturn, boolean keepExisting)
	{
		if (projectFile == null || destination == null)
		{
			xmlReturn[0] = "No project file or destination to copy. project=" + projectFile + " destination=" + destination;
			return false;
		}
		File srcDir = new File(projectFile).getParentFile();
		String baseName = RMAIO.getFileNameNoExtension(projectFile);
		File destDir = new File(destination.endsWith("ras") ? destination : RMAIO.concatPath(destination, "ras"));
		destDir.mkdirs();
		List<File> toCopy = new ArrayList<>();
		File[] projectFiles = srcDir.listFiles((d, n) -> n.startsWith(baseName + "."));
		if (projectFiles == null)
		{
			xmlReturn[0] = "Unable to read " + srcDir;
			return false;
		}
		for (File f : projectFiles)
		{
			toCopy.add(f);
		}
		toCopy.add(linksFile(projectFile, modelAlt));
		Document saved = XMLUtilities.loadDocument(new File(srcDir, modelAlt.getName() + ".xml"));
		// The client sends no direction: a source without a saved plan document is the watershed's.
		toForecast |= saved == null;
		if (!toForecast && saved != null)
		{
			Element dlsElem = saved.getRootElement().getChild("DataLocations");
			for (Object o : dlsElem == null ? new ArrayList<>() : dlsElem.getChildren())
			{
				for (Element fileElem : getResultsFileKidElems(modelAlt, (Element) o))
				{
					File f = new File(fileElem.getTextTrim());
					toCopy.add(f.isAbsolute() ? f : new File(srcDir, fileElem.getTextTrim()));
				}
			}
		}
		try
		{
			for (File f : toCopy)
			{
				File dest = new File(destDir, f.getName());
				if (!f.isFile() || (keepExisting && dest.exists()))
				{
					continue;
				}
				Files.copy(f.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		catch (IOException e)
		{
			xmlReturn[0] = "Failed to copy the River Model files to " + destDir + ": " + e.getMessage();
			return false;
		}
		if (toForecast)
		{
			saveCopyResults(destDir.getPath(), modelAlt, createPlanDocument(modelAlt,
				new File(destDir, new File(projectFile).getName()).getPath()));
		}
		xmlReturn[0] = "Copied " + toCopy.size() + " River Model files to " + destDir;
		return true;
	}

	/** Copies the links kept beside the project file to the folder of the destination project file. */
	public void copyLinks(String projectFile, String destinationProjectFile) throws IOException
	{
		File[] links = new File(projectFile).getAbsoluteFile().getParentFile().listFiles((d, n) -> n.endsWith(LINKS_EXT));
		File destDir = new File(destinationProjectFile).getAbsoluteFile().getParentFile();
		for (File f : links == null ? new File[0] : links)
		{
			Files.copy(f.toPath(), new File(destDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The saved plan document: the plan, its project file, compute type and result files. */
	private Document createPlanDocument(ModelAlternative modelAlt, String projectFile)
	{
		Element root = new Element("RasPlan");
		Element planData = new Element("PlanData");
		addText(planData, "ProjectName", projectFile);
		addText(planData, "PlanName", modelAlt.getName());
		addText(planData, "ComputeType", getComputeType(modelAlt));
		root.addContent(planData);
		Element dlsElem = new Element("DataLocations");
		Element outputElem = new Element("DataLocation");
		outputElem.setAttribute("Name", "Output");
		File planFile = findPlanFile(projectFile, modelAlt);
		if (planFile != null)
		{
			addText(outputElem, "Filename", RMAIO.removeFileExtension(planFile.getName()) + ".o"
				+ RMAIO.getFileExtension(planFile.getName()).replaceAll("^\\.?p", ""));
		}
		dlsElem.addContent(outputElem);
		root.addContent(dlsElem);
		return new Document(root);
	}

	/** Turns the record path an input reads into the location it is linked to. */
	protected DataLocation createLinkedDownstreamDataLocation(DSSPathname pathname, DataLocation dl)
	{
		DataLocation upstream = new DataLocation((ModelAlternative) null, pathname.getBPart(), pathname.getCPart());
		upstream.setDssPath(pathname.getPathname());
		return upstream;
	}

	/** The kind of compute told to the model in the saved plan. */
	protected String getComputeType(ModelAlternative modelAlt)
	{
		return "Forecast";
	}

	/** Keeps the saved plan document of a copy in the given ras folder. */
	protected void saveCopyResults(String rasForecastDir, ModelAlternative modelAlt, Document doc)
	{
		XMLUtilities.saveDocument(doc, new File(rasForecastDir, modelAlt.getName() + ".xml"));
	}

	/** The elements of a saved data location that name its result files. */
	@SuppressWarnings("unchecked")
	protected List<Element> getResultsFileKidElems(ModelAlternative modelAlt, Element dlElem)
	{
		return dlElem.getChildren("Filename");
	}

	private static String key(DataLocation dl)
	{
		return dl.getName() + "|" + dl.getParameter();
	}

	private static File linksFile(String projectFile, ModelAlternative modelAlt)
	{
		return new File(new File(projectFile).getParentFile(), modelAlt.getName() + LINKS_EXT);
	}

	private static Map<String, String> readLinks(String projectFile, ModelAlternative modelAlt)
	{
		Map<String, String> links = new LinkedHashMap<>();
		Document doc = XMLUtilities.loadDocument(linksFile(projectFile, modelAlt));
		if (doc != null)
		{
			for (Object o : doc.getRootElement().getChildren("Link"))
			{
				Element link = (Element) o;
				links.put(link.getAttributeValue("Location"), link.getTextTrim());
			}
		}
		return links;
	}

	/** The plan file of the project whose title is the alternative's name; null when none. */
	private static File findPlanFile(String projectFile, ModelAlternative modelAlt)
	{
		if (projectFile == null || modelAlt == null)
		{
			return null;
		}
		String base = RMAIO.removeFileExtension(projectFile);
		for (String planExt : readValues(new File(projectFile), "Plan File"))
		{
			File planFile = new File(base + "." + planExt);
			List<String> titles = readValues(planFile, "Plan Title");
			if (!titles.isEmpty() && titles.get(0).equals(modelAlt.getName()))
			{
				return planFile;
			}
		}
		return null;
	}

	/**
	 * The cross sections of the plan's geometry by reach ("river reach"), each named
	 * "river reach station", upstream first. Null when the plan or its geometry can't be found.
	 */
	private static Map<String, List<String>> readCrossSections(String projectFile, ModelAlternative modelAlt)
	{
		File planFile = findPlanFile(projectFile, modelAlt);
		if (planFile == null)
		{
			return null;
		}
		List<String> geoms = readValues(planFile, "Geom File");
		if (geoms.isEmpty())
		{
			return null;
		}
		File geomFile = new File(RMAIO.removeFileExtension(projectFile) + "." + geoms.get(0));
		Map<String, List<String>> reaches = new LinkedHashMap<>();
		for (String xs : readValues(geomFile, "XS"))
		{
			String[] parts = xs.split(",");
			if (parts.length < 3)
			{
				continue;
			}
			String reach = parts[0].trim() + " " + parts[1].trim();
			reaches.computeIfAbsent(reach, k -> new ArrayList<>()).add(reach + " " + parts[2].trim());
		}
		return reaches;
	}

	private static List<String> readValues(File file, String key)
	{
		List<String> values = new ArrayList<>();
		if (!file.isFile())
		{
			return values;
		}
		try
		{
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
			{
				if (line.startsWith(key + "="))
				{
					values.add(line.substring(key.length() + 1).trim());
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("RasWcfUtilities:unable to read " + file + " " + e);
		}
		return values;
	}

	private static void addText(Element parent, String name, String text)
	{
		if (text != null && !text.isEmpty())
		{
			XMLUtilities.addChildContent(parent, name, text);
		}
	}
}
