package hec2.rts.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;

import com.rma.ui.SelectMapPanel;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.DisplayForecastRunInMapAction;
import hec2.rts.client.ComputeFixture;
import hec2.rts.ui.RtsSelectMapDialog;
import hec2.rts.ui.RtsTabType;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

/**
 * Display in Map shows the selected forecast run, empty model slot and all, on a forecast map
 * window as a forecast run layer; where the program asks for a map window, a new one is chosen,
 * and the map windows offered are named and ordered by their titles; the watershed's saved layout
 * and, once the forecast is closed, the map's title name neither forecast nor run.
 */
public class RunOnMapTest
{
	@Test(timeout = 300_000)
	public void runIsShownOnTheForecastMap() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		EventQueue.invokeAndWait(() -> {
			// a program of the run's order with no alternative chosen
			List<ModelAlternative> alts = new ArrayList<>(f.run.getModelAlternatives());
			alts.add(null);
			f.run.setModelAlternatives(alts);
		});
		f.press(DisplayForecastRunInMapAction.class, 0);
		ForecastRunGlyph glyph = ProgramDriver.waitFor(() -> {
			RtsSelectMapDialog choose = ProgramDriver.showing(RtsSelectMapDialog.class);
			if (choose != null)
			{
				ProgramDriver.find(choose, SelectMapPanel.class, null).getNewMapRadio().doClick();
				ProgramDriver.find(choose, AbstractButton.class, "OK").doClick();
			}
			for (RtsMapSchematic map : RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST))
			{
				Object g = map.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
				if (g instanceof ForecastRunGlyph && ((ForecastRunGlyph) g).getMap() == f.run)
				{
					return (ForecastRunGlyph) g;
				}
			}
			return null;
		}, RtsSelectMapDialog.class);
		assertNotNull("the run's layer is on a forecast map", glyph);
		EventQueue.invokeAndWait(() -> glyph.getGraphicElements());

		EventQueue.invokeLater(() -> new RtsSelectMapDialog(RTS.getBrowserFrame(), RtsTabType.FORECAST).fillForm());
		RtsSelectMapDialog choose = ProgramDriver.waitFor(() -> ProgramDriver.showing(RtsSelectMapDialog.class), RtsSelectMapDialog.class);
		EventQueue.invokeAndWait(() -> {
			JList list = ProgramDriver.find(choose, SelectMapPanel.class, null).getExistingMapList();
			Object map = list.getModel().getElementAt(0);
			JLabel shown = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, map, 0, false, false);
			assertEquals(((JInternalFrame) map).getTitle(), shown.getText());
			for (int i = 1; i < list.getModel().getSize(); i++)
			{
				assertTrue("listed in the order of their names", java.text.Collator.getInstance().compare(
					((JInternalFrame) list.getModel().getElementAt(i - 1)).getTitle(), ((JInternalFrame) list.getModel().getElementAt(i)).getTitle()) <= 0);
			}
			choose.dispose();
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
		});
		// the layout saved keeps no run's title; the closed forecast's name leaves the map's title
		String layout = Files.readString(new File(f.watershed.getProjectDirectory(), "layout.xml").toPath());
		assertFalse(layout, layout.contains(" - " + f.forecast.getName()));
		ProgramDriver.perform("closeForecastAction");
		ProgramDriver.waitFor(() -> RTS.getBrowserFrame().getForecastTab().getForecast() == null ? f : null);
		EventQueue.invokeAndWait(() -> {
			for (RtsMapSchematic map : RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST))
			{
				assertEquals(RtsMapSchematic.getTitleForType(RtsTabType.FORECAST), map.getBaseTitle());
			}
		});
	}
}
