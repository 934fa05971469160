// Stand-in for the hydrologic model program's command client, which the plug-in loads by name and
// drives with XML requests (<Request command=".." id="..">) answered by <Response status="OK">.
// The program's project is a file of its own, <ProjectDirectory>/<ProjectName>.xml, beside the
// project file the program looks for in a project folder, <name>.hms (a project taken over on
// import keeps its name and is the one its folder's project file names):
//   <HmsProject name=".."><Alternative name=".." description="..">
//     <Subbasin name=".." area=".."/> ... (area in square miles)
//     <Link name=".." parameter=".." pathname=".."/> ... (set by setDataLocations; a link to an
//       earlier model's output also keeps model=".." and that output's linkName, linkParameter and
//       linkPathname, the path the input is read from)
//     <Junction name=".." x=".." y=".."/>, <Reach ..>, ... the schematic getGraphicElements answers
//   </Alternative>
//   <BasinModel ..> and <MetModel ..> (see below) answer the meteorological plug-in's queries
// </HmsProject>
// Its compute is a plain rule of its own: each subbasin's incremental precipitation (inches a step,
// converted from the record's units, read at its input path in the forecast record file) runs off
// at half its volume through a linear reservoir (outflow moves 30% of the way to the inflow each
// step) and is written as FLOW (cfs) at
// //<subbasin>/FLOW//<interval>/<output F part>/ in the same file.
package hms.command;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class HmsCommandClient
{
	static final String VERSION = "4.0";
	static final double RUNOFF = 0.5, ROUTING = 0.3, CFS_PER_INCH_HOUR_SQMI = 645.33;

	private Object _callback;
	private String _clientProgram;
	private File _projectFile;
	private Document _project;
	private volatile boolean _cancel;
	private final java.util.Map<String, String> _runs = new java.util.HashMap<>();

	public HmsCommandClient()
	{
	}

	public void setClientProgramName(String name)
	{
		_clientProgram = name;
	}

	/** The object whose callbackMsg(String) gets messages and compute progress. */
	public void addCallback(Object callback)
	{
		_callback = callback;
	}

	/** Answers one XML request. */
	public String sendCommand(String xml)
	{
		Element req;
		try
		{
			req = new SAXBuilder().build(new StringReader(xml)).getRootElement();
		}
		catch (Exception e)
		{
			Element r = new Element("Response");
			r.setAttribute("command", "UnrecognizedDocument");
			return error(r, "unreadable request: " + e.getMessage());
		}
		String cmd = req.getAttributeValue("command", "");
		Element rsp = new Element("Response");
		rsp.setAttribute("command", cmd);
		rsp.setAttribute("id", req.getAttributeValue("id", ""));
		try
		{
			switch (cmd)
			{
				case "createProject":
					return createProject(req, rsp);
				case "openProject":
					return openProject(req, rsp);
				case "closeProject":
				case "exit":
					_project = null;
					_projectFile = null;
					return ok(rsp);
				case "saveProject":
					return save() ? ok(rsp) : error(rsp, "no project open");
				case "getProjectName":
					rsp.addContent(text("ProjectName", _project == null ? "" : _project.getRootElement().getAttributeValue("name")));
					return ok(rsp);
				case "getVersion":
					Element v = new Element("HmsVersion");
					v.addContent(text("Version", VERSION));
					v.addContent(text("MajorRevision", "0"));
					rsp.addContent(v);
					return ok(rsp);
				case "getForecastAlternatives":
					return alternatives(req, rsp);
				case "getDataLocations":
					return dataLocations(req, rsp);
				case "setDataLocations":
					return setDataLocations(req, rsp);
				case "compute":
					// The request is answered at once; the compute runs on its own thread and its
					// end is told by an EndCompute notification.
					_cancel = false;
					new Thread(() -> endCompute(compute(req, new Element("Response"))), "Hydrologic model compute").start();
					return ok(rsp);
				case "cancelCompute":
					_cancel = true;
					return ok(rsp);
				case "needToCompute":
					rsp.addContent(text("NeedToCompute", "true"));
					return ok(rsp);
				case "copyModelFiles":
					return copyModelFiles(req, rsp);
				case "openHmsProject":
					return project(req) != null ? ok(rsp) : error(rsp, "no project");
				case "getBasinModelNames":
					return names(req, rsp, "BasinModel", null, "BasinModelName");
				case "getMetModelNames":
					return names(req, rsp, "MetModel", null, "MetModelName");
				case "getZoneConfigurationNames":
					return names(req, rsp, "ZoneConfiguration", named(req, "BasinModel", "BasinModelName"), "ZoneConfigurationName");
				case "getZoneConfiguration":
					Element zones = child(named(req, "BasinModel", "BasinModelName"), "ZoneConfiguration", req.getChildText("ZoneConfigurationName"));
					if (zones != null)
					{
						rsp.addContent((Element) zones.clone());
					}
					return ok(rsp);
				case "getPrecipMethod":
				case "getSnowMethod":
					String method = cmd.substring(3);
					Element met = named(req, "MetModel", "MeteorologicModelName");
					rsp.addContent(text(method, met == null ? "" : met.getAttributeValue(method.substring(0, 1).toLowerCase() + method.substring(1), "None")));
					return ok(rsp);
				case "getPrecipGageInfo":
					Element gages = named(req, "MetModel", "MeteorologicModelName");
					for (Object g : gages == null ? List.of() : gages.getChildren("PrecipGage"))
					{
						rsp.addContent((Element) ((Element) g).clone());
					}
					return ok(rsp);
				case "getPrecipGridSpecs":
					Element precipGrid = gridOfType(named(req, "MetModel", "MeteorologicModelName"), "Precipitation");
					if (precipGrid != null)
					{
						rsp.addContent(new Element("PrecipGrid").addContent(text("Name", precipGrid.getAttributeValue("name")))
							.addContent(text("DssFileName", precipGrid.getAttributeValue("dssFile", ""))).addContent(text("DssPathname", precipGrid.getAttributeValue("pathname"))));
					}
					return ok(rsp);
				case "getMetSubbasinNames":
					// a met model covers the subbasins of the project's basin models
					for (Object b : project(req) == null ? List.of() : project(req).getRootElement().getChildren("BasinModel"))
					{
						for (Object sb : ((Element) b).getChildren("Subbasin"))
						{
							rsp.addContent(text("SubbasinName", ((Element) sb).getAttributeValue("name")));
						}
					}
					return ok(rsp);
				case "getGridCellFileName":
					Element basin = named(req, "BasinModel", "BasinModelName");
					rsp.addContent(text("GridCellFileName", basin == null ? "" : basin.getAttributeValue("gridCellFile", "")));
					return ok(rsp);
				case "getSnowGridName":
					Element grid = gridOfType(named(req, "MetModel", "MeteorologicModelName"), req.getChildText("GridType"));
					rsp.addContent(text("GridName", grid == null ? "" : grid.getAttributeValue("name")));
					return ok(rsp);
				case "getGridDefinition":
					// grids are defined by name (their type here is a record type such as Temperature)
					for (Object m : project(req) == null ? List.of() : project(req).getRootElement().getChildren("MetModel"))
					{
						Element g = child((Element) m, "Grid", req.getChildText("GridName"));
						if (g != null)
						{
							Element def = new Element("Grid").addContent(text("Name", g.getAttributeValue("name")));
							rsp.addContent(def.addContent(text("DssFileName", g.getAttributeValue("dssFile", ""))).addContent(text("DssPathname", g.getAttributeValue("pathname"))));
						}
					}
					return ok(rsp);
				case "getSubbasinCellData":
					Element cells = child(named(req, "BasinModel", "BasinName"), "Subbasin", req.getChildText("SubbasinName"));
					if (cells != null)
					{
						Element out = new Element("Subbasin").setAttribute("name", cells.getAttributeValue("name"));
						for (Object c : cells.getChildren("GridCell"))
						{
							out.addContent((Element) ((Element) c).clone());
						}
						rsp.addContent(out);
					}
					return ok(rsp);
				case "createControlSpecification":
				case "addBasinModelToMetModel":
					return project(req) != null ? ok(rsp) : error(rsp, "no project open");
				case "createRun":
					_runs.put(req.getChildText("RunName"), req.getChildText("MeteorologicModelName"));
					return ok(rsp);
				case "getHyetographs":
					return hyetographs(req, rsp);
				case "getSubbasinArea":
					Element sub = child(named(req, "BasinModel", "BasinName"), "Subbasin", req.getChildText("SubbasinName"));
					return sub == null ? error(rsp, "no such subbasin") : ok(rsp.addContent(text("SubbasinArea", sub.getAttributeValue("area", "1"))));
				case "importData":
					return importData(req, rsp);
				case "getGraphicElements":
					return graphicElements(req, rsp);
				case "getOutputReports":
				case "getEditActions":
				case "getGlobalEditActions":
				case "displayElementEditor":
				case "displayOutput":
				case "editAlternative":
				case "editAction":
				case "addMap":
				case "removeMap":
				case "displayUserInterface":
				case "closeForecast":
					// The stand-in has no windows, maps or schematic: these do nothing.
					return ok(rsp);
				default:
					rsp.setAttribute("command", cmd.isEmpty() ? "UndefinedCommand" : cmd);
					return error(rsp, "unknown command " + cmd);
			}
		}
		catch (Exception e)
		{
			return error(rsp, e.toString());
		}
	}

	// ---- project ----

	private static File projectFile(Element req)
	{
		String name = req.getChildText("ProjectName");
		String dir = req.getChildText("ProjectDirectory");
		if (name == null || dir == null)
		{
			Element co = req.getChild("ComputeOptions");
			if (dir == null && co != null)
			{
				dir = co.getChildText("ComputeDirectory");
			}
		}
		if (dir == null)
		{
			return null;
		}
		if (name == null)
		{
			File[] f = new File(dir).listFiles((d, n) -> n.endsWith(".xml"));
			return f == null || f.length == 0 ? null : f[0];
		}
		return new File(dir, name + ".xml");
	}

	private String createProject(Element req, Element rsp) throws IOException
	{
		File f = projectFile(req);
		if (f == null)
		{
			return error(rsp, "no project name or directory");
		}
		f.getAbsoluteFile().getParentFile().mkdirs();
		Element root = new Element("HmsProject");
		root.setAttribute("name", req.getChildText("ProjectName"));
		_project = new Document(root);
		_projectFile = f;
		save();
		writeProjectFile(f);
		return ok(rsp);
	}

	private String openProject(Element req, Element rsp)
	{
		File f = projectFile(req);
		if (f != null && !f.isFile())
		{
			// a project taken over under another name: the one its folder's project file names
			File[] named = f.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.endsWith(".hms"));
			f = named == null || named.length == 0 ? f : new File(named[0].getPath().replaceFirst("\\.hms$", ".xml"));
		}
		Document d = f == null ? null : load(f);
		if (d == null)
		{
			return error(rsp, "no project at " + f);
		}
		_project = d;
		_projectFile = f;
		return ok(rsp);
	}

	/** Writes, where it is missing, the project file <name>.hms beside the project's file. */
	private static void writeProjectFile(File f) throws IOException
	{
		String name = f.getName().replaceFirst("\\.xml$", "");
		File hms = new File(f.getAbsoluteFile().getParentFile(), name + ".hms");
		if (!hms.exists())
		{
			Files.writeString(hms.toPath(), "Project: " + name + "\nEnd:\n");
		}
	}

	private static Document load(File f)
	{
		try
		{
			return f.isFile() ? new SAXBuilder().build(f) : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private boolean save()
	{
		if (_project == null)
		{
			return false;
		}
		try
		{
			Files.writeString(_projectFile.toPath(), new XMLOutputter(Format.getPrettyFormat()).outputString(_project));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** The project of the request: the open one, else the one the request names. */
	private Document project(Element req)
	{
		if (_project == null)
		{
			File f = projectFile(req);
			Document d = f == null ? null : load(f);
			if (d != null)
			{
				_project = d;
				_projectFile = f;
			}
		}
		return _project;
	}

	@SuppressWarnings("unchecked")
	private Element alternative(Element req)
	{
		Document p = project(req);
		Element a = req.getChild("ForecastAlternative");
		String name = a == null ? null : a.getAttributeValue("name");
		if (p == null || name == null)
		{
			return null;
		}
		for (Element e : (List<Element>) p.getRootElement().getChildren("Alternative"))
		{
			if (name.equals(e.getAttributeValue("name")))
			{
				return e;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private String alternatives(Element req, Element rsp)
	{
		Document p = project(req);
		if (p == null)
		{
			return error(rsp, "no project open");
		}
		for (Element e : (List<Element>) p.getRootElement().getChildren("Alternative"))
		{
			Element alt = new Element("Alternative");
			alt.addContent(new Element("Name").setAttribute("value", e.getAttributeValue("name", "")));
			alt.addContent(new Element("Description").setAttribute("value", e.getAttributeValue("description", "")));
			rsp.addContent(alt);
		}
		return ok(rsp);
	}

	/**
	 * The schematic of an alternative: each of its Subbasin, Junction, Reach, Reservoir, Source, Sink
	 * and Diversion children (<Reach name=".." x=".." y=".." fromX=".." fromY=".." downstream=".."/>;
	 * a missing coordinate is 0) as a GraphicElement with its BasePoint (a reach's FromPoint too).
	 */
	@SuppressWarnings("unchecked")
	private String graphicElements(Element req, Element rsp)
	{
		Element alt = alternative(req);
		if (alt == null)
		{
			return error(rsp, "no such alternative");
		}
		for (Element e : (List<Element>) alt.getChildren())
		{
			if (!List.of("Subbasin", "Junction", "Reach", "Reservoir", "Source", "Sink", "Diversion").contains(e.getName()))
			{
				continue;
			}
			Element g = new Element("GraphicElement").setAttribute("type", e.getName()).setAttribute("name", e.getAttributeValue("name", ""));
			g.addContent(text("Description", e.getAttributeValue("description", "")));
			g.addContent(new Element("BasePoint").setAttribute("x", e.getAttributeValue("x", "0")).setAttribute("y", e.getAttributeValue("y", "0")));
			if ("Reach".equals(e.getName()))
			{
				g.addContent(new Element("FromPoint").setAttribute("x", e.getAttributeValue("fromX", "0")).setAttribute("y", e.getAttributeValue("fromY", "0")));
			}
			if (e.getAttributeValue("downstream") != null)
			{
				g.addContent(new Element("DownstreamElement").setAttribute("name", e.getAttributeValue("downstream")));
			}
			rsp.addContent(g);
		}
		return ok(rsp);
	}

	// ---- basin and meteorologic models: <BasinModel name=".." gridCellFile=".."> with <Subbasin name=".." area=".."/>
	// (with <GridCell x=".." y=".." area=".."/> cells) and <ZoneConfiguration name=".."><Zone name="..">
// <BasinElement name=".."/></Zone>..;
	// <MetModel name=".." precipMethod=".." snowMethod=".."> with <PrecipGage name=".." pathname=".."/>
// and <Grid type=".." name=".." pathname=".."/> ----

	/** The project's element of the kind whose name the request's child gives. */
	private Element named(Element req, String kind, String nameChild)
	{
		Document p = project(req);
		return p == null ? null : child(p.getRootElement(), kind, req.getChildText(nameChild));
	}

	@SuppressWarnings("unchecked")
	private static Element child(Element parent, String kind, String name)
	{
		for (Element e : parent == null ? List.<Element>of() : (List<Element>) parent.getChildren(kind))
		{
			if (e.getAttributeValue("name", "").equals(name))
			{
				return e;
			}
		}
		return null;
	}

	/** The met model's grid of the type (<Grid type=".." name=".." pathname=".." dssFile=".."/>). */
	@SuppressWarnings("unchecked")
	private static Element gridOfType(Element met, String type)
	{
		for (Element g : met == null ? List.<Element>of() : (List<Element>) met.getChildren("Grid"))
		{
			if (g.getAttributeValue("type", "").equals(type))
			{
				return g;
			}
		}
		return null;
	}

	/**
	 * A run's subbasin hyetographs: the average of its met model's precipitation gage records (each
	 * time, over the gages with a value there; -901 marks a missing one), written for each subbasin at
	 * //<subbasin>/PRECIP-INC//<interval>/<run name>/ in the compute options' record file.
	 */
	private String hyetographs(Element req, Element rsp)
	{
		Element co = req.getChild("ComputeOptions");
		String dss = co == null ? null : co.getChildText("DssFileName");
		Element met = child(project(req) == null ? null : project(req).getRootElement(), "MetModel", _runs.get(req.getChildText("RunName")));
		if (dss == null || met == null)
		{
			return error(rsp, "no such run or no record file");
		}
		DssFileManagerImpl files = DssFileManagerImpl.getDssFileManager();
		java.util.TreeMap<Integer, double[]> sums = new java.util.TreeMap<>();
		TimeSeriesContainer like = null;
		for (Object g : met.getChildren("PrecipGage"))
		{
			DSSPathname p = new DSSPathname(((Element) g).getAttributeValue("pathname", ""));
			Vector<String> found = files.searchDSSPaths(new DSSIdentifier(dss), p.getAPart(), p.getBPart(), p.getCPart(), "", p.getEPart(), p.getFPart());
			TimeSeriesContainer t = found == null || found.isEmpty() ? null : files.readTS(new DSSIdentifier(dss, found.get(0)), false);
			for (int i = 0; t != null && t.times != null && i < t.times.length; i++)
			{
				if (t.values[i] > TimeSeriesContainer.UNDEFINED_DOUBLE && t.values[i] != -901.0)
				{
					double[] sum = sums.computeIfAbsent(t.times[i], k -> new double[2]);
					sum[0] += t.values[i];
					sum[1]++;
				}
			}
			like = t != null ? t : like;
		}
		if (like == null)
		{
			return error(rsp, "no precipitation gage records");
		}
		int[] times = sums.keySet().stream().mapToInt(Integer::intValue).toArray();
		double[] values = sums.values().stream().mapToDouble(v -> v[0] / v[1]).toArray();
		for (Object o : req.getChildren("Subbasin"))
		{
			String name = ((Element) o).getAttributeValue("name");
			TimeSeriesContainer h = new TimeSeriesContainer();
			h.fileName = dss;
			h.fullName = DSSPathname.build("", name, "PRECIP-INC", "", new DSSPathname(like.fullName).getEPart(), req.getChildText("RunName"));
			h.set(times.clone(), values.clone());
			h.location = name;
			h.parameter = "PRECIP-INC";
			h.interval = like.interval;
			h.units = like.units;
			h.type = "PER-CUM";
			if (files.write(h) != 0)
			{
				return error(rsp, "cannot write " + h.fullName);
			}
			Element hyeto = new Element("Hyetograph").addContent(text("DssFileName", dss)).addContent(text("Pathname", h.fullName));
			rsp.addContent(new Element("Subbasin").addContent(text("Name", name)).addContent(hyeto));
		}
		return ok(rsp);
	}

	/** The names of the elements of a kind in the parent (default: the project) as reply children. */
	@SuppressWarnings("unchecked")
	private String names(Element req, Element rsp, String kind, Element parent, String replyName)
	{
		Document p = project(req);
		if (p == null)
		{
			return error(rsp, "no project open");
		}
		for (Element e : (List<Element>) (parent != null ? parent : p.getRootElement()).getChildren(kind))
		{
			rsp.addContent(text(replyName, e.getAttributeValue("name")));
		}
		return ok(rsp);
	}

	// ---- data locations ----

	private static String fpart(Element req)
	{
		Element co = req.getChild("ComputeOptions");
		String f = co == null ? null : co.getChildText("OutputFPart");
		return f == null ? "" : f;
	}

	/** The factor that takes precipitation in the units to inches; 1 when they don't convert (no units). */
	private static double toInches(String units)
	{
		try
		{
			return hec.data.Units.getScalarFactor(units, "in");
		}
		catch (hec.data.UnitsConversionException e)
		{
			return 1.0;
		}
	}

	@SuppressWarnings("unchecked")
	private static Element link(Element alt, String name, String parameter)
	{
		for (Element l : (List<Element>) alt.getChildren("Link"))
		{
			if (name.equals(l.getAttributeValue("name")) && parameter.equals(l.getAttributeValue("parameter")))
			{
				return l;
			}
		}
		return null;
	}

	private static String inputPath(Element alt, String subbasin, String fpart)
	{
		Element l = link(alt, subbasin, "PRECIP-INC");
		String p = l == null ? null : l.getAttributeValue("linkPathname", l.getAttributeValue("pathname"));
		return p != null && !p.isEmpty() ? p : DSSPathname.build("", subbasin, "PRECIP-INC", "", "1HOUR", fpart);
	}

	@SuppressWarnings("unchecked")
	private String dataLocations(Element req, Element rsp)
	{
		Element alt = alternative(req);
		if (alt == null)
		{
			return error(rsp, "no such alternative");
		}
		boolean input = "Input".equalsIgnoreCase(req.getChildText("Direction"));
		String fpart = fpart(req);
		for (Element s : (List<Element>) alt.getChildren("Subbasin"))
		{
			String name = s.getAttributeValue("name");
			Element dl = new Element("DataLocation");
			dl.addContent(text("SourceType", "DSS"));
			dl.addContent(text("Name", name));
			dl.addContent(text("Parameter", input ? "PRECIP-INC" : "FLOW"));
			Element l = input ? link(alt, name, "PRECIP-INC") : null;
			String own = l == null ? null : l.getAttributeValue("pathname");
			dl.addContent(text("Pathname", !input ? DSSPathname.build("", name, "FLOW", "", "1HOUR", fpart)
				: own != null && !own.isEmpty() ? own : DSSPathname.build("", name, "PRECIP-INC", "", "1HOUR", fpart)));
			if (l != null && l.getAttributeValue("model") != null)
			{
				dl.addContent(new Element("Model").setAttribute("name", l.getAttributeValue("model")));
			}
			if (l != null && l.getAttributeValue("linkPathname") != null)
			{
				Element to = new Element("LinkToData");
				to.addContent(text("Pathname", l.getAttributeValue("linkPathname")));
				to.addContent(new Element("Location").setAttribute("name", l.getAttributeValue("linkName", "")));
				to.addContent(text("Parameter", l.getAttributeValue("linkParameter", "")));
				dl.addContent(to);
			}
			rsp.addContent(dl);
		}
		return ok(rsp);
	}

	@SuppressWarnings("unchecked")
	private String setDataLocations(Element req, Element rsp)
	{
		Element alt = alternative(req);
		Element list = req.getChild("DataLocations");
		if (alt == null || list == null)
		{
			return error(rsp, "no such alternative");
		}
		for (Element dl : (List<Element>) list.getChildren("DataLocation"))
		{
			String name = dl.getAttributeValue("Name"), param = dl.getAttributeValue("Parameter", "PRECIP-INC");
			Element l = link(alt, name, param);
			if (l == null)
			{
				l = new Element("Link").setAttribute("name", name).setAttribute("parameter", param);
				alt.addContent(l);
			}
			String path = dl.getAttributeValue("DssPath");
			l.setAttribute("pathname", path == null ? "" : path);
			// a model is named <program>-<alternative>; the extract choice names none and keeps none
			String model = dl.getAttributeValue("Model");
			set(l, "model", model != null && model.indexOf('-') > 0 ? model : null);
			Element down = dl.getChild("DownStreamLocation");
			Element to = down == null ? null : down.getChild("DataLocation");
			set(l, "linkName", to == null ? null : to.getAttributeValue("Name"));
			set(l, "linkParameter", to == null ? null : to.getAttributeValue("Parameter"));
			set(l, "linkPathname", to == null ? null : to.getAttributeValue("DssPath"));
		}
		return save() ? ok(rsp) : error(rsp, "cannot save the project");
	}

	private static void set(Element e, String name, String value)
	{
		if (value == null)
		{
			e.removeAttribute(name);
		}
		else
		{
			e.setAttribute(name, value);
		}
	}

	// ---- compute ----

	private void endCompute(String reply)
	{
		Element type = text("NotificationType", "EndCompute");
		type.addContent(text("Success", String.valueOf(reply.contains("status=\"OK\""))));
		callback(new Element("Notification").addContent(type));
	}

	@SuppressWarnings("unchecked")
	private String compute(Element req, Element rsp)
	{
		try
		{
			Thread.sleep(300); // a compute takes a moment to start
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		Element alt = alternative(req);
		Element co = req.getChild("ComputeOptions");
		String dss = co == null ? null : co.getChildText("DssFileName");
		if (alt == null || dss == null)
		{
			return error(rsp, alt == null ? "no such alternative" : "no record file to compute into");
		}
		String fpart = fpart(req);
		List<Element> subbasins = alt.getChildren("Subbasin");
		DssFileManagerImpl files = DssFileManagerImpl.getDssFileManager();
		int done = 0;
		for (Element s : subbasins)
		{
			if (_cancel)
			{
				notify("Error", "Compute canceled");
				return error(rsp, "compute canceled");
			}
			String name = s.getAttributeValue("name");
			double area = Double.parseDouble(s.getAttributeValue("area", "1"));
			DSSPathname in = new DSSPathname(inputPath(alt, name, fpart));
			Vector<String> found = files.searchDSSPaths(new DSSIdentifier(dss), in.getAPart(), in.getBPart(), in.getCPart(), "", in.getEPart(), in.getFPart());
			TimeSeriesContainer p = found == null || found.isEmpty() ? null : files.readTS(new DSSIdentifier(dss, found.get(0)), false);
			if (p == null || p.values == null || p.values.length == 0)
			{
				notify("Error", "No precipitation for " + name + " at " + in.getPathname());
				return error(rsp, "no precipitation for " + name);
			}
			double hours = p.interval > 0 ? p.interval / 60. : 1.;
			double inches = toInches(p.units);
			double[] q = new double[p.values.length];
			double flow = 0;
			for (int i = 0; i < q.length; i++)
			{
				double inflow = Math.max(0, p.values[i]) * inches / hours * area * CFS_PER_INCH_HOUR_SQMI * RUNOFF;
				flow += ROUTING * (inflow - flow);
				q[i] = flow;
			}
			TimeSeriesContainer out = new TimeSeriesContainer();
			out.fileName = dss;
			out.fullName = DSSPathname.build(in.getAPart(), name, "FLOW", "", in.getEPart(), fpart);
			out.times = p.times == null ? null : p.times.clone();
			out.values = q;
			out.numberValues = q.length;
			out.startTime = p.startTime;
			out.endTime = p.endTime;
			out.interval = p.interval;
			out.units = "CFS";
			out.type = "PER-AVER";
			if (files.write(out) != 0)
			{
				return error(rsp, "cannot write " + out.fullName);
			}
			done++;
			notify("Info", "Computed flow at " + name);
			progress(100 * done / Math.max(1, subbasins.size()));
		}
		return ok(rsp);
	}

	/** Copies the files of the source folder (default: the open project's folder) to the destination. */
	private String copyModelFiles(Element req, Element rsp) throws IOException
	{
		String src = value(req, "SourceDirectory");
		String dest = value(req, "DestinationDirectory");
		File from = src != null ? new File(src) : _projectFile == null ? null : _projectFile.getAbsoluteFile().getParentFile();
		if (from == null || dest == null || !from.isDirectory())
		{
			return error(rsp, "no source folder or no destination");
		}
		File d = new File(dest);
		d.mkdirs();
		File[] files = from.listFiles(File::isFile);
		for (File f : files == null ? new File[0] : files)
		{
			Files.copy(f.toPath(), new File(d, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return ok(rsp);
	}

	/**
	 * Takes over an older project: the files of its project file's folder go to the destination.
	 * Without a project file named, the program asks for one and opens it once copied.
	 */
	private String importData(Element req, Element rsp) throws IOException
	{
		String src = req.getChildText("ProjectFileName");
		boolean ask = src == null;
		if (ask)
		{
			javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
			chooser.setDialogTitle("Import Project");
			src = chooser.showOpenDialog(null) == javax.swing.JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
		}
		if (src == null || !new File(src).isFile())
		{
			return error(rsp, "no project file " + src);
		}
		req.addContent(text("SourceDirectory", new File(src).getAbsoluteFile().getParent()));
		String rv = copyModelFiles(req, rsp);
		File imported = new File(String.valueOf(value(req, "DestinationDirectory")), new File(src).getName());
		if (ask && load(imported) != null)
		{
			_project = load(imported);
			_projectFile = imported;
			writeProjectFile(imported);
		}
		return rv;
	}

	/** A child's value attribute, else its text. */
	private static String value(Element req, String name)
	{
		Element e = req.getChild(name);
		return e == null ? null : e.getAttributeValue("value", e.getText());
	}

	// ---- replies and callbacks ----

	private void callback(Element msg)
	{
		if (_callback == null)
		{
			return;
		}
		try
		{
			Method m = _callback.getClass().getMethod("callbackMsg", String.class);
			m.invoke(_callback, new XMLOutputter().outputString(new Document(msg)));
		}
		catch (ReflectiveOperationException e)
		{
			// a callback without callbackMsg gets nothing
		}
	}

	private void notify(String type, String text)
	{
		Element m = new Element("ComputeMessage").setAttribute("type", type).setAttribute("program", "Hydrologic Model");
		m.setText(text);
		callback(m);
	}

	private void progress(int percent)
	{
		Element m = new Element("ComputeProgress");
		m.addContent(text("PercentDone", String.valueOf(percent)));
		callback(m);
	}

	private static Element text(String name, String value)
	{
		Element e = new Element(name);
		e.setText(value == null ? "" : value);
		return e;
	}

	private static String ok(Element rsp)
	{
		rsp.setAttribute("status", "OK");
		return new XMLOutputter().outputString(new Document(rsp));
	}

	private static String error(Element rsp, String message)
	{
		rsp.setAttribute("status", "Error_CommandFailed");
		rsp.addContent(text("ErrorMessage", message));
		return new XMLOutputter().outputString(new Document(rsp));
	}
}
