// Stand-in for the reservoir model program's server workspace. Its compute is a plain rule of its
// own: each reservoir inflow is routed through a linear reservoir: outflow moves half way to the
// inflow each step, and the pool elevation (starting at 100) rises or falls with the stored volume
// over a surface of one million area units. An inflow is read from the record its alternative's
// input data set of the run's variant links it to (path and record file; a relative file is the
// output record file's neighbour; a record linked to an upstream model, input position above 0, is
// read with the F part of this run's upstream model: the run's F part's leading characters, as many
// as the linked path's F part has), else from its record in the output record file with C part
// FLOW-IN and the run's F part (the run's name). It writes FLOW-OUT at the reservoir and ELEV at
// "<reservoir>-Pool" with the run's F part, and saves the computed run (its alternative, record
// file and time window) as "<F part>.rssrun" in the run folder's rss folder.
package hec.rss.server;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.ComputeInfo;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.server.HecRmiWorkspaceImpl;

import java.io.File;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import rma.lang.NestingException;
import rma.util.RMAIO;

public class RssRmiWorkspaceImpl extends HecRmiWorkspaceImpl
{
	static final double ROUTING = 0.5, START_ELEV = 100., SURFACE = 1.0e6;

	public RssRmiWorkspaceImpl(int port) throws RemoteException
	{
		super(port);
	}

	public RssRmiWorkspaceImpl(Integer port) throws RemoteException
	{
		super(port);
	}

	public RssRmiWorkspaceImpl(String user, Identifier id) throws RemoteException
	{
		super(user, id);
	}

	/** Computes the run: 0 when done, 2 on failure, no inflow to route among them. */
	public int computeAlternative(ComputeInfo ci) throws RemoteException, NestingException
	{
		if (ci == null || ci.outputDSSFileName == null)
		{
			return 2;
		}
		DssFileManagerImpl dss = DssFileManagerImpl.getDssFileManager();
		String fpart = ci.modelAltname == null ? "*" : ci.modelAltname;
		// each reservoir's inflow record by the reservoir's name: the linked one, else its FLOW-IN record
		Map<String, DSSIdentifier> inflows = new LinkedHashMap<>();
		Vector<String> own = dss.searchDSSPaths(new DSSIdentifier(ci.outputDSSFileName), "*", "*", "FLOW-IN", "*", "*", fpart);
		for (String path : own == null ? new Vector<String>() : own)
		{
			inflows.put(new DSSPathname(path).getBPart(), new DSSIdentifier(ci.outputDSSFileName, path));
		}
		RssAlt alt = new RssAlt();
		TSDataSet input = ci.altname != null && alt.readFile(new Identifier(new File(new File(ci.forecastpath, "rss"), new File(ci.altname).getName()).getPath()))
				? alt.getInputTSDataSet(ci.variant, false) : null;
		for (TSRecord r : input == null ? new Vector<TSRecord>() : input.getTSRecords())
		{
			if ("FLOW-IN".equals(r.getParamName()) && r.getDSSPathname() != null && !r.getDSSPathname().isEmpty())
			{
				File f = new File(r.getDSSFilename() == null ? ci.outputDSSFileName : r.getDSSFilename());
				inflows.put(r.getName(), new DSSIdentifier((f.isAbsolute() ? f : new File(new File(ci.outputDSSFileName).getParentFile(), f.getPath())).getPath(),
						r.getInputDataPos() > 0 ? DSSPathname.ofRun(r.getDSSPathname(), fpart) : r.getDSSPathname()));
			}
		}
		if (inflows.isEmpty())
		{
			System.out.println("computeAlternative:no linked inflow nor FLOW-IN records of F part " + fpart + " to route in " + ci.outputDSSFileName);
			return 2;
		}
		for (Map.Entry<String, DSSIdentifier> inflow : inflows.entrySet())
		{
			TimeSeriesContainer in = dss.readTS(inflow.getValue(), true);
			if (in == null || in.values == null || in.values.length == 0)
			{
				continue;
			}
			int n = in.values.length;
			double[] out = new double[n], elev = new double[n];
			double stepSeconds = in.interval > 0 ? in.interval * 60. : 3600.;
			double o = in.values[0], e = START_ELEV;
			for (int i = 0; i < n; i++)
			{
				o += ROUTING * (in.values[i] - o);
				e += (in.values[i] - o) * stepSeconds / SURFACE;
				out[i] = o;
				elev[i] = e;
			}
			DSSPathname p = new DSSPathname(inflow.getValue().getDSSPath());
			String b = inflow.getKey(), f = ci.modelAltname == null ? p.getFPart() : fpart;
			if (write(dss, ci, in, DSSPathname.build(p.getAPart(), b, "FLOW-OUT", p.getDPart(), p.getEPart(), f), out, in.units) != 0
					|| write(dss, ci, in, DSSPathname.build(p.getAPart(), b + "-Pool", "ELEV", p.getDPart(), p.getEPart(), f), elev, "FT") != 0)
			{
				return 2;
			}
		}
		return saveRun(ci, fpart) ? 0 : 2;
	}

	/** Saves the computed run where the program keeps it: "<F part>.rssrun" in the run folder's rss folder. */
	private static boolean saveRun(ComputeInfo ci, String fpart)
	{
		if (ci.forecastpath == null || ci.altname == null)
		{
			return true;
		}
		File rss = new File(ci.forecastpath, "rss");
		RssRun run = new RssRun(fpart);
		run.setAltPath(new File(rss, new File(ci.altname).getName()).getPath());
		run.setDSSOutputFile(ci.outputDSSFileName);
		run.setForecastDir(ci.forecastpath);
		run.setOutputFPart(fpart);
		run.setRunTimeWindow(ci.runTimeWindow);
		Identifier id = new Identifier(new File(rss, RMAIO.userNameToFileName(fpart) + ".rssrun").getPath());
		id.setName(fpart);
		return run.writeFile(id);
	}

	private static int write(DssFileManagerImpl dss, ComputeInfo ci, TimeSeriesContainer like, String path, double[] values, String units)
	{
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.fileName = ci.outputDSSFileName;
		t.fullName = path;
		t.times = like.times == null ? null : like.times.clone();
		t.values = values;
		t.numberValues = values.length;
		t.startTime = like.startTime;
		t.endTime = like.endTime;
		t.interval = like.interval;
		t.units = units;
		t.type = "INST-VAL";
		return dss.write(t);
	}
}
