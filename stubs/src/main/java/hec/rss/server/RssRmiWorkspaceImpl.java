// Stand-in for the reservoir model program's server workspace. Its compute is a plain rule of its
// own: each reservoir inflow record (C part FLOW-IN) of the run (F part = the run's name) in the
// output record file is routed through a linear reservoir: outflow moves half way to the inflow
// each step, and the pool elevation (starting at 100) rises or falls with the stored volume over
// a surface of one million area units. It writes FLOW-OUT at the location and ELEV at
// "<location>-Pool" with the same F part, and saves the computed run (its alternative, record file and
// time window) as "<F part>.rssrun" in the run folder's rss folder.
package hec.rss.server;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.ComputeInfo;
import hec.rss.model.RssRun;
import hec.server.HecRmiWorkspaceImpl;

import java.io.File;
import java.rmi.RemoteException;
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
		Vector<String> inflows = dss.searchDSSPaths(new DSSIdentifier(ci.outputDSSFileName), "*", "*", "FLOW-IN", "*", "*", fpart);
		if (inflows == null || inflows.isEmpty())
		{
			System.out.println("computeAlternative:no FLOW-IN records of F part " + fpart + " to route in " + ci.outputDSSFileName);
			return 2;
		}
		for (String path : inflows)
		{
			TimeSeriesContainer in = dss.readTS(new DSSIdentifier(ci.outputDSSFileName, path), true);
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
			DSSPathname p = new DSSPathname(path);
			if (write(dss, ci, in, DSSPathname.build(p.getAPart(), p.getBPart(), "FLOW-OUT", p.getDPart(), p.getEPart(), p.getFPart()), out, in.units) != 0
					|| write(dss, ci, in, DSSPathname.build(p.getAPart(), p.getBPart() + "-Pool", "ELEV", p.getDPart(), p.getEPart(), p.getFPart()), elev, "FT") != 0)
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
