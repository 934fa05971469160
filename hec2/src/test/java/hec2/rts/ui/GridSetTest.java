/*
 * Writes three one-hour grid records into a DSS file of a new watershed. It then builds, shows,
 * animates, edits and deletes a grid set over them through the program's dialogs and the Data
 * Visualization tab. Each grid's 12 cells start at 10 times the grid's index, so grid 0 starts at
 * 0, grid 1 at 10 and grid 2 at 20, and the value and colour checks rest on these numbers. Map
 * checks paint the viewport into an image and read one cell's pixel, while the preview check reads
 * screen pixels. A second New that is cancelled must leave no set or menu.
 */
package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.client.AbstractObjectChooser;
import com.rma.client.BrowserAction;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.client.NewObjectDialog;
import hec.client.PreviewDialog;
import hec.heclib.dss.HecDataManager;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.MapViewport;
import hec.map.WorldRect;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.java.impl.grid.editors.DSSGridListJDialog;
import hec2.rts.plugins.java.impl.grid.editors.GridDataSelector;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;
import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;

/**
 * With a new watershed open, writes three hourly grid records, makes a grid set over them through
 * the Gridded Data menu's New dialog and grid selector, shows it on the Data Visualization map
 * (the animation taking its hours in place of those of a set shown before), paints the map again
 * (the set stays drawn) and steps the animation from one grid to the next;
 * then edits and deletes it through the menu.
 */
public class GridSetTest
{
	@Test(timeout = 300_000)
	public void gridSetOverWrittenGridsIsShownAndAnimated() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Grids");
		RtsFrame frame = RTS.getBrowserFrame();
		File dss = new File(watershed.getProjectDirectory(), "shared/precip.dss");
		HecDataManager dm = new HecDataManager(dss.getPath());
		// Writes one record per consecutive hour, 0600, 0700 and 0800, each ending an hour after
		// it starts. Both times go into the pathname, which therefore differs only in its time
		// parts.
		for (int k = 0; k < 3; k++)
		{
			HecTime start = new HecTime("16Dec2026", String.format("%02d00", 6 + k));
			HecTime end = new HecTime(start);
			end.addHours(1);
			GridInfo info = new GridInfo();
			// The 4 and 3 of setCellInfo match the 12 data values, one per cell. The cell size
			// 2000 is reused below to locate a cell's centre on the map.
			info.setCellInfo(0, 0, 4, 3, 2000f);
			info.setGridTimes(start, end);
			info.setDataUnits("MM");
			float[] data = new float[12];
			for (int i = 0; i < data.length; i++)
			{
				// Grid k's cell 0 holds k × 10, and its last cell holds k × 10 + 11.
				data[i] = k * 10 + i;
			}
			String path = "/SHG/BASIN/PRECIP/" + start.date(104).toUpperCase() + ":" + start.getTime(false) + "/" + end.date(104).toUpperCase() + ":" + end.getTime(false) + "/RADAR/";
			// writeGrid must return 0 for each record, and done() is called once after all three.
			assertEquals(0, dm.writeGrid(path, new GridData(data, info)));
		}
		dm.done();

