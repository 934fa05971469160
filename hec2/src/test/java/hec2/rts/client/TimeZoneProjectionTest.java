package hec2.rts.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.client.BrowserAction;
import com.rma.map.l;
import hec.gui.PanelEditor;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec2.rts.model.Watershed;
import hec2.rts.ui.TimeWindowPanel;

import java.awt.EventQueue;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;

import org.junit.Test;

import rma.services.ServiceLookup;

/**
 * With a new watershed (US/Pacific) open, switches the display time zone to UTC, the watershed's,
 * a custom one and the local one, and sees the Data Acquisition time window follow; then switches
 * the maps to the web coordinate system and back to the watershed's, and sees the icons move.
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

		choose(frame.getJMenuBar().getComponents(), "utcTimeZoneAction");
		assertEquals("UTC", shown(panel));
		choose(frame.getJMenuBar().getComponents(), "watershedTimeZoneAction");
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

		// Icons at latitudes 0, 30 and 60: the middle one is drawn half way down in the watershed's
		// geographic system and nearer the equator one in the web (Mercator) system.
		EventQueue.invokeAndWait(() -> {
			IconLocationSet set = watershed.getManagerListForType(IconLocationSet.class).get(0);
			for (int lat = 0; lat <= 60; lat += 30)
			{
				set.addNode(new IconNode("Lat " + lat, -120, lat));
			}
		});
		MapPanel map = ProgramDriver.waitFor(() -> frame.getMapPanelsForTab(frame.getDataAcqTab()).isEmpty() ? null : frame.getMapPanelsForTab(frame.getDataAcqTab()).get(0));
		assertNotNull(map);
		run("webProjectionAction");
		assertTrue(l.getDefault().getCoordinateReferenceSystem().toString(), l.getDefault().getCoordinateReferenceSystem().toString().contains("Pseudo-Mercator"));
		assertEquals(0.42, middle(map), 0.02);
		run("watershedProjectionAction");
		assertEquals(watershed.getCoordinateReferenceSystem(), l.getDefault().getCoordinateReferenceSystem());
		assertEquals(0.5, middle(map), 0.02);
	}

	/** Where the icon at latitude 30 is drawn between those at 0 and 60, from 0 at the equator one. */
	private static double middle(MapPanel map) throws Exception
	{
		AtomicReference<Double> at = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			MapScale scale = map.scale();
			double y0 = scale.wp2lp(new WorldPt(-120, 0)).y;
			at.set((scale.wp2lp(new WorldPt(-120, 30)).y - y0) / (scale.wp2lp(new WorldPt(-120, 60)).y - y0));
		});
		return at.get();
	}

	/** Clicks the menu item of the action, which is then the only one chosen of its menu. */
	private static void choose(java.awt.Component[] items, String action) throws Exception
	{
		for (java.awt.Component c : items)
		{
			if (c instanceof JMenu)
			{
				choose(((JMenu) c).getMenuComponents(), action);
			}
			else if (action.equals(c.getName()))
			{
				EventQueue.invokeAndWait(((AbstractButton) c)::doClick);
				for (java.awt.Component other : items)
				{
					assertEquals(other.getName() + " chosen", other == c, other instanceof AbstractButton && ((AbstractButton) other).isSelected());
				}
			}
		}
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
