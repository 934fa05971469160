package hec2.rts.ui.iconmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import hec.dataTable.HecDataTableFrame;
import hec.gfx2d.G2dDialog;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.iconlocationset.ui.IconComboboxPanel;
import hec.map.MapPanel;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Watershed;
import hec2.rts.ui.DataAcqTab;

import hec.map.LocalPt;
import hec.map.MapScale;
import hec.map.WorldPt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.EventQueue;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * With a new watershed open, adds an icon over a record written for the Data Acquisition time
 * window and one over no record, finds them on the tab's map in their status colours (still drawn
 * after a save and clicks on the map, with the icon panel's combos inside it, each value chosen
 * there drawn beside them), and plots
 * and tabulates the first from its popup menu, and tabulates it from the Data Visualization map.
 */
public class DataAcqIconsTest
{
	@Test(timeout = 300_000)
	public void iconOverARecordIsPlottedAndTabulated() throws Exception
	{
		Watershed watershed = ProgramDriver.startWithWatershed("Icons");
		RtsFrame frame = RTS.getBrowserFrame();
		DataAcqTab tab = frame.getDataAcqTab();
		File dss = new File(watershed.getProjectDirectory(), "shared/obs.dss");
		String path = "/BASIN/GAGE A/FLOW//1HOUR/OBS/";
		EventQueue.invokeAndWait(() -> frame.getTabbedPane().setSelectedComponent(tab));
		ProgramDriver.addIconWithRecord(watershed, "Gage A", dss, path);
		AtomicReference<IconNode> icon = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			IconLocationSet set = watershed.getManagerListForType(IconLocationSet.class).get(0);
			IconNode node = set.findNode("Gage A");
			TsDataSetName data = node.getDataNameList().get(0);
			data.modules.add(frame.getDataVisTab().getTabTitle());
			data.iconTypes.add(1);
			IconNode silent = new IconNode("Gage B", 30, 40);
			TsDataSetName none = new TsDataSetName(dss.getPath(), "/BASIN/GAGE B/FLOW//1HOUR/OBS/");
			none.modules.add(tab.getTabTitle());
			none.iconTypes.add(2);
			silent.getDataNameList().add(none);
			set.addNode(silent);
			assertTrue(set.saveData());
			icon.set(node);
		});
		IconGlyph glyph = ProgramDriver.iconGlyph(tab, "Gage A");
		assertNotNull("the icon is on the Data Acquisition map", glyph);
		EventQueue.invokeAndWait(() -> {
			assertEquals("a reporting gage is green", Color.green, status(glyph, icon.get()));
			assertEquals("a gage with no record is magenta", Color.magenta, status(glyph, glyph.getIconLocationSet().findNode("Gage B")));
		});
		// After a save, each click on the map reloads the tab's layer list: the icons stay drawn,
		// and the values combo shows inside its panel.
		EventQueue.invokeAndWait(() -> {
			assertTrue(frame.saveProjectAction());
			try
			{
				for (int i = 0; i < 2; i++)
				{
					frame.getMapSchematicsForTab(tab).get(0).setSelected(false);
					frame.getMapSchematicsForTab(tab).get(0).setSelected(true);
				}
			}
			catch (PropertyVetoException e)
			{
				throw new AssertionError(e);
			}
		});
		EventQueue.invokeAndWait(() -> {
			assertEquals("the icon is drawn after a save", Color.green, status(glyph, icon.get()));
			JComboBox values = IconComboboxPanel.getValuesCombo(tab.getIconComboPanel());
			assertTrue("the values combo fits its panel", values.getX() + values.getWidth() <= values.getParent().getWidth());
			// each value chosen (Value, Difference, Trace, Table) draws more beside the icons
			BufferedImage before = map(glyph);
			for (int i = 0; i < values.getItemCount(); i++)
			{
				values.setSelectedIndex(i);
				BufferedImage after = map(glyph);
				assertTrue("choice " + i + " draws", !java.util.Arrays.equals(pixels(before), pixels(after)));
				before = after;
			}
		});

		AtomicReference<JPopupMenu> menu = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> menu.set(glyph.getMode().createPopupMenu(glyph, icon.get())));
		assertNotNull("the icon has a popup menu", menu.get());
		EventQueue.invokeLater(() -> item(menu.get(), "Plot").doClick());
		G2dDialog plot = ProgramDriver.waitFor(() -> ProgramDriver.showing(G2dDialog.class));
		assertNotNull("the plot is shown", plot);
		EventQueue.invokeLater(() -> item(menu.get(), "Tabulate").doClick());
		HecDataTableFrame table = ProgramDriver.waitFor(() -> ProgramDriver.showing(HecDataTableFrame.class));
		assertNotNull("the table is shown", table);
		assertEquals(path, table.getTitle());

		// The Data Visualization tab's icon mode tabulates the icon too.
		EventQueue.invokeAndWait(() -> {
			table.dispose();
			frame.getTabbedPane().setSelectedComponent(frame.getDataVisTab());
		});
		IconGlyph visGlyph = ProgramDriver.waitFor(() -> {
			for (MapPanel panel : frame.getMapPanelsForTab(frame.getDataVisTab()))
			{
				IconGlyph g = (IconGlyph) panel.findGlyphOfClass(IconGlyph.class.getName());
				if (g != null && g.getMode() instanceof DataVisIconMode)
				{
					return g;
				}
			}
			return null;
		});
		assertNotNull("the icon is on the Data Visualization map", visGlyph);
		EventQueue.invokeLater(() -> item(visGlyph.getMode().createPopupMenu(visGlyph, icon.get()), "Tabulate").doClick());
		assertNotNull("the table is shown from the Data Visualization map", ProgramDriver.waitFor(() -> ProgramDriver.showing(HecDataTableFrame.class)));
	}

	/** The colour the glyph draws at the icon's place on the tab's map. */
	private static Color status(IconGlyph glyph, IconNode node)
	{
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		MapScale scale = glyph.getMapPanel().scale();
		LocalPt p = scale.wp2lp(new WorldPt(node.getX(), node.getY()));
		g.translate(20 - p.x, 20 - p.y);
		glyph.drawTSNode(g, scale, node, false, false, false);
		g.dispose();
		return new Color(image.getRGB(20, 20));
	}

	/** The icon layer drawn on an image of its map's size. */
	private static BufferedImage map(IconGlyph glyph)
	{
		BufferedImage image = new BufferedImage(glyph.getMapPanel().viewport().getWidth(), glyph.getMapPanel().viewport().getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		glyph.draw(g, glyph.getMapPanel().scale());
		g.dispose();
		return image;
	}

	private static int[] pixels(BufferedImage image)
	{
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	private static JMenuItem item(JPopupMenu menu, String name)
	{
		for (Component c : menu.getComponents())
		{
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() != null && name.equals(((JMenuItem) c).getAction().getValue(Action.NAME)))
			{
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + name);
	}
}