		EventQueue.invokeAndWait(() -> frame.getTabbedPane().setSelectedComponent(frame.getDataVisTab()));
		// Menu actions are found by name and fired with invokeLater because each opens a dialog.
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "griddedDataNewAction").actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "")));
		NewObjectDialog newDialog = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewObjectDialog.class), NewObjectDialog.class);
		assertNotNull("the new grid set dialog is shown", newDialog);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(newDialog, GenericNewObjectPanel.class, null).setName("Radar"));
		EventQueue.invokeLater(() -> ProgramDriver.find(newDialog, AbstractButton.class, "OK").doClick());
		GridDataSelector selector = ProgramDriver.waitFor(() -> ProgramDriver.showing(GridDataSelector.class), GridDataSelector.class);
		assertNotNull("the grid selector is shown", selector);
		EventQueue.invokeAndWait(() -> {
			// The wildcards in the time parts let the selector match all three records. The
			// maximum label shows the grids' MM units as mm, and the scale is set from 0 to 100.
			selector.setFileList(Collections.singletonList(dss.getPath()));
			selector.setDSSPath("/SHG/BASIN/PRECIP/*/*/RADAR/");
			// the scale limits read in the grids' units and are set to 0..100
			RmaJLabel max = label(selector, "Maximum Value");
			assertEquals("Maximum Value (mm):", max.getText());
			((RmaJDecimalField) max.getLabelFor()).setValue(100);
			((RmaJDecimalField) label(selector, "Minimum Value").getLabelFor()).setValue(0);
			ProgramDriver.find(selector, AbstractButton.class, "Pathname List").doClick();
		});
		// The pathname list must show the three records, and row 1, the middle hour, is previewed.
		DSSGridListJDialog paths = ProgramDriver.waitFor(() -> ProgramDriver.showing(DSSGridListJDialog.class), GridDataSelector.class);
		assertNotNull("the selector lists the grids it finds", paths);
		EventQueue.invokeAndWait(() -> {
			assertEquals(3, ProgramDriver.find(paths, JTable.class, null).getRowCount());
			ProgramDriver.find(paths, JTable.class, null).setRowSelectionInterval(1, 1);
			ProgramDriver.find(paths, AbstractButton.class, "Preview").doClick();
		});
		// The preview steps to the next grid, not read before, and draws it on the screen at once.
		PreviewDialog preview = ProgramDriver.waitFor(() -> ProgramDriver.showing(PreviewDialog.class), GridDataSelector.class);
		assertNotNull("the grid is previewed", preview);
		MapViewport previewView = ProgramDriver.find(preview, MapPanel.class, null).viewport();
		Thread.sleep(1000);
		// Next is found by its tooltip, and the sleeps give the preview time to draw before and
		// after the step.
		EventQueue.invokeAndWait(() -> ((AbstractButton) find(preview, c -> c instanceof AbstractButton && "Next".equals(((AbstractButton) c).getToolTipText()))).doClick());
		Thread.sleep(1000);
		EventQueue.invokeAndWait(() -> {
			// Pixels a quarter and three quarters across the preview's middle row must differ. An
			// AWTException from creating the Robot is rethrown as an AssertionError.
			java.awt.Point at = previewView.getLocationOnScreen();
			int y = at.y + previewView.getHeight() / 2;
			try
			{
				java.awt.Robot screen = new java.awt.Robot();
				assertTrue("the preview draws the grid's cells", screen.getPixelColor(at.x + previewView.getWidth() / 4, y).getRGB() != screen.getPixelColor(at.x + previewView.getWidth() * 3 / 4, y).getRGB());
			}
			catch (java.awt.AWTException e)
			{
				throw new AssertionError(e);
			}
			preview.dispose();
			paths.dispose();
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(selector, AbstractButton.class, "OK").doClick());
		// OK on the selector makes the set. waitFor polls the manager list until a set named Radar
		// appears, and then until its file exists.
		GridSet set = ProgramDriver.waitFor(() -> {
			for (Object s : watershed.getManagerListForType(GridSet.class))
			{
				if ("Radar".equals(((GridSet) s).getName()))
				{
					return (GridSet) s;
				}
			}
			return null;
		});
		assertNotNull("the grid set is made", set);
		assertNotNull("the grid set is saved", ProgramDriver.waitFor(() -> new File(set.getFile().getAbsolutePath()).isFile() ? set : null));
		// The stored path keeps the fixed parts and leaves the wildcard time parts empty.
		assertEquals("/SHG/BASIN/PRECIP///RADAR/", set.getDSSPath());

		DataVisTab tab = frame.getDataVisTab();
		// the animation holds the hours of a set shown before; the set then opened brings its own
		EventQueue.invokeAndWait(() -> tab.getAnimationPanel().updateTimes(new HecTime("15Dec2026", "0000"), new HecTime("15Dec2026", "0300")));
		EventQueue.invokeLater(() -> {
			for (Component c : tab.getGridDataMenu().getMenuComponents())
			{
				if (c instanceof AbstractButton && "Radar".equals(((AbstractButton) c).getText()))
				{
					((AbstractButton) c).doClick();
				}
			}
		});
		// Polls each map panel of the tab until one has a current grid.
		GridSetGlyph glyph = ProgramDriver.waitFor(() -> {
			for (MapPanel panel : frame.getMapPanelsForTab(tab))
			{
				if (tab.getCurrentGrid(panel) != null)
				{
					return tab.getCurrentGrid(panel);
				}
			}
			return null;
		});
		assertNotNull("the grid set is on the Data Visualization map", glyph);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(tab, AbstractButton.class, "|<").doClick();
			assertEquals("the animation starts at the set's first hour", glyph.getStartDate().value(), tab.getAnimationPanel().getCurrentDate().value());
		});
		GridSet shown = (GridSet) glyph.getMap();
		assertEquals("Radar", shown.getName());
		// The set must find all three records, and grid 0's first cell must be 0.
		assertEquals("the three grids are found", 3, shown.getListSize());
		assertEquals(0f, shown.getData(0)[0], 0f);
		// The map is painted again and again: each paint draws the grid (its top cell in the set's colours).
		EventQueue.invokeAndWait(() -> {
			MapViewport view = glyph.getMapPanel().viewport();
			WorldRect extent = shown.getExtent();
			for (int paint = 0; paint < 2; paint++)
			{
				BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
				view.paint(image.getGraphics());
				// wp2lp maps a world point 3.5 and 2.5 cell widths from the extent's west and
				// south edges: the centre of the cell in the fourth column and third row from the
				// south. On both paints its pixel must differ from the background and from
				// 0xe6e6e6.
				LocalPt top = glyph.getMapPanel().scale().wp2lp(extent.w + 3.5 * 2000, extent.s + 2.5 * 2000);
				int rgb = image.getRGB(top.x, top.y) & 0xffffff;
				assertTrue("paint " + paint + " draws the grid", rgb != (view.getBackground().getRGB() & 0xffffff) && rgb != 0xe6e6e6);
			}
		});
		// and the map then rests: drawing the set asks for no new paint.
		int[] paints = {0};
		// Counts paint completions for one second after the listener is added. Fewer than five
		// means drawing the set does not keep asking for repaints.
		glyph.getMapPanel().addPaintCompleteListener(e -> paints[0]++);
		Thread.sleep(1000);
		assertTrue("the map rests, " + paints[0] + " paints", paints[0] < 5);
		int[] top = new int[2];
		// For positions 0 and 1, the animation is reset with |<, stepped to the position and
		// painted, and the same cell's pixel is recorded. The set ends at position 1, whose first
		// value is 10 from grid 1, and the two pixels must differ.
		for (int position = 0; position < 2; position++)
		{
			int step = position;
			EventQueue.invokeAndWait(() -> {
				ProgramDriver.find(tab, AbstractButton.class, "|<").doClick();
				tab.getAnimationPanel().setCurrentPosition(step);
				MapViewport view = glyph.getMapPanel().viewport();
				BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
				view.paint(image.getGraphics());
				LocalPt cell = glyph.getMapPanel().scale().wp2lp(shown.getExtent().w + 3.5 * 2000, shown.getExtent().s + 2.5 * 2000);
				top[step] = image.getRGB(cell.x, cell.y);
			});
		}
		assertEquals("the animation steps to the next grid", 1, shown.getCurrentPosition());
		assertEquals(10f, shown.getData()[0], 0f);
		// The colour contour's maximum must be the 100 entered in the selector.
		assertEquals("grids are coloured on the set's scale", 100, shown.getDataRecord().getColorContour().getMaxValue(), 0);
		assertTrue("the next hour's grid has its own colours", top[0] != top[1]);
		// Over a window from an hour before the first grid, the animation starts at the first grid and each hour shows that hour's grid.
		EventQueue.invokeAndWait(() -> {
			// With the window's start an hour before the first catalog time, the glyph must still
			// start at the first grid. Index 2, the third grid, starts at 20, and index 3, past
			// the last grid, gives no values.
			HecTime[] times = shown.getCatalogTimes();
			int first = times[0].value();
			times[0].subtractHours(1);
			shown.setDefaultAbsTimeWindow(times[0], times[1]);
			assertEquals(first, glyph.getStartDate().value());
			assertEquals(20f, shown.getData(2)[0], 0f);
			assertEquals(0, shown.getData(3).length);
		});

		// Edit: the selector shows the set as saved; delete: the set leaves the watershed and the menu.
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "griddedDataEditAction").actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "")));
		// chooseRadar picks Radar in the Open chooser, and the selector must show the saved path
		// with its empty parts.
		GridDataSelector editor = chooseRadar("Open", GridDataSelector.class);
		assertNotNull("the grid selector shows the set", editor);
		EventQueue.invokeAndWait(() -> assertEquals("/SHG/BASIN/PRECIP///RADAR/", editor.getDSSPath()));
		EventQueue.invokeLater(() -> ProgramDriver.find(editor, AbstractButton.class, "OK").doClick());
		assertNotNull(ProgramDriver.waitFor(() -> editor.isShowing() ? null : editor));
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "griddedDataDeleteAction").actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "")));
		// The Delete chooser leads to a confirmation. Yes must empty both the watershed's grid
		// sets and the tab's Gridded Data menus.
		JOptionPane confirm = chooseRadar("Delete", JOptionPane.class);
		assertNotNull("the delete is confirmed", confirm);
		EventQueue.invokeLater(() -> ProgramDriver.find(confirm, AbstractButton.class, "Yes").doClick());
		assertNotNull("the grid set is deleted", ProgramDriver.waitFor(() -> watershed.getManagerListForType(GridSet.class).isEmpty() ? "deleted" : null));
		assertTrue("and left the Gridded Data menu", tab.getGridDataMenus().isEmpty());

		// New again, with the grid selector filled in and cancelled: the selection is not kept and no menu lists the set.
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "griddedDataNewAction").actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "")));
		NewObjectDialog again = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewObjectDialog.class), NewObjectDialog.class);
		assertNotNull("the new grid set dialog is shown again", again);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(again, GenericNewObjectPanel.class, null).setName("Dropped"));
		EventQueue.invokeLater(() -> ProgramDriver.find(again, AbstractButton.class, "OK").doClick());
		GridDataSelector dropped = ProgramDriver.waitFor(() -> ProgramDriver.showing(GridDataSelector.class), GridDataSelector.class);
		assertNotNull("the grid selector is shown again", dropped);
		EventQueue.invokeAndWait(() -> {
			dropped.setFileList(Collections.singletonList(dss.getPath()));
			dropped.setDSSPath("/SHG/BASIN/PRECIP/*/*/RADAR/");
		});
		// Cancel closes the second selector. No remaining set may hold the Radar path, and the
		// menus must stay empty.
		EventQueue.invokeLater(() -> ProgramDriver.find(dropped, AbstractButton.class, "Cancel").doClick());
		assertNotNull(ProgramDriver.waitFor(() -> dropped.isShowing() ? null : dropped));
		EventQueue.invokeAndWait(() -> {
			for (Object s : watershed.getManagerListForType(GridSet.class))
			{
				assertTrue("the cancelled selection is not stored", !"/SHG/BASIN/PRECIP///RADAR/".equals(((GridSet) s).getDSSPath()));
			}
			assertTrue("the Gridded Data menu stays empty", tab.getGridDataMenus().isEmpty());
		});
	}

	/** The selector's label whose text starts so. */
	private static RmaJLabel label(java.awt.Container c, String start)
	{
		// Returns the first RmaJLabel, in find's order, whose text starts with the given prefix.
		return (RmaJLabel) find(c, child -> child instanceof RmaJLabel && ((RmaJLabel) child).getText().startsWith(start));
	}

	/** The first component in the container that fits. */
	private static Component find(java.awt.Container c, java.util.function.Predicate<Component> fits)
	{
		// A fitting child is returned before its own children are looked at, and a child that does
		// not fit is searched inside if it is a container. Returns null when nothing fits.
		for (Component child : c.getComponents())
		{
			Component found = fits.test(child) ? child : child instanceof java.awt.Container ? find((java.awt.Container) child, fits) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Picks the Radar grid set in the chooser that shows and waits for the next window of the type. */
	private static <T extends java.awt.Component> T chooseRadar(String button, Class<T> next) throws Exception
	{
		// The chooser's title must contain the button's text. Row 0 is selected and the button
		// clicked with invokeLater, and the next showing component of the given type is returned.
		AbstractObjectChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(AbstractObjectChooser.class), AbstractObjectChooser.class);
		assertNotNull("the grid set chooser is shown", chooser);
		assertTrue("the chooser has a title", chooser.getTitle().contains(button));
		EventQueue.invokeAndWait(() -> ProgramDriver.find(chooser, JTable.class, null).setRowSelectionInterval(0, 0));
		EventQueue.invokeLater(() -> ProgramDriver.find(chooser, AbstractButton.class, button).doClick());
		return ProgramDriver.waitFor(() -> ProgramDriver.showing(next), JDialog.class);
	}
}
