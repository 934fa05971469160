package hec2.rts.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.client.BrowserAction;
import com.rma.map.l;
import hec.gui.PanelEditor;
import hec2.rts.model.Watershed;
import hec2.rts.ui.TimeWindowPanel;

import java.awt.EventQueue;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.Test;

import rma.services.ServiceLookup;

/**
 * With a new watershed (US/Pacific) open, switches the display time zone to UTC, the watershed's,
 * a custom one and the local one, and sees the Data Acquisition time window follow; then switches
 * the maps to the web coordinate system and back to the watershed's.
 */
public class TimeZoneProjectionTest
{
	@Test(timeout = 300_000)
	public void timeZoneAndProjectionSwitch() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Zones");
		RtsFrame frame = RTS.getBrowserFrame();
		TimeWindowPanel panel = frame.getDataAcqTab().getTimeWindowPanel();
		EventQueue.invokeAndWait(() -> frame.getTabbedPane().setSelectedComponent(frame.getDataAcqTab()));

		run("utcTimeZoneAction");
		assertEquals("UTC", shown(panel));
		run("watershedTimeZoneAction");
		assertEquals("US/Pacific", shown(panel));
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "customTimeZoneAction").actionPerformed(null));
		PanelEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(PanelEditor.class));
		assertNotNull("the time zone picker is shown", editor);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(editor, JComboBox.class, null).setSelectedItem("Asia/Tokyo");
			ProgramDriver.find(editor, AbstractButton.class, "OK").doClick();
		});
		assertEquals("Asia/Tokyo", shown(panel));
		run("localTimeZoneAction");
		assertEquals(TimeZone.getDefault().getID(), shown(panel));

		run("webProjectionAction");
		assertTrue(l.getDefault().getCoordinateReferenceSystem().toString(), l.getDefault().getCoordinateReferenceSystem().toString().contains("Pseudo-Mercator"));
		run("watershedProjectionAction");
		assertEquals(watershed.getCoordinateReferenceSystem(), l.getDefault().getCoordinateReferenceSystem());
	}

	private static void run(String action) throws Exception
	{
		EventQueue.invokeAndWait(() -> BrowserAction.findAction("", action).actionPerformed(null));
	}

	/** The zone the display service and the time window panel show, once they agree. */
	private static String shown(TimeWindowPanel panel) throws Exception
	{
		return ProgramDriver.waitFor(() -> panel.getTimeZone() != null && panel.getTimeZone().equals(ServiceLookup.getTimeZoneDisplayService().getTimeZone()) ? panel.getTimeZone().getID() : null);
	}
}
