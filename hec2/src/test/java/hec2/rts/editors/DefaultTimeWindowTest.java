package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.model.ForecastDefaults;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJIntegerField;

/**
 * Sets the watershed's default forecast time window in its Setup editor and types a look back
 * in the data acquisition tab, saves, closes and opens the watershed, and finds the window kept
 * and shown again by the editor and the look back kept; the data tabs are unchanged with the
 * watershed closed and showing the opened watershed's time window. A look ahead typed then in the
 * data visualization tab, over one applied there after a look back applied in the data
 * acquisition tab, is saved in the watershed and shown again after
 * close and open.
 */
public class DefaultTimeWindowTest
{
	@Test(timeout = 300_000)
	public void defaultTimeWindowIsKeptAndShownAgain() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Window");
		ForecastDefaultTimeWindowPanel panel = open();
		EventQueue.invokeAndWait(() -> {
			((RmaJIntegerField) get(panel, "_lookbackFld")).setValue(5);
			((JComboBox<?>) get(panel, "_lookbackUnits")).setSelectedItem(TimeIncrementType.DAYS);
			((RmaJIntegerField) get(panel, "_endFld")).setValue(36);
			((JComboBox<?>) get(panel, "_endUnits")).setSelectedItem(TimeIncrementType.HOURS);
			ProgramDriver.find(SwingUtilities.getWindowAncestor(panel), ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
		});
		String file = ws.getProjectFile().getAbsolutePath();
		EventQueue.invokeAndWait(() -> {
			// a look back typed in the data acquisition tab, not applied
			lookBack().setText("4");
			assertTrue(RTS.getBrowserFrame().getDataAcqTab().isModified());
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			// emptied with the watershed closed, the data tabs are unchanged
			assertFalse(RTS.getBrowserFrame().getDataAcqTab().isModified() || RTS.getBrowserFrame().getDataVisTab().isModified());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
			ForecastDefaults defaults = ((Watershed) RTS.getBrowserFrame().getCurrentProject()).getForecastTimeWindowDefaults();
			assertEquals(5, defaults.getSimulationTimeAmount());
			assertEquals(TimeIncrementType.DAYS, defaults.getSimulationTimeIncrement());
			assertEquals(36, defaults.getEndTimeAmount());
		});
		ForecastDefaultTimeWindowPanel again = open();
		EventQueue.invokeAndWait(() -> {
			assertEquals(5, ((RmaJIntegerField) get(again, "_lookbackFld")).getValue());
			assertEquals(TimeIncrementType.DAYS, ((JComboBox<?>) get(again, "_lookbackUnits")).getSelectedItem());
			assertEquals("the data acquisition look back is kept", 4, lookBack().getValue());
			// the opened watershed's time window, shown in the data tabs, is no change of them
			assertFalse(RTS.getBrowserFrame().getDataAcqTab().isModified());
			assertFalse(RTS.getBrowserFrame().getDataVisTab().isModified());
			// a look back applied in the data acquisition tab, a look ahead applied in the data
			// visualization tab, then another typed there, not applied
			lookBack().setText("3");
			RTS.getBrowserFrame().getDataAcqTab().getTimeWindowPanel().applyTimeWindowAction();
			lookAhead().setText("1");
			RTS.getBrowserFrame().getDataVisTab().getTimeWindowPanel().applyTimeWindowAction();
			lookAhead().setText("2");
			assertTrue(RTS.getBrowserFrame().getDataVisTab().isModified());
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
			assertEquals("the data visualization look ahead is saved", 2,
				((Watershed) RTS.getBrowserFrame().getCurrentProject()).getDataTimeWindow().getRelativeLookAheadAmount());
		});
		EventQueue.invokeAndWait(() -> assertEquals("and shown again", 2, lookAhead().getValue()));
	}

	private static ForecastDefaultTimeWindowPanel open() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			ForecastDefaultTimeWindowPanel shown = ProgramDriver.showing(ForecastDefaultTimeWindowPanel.class);
			if (shown != null)
			{
				SwingUtilities.getWindowAncestor(shown).dispose();
			}
		});
		ProgramDriver.clickMenu("Setup", "Default Time Window");
		ForecastDefaultTimeWindowPanel panel = ProgramDriver.waitFor(() -> ProgramDriver.showing(ForecastDefaultTimeWindowPanel.class));
		assertNotNull("the default time window editor is shown", panel);
		return panel;
	}

	private static RmaJIntegerField lookBack()
	{
		return (RmaJIntegerField) get(RTS.getBrowserFrame().getDataAcqTab().getTimeWindowPanel(), "_relativeLookBackFld");
	}

	private static RmaJIntegerField lookAhead()
	{
		return (RmaJIntegerField) get(RTS.getBrowserFrame().getDataVisTab().getTimeWindowPanel(), "_relativeLookAheadFld");
	}

	private static Object get(Object o, String name)
	{
		try
		{
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
