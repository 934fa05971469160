package hec2.rts.plugins.teaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import client.SelectWatershedLocationDlg;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;
import com.rma.swing.RmaFileChooserField;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec2.client.OpenProjectDialog;
import hec2.rts.editors.EnterTextDlg;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.teaming.ui.UpdateWatershedToMasterDialog;
import hec2.rts.util.sync.RevisionType;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Team > Update Master Watershed marks a copy of the watershed on this machine as the team's
 * master, then downloads that master into a new folder of the watershed location, whose existing
 * watersheds the location chooser lists. The copy opened downloads a folder from the master, which
 * leaves the master unlocked (declined too), gets a teammate's Watershed Data files into each of
 * that block's folders, uploads a report under the reports folder's own next revision, uploads the
 * deletion of a file that came with the master but leaves there a teammate's file it never
 * downloaded, uploads its root leaving the master's folders it never had, and Watershed > Open
 * lists each location's own watersheds. The master opened is framed as the master; a plain
 * watershed opened after it is not.
 */
public class UpdateToMasterTest
{
	@Test(timeout = 300_000)
	public void marksAMasterAndDownloadsIt() throws Exception
	{
		Watershed shed = ProgramDriver.startWithWatershed("Shed");
		File local = new File(shed.getProjectDirectory());
		File master = new File(Files.createTempDirectory("team").toFile(), "watershed/Master");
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
		// The download location's popup lists the watersheds the location holds.
		SelectWatershedLocationDlg where = ProgramDriver.waitFor(() -> ProgramDriver.showing(SelectWatershedLocationDlg.class), UpdateWatershedToMasterDialog.class, SelectWatershedLocationDlg.class);
		JList<?> locations = ProgramDriver.find(where, JList.class, null);
		EventQueue.invokeAndWait(() -> locations.dispatchEvent(new MouseEvent(locations, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		JPopupMenu popup = ProgramDriver.waitFor(() -> ProgramDriver.showing(JPopupMenu.class), UpdateWatershedToMasterDialog.class, SelectWatershedLocationDlg.class);
		EventQueue.invokeLater(() -> ProgramDriver.find(popup, JMenuItem.class, null).doClick());
		String listed = String.valueOf(ProgramDriver.answer(null, JOptionPane.OK_OPTION));
		assertTrue(listed, listed.contains("<br>" + shed.getName() + "<br>"));
		File got = new File(ProgramDriver.watersheds, "watershed/Master/shared/notes.txt");
		assertNotNull("the master is downloaded into the location", ProgramDriver.waitFor(() -> got.isFile() ? got : null, UpdateWatershedToMasterDialog.class));
		File localRevision = new File(ProgramDriver.watersheds, "watershed/Master/.block.revision");
		// the download's results are shown once its revision records are written
		ProgramDriver.waitFor(() -> ProgramDriver.showing(javax.swing.JOptionPane.class), UpdateWatershedToMasterDialog.class, javax.swing.JDialog.class);
		assertFalse("the revision records stay in their own folders", new File(ProgramDriver.watersheds, "watershed/Master/Master").exists());
		assertTrue(Files.readString(localRevision.toPath()), Files.readString(localRevision.toPath()).contains("<RevisionNumber>1<"));

		// The downloaded copy is opened. Download Folder on its shared folder, of which the master
		// has no revision, records the download under the watershed and the user.
		ProgramDriver.answer(null, JOptionPane.OK_OPTION);
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, AbstractButton.class, "Close").doClick());
		ProgramDriver.answer(null, JOptionPane.NO_OPTION);
		File copy = new File(ProgramDriver.watersheds, "watershed/Master/" + masterFile.getName());
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(copy.getPath()));
		});
		ProgramDriver.perform("syncWatershedAction");
		JTree blocks = ProgramDriver.find(ProgramDriver.waitFor(() -> ProgramDriver.showing(TeamSyncDialog.class)), JTree.class, null);
		assertNotNull(ProgramDriver.waitFor(() -> blocks.getRowCount() > 1 && ((Watershed) Project.getCurrentProject()).getSharedWatershedOptions().isShared() ? blocks : null));
		Function<String, Runnable> select = folder -> () -> {
			blocks.clearSelection();
			for (int r = 0; r < blocks.getRowCount(); r++)
			{
				Object node = blocks.getPathForRow(r).getLastPathComponent();
				if (node instanceof LogicalBlockNode && ((LogicalBlockNode) node).getFolders()[0].endsWith(folder))
				{
					blocks.setSelectionRow(r);
				}
			}
		};
		Runnable selectShared = select.apply("shared");
		Thread.sleep(2000);
		// Download Folder answered No leaves the master unlocked for teammates.
		File masterLock = new File(master, shed.getName() + ".access");
		EventQueue.invokeAndWait(selectShared);
		EventQueue.invokeLater(() -> ProgramDriver.find(SwingUtilities.getWindowAncestor(blocks), AbstractButton.class, "Download Folder").doClick());
		ProgramDriver.answer(null, JOptionPane.NO_OPTION);
		assertNotNull("No leaves the master unlocked", ProgramDriver.waitFor(() -> masterLock.exists() ? null : masterLock));
		EventQueue.invokeLater(() -> ProgramDriver.find(SwingUtilities.getWindowAncestor(blocks), AbstractButton.class, "Download Folder").doClick());
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		ProgramDriver.answer(null, JOptionPane.OK_OPTION);
		for (CondensedReference record : DssFileManagerImpl.getDssFileManager().getCondensedCatalog(new File(master, "shared/.block.revision.dss").getPath()))
		{
			DSSPathname path = new DSSPathname(record.getNominalPathname());
			assertTrue(path.getPathname(), shed.getName().equals(path.getAPart()) && RTS.getRTS().getUser().equals(path.getCPart()));
		}
		// The download leaves the master unlocked for teammates.
		assertNotNull("the master is unlocked", ProgramDriver.waitFor(() -> masterLock.exists() ? null : masterLock));

		// A teammate's upload of Watershed Data changed study/base.txt and added reports/T.txt; Download
		// Folder of that block fetches into each of its folders the files its own master folder names.
		File mateData = Files.createTempDirectory("mateData").toFile();
		for (String[] file : new String[][] {{"study", "base.txt"}, {"reports", "T.txt"}})
		{
			File folder = new File(master, file[0]);
			folder.mkdirs();
			Files.writeString(new File(folder, file[1]).toPath(), "teammate's data");
			RevisionUtilities.writeServerChange(folder.getPath(), RevisionType.Upload, RevisionUtilities.getUploadRevisionDssPath("Watershed Data", 0), "teammate's data",
					List.of(new File(mateData, file[1]).getPath()), null, mateData.getPath(), DssFileManagerImpl.getDssFileManager());
		}
		// A second study upload of the teammate puts study a revision ahead of reports.
		RevisionUtilities.writeServerChange(new File(master, "study").getPath(), RevisionType.Upload, RevisionUtilities.getUploadRevisionDssPath("Watershed Data", 1), "teammate's study",
				List.of(new File(mateData, "base.txt").getPath()), null, mateData.getPath(), DssFileManagerImpl.getDssFileManager());
		File reports = new File(ProgramDriver.watersheds, "watershed/Master/reports");
		EventQueue.invokeAndWait(select.apply("study"));
		EventQueue.invokeLater(() -> ProgramDriver.find(SwingUtilities.getWindowAncestor(blocks), AbstractButton.class, "Download Folder").doClick());
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		ProgramDriver.answer(null, JOptionPane.OK_OPTION);
		assertNotNull("the teammate's report arrives", ProgramDriver.waitFor(() -> new File(reports, "T.txt").isFile() ? reports : null));
		assertEquals("no study file is copied under reports", 0, reports.listFiles(File::isDirectory).length);
		// This copy's report, uploaded with Watershed Data, is recorded as the next revision of
		// reports (not of study), which the copy's reports folder then holds.
		Files.writeString(new File(reports, "mine.txt").toPath(), "my report");
		AbstractButton uploadFolder = ProgramDriver.waitFor(() -> Project.getCurrentProject().isNoProject() ? null : ProgramDriver.find(SwingUtilities.getWindowAncestor(blocks), AbstractButton.class, "Upload Folder"));
		EventQueue.invokeAndWait(select.apply("study"));
		EventQueue.invokeLater(uploadFolder::doClick);
		EnterTextDlg report = ProgramDriver.waitFor(() -> ProgramDriver.showing(EnterTextDlg.class), EnterTextDlg.class);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(report, JTextArea.class, null).setText("my report"));
		EventQueue.invokeLater(() -> ProgramDriver.find(report, AbstractButton.class, "OK").doClick());
		assertNotNull("the report is uploaded", ProgramDriver.waitFor(() -> new File(master, "reports/mine.txt").isFile() && !Project.getCurrentProject().isNoProject() ? reports : null));
		assertEquals(2, RevisionUtilities.getLatestMasterRevision(new File(master, "reports").getPath(), DssFileManagerImpl.getDssFileManager()).getRevision());
		assertEquals(2, RevisionUtilities.getLocalRevision(reports.getPath()).getRevision());
		EventQueue.invokeAndWait(selectShared);

		// The notes came with the master; deleted in the copy, Upload Folder deletes them in the
		// master and names them as deleted in the shared folder's record.
		Files.delete(new File(ProgramDriver.watersheds, "watershed/Master/shared/notes.txt").toPath());
		EventQueue.invokeLater(() -> ProgramDriver.find(SwingUtilities.getWindowAncestor(blocks), AbstractButton.class, "Upload Folder").doClick());
		EnterTextDlg comments = ProgramDriver.waitFor(() -> ProgramDriver.showing(EnterTextDlg.class), EnterTextDlg.class);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(comments, JTextArea.class, null).setText("notes dropped"));
		EventQueue.invokeLater(() -> ProgramDriver.find(comments, AbstractButton.class, "OK").doClick());
		assertNotNull("the deletion reaches the master", ProgramDriver.waitFor(() -> notes.exists() || Project.getCurrentProject().isNoProject() ? null : notes));
		assertEquals(List.of("notes.txt"), RevisionUtilities.getListOfDeletedFiles(notes.getParent(), -1));

		// A teammate's upload adds a file this copy never downloads. This copy's uploads, made anyway
		// over the newer master, leave it there: the first, and the next after it.
		File mate = new File(notes.getParentFile(), "mate.txt");
		Files.writeString(mate.toPath(), "teammate's notes");
		File mateCopy = Files.createTempDirectory("mate").toFile();
		RevisionUtilities.writeServerChange(notes.getParent(), RevisionType.Upload, RevisionUtilities.getUploadRevisionDssPath("Shared", 1), "teammate's notes",
				List.of(new File(mateCopy, "mate.txt").getPath()), null, mateCopy.getPath(), DssFileManagerImpl.getDssFileManager());
		for (int upload = 3; upload <= 4; upload++)
		{
			int revision = upload;
			Files.writeString(new File(ProgramDriver.watersheds, "watershed/Master/shared/mine" + upload + ".txt").toPath(), "my notes");
			Thread.sleep(2000);
			EventQueue.invokeAndWait(selectShared);
			EventQueue.invokeLater(() -> ProgramDriver.find(SwingUtilities.getWindowAncestor(blocks), AbstractButton.class, "Upload Folder").doClick());
			Component shown;
			while (!((shown = ProgramDriver.waitFor(() -> ProgramDriver.showing(EnterTextDlg.class) != null ? ProgramDriver.showing(EnterTextDlg.class) : ProgramDriver.showing(JOptionPane.class), JDialog.class)) instanceof EnterTextDlg))
			{
				JOptionPane pane = (JOptionPane) shown;
				EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? JOptionPane.OK_OPTION : pane.getOptions()[0]));
				ProgramDriver.waitFor(() -> pane.isShowing() ? null : pane, JDialog.class);
			}
			EnterTextDlg mine = (EnterTextDlg) shown;
			EventQueue.invokeAndWait(() -> ProgramDriver.find(mine, JTextArea.class, null).setText("my notes"));
			EventQueue.invokeLater(() -> ProgramDriver.find(mine, AbstractButton.class, "OK").doClick());
			assertNotNull("the upload is recorded", ProgramDriver.waitFor(() -> {
				Revision latest = RevisionUtilities.getLatestMasterRevision(notes.getParent(), DssFileManagerImpl.getDssFileManager());
				return latest != null && latest.getRevision() == revision && !Project.getCurrentProject().isNoProject() ? latest : null;
			}));
			assertTrue("the teammate's file stays on the master", mate.isFile());
		}

		// The master's folders this copy never had, empty or not, stay through its root upload, whose
		// record names no deletion.
		File archive = new File(master, "archive");
		File plan = new File(master, "teamwork/plan.txt");
		archive.mkdirs();
		plan.getParentFile().mkdirs();
		Files.writeString(plan.toPath(), "teammate's plan");
		EventQueue.invokeAndWait(() -> blocks.setSelectionRow(0));
		EventQueue.invokeLater(() -> ProgramDriver.find(SwingUtilities.getWindowAncestor(blocks), AbstractButton.class, "Upload Folder").doClick());
		EnterTextDlg rootComments = ProgramDriver.waitFor(() -> ProgramDriver.showing(EnterTextDlg.class), EnterTextDlg.class);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(rootComments, JTextArea.class, null).setText("root"));
		EventQueue.invokeLater(() -> ProgramDriver.find(rootComments, AbstractButton.class, "OK").doClick());
		assertNotNull("the root upload is recorded", ProgramDriver.waitFor(() -> {
			Revision latest = RevisionUtilities.getLatestMasterRevision(master.getPath(), DssFileManagerImpl.getDssFileManager());
			return latest != null && latest.getRevision() == 2 && !Project.getCurrentProject().isNoProject() ? latest : null;
		}));
		assertTrue("the master's folders stay", archive.isDirectory() && plan.isFile());
		assertEquals(List.of(), RevisionUtilities.getListOfDeletedFiles(master.getPath(), -1));

		// Watershed > Open lists each location's own watershed files: the plain watershed beside its
		// open copy, and the master without its marker file.
		ProjectLocationManager.addProjectLocation("Team", master.getParentFile().getParent());
		ProgramDriver.clickMenu("Watershed", "Open...");
		OpenProjectDialog open = ProgramDriver.waitFor(() -> ProgramDriver.showing(OpenProjectDialog.class), OpenProjectDialog.class);
		for (String[] location : new String[][] {{"Test location", local.getName()}, {"Team", master.getName()}})
		{
			EventQueue.invokeAndWait(() -> {
				JComboBox<?> choice = ProgramDriver.find(open, JComboBox.class, null);
				for (int i = 0; i < choice.getItemCount(); i++)
				{
					if (location[0].equals(((ProjectLocation) choice.getItemAt(i)).getName()))
					{
						choice.setSelectedIndex(i);
					}
				}
				ListModel<?> files = ProgramDriver.find(open, JList.class, null).getModel();
				assertEquals(location[0], 1, files.getSize());
				assertEquals(location[0], new File(location[1], masterFile.getName()).getPath(), new File(((File) files.getElementAt(0)).getParentFile().getName(), ((File) files.getElementAt(0)).getName()).getPath());
			});
		}
		EventQueue.invokeAndWait(open::dispose);

		// The master copy, opened, is framed as the master; the plain watershed opened next is not.
		JComponent content = (JComponent) RTS.getBrowserFrame().getContentPane();
		EventQueue.invokeAndWait(() -> {
			SwingUtilities.getWindowAncestor(blocks).dispose();
			assertTrue(RTS.getBrowserFrame().saveProjectAction());
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(masterFile.getPath()));
		});
		assertNotNull("the master copy is framed", ProgramDriver.waitFor(content::getBorder));
		EventQueue.invokeAndWait(() -> {
			assertTrue(RTS.getBrowserFrame().closeProjectAction());
			assertTrue(RTS.getBrowserFrame().projectOpen(shed.getProjectFile().getAbsolutePath()));
		});
		assertNotNull("the plain watershed is not framed", ProgramDriver.waitFor(() -> content.getBorder() == null ? content : null));
	}
}
