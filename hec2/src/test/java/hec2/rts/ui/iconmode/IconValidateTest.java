/*
 * Checks the Validate item of an icon's popup menu on the Data Acquisition tab. The gage icon is
 * first selected by a left-button press sent to the map viewport at the icon's screen point. Then
 * Validate is clicked and the mode dialog's OK is pressed. Finally the verify dialog is checked
 * for a single listed record and a plot taller than 100 pixels. Each dialog is awaited by polling,
 * because the clicks that open them are posted without waiting.
 */
package hec2.rts.ui.iconmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.dataui.tx.DataVerificationModeSelector;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.gfx2d.G2dPanel;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;
import hec.map.LocalPt;
import hec.map.WorldPt;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Watershed;
import hec2.rts.ui.DataAcqTab;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * With a new watershed open, selects an icon on the Data Acquisition map with the mouse and
 * validates its record from the icon's popup menu.
 */
public class IconValidateTest
{
	@Test(timeout = 300_000)
	public void selectedIconIsValidatedFromItsMenu() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Edit");
		RtsFrame frame = RTS.getBrowserFrame();
		DataAcqTab tab = frame.getDataAcqTab();
		EventQueue.invokeAndWait(() -> frame.getTabbedPane().setSelectedComponent(tab));
		ProgramDriver.addIconWithRecord(watershed, "Gage A", new File(watershed.getProjectDirectory(), "shared/obs.dss"), "/BASIN/GAGE A/FLOW//1HOUR/OBS/");
		IconGlyph glyph = ProgramDriver.iconGlyph(tab, "Gage A");
		assertNotNull(glyph);
		IconNode node = glyph.getIconLocationSet().findNode("Gage A");
		EventQueue.invokeAndWait(() -> {
			// Converts the node's world coordinates to viewport pixels through the map panel's
			// scale, so the press lands on the icon at the map's current zoom.
			LocalPt p = glyph.getMapPanel().scale().wp2lp(new WorldPt(node.getX(), node.getY()));
			Component view = glyph.getMapPanel().viewport();
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
		// Exactly one selected object is required: the press must pick this icon and nothing else.
		assertEquals("the icon is selected", 1, glyph.getSelectedObjects().size());

		EventQueue.invokeLater(() -> {
			JPopupMenu menu = glyph.getMode().createPopupMenu(glyph, node);
			for (Component c : menu.getComponents())
			{
				if (c instanceof JMenuItem && "Validate".equals(((JMenuItem) c).getText()))
				{
					((JMenuItem) c).doClick();
				}
			}
		});
		// The second argument is passed along with the polled condition; the result is null if the
		// dialog never shows.
		DataVerificationModeSelector mode = ProgramDriver.waitFor(() -> ProgramDriver.showing(DataVerificationModeSelector.class), DataVerificationModeSelector.class);
		assertNotNull("the validation mode dialog is shown", mode);
		EventQueue.invokeLater(() -> ProgramDriver.find(mode, AbstractButton.class, "OK").doClick());
		VerifyDataDlg verify = ProgramDriver.waitFor(() -> ProgramDriver.showing(VerifyDataDlg.class));
		assertNotNull("the icon's record is shown for validation", verify);
		// The list must hold one entry, matching the single record added to the icon.
		assertEquals(1, ProgramDriver.find(verify, JList.class, null).getModel().getSize());
		// Polls because the plot gets its size from layout, possibly after the dialog appears.
		// waitFor yields the dialog once the height exceeds 100, and null otherwise.
		assertTrue("its plot has room", ProgramDriver.waitFor(() -> ProgramDriver.find(verify, G2dPanel.class, null).getHeight() > 100 ? verify : null) != null);
	}
}
