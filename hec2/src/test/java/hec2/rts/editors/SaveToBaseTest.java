package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec2.rts.action.ReplaceFromBaseAction;
import hec2.rts.client.ComputeFixture;
import hec2.rts.plugins.standalone.impl.scripting.model.ScriptingPluginAlt;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginAlt;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;

/**
 * The forecast's copies of the scripting and supplemental alternatives are changed; Save to Base,
 * from the popup of the run's row, with their rows checked copies them back over the watershed's alternatives, which then hold
 * them; the dialog's header shows its titles whole. Replace from Base copies the other way.
 */
public class SaveToBaseTest
{
	private static String scriptOf(File file)
	{
		ScriptingPluginAlt alt = new ScriptingPluginAlt();
		alt.setFile(FileManagerImpl.getFileManager().getFile(file.getPath()));
		alt.setProject(Project.getCurrentProject());
		alt.readData();
		// a copy read while it is being written has no script yet, and is read again
		return alt.getScriptFilename() == null ? null : new File(alt.getScriptFilename()).getName();
	}

	@Test(timeout = 300_000)
	public void saveToBaseCopiesTheForecastAlternativeBack() throws Exception
	{
		ComputeFixture f = ComputeFixture.start("Shed", ComputeFixture.DOUBLE);
		File copy = new File(f.forecast.getForecastDirectory(), "scripting/Doubler.scAlt");
		ScriptingPluginAlt alt = new ScriptingPluginAlt();
		alt.setFile(FileManagerImpl.getFileManager().getFile(copy.getPath()));
		alt.setProject(Project.getCurrentProject());
		alt.readData();
		alt.setScriptFilename("changed.py");
		alt.saveData();
		SupplementalPluginAlt program = new SupplementalPluginAlt();
		program.setFile(FileManagerImpl.getFileManager().getFile(new File(f.forecast.getForecastDirectory(), "supplemental/AddOne.sAlt").getPath()));
		program.setProject(Project.getCurrentProject());
		program.readData();
		program.setProgramName("changed.sh");
		program.saveData();

		// from the popup of the run's row, right-clicked while nothing is selected
		Runnable rightClick = () -> {
			f.panel.setSelectedForecastRun(null);
			for (Component c = f.panel; c.getParent() != null; c = c.getParent())
			{
				if (c.getParent() instanceof JTabbedPane)
				{
					((JTabbedPane) c.getParent()).setSelectedComponent(c);
				}
			}
			JTree tree = ProgramDriver.find(f.panel, JTree.class, null);
			Rectangle row = tree.getRowBounds(0);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
		};
		EventQueue.invokeAndWait(rightClick);
		// right-clicked again while no popup shows (the forecast's copy, still finishing, may redraw the tree under it)
		JMenuItem save = ProgramDriver.waitFor(() -> {
			JPopupMenu menu = ProgramDriver.showing(JPopupMenu.class);
			if (menu == null)
			{
				rightClick.run();
				return null;
			}
			return ProgramDriver.find(menu, JMenuItem.class, "Save To Base");
		});
		assertNotNull("the run's popup offers Save To Base", save);
		EventQueue.invokeLater(save::doClick);
		CopyModelAltDataDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(CopyModelAltDataDialog.class), CopyModelAltDataDialog.class);
		assertNotNull("the save to base dialog opens", dlg);
		EventQueue.invokeAndWait(() -> {
			JTable rows = ProgramDriver.find(dlg, JTable.class, null);
			// the check column's title, wrapped to its width, fits below the run's name in the header
			JLabel title = (JLabel) rows.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(rows,
					rows.getColumnModel().getColumn(0).getHeaderValue(), false, false, -1, 0);
			View text = (View) title.getClientProperty(BasicHTML.propertyKey);
			text.setSize(rows.getColumnModel().getColumn(0).getWidth(), 0);
			assertTrue("the whole check column title shows", rows.getTableHeader().getHeight()
					>= title.getFontMetrics(title.getFont()).getHeight() + text.getPreferredSpan(View.Y_AXIS));
			for (int r = 0; r < 2; r++)
			{
				rows.editCellAt(r, 0);
				((AbstractButton) rows.getEditorComponent()).doClick();
			}
			ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.COPY_BUTTON);
		});
		File base = f.scriptAlt.getFile().getAbsoluteFile();
		assertEquals("changed.py", ProgramDriver.waitFor(() -> "changed.py".equals(scriptOf(base)) ? "changed.py" : null));
		// the watershed's alternatives now hold the forecast's data
		assertEquals("changed.sh", ProgramDriver.waitFor(() -> "changed.sh".equals(f.programAlt.getProgramName()) ? "changed.sh" : null));
		EventQueue.invokeAndWait(() -> assertEquals("changed.py", new File(f.scriptAlt.getScriptFilename()).getName()));

		// Replace from Base copies the watershed's alternative, as its editor leaves it, over the forecast's copy.
		EventQueue.invokeAndWait(() -> f.scriptAlt.setScriptFilename("base.py"));
		ProgramDriver.waitFor(() -> ProgramDriver.showing(CopyModelAltDataDialog.class) == null ? "closed" : null);
		EventQueue.invokeAndWait(() -> f.panel.setSelectedForecastRun(null));
		f.press(ReplaceFromBaseAction.class, 0);
		CopyModelAltDataDialog replace = ProgramDriver.waitFor(() -> ProgramDriver.showing(CopyModelAltDataDialog.class), CopyModelAltDataDialog.class);
		assertNotNull("the replace from base dialog opens", replace);
		EventQueue.invokeAndWait(() -> {
			JTable rows = ProgramDriver.find(replace, JTable.class, null);
			rows.editCellAt(0, 0);
			((AbstractButton) rows.getEditorComponent()).doClick();
			ProgramDriver.find(replace, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.COPY_BUTTON);
		});
		assertEquals("base.py", ProgramDriver.waitFor(() -> "base.py".equals(scriptOf(copy)) ? "base.py" : null));
	}
}
