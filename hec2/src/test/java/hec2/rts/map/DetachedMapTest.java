package hec2.rts.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import client.RtsMapWindowImpl;
import com.rma.client.MapSchematic;
import hec.iconlocationset.map.IconGlyph;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Watershed;
import hec2.rts.ui.DataAcqTab;

import java.awt.EventQueue;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * With a new watershed open, detaches the Data Acquisition map with its icons into a window of its
 * own from its title bar, which takes the tab along with its time zone shown, and redocks it from
 * the window's menu, then from the main window's View > Restore Layout.
 */
public class DetachedMapTest
{
	@Test(timeout = 300_000)
	public void dataAcquisitionMapIsDetachedAndRedocked() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Detach");
		RtsFrame frame = RTS.getBrowserFrame();
		DataAcqTab tab = frame.getDataAcqTab();
		EventQueue.invokeAndWait(() -> frame.getTabbedPane().setSelectedComponent(tab));
		ProgramDriver.addIconWithRecord(watershed, "Gage A", new File(watershed.getProjectDirectory(), "shared/obs.dss"), "/BASIN/GAGE A/FLOW//1HOUR/OBS/");
		MapSchematic map = ProgramDriver.waitFor(() -> {
			List<MapSchematic> maps = frame.getMapSchematicsForTab(tab);
			return maps.isEmpty() ? null : maps.get(0);
		});
		assertNotNull("the tab has its map", map);

		RtsMapWindowImpl window = detach(map);
		assertTrue("the map shows beside the tab", window.getMapPanel().getWidth() > 0);
		IconGlyph icons = (IconGlyph) window.getMapPanel().findGlyphOfClass(IconGlyph.class.getName());
		assertNotNull("the icons go with the map", icons.getIconLocationSet().findNode("Gage A"));
		assertEquals("the tab goes with the map", -1, frame.getTabbedPane().indexOfComponent(tab));
		EventQueue.invokeAndWait(() -> assertFalse("and shows its time zone", zone(window).isEmpty()));

		EventQueue.invokeAndWait(() -> ProgramDriver.find(window.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, "Redock").doClick());
		assertFalse("the window is closed", window.isShowing());
		assertNotNull("the tab is back", ProgramDriver.waitFor(() -> frame.getTabbedPane().indexOfComponent(tab) >= 0 ? tab : null));
		assertTrue("the map is back in the main window", map.isVisible() && map.getMapPanel().getParent() != null);

		// Detached again, it is put back from View > Restore Layout, which lists the detached maps.
		RtsMapWindowImpl again = detach(map);
		EventQueue.invokeAndWait(() -> {
			JMenu restore = ProgramDriver.find(ProgramDriver.find(frame.getJMenuBar(), JMenu.class, "View").getPopupMenu(), JMenu.class, "Restore Layout");
			assertTrue("Restore Layout lists the detached map", restore.isEnabled() && restore.getItemCount() == 1);
			restore.getItem(0).doClick();
			assertFalse("the window is closed", again.isShowing());
			assertTrue("the map is back in the main window", map.isVisible() && !restore.isEnabled());
		});
	}

	/** The text beside the "Time Zone:" label in the container. */
	private static String zone(java.awt.Container c)
	{
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			java.awt.Component child = c.getComponent(i);
			String found = child instanceof javax.swing.JLabel && "Time Zone:".equals(((javax.swing.JLabel) child).getText()) ? ((javax.swing.JLabel) c.getComponent(i + 1)).getText()
				: child instanceof java.awt.Container ? zone((java.awt.Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Detaches the map with its title bar's Detach button; returns the window it shows in. */
	private static RtsMapWindowImpl detach(MapSchematic map) throws Exception
	{
		EventQueue.invokeAndWait(() -> ProgramDriver.find(map, JButton.class, "Detach").doClick());
		return ProgramDriver.waitFor(() -> map.getMapWindow() != null && map.getMapWindow().isShowing() ? (RtsMapWindowImpl) map.getMapWindow() : null);
	}
}
