// Stand-in for the river model program's unsteady-flow compute of the plan its XML's PlanData names
// (ProjectName, PlanName; else the current plan). Its plain rule: every DataLocation
// of the plan XML but the inputs in FlowData (Name, DssPath and Parameter, as attributes or children) is an output in the
// compute options' record file (DssFileName); a plan XML without them gets FLOW and STAGE at each
// cross section of the plan's geometry (//<station>/<param>//1HOUR/<F part>/). Each reach's upstream flow is the record its
// input (the FlowData DataLocation named by one of its cross sections: river, reach and station) is linked to (its DownStreamLocation/DataLocation
// DssPath; linked to an upstream model, PrevModelIndex above 0, with the F part of this run's upstream model: the output F
// part's leading characters, as many as the linked path's F part has), else the first FLOW record found in
// that file with the output F part that is not an output itself; a FLOW output is its reach's flow moved
// one step later, a STAGE output is 2 * flow^0.4. The plan's output file <name>.oNN records the
// compute (plan and options) so the plan output becomes current; progress and messages go to the
// controller's listeners. A restart file the plan XML names (FlowData/RestartFilename) holds the
// river's state at the start as a line "Flow=<cfs>": the flow of the step before the first, so the
// first step of a FLOW output (and its STAGE) is that flow.
package RAS500;

import com.inzoom.comjni.ComJniException;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

final class PlanCompute
{
	private PlanCompute()
	{
	}

	static String compute(HECRASController ras, String xml, List<__HECRASController> listeners, BooleanSupplier canceled)
			throws ComJniException
	{
		Element root;
		try
		{
			Document doc = new SAXBuilder().build(new StringReader(xml));
			root = doc.getRootElement();
		}
		catch (Exception e)
		{
			return "<Result><ErrorMessage>unreadable plan XML: " + e.getMessage() + "</ErrorMessage></Result>";
		}
		Element planData = root.getChild("PlanData");
		String project = planData == null ? null : planData.getChildText("ProjectName");
		if (project != null && planData.getChildText("PlanName") != null)
		{
			// the plan XML names the project and plan to compute
			ras.project_Open(File.separatorChar == '/' ? project.replace('\\', '/') : project);
			ras.plan_SetCurrent(new String[] {planData.getChildText("PlanName")});
		}
		File plan = ras.currentPlanFileOrNull();
		if (plan == null)
		{
			return "<Result><ErrorMessage>no current plan</ErrorMessage></Result>";
		}
		for (__HECRASController l : listeners)
		{
			l.computeProgressMessage("PROCESS:Unsteady Flow");
		}
		Element flowData = root.getChild("FlowData");
		String restart = flowData == null ? null : flowData.getChildTextTrim("RestartFilename");
		double initial = Double.NaN;
		if (restart != null)
		{
			for (String line : HECRASController.lines(new File(File.separatorChar == '/' ? restart.replace('\\', '/') : restart)))
			{
				initial = line.startsWith("Flow=") ? Double.parseDouble(line.substring(5).trim()) : initial;
			}
			if (Double.isNaN(initial))
			{
				return "<Result><ErrorMessage>no Flow in restart file " + restart + "</ErrorMessage></Result>";
			}
		}
		Element co = root.getChild("ComputeOptions");
		StringBuilder out = new StringBuilder();
		out.append("Plan=").append(plan.getName()).append('\n');
		if (co != null)
		{
			for (Object o : co.getChildren())
			{
				Element e = (Element) o;
				out.append(e.getName()).append('=').append(e.getTextTrim()).append('\n');
			}
		}
		String dss = co == null ? null : either(co, "DssFileName", "DssFilename");
		String fpart = co == null ? null : either(co, "OutputFPart", "Fpart");
		if (dss != null)
		{
			// the program sends the river model's own (back-slashed) paths
			dss = File.separatorChar == '/' ? dss.replace('\\', '/') : dss;
			String err = route(root, dss, fpart == null ? "" : fpart, out, ras.crossSections(), initial);
			if (err != null)
			{
				return "<Result><ErrorMessage>" + err + "</ErrorMessage></Result>";
			}
		}
		if (canceled.getAsBoolean())
		{
			return "<Result><ErrorMessage>compute canceled</ErrorMessage></Result>";
		}
		HECRASController.write(ras.outputFileOf(plan), out.toString());
		for (__HECRASController l : listeners)
		{
			l.computeProgressBar(1f);
			l.computeProgressMessage("Finished computing plan " + plan.getName());
			l.computeComplete();
		}
		return "<Result/>";
	}

	private static String value(Element e, String name)
	{
		String v = e.getAttributeValue(name);
		return v != null ? v : e.getChildText(name);
	}

	private static String either(Element e, String name, String other)
	{
		String v = e.getChildText(name);
		return v != null ? v : e.getChildText(other);
	}

