package hec2.rts.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.client.NewObjectDialog;
import com.rma.editors.PanelEditor;
import com.rma.io.FileManagerImpl;
import com.rma.swing.RmaFileChooserField;
import com.rma.ui.ContentTree;

import client.ProgramDriver;
import client.RTS;
import client.RtsPreferences;
import hec2.editors.ProgramOrderEditor;
import hec2.model.ProgramOrder;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;
import hec2.rts.plugins.standalone.impl.scripting.ScriptingPlugin;
import hec2.rts.plugins.standalone.impl.scripting.model.ScriptingPluginAlt;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalEditor;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPlugin;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPanel;
import hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginAlt;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;

/**
 * On a new watershed, the meteorological model's New... shows its whole message that a hydrologic
 * project is needed. With a scripting alternative: moves the scripting model first in the
 * program order editor, gives the alternative a key in the model alternative key editor (its content
 * tree row shows the key whole right after OK), makes a
 * forecast run of it and of a keyed hydrologic alternative (a keyless one is not offered) in the
 * forecast run editor and keeps it
 * by the editor's OK, makes a forecast of the run, after which the scripting alternative's setup
 * tree menu still offers one Edit item, gives a supplemental alternative a program and its arguments
 * (in a box below their label) in its editor, has a new supplemental alternative of the same name
 * refused, then saves, closes and opens the watershed and finds the order, the keys, the run and
 * the program again.
 */
