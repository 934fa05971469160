/*
 * Drives the networked client through its own actions and dialogs against a server whose root,
 * port and login come from system properties, and checks the results as files under a temporary
 * home. The single test sets those properties and starts CaviApp.main. It then walks in order
 * through file upload and download, a whole-watershed upload, saving, replacing and downloading a
 * forecast, and the watershed's server page. The private helpers each wait for the dialog an
 * action opened and act on it on the event thread. Actions are fired with invokeLater, so a modal
 * dialog they open never blocks the test thread, and the next helper waits for that dialog to
 * appear.
 */
package welsatra.cavi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.ProgramDriver;
import client.RTS;
import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.ProjectLocationManager;

import hec.io.Identifier;

import hec2.rts.editors.DbiUrlPage;
import hec2.rts.editors.sync.ForecastNode;
import hec2.rts.editors.sync.WatershedSyncDialog;
import hec2.rts.io.RemoteFileChooser;
import hec2.rts.model.Forecast;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJIntegerField;
import rma.swing.tree.CheckBoxNode;

/**
 * Logged in to the server suite on this machine, the networked program uploads a local file to a
 * server folder and downloads it into a local folder, saves a forecast to the server and replaces
 * it from there; the watershed properties' server page finds the server's login server, and OK
 * makes it the watershed's.
 */
public class ServerFilesTest
{
	/**
	 * The timeout bounds the whole scenario, since every step polls for windows and files through
	 * ProgramDriver.waitFor.
	 */
	@Test(timeout = 400_000)
	public void filesAndForecastsGoToAndFromTheServer() throws Exception
	{
		File home = Files.createTempDirectory("cavi").toFile();
		File server = new File(home, "server");
		// The remote path "in" used below resolves to files/in under the server root, as the later
		// check of files/in/notes.txt shows; users.properties holds the one login the properties
		// below name.
		new File(server, "files/in").mkdirs();
		Files.writeString(new File(server, "users.properties").toPath(), "tester=secret\n");
		// A socket on port 0 is given a free port by the system; closing it at once leaves that
		// port for the server the program starts.
		try (ServerSocket free = new ServerSocket(0))
		{
			System.setProperty("hec.server.port", String.valueOf(free.getLocalPort()));
		}
		// All of these are set before CaviApp.main so the program it launches can read them.
		System.setProperty("hec.server.root", server.getPath());
		System.setProperty("hec.server.user", "tester");
		System.setProperty("hec.server.password", "secret");
		File watersheds = new File(home, "watersheds");
		watersheds.mkdirs();
		System.setProperty("CWMS_HOME", home.getPath());
		// Registering the watersheds folder gives newWatershed a place to create "Shed"; the last
		// download checks that no nested watershed/watershed folder appears under it.
		ProjectLocationManager.addProjectLocation("Test location", watersheds.getPath());
		CaviApp.main(new String[0]);
		// The lambda returns the frame only once it is a CaviFrame and showing, and null before
		// that, so waitFor keeps polling until the networked window is up.
		assertNotNull("the networked main window is shown", ProgramDriver.waitFor(() -> Browser.getBrowserFrame() instanceof CaviFrame && Browser.getBrowserFrame().isShowing() ? Browser.getBrowserFrame() : null));
		Watershed shed = ProgramDriver.newWatershed("Shed");
		// A watershed without a server of its own works on local files; the user logs in again.
		EventQueue.invokeAndWait(() -> BrowserAction.findAction("", "loginAction").actionPerformed(null));
		File notes = new File(home, "notes.txt");
		Files.writeString(notes.toPath(), "local notes");

		// Upload: the local file, then the server folder "in".
		perform("uploadFileAction");
		chooseLocal(notes);
		chooseRemote("in");
		// ProgramDriver.answer closes the next message dialog with the given option and hands back
		// a value whose text is the message, here the upload report.
		assertTrue(String.valueOf(ProgramDriver.answer(null, JOptionPane.OK_OPTION)).startsWith("Uploaded 1 file(s)"));
		File onServer = new File(server, "files/in/notes.txt");
		// The copy can land after the report is shown, so the file is polled for rather than
		// checked once.
		assertNotNull("the file reaches the server", ProgramDriver.waitFor(() -> onServer.isFile() ? onServer : null));
		assertEquals("local notes", Files.readString(onServer.toPath()));

		// Download: the server file, then a local folder, confirmed.
		File got = new File(home, "got");
		got.mkdirs();
		perform("downloadFileAction");
		// Remote paths are taken from the server's file home, so "in/notes.txt" is
		// server/files/in/notes.txt.
		chooseRemote("in/notes.txt");
		chooseLocal(got);
		// The download asks first: YES confirms it, and the next answer closes the report, which
		// must say where the file went.
		assertTrue(String.valueOf(ProgramDriver.answer(null, JOptionPane.YES_OPTION)).startsWith("Are you sure you want to download"));
		String done = String.valueOf(ProgramDriver.answer(null, JOptionPane.OK_OPTION));
		assertTrue(done, done.contains(" downloaded to"));
		File local = new File(got, "notes.txt");
		assertNotNull("the file is downloaded", ProgramDriver.waitFor(() -> local.isFile() ? local : null));
		assertEquals("local notes", Files.readString(local.toPath()));
		// A server folder, picked in the list and opened, comes down as a folder of its own name,
		// where the prompt says it goes.
		perform("downloadFileAction");
		// This time the folder is picked by selecting its list entry rather than typing a path
		// into the chooser.
		RemoteFileChooser folders = ProgramDriver.waitFor(() -> ProgramDriver.showing(RemoteFileChooser.class), RemoteFileChooser.class);
		EventQueue.invokeAndWait(() -> {
			JList<?> list = ProgramDriver.find(folders, JList.class, null);
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				// The list entries are Identifiers; the entry named "in" is selected, and with no
				// match the selection is left as it was.
				if ("in".equals(((Identifier) list.getModel().getElementAt(i)).getName()))
				{
					list.setSelectedIndex(i);
				}
			}
		});
		// invokeLater rather than invokeAndWait, because Open leads on to the modal local chooser,
		// which would block the event-thread call until it closed.
		EventQueue.invokeLater(() -> ProgramDriver.find(folders, AbstractButton.class, "Open").doClick());
		chooseLocal(got);
		String ask = String.valueOf(ProgramDriver.answer(null, JOptionPane.YES_OPTION));
		// The prompt must name got/in, a folder named after the server folder, not got itself.
		assertTrue(ask, ask.endsWith(" to " + new File(got, "in").getPath() + "?"));
		ProgramDriver.answer(null, JOptionPane.OK_OPTION);
		File inFolder = new File(got, "in/notes.txt");
		assertNotNull("the folder is downloaded under its name", ProgramDriver.waitFor(() -> inFolder.isFile() ? inFolder : null));

