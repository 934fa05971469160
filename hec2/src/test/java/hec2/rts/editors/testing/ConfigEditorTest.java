package hec2.rts.editors.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;

import com.rma.swing.RmaFileChooserField;

import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class ConfigEditorTest
{
	/**
	 * The configuration editor shows the watershed's description area with its label, and a record
	 * path's fields at a usable width with the forecast's record file; a run without record paths
	 * ahead of another run of the forecast leaves the later run in the tree; Save before any file
	 * is chosen asks for one, which a later Save writes to.
	 */
	@Test(timeout = 300_000)
	public void configEditorShowsTheRecordPathFields() throws Exception
	{
		System.setProperty("RTS.ComputeTesting", "true");
		Watershed ws = ProgramDriver.startWithWatershed("Shed");
		ProgramDriver.addRun(ws, "Run A");
		Forecast forecast = ProgramDriver.newForecast("Fc", "");
		File config = ComputeTesting.config(ws, "Fc", "undefined");
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8").replace("<ForecastRuns>", "<ForecastRuns><ForecastRun name=\"Run B\"/>").getBytes("UTF-8"));
		ProgramDriver.clickMenu("Testing", "Compute Testing Configuration Editor...");
		ComputeConfigFileEditor editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(ComputeConfigFileEditor.class));
		assertNotNull("the editor is shown", editor);
		// Save before any file is chosen asks for the file to write
		File saved = new File(ws.getProjectDirectory(), "saved.xml");
		EventQueue.invokeLater(editor::saveFileAction);
		ProgramDriver.chooseFile(saved, JFileChooser.class);
		assertNotNull("the configuration is written to the file chosen", ProgramDriver.waitFor(() -> saved.isFile() ? saved : null));
		EventQueue.invokeAndWait(() -> assertEquals("a later Save writes there", saved.getPath(), ProgramDriver.find(editor, RmaFileChooserField.class, null).getPath()));
		EventQueue.invokeLater(editor::openFileAction);
		ProgramDriver.chooseFile(config, JFileChooser.class);
		JTree tree = ProgramDriver.find(editor, JTree.class, null);
		EventQueue.invokeAndWait(() -> {
			// the size the editor gives itself, which a window manager keeps
			editor.setSize(800, 600);
			editor.validate();
			JTextArea description = ProgramDriver.find(editor, JTextArea.class, null);
			JLabel label = (JLabel) description.getParent().getParent().getParent().getComponent(2);
			assertEquals("Description", label.getText());
			assertTrue("the description area has room: " + description.getParent().getHeight(), description.getParent().getHeight() >= description.getPreferredSize().height);
			TreeNode fc = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
			assertEquals("the forecast's runs", 2, fc.getChildCount());
			tree.setSelectionRow(4);
		});
		EventQueue.invokeAndWait(() -> {
			JTextField file = null;
			JTextField pathname = null;
			for (JTextField field : fields(editor.getContentPane()))
			{
				if (field.isShowing() && "undefined".equals(field.getText()))
				{
					pathname = field;
				}
				else if (field.isShowing() && pathname == null && field.getParent() != null && field.getParent().getClass().getName().endsWith("$DssPanel"))
				{
					file = field;
				}
			}
			assertNotNull(pathname);
			assertEquals(forecast.getForecastDSSFilename(), file.getText());
			assertTrue("the pathname field has room: " + pathname.getWidth(), pathname.getWidth() > 100);
			assertTrue("the tree has room: " + tree.getParent().getWidth(), tree.getParent().getWidth() > 100);
		});
	}

	private static java.util.List<JTextField> fields(java.awt.Container c)
	{
		java.util.List<JTextField> list = new java.util.ArrayList<>();
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JTextField)
			{
				list.add((JTextField) child);
			}
			if (child instanceof java.awt.Container)
			{
				list.addAll(fields((java.awt.Container) child));
			}
		}
		return list;
	}

}
