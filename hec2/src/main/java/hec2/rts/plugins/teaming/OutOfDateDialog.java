/*
 * Lists the directories of the current shared watershed, or of one forecast, whose local revision
 * differs from the latest revision in the master location, and downloads the rows the user keeps
 * checked. fillFormForWatershed or fillFormForForecast builds one OodData row per directory group
 * and sets _showDialog when any row needs an update; setVisible then only opens the dialog if that
 * flag is set. updateFromMaster locks each checked master folder, may close the open project or
 * forecast, and starts one asynchronous copy per directory pair. Each finished copy calls back
 * into syncActionComplete, which refreshes that row and, once _copyingCnt is back to zero, reopens
 * what was closed and clears the wait display.
 */
package hec2.rts.plugins.teaming;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.watershedsynch.SyncDialog;
import hec2.rts.action.watershedsynch.SyncOptions;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import client.RTS;
import client.RtsI18n;
import hec2.rts.editors.sync.Revision;
import hec2.rts.editors.sync.RevisionHistoryDialog;
import hec2.rts.io.LockType;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.plugins.teaming.ui.SyncLegendPanel;
import hec2.rts.plugins.teaming.ui.WaitingGlassPane;
import hec2.rts.server.LocalSharedWatershedFileServer;
import hec2.rts.server.RemoteSharedWatershedFileServer;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.tree.RmaJTree;
import rma.util.RMAIO;

public class OutOfDateDialog extends RmaJDialog implements SyncParent, SyncDialog {
    /**
     * Shows the watershed or forecast name above the table; filled by the fill methods.
     */
    private JLabel _titleLabel;
    private RmaJTable _oodTable;
    private JButton _updateButton;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Gate read by setVisible. Each fill method sets it true as soon as one row needs an update
     * and false when it exits early for a project or forecast that cannot be compared.
     */
    private boolean _showDialog;
    /**
     * Set by the fill methods from the shared location. It chooses the remote file server in
     * updateFromMaster and the proxy DSS manager in displayHistory.
     */
    private boolean _onCwmsServer;
    /**
     * Created anew by every updateFromMaster call and reused by syncActionComplete to release the
     * folder locks taken there.
     */
    private SharedWatershedFileServer _server = null;
    /**
     * Set by the fill methods. It decides whether updateFromMaster closes the forecast tab or the
     * whole project, and what syncActionComplete reopens.
     */
    private boolean _isForecast;
    private String[] _headers;
    private OodTableModel _tableModel;
    /**
     * Number of copies started and not yet reported finished. updateFromMaster counts them up,
     * syncActionComplete counts them down, and only the code path that sees zero restores the
     * cursor and glass pane.
     */
    private int _copyingCnt;
    private Forecast _forecast;
    private WaitingGlassPane _waitingGlassPane;
    /**
     * Forecast name or project file path saved before the parent is closed, so it can be reopened
     * after the last copy. It stays null when nothing was closed, and syncActionComplete then
     * reopens individual plugins instead.
     */
    private String _currentProjectPath;
    private SyncLegendPanel _legendPanel;
    private JButton _historyButton;
    /**
     * Plugins matched by the copy callbacks of the current batch, reopened after the last copy.
     */
    private List<SimpleRtsPlugin> _pluginsToReopen = new ArrayList<SimpleRtsPlugin>();

    /**
    *  @param parent the parent frame for this dialog
    */
    public OutOfDateDialog(Frame parent) {
       // Modal dialog; the fill methods must be called before setVisible(true), because without
       // them _showDialog stays false and the dialog never appears.
       super(parent, true);

       buildControls();
       addListeners();

       setSize(500, 300);
       pack();
       setLocationRelativeTo(getParent());
    }