		// Server > Upload of the whole watershed: a block folder the watershed lacks gets nothing on the server.
		perform("syncUploadAction");
		WatershedSyncDialog up = ProgramDriver.waitFor(() -> ProgramDriver.showing(WatershedSyncDialog.class), WatershedSyncDialog.class);
		assertNotNull(up);
		EventQueue.invokeAndWait(() -> {
			((CheckBoxNode) ProgramDriver.find(up, JTree.class, null).getModel().getRoot()).setSelected(true);
			ProgramDriver.find(up, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.OK_BUTTON);
		});
		AbstractButton cancelSync = ProgramDriver.find(up, AbstractButton.class, "Cancel Synchronization");
		// The lambda gives back the button only once it is disabled, which is how the end of the
		// upload is detected.
		assertNotNull("the upload ends", ProgramDriver.waitFor(() -> cancelSync.isEnabled() ? null : cancelSync, WatershedSyncDialog.class));
		assertTrue(new File(server, "files/watershed/Shed/shared").isDirectory());
		// The new watershed has a shared folder but no maps folder, so only shared may appear on
		// the server.
		assertFalse("no maps folder here, none on the server", new File(server, "files/watershed/Shed/maps").exists());

		// A forecast is saved to the server, changed there, and replaced from the server.
		ProgramDriver.addRun(shed, "Run A");
		Forecast forecast = ProgramDriver.newForecast("Flood Event", "high water");
		// The folder is kept because the deletes below remove it, and each replace or download
		// must bring it back at this same path.
		File forecastDir = new File(forecast.getForecastDirectory());
		File log = new File(forecastDir, "notes.txt");
		Files.writeString(log.toPath(), "forecast notes");
		syncForecast("saveForecastToServer", ButtonCmdPanel.OK_BUTTON);
		// The server keeps the forecast under forecast/<name with underscores for
		// spaces>/<watershed>; "Flood Event" in Shed gives forecast/Flood_Event/Shed.
		File saved = new File(server, "files/forecast/Flood_Event/Shed/notes.txt");
		assertNotNull("the forecast reaches the server", ProgramDriver.waitFor(() -> saved.isFile() ? saved : null, WatershedSyncDialog.class));
		File list = new File(server, "files/watershed/Shed/cavi/forecast.wtrshd");
		assertNotNull("the server watershed lists it", ProgramDriver.waitFor(() -> list.isFile() ? list : null, WatershedSyncDialog.class));
		assertTrue(Files.readString(list.toPath()).contains("Flood Event"));
		assertTrue("its forecast file is beside the list", new File(list.getParentFile(), "Flood_Event.frcst").isFile());
		// Changing the server copy makes the replace visible: afterwards the local notes file must
		// read "server notes".
		Files.writeString(saved.toPath(), "server notes");
		syncForecast("replaceForecastFromServer", ButtonCmdPanel.OK_BUTTON);
		// Reading can fail while the file is being rewritten; the lambda then returns null, so
		// waitFor just tries again.
		assertNotNull("the forecast is replaced from the server", ProgramDriver.waitFor(() -> {
			try
			{
				return "server notes".equals(Files.readString(log.toPath())) ? log : null;
			}
			catch (java.io.IOException e)
			{
				return null;
			}
		}, WatershedSyncDialog.class));
		// Waiting for the dialog to close lets the replace finish before the forecast count is
		// checked.
		assertNotNull(ProgramDriver.waitFor(() -> ProgramDriver.showing(WatershedSyncDialog.class) == null ? log : null, WatershedSyncDialog.class));
		// A replace must update the existing entry, not add a second forecast to the watershed.
		assertEquals("the watershed keeps the forecast once", 1, shed.getManagerProxyListForType(Forecast.class).size());
		// deleted here with its folder, the forecast only on the server comes back into its own folder, once
		perform("deleteForecastAction");
		// YES confirms the delete; the wait below polls until the forecast folder is gone.
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		assertNotNull(ProgramDriver.waitFor(() -> forecastDir.exists() ? null : forecastDir));
		syncForecast("replaceForecastFromServer", ButtonCmdPanel.OK_BUTTON);
		assertNotNull("the forecast is added from the server", ProgramDriver.waitFor(() -> log.isFile() ? log : null, WatershedSyncDialog.class));
		assertNotNull(ProgramDriver.waitFor(() -> ProgramDriver.showing(WatershedSyncDialog.class) == null ? log : null, WatershedSyncDialog.class));
		assertEquals(1, shed.getManagerProxyListForType(Forecast.class).size());
		assertTrue("its forecast file is in its folder", new File(forecastDir, "Flood_Event.frcst").isFile());
		// Server > Download with the forecast ticked brings the forecast only on the server into its folder, once
		// after a second Apply in the same window, and opens the server's forecast
		assertNotNull(ProgramDriver.waitFor(() -> RTS.getBrowserFrame().getForecastTab().openForecast("Flood Event")));
		perform("deleteForecastAction");
		ProgramDriver.answer(null, JOptionPane.YES_OPTION);
		assertNotNull(ProgramDriver.waitFor(() -> forecastDir.exists() ? null : forecastDir));
		File serverForecast = new File(list.getParentFile(), "Flood_Event.frcst");
		// Changing the description in the server's .frcst marks the server copy: after the
		// download, the open forecast must describe "server water", not "high water".
		Files.writeString(serverForecast.toPath(), Files.readString(serverForecast.toPath()).replace("high water", "server water"));
		// Apply, unlike OK, keeps the window open, so the same window can apply a second time.
		WatershedSyncDialog down = syncForecast("syncDownloadAction", ButtonCmdPanel.APPLY_BUTTON);
		AbstractButton apply = ProgramDriver.find(down, ButtonCmdPanel.class, null).getButton(ButtonCmdPanel.APPLY_BUTTON);
		// Waits until the first Apply has added the forecast and re-enabled the button before
		// clicking it again.
		assertNotNull(ProgramDriver.waitFor(() -> !shed.getManagerProxyListForType(Forecast.class).isEmpty() && apply.isEnabled() ? apply : null, WatershedSyncDialog.class));
		EventQueue.invokeAndWait(apply::doClick);
		assertNotNull(ProgramDriver.waitFor(() -> apply.isEnabled() ? apply : null, WatershedSyncDialog.class));
		assertNotNull("the downloaded forecast is opened", ProgramDriver.waitFor(() -> {
			Forecast open = RTS.getBrowserFrame().getForecastTab().getForecast();
			return open != null && "server water".equals(open.getDescription()) ? open : null;
		}, WatershedSyncDialog.class));
		assertFalse("no stray folder", new File(watersheds, "watershed/watershed").exists());
		assertFalse("the download window makes no server folder for a block the watershed lacks", new File(server, "files/watershed/Shed/maps").exists());
		// After two Applies the watershed must still hold exactly one forecast.
		assertEquals("the forecast is added once", 1, shed.getManagerProxyListForType(Forecast.class).size());
		EventQueue.invokeAndWait(() -> ProgramDriver.find(down, ButtonCmdPanel.class, null).doClick(ButtonCmdPanel.CLOSE_BUTTON));

