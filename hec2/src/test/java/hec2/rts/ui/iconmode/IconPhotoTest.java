/*
 * Drives the photo items of an icon's popup menu on the Data Acquisition tab. An 8 by 8 PNG is
 * written into the project and registered as the gage icon's photo under the tab's title. The View
 * item and then the Show Default item are clicked on the event thread. After each click the node's
 * photo icon name is checked: first it must be the photo's path, then the empty string.
 */
package hec2.rts.ui.iconmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import client.ProgramDriver;
import client.RTS;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Watershed;
import hec2.rts.ui.DataAcqTab;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * With a new watershed open, views a photo of an icon from its popup menu, which makes the photo
 * the icon, and goes back to the default icon with Show Default.
 */
public class IconPhotoTest
{
	@Test(timeout = 300_000)
	public void photoIsViewedAndDefaultShownAgain() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Photo");
		RtsFrame frame = RTS.getBrowserFrame();
		DataAcqTab tab = frame.getDataAcqTab();
		EventQueue.invokeAndWait(() -> frame.getTabbedPane().setSelectedComponent(tab));
		ProgramDriver.addIconWithRecord(watershed, "Gage A", new File(watershed.getProjectDirectory(), "shared/obs.dss"), "/BASIN/GAGE A/FLOW//1HOUR/OBS/");
		File photo = new File(watershed.getProjectDirectory(), "gage.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
		IconGlyph glyph = ProgramDriver.iconGlyph(tab, "Gage A");
		assertNotNull(glyph);
		IconNode node = glyph.getIconLocationSet().findNode("Gage A");
		// The photo is registered before any menu is built, and item builds its menu afterwards.
		node.addPhoto(tab.getTabTitle(), photo.getPath());

		EventQueue.invokeAndWait(() -> item(glyph, node, "View " + photo.getPath()).doClick());
		assertEquals("the photo is the icon", photo.getPath(), node.getPhotoIconName());
		EventQueue.invokeAndWait(() -> item(glyph, node, "Show Default").doClick());
		assertEquals("the default icon again", "", node.getPhotoIconName());
	}

	/**
	 * Builds a new popup menu on every call, so its items reflect the node's state at that moment.
	 * Returns the first top-level item whose text equals text exactly, and fails the test with an
	 * AssertionError when none matches; items inside submenus are not searched.
	 */
	private static JMenuItem item(IconGlyph glyph, IconNode node, String text)
	{
		JPopupMenu menu = glyph.getMode().createPopupMenu(glyph, node);
		for (Component c : menu.getComponents())
		{
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
			{
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
