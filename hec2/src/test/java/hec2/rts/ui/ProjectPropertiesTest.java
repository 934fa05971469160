/*
 * Drives the running program from its Watershed menu into the properties dialog, then edits the
 * team page and the dialog's fields on the event thread. It confirms with OK, answers the question
 * that follows, then saves, closes and reopens the watershed and checks the description and
 * sharing it reads back. Edits and checks run inside invokeAndWait so they finish before the next
 * step; the OK click goes through invokeLater so the test thread stays free to answer.
 */
package hec2.rts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.swing.RmaFileChooserField;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.teaming.ui.TeamPropertiesPage;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Opens Watershed / Properties on a new watershed: it shows the watershed's time zone; the
 * description changed there, and the team page's sharing on a master folder, are kept when the
 * watershed is saved, closed and opened again.
 */
public class ProjectPropertiesTest
{
	@Test(timeout = 300_000)
	public void propertiesShowTheTimeZoneAndKeepTheDescription() throws Exception
	{
		Watershed ws = ProgramDriver.startWithWatershed("Props");
		ProgramDriver.clickMenu("Watershed", "Properties...");
		RtsProjectPropertiesDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(RtsProjectPropertiesDialog.class), RtsProjectPropertiesDialog.class);
		assertNotNull("the properties are shown", dlg);
		// Two levels: a new temp directory and, inside it, the folder named watershed on which the
		// reopened watershed's master path is built.
		File master = new File(Files.createTempDirectory("master").toFile(), "watershed");
		// Fails the test if the folder could not be made, so it exists before OK is clicked.
		assertTrue(master.mkdirs());
		EventQueue.invokeAndWait(() -> {
			TeamPropertiesPage team = ProgramDriver.find(dlg, TeamPropertiesPage.class, null);
			assertNotNull("the team page is shown", team);
			ProgramDriver.find(team, JCheckBox.class, null).doClick();
			// the folder that holds the master folder: OK asks to use the master folder in it
			ProgramDriver.find(team, RmaFileChooserField.class, null).setText(master.getParent());
			List<String> texts = new ArrayList<>();
			JTextField description = null;
			for (Component c : dlg.getContentPane().getComponents())
			{
				if (c instanceof JTextField)
				{
					texts.add(((JTextField) c).getText());
					// Every text field's text is kept for the failure message. The first editable
					// one is taken as the description; if none is editable, the setText below
					// throws and fails the test.
					description = description == null && ((JTextField) c).isEditable() ? (JTextField) c : description;
				}
			}
			// getDisplayName gives the long standard name in the default locale, so the dialog
			// must show that same string for the US/Pacific zone the new watershed is expected to
			// have.
			assertTrue(texts.toString(), texts.contains(TimeZone.getTimeZone("US/Pacific").getDisplayName()));
			description.setText("changed in the properties");
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "OK").doClick());
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		// Waits until the lambda gives non-null, that is, until the dialog has closed.
		assertNotNull(ProgramDriver.waitFor(() -> dlg.isShowing() ? null : Boolean.TRUE));
		String file = ws.getProjectFile().getAbsolutePath();
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(file));
			assertEquals("changed in the properties", RTS.getBrowserFrame().getCurrentProject().getDescription());
			SharedWatershedOptions shared = ((Watershed) RTS.getBrowserFrame().getCurrentProject()).getSharedWatershedOptions();
			assertTrue("the watershed is a team copy", shared.isShared());
			// Expected master path is the master folder plus the watershed's name, for example
			// <temp>/watershed/Props.
			assertEquals(new File(master, ws.getName()).getPath(), shared.getMasterWkspPath());
		});
	}
}
