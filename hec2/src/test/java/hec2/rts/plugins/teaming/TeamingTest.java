package hec2.rts.plugins.teaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import com.rma.swing.RmaFileChooserField;
import client.RTS;
import com.rma.client.BrowserFrame;
import com.rma.commands.CommandManager;
import com.rma.factories.ProjectPropertiesPageFactory;
import com.rma.client.PropertiesPage;
import com.rma.model.Project;
import com.rma.io.DssFileManagerImpl;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.editors.sync.Revision;
import hec2.rts.plugins.teaming.ui.SyncResultsPanel;
import hec2.rts.util.sync.RevisionUtilities;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.teaming.ui.FolderDiffDlg;
import hec2.rts.plugins.teaming.ui.FolderDiffPanel;
import hec2.rts.plugins.teaming.ui.TeamPropertiesPage;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.Test;


/**
 * Two copies of a watershed on this machine share a master folder: the first is uploaded to it
 * from its team page, the second is found out of date, has a forecasts row in the sync dialog,
 * shows the new file in the folder diff, gets the latest files, uploads a file deleted in it as a
 * deletion, and after the master is protected its upload is refused; the first copy's update then
 * removes the deleted file there too.
 */
public class TeamingTest
{
	@Test(timeout = 400_000)
	public void twoCopiesShareAMasterFolder() throws Exception
	{
		Watershed first = ProgramDriver.startWithWatershed("Shed");
		BrowserFrame frame = RTS.getBrowserFrame();
		File local = new File(first.getProjectDirectory());
		File master = new File(Files.createTempDirectory("master").toFile(), "watershed");
		master.mkdirs();
		// The second copy is the watershed as it stood before the team shared it.
		File second = new File(Files.createTempDirectory("copy").toFile(), local.getName());
		copy(local.toPath(), second.toPath());
		File notes = new File(local, "shared/notes.txt");
		notes.getParentFile().mkdirs();
		Files.writeString(notes.toPath(), "first copy's notes");
		File old = new File(local, "shared/old.txt");
		Files.writeString(old.toPath(), "old notes");

		// The team page: team watershed on a master folder on this machine, saved; then the folder
		// above it is entered and Upload Now, declined once and then accepted, uploads into the
		// watershed folder found there.
		TeamPropertiesPage page = teamPage(frame, first, master);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(page, RmaFileChooserField.class, null).setText(master.getParent()));
		EventQueue.invokeLater(() -> ProgramDriver.find(page, AbstractButton.class, "Upload Now").doClick());
		ProgramDriver.answer(null, JOptionPane.NO_OPTION);
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		File uploaded = new File(master, local.getName() + "/shared/notes.txt");
		assertNotNull("the notes reach the master folder", ProgramDriver.waitFor(() -> uploaded.isFile() ? uploaded : null));
		assertEquals("first copy's notes", Files.readString(uploaded.toPath()));
		File uploadedShed = new File(master, local.getName() + "/" + first.getProjectFile().getName());
		assertNotNull("the watershed file reaches the master folder", ProgramDriver.waitFor(() -> uploadedShed.isFile() ? uploadedShed : null));
		assertTrue(!new File(master.getParentFile(), local.getName()).exists());

