package hec2.rts.plugins.standalone.impl.scripting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ComputeOptions;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.scripting.model.ScriptingPluginAlt;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Computes a scripting alternative as a forecast run does: its file is copied to the run
 * directory, and its script reads a record of the forecast's .dss and writes a doubled one.
 */
public class ScriptingComputeTest
{
	@Test(timeout = 120_000)
	public void scriptWritesARecordFromItsInput() throws Exception
	{
		File dir = Files.createTempDirectory("scripting").toFile();
		File watershed = new File(dir, "shed");
		assertTrue(new File(watershed, "scripting").mkdirs());
		Project.setCurrentProject(new Project(FileManagerImpl.getFileManager().getFile(new File(watershed, "shed.prj").getPath())));

		File script = new File(watershed, "double.py");
		Files.writeString(script.toPath(), String.join("\n",
				"from hec.heclib.dss import HecDataManager",
				"from jarray import array",
				"def computeAlternative(currentAlternative, computeOptions):",
				"    dss = HecDataManager(computeOptions.getDssFilename())",
				"    tsc = dss.read('/B/GAGE/FLOW//1HOUR/OBS/')",
				"    tsc.values = array([v * 2 for v in tsc.values], 'd')",
				"    tsc.fullName = '/B/GAGE/FLOW//1HOUR/' + computeOptions.getFpart() + '/'",
				"    return dss.write(tsc) == 0", ""));

		ScriptingPlugin.main(new String[0]);
		ScriptingPlugin plugin = (ScriptingPlugin) RtsPluginManager.getPlugin(b.getI18n("Plugin.Scripting.ShortName").getText());
		assertNotNull("the plug-in registers itself", plugin);
		ScriptingPluginAlt alt = new ScriptingPluginAlt();
		alt.setName("Doubler");
		alt.setFile(FileManagerImpl.getFileManager().getFile(new File(watershed, "scripting/Doubler" + plugin.getAltFileExtension()).getPath()));
		alt.setProject(Project.getCurrentProject());
		alt.setScriptFilename(script.getPath());
		plugin.addAlternative(alt);

		File dss = new File(dir, "forecast.dss");
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.fullName = "/B/GAGE/FLOW//1HOUR/OBS/";
		in.set(new int[] {60, 120, 180}, new double[] {1, 2, 3.5});
		new HecDataManager(dss.getPath()).write(in);

		ModelAlternative modelAlt = alt.getModelAlt();
		File run = new File(dir, "run");
		ComputeOptions co = new ComputeOptions();
		co.setRunDirectory(run.getPath());
		co.setDssFilename(dss.getPath());
		co.setFpart("RUN:DOUBLED");
		modelAlt.setComputeOptions(co);
		assertTrue("the alternative is copied to the run directory", plugin.copyModelFiles(modelAlt, watershed.getPath(), true));
		assertTrue("the compute succeeds", plugin.compute(modelAlt));

		TimeSeriesContainer out = new HecDataManager(dss.getPath()).readTimeSeries("/B/GAGE/FLOW//1HOUR/RUN:DOUBLED/", null, null);
		assertNotNull("the script wrote its record", out);
		assertArrayEquals(new double[] {2, 4, 7}, out.values, 0);
	}
}
