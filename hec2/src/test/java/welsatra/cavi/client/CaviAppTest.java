package welsatra.cavi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.CaviI18n;
import client.ClientCheckInServerImpl;
import client.ProgramDriver;
import com.rma.client.Browser;
import com.rma.model.ProjectLocationManager;

import hec.serversuite.CwmsConnection;
import hec.serversuite.data.ServerLoginState;

import com.rma.client.BrowserAction;

import hec.csinterface.ClientCheckInServer;
import hec.io.Identifier;
import hec.util.TextDialog;

import com.rma.io.DssFileManagerImpl;
import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.editors.sync.Revision;
import hec2.rts.editors.sync.RevisionHistoryDialog;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.io.RemoteFileChooser;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.ui.synchronize.SelectRemoteWatershedPanel;
import hec2.rts.ui.synchronize.SynchronizeWatershedWizard;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Naming;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.tree.CheckBoxNode;

/**
 * The networked start logs in to the server suite on this machine with the user's name and
 * password and shows its main window, its check-in server answering; a watershed, a team copy of a
 * master on the local network, is uploaded to its folder on the file server, downloaded into
 * a new location, and the revision history lists the upload; a server text file is edited; the
 * upload wizard's login to the file server refuses a wrong password, and the upload and download
 * wizards, run while the program works on local files, copy the watershed into a new folder typed
 * on the server and, its watershed file chosen, from there into a new local folder, their revisions
 * kept on the server.
 */