		// The second copy joins the same master folder and is opened again.
		File secondFile = new File(second, local.getName() + ".wtrshd");
		EventQueue.invokeAndWait(() -> {
			SwingUtilities.getWindowAncestor(page).dispose();
			assertTrue(frame.closeProjectAction());
			assertTrue(frame.projectOpen(secondFile.getPath()));
		});
		Watershed copy = (Watershed) frame.getCurrentProject();
		teamPage(frame, copy, master);
		EventQueue.invokeAndWait(() -> {
			assertTrue(frame.saveProjectAction());
			assertTrue(frame.closeProjectAction());
			assertTrue(frame.projectOpen(secondFile.getPath()));
		});
		OutOfDateDialog ood = ProgramDriver.waitFor(() -> ProgramDriver.showing(OutOfDateDialog.class), OutOfDateDialog.class);
		assertNotNull("the second copy is marked out of date", ood);
		JTable rows = ProgramDriver.find(ood, JTable.class, null);
		AtomicReference<String> shared = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			for (int r = 0; r < rows.getRowCount(); r++)
			{
				if ("Shared".equals(String.valueOf(rows.getValueAt(r, 1))))
				{
					shared.set(rows.getValueAt(r, 0) + " " + rows.getValueAt(r, 2) + " -> " + rows.getValueAt(r, 3));
				}
			}
			ood.setVisible(false);
		});
		assertTrue("the shared folder is marked for update: " + shared.get(), String.valueOf(shared.get()).startsWith("true"));

		// Team > Sync Watershed: the shared block's diff shows the notes only in the master folder,
		// and the old notes, which the second copy has too, on both sides.
		Files.writeString(new File(second, "shared/old.txt").toPath(), "old notes");
		EventQueue.invokeLater(() -> menuItem(frame.getJMenuBar(), "Synchronize Watershed...").doClick());
		TeamSyncDialog sync = until(() -> ProgramDriver.showing(TeamSyncDialog.class));
		assertNotNull("the sync dialog is shown", sync);
		JTree tree = ProgramDriver.find(sync, JTree.class, null);
		assertTrue("the tree's rows are tall enough to read", tree.getRowHeight() > tree.getFontMetrics(tree.getFont()).getHeight());
		assertNotNull("the tree has a row for the forecasts", until(() -> {
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				if ("Forecasts".equals(String.valueOf(tree.getPathForRow(r).getLastPathComponent())))
				{
					return r;
				}
			}
			return null;
		}));
		selectShared(tree);
		click(sync, "Compare with Master");
		FolderDiffDlg diff = until(() -> ProgramDriver.showing(FolderDiffDlg.class));
		assertNotNull("the folder diff is shown", diff);
		JXTreeTable masterTable = ProgramDriver.find(diff, JXTreeTable.class, null);
		assertNotNull("the master side lists the notes", until(() -> {
			masterTable.expandAll();
			for (int r = 0; r < masterTable.getRowCount(); r++)
			{
				if ("notes.txt".equals(String.valueOf(masterTable.getValueAt(r, 0)))
						&& ((FolderDiffPanel.IdentifierNode) masterTable.getPathForRow(r).getLastPathComponent()).isMissingOther())
				{
					return r;
				}
			}
			return null;
		}));
		Thread.sleep(2000);
		EventQueue.invokeAndWait(() -> {
			masterTable.expandAll();
			int oldRows = 0;
			for (int r = 0; r < masterTable.getRowCount(); r++)
			{
				if ("old.txt".equals(String.valueOf(masterTable.getValueAt(r, 0))))
				{
					oldRows++;
					assertTrue("the old notes are on both sides",
						!((FolderDiffPanel.IdentifierNode) masterTable.getPathForRow(r).getLastPathComponent()).isMissingOther());
				}
			}
			assertEquals(1, oldRows);
		});
		EventQueue.invokeAndWait(diff::dispose);

		// Get the latest shared folder into the second copy.
		File got = new File(second, "shared/notes.txt");
		click(sync, "Download Folder");
		assertNotNull("the notes reach the second copy", until(() -> got.isFile() ? got : null));
		assertEquals("first copy's notes", Files.readString(got.toPath()));

		// Download Folder on the watershed's root: one summary whose counts add up, no revision for
		// blocks never uploaded, and a later upload's revision record names the watershed.
		selectShared(tree);
		EventQueue.invokeAndWait(() -> tree.setSelectionRow(0));
		Thread.sleep(2000);
		click(sync, "Download Folder");
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		SyncResultsPanel counts = (SyncResultsPanel) ProgramDriver.answer(null, JOptionPane.OK_OPTION);
		int[] n = new int[5];
		for (int i = 0; i < 5; i++)
		{
			n[i] = Integer.parseInt(((JLabel) counts.getComponent(3 * i + 1)).getText());
		}
		assertEquals("total = copied + deleted + skipped + failed", n[0], n[1] + n[2] + n[3] + n[4]);
		// Its folders' progress is shown in one window, which closes.
		EventQueue.invokeAndWait(() -> {
			List<Window> progress = new ArrayList<>();
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && "Download".equals(((JDialog) w).getTitle()))
				{
					progress.add(w);
				}
			}
			assertEquals(1, progress.size());
			ProgramDriver.find(progress.get(0), AbstractButton.class, "Close").doClick();
			assertTrue(!progress.get(0).isShowing());
		});
		Files.writeString(new File(second, "shared/more.txt").toPath(), "more notes");
		Files.delete(new File(second, "shared/old.txt").toPath());
		selectShared(tree);
		for (int r = 0; r < tree.getRowCount(); r++)
		{
			assertTrue(String.valueOf(tree.getPathForRow(r).getLastPathComponent()), !String.valueOf(tree.getPathForRow(r).getLastPathComponent()).contains("-1"));
		}
		click(sync, "Upload Folder");
		Window comments = ProgramDriver.waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w.getClass().getSimpleName().equals("EnterCommentsDlg"))
				{
					return w;
				}
			}
			return null;
		}, Dialog.class);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(comments, JTextArea.class, null).setText("more notes"));
		click(comments, "OK");
		File sharedMaster = new File(master, local.getName() + "/shared");
		String revision = until(() -> {
			Revision rev = RevisionUtilities.getLatestMasterRevision(sharedMaster.getPath(), DssFileManagerImpl.getDssFileManager());
			return rev != null && rev.getRevision() > 1 ? rev.getPathname() : null;
		});
		assertTrue(revision, String.valueOf(revision).startsWith("/" + first.getName() + "/Shared/"));
		// The upload carries the second copy's deletion: gone from the master, named in the record.
		assertTrue(!new File(sharedMaster, "old.txt").exists());
		assertEquals(List.of("old.txt"), RevisionUtilities.getListOfDeletedFiles(sharedMaster.getPath(), 1));

		// Protect the master folder against uploads; the second copy's upload is then refused.
		File protect = new File(master, local.getName() + "/shared/.nouploads");
		selectShared(tree);
		click(sync, "Protect on Master");
		assertNotNull("the master folder is protected", until(() -> protect.isFile() ? protect : null));
		Files.writeString(got.toPath(), "second copy's notes");
		selectShared(tree);
		AbstractButton upload = ProgramDriver.find(sync, AbstractButton.class, "Upload Folder");
		assertNotNull("the upload of a protected folder is refused", until(() -> upload.isEnabled() ? null : upload));
		EventQueue.invokeAndWait(upload::doClick);
		Thread.sleep(2000);
		assertEquals("first copy's notes", Files.readString(uploaded.toPath()));

		// The first copy, opened again, is out of date; its update removes the file deleted in the
		// second copy.
		EventQueue.invokeAndWait(() -> {
			sync.dispose();
			assertTrue(frame.closeProjectAction());
			assertTrue(frame.projectOpen(first.getProjectFile().getAbsolutePath()));
		});
		OutOfDateDialog update = ProgramDriver.waitFor(() -> ProgramDriver.showing(OutOfDateDialog.class), OutOfDateDialog.class);
		assertNotNull("the first copy is marked out of date", update);
		click(update, "Update");
		assertNotNull("the deletion reaches the first copy", until(() -> old.exists() ? null : old));
	}

	/** Selects the shared folder's block in the sync dialog's tree. */
	private static void selectShared(JTree tree) throws Exception
	{
		until(() -> tree.getRowCount() > 1 && Project.getCurrentProject() instanceof Watershed
				&& ((Watershed) Project.getCurrentProject()).getSharedWatershedOptions().isShared() ? tree : null);
		Thread.sleep(2000);
		EventQueue.invokeAndWait(() -> {
			tree.clearSelection();
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				tree.expandRow(r);
				Object node = tree.getPathForRow(r).getLastPathComponent();
				if (node instanceof LogicalBlockNode && ((LogicalBlockNode) node).getFolders()[0].endsWith("shared"))
				{
					tree.setSelectionRow(r);
				}
			}
		});
	}

	/** Clicks the button of the text in the window on the event thread. */
	private static void click(Window w, String text)
	{
		EventQueue.invokeLater(() -> ProgramDriver.find(w, AbstractButton.class, text).doClick());
	}

	/** The menu item of the text anywhere under the menu bar. */
	private static JMenuItem menuItem(JMenuBar bar, String text)
	{
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenuItem found = menuItem(bar.getMenu(i), text);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static JMenuItem menuItem(JMenu menu, String text)
	{
		for (Component c : menu.getMenuComponents())
		{
			JMenuItem found = c instanceof JMenu ? menuItem((JMenu) c, text) : null;
			if (found == null && c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
			{
				found = (JMenuItem) c;
			}
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * Polls for a value for up to two minutes, answering the program's questions Yes or OK; the
	 * team dialogs stay open.
	 */
	private static <T> T until(Supplier<T> value) throws Exception
	{
		for (int i = 0; i < 240; i++)
		{
			AtomicReference<T> found = new AtomicReference<>();
			EventQueue.invokeAndWait(() -> found.set(value.get()));
			if (found.get() != null)
			{
				return found.get();
			}
			for (Window w : Window.getWindows())
			{
				if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && !(w instanceof TeamSyncDialog) && !(w instanceof OutOfDateDialog))
				{
					AbstractButton yes = ProgramDriver.find((Dialog) w, AbstractButton.class, "Yes");
					AbstractButton ok = yes != null ? yes : ProgramDriver.find((Dialog) w, AbstractButton.class, "OK");
					EventQueue.invokeLater(ok != null ? ok::doClick : w::dispose);
				}
			}
			Thread.sleep(500);
		}
		return null;
	}

	/** Fills the team page of the watershed in a dialog of its own: team watershed, master folder, saved. */
	private static TeamPropertiesPage teamPage(BrowserFrame frame, Watershed watershed, File master) throws Exception
	{
		AtomicReference<TeamPropertiesPage> page = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			for (PropertiesPage p : ProjectPropertiesPageFactory.createPages(new CommandManager()))
			{
				if (p instanceof TeamPropertiesPage)
				{
					page.set((TeamPropertiesPage) p);
				}
			}
			JDialog dlg = new JDialog(frame, "Team", false);
			dlg.add(page.get());
			page.get().fillPanel(watershed);
			ProgramDriver.find(page.get(), JCheckBox.class, null).doClick();
			ProgramDriver.find(page.get(), RmaFileChooserField.class, null).setText(master.getPath());
			assertTrue(page.get().savePanel(watershed));
			dlg.pack();
			dlg.setVisible(true);
		});
		return page.get();
	}

	private static void copy(Path from, Path to) throws Exception
	{
		try (Stream<Path> paths = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
			{
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(p, target);
				}
			}
		}
	}
}
