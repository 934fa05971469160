/*
 * Drives the backdrop actions by name through BrowserAction on the event thread, then checks their
 * effects in two places: the watershed's own map list, read through the backdrop helper, and the
 * maps of the Data Acquisition tab. Checks made right after an action assume that action finished
 * its work within invokeAndWait, while waitFor polls for effects that may land later.
 */
package hec2.rts.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import hec.map.osm.OsmMapObject;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;

import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;
import org.junit.Test;

/**
 * With a new watershed open, adds the street map backdrop (its map file under the watershed's
 * maps folder, no tiles fetched), switches it to the aerial one and removes it.
 */
public class InternetMapTest
{
	@Test(timeout = 300_000)
	public void internetBackdropIsAddedSwitchedAndRemoved() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Osm");
		RtsFrame frame = RTS.getBrowserFrame();
		EventQueue.invokeAndWait(() -> frame.getTabbedPane().setSelectedComponent(frame.getDataAcqTab()));
		EventQueue.invokeAndWait(() -> BrowserAction.findAction("", "addOpenStreetMap").actionPerformed(null));
		// This runs right after invokeAndWait returns, so the map file must already be written by
		// the action itself.
		assertTrue("the backdrop's map file is written", new File(watershed.getProjectDirectory(), "maps/streetmaps.osm").isFile());
		// waitFor keeps polling the helper until it returns a non-null backdrop.
		OsmMapObject backdrop = ProgramDriver.waitFor(() -> backdrop(watershed));
		assertNotNull("the backdrop is a map of the watershed", backdrop);
		assertTrue(backdrop.getTileSource() instanceof OsmTileSource.Mapnik);
		assertNotNull("the backdrop is a layer of the tab's map", ProgramDriver.waitFor(() -> {
			for (MapSchematic map : frame.getMapSchematicsForTab(frame.getDataAcqTab()))
			{
				if (map.containsMapObject(backdrop))
				{
					return map;
				}
			}
			return null;
		}));
		EventQueue.invokeAndWait(() -> BrowserAction.findAction("", "addBingMap").actionPerformed(null));
		// The backdrop is looked up again rather than reusing the earlier reference.
		assertTrue("the backdrop now shows aerial tiles", backdrop(watershed).getTileSource() instanceof BingAerialTileSource);
		EventQueue.invokeAndWait(() -> BrowserAction.findAction("", "removeInternetMap").actionPerformed(null));
		// The string is only a non-null marker, so assertNotNull passes once the helper stops
		// finding any backdrop.
		assertNotNull("the backdrop is removed", ProgramDriver.waitFor(() -> backdrop(watershed) == null ? "removed" : null));
	}

	/**
	 * Returns the first OsmMapObject in the watershed's map list, or null when it holds none; any
	 * later ones are ignored.
	 */
	private static OsmMapObject backdrop(Watershed watershed)
	{
		for (Object m : watershed.getMaps())
		{
			if (m instanceof OsmMapObject)
			{
				return (OsmMapObject) m;
			}
		}
		return null;
	}
}