public class CaviAppTest
{
	@Test(timeout = 300_000)
	public void networkedStartLogsIn() throws Exception
	{
		File home = Files.createTempDirectory("cavi").toFile();
		File server = new File(home, "server");
		server.mkdirs();
		Files.writeString(new File(server, "users.properties").toPath(), "tester=secret\n");
		try (ServerSocket free = new ServerSocket(0))
		{
			System.setProperty("hec.server.port", String.valueOf(free.getLocalPort()));
		}
		System.setProperty("hec.server.root", server.getPath());
		System.setProperty("hec.server.user", "tester");
		System.setProperty("hec.server.password", "secret");
		File watersheds = new File(home, "watersheds");
		watersheds.mkdirs();
		System.setProperty("CWMS_HOME", home.getPath());
		ProjectLocationManager.addProjectLocation("Test location", watersheds.getPath());

		CaviApp.main(new String[0]);
		CaviFrame frame = ProgramDriver.waitFor(() -> Browser.getBrowserFrame() instanceof CaviFrame && Browser.getBrowserFrame().isShowing() ? (CaviFrame) Browser.getBrowserFrame() : null);
		assertNotNull("the networked main window is shown", frame);
		assertEquals(ServerLoginState.LOGGED_IN, CwmsConnection.getState());
		assertEquals("tester", CaviApp.getCavi().getUser());
		// The client's check-in server answers the servers it started.
		((ClientCheckInServer) Naming.lookup(System.getProperty(ClientCheckInServerImpl.CLIENT_CHECKIN_URL_PROP))).setClientAlive();

		// A new watershed with a file in its shared folder is uploaded to the file server.
		Watershed shed = ProgramDriver.newWatershed("Shed");
		File notes = new File(shed.getProjectDirectory(), "shared/notes.txt");
		notes.getParentFile().mkdirs();
		Files.writeString(notes.toPath(), "notes to share");
		// A watershed without a server of its own works on local files; the user logs in again in
		// the login dialog, titled with the program's name.
		System.clearProperty("hec.server.password");
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "loginAction").actionPerformed(null));
		JOptionPane login = ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class), JDialog.class);
		EventQueue.invokeAndWait(() -> {
			assertEquals(CaviI18n.getI18n("Cavi.App.Name").getText(), ((JDialog) SwingUtilities.getWindowAncestor(login)).getTitle());
			ProgramDriver.find(login, JPasswordField.class, null).setText("secret");
			login.setValue(JOptionPane.OK_OPTION);
		});
		System.setProperty("hec.server.password", "secret");
		assertNotNull(ProgramDriver.waitFor(() -> CwmsConnection.getState() == ServerLoginState.LOGGED_IN ? login : null));
		// The watershed is a team copy whose master is a folder on the local network; the server's
		// copy of it is still the server's watershed folder.
		SharedWatershedOptions team = new SharedWatershedOptions();
		team.setShared(true);
		team.setSharedLocation(SharedLocation.LocalNetwork);
		team.setMasterWkspPath(new File(home, "team/watershed/Shed").getPath());
		EventQueue.invokeAndWait(() -> shed.setSharedWatershedOptions(team));
		WatershedSyncDialog upload = syncDialog(frame, "syncUploadAction");
		click(upload, ButtonCmdPanel.OK_BUTTON);
		File onServer = new File(server, "files/watershed/" + new File(shed.getProjectDirectory()).getName() + "/shared/notes.txt");
		assertNotNull("the notes reach the server", ProgramDriver.waitFor(() -> onServer.isFile() ? onServer : null, WatershedSyncDialog.class));
		EventQueue.invokeAndWait(upload::dispose);
		Revision uploadRev = ProgramDriver.waitFor(() -> RevisionUtilities.getLatestMasterRevision(onServer.getParent(), DssFileManagerImpl.getDssFileManager()));
		assertNotNull("the upload's revision is recorded", uploadRev);
		assertTrue(uploadRev.getPathname(), uploadRev.getPathname().matches("(?i)/Shed/Shared/tester/[^/]+/Upload/1/"));

		// It is downloaded into a new location, and the revision history lists the upload.
		File elsewhere = new File(home, "elsewhere");
		WatershedSyncDialog download = syncDialog(frame, "syncDownloadAction");
		EventQueue.invokeAndWait(() -> ProgramDriver.find(download, JTextField.class, null).setText(elsewhere.getPath()));
		click(download, ButtonCmdPanel.OK_BUTTON);
		File got = new File(elsewhere, "shared/notes.txt");
		assertNotNull("the notes are downloaded", ProgramDriver.waitFor(() -> got.isFile() ? got : null, WatershedSyncDialog.class));
		assertEquals("notes to share", Files.readString(got.toPath()));
		EventQueue.invokeLater(() -> ProgramDriver.find(download, AbstractButton.class, "Revision History...").doClick());
		RevisionHistoryDialog history = ProgramDriver.waitFor(() -> ProgramDriver.showing(RevisionHistoryDialog.class), WatershedSyncDialog.class, RevisionHistoryDialog.class);
		assertNotNull("the revision history is shown", history);
		JXTreeTable revisions = ProgramDriver.find(history, JXTreeTable.class, null);
		assertNotNull("the upload is listed", ProgramDriver.waitFor(() -> revisions.getRowCount() > 1 ? revisions : null, WatershedSyncDialog.class, RevisionHistoryDialog.class));
		EventQueue.invokeAndWait(() -> {
			history.dispose();
			shed.setSharedWatershedOptions(new SharedWatershedOptions());
		});

		// A text file on the server is chosen, edited and saved back to the server.
		File serverText = new File(server, "files/readme.txt");
		Files.writeString(serverText.toPath(), "as the server had it");
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "editServerFileAction").actionPerformed(null));
		RemoteFileChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(RemoteFileChooser.class), RemoteFileChooser.class);
		assertNotNull("the server's files are shown", chooser);
		EventQueue.invokeAndWait(() -> ProgramDriver.find(chooser, JTextField.class, null).setText("readme.txt"));
		EventQueue.invokeLater(() -> ProgramDriver.find(chooser, AbstractButton.class, "Open").doClick());
		TextDialog editor = ProgramDriver.waitFor(() -> ProgramDriver.showing(TextDialog.class), TextDialog.class);
		assertNotNull("the file is shown to edit", editor);
		EventQueue.invokeAndWait(() -> {
			JTextArea text = ProgramDriver.find(editor, JTextArea.class, null);
			assertEquals("as the server had it", text.getText());
			text.setText("as edited");
			editor.getJMenuBar().getMenu(0).getItem(0).doClick();
		});
		EventQueue.invokeLater(editor::dispose);
		assertNotNull("the edit is saved on the server", ProgramDriver.waitFor(() -> {
			try
			{
				return "as edited".equals(Files.readString(serverText.toPath())) ? serverText : null;
			}
			catch (java.io.IOException e)
			{
				return null;
			}
		}));

		ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class) == null ? serverText : null);

		// The watershed opened again works on local files; the wizards log in to the file server
		// on their own and keep their revisions there.
		EventQueue.invokeAndWait(() -> {
			assertTrue(frame.saveProjectAction());
			assertTrue(frame.projectOpen(shed.getProjectFile().getPath()));
		});
		assertNotNull(ProgramDriver.waitFor(() -> CwmsConnection.getState() == ServerLoginState.LOCAL ? frame : null));
		// In the upload wizard the file server's login refuses a wrong password and takes the right one.
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "uploadWatershedAction").actionPerformed(null));
		SynchronizeWatershedWizard wizard = ProgramDriver.waitFor(() -> ProgramDriver.showing(SynchronizeWatershedWizard.class), SynchronizeWatershedWizard.class);
		assertNotNull("the upload wizard is shown", wizard);
		AbstractButton next = ProgramDriver.find(wizard, AbstractButton.class, "Next >");
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(wizard, AbstractButton.class, "Select Watershed").doClick();
			ProgramDriver.find(wizard, JFileChooser.class, null).setSelectedFile(new File(shed.getProjectFile().getPath()));
		});
		assertNotNull("the watershed file is taken", ProgramDriver.waitFor(() -> next.isEnabled() ? next : null, SynchronizeWatershedWizard.class));
		EventQueue.invokeLater(next::doClick);
		EventQueue.invokeLater(() -> ProgramDriver.find(wizard, AbstractButton.class, "Server Setup...").doClick());
		JOptionPane ask = ProgramDriver.waitFor(() -> ProgramDriver.showing(JOptionPane.class), SynchronizeWatershedWizard.class, JDialog.class);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(ask, JTextField.class, null).setText("//localhost:" + System.getProperty("hec.server.port") + "/FileManager");
			ProgramDriver.find(ask, AbstractButton.class, "OK").doClick();
		});
		JTextArea status = ProgramDriver.waitFor(() -> ProgramDriver.find(wizard, JPasswordField.class, null).isShowing() ? ProgramDriver.find(wizard, JTextArea.class, null) : null, SynchronizeWatershedWizard.class);
		for (String password : new String[] {"wrong", "secret"})
		{
			EventQueue.invokeAndWait(() -> {
				ProgramDriver.find(wizard, JPasswordField.class, null).setText(password);
				ProgramDriver.find(wizard, AbstractButton.class, "Log In").doClick();
			});
			assertEquals(password, "secret".equals(password), next.isEnabled());
		}
		assertTrue(status.getText(), status.getText().startsWith("Login to localhost failed."));

		// The wizard copies the whole watershed into an empty folder on the server, and the
		// download wizard copies it from there into a new local folder.
		forward(wizard);
		// a new folder typed in the folder box and entered is taken as typed
		JComboBox<?> folder = ProgramDriver.find(ProgramDriver.find(wizard, SelectRemoteWatershedPanel.class, null), JComboBox.class, null);
		EventQueue.invokeAndWait(() -> {
			JTextField typed = (JTextField) folder.getEditor().getEditorComponent();
			typed.setText("up");
			typed.postActionEvent();
		});
		forward(wizard);
		forward(wizard);
		forward(wizard);
		File uploaded = new File(server, "files/up/shared/notes.txt");
		assertNotNull("the wizard uploads the notes", ProgramDriver.waitFor(() -> uploaded.isFile() ? uploaded : null, SynchronizeWatershedWizard.class));
		Revision wizardRev = ProgramDriver.waitFor(() -> RevisionUtilities.getLatestMasterRevision(new File(server, "files/up").getPath(), DssFileManagerImpl.getDssFileManager()), SynchronizeWatershedWizard.class);
		assertNotNull("the wizard's upload is recorded", wizardRev);
		assertTrue(wizardRev.getPathname(), wizardRev.getPathname().matches("(?i)/Shed/Shed/tester/[^/]+/Upload/1/"));
		EventQueue.invokeAndWait(wizard::dispose);
		File fromWizard = new File(home, "fromWizard");
		EventQueue.invokeLater(() -> BrowserAction.findAction("", "downloadWatershedAction").actionPerformed(null));
		SynchronizeWatershedWizard fetch = ProgramDriver.waitFor(() -> ProgramDriver.showing(SynchronizeWatershedWizard.class), SynchronizeWatershedWizard.class);
		forward(fetch);
		pickRemote(fetch);
		EventQueue.invokeAndWait(() -> {
			ProgramDriver.find(fetch, AbstractButton.class, "Select Watershed").doClick();
			ProgramDriver.find(fetch, JFileChooser.class, null).setSelectedFile(fromWizard);
		});
		assertFalse("the new folder is made only when it is taken", fromWizard.exists());
		forward(fetch);
		forward(fetch);
		forward(fetch);
		File downloaded = new File(fromWizard, "shared/notes.txt");
		assertNotNull("the wizard downloads the notes", ProgramDriver.waitFor(() -> downloaded.isFile() ? downloaded : null, SynchronizeWatershedWizard.class));
		File downloadedRev = new File(fromWizard, ".block.revision");
		assertNotNull("the download records the upload's revision", ProgramDriver.waitFor(() -> downloadedRev.isFile() ? downloadedRev : null, SynchronizeWatershedWizard.class));
		assertTrue(Files.readString(downloadedRev.toPath()), Files.readString(downloadedRev.toPath()).contains("<RevisionNumber>1<"));
		EventQueue.invokeAndWait(fetch::dispose);
	}

	/** Clicks the wizard's Next once it is enabled. */
	private static void forward(SynchronizeWatershedWizard wizard) throws Exception
	{
		AbstractButton next = ProgramDriver.find(wizard, AbstractButton.class, "Next >");
		assertNotNull("Next is enabled", ProgramDriver.waitFor(() -> next.isEnabled() ? next : null, SynchronizeWatershedWizard.class));
		EventQueue.invokeAndWait(next::doClick);
	}

	/** Opens the server's folder "up" on the wizard's remote watershed step, shown in its folder box, picks its watershed file and goes on. */
	private static void pickRemote(SynchronizeWatershedWizard wizard) throws Exception
	{
		JList<?> list = ProgramDriver.find(ProgramDriver.find(wizard, SelectRemoteWatershedPanel.class, null), JList.class, null);
		for (String pick : new String[] {"/up", "/up/Shed.wtrshd"})
		{
			EventQueue.invokeAndWait(() -> {
				for (int i = 0; i < list.getModel().getSize(); i++)
				{
					if (pick.equals(((Identifier) list.getModel().getElementAt(i)).getPath()))
					{
						list.setSelectedIndex(i);
					}
				}
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 1, pick.endsWith("up") ? 2 : 1, false));
			});
		}
		// the folder box shows the folder entered
		EventQueue.invokeAndWait(() -> assertEquals("/up", ProgramDriver.find(ProgramDriver.find(wizard, SelectRemoteWatershedPanel.class, null), JComboBox.class, null).getEditor().getItem()));
		forward(wizard);
	}

	/** Opens the sync dialog through the main window's action of the id, with the shared folder checked. */
	private static WatershedSyncDialog syncDialog(CaviFrame frame, String action) throws Exception
	{
		EventQueue.invokeLater(() -> BrowserAction.findAction("", action).actionPerformed(null));
		WatershedSyncDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(WatershedSyncDialog.class), WatershedSyncDialog.class);
		assertNotNull(action, dlg);
		EventQueue.invokeAndWait(() -> {
			JTree tree = ProgramDriver.find(dlg, JTree.class, null);
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				Object node = tree.getPathForRow(r).getLastPathComponent();
				if (node instanceof CheckBoxNode)
				{
					((CheckBoxNode) node).setSelected(node instanceof LogicalBlockNode && "Shared".equals(((LogicalBlockNode) node).getName()));
				}
			}
		});
		return dlg;
	}

	private static void click(WatershedSyncDialog dlg, int button)
	{
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(button));
	}
}
