/*
 * Builds a watershed with a run and a scripting alternative from the test thread, then checks the
 * Setup tab's tree and its content tree through event-thread tasks, waiting with
 * ProgramDriver.waitFor wherever the tree updates later. A right-click popup, a rename dialog and
 * a delete confirmation are opened with invokeLater, so the test thread can find or answer them.
 * treeHolds and dump share append, which writes the tree as indented '|' lines that treeHolds
 * searches and dump puts into failure messages.
 */
package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.editors.RenameDlg;
import com.rma.io.FileManagerImpl;

import client.ProgramDriver;
import client.RTS;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.standalone.impl.scripting.ScriptingPlugin;
import hec2.rts.plugins.standalone.impl.scripting.model.ScriptingPluginAlt;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPlugin;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginAlt;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/**
 * The Watershed Setup tab's tree of a watershed with a forecast run and a scripting alternative
 * holds the run and, under the models, the scripting plug-in whose content is its alternative,
 * drawn whole with its key, and still shown with its popup open, then drawn whole with the name
 * its popup's Rename gives; after the watershed is closed and opened again, the tree holds them again,
 * and the first Delete from a supplemental alternative's row popup removes that row only.
 */
public class SetupTreeTest
{
	@Test(timeout = 300_000)
	public void treeShowsRunsAndModelAlternatives() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Tree");
		ProgramDriver.addRun(ws, "Run A");
		ScriptingPlugin plugin = (ScriptingPlugin) RtsPluginManager.getPlugin("Scripting");
		// The alternative is built, added to the plug-in and saved on the event thread; its file
		// sits under scripting/ with the plug-in's own extension.
		EventQueue.invokeAndWait(() -> {
			ScriptingPluginAlt alt = new ScriptingPluginAlt();
			alt.setName("Doubler");
			alt.setFile(FileManagerImpl.getFileManager().getFile(new File(ws.getProjectDirectory(), "scripting/Doubler" + plugin.getAltFileExtension()).getPath()));
			alt.setProject(ws);
			plugin.addAlternative(alt);
			alt.saveData();
		});
		// dump() is evaluated before waitFor starts, so the message shows the tree as it was
		// before the wait.
		assertNotNull("the tree holds the run and the alternative: " + dump(), ProgramDriver.waitFor(() -> treeHolds("Run A", "Scripting", "Doubler")));
		// the plugin selected, its alternative's key (looked up after the row is shown) is drawn whole
		RtsProjectTree tree = ProgramDriver.find(RTS.getBrowserFrame().getContentPane(), RtsProjectTree.class, null);
		// the watershed's own row lists its time zone by name
		EventQueue.invokeAndWait(() -> {
			tree.setSelectedNode((javax.swing.tree.TreeNode) tree.getModel().getRoot());
			JTree content = tree.getContentTree();
			StringBuilder rows = new StringBuilder();
			for (int r = 0; r < content.getRowCount(); r++)
			{
				// Rows are joined with '|', so the check below needs the whole text up to the
				// row's end.
				rows.append(content.getPathForRow(r).getLastPathComponent()).append('|');
			}
			assertTrue(rows.toString(), rows.toString().contains("Timezone: " + ws.getTimeZone().getDisplayName() + "|"));
		});
		EventQueue.invokeAndWait(() -> {
			// The key is set before the selection so the content row is built with it, giving
			// Doubler (D1).
			ws.getKeyManager().setKeyFor("Scripting", "Doubler", "D1");
			tree.setSelectedNode(tree.getNodeForObject(plugin.getName()));
		});
		EventQueue.invokeAndWait(() -> {
			JTree content = tree.getContentTree();
			Object node = content.getPathForRow(0).getLastPathComponent();
			assertEquals("Doubler (D1)", node.toString());
			// The row's preferred width as drawn unselected, not expanded, as a leaf and without
			// focus. The row bounds must be at least this wide for the text not to be cut.
			int width = content.getCellRenderer().getTreeCellRendererComponent(content, node, false, false, true, 0, false).getPreferredSize().width;
			assertTrue(content.getRowBounds(0).width >= width);
			// a right click on the row opens its popup (Save As, Rename, Delete) for the row kept shown
			Rectangle r = content.getRowBounds(0);
			// A synthetic right-button press 2 pixels inside row 0 with popupTrigger true; the
			// checks run in the next task, after the event is handled.
			content.dispatchEvent(new MouseEvent(content, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		EventQueue.invokeAndWait(() -> {
			assertEquals("the plug-in stays selected", plugin.getName(), String.valueOf(tree.getSelectedNode()));
			assertEquals("its row stays shown and picked", 0, tree.getContentTree().getMinSelectionRow());
			MenuSelectionManager.defaultManager().clearSelectedPath();
			// Rename... from the row's popup
			Action rename = plugin.getActions(plugin.getModelAlternatives(null).get(0)).get(3);
			EventQueue.invokeLater(() -> rename.actionPerformed(null));
		});
		RenameDlg dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(RenameDlg.class), RenameDlg.class);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(dlg, JTextField.class, null).setText("DoublerRenamed");
			ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick();
		});
		// Polls until row 0 starts with the new name and its bounds fit its rendered width.
		assertNotNull("the renamed row is drawn whole", ProgramDriver.waitFor(() -> {
			JTree content = tree.getContentTree();
			Object node = content.getPathForRow(0).getLastPathComponent();
			int width = content.getCellRenderer().getTreeCellRendererComponent(content, node, false, false, true, 0, false).getPreferredSize().width;
			return node.toString().startsWith("DoublerRenamed") && content.getRowBounds(0).width >= width ? node : null;
		}));
		SupplementalPlugin supplemental = (SupplementalPlugin) RtsPluginManager.getPlugin("Supplemental");
		EventQueue.invokeAndWait(() -> {
			// Two supplemental alternatives, Low and High, each saved to supplemental/<name>.sAlt,
			// give the supplemental node two content rows.
			for (String name : new String[] {"Low", "High"})
			{
				SupplementalPluginAlt alt = new SupplementalPluginAlt(name);
				alt.setFile(FileManagerImpl.getFileManager().getFile(new File(ws.getProjectDirectory(), "supplemental/" + name + ".sAlt").getPath()));
				alt.setProject(ws);
				supplemental.addAlternative(alt);
				alt.saveData();
			}
		});
		// The path is taken before closing, so the same file is reopened.
		String file = ws.getProjectFile().getAbsolutePath();
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
		});
		assertNotNull("the reopened tree holds them: " + dump(), ProgramDriver.waitFor(() -> treeHolds("Run A", "Scripting", "DoublerRenamed")));
		// the first Delete after the watershed opens, from a supplemental row's popup, removes that row and keeps the other
		RtsProjectTree reopened = ProgramDriver.find(RTS.getBrowserFrame().getContentPane(), RtsProjectTree.class, null);
		EventQueue.invokeAndWait(() -> reopened.setSelectedNode(reopened.getNodeForObject(supplemental.getName())));
		// One-element array so the event-thread lambda can hand back the text of the kept row.
		String[] kept = new String[1];
		EventQueue.invokeAndWait(() -> {
			JTree content = reopened.getContentTree();
			assertEquals(2, content.getRowCount());
			kept[0] = content.getPathForRow(1).getLastPathComponent().toString();
			Rectangle r = content.getRowBounds(0);
			content.dispatchEvent(new MouseEvent(content, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			// The popup is looked up in the same task that opened it; Delete is clicked later, so
			// its confirmation can be answered from the test thread.
			AbstractButton delete = ProgramDriver.find(ProgramDriver.showing(JPopupMenu.class), AbstractButton.class, "Delete");
			EventQueue.invokeLater(delete::doClick);
		});
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		assertNotNull("only the other row is left", ProgramDriver.waitFor(() -> {
			JTree content = reopened.getContentTree();
			return content.getRowCount() == 1 && kept[0].equals(content.getPathForRow(0).getLastPathComponent().toString()) ? content : null;
		}));
	}

	/**
	 * Text of the whole project tree, read on the event thread; if reading fails, the exception's
	 * text is appended instead.
	 */
	private static String dump()
	{
		StringBuilder b = new StringBuilder();
		try
		{
			EventQueue.invokeAndWait(() -> {
				RtsProjectTree tree = ProgramDriver.find(RTS.getBrowserFrame().getContentPane(), RtsProjectTree.class, null);
				if (tree != null)
				{
					append(tree.getModel(), tree.getModel().getRoot(), "", b);
				}
			});
		}
		catch (Exception e)
		{
			b.append(e);
		}
		return b.toString();
	}

	/**
	 * Returns null, which keeps waitFor waiting, unless each name is a whole line after a '|': Run
	 * A matches '  |Run A' but not '  |Run AB'.
	 */
	private static String treeHolds(String... names)
	{
		RtsProjectTree tree = ProgramDriver.find(RTS.getBrowserFrame().getContentPane(), RtsProjectTree.class, null);
		if (tree == null)
		{
			return null;
		}
		StringBuilder b = new StringBuilder();
		append(tree.getModel(), tree.getModel().getRoot(), "", b);
		for (String n : names)
		{
			if (!b.toString().contains("|" + n + "\n"))
			{
				return null;
			}
		}
		return b.toString();
	}

	/**
	 * Depth-first, with two more spaces per level; a PluginNode's content nodes come right after
	 * it, one level deeper, before its model children. A root Tree with a child Run A gives
	 * '|Tree' then '  |Run A'.
	 */
	private static void append(TreeModel model, Object node, String indent, StringBuilder b)
	{
		b.append(indent).append('|').append(node).append('\n');
		if (node instanceof PluginNode)
		{
			for (Object content : ((PluginNode) node).getContentNodes())
			{
				b.append(indent).append("  |").append(content).append('\n');
			}
		}
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			append(model, model.getChild(node, i), indent + "  ", b);
		}
	}
}