public class SetupEditorsTest
{
	@Test(timeout = 300_000)
	public void programOrderKeysAndRunAreKeptWithTheWatershed() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Setup");
		RtsPreferences.setAdvanced(true);
		// with no hydrologic project open, the meteorological model's New... shows its whole message
		EventQueue.invokeLater(((MfpPlugin) RtsPluginManager.getPlugin("MFP"))::createModelAlt);
		NewObjectDialog mfpNew = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewObjectDialog.class), NewObjectDialog.class);
		assertNotNull("the new alternative dialog is shown", mfpNew);
		EventQueue.invokeAndWait(() -> {
			JTextArea message = ProgramDriver.find(mfpNew, JTextArea.class, null);
			assertTrue("all its lines show", message.getHeight() >= message.getPreferredSize().height);
			ProgramDriver.find(mfpNew, AbstractButton.class, "Cancel").doClick();
		});
		ScriptingPlugin plugin = (ScriptingPlugin) RtsPluginManager.getPlugin("Scripting");
		EventQueue.invokeAndWait(() -> {
			ScriptingPluginAlt alt = new ScriptingPluginAlt();
			alt.setName("Doubler");
			alt.setFile(FileManagerImpl.getFileManager().getFile(new File(ws.getProjectDirectory(), "scripting/Doubler" + plugin.getAltFileExtension()).getPath()));
			alt.setProject(ws);
			plugin.addAlternative(alt);
			alt.saveData();
		});
		File hmsProject = new File(ws.getProjectDirectory(), "hms/Setup.xml");
		hmsProject.getParentFile().mkdirs();
		Files.writeString(hmsProject.toPath(), "<HmsProject name=\"Setup\"><Alternative name=\"Base\"><Subbasin name=\"U\"/></Alternative><Alternative name=\"Bare\"><Subbasin name=\"U\"/></Alternative></HmsProject>");
		assertTrue(((HmsRtsAdapter) RtsPluginManager.getPlugin("Hms")).openProject(ws));

		ProgramDriver.clickMenu("Setup", "Program Order");
		ProgramOrderEditor orders = ProgramDriver.waitFor(() -> ProgramDriver.showing(ProgramOrderEditor.class));
		assertNotNull("the program order editor is shown", orders);
		EventQueue.invokeAndWait(() -> {
			JList<?> items = ProgramDriver.find(orders, JList.class, null);
			for (int i = 0; i < items.getModel().getSize(); i++)
			{
				if (items.getModel().getElementAt(i).toString().contains("Scripting"))
				{
					items.setSelectedIndex(i);
				}
			}
			while (items.getSelectedIndex() > 0)
			{
				ProgramDriver.find(orders, AbstractButton.class, "Move Up").doClick();
			}
			ProgramDriver.find(orders, AbstractButton.class, "OK").doClick();
		});

		// the scripting plug-in selected, its alternative shows without a key in the content tree
		EventQueue.invokeAndWait(() -> RTS.getBrowserFrame().getProjectTree().setSelectedNode(RTS.getBrowserFrame().getProjectTree().getNodeForObject("Scripting")));
		ProgramDriver.clickMenu("Setup", "Model Alternative Keys");
		ModelAltKeyPanel keys = ProgramDriver.waitFor(() -> ProgramDriver.showing(ModelAltKeyPanel.class));
		assertNotNull("the model alternative key editor is shown", keys);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(keys, JComboBox.class, null).setSelectedItem(plugin);
			RmaJTable table = ProgramDriver.find(keys, RmaJTable.class, null);
			assertEquals("Doubler", table.getValueAt(0, 1).toString());
			table.setValueAt("D", 0, 0);
			PanelEditor editor = (PanelEditor) SwingUtilities.getWindowAncestor(keys);
			editor.setModified(true);
			ProgramDriver.find(editor, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
		});
		assertEquals("D", ws.getKeyManager().getKeyFor("Scripting", "Doubler"));
		EventQueue.invokeAndWait(() -> {
			// the key given there is drawn whole in the content tree's row
			ContentTree content = ProgramDriver.find(RTS.getBrowserFrame(), ContentTree.class, null);
			Object node = content.getPathForRow(0).getLastPathComponent();
			assertEquals("Doubler (D)", node.toString());
			assertTrue(content.getRowBounds(0).width >= content.getCellRenderer().getTreeCellRendererComponent(content, node, false, false, true, 0, false).getPreferredSize().width);
		});
		ws.getKeyManager().setKeyFor("Hms", "Base", "H");

		ProgramDriver.clickMenu("Setup", "Forecast Runs");
		ForecastRunEditorPanel runs = ProgramDriver.waitFor(() -> ProgramDriver.showing(ForecastRunEditorPanel.class));
		assertNotNull("the forecast run editor is shown", runs);
		EventQueue.invokeLater(runs::newRunAction);
		JPanel newRun = ProgramDriver.waitFor(() -> ProgramDriver.optionPaneMessage(JPanel.class), Dialog.class);
		assertNotNull("the new run dialog is shown", newRun);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(newRun, JTextField.class, null).setText("Run A");
			((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, newRun)).setValue(JOptionPane.OK_OPTION);
		});
		assertNotNull("the new run is shown", ProgramDriver.waitFor(() -> runs.getSelectedForecastRun()));
		EventQueue.invokeAndWait(() -> {
			runs.fillPanel(runs.getSelectedForecastRun());
			@SuppressWarnings("unchecked")
			List<JComboBox<?>> combos = (List<JComboBox<?>>) get(runs, "_modelCombos");
			JComboBox<?> first = combos.get(0);
			first.setSelectedIndex(1);
			// the hydrologic row, second in the order, offers its alternative with its key, not the one without
			assertEquals("the empty entry and the keyed alternative", 2, combos.get(1).getItemCount());
			combos.get(1).setSelectedIndex(1);
			assertEquals("H:Base", String.valueOf(combos.get(1).getSelectedItem()));
			// the alternative still has the compute options of a forecast it computed in
			ModelAlternative base = ((KeyAlternativePair) combos.get(1).getSelectedItem()).alternative;
			base.setFpart("EARLIER");
			// the editor's OK saves the run as its Save button does
			ProgramDriver.find(SwingUtilities.getWindowAncestor(runs), ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
			// the run's copy takes the run's F part, as model linking gives it, and the setup's alternative keeps its own
			ModelAlternative copy = runs.getSelectedForecastRun().getModelAlternatives(base.getProgram()).get(0);
			copy.setFpart(runs.getSelectedForecastRun().getFPart(copy));
			assertEquals("EARLIER", base.getFpart());
		});
		assertNotNull(ProgramDriver.newForecast("Fc", ""));
		EventQueue.invokeAndWait(() -> {
			JTree tree = RTS.getBrowserFrame().getProjectTree();
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				tree.expandRow(r);
				if ("Scripting".equals(tree.getPathForRow(r).getLastPathComponent().toString()))
				{
					tree.setSelectionRow(r);
				}
			}
			ContentTree content = ProgramDriver.find(RTS.getBrowserFrame(), ContentTree.class, null);
			for (Component c = content; c.getParent() != null; c = c.getParent())
			{
				if (c.getParent() instanceof JTabbedPane)
				{
					((JTabbedPane) c.getParent()).setSelectedComponent(c);
				}
			}
			Rectangle row = content.getRowBounds(0);
			content.dispatchEvent(new MouseEvent(content, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			JPopupMenu menu = ProgramDriver.showing(JPopupMenu.class);
			long edits = Arrays.stream(menu.getComponents()).filter(i -> i instanceof AbstractButton && "Edit...".equals(((AbstractButton) i).getText())).count();
			assertEquals(1, edits);
			menu.setVisible(false);
		});
		ProgramDriver.perform("closeForecastAction");
		assertNotNull(ProgramDriver.waitFor(() -> RTS.getBrowserFrame().getForecastTab().getForecast() == null ? runs : null));

		// the supplemental plug-in's editor (its toolbar button) takes a program and its arguments
		SupplementalPlugin supplemental = (SupplementalPlugin) RtsPluginManager.getPlugin("Supplemental");
		File runnerFile = new File(ws.getProjectDirectory(), "supplemental/Runner.sAlt");
		EventQueue.invokeAndWait(() -> {
			SupplementalPluginAlt alt = new SupplementalPluginAlt("Runner");
			alt.setFile(FileManagerImpl.getFileManager().getFile(runnerFile.getPath()));
			alt.setProject(ws);
			supplemental.addAlternative(alt);
			alt.saveData();
		});
		EventQueue.invokeLater(supplemental::displayApplication);
		SupplementalEditor supplementalEditor = ProgramDriver.waitFor(() -> ProgramDriver.showing(SupplementalEditor.class), SupplementalEditor.class);
		assertNotNull("the supplemental editor is shown", supplementalEditor);
		EventQueue.invokeAndWait(() -> {
			SupplementalPanel panel = ProgramDriver.find(supplementalEditor, SupplementalPanel.class, null);
			for (Component c : panel.getComponents())
			{
				if (c instanceof JLabel && "Program Arguments:".equals(((JLabel) c).getText()))
				{
					assertTrue("the arguments box is below its label", c.getY() + c.getHeight() <= ProgramDriver.find(panel, JScrollPane.class, null).getY());
				}
			}
			ProgramDriver.find(supplementalEditor, RmaFileChooserField.class, null).setText("/bin/echo");
			ProgramDriver.find(supplementalEditor, RmaJTextArea.class, null).setText("hello world");
			ProgramDriver.find(supplementalEditor, hec.gui.SelectorPanel.class, null).getDescriptionField().setText("greets");
			ProgramDriver.find(supplementalEditor, AbstractButton.class, "OK").doClick();
		});

		// a new alternative may not take the name of one there is: the dialog says so and stays
		EventQueue.invokeLater(supplemental::createModelAlt);
		NewObjectDialog named = ProgramDriver.waitFor(() -> ProgramDriver.showing(NewObjectDialog.class), NewObjectDialog.class);
		assertNotNull("the new alternative dialog is shown", named);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(named, JTextField.class, null).setText("Runner"));
		EventQueue.invokeLater(() -> ProgramDriver.find(named, AbstractButton.class, "OK").doClick());
		assertEquals("The name Runner is already in use.", ProgramDriver.answer(null, JOptionPane.OK_OPTION));
		EventQueue.invokeAndWait(() -> {
			assertTrue(named.isShowing());
			ProgramDriver.find(named, AbstractButton.class, "Cancel").doClick();
		});
		assertEquals(1, supplemental.getAlternativeList().size());

		String file = ws.getProjectFile().getAbsolutePath();
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
		});
		Watershed reopened = (Watershed) RTS.getBrowserFrame().getCurrentProject();
		ProgramOrder order = reopened.getProgramOrderManager().getProgramOrderList().get(0);
		assertEquals("Scripting", order.getProgramOrderItemList().get(0).getName());
		assertEquals("D", reopened.getKeyManager().getKeyFor("Scripting", "Doubler"));
		List<ForecastRun> saved = reopened.getManagerListForType(ForecastRun.class);
		assertEquals(1, saved.size());
		ForecastRun run = saved.get(0);
		assertEquals("Run A", run.getName());
		List<ModelAlternative> alts = run.getModelAlternatives("Scripting");
		assertEquals("Doubler", alts.get(0).getName());
		assertEquals("D0H0", run.getKey().substring(0, 4));
		assertEquals("the program order's hydrologic item finds the run's alternative", "Base",
				run.getModelAlternatives(order.getProgramOrderItemList().get(1).getName()).get(0).getName());
		SupplementalPluginAlt runner = new SupplementalPluginAlt();
		runner.setFile(FileManagerImpl.getFileManager().getFile(runnerFile.getPath()));
		runner.setProject(reopened);
		assertTrue(runner.readData());
		assertEquals("/bin/echo", runner.getProgramName());
		assertEquals("hello world", runner.getUserSpecifiedProgramArgs());
		assertEquals("the description typed beside the selector is saved", "greets", runner.getDescription());
	}

	private static Object get(Object o, String name)
	{
		try
		{
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
