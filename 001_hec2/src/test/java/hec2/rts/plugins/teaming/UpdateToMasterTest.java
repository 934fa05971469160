package hec2.rts.plugins.teaming;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import com.rma.swing.RmaFileChooserField;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.teaming.ui.UpdateWatershedToMasterDialog;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * Team > Update Master Watershed marks a copy of the watershed on this machine as the team's
 * master, then downloads that master into a new folder of the watershed location.
 */
public class UpdateToMasterTest
{
	@Test(timeout = 300_000)
	public void marksAMasterAndDownloadsIt() throws Exception
	{
		Watershed shed = ProgramDriver.startWithWatershed("Shed");
		File local = new File(shed.getProjectDirectory());
		File master = new File(Files.createTempDirectory("team").toFile(), "Master");
		File notes = new File(master, "shared/notes.txt");
		notes.getParentFile().mkdirs();
		Files.writeString(notes.toPath(), "master notes");
		File masterFile = new File(master, shed.getProjectFile().getName());
		// The master is a copy of the watershed file as the program saves it (Shared:false).
		Files.copy(new File(local, masterFile.getName()).toPath(), masterFile.toPath());

		ProgramDriver.perform("UpdateWkspToMaster");
		UpdateWatershedToMasterDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(UpdateWatershedToMasterDialog.class), UpdateWatershedToMasterDialog.class);
		assertNotNull("the update dialog is shown", dlg);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(dlg, RmaFileChooserField.class, null).setText(masterFile.getPath());
		});
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "Apply").doClick());
		File marker = new File(master, ".masterWtrshd");
		assertNotNull("the copy is marked as the master", ProgramDriver.waitFor(() -> marker.isFile() ? marker : null, UpdateWatershedToMasterDialog.class));
		String text = Files.readString(masterFile.toPath());
		assertTrue(text, text.contains("Shared:true") && !text.contains("Shared:false"));

		AbstractButton download = ProgramDriver.find(dlg, AbstractButton.class, "Download");
		assertNotNull("download is offered", ProgramDriver.waitFor(() -> download.isEnabled() ? download : null, UpdateWatershedToMasterDialog.class));
		EventQueue.invokeLater(download::doClick);
		File got = new File(ProgramDriver.watersheds, "watershed/Master/shared/notes.txt");
		assertNotNull("the master is downloaded into the location", ProgramDriver.waitFor(() -> got.isFile() ? got : null, UpdateWatershedToMasterDialog.class));
		File localRevision = new File(ProgramDriver.watersheds, "watershed/Master/.block.revision");
		// the download's results are shown once its revision records are written
		ProgramDriver.waitFor(() -> ProgramDriver.showing(javax.swing.JOptionPane.class), UpdateWatershedToMasterDialog.class, javax.swing.JDialog.class);
		assertFalse("the revision records stay in their own folders", new File(ProgramDriver.watersheds, "watershed/Master/Master").exists());
		assertTrue(Files.readString(localRevision.toPath()), Files.readString(localRevision.toPath()).contains("<RevisionNumber>1<"));
	}
}
