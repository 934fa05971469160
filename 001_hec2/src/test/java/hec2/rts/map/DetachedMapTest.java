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
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * With a new watershed open, detaches the Data Acquisition map with its icons into a window of its
 * own, which takes the tab along, and redocks it from the window's menu.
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

		AtomicReference<RtsMapWindowImpl> window = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> window.set((RtsMapWindowImpl) map.detachMapAction()));
		assertTrue("the map has a window of its own", window.get().isShowing());
		IconGlyph icons = (IconGlyph) window.get().getMapPanel().findGlyphOfClass(IconGlyph.class.getName());
		assertNotNull("the icons go with the map", icons.getIconLocationSet().findNode("Gage A"));
		assertEquals("the tab goes with the map", -1, frame.getTabbedPane().indexOfComponent(tab));

		EventQueue.invokeAndWait(() -> {
			JMenu menu = window.get().getJMenuBar().getMenu(0);
			for (int i = 0; i < menu.getItemCount(); i++)
			{
				JMenuItem item = menu.getItem(i);
				if (item != null && "Redock".equals(item.getText()))
				{
					item.doClick();
				}
			}
		});
		assertFalse("the window is closed", window.get().isShowing());
		assertNotNull("the tab is back", ProgramDriver.waitFor(() -> frame.getTabbedPane().indexOfComponent(tab) >= 0 ? tab : null));
		assertTrue("the map is back in the main window", map.isVisible() && map.getMapPanel().getParent() != null);
	}
}
