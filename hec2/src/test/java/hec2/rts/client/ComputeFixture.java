package hec2.rts.client;

import client.ProgramDriver;
import client.RTS;
import client.RtsComputeSelectorDialog;

import com.rma.editors.ComputeProgressDialog;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.ComputeForecastRunAction;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.scripting.ScriptingPlugin;
import hec2.rts.plugins.standalone.impl.scripting.model.ScriptingPluginAlt;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPlugin;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginAlt;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * From the program's start: a watershed with a scripting alternative (its script doubles the
 * observed flow) and a supplemental alternative (its program, {@link #main}, adds one to the
 * doubled flow), a run "Run A" holding both in program order, and a forecast "Fc" with the
 * observed flow in its .dss.
 */
public final class ComputeFixture
{
	public static final String OBS = "/B/GAGE/FLOW//1HOUR/OBS/";
	public Watershed watershed;
	public ScriptingPluginAlt scriptAlt;
	public SupplementalPluginAlt programAlt;
	public ForecastRun run;
	public Forecast forecast;
	public ForecastModelsPanel panel;

	/** The scripting alternative's compute: doubles the observed flow. */
	public static final String DOUBLE = String.join("\n",
			"    tsc = dss.read('" + OBS + "')",
			"    tsc.values = array([v * 2 for v in tsc.values], 'd')");

	/** Starts the program and makes the watershed, run and forecast; script is the compute's body. */
	public static ComputeFixture start(String name, String script) throws Exception
	{
		return start(name, script, null);
	}

	/**
	 * As {@link #start(String, String)}; with members, "Run A" is an ensemble run of them. The
	 * script's body reads the alternative's .dss as dss and leaves its record in tsc.
	 */
	public static ComputeFixture start(String name, String script, String members) throws Exception
	{
		ComputeFixture f = new ComputeFixture();
		f.watershed = ProgramDriver.startWithWatershed(name);
		File dir = new File(f.watershed.getProjectDirectory());
		File py = new File(dir, "double.py");
		Files.writeString(py.toPath(), String.join("\n",
				"from hec.heclib.dss import HecDataManager",
				"from hec.io import TimeSeriesContainer",
				"from jarray import array",
				"def computeAlternative(currentAlternative, computeOptions):",
				"    dss = HecDataManager(computeOptions.getDssFilename())",
				script,
				"    tsc.fullName = '/B/GAGE/FLOW//1HOUR/' + computeOptions.getFpart() + '/'",
				"    return dss.write(tsc) == 0", ""));
		File sh = new File(dir, "addone.sh");
		Files.writeString(sh.toPath(), "#!/bin/sh\nexec java -cp '" + System.getProperty("java.class.path") + "' "
				+ ComputeFixture.class.getName() + " \"$1\"\n");
		sh.setExecutable(true);
		EventQueue.invokeAndWait(() -> {
			ScriptingPlugin sp = (ScriptingPlugin) RtsPluginManager.getPlugin("Scripting");
			f.scriptAlt = new ScriptingPluginAlt("Doubler");
			f.scriptAlt.setFile(FileManagerImpl.getFileManager().getFile(new File(dir, sp.getPluginDirectory() + "/Doubler" + sp.getAltFileExtension()).getPath()));
			f.scriptAlt.setProject(Project.getCurrentProject());
			f.scriptAlt.setScriptFilename(py.getPath());
			f.scriptAlt.saveData();
			sp.addAlternative(f.scriptAlt);
			SupplementalPlugin supp = (SupplementalPlugin) RtsPluginManager.getPlugin("Supplemental");
			f.programAlt = new SupplementalPluginAlt("AddOne");
			f.programAlt.setFile(FileManagerImpl.getFileManager().getFile(new File(dir, "supplemental/AddOne.sAlt").getPath()));
			f.programAlt.setProject(Project.getCurrentProject());
			f.programAlt.setProgramName(sh.getPath());
			f.programAlt.saveData();
			supp.addAlternative(f.programAlt);
		});
		f.run = members == null ? ProgramDriver.addRun(f.watershed, "Run A") : null;
		EventQueue.invokeAndWait(() -> {
			if (members != null)
			{
				EnsembleForecastRun run = new EnsembleForecastRun();
				run.setName("Run A");
				run.setProject(f.watershed);
				run.setFile(FileManagerImpl.getFileManager().getFile(new File(dir, "Run_A.frun").getPath()));
				run.setEnsembleMembers(members);
				f.watershed.addManager(run);
				f.run = run;
			}
			List<ModelAlternative> alts = new ArrayList<>();
			alts.add(f.scriptAlt.getModelAlt());
			alts.add(f.programAlt.getModelAlt());
			f.run.setModelAlternatives(alts);
			f.run.getProgramOrderItemFor(alts.get(1)).setInputModelNumber(1);
			// the run's program order, where the program's input model is kept, is one of the watershed's
			f.watershed.getProgramOrderManager().addProgramOrder(f.run.getProgramOrder());
			f.run.saveData();
		});
		f.forecast = ProgramDriver.newForecast("Fc", "compute test");
		if (f.forecast == null)
		{
			throw new AssertionError("the forecast is not open");
		}
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.fullName = OBS;
		in.set(new int[] {60, 120, 180}, new double[] {1, 2, 3.5});
		new HecDataManager(f.forecast.getForecastDSSFilename()).write(in);
		f.panel = RTS.getBrowserFrame().getForecastTab().getModelsPanel();
		return f;
	}

	/** Selects the run and presses Compute (Ctrl held for recompute-all); returns the finished, closed progress window. */
	public ComputeProgressDialog compute(boolean recomputeAll) throws Exception
	{
		press(ComputeForecastRunAction.class, recomputeAll ? ActionEvent.CTRL_MASK : 0);
		ComputeProgressDialog[] dlg = new ComputeProgressDialog[1];
		ProgramDriver.waitFor(() -> (dlg[0] = ProgramDriver.showing(ComputeProgressDialog.class)) != null && !dlg[0].isComputing() ? dlg[0] : null);
		EventQueue.invokeAndWait(dlg[0]::dispose);
		return dlg[0];
	}

	/** Computes the run, checked with Recompute all, from the compute manager; returns its finished window, closed with the manager. */
	public ComputeProgressDialog computeFromManager() throws Exception
	{
		EventQueue.invokeLater(() -> RTS.getBrowserFrame().computeManagerAction());
		RtsComputeSelectorDialog manager = ProgramDriver.waitFor(() -> ProgramDriver.showing(RtsComputeSelectorDialog.class), RtsComputeSelectorDialog.class);
		EventQueue.invokeAndWait(() -> {
			if (!manager.getCheckedSims().contains(run))
			{
				throw new AssertionError("the run is not checked");
			}
			ProgramDriver.find(manager, AbstractButton.class, "Recompute all").setSelected(true);
			ProgramDriver.find(manager, AbstractButton.class, "Compute").doClick();
		});
		ComputeProgressDialog[] dlg = new ComputeProgressDialog[1];
		ProgramDriver.waitFor(() -> (dlg[0] = ProgramDriver.showing(ComputeProgressDialog.class)) != null && !dlg[0].isComputing() ? dlg[0] : null);
		EventQueue.invokeAndWait(manager::dispose);
		return dlg[0];
	}

	/** The forecast's supplemental alternative's program fails with the error. */
	public void failProgram(String error) throws Exception
	{
		SupplementalPluginAlt alt = new SupplementalPluginAlt();
		alt.setFile(FileManagerImpl.getFileManager().getFile(new File(forecast.getForecastDirectory(), "supplemental/AddOne.sAlt").getPath()));
		alt.setProject(Project.getCurrentProject());
		if (!alt.readData())
		{
			throw new AssertionError("the forecast's alternative does not read");
		}
		alt.setUserSpecifiedProgramArgs("Fail=" + error);
		alt.saveData();
	}

	/** Selects the run and presses the enabled button of its action of the type, later on the event thread. */
	public void press(Class<? extends Action> type, int modifiers) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			for (ForecastRun r : forecast.getForecastRuns())
			{
				if ("Run A".equals(r.getName()))
				{
					run = r;
				}
			}
			panel.setSelectedForecastRun(run);
		});
		AbstractButton button = ProgramDriver.waitFor(() -> {
			for (AbstractButton b : buttons(RTS.getBrowserFrame()))
			{
				if (type.isInstance(b.getAction()) && b.isEnabled())
				{
					return b;
				}
			}
			return null;
		});
		EventQueue.invokeLater(() -> button.getAction().actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "", modifiers)));
	}

	private static List<AbstractButton> buttons(Container c)
	{
		List<AbstractButton> list = new ArrayList<>();
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton)
			{
				list.add((AbstractButton) child);
			}
			if (child instanceof Container)
			{
				list.addAll(buttons((Container) child));
			}
		}
		return list;
	}

	/** The record of the run's model alternative, by its F part. */
	public double[] values(String program, String name)
	{
		ModelAlternative alt = run.getModelAlternative(program, name);
		TimeSeriesContainer tsc = new HecDataManager(forecast.getForecastDSSFilename()).readTimeSeries("/B/GAGE/FLOW//1HOUR/" + run.getFPart(alt) + "/", null, null);
		return tsc == null ? null : tsc.values;
	}

	/** The text of the run's compute log. */
	public String log() throws Exception
	{
		File log = new File(run.getLogFile());
		return log.isFile() ? Files.readString(log.toPath()) : "";
	}

	/**
	 * The supplemental alternative's program: reads its argument file, adds one to the scripting
	 * alternative's record and writes it under its own F part, and logs that in its .log file;
	 * with a Fail argument it logs that as an error and exits with 2.
	 */
	public static void main(String[] args) throws Exception
	{
		Properties p = new Properties();
		p.load(Files.newBufferedReader(new File(args[0]).toPath()));
		if (p.getProperty("Fail") != null)
		{
			Files.writeString(new File(args[0].replaceFirst("\\.args$", ".log")).toPath(), "[Error Message]\n" + p.getProperty("Fail") + "\n");
			System.exit(2);
		}
		HecDataManager dss = new HecDataManager(p.getProperty("ForecastDSSFile"));
		String out = p.getProperty("OutputFPart");
		TimeSeriesContainer tsc = dss.readTimeSeries("/B/GAGE/FLOW//1HOUR/" + p.getProperty("InputFPart") + "/", null, null);
		for (int i = 0; i < tsc.values.length; i++)
		{
			tsc.values[i] += 1;
		}
		tsc.fullName = "/B/GAGE/FLOW//1HOUR/" + out + "/";
		dss.write(tsc);
		Files.writeString(new File(args[0].replaceFirst("\\.args$", ".log")).toPath(),
				"[Log Message]\nadded one to " + tsc.values.length + " values\n");
	}
}