	/**
	 * Writes the plan's FLOW and STAGE outputs, at its DataLocations or else at every cross section
	 * of its geometry, each from the upstream flow of its reach; an error message, or null.
	 */
	private static String route(Element root, String dss, String fpart, StringBuilder log, Map<String, List<String>> reaches, double initial)
	{
		List<String[]> outputs = new ArrayList<>();
		Element flowData = root.getChild("FlowData");
		for (Iterator<?> it = root.getDescendants(new org.jdom.filter.ElementFilter("DataLocation")); it.hasNext();)
		{
			Element e = (Element) it.next();
			String path = value(e, "DssPath"), param = value(e, "Parameter");
			if (path != null && !path.isEmpty() && param != null && !(e.getParentElement() != null
					&& "DownStreamLocation".equals(e.getParentElement().getName()))
					&& !(flowData != null && flowData.isAncestor(e)))
			{
				outputs.add(new String[] {path, param.toUpperCase()});
			}
		}
		for (List<String> sections : outputs.isEmpty() ? reaches.values() : List.<List<String>>of())
		{
			for (String xs : sections)
			{
				outputs.add(new String[] {DSSPathname.build("", xs, "FLOW", "", "1HOUR", fpart), "FLOW"});
				outputs.add(new String[] {DSSPathname.build("", xs, "STAGE", "", "1HOUR", fpart), "STAGE"});
			}
		}
		if (outputs.isEmpty())
		{
			return null;
		}
		// the records the plan's inputs (by cross section) are linked to; one linked to an upstream
		// model (PrevModelIndex above 0) is that model's record of this run: its F part is the run's
		// F part's leading characters, as many as the linked path's F part has
		Map<String, String> links = new HashMap<>();
		for (Iterator<?> it = flowData == null ? List.of().iterator() : flowData.getDescendants(new org.jdom.filter.ElementFilter("DownStreamLocation"));
				it.hasNext();)
		{
			Element down = (Element) it.next(), to = down.getChild("DataLocation");
			String p = to == null ? null : value(to, "DssPath"), prev = value(down.getParentElement(), "PrevModelIndex");
			if (p != null && !p.isEmpty())
			{
				links.put(value(down.getParentElement(), "Name"), prev != null && Integer.parseInt(prev.trim()) > 0 ? DSSPathname.ofRun(p, fpart) : p);
			}
		}
		DssFileManagerImpl files = DssFileManagerImpl.getDssFileManager();
		// each reach's upstream flow, by its cross sections; an output elsewhere takes the first reach's
		Map<String, TimeSeriesContainer> flowAt = new HashMap<>();
		TimeSeriesContainer first = null;
		for (Map.Entry<String, List<String>> reach : reaches.isEmpty() ? Map.of("", List.<String>of()).entrySet() : reaches.entrySet())
		{
			TimeSeriesContainer upstream = null;
			List<String> sections = reach.getValue();
			String linked = sections.stream().map(xs -> links.get(reach.getKey() + xs)).filter(l -> l != null).findFirst()
					.orElse(reaches.isEmpty() && !links.isEmpty() ? links.values().iterator().next() : null);
			if (linked != null)
			{
				DSSPathname lp = new DSSPathname(linked);
				List<String> found = files.searchDSSPaths(new DSSIdentifier(dss), lp.getAPart(), lp.getBPart(), lp.getCPart(), "", lp.getEPart(), lp.getFPart());
				upstream = found == null || found.isEmpty() ? null : files.readTS(new DSSIdentifier(dss, found.get(0)), false);
				if (upstream == null || upstream.values == null || upstream.values.length == 0)
				{
					return "no upstream FLOW record " + linked + " in " + dss;
				}
			}
			else
			{
				for (String p : files.searchDSSPaths(new DSSIdentifier(dss), "", "", "FLOW", "", "", fpart))
				{
					DSSPathname pn = new DSSPathname(p);
					boolean isOutput = outputs.stream().anyMatch(o -> {
						DSSPathname op = new DSSPathname(o[0]);
						return op.getBPart().equalsIgnoreCase(pn.getBPart()) && op.getCPart().equalsIgnoreCase(pn.getCPart());
					});
					if (!isOutput)
					{
						upstream = files.readTS(new DSSIdentifier(dss, p), false);
						break;
					}
				}
			}
			if (upstream == null || upstream.values == null || upstream.values.length == 0)
			{
				return "no upstream FLOW record with F part " + fpart + " in " + dss;
			}
			first = first == null ? upstream : first;
			for (String xs : sections)
			{
				flowAt.put(xs, upstream);
			}
		}
		for (String[] o : outputs)
		{
			DSSPathname op = new DSSPathname(o[0]);
			TimeSeriesContainer upstream = flowAt.getOrDefault(op.getBPart(), first);
			double[] v = new double[upstream.values.length];
			for (int i = 0; i < v.length; i++)
			{
				double q = i == 0 && !Double.isNaN(initial) ? initial : upstream.values[Math.max(0, i - 1)];
				v[i] = "STAGE".equals(o[1]) ? 2. * Math.pow(Math.max(0, q), 0.4) : q;
			}
			TimeSeriesContainer t = new TimeSeriesContainer();
			t.fileName = dss;
			t.fullName = DSSPathname.build(op.getAPart(), op.getBPart(), op.getCPart(), "", op.getEPart(), fpart);
			t.times = upstream.times == null ? null : upstream.times.clone();
			t.values = v;
			t.numberValues = v.length;
			t.startTime = upstream.startTime;
			t.endTime = upstream.endTime;
			t.interval = upstream.interval;
			t.units = "STAGE".equals(o[1]) ? "FT" : upstream.units;
			t.type = "INST-VAL";
			if (files.write(t) != 0)
			{
				return "cannot write " + t.fullName;
			}
			log.append("Output=").append(t.fullName).append('\n');
		}
		return null;
	}
}
