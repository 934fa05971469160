/*
 * A Swing test frame lets a user pick a master and a local watershed file and shows one label for
 * each of five model folders (mfp, hms, rss, ras, fia) found beside those files. Each label
 * registers with the shared file server as lock and file watcher on its master folder, keeps its
 * local and remote revision, and offers a popup to upload, download, unlock or protect the folder.
 * An upload or download first locks the master folder, then passes SyncSettings to the file server
 * with the label as sync parent; syncActionComplete then releases the lock, reloads revisions and
 * posts a notification. The two paths persist through Preferences, and the frame-wide _syncType is
 * set by the sync methods and cleared on completion.
 */
package hec2.rts.examples;

import com.rma.io.FileManagerImpl;
import com.rma.swing.RmaFileChooserField;
import com.rma.ui.NotificationWindow;

import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SyncSettings;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import hec2.rts.editors.EnterTextDlg;
import hec2.rts.editors.sync.Revision;
import hec2.rts.io.FileLockListener;
import hec2.rts.io.LockType;
import hec2.rts.event.FolderLock;
import hec2.rts.model.SynchronizationType;
import hec2.rts.server.LocalSharedWatershedFileServer;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.java.balloontip.BalloonTip;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * This class is for testing model folder locking. This is NOT part of
 * production RTS, but is for testing only.
 */
public class ModelsLockingTester extends RmaJFrame
{

  /**
   * One label per model folder; the same object is the lock, file and sync listener for that
   * folder, so all per-folder state lives in the label.
   */
  private MyCompositeJLabel _mfpLabel;
  private MyCompositeJLabel _hmsLabel;
  private MyCompositeJLabel _rssLabel;
  private MyCompositeJLabel _rasLabel;
  private MyCompositeJLabel _fiaLabel;
  /**
   * Chooser fields for the two watershed files; their listeners are attached in addListeners.
   */
  private RmaFileChooserField _masterWkspChooserFld;
  private RmaFileChooserField _localWkspChooserFld;
  // For now, we only keep one workspace file, so we don't need to keep a
  // wksp for all events.
  protected String _masterWkspFile;
  /**
   * Directory of this file is the base for every local model folder; hasWatersheds needs it and
   * _masterWkspFile both non-null.
   */
  private String _localWkspFile;
  /**
   * For now, just using a local file server.
   */
  private SharedWatershedFileServer _fileServer;

  /**
   * Loaded in buildLayout and shown in the own-lock slot for exclusive locks, both from
   * uploadFolder and from fileLockChanged.
   */
  private Icon _exclusiveLockIcon;
  
  private final static String EXCLUSIVE_LOCK_IMG = "Images/green18TransparentLock.gif";

  /**
   * Set by syncLocalToRemote or syncRemoteToLocal and read in syncActionComplete to pick the
   * upload or download branch; it is one field for the whole frame, not one per label.
   */
  private SynchronizationType _syncType;

  /**
   * Taken from the comments dialog checkbox in getComments and used as the copy-all flag for
   * uploads.
   */
  private boolean _shouldUploadAll;

  private BalloonTip _tip;

