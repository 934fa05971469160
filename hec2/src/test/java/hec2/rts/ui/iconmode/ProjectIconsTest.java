package hec2.rts.ui.iconmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.gui.RenameDlg;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.ui.IconComboboxPanel;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.ui.RtsProjectTab;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * On the setup tab's map, makes an icon from the popup of an empty place and finds it dropped
 * after closing the watershed without saving it (the close asks); makes another, pastes a copied
 * icon's data onto it, moves and renames it; after the watershed is closed, saving it when asked,
 * and reopened, finds the Forecast map without layers while no forecast is open and with the icons
 * once a forecast is made, deletes the copied icon and finds the watershed's icon file holding the
 * renamed icon alone, where it was moved, with the pasted data; in a forecast of two checked runs,
 * a record named by the runs' key token is named for each run by its own key.
 */
public class ProjectIconsTest
{
	@Test(timeout = 300_000)
	public void iconsAreMadeCopiedMovedRenamedAndDeleted() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Project Icons");
		String path = "/BASIN/GAGE A/FLOW//1HOUR/OBS/";
		ProgramDriver.addIconWithRecord(ws, "Gage A", new File(ws.getProjectDirectory(), "shared/obs.dss"), path);
		String file = ws.getProjectFile().getAbsolutePath();
		// an icon made and not saved: closing asks to save it, and No drops it
		newIcon(setupGlyph(), "Gage X");
		EventQueue.invokeLater(RTS.getBrowserFrame()::closeProjectAction);
		ProgramDriver.answer(null, JOptionPane.NO_OPTION);
		EventQueue.invokeAndWait(() -> assertTrue(RTS.getBrowserFrame().projectOpen(file)));
		IconGlyph glyph = setupGlyph();
		assertNull("the icon is dropped", glyph.getIconLocationSet().findNode("Gage X"));
		newIcon(glyph, "Gage B");
		IconNode b = glyph.getIconLocationSet().findNode("Gage B");
		EventQueue.invokeAndWait(() -> {
			menuItem(glyph, glyph.getIconLocationSet().findNode("Gage A"), "Copy").doClick();
			menuItem(glyph, b, "Paste").doClick();
			menuItem(glyph, b, "Move").doClick();
			mouse(glyph, MouseEvent.MOUSE_CLICKED, 120, 90);
		});
		WorldPt moved = glyph.getMapPanel().scale().lp2wp(120, 90);
		EventQueue.invokeLater(() -> menuItem(glyph, b, "Rename").doClick());
		RenameDlg rename = ProgramDriver.waitFor(() -> ProgramDriver.showing(RenameDlg.class), RenameDlg.class);
		EventQueue.invokeAndWait(() -> rename.setName("Gage C"));
		EventQueue.invokeLater(() -> ProgramDriver.find(rename, AbstractButton.class, "OK").doClick());
		assertNotNull("the icon is renamed", ProgramDriver.waitFor(() -> "Gage C".equals(b.getName()) ? b : null));