    protected void buildControls() {
        // Disables the system close control, so the command panel button is the way out, and it
        // only hides the dialog.
        setSystemClosable(false);
        getContentPane().setLayout(new GridBagLayout());

       String title = TeamingI18n.getI18n("OutOfDateDlg.Title").getText();
       setTitle(title);

       _titleLabel = new JLabel();
       
       // Add the title.
       GridBagConstraints gbc = new GridBagConstraints();
       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS5505;
       getContentPane().add(_titleLabel, gbc);

       // The column order here must match the switch statements in OodTableModel.getValueAt and in
       // the tooltip code below: 0 update check box, 1 model, 2 local revision, 3 master revision,
       // 4 comments.
       _headers = new String[] {
          TeamingI18n.getI18n("OutOfDateDlg.Header.Update").getText(),
          TeamingI18n.getI18n("OutOfDateDlg.Header.Model").getText(),
          TeamingI18n.getI18n("OutOfDateDlg.Header.LocalRevision").getText(),
          TeamingI18n.getI18n("OutOfDateDlg.Header.MasterRevision").getText(),
          TeamingI18n.getI18n("OutOfDateDlg.Header.Comments").getText(),
       };

       _oodTable = new RmaJTable(this, _headers) {
          // Table-level override; the model's isCellEditable still narrows column 0 further,
          // rejecting rows without a master revision and cells marked disabled.
          public boolean isCellEditable(int row, int col) {
              return col == 0;
          }
          
          public String getToolTipText(MouseEvent e) {
              int row = rowAtPoint(e.getPoint());
              if (row < 0 || row >= getRowCount()) {
                  return super.getToolTipText(e);
              }
              
              OodData data = _tableModel.getDataAt(row);
              if (data == null) {
                  return super.getToolTipText(e);
              }

              int col = columnAtPoint(e.getPoint());
              // Columns 1 and 2 both list the row's local directories, column 3 the master
              // directories, and column 4 the file names parsed out of the master revision
              // description. A row without a master revision gets the default tooltip in column 4.
              switch (col) {
              case 1:
                  return buildToolTip(data.localDir);
              case 2:
                  List<String> files = data.localDir;
                  return buildToolTip(files);
              case 3:
                  files = data.masterDir;
                  return buildToolTip(files);
              case 4:
                  if (data.masterRev != null) {
                      files = RevisionUtilities.getFilesFromText(data.masterRev.getDescription());
                      return buildToolTip(files);
                  }
                  break;
              }
              
              return super.getToolTipText(e);
          }
          
          
          public Color getCellBackground(int row, int col) {
              if (row >= 0 && row < getRowCount()) {
                  OodData data = _tableModel.getDataAt(row);
                  if (data == null) {
                      return super.getCellBackground(row, col); 
                  }
                  // Colours the whole row. A missing or negative revision on either side marks it
                  // as never uploaded; otherwise local below master marks it out of date. Example:
                  // local 3, master 5 gives the out-of-date colour, while local 6, master 5 keeps
                  // the default background.
                  if (data.masterRev == null || data.localRev == null || 
                      data.masterRev.getRevision() < 0 || data.localRev.getRevision() < 0) {
                      return _legendPanel.getNeverUploadedColor();
                  }
                  else if (data.localRev.getRevision() < data.masterRev.getRevision()) {
                      return _legendPanel.getOutOfDateColor();
                  }
                  
                  return super.getCellBackground(row, col);
              }
              return super.getCellBackground(row, col);
          }
       };
       
       _tableModel = new OodTableModel();
       _oodTable.setModel(_tableModel);
       // Column 0 edits as a check box bound to OodData.update through OodTableModel.setValueAt.
       _oodTable.setCheckBoxCellEditor(0);
       _oodTable.setIntegerCellEditor(2);
       _oodTable.setIntegerCellEditor(3);
       _oodTable.setRowHeight(_oodTable.getRowHeight() + 5);

       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 1.0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.BOTH;
       gbc.insets = RmaInsets.INSETS5505;
       getContentPane().add(_oodTable.getScrollPane(), gbc);

       _legendPanel = new SyncLegendPanel();
       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS5505;
       getContentPane().add(_legendPanel, gbc);
       
       JPanel panel = new JPanel(new GridBagLayout());
       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 0;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS5505;
       getContentPane().add(panel, gbc);

       _updateButton = TeamingI18n.getI18n("OutOfDateDlg.Button.Update").createJButton();
       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx = 0.0;
       gbc.weighty = 0.0;
       gbc.anchor = GridBagConstraints.CENTER;
       gbc.fill = GridBagConstraints.NONE;
       gbc.insets = RmaInsets.INSETS5505;
       panel.add(_updateButton, gbc);
       
       JPanel bottomPanel = new JPanel(new GridBagLayout());
       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 0;
       gbc.anchor = GridBagConstraints.SOUTHWEST;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS0000;
       getContentPane().add(bottomPanel, gbc);


       _historyButton = TeamingI18n.getI18n("InfoPanel.Button.RevisionHistory").createJButton();
       _historyButton.setEnabled(false);
       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = 1;
       gbc.weightx = 0.0;
       gbc.weighty = 0;
       gbc.anchor = GridBagConstraints.SOUTHWEST;
       gbc.fill = GridBagConstraints.NONE;
       gbc.insets = RmaInsets.INSETS5555;
       bottomPanel.add(_historyButton, gbc);

       // The same number is matched in the command panel listener in addListeners; pressing that
       // button only hides the dialog.
       _cmdPanel = new ButtonCmdPanel(256);
       gbc.gridx = GridBagConstraints.RELATIVE;
       gbc.gridy = GridBagConstraints.RELATIVE;
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       gbc.weightx = 1.0;
       gbc.weighty = 0;
       gbc.anchor = GridBagConstraints.SOUTHEAST;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = RmaInsets.INSETS5555;
       bottomPanel.add(_cmdPanel, gbc);
       
       // Shown during a download by updateFromMaster and cleared either in its finally block or in
       // syncActionComplete.
       _waitingGlassPane = new WaitingGlassPane(this);
    }
    
