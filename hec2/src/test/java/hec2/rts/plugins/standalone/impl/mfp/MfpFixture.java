package hec2.rts.plugins.standalone.impl.mfp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.factory.MfpAltObjectFactory;
import hec2.rts.plugins.standalone.impl.mfp.ui.NewMfpAlternativePanel;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the program with a new watershed whose hydrologic project holds the models given, makes
 * a meteorological alternative through its factory, puts it in a forecast run and makes a
 * forecast that holds the run.
 */
public final class MfpFixture
{
	private MfpFixture()
	{
	}

	/** The forecast, once its runs' model files are copied; models is the project's basin and met model XML. */
	public static Forecast forecast(String shed, String models, String altName, String runName) throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed(shed);
		File project = new File(watershed.getProjectDirectory(), "hms/" + shed + ".xml");
		project.getParentFile().mkdirs();
		Files.writeString(project.toPath(), "<HmsProject name=\"" + shed + "\">" + models + "</HmsProject>");
		assertTrue(((HmsRtsAdapter) RtsPluginManager.getPlugin("Hms")).openProject(watershed));
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		EventQueue.invokeAndWait(() -> {
			MfpAltObjectFactory factory = new MfpAltObjectFactory(mfp);
			NewMfpAlternativePanel panel = (NewMfpAlternativePanel) factory.createNewObjectPanel();
			panel.setName(altName);
			assertNotNull(factory.createObject(panel));
		});
		ModelAlternative modelAlt = mfp.getModelAlternatives(null).get(0);
		ForecastRun run = ProgramDriver.addRun(watershed, runName);
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(modelAlt));
			run.saveData();
		});
		Forecast forecast = ProgramDriver.newForecast("Fc " + altName, "");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		return forecast;
	}
}
