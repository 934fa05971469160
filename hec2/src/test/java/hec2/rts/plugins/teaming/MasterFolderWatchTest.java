/*
 * Sets up a team master folder in a temporary directory, with a copy of the watershed file and an
 * empty shared folder. It points the open watershed's shared options at that folder and saves,
 * closes and reopens it so the watch begins when the project opens. It then writes a file into the
 * master's shared folder and polls the showing windows for a notice titled "Files Added".
 */
package hec2.rts.plugins.teaming;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.client.BrowserFrame;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JWindow;

import org.junit.Test;

/**
 * When a team watershed opens, its master folders are watched: a file added to the master's
 * shared folder is told to the user in a notice.
 */
public class MasterFolderWatchTest
{
	@Test(timeout = 300_000)
	public void aFileAddedToTheMasterIsNoticed() throws Exception
	{
		Watershed shed = ProgramDriver.startWithWatershed("Shed");
		BrowserFrame frame = RTS.getBrowserFrame();
		File master = new File(Files.createTempDirectory("team").toFile(), "watershed/Shed");
		new File(master, "shared").mkdirs();
		Files.copy(new File(shed.getProjectFile().getPath()).toPath(), new File(master, "Shed.wtrshd").toPath());
		EventQueue.invokeAndWait(() -> {
			SharedWatershedOptions options = new SharedWatershedOptions();
			options.setShared(true);
			options.setSharedLocation(SharedLocation.LocalNetwork);
			options.setMasterWkspPath(master.getPath());
			shed.setSharedWatershedOptions(options);
			String file = shed.getProjectFile().getPath();
			// Saving before closing keeps the new shared options, which the reopened project needs
			// to know its master.
			assertTrue(frame.saveProjectAction());
			assertTrue(frame.closeProjectAction());
			assertTrue(frame.projectOpen(file));
		});
		// The pause gives the reopened watershed time to start watching before the file appears,
		// so the addition is seen as a change.
		Thread.sleep(5000);
		Files.writeString(new File(master, "shared/notes.txt").toPath(), "new in the master");
		assertNotNull("the added file is noticed", ProgramDriver.waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
			{
				// Only showing JWindows are checked, and the first JLabel in each is read as the
				// notice's title.
				JLabel title = w instanceof JWindow && w.isShowing() ? ProgramDriver.find(w, JLabel.class, null) : null;
				if (title != null && "Files Added".equals(title.getText()))
				{
					return title;
				}
			}
			return null;
		}, OutOfDateDialog.class));
	}
}
