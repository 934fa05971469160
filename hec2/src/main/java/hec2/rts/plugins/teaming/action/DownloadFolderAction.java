/*
 * Downloads a forecast, or one model alternative's folder within it, from the shared master
 * watershed into the local watershed. Running the action registers a project veto listener, then
 * takes one of three paths: the selected model alternative's folder, the current forecast, or,
 * with neither, a forecast the user picks from the master forecast watershed file. Each path
 * checks that the master folder holds the forecast file, asks whether to copy all files or only
 * those newer than the local revision, locks the master folder, and starts a
 * SynchronizeWatershedAction through the teaming tab with this object as its SyncParent. The
 * pending and completed action lists link the start of a run to its end. When syncActionComplete
 * empties the pending list, the listener is removed, a summary is shown and the forecast is
 * reopened.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;
import com.rma.client.ObjectChooser;
import com.rma.event.ProjectVetoException;
import com.rma.event.VetoableProjectEvent;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.io.FileManagerImpl;
import hec.io.HecFile;

import hec2.io.RmaToHecFile;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import client.RTS;
import hec2.rts.editors.sync.Revision;
import hec2.rts.io.LockType;
import hec2.rts.model.Forecast;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.model.DownloadType;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import rma.swing.RmaInsets;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAIO;

public class DownloadFolderAction extends AbstractSyncAction implements SyncParent
	{
	/**
	 * Set only when the forecast was picked in the chooser, so that completion offers to open it
	 * by _forecastName; both fields are reset when the last action completes.
	 */
	private boolean _downloadingNewForecast;
	private String _forecastName;
	
	/**
	 * While true, checkProjectEvent vetoes project events; it is written only through
	 * setDownloading.
	 */
	protected boolean _downloading;
	/**
	 * Sync actions that have started but not finished; syncActionComplete moves each one to
	 * _completedActions, and an empty list marks the whole run as finished.
	 */
	protected List<SynchronizeWatershedAction> _actions = new Vector<SynchronizeWatershedAction>();
	protected List<SynchronizeWatershedAction> _completedActions = new Vector<SynchronizeWatershedAction>();
	
	public DownloadFolderAction(String name, Icon icon, Object methodContainer, String methodName)
		{
		// Only a ForecastTeamingTab container reaches the superclass; any other object leaves the
		// tab null. Unlike the other constructor, this one also requires a network.
		super(name, methodContainer instanceof ForecastTeamingTab? (ForecastTeamingTab)methodContainer: null, methodName);
		putValue("Type", "team");
		setNeedsNetwork(true);
		setNeedsProject(true);
		}

	public DownloadFolderAction(ForecastTeamingTab teamingTab)
		{
		// The same i18n key supplies the action name and then configures the rest of the action.
		super(TeamingI18n.getI18n("Action.DownloadFolder").getText(), teamingTab);
		TeamingI18n.getI18n("Action.DownloadFolder").configureAction(this);
		putValue("Type", "team");
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		// Removing first keeps the listener from being registered twice when the action runs
		// again.
		removeVetoProjectListener();  // make sure it is not listening
		addVetoProjectListener();
		downloadFolder();
		}

	protected void downloadFolder()
		{
		if (Project.getCurrentProject().isNoProject())
			return;

		if (!TeamUtils.canLockMasterWatershed())
			return;
				
		Forecast forecast = _tab.getForecast();
		if (forecast != null)
			{
			// make sure file manager has closed processwrittendss 
			DssFileManagerImpl.getDssFileManager().close(forecast.getForecastDSSFilename());
			}
		
		// _fileServer and _modelAlt are read later by getFileServer, makeAbsolutePaths and the
		// completion callback, so they must be set before any download starts.
		_fileServer = ForecastTeamingTab.getFileServer();
		_modelAlt = _tab.getSelectedModelAlternative();
		
		// initialize actions
		_actions.clear();
		// Clearing both lists makes the completion count and summary cover only this run.
		_completedActions.clear();
		_downloadingNewForecast = false;
		_forecastName = null;

		// A selected model alternative takes precedence over the open forecast; with neither, the
		// user chooses a forecast from the master.
		if (_modelAlt != null)
			{
			downloadModelFolder(_modelAlt);
			}

		else if (forecast != null)
			{
			ManagerProxy proxy = Project.getCurrentProject().getManagerProxy(forecast);
			downloadForecast(proxy, forecast);
			}
		
		else
			downloadForecast();
		}

	private void downloadForecast()
		{
		// Reads cavi/forecast.wtrshd under the master watershed path and turns each entry into a
		// ManagerProxy. The chosen proxy is then pointed at its file in the master folder and
		// loaded. For example, master path M gives the file M/cavi/forecast.wtrshd.
		Watershed wksp = (Watershed)Project.getCurrentProject();
		
		SharedWatershedOptions options = wksp.getSharedWatershedOptions();
		String masterPath = options.getMasterWkspPath();
		String caviFolder = RMAIO.concatPath(masterPath, "cavi");
		String forecastWkspPath = RMAIO.concatPath(caviFolder, "forecast.wtrshd");
		HecFile forecastWkspFile = getFileServer().getFile(forecastWkspPath); 
		
		if (forecastWkspFile == null)
			{
			// With no master forecast watershed file there is nothing to offer, so the listener is
			// dropped.
			removeVetoProjectListener();  // make sure it is not listening
			return;
			}
		
		System.out.println("downloadForecast:reading " + forecastWkspFile);
		BufferedReader reader = forecastWkspFile.getBufferedReader();
		if (reader == null)
			{
			System.out.println("downloadForecast:failed to read forecast watershed file " + forecastWkspFile);
			String msg = TeamingI18n.getI18n("Msg.Forecast.WkspFile.Missing").format(forecastWkspPath);
			String title = TeamingI18n.getI18n("Msg.Forecast.WkspFile.Missing.Title").getText();
			JOptionPane.showMessageDialog(_tab, msg, title, JOptionPane.WARNING_MESSAGE);
			removeVetoProjectListener();  // make sure it is not listening
			return;
			}
		
		List<ManagerProxy> proxies = new ArrayList<ManagerProxy>();
		try
			{
			String line;
			while ((line = reader.readLine()) != null)
				{
				// proxy.read consumes the rest of the entry from the same reader, so the loop
				// resumes after that entry.
				if (line.startsWith("ManagerBegin"))
					{
					ManagerProxy proxy = new ManagerProxy();
					proxy.read(reader);
					proxies.add(proxy);
					}
				}
			}
		catch (IOException ioe)
			{
			// After a read error, the proxies collected so far are still offered in the chooser.
			System.out.println("downloadForecast:failed to read " + forecastWkspFile.getPath() + " Error:" + ioe);
			}
		finally
			{
			if (reader != null)
				{
				try 
					{
					reader.close();
					}
				catch (IOException e) {}
				}
			}
		
		ObjectChooser chooser = new ObjectChooser(Browser.getBrowserFrame(), true, proxies);
		// The renderer highlights forecasts that do not yet exist locally.
		chooser.setTableCellRenderer(new ForecastCellRenderer(proxies));
		String title = TeamingI18n.getI18n("DownloadForecast.Chooser.Title").getText();
		chooser.setTitle(title);
		TeamingI18n.getI18n("DownloadForecast.Chooser.Button.Download").getText();
		chooser.setBtnText("Download", 32);
		chooser.setVisible(true);
		if (chooser.isCanceled())
			return;

		ManagerProxy selectedProxy = (ManagerProxy)chooser.getSelectedObject();
		
		if (selectedProxy != null)
			{
			selectedProxy.setProject(wksp);
			// The proxy's path is relative to the master watershed folder. A file that is not an
			// RmaFile is wrapped in RmaToHecFile so that setFile accepts it.
			String filePath = RMAIO.concatPath(_tab.getMasterWkspFolder(), selectedProxy.getPath());
			HecFile file = getFileServer().getFile(filePath);
			if (file instanceof RmaFile)
				selectedProxy.setFile((RmaFile)file);
			else
				selectedProxy.setFile(new RmaToHecFile(file));
			Forecast forecast = (Forecast)selectedProxy.loadManager();
			if (forecast != null)
				{
				// Marks the run as a new-forecast download, so completion asks whether to open it
				// under this name.
				_downloadingNewForecast = true;
				_forecastName = selectedProxy.getName();
				downloadForecast(selectedProxy, forecast);
				}
			}
		}	
	//
	// Download the given forecast from the master folder
	//
	private void downloadForecast(ManagerProxy proxy, Forecast forecast)
		{
		if (forecast == null)
			return;
				
		// A one-element array lets shouldDownload hand back the user's all-files choice next to
		// its boolean result.
		boolean[] copyAllFiles = new boolean[1];
		
		String masterFolder = ForecastTeamingTab.getMasterForecastFolder(forecast);
		RMAIO.getDirectoryFromPath(masterFolder);
		
		String forecastFile = RMAIO.concatPath(masterFolder, forecast.getFile().getName());
		// The master folder must contain a file with the local forecast file's name; otherwise the
		// user is warned and nothing is locked.
		if (!getFileServer().fileExists(forecastFile))
			{
			// the forecast data must be stored in the folder
			
			String msg = TeamingI18n.getI18n("Msg.MissingForecast.Download").getText();
			String title = TeamingI18n.getI18n("Msg.MissingForecast.Title").getText();
			JOptionPane.showMessageDialog(_tab, msg, title, JOptionPane.WARNING_MESSAGE);
			return;
			}

		// if forecast does not exist locally, then no need to ask about download, just download it
		Project proj = Project.getCurrentProject();
		Watershed wksp = (Watershed)proj;
		// When no local forecast has this proxy's name, all files are copied, and shouldDownload
		// hides the checkbox.
		if (wksp.getManagerProxy(proxy.getName(), Forecast.class) == null)
			copyAllFiles[0] = true;
		
		if (!shouldDownload(copyAllFiles, DownloadType.Forecast))
			return;
				
		String uploadFolder = forecast.getForecastDirectory();		
		RMAIO.getFileFromPath(uploadFolder);
		
		// get lock
		if (!lockFolder(masterFolder, LockType.SharedLockBySelf))
			return;

		RMAIO.concatPath(masterFolder, ".block.revision.dss");
		
		// revPath stays null when the master has no revision.
		String revPath = null;
		Revision remoteRevision = _tab.getMasterRevision(forecast);
		if (remoteRevision != null)
			revPath = remoteRevision.getPathname();
		
		List<String> files2Copy = null;
		// For a partial copy, the outdated forecast and plugin files are collected. With no model
		// alternative selected, relative names are resolved against the master forecast folder.
		if (!copyAllFiles[0])
			{
			_tab.getLocalRevisionNumber(forecast);
			files2Copy = getListOfOutdatedFiles(forecast, masterFolder);
			files2Copy = makeAbsolutePaths(files2Copy, forecast);
			}
		
		setForecast(forecast);
		setDownloading(true);
		SynchronizeWatershedAction action = _tab.syncRemoteToLocal(uploadFolder, masterFolder, revPath, copyAllFiles[0], files2Copy, 
										this, true, proxy, null); 

		// Only a non-null action is tracked; the run ends when syncActionComplete has removed
		// every tracked action.
		if (action != null)
			_actions.add(action);
		else
			setDownloading(false);
		}
		
	public List<String> getListOfOutdatedFiles(Forecast forecast, String masterFolder)
		{
		// Merges the files that are outdated against the local forecast revision with each plugin
		// folder's files that are outdated against that plugin's local revision. The revision is
		// -1 when the plugin has no local revision file. Plugin file names are made absolute
		// against their own master folder before merging, while the forecast list is returned as
		// RevisionUtilities gives it.
		int localRevision = _tab.getLocalRevisionNumber(forecast);

		List<String> allForecastChangedFiles = new ArrayList<String>();
		List<String> outOfDateFiles = RevisionUtilities.getListOfOutdatedFiles(masterFolder, localRevision);
		if (outOfDateFiles != null)
			allForecastChangedFiles.addAll(outOfDateFiles);

		// loop on plugins used by this forecast
		Set<String> plugins = _tab.getPluginsInForecast(forecast);
		Iterator<String> iter = plugins.iterator();
		while (iter.hasNext())
			{
			String program = iter.next();
			String pluginMasterDir = _tab.getMasterForecastPluginFolder(program);
			// Plugins without a master folder are skipped.
			if (pluginMasterDir == null || pluginMasterDir.isEmpty())
				continue;
			
			int localRevNum = 0;
			Revision localRev = _tab.getLocalPluginRevisionNumber(program);
			if (localRev != null)
				{
				localRevNum = localRev.getRevision();
				}
			else
				{
				// no local revision file
				localRevNum = -1;
				}			
			outOfDateFiles = RevisionUtilities.getListOfOutdatedFiles(pluginMasterDir, localRevNum);
			if (outOfDateFiles != null)
				{
				RMAIO.getFileFromPath(pluginMasterDir);
				// makeAbsolutePaths rewrites the list in place, so its return value is not needed
				// here.
				makeAbsolutePaths(outOfDateFiles, pluginMasterDir);
				allForecastChangedFiles.addAll(outOfDateFiles);
				}				
			}
		return allForecastChangedFiles;
		}
	
	@Override
	protected boolean lockFolder(String masterFolder, LockType lockType)
		{
		// get lock and lock owner for folder
		SharedWatershedFileServer fileServer = getFileServer();
		// Returns false when there is no file server or the lock is refused. On refusal, the
		// warning names the folder and, when known, adds the lock owner on a second line.
		if (fileServer == null)
			return false;
		
		if (!fileServer.lockFolder(masterFolder, lockType))
			{
			String user = fileServer.getLockFileOwner(masterFolder);
			String msg = TeamingI18n.getI18n("Msg.FailedToGetReadLock").format(masterFolder);
			if (user != null)
				{
				msg = msg.concat("\n");
				String msg2 = TeamingI18n.getI18n("Msg.LockedBy").format(user);  
				msg = msg.concat(msg2);
				}
			String title = TeamingI18n.getI18n("Msg.LockFailed.Title").getText();
			JOptionPane.showMessageDialog(_tab, msg, title, JOptionPane.WARNING_MESSAGE);
			return false;
			}
		return true;
		}
	
	//
	// download the selected model alternative's folder from the master watershed
	//
	private void downloadModelFolder(ModelAlternative modelAlt)
		{
		// The parent of the model alternative's master plugin folder is the master forecast
		// folder, which must hold the forecast file. This path takes an exclusive lock on the
		// plugin folder rather than the shared forecast lock, and it passes the forecast's F-parts
		// for the alternative.
		String masterFolder = _tab.getMasterForecastPluginFolder(modelAlt);
		String forecastFolder = RMAIO.getDirectoryFromPath(masterFolder);

		Forecast f = _tab.getForecast();
		if (f == null)
			return;

		String forecastFile = RMAIO.concatPath(forecastFolder, f.getFile().getName());
		if (!getFileServer().fileExists(forecastFile))
			{
			String msg = TeamingI18n.getI18n("Msg.MissingForecast.Download").getText();
			String title = TeamingI18n.getI18n("Msg.MissingForecast.Title").getText();
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
			return;
			}

		// The flag starts false, so the all-files checkbox is shown and the user decides.
		boolean[] copyAllFiles = new boolean[1];
		if (!shouldDownload(copyAllFiles, DownloadType.Forecast))
			return;
				
		String uploadFolder = _tab.getPluginLocalFolder(modelAlt);		
		RMAIO.getFileFromPath(uploadFolder);

		if (!lockFolder(masterFolder, LockType.ExclusiveLockBySelf))
			return;
		
		RMAIO.concatPath(masterFolder, ".block.revision.dss");
		
		String revPath = null;
		Revision remoteRevision = _tab.getMasterRevision(modelAlt);
		if (remoteRevision != null)
			revPath = remoteRevision.getPathname();

		List<String> files2Copy = null;
		if (!copyAllFiles[0])
			{
			int localRevision = _tab.getLocalRevisionNumber(modelAlt);
				
			files2Copy = RevisionUtilities.getListOfOutdatedFiles(masterFolder, localRevision);

			// Because _modelAlt is set, this overload resolves the names against the alternative's
			// master plugin folder, not the forecast folder.
			files2Copy = makeAbsolutePaths(files2Copy, f);
			}				

		List<String> fparts = f.getFPartsFor(modelAlt);
		setDownloading(true);
		
		SynchronizeWatershedAction action = _tab.syncRemoteToLocal(uploadFolder, masterFolder, revPath, copyAllFiles[0], files2Copy, 
										this, false, null, modelAlt, true, fparts); 

		if (action != null)
			_actions.add(action);
		else
			setDownloading(false);
		}	

	protected boolean shouldDownload(boolean[] copyAllFiles, DownloadType downloadType)
		{
		// Stacks a confirmation label above an all-files checkbox, since REMAINDER width puts each
		// on its own row. When copyAllFiles[0] is already true, the box is checked and hidden, so
		// everything is copied. Returns false on No or when the dialog is closed; otherwise it
		// writes the checkbox state back into copyAllFiles[0].
		JPanel panel = new JPanel(new GridBagLayout());

		JLabel label = TeamingI18n.getI18n("Download.Label.ConfirmOverwrite").createJLabel(new Object[]{downloadType.toString()});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(label, gbc);

		JCheckBox downloadAll = TeamingI18n.getI18n("Download.Check.AllFiles").createJCheckBox();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(downloadAll, gbc);

		if (copyAllFiles[0])
			{
			// check the box and make it invisible
			downloadAll.setSelected(true);
			downloadAll.setVisible(false);
			}
			
		String title = TeamingI18n.getI18n("Download.Title").getText();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel, title, 
												JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// OK_OPTION and YES_OPTION share the value 0, so a Yes answer passes this check.
		if (opt != JOptionPane.OK_OPTION)
			return false;
		
		copyAllFiles[0] = downloadAll.isSelected();
		return true;
		}

	public List <String> makeAbsolutePaths(List<String> files2Copy, Forecast forecast)
		{
		// A null list passes through. The base folder is the selected model alternative's master
		// plugin folder, or else the master folder of the given forecast, falling back to the
		// tab's current forecast.
		if (files2Copy == null)
			return files2Copy;
		
		String basePath = null;
		if (_modelAlt != null)
			{
			basePath = _tab.getMasterForecastPluginFolder(_modelAlt);
			}
		else 
			{
			Forecast f = forecast;
			if (f == null)
				f = _tab.getForecast();
			basePath = ForecastTeamingTab.getMasterForecastFolder(f);
			}
		return makeAbsolutePaths(files2Copy, basePath);
		}
	
	public List<String> makeAbsolutePaths(List<String> files2Copy, String basePath)
		{
		// Changes the list in place and leaves full paths untouched. For example, base B and
		// "x.dss" become B joined with x.dss. The list must not be null.
		for (int i=0;i<files2Copy.size();i++)
			{
			String fileName = files2Copy.get(i);
			if (!RMAIO.isFullPath(fileName))
				{
				fileName = RMAIO.makeAbsolutePath(basePath, fileName);
				files2Copy.set(i, fileName);
				}
			}
		return files2Copy;	
		}

	@Override
	public void syncActionComplete(SynchronizeWatershedAction action)
		{
		// Runs once for each finished action: it moves the action from pending to completed and
		// unlocks its remote folder. The info-panel refresh, and for forecast downloads the
		// rewrite of local plugin revision files, are queued on the event thread.
		setDownloading(false);
		_actions.remove(action);
		_completedActions.add(action);
		
		unlockFolder(action.getRemoteWatershedDir());
		
		// make sure we do this after the download is completed 
		EventQueue.invokeLater(new Runnable()
			{
			@Override
			public void run()
				{
				// repopulate info text area
				if (_modelAlt != null)
					_tab.fillInfoPanel(_modelAlt);
				else
					{
					_tab.fillInfoPanel(_tab.getForecast());
					updateModelsRevisionFiles(action.getLocalWatershedDir(), action.getRemoteWatershedDir());
					}					
				}			
			});	
			
		// Only the last action to finish closes the run, so the summary lists every action of this
		// run.
		if (_actions.size() == 0)
			{
			// maybe re-open any plugin project
			reopenPluginProjects();

			removeVetoProjectListener();

			_tab.setSyncInProgress(false);
			
			String title = TeamingI18n.getI18n("Msg.Download.Complete.Title").getText();
			showSyncCompleteMsg(_completedActions, title);
			// The offer to open the forecast appears only for a forecast picked in the chooser.
			if (_downloadingNewForecast)
                        {
                                int opt = JOptionPane.showConfirmDialog(_tab, "Do you want to open the downloaded Forecast?",
                                                "Download Complete", JOptionPane.YES_NO_OPTION);
                                if(JOptionPane.YES_OPTION == opt)
                                {
                                    RTS.getBrowserFrame().getForecastTab().openForecast(_forecastName);
                                }
                        }
			 // Resetting here keeps a later download of an existing forecast from prompting.
			 _downloadingNewForecast = false;
			_forecastName = null;
			reopenForecast();
			}
		}

	protected void reopenPluginProjects()
		{
		_tab.reopenPluginProjects();
		}
	
	protected void setDownloading(boolean downloading)
		{
		_downloading = downloading;
		}
	
	protected void updateModelsRevisionFiles(String localForecastFolder, String masterForecastFolder)
		{
		// get Local Model folders
		List<SimpleRtsPlugin> srPlugins = RtsPluginManager.getPlugins();
		List<RtsPlugin> plugins = new ArrayList<RtsPlugin> ();
		
		for (int i=0; i<srPlugins.size();i++)
			{
			SimpleRtsPlugin srp = srPlugins.get(i);
			if (srp instanceof RtsPlugin)
				plugins.add((RtsPlugin)srp);
			}
		
		List<String> pluginSubDirs = new ArrayList<String>();

		for (int i=0; i< plugins.size(); i++)
			{
			RtsPlugin plugin = plugins.get(i);
			String dir = plugin.getDirectory();
			if (RMAIO.isFullPath(dir))
				{
				dir = RMAIO.getFileFromPath(dir);
				}
			pluginSubDirs.add(dir);
			}
		
		// build full path to get revisions
		SharedLocation watershedLocation = TeamUtils.getSharedWatershedLocation();
		// One DSS file manager for the shared location serves every revision lookup in the loop.
		DssFileManager dssFm = RevisionUtilities.getDssFileManager(watershedLocation);
		for (int i=0; i<pluginSubDirs.size(); i++)
			{
			String localModelFolder = RMAIO.concatPath(localForecastFolder, pluginSubDirs.get(i));
			if (FileManagerImpl.getFileManager().fileExists(localModelFolder))
				{
				String masterModelFolder = RMAIO.concatPath(masterForecastFolder, pluginSubDirs.get(i));
				Revision r = RevisionUtilities.getLatestMasterRevision(masterModelFolder, dssFm);
				if (r != null)
					r.writeXml(RMAIO.concatPath(localModelFolder, ".block.revision"));
				else
					System.out.println("updateModelsRevisionFiles:failed to create local revision file for " + masterModelFolder);
				}
			}			
		}
	
	// can this event close?
	@Override
	public void checkProjectEvent(VetoableProjectEvent event)
			throws ProjectVetoException
		{
		// Vetoes any project event, such as closing, while a download is flagged.
		if (_downloading)
			{
			String msg = TeamingI18n.getI18n("InProgress.Msg.ForecastDownload").getText();			
			throw new ProjectVetoException(msg);
			}
		}

	/**
	 * Paints chooser rows yellow for forecasts with no local proxy of the same name, and selected
	 * rows keep the selection color. The color map is built once at construction, so later project
	 * changes are not reflected.
	 */
	public class ForecastCellRenderer extends RmaCellRenderer
		{
		private List<ManagerProxy> _proxies;
		private Map<ManagerProxy,Color> _proxyColorMap = new HashMap<ManagerProxy, Color>();
			
		public ForecastCellRenderer(List<ManagerProxy> proxies)
			{
			_proxies = proxies;
			fillProxyColors();
			}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object val, boolean isSelected, boolean hasFocus, int row,
				int col)
			{
			Component c = super.getTableCellRendererComponent(table, val, isSelected, hasFocus, row, col);
			// The cell value is the ManagerProxy itself, so it keys the color map directly.
			Color bg = _proxyColorMap.get(val);
			if (bg != null && !isSelected)
				((JComponent)c).setBackground(bg);
			
			return c;
			}

		public void fillProxyColors()
			{
			// Setting the system property Team.NoForecastDownloadColoring to true turns off the
			// highlighting.
			if (Boolean.getBoolean("Team.NoForecastDownloadColoring"))
				return;
			
			Project proj = Project.getCurrentProject();
			for (int i=0; i<_proxies.size(); ++i)
				{
				ManagerProxy proxy = _proxies.get(i);
				String name = proxy.getName();
				boolean exists = proj.getManagerProxy(name, Forecast.class) != null;
				if (!exists)
					_proxyColorMap.put(proxy, Color.YELLOW);
				}
			}
		}

	@Override
	public boolean isEnabled()
		{
		// Enabled only when the current project is a Watershed whose shared options exist and are
		// marked shared; the value passed to setEnabled has no effect on this.
		Project proj = Project.getCurrentProject();
		if (proj instanceof Watershed)
			{
			Watershed watershed = (Watershed)proj;
			SharedWatershedOptions options = watershed.getSharedWatershedOptions();
			if (options != null && options.isShared())
				return true;
			}
		return false;
		}

	@Override
	public void setEnabled(boolean bEnabled)
		{
		// The computed state is read before the superclass call. When it differs from the
		// requested state on a Watershed, the shared options are set again to their own value.
		boolean enabled = isEnabled();
		super.setEnabled(bEnabled);
		Project project = Watershed.getCurrentProject();
		if (enabled != bEnabled && project instanceof Watershed)
			{
			((Watershed)project).setSharedWatershedOptions(((Watershed)project).getSharedWatershedOptions());
			}
		}

	}
