package hec2.rts.map;

import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;

import com.rma.ui.SelectMapPanel;

import hec2.rts.action.DisplayForecastRunInMapAction;
import hec2.rts.client.ComputeFixture;
import hec2.rts.ui.RtsSelectMapDialog;
import hec2.rts.ui.RtsTabType;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * Display in Map shows the selected forecast run on a forecast map window as a forecast run
 * layer; where the program asks for a map window, a new one is chosen.
 */
public class RunOnMapTest
{
	@Test(timeout = 300_000)
	public void runIsShownOnTheForecastMap() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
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
	}
}
