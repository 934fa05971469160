package hec2.rts.plugins.standalone.impl.mfp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.factory.MfpAltObjectFactory;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * The forecast's meteorological alternative is opened in its editor, its description edited and
 * forecast precipitation entered in the zone table; OK saves both to the forecast's copy of the
 * alternative.
 */
public class MfpEditorTest
{
	@Test(timeout = 300_000)
	public void editorSavesTheForecastAlternative() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("EditShed");
		File project = new File(watershed.getProjectDirectory(), "hms/EditShed.xml");
		project.getParentFile().mkdirs();
		Files.writeString(project.toPath(), "<HmsProject name=\"EditShed\"><BasinModel name=\"Basin\"><Subbasin name=\"Upper\"/>"
				+ "<ZoneConfiguration name=\"Zones\"><Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone></ZoneConfiguration></BasinModel>"
				+ "<MetModel name=\"Met\"/></HmsProject>");
		assertTrue(((HmsRtsAdapter) RtsPluginManager.getPlugin("Hms")).openProject(watershed));
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
		EventQueue.invokeAndWait(() -> {
			MfpAltObjectFactory factory = new MfpAltObjectFactory(mfp);
			NewMfpAlternativePanel panel = (NewMfpAlternativePanel) factory.createNewObjectPanel();
			panel.setName("Edited");
			assertNotNull(factory.createObject(panel));
		});
		ModelAlternative modelAlt = mfp.getModelAlternatives(null).get(0);
		ForecastRun run = ProgramDriver.addRun(watershed, "Run E");
		EventQueue.invokeAndWait(() -> {
			run.setModelAlternatives(List.of(modelAlt));
			run.saveData();
		});
		Forecast forecast = ProgramDriver.newForecast("Fc E", "editing");
		ProgramDriver.waitFor(() -> forecast.isCopyingModelFilesToForecastFolder() ? null : forecast);
		ForecastRun forecastRun = forecast.getForecastRun("Run E");
		ModelAlternative forecastAlt = forecastRun.getModelAlternatives().get(0);
		assertNull(ForecastRunCompute.fillInComputeOptions(forecast, forecastRun, forecastAlt));

		EventQueue.invokeLater(() -> mfp.editAlternative(forecastAlt));
		MfpAlternativeEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(MfpAlternativeEditor.class), MfpAlternativeEditor.class);
		assertNotNull("the editor is shown", editor);
		EventQueue.invokeAndWait(() -> {
			editor.descriptionTxt.setText("storm of the week");
			// the first forecast hour of zone North (the column after the times)
			editor._precipPanel._dataTable.setValueAt(new ParamDouble(1.5, Parameter.PARAMID_PRECIP, 1, 2), 1, 1);
			editor.cmdPanel.doClick(ButtonCmdPanel.OK_BUTTON);
		});
		assertTrue("OK closes the editor", ProgramDriver.waitFor(() -> editor.isShowing() ? null : editor) != null);
		MfpAlternative saved = new MfpAlternative();
		saved.setMfp(mfp);
		saved.setFile(mfp.getSimulationAlt(forecastAlt).getFile());
		assertTrue(saved.readData());
		assertEquals("storm of the week", saved.getDescription());
		assertEquals(1.5, saved.getZonePrecip("North").getPrecip()[0], 1e-9);
	}
}