  /**
   * Creates the tester frame and loads the saved watershed paths.
   */
  public ModelsLockingTester()
  {
    // Layout must be built before loadPreferences, which writes into the chooser fields and labels
    // created there.
    buildLayout();
    addListeners();
    pack();
    // Calling setSize after pack fixes the frame at 600 by 400 regardless of the packed preferred
    // size.
    setSize(600, 400);
    setLocationByPlatform(true);
    // The server must exist before loadPreferences, because addFolderWatches registers watchers on
    // it.
    _fileServer = new LocalSharedWatershedFileServer();
    loadPreferences();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void buildLayout()
  {
    // Each label cell has width 1 and the field after it uses REMAINDER to end the row, giving two
    // label/field rows, a separator, one row per model label, then the message area.
    _exclusiveLockIcon = RmaImage.getImageIcon(EXCLUSIVE_LOCK_IMG);
    getContentPane().setLayout(new java.awt.GridBagLayout());
    setTitle("Model Locking Tester");
    // Closing the window does nothing by itself; close handling is left to the window listener
    // added in addListeners.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    JLabel masterLbl = new JLabel("Master Watershed:");
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(masterLbl, c);
    _masterWkspChooserFld = new RmaFileChooserField();
    // One filter list accepting the wtrshd extension is shared by both choosers.
    List filters = new ArrayList();
    RMAFilenameFilter watershedFilter = new RMAFilenameFilter("wtrshd", "Watershed Files");
    
    filters.add(watershedFilter);
    _masterWkspChooserFld.setFilters(filters);
    _masterWkspChooserFld.setSelectedFilter(watershedFilter);
    masterLbl.setLabelFor(_masterWkspChooserFld);
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(_masterWkspChooserFld, c);
    JLabel localLbl = new JLabel("Local Watershed:");
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(localLbl, c);
    _localWkspChooserFld = new RmaFileChooserField();
    _localWkspChooserFld.setFilters(filters);
    _localWkspChooserFld.setSelectedFilter(watershedFilter);
    localLbl.setLabelFor(_localWkspChooserFld);
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(_localWkspChooserFld, c);
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(new JSeparator(), c);
    // This first setIcon call on a new label wraps the image in a CompositeIcon at slot 0;
    // setFolder gives the subfolder name joined to both the master and local watershed
    // directories.
    _mfpLabel = new MyCompositeJLabel("MFP Alt");
    _mfpLabel.setIcon(RmaImage.getImageIcon("Images/grid17x17.gif"));
    _mfpLabel.setFolder("mfp");
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(_mfpLabel, c);
    _hmsLabel = new MyCompositeJLabel("HMS Alt");
    _hmsLabel.setIcon(RmaImage.getImageIcon("Images/hms18.gif"));
    _hmsLabel.setFolder("hms");
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(_hmsLabel, c);
    _rssLabel = new MyCompositeJLabel("ResSim Alt");
    _rssLabel.setIcon(RmaImage.getImageIcon("Images/rss18.gif"));
    _rssLabel.setFolder("rss");
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(_rssLabel, c);
    _rasLabel = new MyCompositeJLabel("RAS Alt");
    _rasLabel.setIcon(RmaImage.getImageIcon("Images/ras18.gif"));
    _rasLabel.setFolder("ras");
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(_rasLabel, c);
    _fiaLabel = new MyCompositeJLabel("FIA Alt");
    _fiaLabel.setIcon(RmaImage.getImageIcon("Images/fia18.gif"));
    _fiaLabel.setFolder("fia");
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.insets = RmaInsets.INSETS5505;
    getContentPane().add(_fiaLabel, c);
    // Weighty 1.0 lets the message area take the extra height; showNotification also appends every
    // shown message here.
    _msgPane = new RmaJTextArea(5, 20);
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.SOUTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.INSETS5555;
    getContentPane().add(new JScrollPane(_msgPane), c);
  }

  private void loadPreferences()
  {
    // Paths are stored under this class's package node with the keys "Master" and "Local".
    Preferences pref = Preferences.userNodeForPackage(getClass());
    
    String masterWkspFile = pref.get("Master", null);
    if (masterWkspFile != null)
    {
      _masterWkspChooserFld.setText(masterWkspFile);
      _masterWkspFile = masterWkspFile;
      // Watches and remote revisions are set up only when a master path was saved; with none,
      // nothing is watched until a file is chosen.
      addFolderWatches();
    }
    
    String localWkspFile = pref.get("Local", null);
    if (localWkspFile != null)
    {
      _localWkspChooserFld.setText(localWkspFile);
      _localWkspFile = localWkspFile;
      // Local revisions are read only when a local path was saved, since getLocalPath needs
      // _localWkspFile.
      loadLocalRevisions();
    }
    
  }
  
  private void savePreferences()
  {
    Preferences pref = Preferences.userNodeForPackage(getClass());
    
    String masterPath = _masterWkspChooserFld.getPath();
    // A null or empty path is skipped, so the value saved earlier for that key stays in place.
    if (masterPath != null && !masterPath.isEmpty())
      pref.put("Master", masterPath);
    
    String localPath = _localWkspChooserFld.getPath();
    if (localPath != null && !localPath.isEmpty())
      pref.put("Local", localPath);
  }

  private void addListeners()
  {
    _masterWkspChooserFld.addFileSelectedListener(new WatchedFileSelectListener(this));
    _masterWkspChooserFld.addActionListener(new WatchedDefaultFileListener(this));
    _localWkspChooserFld.addFileSelectedListener(new RevisionsFileSelectListener(this));
    _localWkspChooserFld.addActionListener(new RevisionsDefaultListener(this));
    addWindowListener(new TesterWindowListener(this));
  }

  /**
   * IMPORTANT: We only want to report Out Of Date, if there are no other
   * messages. Otherwise the notification window will just keep reapearing.
   */
  protected void checkForOutofDate()
  {
    // Builds one message with a line per label whose local revision is below its remote one; with
    // local 3 and remote 5 it adds "HMS Alt is out of date", and nothing is shown when no label is
    // behind.
    StringBuilder sb = new StringBuilder();
    appendOutOfDate(_mfpLabel, sb);
    appendOutOfDate(_hmsLabel, sb);
    appendOutOfDate(_rssLabel, sb);
    appendOutOfDate(_rasLabel, sb);
    appendOutOfDate(_fiaLabel, sb);

    if (sb.length() > 0)
    {
      String msg = sb.toString();
      System.out.println("checkForOutofDate:" + msg);
      showNotification(_mfpLabel, "Out Of Date", msg, JOptionPane.INFORMATION_MESSAGE);
    }
  }

  private void appendOutOfDate(MyCompositeJLabel label, StringBuilder sb)
  {
    int localRev = label.getLocalRevision();
    int remoteRev = label.getRemoteRevision();
    // Unloaded revisions count as -1, so local -1 with remote 4 is reported, while both -1 is not.
    if (localRev < remoteRev)
    {
      // The newline goes only between entries, never before the first.
      if (sb.length() > 0)
        sb.append("\n");
      sb.append(label.getText() + " is out of date");
    }
  }
  private NotificationWindow _notification;
  private RmaJTextArea _msgPane;

  private void showNotification(JComponent comp, String title, String msg, int msgType)
  {
    // While _notification refers to a visible window the message is dropped, including from the
    // message pane.
    if (_notification != null && _notification.isVisible())
      return;
    _msgPane.append(msg);
    _msgPane.append("\n");
    // Otherwise the text is logged to the message pane and then shown through the static
    // NotificationWindow call.
    NotificationWindow.showNotification(this, title, msg, msgType);
  }

  public boolean hasWatersheds()
  {
    // Both files are needed because every folder path a label uses is derived from one of their
    // directories.
    return _masterWkspFile != null && _localWkspFile != null;
  }

  /**
   * Detaches each label as lock watcher and then as file watcher, in the same order
   * addFolderWatches attaches them.
   */
  protected void removeFolderWatches()
  {
    removeLockWatch(_mfpLabel);
    removeLockWatch(_hmsLabel);
    removeLockWatch(_rssLabel);
    removeLockWatch(_rasLabel);
    removeLockWatch(_fiaLabel);

    removeFileWatch(_mfpLabel);
    removeFileWatch(_hmsLabel);
    removeFileWatch(_rssLabel);
    removeFileWatch(_rasLabel);
    removeFileWatch(_fiaLabel);
  }

  /**
   * Uses the current _masterWkspFile through getWkspFolder, so it must be set first; after
   * watching starts each label reads the latest server revision.
   */
  protected void addFolderWatches()
  {
    addLockWatch(_mfpLabel);
    addLockWatch(_hmsLabel);
    addLockWatch(_rssLabel);
    addLockWatch(_rasLabel);
    addLockWatch(_fiaLabel);

    addFileWatch(_mfpLabel);
    addFileWatch(_hmsLabel);
    addFileWatch(_rssLabel);
    addFileWatch(_rasLabel);
    addFileWatch(_fiaLabel);

    _mfpLabel.loadRemoteRevision();
    _hmsLabel.loadRemoteRevision();
    _rssLabel.loadRemoteRevision();
    _rasLabel.loadRemoteRevision();
    _fiaLabel.loadRemoteRevision();
  }

  /**
   * Reads each label's .block.revision file under the local watershed directory.
   */
  protected void loadLocalRevisions()
  {
    _mfpLabel.loadLocalRevision();
    _hmsLabel.loadLocalRevision();
    _rssLabel.loadLocalRevision();
    _rasLabel.loadLocalRevision();
    _fiaLabel.loadLocalRevision();
  }

  private void addFileWatch(MyCompositeJLabel label)
  {
    // The label itself is the FileListener, so its fileChanged, fileCreated and fileDeleted
    // receive events for this folder.
    _fileServer.addFileWatcher(label.getWkspFolder(), label);
  }

  private void removeFileWatch(MyCompositeJLabel label)
  {
    _fileServer.removeFileWatcher(label.getWkspFolder(), label);
  }

  private void addLockWatch(MyCompositeJLabel label)
  {
    // The label is also the FileLockListener that receives fileLockChanged for this folder.
    _fileServer.addLockFileWatcher(label.getWkspFolder(), label);
  }

  private void removeLockWatch(MyCompositeJLabel label)
  {
    _fileServer.removeLockFileWatcher(label.getWkspFolder(), label);
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[])
  {
    /* Create and display the form */
    java.awt.EventQueue.invokeLater(new LockingTesterLauncher());
  }

  /**
   * Sync is the generic term we use for both downloads and uploads.
   * @param localFolder the local source folder
   * @param remoteFolder the master folder
   * @param revDssPath the revision DSS path
   * @param msg the revision comments
   * @param copyAll not used; the "upload all" choice from the comments dialog is used
   * @param syncParent notified when the sync completes
   */
  protected boolean syncLocalToRemote(String localFolder, String remoteFolder, String revDssPath, String msg,
          boolean copyAll, SyncParent syncParent)
  {
    // Set before validation so syncActionComplete can tell this sync is an upload.
    _syncType = SynchronizationType.Upload;
    // Returns false without calling the file server when either folder is null or empty.
    if (localFolder == null 
            || remoteFolder == null 
            || localFolder.isEmpty()
            || remoteFolder.isEmpty())
      return false;
    
    // The remote folder must end with a separator.
    remoteFolder = remoteFolder.concat("/");
    
    SyncSettings settings = new SyncSettings(localFolder, remoteFolder);
    settings.setSyncParent(syncParent);
    settings.setRevisionComments(msg);
    settings.setRevisionDssPath(revDssPath);
    // The copy-all flag comes from _shouldUploadAll as set by getComments, not from the copyAll
    // argument.
    settings.setCopyAllFiles(_shouldUploadAll);
    // Returns true once the settings are handed to the server; the outcome of the copy reaches the
    // caller through the sync parent.
    _fileServer.copyLocalFolderToMaster(settings);
    return true;
  }

  /**
   * This is an important method because the file names in the wksp file
   * may be relative and need to be converted to absolte paths for the download.
   */
  public List<String> makeAbsolutePaths(List<String> files)
  {
    // A null list is passed back unchanged.
    if (files == null)
      return files;
    
    // At this point, partial folder paths may be relative to the master watershed path.
    // In this case we need to convert them to absolute paths.
    //
    String wkspPathStr = RMAIO.getDirectoryFromPath(_masterWkspChooserFld.getPath());
    for (int i = 0; i < files.size(); i++)
    {
      String path = files.get(i);
      if (!RMAIO.isFullPath(path))
      {
        path = RMAIO.makeAbsolutePath(wkspPathStr, path);
        // Entries are replaced in place and the same list is returned; full paths are left as they
        // are.
        files.set(i, path);
      }
    }
    return files;    
  }
  /**
   * Sync is the generic term we use for both downloads and uploads.
   * @param localFolder the local folder
   * @param remoteFolder the master folder
   * @param revDssPath the revision DSS path
   * @param copyAll whether all files are copied
   * @param files the files to copy when not copying all
   * @param syncParent notified when the sync completes
   */
  protected boolean syncRemoteToLocal(String localFolder, String remoteFolder, String revDssPath, boolean copyAll, 
          List<String> files,
          SyncParent syncParent)
  {
    // Marks the sync as a download for syncActionComplete before the arguments are checked.
    _syncType = SynchronizationType.Download;
    if (localFolder == null 
        || remoteFolder == null 
        || localFolder.isEmpty()
        || remoteFolder.isEmpty())
      return false;

    // The remote folder must end with a separator.
    remoteFolder = remoteFolder.concat("/");


    SyncSettings settings = new SyncSettings(localFolder, remoteFolder);
    settings.setSyncParent(syncParent);
    settings.setRevisionDssPath(revDssPath);
    settings.setCopyAllFiles(copyAll);
    // The file list is null when all files are copied; otherwise it holds the absolute paths of
    // the outdated files.
    settings.setFilesToCopy(files);
    _fileServer.copyMasterFolderToLocal(settings);
    return true;
  }

  public String getComments()
  {
    // The dialog is modal, so setVisible returns only after it closes.
    EnterCommentsDlg dlg = new EnterCommentsDlg(this, "Enter Upload Comments", true);
    dlg.setVisible(true);
    if (dlg.isCanceled())
      return null;
    // Updated only on confirm, so a cancel leaves the previous choice in _shouldUploadAll.
    _shouldUploadAll = dlg.shouldUploadAll();
    return dlg.getText();
  }

  /**
   * Comments dialog that adds an "Upload All Files" checkbox to the base text-entry dialog.
   */
  class EnterCommentsDlg extends EnterTextDlg
  {

    private RmaJCheckBox _uploadAllFilesCheck;

    public EnterCommentsDlg(RmaJFrame parent, String title, boolean modal)
    {
      super(parent, title, modal);
    }

    @Override
    protected void buildControls()
    {
      // Base controls are built first; the checkbox then takes row 6 across the full width.
      super.buildControls();
      _uploadAllFilesCheck = new RmaJCheckBox("Upload All Files");
      _uploadAllFilesCheck.setToolTipText("Uploads all files in the folder whether they've been changed or not.");
      
      GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = RmaInsets.INSETS5505;
      getContentPane().add(_uploadAllFilesCheck, gridBagConstraints);

    }

    public boolean shouldUploadAll()
    {
      return _uploadAllFilesCheck.isSelected();
    }
    
    
  }

  

  
  /**
   * Label for one model folder that draws the model icon plus corner lock icons, shows a popup of
   * sync actions, and reacts to lock changes, file changes and sync completion for its master
   * folder.
   */
  public class MyCompositeJLabel extends JLabel implements FileLockListener, SyncParent, FileListener
  {

    /**
     * Slots in the CompositeIcon: 0 holds the model icon, 1 this user's lock and 2 another user's
     * lock.
     */
    private final static int MY_ICON_IDX = 1;
    private final static int THEIR_ICON_IDX = 2;
    private String _folder;
    private CompositeIcon _icon;
    private JMenuItem _uploadMenu;
    private JMenuItem _downloadMenu;
    private JMenuItem _unlockMenu;
    private Revision _remoteRevision;
    /**
     * Set just before an upload starts; while true, the three file event methods return at once so
     * the label's own upload does not raise notifications.
     */
    private boolean _uploading;
    
    private Revision _localRevision;
    private JMenuItem _permUploadLockMenu;
    private JMenuItem _permDownloadLockMenu;
        
    public MyCompositeJLabel(String txt)
    {
      super(txt);
      addMouseListener(new LabelPopupMouseListener(this, ModelsLockingTester.this));
      // A non-null tooltip registers the label with Swing's tooltip manager, which then asks
      // getToolTipText(MouseEvent) for the text.
      setToolTipText("");
    }

    @Override
    public String getToolTipText(MouseEvent event)
    {
      // HTML tooltip with both paths and revisions; a revision not yet loaded shows as -1.
      StringBuilder sb = new StringBuilder();
      
      sb.append("<html><b>Local Path:</b>");
      sb.append(getLocalPath());
      sb.append("<br><b>Remote Path:</b>");
      sb.append(getWkspFolder());
      sb.append("<br><b>Remote Revision:</b>");
      sb.append(getRemoteRevision());
      sb.append("<br><b>Local Revision:</b>");
      sb.append(getLocalRevision());

      return sb.toString();
    }
      
    
    
    public void setFolder(String folder)
    {
      _folder = folder;
    }

    public String getFolder()
    {
      return _folder;
    }

    @Override
    public void setIcon(Icon icon)
    {
      // Only the first call installs the composite on the JLabel; later calls swap slot 0 and keep
      // any lock icons in slots 1 and 2.
      if (_icon == null)
      {
        _icon = new CompositeIcon(ModelsLockingTester.this, icon);
        super.setIcon(_icon);
      }
      else
      {
        // replace the first icon with the new icon
        _icon.setIcon(0, icon);
      }
    }

    /**
     * A null icon is ignored rather than clearing the slot; clearMyLockIcon is the way to clear
     * it.
     */
    public void setMyLockIcon(Icon lockIcon)
    {
      // _icon should never be null, we'll do this just to be safe
      //
      if (lockIcon != null && _icon != null)
        _icon.setIcon(MY_ICON_IDX, lockIcon);
      repaint();
    }
    
    public void clearMyLockIcon()
    {
      if (_icon != null)
        _icon.setIcon(MY_ICON_IDX, null);
      repaint();
    }    
      
    public void setTheirLockIcon(Icon lockIcon)
    {
      // _icon should never be null, we'll do this just to be safe
      //
      if (lockIcon != null && _icon != null)
        _icon.setIcon(THEIR_ICON_IDX, lockIcon);
      repaint();      
    }
    
    public void clearTheirLockIcon()
    {
      if (_icon != null)
        _icon.setIcon(THEIR_ICON_IDX, null);
      repaint();
    }    

    private void showPopupMenu(Point p)
    {
      // No menu appears until both watershed files are known, as every action needs the derived
      // folder paths.
      if (!hasWatersheds())
        return;
      
      JPopupMenu popupMenu = new JPopupMenu();
      
      // set the menu item labels
      _uploadMenu = new JMenuItem("Upload " + getText() + " to Master");
      _uploadMenu.addActionListener(new UploadFolderAction(this));
      popupMenu.add(_uploadMenu);
      // Upload and download entries are disabled by the current protection state, while unlock is
      // always enabled.
      if (isProtectedAgainstUploads())
        _uploadMenu.setEnabled(false);
      
      _downloadMenu = new JMenuItem("Download " + getText() + " from Master");
      _downloadMenu.addActionListener(new DownloadFolderAction(this));
      popupMenu.add(_downloadMenu);
      if (isProtectedAgainstDownloads())
        _downloadMenu.setEnabled(false);
      
      _unlockMenu = new JMenuItem("Unlock" + getText());
      _unlockMenu.addActionListener(new UnlockFolderAction(this));
      popupMenu.add(_unlockMenu);
      
      popupMenu.addSeparator();
      
      // The entry toggles the current state: when already protected the text reads
      // "Unprotected..." and the action receives false, otherwise true.
      String menuText = "Protect against Uploads";
      boolean protect = true;
      if (isProtectedAgainstUploads())
      {
        menuText = "Unprotected against Uploads";
        protect = false;
      }
      boolean localProtect = protect;
      _permUploadLockMenu = new JMenuItem(menuText);
      _permUploadLockMenu.addActionListener(new ProtectUploadsAction(this, localProtect));
      popupMenu.add(_permUploadLockMenu);
      
      menuText = "Protect against Downloads";
      protect = true;
      if (isProtectedAgainstDownloads())
      {
        menuText = "Unprotected against Downloads";
        protect = false;
      }
      localProtect = protect;
      _permDownloadLockMenu = new JMenuItem(menuText);
      _permDownloadLockMenu.addActionListener(new ProtectDownloadsAction(this, localProtect));
      popupMenu.add(_permDownloadLockMenu);
      
      popupMenu.show(this, p.x, p.y);
    }

    protected void protectAgainstDownloads(boolean protectAgainst)
    {
      // Protection is keyed by the master folder path, not the local one.
      _fileServer.protectAgainstDownloads(getWkspFolder(), protectAgainst);
    }

    protected void protectAgainstUploads(boolean protectAgainst)
    {
      _fileServer.protectAgainstUploads(getWkspFolder(), protectAgainst);
    }
    
    public boolean isProtectedAgainstDownloads()
    {
      return _fileServer.isProtectedAgainstDownloads(getWkspFolder());
    }
    
    public boolean isProtectedAgainstUploads()
    {
      return _fileServer.isProtectedAgainstUploads(getWkspFolder());
    }

    protected void downloadFolder(String srcFolder)
    {
      // Confirmation panel with a warning and a "Download All Files" checkbox; anything but Yes
      // ends the download.
      JPanel msgPanel = new JPanel(new GridBagLayout());
      JLabel warningLbl = new JLabel("<html>Downloading will overwrite files on the "
              + "local machine.<br>Continue?</html>");
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS5505;
      msgPanel.add(warningLbl, c);

      RmaJCheckBox downloadAll = new RmaJCheckBox("Download All Files");
      c.gridx = GridBagConstraints.RELATIVE;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = RmaInsets.INSETS5505;
      msgPanel.add(downloadAll, c);

      int retVal = JOptionPane.showConfirmDialog(this, msgPanel, "Download", JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE);
      if (retVal != JOptionPane.YES_OPTION)
        return;
      
      boolean downloadAllFiles = downloadAll.isSelected();
      RMAIO.getFileFromPath(srcFolder);
      String remoteFolder = getWkspFolder();
      // A shared lock on the master folder is required; on failure the owner is named when known
      // and nothing is copied.
      if (!_fileServer.lockFolder(remoteFolder, LockType.SharedLockBySelf))
      {
        String owner = _fileServer.getLockFileOwner(getWkspFolder());
        String msg = "Failed to aquire shared lock for " + getWkspFolder();
        if (owner != null)
          msg = msg.concat("\nFile appears to be locked by "
                  + owner);
        JOptionPane.showMessageDialog(this, msg, "Lock Failed", JOptionPane.WARNING_MESSAGE);
        return;
      }
      // The own-lock slot shows the blue shared icon until unlockFolder clears it after the sync.
      setMyLockIcon(RmaImage.getImageIcon("Images/cornerBlueLock16x16.gif"));
            
      RMAIO.concatPath(remoteFolder, ".block.revision.dss");
      String revDssPath = null;
      // The revision DSS path stays null when no remote revision has been loaded.
      if (_remoteRevision != null)
        revDssPath = _remoteRevision.getPathname();

      List<String> files = null;
      // For a partial download only files changed since the local revision are fetched, converted
      // to absolute paths because the stored entries may be relative.
      if (!downloadAllFiles)
      {
        int localRev = getLocalRevision();
        files = RevisionUtilities.getListOfOutdatedFiles(getWkspFolder(), localRev);
        // Paths stored in wksp files may be relative,
        // but from here on, all paths need to be absolute file system paths.
        files = makeAbsolutePaths(files);
      }
      // The shared lock is held until syncActionComplete calls unlockFolder.
      syncRemoteToLocal(srcFolder, remoteFolder, revDssPath, downloadAllFiles, files, this);        
    }

    /**
     * First compare our local revision to the server revision.
     * If we're trying to upload and our revision is out of date,
     * we'll have to warn the user.
     * 
     * @param srcFolder the local folder to upload
     */
    protected void uploadFolder(String srcFolder)
    {
      // With local 2 and remote 4, outdated files since revision 2 are listed; a non-empty list
      // refuses the upload, while a null or empty list leads to an overwrite prompt.
      int remoteRev = getRemoteRevision();
      int localRev = getLocalRevision();
      if (localRev < remoteRev)
      {
        List<String> outdatedFiles = RevisionUtilities.getListOfOutdatedFiles(getWkspFolder(), localRev);
        if (outdatedFiles != null 
                && outdatedFiles.size() > 0)
        {
          StringBuilder sb = new StringBuilder(getText());
          sb.append("'s files is out of date.  Before uploading you need to download the "
                  + "changes from the master copy.\n");
          sb.append("The following files are out of date:\n");
          for (int i = 0; i < outdatedFiles.size(); i++)
          {
            sb.append(outdatedFiles.get(i));
            sb.append("\n");
          }
          JOptionPane.showMessageDialog(this, sb.toString(), "Out of Date", JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        
        int retVal = JOptionPane.showConfirmDialog(this,
                  "Local revision for " + getText()
                  + " is out of date.\nLocal Revision=" + localRev
                  + "\nRemote Revision=" + remoteRev
                  + "\nDo you want to overwrite previous changes?",
                  "Out of Date", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
          if (JOptionPane.YES_OPTION != retVal)
            return;
      }

      // The comments dialog also sets _shouldUploadAll used by syncLocalToRemote.
      String msg = getComments();
      if (msg == null) //  this is null if the user cancels the comments dialog
        return;

      RMAIO.getFileFromPath(srcFolder);
      String remoteFolder = getWkspFolder();
      // Uploads need an exclusive lock; failure reports the owner when known and stops.
      if (!_fileServer.lockFolder(remoteFolder, LockType.ExclusiveLockBySelf))
      {
        String owner = _fileServer.getLockFileOwner(getWkspFolder());
        String txt = "Failed to aquire exclusive lock for " + getWkspFolder();
        if (owner != null)
          txt = txt.concat("\nFile appears to be locked by "
                  + owner);
        JOptionPane.showMessageDialog(this, txt, "Lock Failed", JOptionPane.WARNING_MESSAGE);
        return;
      }

      // On an exception the lock is released here; on the normal path it is released in
      // syncActionComplete.
      try
      {
        setMyLockIcon(_exclusiveLockIcon);
        RMAIO.concatPath(remoteFolder, ".block.revision.dss");
        
        // The upload revision DSS path is built from the label text and the current remote
        // revision number.
        String revDssPath = RevisionUtilities.getUploadRevisionDssPath(getText(), getRemoteRevision());
        
        // Set before the copy starts so file events from this label's own upload are ignored.
        _uploading = true;        
        syncLocalToRemote(srcFolder, remoteFolder, revDssPath, msg, _shouldUploadAll, this);
      }
      catch (Exception ex)
      {
        System.out.println("uploadFolder:exception " + ex);
        unlockFolder();
      }      
    }

    /**
     * Returns -1 when no revision is loaded, which the revision comparisons treat as older than
     * any real revision.
     */
    public int getRemoteRevision()
    {
      if (_remoteRevision != null)
        return _remoteRevision.getRevision();
      return -1;
    }
    public int getLocalRevision()
    {
      if (_localRevision != null)
        return _localRevision.getRevision();
      return -1;
    }

    public Revision loadRemoteRevision()
    {
      String remoteFolder = getWkspFolder();
      // Reads the latest revision from the master folder and keeps it for tooltips, comparisons
      // and the download DSS path.
      _remoteRevision = RevisionUtilities.getLatestServerRevision(remoteFolder);
      return _remoteRevision;
    }

    public Revision loadLocalRevision()
    {
      String localFilename = getLocalPath();
      // The local revision lives in a ".block.revision" file inside the local model folder and is
      // read through the file manager.
      localFilename = RMAIO.concatPath(localFilename,".block.revision");
      _localRevision = RevisionUtilities.loadLocalRevision(FileManagerImpl.getFileManager().getFile(localFilename));
      return _localRevision;
    }    
    
    protected void unlockFolder()
    {
      // Release is requested as lockFolder with UnlockedBySelf; on failure a warning is shown and
      // the lock icon stays.
      if (!_fileServer.lockFolder(getWkspFolder(), LockType.UnlockedBySelf))
      {
        JOptionPane.showMessageDialog(this, "Failed to release lock for " + getWkspFolder(),
                "UnLock Failed", JOptionPane.WARNING_MESSAGE);
      }
      else
      {
        clearMyLockIcon();
      }
    }

    private String getLocalPath()
    {
      // Local model folder is the local watershed file's directory joined with the folder name,
      // for example the "hms" folder next to the local file.
      return RMAIO.concatPath(RMAIO.getDirectoryFromPath(_localWkspFile), getFolder());
    }

    public String getWkspFolder()
    {
      // Master model folder joined the same way; this path is the key for every file server call
      // on the label.
      return RMAIO.concatPath(RMAIO.getDirectoryFromPath(_masterWkspFile), _folder);
    }

    @Override
    public void fileLockChanged(FolderLock folderLock)
    {
      // Own locks go to slot 1 and others' locks to slot 2; blue marks shared, red an exclusive
      // lock by another, and the green icon an exclusive lock by self. UnlockedBySelf clears both
      // slots, and SharedLockByOtherAndSelf sets only the own slot.
      LockType lockType = folderLock.getLockType();
      System.out.println("fileLockChanged:got locked changed event " + lockType);
      switch (lockType)
      {
        case UnlockedBySelf:
          clearMyLockIcon();
          clearTheirLockIcon();
          break;
        case SharedLockBySelf:
          setMyLockIcon(RmaImage.getImageIcon("Images/cornerBlueLock16x16.gif"));
          break;
        case SharedLockByOther:
          setTheirLockIcon(RmaImage.getImageIcon("Images/cornerBlueLock16x16.gif"));
          break;
        case ExclusiveLockByOther:
          setTheirLockIcon(RmaImage.getImageIcon("Images/cornerRedlock16x16.gif"));
          break;
        case ExclusiveLockBySelf:
          setMyLockIcon(_exclusiveLockIcon);
          break;
        case SharedLockByOtherAndSelf:
          setMyLockIcon(RmaImage.getImageIcon("Images/cornerBlueLock16x16.gif"));
          break;
      }
      repaint();
    }

    @Override
    public void syncActionComplete(SynchronizeWatershedAction syncAction)
    {
      // The lock is released and the local revision reread for both directions; an upload also
      // rereads the remote revision, since the upload changes the server side.
      unlockFolder();
      loadLocalRevision();
      
      if (SynchronizationType.Upload == _syncType)
      {
        loadRemoteRevision();
        
        showNotification(this, "Upload Complete", "The Upload has completed", JOptionPane.INFORMATION_MESSAGE);
           
        // Allow for file watching to detect a change from an upload.
        //
        Timer timer = new Timer(true);
        // Timer(true) runs on a daemon thread, so it does not keep the JVM alive; the task runs
        // once after 5000 ms.
        LockingTimerTask task = new LockingTimerTask(this);
        timer.schedule(task, 5000L);
      }
      else
      {
        showNotification(this, "Download Complete", "The Download has completed", JOptionPane.INFORMATION_MESSAGE);
      }
      // Cleared so a later completion without a new sync type takes the download branch.
      _syncType = null;
    }

    @Override
    public void fileChanged(FileChangeEvent event)
    {
      // Changes made by this label's own upload are ignored.
      if (_uploading)
        return;
      
      // Any change in the master folder triggers a reread of the server revision before the
      // notice.
      loadRemoteRevision();
      showNotification(this, "Model Updated", "Files in " + getText() + " have changed", JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void fileCreated(FileChangeEvent event)
    {
      if (_uploading)
        return;

      FileObject file = event.getFile();
      String baseName = file.getName().getBaseName();
      // The ".nouploads" and ".nodownloads" marker names are matched ignoring case and only
      // produce a protection notice, without rereading the revision.
      if (".nouploads".equalsIgnoreCase(baseName))
      {
        showNotification(this, "Model Protected", getText() + " is no longer uploadable", JOptionPane.WARNING_MESSAGE);        
        return;
      }
      if (".nodownloads".equalsIgnoreCase(baseName))
      {
        showNotification(this, "Model Protected", getText() + " is no longer downloadable", JOptionPane.WARNING_MESSAGE);        
        return;
      }
      
      loadRemoteRevision();
      
      showNotification(this, "Model Updated", "Files in " + getText() + " have been added", JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void fileDeleted(FileChangeEvent event)
    {
      // Deletion events are ignored while this label is uploading, as for changes and creations.
      if (_uploading)
        return;
      FileObject file = event.getFile();
      String baseName = file.getName().getBaseName();
      // Removing a marker file reports that uploads or downloads are available again.
      if (".nouploads".equalsIgnoreCase(baseName))
      {
        showNotification(this, "Model Available", getText() + " is now uploadable", JOptionPane.INFORMATION_MESSAGE);        
        return;
      }
      if (".nodownloads".equalsIgnoreCase(baseName))
      {
        showNotification(this, "Model Download Avaiable", getText() + " is now downloadable", JOptionPane.INFORMATION_MESSAGE);        
        return;
      }
      
      // Any other deletion rereads the server revision before the notice.
      loadRemoteRevision();      
      showNotification(this, "Model Updated", "Files in " + getText() + " have been removed", JOptionPane.INFORMATION_MESSAGE);
    }
      

  }
  
}
