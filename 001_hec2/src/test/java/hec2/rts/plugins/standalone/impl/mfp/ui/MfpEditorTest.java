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
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.mfp.MfpFixture;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;

import java.awt.EventQueue;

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
		Forecast forecast = MfpFixture.forecast("EditShed", "<BasinModel name=\"Basin\"><Subbasin name=\"Upper\"/>"
				+ "<ZoneConfiguration name=\"Zones\"><Zone name=\"North\"><BasinElement name=\"Upper\"/></Zone></ZoneConfiguration></BasinModel>"
				+ "<MetModel name=\"Met\"/>", "Edited", "Run E");
		MfpPlugin mfp = (MfpPlugin) RtsPluginManager.getPlugin("MFP");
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