		ProgramDriver.clickMenu("Watershed", "Properties...");
		DbiUrlPage page = ProgramDriver.waitFor(() -> ProgramDriver.showing(DbiUrlPage.class), JDialog.class);
		assertNotNull("the server page is shown", page);
		String port = System.getProperty("hec.server.port");
		EventQueue.invokeAndWait(() -> {
			// The port field gets the server's port, and Refresh asks that server for its login
			// server.
			ProgramDriver.find(page, RmaJIntegerField.class, null).setText(port);
			ProgramDriver.find(page, AbstractButton.class, "Refresh").doClick();
		});
		// invokeLater, because OK raises a confirm dialog that answer then closes from the test
		// thread.
		EventQueue.invokeLater(() -> ProgramDriver.find(SwingUtilities.getWindowAncestor(page), AbstractButton.class, "OK").doClick());
		assertTrue(String.valueOf(ProgramDriver.answer(null, JOptionPane.YES_OPTION)).startsWith("Confirm changing"));
		assertNotNull(ProgramDriver.waitFor(() -> page.isShowing() ? null : page));
		// The login URL is built from localhost and the same port, so OK stored what Refresh
		// found.
		assertEquals("//localhost:" + port + "/LoginServer", shed.getLoginUrl());
	}

	/** Opens the forecast sync dialog of the action, checks its forecasts and starts it with the button. */
	private static WatershedSyncDialog syncForecast(String action, int button) throws Exception
	{
		// Waits until no sync dialog is showing, so the dialog found next is the one this action
		// opens, not one still closing from the previous sync.
		ProgramDriver.waitFor(() -> ProgramDriver.showing(WatershedSyncDialog.class) == null ? action : null);
		perform(action);
		WatershedSyncDialog dlg = ProgramDriver.waitFor(() -> ProgramDriver.showing(WatershedSyncDialog.class), WatershedSyncDialog.class);
		assertNotNull(action, dlg);
		// The tree fills in as the dialog loads. Expanding rows during the walk adds rows to
		// getRowCount, and the lambda returns null until a ForecastNode row appears, so waitFor
		// retries.
		assertNotNull("the forecast is listed", ProgramDriver.waitFor(() -> {
			JTree tree = ProgramDriver.find(dlg, JTree.class, null);
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				tree.expandRow(r);
				Object node = tree.getPathForRow(r).getLastPathComponent();
				if (node instanceof ForecastNode)
				{
					// ticked by a click, as the user ticks it
					java.awt.Rectangle at = tree.getRowBounds(r);
					// Only the first ForecastNode found is clicked, because the lambda returns at
					// once; any later forecast would stay unticked.
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, at.x + 2, at.y + 2, 1, false));
					return node;
				}
			}
			return null;
		}, WatershedSyncDialog.class));
		// invokeLater, because the button starts work that may raise dialogs; callers wait for the
		// results themselves.
		EventQueue.invokeLater(() -> ProgramDriver.find(dlg, ButtonCmdPanel.class, null).doClick(button));
		return dlg;
	}

	/**
	 * Runs the named action on the event thread without waiting, since most actions open a modal
	 * dialog that the caller must then find and close.
	 */
	private static void perform(String action)
	{
		EventQueue.invokeLater(() -> BrowserAction.findAction("", action).actionPerformed(null));
	}

	/** Picks the file in the program's local file chooser and approves it. */
	private static void chooseLocal(File file) throws Exception
	{
		JFileChooser fc = ProgramDriver.waitFor(() -> ProgramDriver.showing(JFileChooser.class), JDialog.class);
		assertNotNull("the local chooser is shown", fc);
		EventQueue.invokeLater(() -> {
			// Both the file array and the single file are set, so the choice reaches the program
			// whether its chooser takes one file or many.
			fc.setSelectedFiles(new File[] {file});
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/** Types the path (from the server's home; empty for the home) in the server chooser and opens it. */
	private static void chooseRemote(String path) throws Exception
	{
		RemoteFileChooser chooser = ProgramDriver.waitFor(() -> ProgramDriver.showing(RemoteFileChooser.class), RemoteFileChooser.class);
		assertNotNull("the server's files are shown", chooser);
		// invokeAndWait puts the path in the field before Open is clicked.
		EventQueue.invokeAndWait(() -> ProgramDriver.find(chooser, JTextField.class, null).setText(path));
		EventQueue.invokeLater(() -> ProgramDriver.find(chooser, AbstractButton.class, "Open").doClick());
	}
}
