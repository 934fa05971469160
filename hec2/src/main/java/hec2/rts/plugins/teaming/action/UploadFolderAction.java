/*
 * Uploads the local copy of either the selected model alternative's plugin folder or the whole
 * forecast folder to its shared master folder. uploadFolder saves and closes the forecast, then
 * takes the model path when a model alternative is selected and the forecast path otherwise. Both
 * paths stop on upload-protected folders and refresh the remote revision from the master revision.
 * They ask before uploading over a newer master, lock the master folder, collect comments and
 * start syncLocalToRemote with this object as the SyncParent. syncActionComplete then releases the
 * lock, refreshes the tab and clears _uploading five seconds later; checkProjectEvent vetoes
 * project events while that flag is set.
 */
package hec2.rts.plugins.teaming.action;

import com.rma.client.Browser;
import com.rma.event.ProjectVetoException;
import com.rma.event.VetoableProjectEvent;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import client.RTS;
import hec2.rts.editors.sync.Revision;
import hec2.rts.io.LockType;
import hec2.rts.model.Forecast;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.model.UploadCommentsOptions;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import rma.swing.RmaInsets;
import rma.util.RMAIO;

public class UploadFolderAction
    extends AbstractSyncAction

    implements SyncParent
{

    /**
     * Set just before a sync starts and cleared by a timer five seconds after syncActionComplete;
     * while true, checkProjectEvent rejects project events.
     */
    protected boolean  _uploading;
    protected JButton _button;

    public UploadFolderAction(ForecastTeamingTab teamingTab)
    {
        super(TeamingI18n.getI18n("Action.UploadFolder").getText(),
            teamingTab);
        TeamingI18n.getI18n("Action.UploadFolder").configureAction(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        uploadFolder();
    }

    public void uploadFolder()
    {
        // Nothing is saved or uploaded unless the master watershed can be locked.
        if (!TeamUtils.canLockMasterWatershed())
            return;
        // Save any modifications.
        RTS.getBrowserFrame().getForecastTab().saveForecastAction();
        Forecast f = _tab.getForecast();
        // The forecast DSS file is closed before syncing; syncActionComplete calls reopenForecast
        // once the upload finishes.
        if (f != null)
            DssFileManagerImpl.getDssFileManager().close(f.getForecastDSSFilename());

        // Kept in the field because syncActionComplete and isProtected read _modelAlt later; a
        // selected model alternative takes precedence over the forecast.
        _modelAlt = getSelectedModelAlternative();
        if (_modelAlt != null)
        {
            uploadModelFolder(_modelAlt);
        }
        else if (f != null)
        {
            ManagerProxy proxy = Project.getCurrentProject().getManagerProxy(f);
            uploadForecastFolder(proxy, f);
        }
    }

    protected ModelAlternative getSelectedModelAlternative()
    {
        return _tab.getSelectedModelAlternative();
    }


    protected void uploadForecastFolder(ManagerProxy proxy, Forecast f)
    {
        if (isProtected(f))
            return;

        // The tab's remote number is only a fallback; when a master revision exists it replaces
        // it, e.g. tab says 3 and master says 5, so the info panel is refreshed and 5 is used.
        int remoteRevision = _tab.getRemoteRevisionNumber(f);
        int localRevision = _tab.getLocalRevisionNumber(f);
        String masterFolder = ForecastTeamingTab.getMasterForecastFolder(f);
        Revision masterRev = _tab.getMasterRevision(f);

        if (masterRev != null)
        {
            // there seems to be a good possibility that the remote
            // revision is stale and needs to be refreshed.
            if (masterRev.getRevision() != remoteRevision)
                _tab.fillInfoPanel(f);

            remoteRevision = masterRev.getRevision();
        }

        if (!hasLatestRevision(masterFolder, localRevision, remoteRevision, f.getName()))
            return;

        ForecastTeamingTab.getFileServer();
        String localFolder = f.getForecastDirectory();
        // Only when the exclusive lock on the master forecast folder is obtained does the upload
        // go ahead; otherwise the method ends here.
        if (lockFolder(masterFolder, LockType.ExclusiveLockBySelf))
        {
            // The second argument is true unless remoteRevision is -1.
            UploadCommentsOptions options = _tab.getComments(f.getName(), remoteRevision != -1);
            // A null result releases the lock just taken and ends without syncing.
            if (options == null)
            {
                unlockFolder();
                return;
            }

            try
            {
                // The forecast upload builds its revision path with an empty program, while the
                // model upload passes the model's program.
                String pathname = RevisionUtilities.getUploadRevisionDssPath("", remoteRevision);
                // Set before the sync call so project events are vetoed for the whole transfer.
                _uploading = true;
                List<SynchronizeWatershedAction> actions = _tab.syncLocalToRemote(localFolder,
                    masterFolder, pathname, options.getComments(), options.shouldUploadAll(),
                    this, true, proxy, true, null);
                if (actions == null || actions.isEmpty())
                {
                    System.out.println("uploadForecastFolder:no uploads occurred");
                    // With the forecast still open no sync started; once it is closed, its folder
                    // is uploaded after the plugins' and that completion releases the lock.
                    if (RTS.getBrowserFrame().getForecastTab().getForecast() != null)
                    {
                        unlockFolder(masterFolder);
                        _uploading = false;
                    }
                }
            }
            catch (Exception e)
            {
                System.out.println("uploadFolder:exception " + e);
                e.printStackTrace();
                unlockFolder();
                _uploading = false;
            }
        }

        return;
    }

    protected String getMasterPluginFolder(ModelAlternative modelAlt)
    {
        return _tab.getMasterForecastPluginFolder(modelAlt);
    }

    protected boolean hasForecast()
    {
        Forecast f = _tab.getForecast();
        return f != null;
    }

    /**
     * Same sequence as the forecast upload, but scoped to the model alternative's plugin folder
     * under the master forecast folder.
     */
    protected void uploadModelFolder(ModelAlternative modelAlt)
    {
        // isProtected reads the _modelAlt field, which uploadFolder has set to this same model
        // alternative.
        if (isProtected(_modelAlt))
            return;

        String masterFolder = getMasterPluginFolder(modelAlt);
        // The parent of the master plugin folder is the master forecast folder; its
        // .block.revision.dss file must exist on the server, otherwise a missing-forecast warning
        // is shown and nothing is uploaded.
        String forecastFolder = RMAIO.getDirectoryFromPath(masterFolder);
        if (!hasForecast())
            return;
        String forecastFile = RMAIO.concatPath(forecastFolder, ".block.revision.dss");
        if (!ForecastTeamingTab.getFileServer().fileExists(forecastFile))
        {
            showNoForecastOnMasterMsg();
            return;
        }

        Revision masterRev = getMasterRevision(modelAlt);
        int remoteRevision = getRemoteRevisionNumber(modelAlt);
        if (masterRev != null)
        {
            // there seems to be a good possibility that the remote
            // revision is stale and needs to be refreshed.
            if (masterRev.getRevision() != remoteRevision)
                _tab.fillInfoPanel(modelAlt);

            remoteRevision = masterRev.getRevision();
        }
        // The local revision is read after the remote one has been refreshed, and both go to
        // hasLatestRevision.
        int localRevision = getLocalRevisionNumber(modelAlt);
        String program = modelAlt.getProgram();

        if (!hasLatestRevision(masterFolder, localRevision, remoteRevision, program))
            return;

        String localFolder = getPluginLocalFolder(modelAlt);
        SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();

        // Unlike the forecast path, the lock is taken on the file server directly, and on failure
        // the warning names the lock owner when the server reports one.
        if (!fileServer.lockFolder(masterFolder, LockType.ExclusiveLockBySelf))
        {
            String user = fileServer.getLockFileOwner(masterFolder);
            String msg = TeamingI18n.getI18n("Msg.FailedToGetWriteLock").format(masterFolder);
            if (user != null)
            {
                msg = msg.concat("\n");
                String msg2 = TeamingI18n.getI18n("Msg.LockedBy").format(user);
                msg = msg.concat(msg2);
            }
            String title = TeamingI18n.getI18n("Msg.LockFailed.Title").getText();
            JOptionPane.showMessageDialog(
                Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            // The comments dialog is titled by the model's program; a null result releases the
            // lock and ends.
            UploadCommentsOptions options = _tab.getComments(modelAlt.getProgram(),
                remoteRevision != -1);

            if (options == null)
            {
                unlockFolder();
                return;
            }

            try
            {
                String pathname = RevisionUtilities.getUploadRevisionDssPath(program, remoteRevision);
                _uploading = true;
                // The listener is removed before being added again; syncActionComplete and the
                // failure path below remove it once more.
                removeVetoProjectListener();
                addVetoProjectListener();
                Forecast f = _tab.getForecast();
                if (f != null)
                {
                    // The forecast's F parts for this model alternative limit the sync, whereas
                    // the forecast upload passes null; with no current forecast no sync is
                    // started.
                    List<String> fparts = f.getFPartsFor(modelAlt);
                    _tab.syncLocalToRemote(localFolder, masterFolder, pathname,
                        options.getComments(), options.shouldUploadAll(), this, false, null, true, fparts);
                }
            }
            catch (Exception e)
            {
                System.out.println("uploadFolder:exception " + e);
                removeVetoProjectListener();
                unlockFolder();
            }
        }

        return;
    }

    /**
     * Shares the missing-forecast message keys with UploadProtectAction, passing the upload type
     * text as the message argument.
     */
    protected void showNoForecastOnMasterMsg()
    {
        String type = TeamingI18n.getI18n("Action.UploadFolder.Type").getText();
        String msg = TeamingI18n.getI18n("Msg.MissingForecast").format(type);
        String title = TeamingI18n.getI18n("Msg.MissingForecast.Title").getText();
        JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
    }

    protected String getPluginLocalFolder(ModelAlternative modelAlt)
    {
        return _tab.getPluginLocalFolder(modelAlt);
    }

    protected int getLocalRevisionNumber(ModelAlternative modelAlt)
    {
         return _tab.getLocalRevisionNumber(modelAlt);
    }

    protected int getRemoteRevisionNumber(ModelAlternative modelAlt)
    {
        return _tab.getRemoteRevisionNumber(modelAlt);
    }

    protected Revision getMasterRevision(ModelAlternative modelAlt)
    {
        return _tab.getMasterRevision(modelAlt);
    }

    /**
     * Returns true at once when the local revision is not behind the remote one. Otherwise it may
     * list outdated files, then asks Yes/No with No as the default, and only the Yes button (index
     * 0) lets the upload go on; closing the dialog returns -1 and so counts as No.
     */
    protected boolean hasLatestRevision(String masterFolder,
        int localRevision, int remoteRevision, String program)
    {
        if (localRevision < remoteRevision)
        {
            List<String> outOfDateFiles = RevisionUtilities.getListOfOutdatedFiles(
                                          masterFolder, localRevision);
            if (outOfDateFiles != null && outOfDateFiles.size() > 0 )
            {
                //  create the html string

                StringBuilder s = new StringBuilder();
                // At most five files are listed; with 8 outdated files, 5 names appear followed by
                // "and 3 more".
                int max = Math.min(outOfDateFiles.size(), 5);
                for (int i = 0; i < max; i++)
                {
                    s.append(outOfDateFiles.get(i));
                    s.append("<br>");
                }
                if (max < outOfDateFiles.size())
                {
                    s.append("<br>and " + (outOfDateFiles.size() - max) + " more");
                }

                String msg = TeamingI18n.getI18n("Msg.OutOfDate").
                    format(new Object[]  {program, s.toString()});

                String title = TeamingI18n.getI18n("Msg.OutOfDate.Title").format(program);
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg,
                                              title, JOptionPane.QUESTION_MESSAGE);
            }

            // Button labels come from the Swing look and feel so they match the platform's Yes/No
            // text.
            String[] yesNo = { UIManager.getString("OptionPane.yesButtonText"),
                UIManager.getString("OptionPane.noButtonText") };

            String msg = TeamingI18n.getI18n("Msg.RevisionOutofDate").
                format(new Object[] {program, localRevision, remoteRevision});

            String title = TeamingI18n.getI18n("Msg.OutOfDate.Title").format(program);
            int opt = JOptionPane.showOptionDialog(Browser.getBrowserFrame(), msg, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, yesNo, yesNo[1]);
            if (0 != opt)
                return false;
        }
        return true;
    }

    /**
     * Callback from the sync when it finishes. The lock is released on the directory the action
     * actually wrote to, then the veto listener is removed, the info panel is refreshed for
     * whichever item was uploaded and the tab's sync flag is cleared. After the completion
     * message, _uploading is cleared five seconds later, so it is still true when reopenForecast
     * runs.
     */
    public void syncActionComplete(SynchronizeWatershedAction action)
    {
        unlockFolder(action.getRealRemoteWatershedDir());
        removeVetoProjectListener();
        if (_modelAlt != null)
            _tab.fillInfoPanel(_modelAlt);
        else
            _tab.fillInfoPanel(_tab.getForecast());
        _tab.setSyncInProgress(false);
        List<SynchronizeWatershedAction> actions = new ArrayList<SynchronizeWatershedAction>();
        actions.add(action);
        String title = TeamingI18n.getI18n("Msg.UploadComplete.Title").getText();
        showSyncCompleteMsg(actions, title);
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask(){
          public void run()
          {
              _uploading = false;
          }
        }, 5000);
        reopenForecast();
    }

    /**
     * Besides the inherited handling, caches the newly selected model alternative and, on the
     * event thread, enables this action only if its master plugin folder is not upload-protected;
     * with nothing selected the enabled state is left as it was.
     */
    public void modelTreeSelected(TreePath path)
    {
        super.modelTreeSelected(path);
        _modelAlt = _tab.getSelectedModelAlternative();
        EventQueue.invokeLater(new Runnable()
          {
              public void run()
              {
                  if (_modelAlt != null)
                  {
                      if (isProtected(_modelAlt))
                      {
                          setEnabled(false);
                      }
                      else
                      {
                          setEnabled(true);
                      }
                  }
              }
          });
    }

    /**
     * Ignores its argument and looks up the master plugin folder of the _modelAlt field, so that
     * field must already hold the model alternative to check.
     */
    private boolean isProtected(ModelAlternative modelAlt)
    {
        SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
        String masterFolder = _tab.getMasterForecastPluginFolder(_modelAlt);
        return fileServer.isProtectedAgainstUploads(masterFolder);
    }

    private boolean isProtected(Forecast forecast)
    {
        SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer();
        String masterFolder = ForecastTeamingTab.getMasterForecastFolder(forecast);
        return fileServer.isProtectedAgainstUploads(masterFolder);
    }

    /**
     * Throws during an upload and for five seconds after its completion, blocking project events
     * with the in-progress message.
     */
    public void checkProjectEvent(VetoableProjectEvent event)
        throws ProjectVetoException
    {
        if (_uploading)
        {
            String msg = TeamingI18n.getI18n("InProgress.Msg.ForecastUpload").getText();
            throw new ProjectVetoException(msg);
        }
    }

    /**
     * Panel showing the out-of-date message followed by every outdated file, one per line, and an
     * upload-anyway check box beneath it.
     */
    public class NotLatestVersionUploadPanel
        extends JPanel
    {
        private String    _program;
        private List<String>  _outOfDateFiles;
        private JCheckBox  _uploadAnywayCheck;

        public NotLatestVersionUploadPanel(String program, List<String> outOfDateFiles)
        {
            super(new GridBagLayout());
            _program = program;
            _outOfDateFiles = outOfDateFiles;
            buildControls();
        }

        private void buildControls()
        {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < _outOfDateFiles.size(); ++i)
            {
                s.append(_outOfDateFiles.get(i));
                s.append("<br>");
            }
            String msg = TeamingI18n.getI18n("Msg.OutOfDate").format(_program, s.toString());
            JLabel label = new JLabel(msg);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            // Each component ends its row, so the label and check box stack vertically.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            add(label, gbc);
            _uploadAnywayCheck = TeamingI18n.getI18n("CheckBox.Upload.Anyway").createJCheckBox();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(_uploadAnywayCheck, gbc);
        }

        /**
         * Valid only after construction, because buildControls creates the check box.
         */
        public boolean shouldUploadAnyway()
        {
            return _uploadAnywayCheck.isSelected();
        }
    }

    public void setButtonParent(JButton button)
    {
        _button = button;
    }
}