		// closing asks to save the icons, and Yes keeps them
		EventQueue.invokeLater(RTS.getBrowserFrame()::closeProjectAction);
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		EventQueue.invokeAndWait(() -> assertTrue(RTS.getBrowserFrame().projectOpen(file)));
		ProgramDriver.addRun((Watershed) RTS.getBrowserFrame().getCurrentProject(), "Run");
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(RTS.getBrowserFrame().getForecastTab()));
		EventQueue.invokeAndWait(() -> assertTrue("with no forecast open the Forecast map shows no layers", RTS.getBrowserFrame()
			.getMapPanelsForTab(RTS.getBrowserFrame().getForecastTab()).stream().allMatch(p -> p.managerGlyphList().isEmpty())));
		ProgramDriver.newForecast("After Reopen", "");
		assertNotNull("the Forecast map of a forecast shows the icons", forecastGlyph());
		EventQueue.invokeAndWait(() -> assertEquals("and its icon bar lists their layer", 1, IconComboboxPanel.getLayersCombo(
			ProgramDriver.find(RTS.getBrowserFrame().getForecastTab(), IconComboboxPanel.class, null)).getItemCount()));
		IconGlyph reopened = setupGlyph();
		EventQueue.invokeAndWait(() -> menuItem(reopened, reopened.getIconLocationSet().findNode("Gage A"), "Delete").doClick());
		IconLocationSet read = new IconLocationSet();
		read.setFile(reopened.getIconLocationSet().getFile());
		assertTrue(read.readData());
		assertEquals(1, read.getIconNodes().size());
		IconNode c = read.findNode("Gage C");
		assertNotNull("the renamed icon is kept", c);
		assertEquals("with the pasted data", path, c.getDataNameList().get(0).getPathname());
		assertEquals("where it was moved", moved.e, c.getX(), 1e-6);
		assertEquals("the map shows the same", 1, reopened.getIconLocationSet().getIconNodes().size());

		// in a forecast of two checked runs, keyed for three models and for one, a record of the
		// forecast's key token is each run's own: the second run's key is too short for the token
		ProgramDriver.addRun((Watershed) RTS.getBrowserFrame().getCurrentProject(), "Run 2");
		EventQueue.invokeAndWait(() -> ((Watershed) RTS.getBrowserFrame().getCurrentProject()).setSelectedForecastRunNames(Arrays.asList("Run", "Run 2")));
		Forecast two = ProgramDriver.newForecast("Two Runs", "");
		EventQueue.invokeAndWait(() -> {
			two.getForecastRuns().get(0).setKey("A0B0C0");
			two.getForecastRuns().get(1).setKey("D0");
			for (ForecastRun run : two.getForecastRuns())
			{
				RTS.getBrowserFrame().getForecastTab().getModelsPanel().getForecastTree().getNodeForRun(run).setSelected(true);
			}
			String token = "/BASIN/GAGE A/FLOW//1HOUR/%%%/";
			assertEquals(Arrays.asList("/BASIN/GAGE A/FLOW//1HOUR/A0B0C0/", token), new ForecastTabIconMode.ForecastNameRectifier().replaceDssTokens(token));
			assertEquals(Arrays.asList("/BASIN/GAGE A/FLOW//1HOUR/A0B0C0/", token), new ForecastTokenReplacer().replaceDssTokens(token));
		});
	}

	/** Makes an icon of the name from the popup of an empty place of the map. */
	private static void newIcon(IconGlyph glyph, String name) throws Exception
	{
		EventQueue.invokeAndWait(() -> mouse(glyph, MouseEvent.MOUSE_PRESSED, 200, 150));
		JMenuItem newIcon = ProgramDriver.waitFor(() -> Arrays.stream(Window.getWindows())
			.map(w -> ProgramDriver.find(w, JMenuItem.class, "New Icon...")).filter(i -> i != null && i.isShowing()).findFirst().orElse(null));
		assertNotNull("an empty place of the map offers a new icon", newIcon);
		EventQueue.invokeLater(newIcon::doClick);
		ProgramDriver.answer(name, JOptionPane.OK_OPTION);
		assertNotNull("the new icon is in the watershed's icons", ProgramDriver.waitFor(() -> glyph.getIconLocationSet().findNode(name)));
	}

	/** The icons' layer on the setup tab's map, once the tab is shown. */
	private static IconGlyph setupGlyph() throws Exception
	{
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(RTS.getBrowserFrame().getProjectTab()));
		return ProgramDriver.waitFor(() -> {
			for (MapPanel panel : RTS.getBrowserFrame().getMapPanelsForTab((RtsProjectTab) RTS.getBrowserFrame().getProjectTab()))
			{
				IconGlyph g = (IconGlyph) panel.findGlyphOfClass(IconGlyph.class.getName());
				if (g != null && g.getIconLocationSet().findNode("Gage A") != null && g.getMode() instanceof ProjectIconMode)
				{
					return g;
				}
			}
			return null;
		});
	}

	/** The icons' layer on the Forecast tab's map, once the tab is shown. */
	private static IconGlyph forecastGlyph() throws Exception
	{
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getTabbedPane().setSelectedComponent(RTS.getBrowserFrame().getForecastTab()));
		return ProgramDriver.iconGlyph(RTS.getBrowserFrame().getForecastTab(), "Gage A");
	}

	private static JMenuItem menuItem(IconGlyph glyph, IconNode node, String text)
	{
		return ProgramDriver.find(glyph.getMode().createPopupMenu(glyph, node), JMenuItem.class, text);
	}

	/** A right-button press (a popup) or a click at the point of the map. */
	private static void mouse(IconGlyph glyph, int id, int x, int y)
	{
		Component map = glyph.getMapPanel().viewport();
		map.dispatchEvent(new MouseEvent(map, id, System.currentTimeMillis(), 0, x, y, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
	}
}
