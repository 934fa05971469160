/*
 * Shows the open forecast's lock and archive state and runs the actions of its status row: post
 * runs through ExtractRunDlg, lock changes written straight to the forecast, and archiving.
 * setForecast stores the forecast that every action reads and refreshes the label and button
 * states, and each action returns at once while no forecast is set. The run button holds one of
 * two post actions, and the "..." popup swaps it between them or runs either once. Archiving saves
 * pending edits, picks a folder and a time-stamped file name, and starts a ForecastArchiveTask.
 * The static zipFolder and unzip write and read such archives, and ForecastTab uses unzip for
 * restoring and creating forecasts.
 */
package hec2.rts.ui;

import com.rma.client.Browser;

import client.RtsI18n;
import hec2.rts.editors.extract.ExtractRunDlg;
import hec2.rts.model.Forecast;
import hec2.rts.model.LockedStatus;
import hec2.rts.model.Watershed;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import rma.swing.ProgressIndicator;
import rma.util.RMAIO;

/**
 * The forecast's status row of the forecast tab: its lock and archive state, and buttons to run
 * the post (full, or the selected mappings), lock or unlock the forecast, and archive its folder
 * to a zip file.
 */
public class ForecastStatusButtonPanel extends JPanel
{
	private final ForecastTab _tab;
	/**
	 * Null while no forecast is open; every action checks it first and does nothing then.
	 */
	private Forecast _forecast;
	private final JLabel _statusLabel = new JLabel();
	private final JButton _runButton;
	private final JButton _postMenuButton;
	private final JButton _lockButton;
	private final JButton _unlockButton;
	private final JButton _archiveButton;
	private final Action _runFullPostAction;
	private final Action _runSelectedPostAction;
	/**
	 * Replaced on each archive by the watershed's archive name, or empty when there is none; the
	 * archive task gets this panel and can read it through getArchiveNote.
	 */
	private String _archiveNote = "";