    /**
     * Joins the paths into one HTML tooltip with a line break after each entry. An empty list
     * gives just the opening html tag.
     */
    protected String buildToolTip(List<String> files) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        for (int i = 0; i < files.size(); i++) {
            builder.append(files.get(i));
            builder.append("<br>");
        }
        return builder.toString();
    }

   private void addListeners() {
      _updateButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            updateFromMaster();
         }
      });

      _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
         public void buttonCmdActionPerformed(ActionEvent e) {
            switch (e.getID()) {
               case 256:
                   setVisible(false);
                  break;
            }
         }
      });

      _oodTable.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
             // A double click on any row opens the revision history for it, the same as selecting
             // the row and pressing the history button.
             if (e.getClickCount() == 2) {
                int row = _oodTable.rowAtPoint(e.getPoint());
                if (row > -1) {
                    displayHistory(row);
                }
             }
          }
      });

      _oodTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
              tableRowSelected();
          }
      });

      _historyButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              int row = _oodTable.getSelectedRow();
              // Guards the case where the selection vanished after the button was enabled.
              if (row < 0) {
                  _historyButton.setEnabled(false);
                  return;
              }
              displayHistory(row);
          }
      });

   }
   
   /**
    * Keeps the history button enabled only while a row is selected.
    */
   protected void tableRowSelected() {
      int row = _oodTable.getSelectedRow();
      if (row < 0) {
          _historyButton.setEnabled(false);
          return;
      }
      _historyButton.setEnabled(true);
   }

   
   protected void displayHistory(int row) {
      if(row < 0 || row >= _oodTable.getRowCount()) {
         return;
      }

      // Column 0 is the only editable column in the table's own override, so this check only
      // filters by row.
      if (_oodTable.isCellEditable(row, 0)) {
         RevisionHistoryDialog dlg = new RevisionHistoryDialog(this);
         
         OodData data = _tableModel.getDataAt(row);
         Object localRevObj = _oodTable.getValueAt(row, 2);
         // Column 2 holds either a revision number or the localized no-local-revision text; the
         // text fails to parse and becomes -1.
         int localRev = RMAIO.parseInt(localRevObj.toString(), -1);
         // The history dialog reads revisions through a DSS manager that matches the storage the
         // data lives on: the proxy when on the CWMS server, the local file manager otherwise.
         if (_onCwmsServer) {
            dlg.setDssManager(new DssFileManagerProxy(true));
         }
         else {
            dlg.setDssManager(DssFileManagerImpl.getDssFileManager());
         }
         
         // Only the first master directory of the row is passed, so for multi-folder rows such as
         // Watershed Data the history is that of the first subfolder.
         dlg.fillForm(data.toString(), data.masterDir.get(0), localRev);
         dlg.setVisible(true);
      }
   }


   /**
    *  Update the local watershed (or forecast) with files from the master location.
    */
   protected void updateFromMaster() {
      // Returns without doing anything when TeamUtils.canLockMasterWatershed reports false.
      if (!TeamUtils.canLockMasterWatershed()) {
         return;
      }

      try {
         if (_onCwmsServer) {
            _server = new RemoteSharedWatershedFileServer();
         }
         else {
            _server = new LocalSharedWatershedFileServer();
         }
         
         // Cursor and glass pane stay up until every copy started below has finished; see the
         // finally block and syncActionComplete.
         getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         
         // Reset before any copy starts so that the callbacks from this batch count down to zero.
         _copyingCnt = 0;
         _waitingGlassPane.setGlassPane(RtsI18n.getI18n("SynchronizeWatershed.Downloading.Text").getText());
         _currentProjectPath = null;
         _pluginsToReopen.clear();
         boolean closedParent = false;

         SharedLocation location = TeamUtils.getSharedWatershedLocation();

         // First pass: when any checked row has updateWkspFile set, closes the open forecast or
         // project once and saves its name or path for reopening. A vetoed forecast close leaves
         // closedParent false, so the second pass closes plugins one by one instead.
         for(int r = 0; r < _oodTable.getRowCount(); ++r) {
            OodData data = _tableModel.getDataAt(r);
            if(data.update && data.updateWkspFile) {                        
               if (_isForecast) {
                  try {
                      _currentProjectPath = _forecast.getName();
                      RTS.getBrowserFrame().getForecastTab().closeForecast();
                      closedParent = true;
                  } catch (VetoableCloseException ignore) {
                      _currentProjectPath = null;
                  } 
               } else {
                   _currentProjectPath = Project.getCurrentProject().getProjectFile().getAbsolutePath();
                   Browser.getBrowserFrame().closeProjectAction();
                   closedParent = true;
               }
               break;
            }
         }
         
         
         
         // Second pass: starts the copies for every checked row, including rows that did not
         // trigger the close in the first pass.
         for(int r = 0; r < _oodTable.getRowCount(); ++r) {
            OodData data = _tableModel.getDataAt(r);
       
            if(data.update) {
               // The lock is taken on the row's first master directory only. If it cannot be
               // taken, the row is skipped and nothing is copied for it.
               if (_server.lockFolder(data.masterDir.get(0), LockType.SharedLockBySelf)) {

                  String revPath = null;
                  Revision remoteRevision = data.masterRev;
                  if (remoteRevision != null) {
                     revPath = remoteRevision.getPathname();
                  }

                  // One copy per local/master pair; pairs at the same index belong together, since
                  // the fill methods always add them in step.
                  for (int i = 0; i < data.localDir.size(); i++) {
                     SyncOptions options = new SyncOptions(data.localDir.get(i), data.masterDir.get(i));
                     options.setSyncParent(this);
                     options.setRevisionDssPath(data.masterRev.getPathname());
                     options.setCopyAllFiles(true);
                     options.setFilesToCopy(null);
                     options.setIsForecast(_isForecast);
                     // Row 0 is the base watershed or forecast directory, and its subfolders have
                     // rows of their own, so recursing it would copy those subfolders a second
                     // time.
                     options.setRecurseDirectories(r > 0); // the first row is not recursed
                     options.setMasterLocation(location);

                     // When the parent stayed open, the row's plugin is closed so its files can be
                     // replaced; syncActionComplete reopens it after the batch.
                     if (!closedParent) {
                         SimpleRtsPlugin plugin = data.plugin;
                         if (plugin != null) {
                             plugin.close(false);
                         }
                     }
                     if (_isForecast) {
                        options.setManagerProxy(Project.getCurrentProject().getManagerProxy(_forecast));
                     }

                     // A null result means the copy did not start, so the shared lock is released
                     // right away and the count is not raised. Any other result is matched later
                     // by one syncActionComplete call.
                     if (_server.copyMasterFolderToLocal(options) == null) {
                        // unable to copy file from master, remove lock
                        _server.lockFolder(data.masterDir.get(0), LockType.UnlockedBySelf);
                     }
                     else {
                         _copyingCnt++;
                     }

                  }
               }
            }
         }
      }
      finally {
         // If no copy started, no callback will come to restore the UI, so it is restored here.
         // Otherwise the last syncActionComplete does it.
         if (_copyingCnt == 0) {
            reopenAfterCopies();
         }
      }
   }

   public void setVisible(boolean visible) {
      // While _showDialog is false every call hides the dialog, including setVisible(true). Once
      // it is true, calls pass through unchanged.
      if (!_showDialog) {
         super.setVisible(false);
      }
      else if (visible && _showDialog) {
         super.setVisible(visible);
      }
      else if (!visible) {
         super.setVisible(visible);
      }
   }

   /**
    *  Fill out the dialog with out of date information for tabbed data.
    */
   public void fillFormForForecast(Forecast forecast) {
      // The forecast is kept even when null, and the table is cleared first, so an early return
      // leaves an empty table.
      _forecast = forecast;
      
      _oodTable.deleteCells();
      _isForecast = true;
      
      if (forecast == null) {
         _showDialog = false;
         return;
      }

      String title = TeamingI18n.getI18n("OutOfDateDlg.Forecast.Title").getText();
      setTitle(title);
      _titleLabel.setText(_forecast.getName());

      
      
      // first verify that this is a watershed that is shared and
      // we're modifying tabbed data.
      Project proj = Project.getCurrentProject();
      if (!(proj instanceof Watershed)) {
         _showDialog = false;
         return;
      }
      Watershed wksp = (Watershed)proj;

      SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
      if (!opts.isShared()) {
         // we're updating tabbed data with files that aren't shared.  So do not
         // display the dialog in this case.
         _showDialog = false;
         return;
      }

      // On the CWMS server the method returns here, before any rows are built.
      if (opts.getSharedLocation() == SharedLocation.CwmsServer) {
         _onCwmsServer = true;
         return;
      }
      else {
         _onCwmsServer = false;
      }

      String masterPath = ForecastTeamingTab.getMasterForecastFolder(forecast);
      String localDir = forecast.getForecastDirectory();
      List<ForecastRun> runs = forecast.getForecastRuns();

      Set<String> pluginNames = new HashSet<String>();
      OodData data;
           
      // fill with the forecast directory.
      data = new OodData();
      data.localDir.add(localDir);
      data.masterDir.add(masterPath);
      data.model = "Forecast";
      data.updateWkspFile = true;
      
      data.localDir.add(RMAIO.concatPath(localDir, "shared"));
      data.masterDir.add(RMAIO.concatPath(masterPath, "shared"));
         
      // The local revision is read from the .block.revision entry in the directory, with a
      // trailing backslash added to the path before the lookup.
      String revPath = RMAIO.concatPath(localDir, ".block.revision");
      revPath = revPath.concat("\\");
      RmaFile revFile = FileManagerImpl.getFileManager().getFile(revPath);
      Revision localRevision = RevisionUtilities.loadLocalRevision(revFile);
      Revision masterRevision = RevisionUtilities.getLatestMasterRevision(masterPath);
      data.masterRev = masterRevision;
      data.localRev = localRevision;


      // A missing master revision becomes -1 and a missing local one -2, so the two never compare
      // equal when only one side is absent.
      int masterRevNum;
      if (masterRevision != null) {
         masterRevNum = masterRevision.getRevision();
      }
      else {
         masterRevNum = -1;
      }

      int localRevNum;
      if (localRevision != null) {
         localRevNum = localRevision.getRevision();
      }
      else {
         localRevNum = -2;
      }

      // An update is needed only when the master has a revision and the local number differs.
      // Example: master 5 with no local revision gives -2 != 5, so true. With no master revision
      // it is always false, whatever the local side holds.
      boolean needsUpdated = masterRevNum != -1 && localRevNum != masterRevNum;
      if(needsUpdated) {
         _showDialog = true;
      }
      data.update = needsUpdated;
      _tableModel.addRow(data);
      
      

      // Process each run
      for(int r = 0; r < runs.size(); ++ r) {
         ForecastRun run = runs.get(r);

         List<ModelAlternative> modelAlts = run.getModelAlternatives();
         for(int m = 0; m < modelAlts.size(); ++m) {
            ModelAlternative modelAlt = modelAlts.get(m);
            if(modelAlt != null) {
               String program = modelAlt.getProgram();
               pluginNames.add(program);
            }
         }
      }

      List<SimpleRtsPlugin> plugins = new ArrayList<SimpleRtsPlugin>();
      Iterator<String> iter = pluginNames.iterator();
      while(iter.hasNext()) {
         SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(iter.next());
         if(plugin != null) {
            plugins.add(plugin);
         }
      }


      for(int p = 0; p < plugins.size(); ++p) {
         SimpleRtsPlugin plugin = plugins.get(p);
         if(plugin == null) {
            continue;
         }

         String dir = plugin.getDirectory();
         String relDir;
         // A relative plugin directory is resolved under the forecast directory. A full path is
         // first made relative to the watershed and then re-anchored under the forecast directory.
         // Example: "ressim" gives forecastDir/ressim locally and masterPath/ressim in the master.
         if (!RMAIO.isFullPath(dir)) {
            relDir = dir;
            dir = RMAIO.makeAbsolutePath(forecast.getForecastDirectory(), dir);
         }
         else {
            relDir = wksp.getRelativePath(dir);
            dir = RMAIO.makeAbsolutePath(forecast.getForecastDirectory(), relDir);
         }
         
         data = new OodData();
         data.plugin = plugin;
         String masterDir = RMAIO.concatPath(masterPath, relDir);
         revPath = RMAIO.concatPath(dir, ".block.revision");
         revPath = revPath.concat("\\");
         revFile = FileManagerImpl.getFileManager().getFile(revPath);
         localRevision = RevisionUtilities.loadLocalRevision(revFile);
         masterRevision = RevisionUtilities.getLatestMasterRevision(masterDir);
         data.masterRev = masterRevision;
         data.localRev = localRevision;

         if (masterRevision != null) {
            masterRevNum = masterRevision.getRevision();
         }
         else {
            masterRevNum = -1;
         }

         if (localRevision != null) {
            localRevNum = localRevision.getRevision();
         }
         else {
            localRevNum = -2;
         }

         needsUpdated = masterRevNum != -1 && localRevNum != masterRevNum;
         if(needsUpdated) {
            _showDialog = true;
         }
         data.update = needsUpdated;

         data.model = plugin.getName();

         boolean downloadEnabled;
         // Rows with nothing in the master get their check box disabled.
         if(masterRevNum == -1) {
            downloadEnabled = false;
         }
         else {
            downloadEnabled = true;
         }

         data.masterDir.add(masterDir);
         data.localDir.add(dir);

         _tableModel.addRow(data);
         if(!downloadEnabled) {
            // The row index is the last row, because the row was added just above.
            _oodTable.setCellEnabled(false, _oodTable.getRowCount() - 1, 0);
         }

      }
      
   }
   

   /**
    *  Fill out the dialog with out of date information for a watershed.
    */
   public void fillFormForWatershed() {

      // Clears the old rows before rebuilding; rows are appended in a fixed order, with the
      // watershed base directory first because updateFromMaster treats row 0 as non-recursive.
      _oodTable.deleteCells();
      _isForecast = false;
      
      Project proj = Project.getCurrentProject();
       if (!(proj instanceof Watershed)) {
           _showDialog = false;
           return;
       }
       
      _titleLabel.setText(proj.getName());

      Watershed wksp = (Watershed)proj;

      SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
      // Any watershed that cannot be shared leaves the table empty and the dialog hidden.
      if (!opts.canShareWatershed()) {
         // the watershed can't be shared.  So do not
         // display the dialog in this case.
         _showDialog = false;
         return;
      }

      if (opts.getSharedLocation() == SharedLocation.CwmsServer) {
         _onCwmsServer = true;
      }
      else {
         _onCwmsServer = false;
      }

      String masterPath = opts.getMasterWkspPath();
      String localDir = wksp.getProjectDirectory();
      List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();

      OodData data;

      // The null cast makes subfolders a null array, so this row compares the watershed directory
      // itself. The next three rows have updateWkspFile set, so checking any of them closes and
      // later reopens the whole project.
      data = getOodData(true, localDir, masterPath, wksp.getName(), (String[])null);
      _tableModel.addRow(data);

      data = getOodData(true, localDir, masterPath, "Dashboard", "dashboard");
      _tableModel.addRow(data);

      data = getOodData(true, localDir, masterPath, "CAVI", "cavi");
      _tableModel.addRow(data);

      data = getOodData(true, localDir, masterPath, "Maps", "maps");
      _tableModel.addRow(data);

      // One row covering three folders: only study's revision is compared, and reports and layouts
      // are copied alongside it.
      data = getOodData(false, localDir, masterPath, "Watershed Data", "study", "reports", "layouts");
      _tableModel.addRow(data);

      data = getOodData(false, localDir, masterPath, "Shared", "shared");
      _tableModel.addRow(data);

      data = getOodData(false, localDir, masterPath, "Scripts", "scripts");
      _tableModel.addRow(data);

      String noLocalRev = TeamingI18n.getI18n("OutOfDateDlg.Msg.NoLocalRev").getText();
      String noMasterRev = TeamingI18n.getI18n("OutOfDateDlg.Msg.NoMasterRev").getText();

      for(int p = 0; p < plugins.size(); ++p) {
         SimpleRtsPlugin plugin = plugins.get(p);
         if(plugin == null) {
            continue;
         }

         String dir = plugin.getDirectory();
         String relDir;
         // A relative plugin directory is resolved by the watershed. A full path is kept for the
         // local side and made relative to find the matching master folder.
         if (!RMAIO.isFullPath(dir)) {
            relDir = dir;
            dir = wksp.getAbsolutePath(dir);
         }
         else {
             relDir = wksp.getRelativePath(dir);
         }

         data = new OodData();
         data.plugin = plugin;
         String masterDir = RMAIO.concatPath(masterPath, relDir);
         String revPath = RMAIO.concatPath(dir, ".block.revision");
         revPath = revPath.concat("\\");
         RmaFile revFile = FileManagerImpl.getFileManager().getFile(revPath);
         Revision localRevision = RevisionUtilities.loadLocalRevision(revFile);
         Revision masterRevision = RevisionUtilities.getLatestMasterRevision(masterDir);
         data.masterRev = masterRevision;
         data.localRev = localRevision;
         int masterRevNum;
         if (masterRevision != null) {
            masterRevNum = masterRevision.getRevision();
         }
         else {
             masterRevNum = -1;
         }

         int localRevNum;
         if (localRevision != null) {
            localRevNum = localRevision.getRevision();
         }
         else {
             localRevNum = -2;
         }

         // Unlike the other rows, a local revision numbered -1 also suppresses the update flag
         // here. A missing local file gives -2, so it still counts as out of date.
         boolean needsUpdated = masterRevNum != -1 && localRevNum != -1 && localRevNum != masterRevNum;
         if(needsUpdated) {
            _showDialog = true;
         }
         data.update = needsUpdated;

         data.model = plugin.getName();

         boolean downloadEnabled;
         if(masterRevNum == -1) {
            downloadEnabled = false;
         }
         else {
            downloadEnabled = true;
         }

         data.masterDir.add(masterDir);
         data.localDir.add(dir);

         _tableModel.addRow(data);
         if(!downloadEnabled) {
            _oodTable.setCellEnabled(false, _oodTable.getRowCount() - 1, 0);
         }
      }

   }

   /**
    * Called by the watershed version of this dialog
    */
   private OodData getOodData(boolean updateWkspFile, String localBaseDir, String masterBaseDir, String model, String ...subfolders) {
       // Only the first subfolder sets the directory whose revisions are compared; later
       // subfolders are added as extra pairs copied with it. Example: ("study", "reports",
       // "layouts") compares study and yields three local/master pairs.
       OodData data = new OodData();
       data.updateWkspFile = updateWkspFile;
       String masterDir;
       String localDir;
       if (masterBaseDir != null && subfolders != null && subfolders.length > 0) {
           masterDir = RMAIO.makeAbsolutePath(masterBaseDir, subfolders[0]);
           localDir = RMAIO.makeAbsolutePath(localBaseDir, subfolders[0]);
       }
       else {
           masterDir = masterBaseDir;
           localDir = localBaseDir;
       }
       // Local paths get a trailing backslash; master paths do not.
       localDir = localDir.concat("\\");

       String localRevPath = RMAIO.concatPath(localDir, ".block.revision");
       RmaFile revFile = FileManagerImpl.getFileManager().getFile(localRevPath);
       Revision localRevision = RevisionUtilities.loadLocalRevision(revFile);
       Revision masterRevision = null;
       // A null master base leaves the master revision null, so the row is never flagged and its
       // check box cannot be edited.
       if (masterDir != null) {
          masterRevision = RevisionUtilities.getLatestMasterRevision(masterDir);
       }
       data.masterRev = masterRevision;
       data.localRev = localRevision;

       int masterRevNum;
       if (masterRevision != null) {
          masterRevNum = masterRevision.getRevision();
       }
       else {
           masterRevNum = -1;
       }

       int localRevNum;
       if (localRevision != null) {
          localRevNum = localRevision.getRevision();
       }
       else {
           localRevNum = -2;
       }

       boolean needsUpdated = masterRevNum != -1 && localRevNum != masterRevNum;
       if(needsUpdated) {
          _showDialog = true;
       }
       data.update = needsUpdated;

       data.model = model;

       data.masterDir.add(masterDir);
       data.localDir.add(localDir);
       
       if (masterBaseDir != null && subfolders != null && subfolders.length > 1) {
           for (int i = 1; i < subfolders.length; i++) {
               masterDir = RMAIO.makeAbsolutePath(masterBaseDir, subfolders[i]);
               localDir = RMAIO.makeAbsolutePath(localBaseDir, subfolders[i]);
               localDir = localDir.concat("\\");
               
               data.masterDir.add(masterDir);
               data.localDir.add(localDir);
           }
       }

       return data;
   }
   
      
   
   /**
    * Holds a name and a master/local directory pair, with the name returned by toString.
    */
   class PluginInfo{
      private String _name;
      private String _masterDir;
      private String _localDir;

      public PluginInfo(String name, String masterDir, String localDir) {
         _name = name;
         _masterDir = masterDir;
         _localDir = localDir;
      }

      public String getMasterDir() {
         return _masterDir;
      }

      public String getLocalDir() {
         return _localDir;
      }

      public String toString() {
         return(_name);
      }
   }
   
   /* (non-Javadoc)
    * @see hec2.rts.action.watershedsynch.SyncParent#syncActionComplete(hec2.rts.action.watershedsynch.SynchronizeWatershedAction)
    */
   @Override
   public void syncActionComplete(SynchronizeWatershedAction action) {
      // Called once per finished copy. Rows are found by comparing their first master directory
      // with the action's remote directory, so a multi-pair row is refreshed once per finished
      // pair.
      String masterDir = action.getRemoteWatershedDir();
      // Releases the shared lock taken in updateFromMaster; _server is the instance from the last
      // updateFromMaster call.
      _server.lockFolder(masterDir, LockType.UnlockedBySelf);
      int rowCnt = _oodTable.getRowCount();
      --_copyingCnt;
      
      for(int r = 0; r < rowCnt; ++r) {
         OodData data = _tableModel.getDataAt(r);
         if(data != null) {
            if(RMAIO.pathsEqual(data.masterDir.get(0), masterDir)) {
               if (data.plugin != null) {
                  _pluginsToReopen.add(data.plugin);
               }
               
               // After the cavi folder arrives in the watershed case, the saved project file is
               // updated with runs from that local folder before it is reopened.
               if (data.updateWkspFile && !_isForecast && data.masterDir.get(0).endsWith("cavi")) {
                   TeamUtils.updateWatershedFileWithRuns(data.localDir.get(0), _currentProjectPath);
               }

               // The revision file is reread after the copy, then checkUpdateStatus recomputes the
               // check box. Example: local now 5 and master 5 clears it; a still missing local
               // revision with a master present keeps it set.
               String revPath = RMAIO.concatPath(data.localDir.get(0), ".block.revision");
               RmaFile revFile = FileManagerImpl.getFileManager().getFile(revPath);
               Revision localRevision = RevisionUtilities.loadLocalRevision(revFile);
               data.localRev = localRevision;
               
               final int row = r;
               data.checkUpdateStatus();
               // The table refresh is posted to the event queue rather than fired directly from
               // this callback.
               EventQueue.invokeLater(new Runnable() {
                   public void run() {
                       _tableModel.fireTableRowsUpdated(row, row);
                   }
               });
            }
         }
      }

      // Only the callback that brings the count to zero reopens things, so the parent is not
      // reopened while other copies are still writing into it.
      if (_copyingCnt == 0) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    reopenAfterCopies();
                }
            });
      }
   }

   /**
    * Reopens what the update closed and releases the master watershed lock: the forecast or the
    * project by its saved name, else the plugins closed for this batch. Runs once no copy is left.
    */
   private void reopenAfterCopies() {
        if (_currentProjectPath != null) {
            // The forecast reloads its data before the tab reopens it by the saved
            // name; no project open follows, so the master lock is released here.
            if (_isForecast) {
                if (_forecast != null) {
                    _forecast.readData();
                }
                RTS.getBrowserFrame().getForecastTab().openForecast(_currentProjectPath);
                TeamUtils.unlockMasterWatershed();
            } else {
                // One-shot listener: when the reopened project fires projectOpened, it
                // releases the master watershed lock and removes itself, so later
                // opens are not affected.
                ProjectAdapter projectListener = new ProjectAdapter() {
                    public void projectOpened(ProjectEvent e) {
                        TeamUtils.unlockMasterWatershed();
                        Project.removeStaticProjectListener(this);
                    }
                };
                Project.addStaticProjectListener(projectListener);
                Browser.getBrowserFrame().projectOpen(_currentProjectPath);
            }
        } else {
            // With nothing closed as a whole, the plugins closed for this batch reopen
            // against the current project, and the master watershed lock is released
            // here, as no project open follows. The list holds those matched in every
            // callback of this batch.
            for (int i = 0; i < _pluginsToReopen.size(); i++) {
                _pluginsToReopen.get(i).openProject(Project.getCurrentProject());
            }
            TeamUtils.unlockMasterWatershed();
        }

        getContentPane().setCursor(Cursor.getDefaultCursor());
        _waitingGlassPane.resetGlassPane();
   }

   /**
    * Table model behind the dialog; rows are appended through addRow and never removed
    * individually.
    */
   public class OodTableModel extends AbstractRmaTableModel {
      private List<OodData> _data = new ArrayList<OodData>();
      private String _noLocalRev;
      private String _noMasterRev;
      /**
       * Cells disabled by setCellEnabled, keyed by "row,col" strings such as "3,0". Keys follow
       * row positions, not rows.
       */
      Set<String> _nonEditableCells = new HashSet<String>();
      /**
       * Shared buffer reused by getRowCellString; each call resets it and returns a new string.
       */
      StringBuilder chkCell = new StringBuilder();

      OodTableModel() {
         // Uses the headers built in buildControls, which must exist before this model is created.
         m_columnNames = _headers;
         _noLocalRev = TeamingI18n.getI18n("OutOfDateDlg.Msg.NoLocalRev").getText();
         _noMasterRev = TeamingI18n.getI18n("OutOfDateDlg.Msg.NoMasterRev").getText();
      }

      public OodData getDataAt(int r) {
         return _data.get(r);
      }

      public int getRowCount() {
         return _data.size();
      }

      public void addRow(OodData data) {
         if(data != null) {
            _data.add(data);
            // Null rows are ignored, so the row count never counts them.
            fireTableRowsInserted(_data.size() - 1, _data.size() - 1);
         }
      }

      public void setValueAt(Object value, int row, int col) {
         if(row < 0 || row >= _data.size()) {
            return;
         }

         OodData data = _data.get(row);

         switch(col) {
            case 0:
               // Only column 0 can be written; a value whose text is not parsed as a boolean
               // becomes false.
               data.update = RMAIO.parseBoolean(value.toString(), false);
               fireTableCellUpdated(row, col);
               break;
         }
      }

      public Object getValueAt(int row, int col) {
         if(row < 0 || row >= _data.size()) {
            return null;
         }

         OodData data = _data.get(row);

         switch(col) {
            case 0:
               // Columns 2 and 3 return either an Integer revision or localized placeholder text,
               // so code reading them must handle both, as displayHistory does.
               return data.update;
            case 1:
               return data.model;
            case 2:
                if (data.localRev == null) {
                    return _noLocalRev;
                }
                else {
                    return data.localRev.getRevision();
                }
            case 3:
                if(data.masterRev == null) {
                    return _noMasterRev;
                }
                else {
                    return data.masterRev.getRevision();
                }
            case 4:
               if(data.masterRev == null) {
                  return null;
               }
                // Column 4 shows the comment text taken from the master revision description;
                // column 4's tooltip shows the file names taken from the same description.
                return RevisionUtilities.getDescriptionFromComments(data.masterRev.getDescription());
         }

         return null;
      }


      public boolean isCellEditable(int row, int col) {
         if(row < 0 || row >= _data.size()) {
            return false;
         }
         
         // Only the update check box can ever be edited, and only on rows that have a master
         // revision and are not marked disabled.
         if (col > 0) {
             return false;
         }

         OodData data = _data.get(row);

         if(data.masterRev == null) {
            return false;
         }

            String s = getRowCellString(row, col);
            return !_nonEditableCells.contains(s);
      }

      public void clearAll() {
         _data.clear();
         fireTableDataChanged();
      }

      public void setCellEnabled(boolean enabled, int row, int col) {
          // Negative indexes are ignored; indexes past the end are stored and apply if a row with
          // that index is later added.
          if (row < 0 || col < 0) {
              return;
          }
          
          String s = getRowCellString(row, col);
             if(enabled) {
                _nonEditableCells.remove(s);
             }
             else {
                _nonEditableCells.add(s);
             }

      }

      
      /**
       * Builds the "row,col" key used for the non-editable cell set.
       */
      String getRowCellString(int row, int col) {
          chkCell.setLength(0);
          chkCell.append(row);
          chkCell.append(",");
          chkCell.append(col);
          return chkCell.toString();
      }
   }

   /**
    * One table row: parallel lists of master and local directories where index i of each forms one
    * copy pair, the two revisions compared, and the plugin to close and reopen, if the row belongs
    * to one.
    */
   public class OodData {
      public List<String> masterDir = new ArrayList<String>();
      public List<String> localDir = new ArrayList<String>();
      public Revision localRev;
      public Revision masterRev;
      public String model;
      public boolean update;
      public boolean updateWkspFile;
      public SimpleRtsPlugin plugin;
      
        /**
         * Recomputes the check box after a download: both revisions present means update when the
         * numbers differ; only a master revision means update; no master revision means none.
         */
        public void checkUpdateStatus() {
            if (masterRev != null && localRev != null) {
                int masterNum = masterRev.getRevision();
                int localNum = localRev.getRevision();
                update = (masterNum != localNum);
            }
            else if (masterRev != null) {
                update = true;
            }
            else {
               update = false;
            }
        }
      
   }

    /* (non-Javadoc)
     * @see hec2.rts.action.watershedsynch.SyncParent#getForecastNode()
     */
    @Override
    public DefaultMutableTreeNode getForecastNode() {
        return null;
    }

    /* (non-Javadoc)
     * @see hec2.rts.action.watershedsynch.SyncParent#getLogicalBlockTree()
     */
    @Override
    public RmaJTree getLogicalBlockTree() {
        return null;
    }

    /* (non-Javadoc)
     * @see hec2.rts.action.watershedsynch.SyncDialog#setSyncInProgress(boolean)
     */
    @Override
    public void setSyncInProgress(boolean inProgress) {
        // nothing to do here
    }
}