	public ForecastStatusButtonPanel(ForecastTab tab)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		_tab = tab;
		_runFullPostAction = new RunFullPostAction(this);
		_runFullPostAction.putValue(Action.NAME, RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText());
		_runSelectedPostAction = new RunSelectedPostAction(this);
		_runSelectedPostAction.putValue(Action.NAME,
			RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());
		// The button starts on the full post action; the popup's switch items later swap in the
		// selected post action.
		_runButton = new JButton(_runFullPostAction);
		_postMenuButton = new JButton("...");
		JPopupMenu menu = new JPopupMenu();
		menu.add(new SwitchToFullPostAction(this, RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText()));
		menu.add(new SwitchToSelectedPostAction(this,
			RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText()));
		menu.addSeparator();
		menu.add(new RunFullPostMenuAction(this, RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText()));
		menu.add(new RunSelectedPostMenuAction(this,
			RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText()));
		// The popup opens just below the button, at its left edge (x 0, y the button's height).
		_postMenuButton.addActionListener(e -> menu.show(_postMenuButton, 0, _postMenuButton.getHeight()));
		_lockButton = new JButton(RtsI18n.getI18n("ForecastStatus.Button.Lock").getText());
		_lockButton.addActionListener(new LockForecastListener(this));
		_unlockButton = new JButton(RtsI18n.getI18n("ForecastStatus.Button.Unlock").getText());
		_unlockButton.addActionListener(new UnlockForecastListener(this));
		_archiveButton = new JButton(RtsI18n.getI18n("ForecastTab.Button.Archive").getText());
		_archiveButton.addActionListener(new ArchiveForecastListener(this));
		add(_statusLabel);
		add(_runButton);
		add(_postMenuButton);
		add(_lockButton);
		add(_unlockButton);
		add(_archiveButton);
	}

	/**
	 * Static accessors let the nested action classes reach the button and both post actions.
	 */
	static JButton getRunButton(ForecastStatusButtonPanel panel)
	{
		return panel._runButton;
	}

	static Action getRunFullPostAction(ForecastStatusButtonPanel panel)
	{
		return panel._runFullPostAction;
	}

	static Action getRunSelectedPostAction(ForecastStatusButtonPanel panel)
	{
		return panel._runSelectedPostAction;
	}

	public void setForecast(Forecast forecast)
	{
		_forecast = forecast;
		updateStatus();
	}

	/** Shows the forecast's lock and archive state and enables the buttons that apply. */
	private void updateStatus()
	{
		boolean open = _forecast != null;
		// Locked is false whenever no forecast is set, so the unlock button is then disabled too.
		boolean locked = open && _forecast.getLockedStatus() == LockedStatus.LOCKED;
		if (!open)
		{
			_statusLabel.setText(RtsI18n.getI18n("ForecastTab.Status.NoForecast").getText());
		}
		else
		{
			// An archived forecast's status reads its lock status text, a space, then the
			// formatted archive time; a never-archived forecast shows the lock status alone.
			String archived = _forecast.getLastArchiveTime() == null ? ""
				: " " + RtsI18n.getI18n("ForecastStatus.Label.Archived").format(_forecast.getLastArchiveTime());
			_statusLabel.setText(_forecast.getLockedStatus().toString() + archived);
		}
		_runButton.setEnabled(open);
		_postMenuButton.setEnabled(open);
		// An unlocked forecast enables Lock and disables Unlock; a locked one is the reverse.
		_lockButton.setEnabled(open && !locked);
		_unlockButton.setEnabled(locked);
		_archiveButton.setEnabled(open);
	}

	/** Runs every post mapping of the forecast. */
	public void runFullPostForecastAction()
	{
		if (_forecast == null)
		{
			return;
		}
		// Unlike the selected-post action, the dialog is filled and told to run all without being
		// made visible here.
		ExtractRunDlg dlg = ExtractRunDlg.createPostRunDlg(Browser.getBrowserFrame());
		dlg.fillForm(_forecast);
		dlg.runAll();
	}

	/** Opens the post mappings for the user to run the selected ones. */
	public void runSelectedPostForecastAction()
	{
		if (_forecast == null)
		{
			return;
		}
		ExtractRunDlg dlg = ExtractRunDlg.createPostRunDlg(Browser.getBrowserFrame());
		dlg.fillForm(_forecast);
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.setVisible(true);
	}

	public void lockForecastAction()
	{
		setLocked(LockedStatus.LOCKED);
	}

	public void unlockForecastAction()
	{
		setLocked(LockedStatus.UNLOCKED);
	}

	private void setLocked(LockedStatus status)
	{
		if (_forecast == null)
		{
			return;
		}
		// Only locking asks for a comment; unlocking passes a null comment without asking.
		String comment = null;
		if (status == LockedStatus.LOCKED)
		{
			comment = JOptionPane.showInputDialog(Browser.getBrowserFrame(),
				RtsI18n.getI18n("ForecastStatus.Message.LockComment").getText());
			// Cancel returns null and leaves the forecast unchanged; an empty comment still locks
			// it.
			if (comment == null)
			{
				return;
			}
		}
		_forecast.setLockStatus(status, comment);
		// The lock is written to the forecast's file at once, not held until the next save.
		_forecast.saveData();
		// The tab's modified flag is read before setForecast and put back after, so refreshing the
		// panels, including the locked state of the editing panels, leaves it as it was.
		boolean modified = _tab.isModified();
		_tab.setForecast(_forecast);
		_tab.setModified(modified);
	}

	/** Shows the archive dialog (the archive's file, folder and comments) and archives the forecast. */
	public void archiveForecastAction()
	{
		if (_forecast == null)
		{
			return;
		}
		// One Date feeds both the shown archived-on text and the archive's file name, and it is
		// passed on, so the two match.
		Date now = new Date();
		client.ArchiveForecastDlg dlg = new client.ArchiveForecastDlg(Browser.getBrowserFrame(), true);
		dlg.setTitle(RtsI18n.getI18n("ForecastTab.Button.Archive").getText());
		dlg.setLabel(RtsI18n.getI18n("ForecastStatus.Message.ArchiveComments").getText());
		dlg.fillForm(_forecast.getName(), Browser.getBrowser().getUser(), archivedOn(now), archiveFileName(now),
			archiveFolder((Watershed) _forecast.getProject()), "");
		dlg.setVisible(true);
		if (!dlg.isCanceled())
		{
			// The dialog's comments and folder are used, with no waiting and with dialogs for
			// messages; an empty folder falls back to the watershed's archive folder in
			// archiveForecast.
			archiveForecast(dlg.getText(), false, false, dlg.getFolder(), now);
		}
	}

	/** The watershed's archive folder, else (none, or left empty in the options) its "archive" folder. */
	private static String archiveFolder(Watershed watershed)
	{
		client.ArchiveInfo info = watershed == null ? null : watershed.getDefaultArchiveOptions();
		// A folder option that is null, empty or only spaces falls back; for example " " trims to
		// empty, giving the watershed folder plus "archive".
		return info != null && info.getArchiveFolder() != null && !info.getArchiveFolder().trim().isEmpty() ? info.getArchiveFolder()
			: RMAIO.concatPath(watershed.getProjectDirectory(), "archive");
	}

	private static String archivedOn(Date now)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
	}

	/** The archive of the forecast made now: forecast name and time .zip. */
	private String archiveFileName(Date now)
	{
		// The name goes through userNameToFileName, then "_", the time as yyyyMMdd_HHmmss, and
		// ".zip"; because of the seconds, archives of the same forecast made in different seconds
		// get different files.
		return RMAIO.userNameToFileName(_forecast.getName()) + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(now) + ".zip";
	}

	/**
	 * Zips the forecast's folder to the watershed's archive folder (or the watershed's "archive"
	 * folder) as forecast name and time .zip, in a background thread.
	 */
	void archiveForecast(String comments, boolean silent, boolean wait)
	{
		// A call from the tab uses the current time and the watershed's archive folder.
		archiveForecast(comments, silent, wait, null, new Date());
	}

	/** As above, into the folder (null: the watershed's archive folder). */
	private void archiveForecast(String comments, boolean silent, boolean wait, String folder, Date now)
	{
		if (_forecast == null)
		{
			return;
		}
		// Pending edits of the forecast or the tab go through the tab's save before the folder is
		// zipped.
		if (_forecast.isModified() || _tab.isModified())
		{
			_tab.saveForecastAction();
		}
		Watershed watershed = (Watershed) _forecast.getProject();
		client.ArchiveInfo info = watershed == null ? null : watershed.getDefaultArchiveOptions();
		if (folder == null || folder.trim().isEmpty())
		{
			folder = archiveFolder(watershed);
		}
		// Creates the folder and its parents; an existing folder is kept as it is.
		new File(folder).mkdirs();
		String archivedOn = archivedOn(now);
		File archiveFile = new File(folder, archiveFileName(now));
		_archiveNote = info != null && info.getArchiveName() != null ? info.getArchiveName() : "";
		// A 100-step indicator matches the percentages zipFolder reports.
		ProgressIndicator progress = new ProgressIndicator(Browser.getBrowserFrame(), 100,
			RtsI18n.getI18n("ForecastTab.Button.Archive").getText());
		// The wait cursor is set here, and the glass pane goes to the task with the progress
		// indicator.
		Component glass = Browser.getBrowserFrame().getGlassPane();
		Browser.getBrowserFrame().setWaitCursor();
		ForecastArchiveTask task = new ForecastArchiveTask(this, "ForecastArchive", _forecast, _forecast.getName(),
			Browser.getBrowser().getUser(), archivedOn, comments, archiveFile, progress, glass, silent);
		task.start();
		if (wait)
		{
			try
			{
				// With wait set, the calling thread blocks until the task's thread ends; an
				// interrupt restores the thread's interrupt flag and stops waiting.
				task.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The note added to archive messages: the watershed's archive name, if any. */
	public String getArchiveNote()
	{
		return _archiveNote;
	}

	/**
	 * Zips every file under the folder into the zip file, with paths relative to the folder.
	 * @return null when done, else the error text
	 */
	public static String zipFolder(String folderPath, String zipPath, ProgressIndicator progress)
	{
		Path folder = new File(folderPath).toPath();
		List<Path> files;
		try (Stream<Path> paths = Files.walk(folder))
		{
			// Only regular files are collected, so empty folders get no entries; a failed walk
			// returns its message before any zip file is created.
			files = paths.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		catch (IOException e)
		{
			return e.getMessage();
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath)))
		{
			for (int i = 0; i < files.size(); i++)
			{
				Path file = files.get(i);
				// The entry name is the path relative to the folder with forward slashes, so a
				// file at runs\a.dss under the folder becomes "runs/a.dss".
				zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
				Files.copy(file, zip);
				zip.closeEntry();
				if (progress != null)
				{
					// Multiplying before dividing keeps whole percentages: with 3 files the values
					// are 33, 66, then 100.
					progress.setValue((i + 1) * 100 / files.size());
				}
			}
			return null;
		}
		catch (IOException e)
		{
			return e.getMessage();
		}
	}

	/**
	 * Unzips an archive made by zipFolder into the folder.
	 * @return null when done, else the error text
	 */
	static String unzip(File zipFile, File folder)
	{
		List<String> names = new ArrayList<String>();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile)))
		{
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null)
			{
				File out = new File(folder, entry.getName());
				// Each entry's canonical path must lie under the folder's canonical path;
				// otherwise unzipping stops with "Bad entry" and the entry's name, keeping files
				// already written.
				if (!out.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath()))
				{
					return "Bad entry " + entry.getName();
				}
				// Directory entries only create folders and are not counted as files.
				if (entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				// Parent folders are made per file, since zipFolder writes no directory entries.
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out))
				{
					copy(zip, os);
				}
				names.add(entry.getName());
			}
			// An archive with no file entries returns an error naming the zip file instead of
			// null.
			return names.isEmpty() ? "Empty archive " + zipFile : null;
		}
		catch (IOException e)
		{
			return e.getMessage();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[8192];
		int n;
		// Copies the current entry in 8 KB blocks until read reports no more bytes.
		while ((n = in.read(buf)) > 0)
		{
			out.write(buf, 0, n);
		}
	}

	/**
	 * Makes the run button run the selected post mappings from then on, and opens them once right
	 * away.
	 */
	static class SwitchToSelectedPostAction extends AbstractAction
	{

		final ForecastStatusButtonPanel buttonPanel;

		SwitchToSelectedPostAction(ForecastStatusButtonPanel panel, String name)
		{
			super(name);
			buttonPanel = panel;
		}

		@Override
		@SuppressWarnings("synthetic-access")
		public void actionPerformed(ActionEvent e)
		{
			ForecastStatusButtonPanel.getRunButton(buttonPanel).setText(RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());
			ForecastStatusButtonPanel.getRunButton(buttonPanel).setAction(ForecastStatusButtonPanel.getRunSelectedPostAction(buttonPanel));
			buttonPanel.runSelectedPostForecastAction();
		}
	}

	static class RunSelectedPostMenuAction extends AbstractAction
	{

		final ForecastStatusButtonPanel buttonPanel;

		RunSelectedPostMenuAction(ForecastStatusButtonPanel panel, String name)
		{
			super(name);
			buttonPanel = panel;
		}

		@Override
		@SuppressWarnings("synthetic-access")
		public void actionPerformed(ActionEvent e)
		{
			// Runs the selected post action directly. Unlike SwitchToSelectedPostAction, it leaves
			// the run button unchanged.
			buttonPanel.runSelectedPostForecastAction();
		}
	}

	/**
	 * Puts the full post action back on the run button and runs every post mapping once right
	 * away.
	 */
	static class SwitchToFullPostAction extends AbstractAction
	{
		final ForecastStatusButtonPanel buttonPanel;

		SwitchToFullPostAction(ForecastStatusButtonPanel panel, String name)
		{
			super(name);
			buttonPanel = panel;
		}

		@Override
		@SuppressWarnings("synthetic-access")
		public void actionPerformed(ActionEvent e)
		{
			ForecastStatusButtonPanel.getRunButton(buttonPanel).setText(RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText());
			ForecastStatusButtonPanel.getRunButton(buttonPanel).setAction(ForecastStatusButtonPanel.getRunFullPostAction(buttonPanel));
			buttonPanel.runFullPostForecastAction();
		}
	}

	/**
	 * Runs every post mapping once, leaving the run button's action as it is.
	 */
	static class RunFullPostMenuAction extends AbstractAction
	{

		final ForecastStatusButtonPanel buttonPanel;

		RunFullPostMenuAction(ForecastStatusButtonPanel panel, String name)
		{
			super(name);
			buttonPanel = panel;
		}

		@Override
		@SuppressWarnings("synthetic-access")
		public void actionPerformed(ActionEvent e)
		{
			buttonPanel.runFullPostForecastAction();
		}
	}

	/**
	 * Built without a name; the constructor of the panel gives it its label before the run button
	 * uses it.
	 */
	static class RunSelectedPostAction extends AbstractAction
	{
		final ForecastStatusButtonPanel buttonPanel;

		RunSelectedPostAction(ForecastStatusButtonPanel panel)
		{
			super();
			buttonPanel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			buttonPanel.runSelectedPostForecastAction();
		}
	}

	/**
	 * The run button's first action; its label is also set by the panel's constructor.
	 */
	static class RunFullPostAction extends AbstractAction
	{
		final ForecastStatusButtonPanel buttonPanel;

		RunFullPostAction(ForecastStatusButtonPanel panel)
		{
			super();
			buttonPanel = panel;
		}

		@Override
		@SuppressWarnings("synthetic-access")
		public void actionPerformed(ActionEvent e)
		{
			buttonPanel.runFullPostForecastAction();
		}
	}
}
