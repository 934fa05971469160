/*
 * Lets the user mark a watershed file as a shared master and then download that master into a
 * local project location. The user picks the file either from a local file chooser or from a list
 * of watershed files read from a CWMS server, and the radio button choice (isLocalCopy) decides
 * which path, file server and DSS file manager every later step uses. Marking a file appends a
 * SharedWatershedOptions block to it, writes a "Shared" revision record and drops a marker file
 * beside it. Selecting a file scans it for that block and enables either Apply or Download.
 * Download hands a SyncOptions to the file server and locks the dialog until the server calls back
 * through syncActionComplete, which records the master revisions locally and offers to open the
 * copy.
 */
package hec2.rts.plugins.teaming.ui;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.io.WatershedInfoReader;
import com.rma.io.WatershedInfoReader.Identifier2;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;
import com.rma.swing.RmaFileChooserField;

import hec.csinterface.RmiFileManager;
import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.action.watershedsynch.SyncDialog;
import hec2.rts.action.watershedsynch.SyncOptions;
import hec2.rts.action.watershedsynch.SyncParent;
import hec2.rts.action.watershedsynch.SynchronizeWatershedAction;
import client.RTS;
import client.RtsI18n;
import client.SelectWatershedLocationDlg;
import hec2.rts.editors.sync.Revision;
import hec2.rts.net.NetworkSettings;
import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.action.DisplaySyncResultsAction;
import hec2.rts.server.LocalSharedWatershedFileServer;
import hec2.rts.server.RemoteSharedWatershedFileServer;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.util.sync.RevisionType;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;
import rma.swing.tree.RmaJTree;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Dialog for making a watershed a shared master.
 *  -User can specify local and CWMS servers.
 *  -Options/settings are saved in the watershed file
 *  -User can download the watershed
 */
public class UpdateWatershedToMasterDialog extends RmaJDialog implements SyncParent,
  SyncDialog
{
	/**
	 * Name of the marker file written into the same directory as the master watershed file once
	 * that file has been marked; writeMasterWkspMarker puts a single space in it.
	 */
	public static final String MARKER_FILE = ".masterWtrshd";
   private JRadioButton        _localRadio;
   private JRadioButton        _cwmsRadio;
   private RmaJComboBox        _cwmsWkspCombo;
   private RmaFileChooserField _localWkspFld;
   private ButtonCmdPanel      _cmdPanel;
   private EnabledJPanel       _cwmsPanel;
   private EnabledJPanel       _localPanel;
   private JButton             _downloadBtn;
   private JButton             _applyBtn;
   /**
    * Covers the dialog while a download runs; downloadWatershed sets it just before the copy
    * starts and syncActionComplete resets it.
    */
   private WaitingGlassPane    _waitingGlassPane;
   /**
    * Local destination folder chosen in downloadWatershed (project directory plus master folder
    * name); syncActionComplete joins it with the master file name to open the downloaded
    * watershed. It stays null until a download gets past the location prompt.
    */
   private String              _localWkspFolder;
   /**
    * Cleared while a download is running so the windowClosing handler ignores close requests;
    * syncActionComplete sets it back to true.
    */
   private boolean             _closeable = true;

   /**
    * Constructor.
    */
   public UpdateWatershedToMasterDialog(Frame parent)
   {
      // The dialog is modal, so the caller blocks until it is hidden.
      super(parent, true);
      // Order matters: controls must exist before listeners attach to them, and listeners must be
      // attached before fillForm, whose doClick calls have to fire radioButtonAction to enable the
      // right panel and fill the CWMS combo.
      buildControls();
      addListeners();
      fillForm();
      pack();
      // The fixed 500 by 250 size replaces the size pack just computed; pack still lays out the
      // components first.
      setSize(500, 250);
      setLocationRelativeTo(getParent());
   }

   /**
    * Setup the controls based on language dependency file
    */
   protected void buildControls()
   {
      getContentPane().setLayout(new GridBagLayout());
      // Closing is routed through the windowClosing listener in addListeners, which hides the
      // dialog only when _closeable is true.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      String title = TeamingI18n.getI18n("UpdateWkspDlg.Title").getText();
      setTitle(title);

      // Create the panel used to hold cwms watershed selector
      _cwmsRadio = TeamingI18n.getI18n("UpdateWkspDlg.Radio.Cwms")
                              .createJRadioButton();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = GridBagConstraints.REMAINDER;
      gbc.weightx     = 0;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.NONE;
      gbc.insets      = RmaInsets.INSETS5505;
      // Boolean.getBoolean reads the system property Teaming.CwmsServers; unless it is "true", the
      // CWMS radio and panel are created but never added to the dialog, so other methods can still
      // query them.
      if (Boolean.getBoolean("Teaming.CwmsServers"))
      {
        getContentPane().add(_cwmsRadio, gbc);
      }

      _cwmsPanel = new EnabledJPanel(new GridBagLayout());
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = GridBagConstraints.REMAINDER;
      gbc.weightx     = 0;
      // A vertical weight of 1 on each selector panel lets the two panels share the dialog's spare
      // height.
      gbc.weighty     = 1;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.HORIZONTAL;
      gbc.insets      = RmaInsets.INSETS0000;
      if (Boolean.getBoolean("Teaming.CwmsServers"))
      {
        getContentPane().add(_cwmsPanel, gbc);
      }

      JLabel label = TeamingI18n.getI18n("UpdateWkspDlg.Label.CwmsLocation")
                                .createJLabel();
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = 1;
      gbc.weightx     = 0;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.NONE;
      gbc.insets      = RmaInsets.INSETS5505;
      _cwmsPanel.add(label, gbc);

      // add the combo box listing the cmws watersheds
      _cwmsWkspCombo = new RmaJComboBox()
      {
        // Builds an HTML tooltip from the currently selected Identifier2, not the item under the
        // mouse, showing its path, description and its creation and modification times converted
        // from epoch milliseconds by Date. Any other selection, including none, falls back to the
        // default tooltip.
        @Override
        public String getToolTipText(MouseEvent e)
        {
           Object item = getSelectedItem();
           if (item instanceof Identifier2)
           {
              Identifier2   id  = (Identifier2)item;
              StringBuilder sb  = new StringBuilder();
              sb.append("<html>");
              sb.append("<b>Watershed File:</b>");
              sb.append(id.getPath());
              sb.append("<br><b>Description:</b>");
              sb.append(id.getDescription());
              sb.append("<br><b>Created On:</b>");
              sb.append(new Date(id.getCreatedOn()).toString());
              sb.append("<br><b>Last Modified On:</b>");
              sb.append(new Date(id.lastModified()).toString());
              return sb.toString();
           }
           return super.getToolTipText(e);
        }
      };
      label.setLabelFor(_cwmsWkspCombo);
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = GridBagConstraints.REMAINDER;
      gbc.weightx     = 1;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.HORIZONTAL;
      gbc.insets      = RmaInsets.INSETS5505;
      _cwmsPanel.add(_cwmsWkspCombo, gbc);

      // Create the panel used to hold local files selector
      _localRadio = TeamingI18n.getI18n("UpdateWkspDlg.Radio.Local")
                               .createJRadioButton();
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = GridBagConstraints.REMAINDER;
      gbc.weightx     = 0;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.NONE;
      gbc.insets      = RmaInsets.INSETS5505;
      getContentPane().add(_localRadio, gbc);

      _localPanel = new EnabledJPanel(new GridBagLayout());
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = GridBagConstraints.REMAINDER;
      gbc.weightx     = 0;
      gbc.weighty     = 1;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.HORIZONTAL;
      gbc.insets      = RmaInsets.INSETS0000;
      getContentPane().add(_localPanel, gbc);

      label = TeamingI18n.getI18n("UpdateWkspDlg.Label.LocalLocation")
                         .createJLabel();
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = 1;
      gbc.weightx     = 0;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.NONE;
      gbc.insets      = RmaInsets.INSETS5505;
      _localPanel.add(label, gbc);

      _localWkspFld        = new RmaFileChooserField();
      // Restricts the chooser to files ending in wtrshd, the same extension fillCwmsCombo asks the
      // server for.
      RMAFilenameFilter rf = new RMAFilenameFilter("wtrshd", "Watershed Files");
      List<RMAFilenameFilter> filters = new ArrayList<RMAFilenameFilter>(1);
      filters.add(rf);
      _localWkspFld.setFilters(filters);
      _localWkspFld.setSelectedFilter(rf);
      label.setLabelFor(_localWkspFld);
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = GridBagConstraints.REMAINDER;
      gbc.weightx     = 1;
      gbc.weighty     = 0.001;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.HORIZONTAL;
      gbc.insets      = RmaInsets.INSETS5505;
      _localPanel.add(_localWkspFld, gbc);

      JPanel downloadPanel = new JPanel(new GridBagLayout());
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = GridBagConstraints.REMAINDER;
      gbc.weightx     = 1;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.NORTHWEST;
      gbc.fill        = GridBagConstraints.HORIZONTAL;
      gbc.insets      = RmaInsets.INSETS0000;
      getContentPane().add(downloadPanel, gbc);

      _applyBtn = TeamingI18n.getI18n("UpdateWkspDlg.Button.Apply").createJButton();
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = 1;
      gbc.weightx     = 0;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.CENTER;
      gbc.fill        = GridBagConstraints.NONE;
      gbc.insets      = RmaInsets.INSETS5505;
      downloadPanel.add(_applyBtn, gbc);

      _downloadBtn = TeamingI18n.getI18n("UpdateWkspDlg.Button.Download")
                                .createJButton();
      // Download starts disabled; it is enabled later by fillForm when the current project already
      // records a local master, by a successful Apply, or by checkWkspFileForMasterSettings when
      // the chosen file is already a master.
      _downloadBtn.setEnabled(false);
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = 1;
      gbc.weightx     = 0;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.CENTER;
      gbc.fill        = GridBagConstraints.NONE;
      gbc.insets      = RmaInsets.INSETS5505;
      downloadPanel.add(_downloadBtn, gbc);

      _cmdPanel = new ButtonCmdPanel(256); // close button
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.gridwidth   = GridBagConstraints.REMAINDER;
      gbc.weightx     = 1;
      gbc.weighty     = 0;
      gbc.anchor      = GridBagConstraints.SOUTHWEST;
      gbc.fill        = GridBagConstraints.HORIZONTAL;
      gbc.insets      = RmaInsets.INSETS5555;
      getContentPane().add(_cmdPanel, gbc);

      // Grouping makes the radios mutually exclusive, so after fillForm has clicked one of them
      // isLocalCopy and _cwmsRadio.isSelected always disagree.
      ButtonGroup bg = new ButtonGroup();
      bg.add(_cwmsRadio);
      bg.add(_localRadio);
      _waitingGlassPane = new WaitingGlassPane(this);
   }

   /**
    * Fill the form from current location.
    */
   public void fillForm()
   {
      // doClick(0) fires the action listeners with no visible press, so radioButtonAction runs;
      // choosing CWMS here also contacts the server to fill the combo.
      if (ServerSuiteUtil.isConnected() == false)
      {
         _cwmsRadio.setEnabled(false);
         _localRadio.doClick(0);
      }
      else
      {
         _cwmsRadio.doClick(0);
      }

      // if not networkable, don't allow the cwms option
      if (NetworkSettings.isNetworkable() == false)
      {
         _cwmsRadio.setVisible(false);
         _cwmsPanel.setVisible(false);
         _localRadio.doClick(0);
      }

      // Shared watershed options would exist in our current project
      Project proj = Project.getCurrentProject();
      // The form is prefilled only when the open project is a Watershed already shared on the
      // local network with a non-empty master path. The stored path is a directory, so the file
      // name of the open project is appended: master path "/share/Basin" and project file
      // "basin.wtrshd" give "/share/Basin/basin.wtrshd".
      if (proj instanceof Watershed)
      {
         Watershed            wksp  = (Watershed)proj;
         SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
         if (opts != null && opts.isShared() &&
             opts.getSharedLocation() == SharedLocation.LocalNetwork)
         {
            _localRadio.doClick(0);
            String path = opts.getMasterWkspPath();
            if (path != null && !path.isEmpty())
            {
               // construct the path to the master watershed file
               String fname = wksp.getProjectFile().getName();
               String file = RMAIO.concatPath(path, fname);
               _localWkspFld.setText(file);
               // Download is enabled directly because the project's own options already record
               // this master.
               _downloadBtn.setEnabled(true);
            }
         }
      }
   }

   /**
    * Add listeners to our fields to indicate change has occured.
    */
   private void addListeners()
   {
      // One listener serves both radios; radioButtonAction reads the selection state itself.
      ActionListener al = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            radioButtonAction();
         }
      };
      _cwmsRadio.addActionListener(al);
      _localRadio.addActionListener(al);

      _downloadBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            downloadWatershed();
         }
      });

      _applyBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Download becomes available only after saveForm reports success.
            if (saveForm() == true)
            {
               _downloadBtn.setEnabled(true);
            }
         }
      });

      // If the watershed is already a master, make it so and don't let the user edit
      // the file again.
      _localWkspFld.addFileSelectedListener(new FileSelectedListener()
      {
         // Choosing a new local file re-runs the master check, which decides whether Apply or
         // Download is enabled.
         public void fileSelected(FileSelectedEvent event)
         {
            checkWkspFileForMasterSettings();
         }
      });
      _cwmsWkspCombo.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent event)
         {
            // A combo selection change fires a DESELECTED event for the old item before the
            // SELECTED event for the new one; skipping DESELECTED avoids checking the file twice.
            if (ItemEvent.DESELECTED == event.getStateChange())
            {
               return;
            }
            checkWkspFileForMasterSettings();
         }
      });

      _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
      {
         public void buttonCmdActionPerformed(ActionEvent e)
         {
            // Apply and OK both run saveForm, and OK hides the dialog only when it succeeds;
            // cancel and close always hide it.
            switch (e.getID())
            {
               case 2 :   // apply
                  if (saveForm() == true)
                  {
                     _downloadBtn.setEnabled(true);
                  }
                  break;
               case 4 :   // cancel
               case 256 : // close
                  setVisible(false);
                  break;
               case 8 :   // ok
                  if (saveForm() == true)
                  {
                     setVisible(false);
                  }
                  break;
            }
         }
      });
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            // While a download is running, _closeable is false and the close request is dropped.
            if (_closeable == true)
            {
               setVisible(false);
            }
         }
      });
   }

   /**
    * If the watershed file has already been edited for a master, don't allow more edits
    */
   protected void checkWkspFileForMasterSettings()
   {
	   // The check reads the file from whichever source is selected; a file that already has the
	   // options block can't be marked again, so Apply is disabled and Download enabled, and any
	   // other file gets the opposite state.
	   boolean alreadyAMaster = false;
      if (isLocalCopy() == true)
      {
      	alreadyAMaster = checkLocalWkspFile(_localWkspFld.getPath());
      }
      else
      {
        Identifier2 id2 = (Identifier2)_cwmsWkspCombo.getSelectedItem();
      	alreadyAMaster = checkCwmsWatershed(id2);
      }
      if (alreadyAMaster)
      {
      	_applyBtn.setEnabled(false);
      	_downloadBtn.setEnabled(true);
      }
      else
      {
      	_applyBtn.setEnabled(true);
      	_downloadBtn.setEnabled(false);
      }
   }

   private boolean checkCwmsWatershed(Identifier2 id)
   {
   	// A null selection or a file that doesn't exist counts as not being a master, which leaves
   	// Apply enabled.
   	if (id == null)
   	{
   		return false;
   	}
   	HecFile f = id.getFile();
   	if (f.exists() == false)
   	{
   		return false;
   	}
      List<String> lines = new ArrayList<String>();
      if (readWkspFile(f, lines) == false)
      {
      	// the error has already been reported
         return false;
      }
      
      return checkWkspFile(lines);
	}

	/**
    * If the watershed file has already been edited for a master, don't allow more edits
	 * @param path the path of the local watershed file
    */
	private boolean checkLocalWkspFile(String path)
	{
		// An empty or null path, a missing file or a failed read all return false, so Apply stays
		// enabled for them.
		if (path == null || path.length() == 0)
		{
			return false;
		}
		RmaFile f = FileManagerImpl.getFileManager().getFile(path);
		if (f.exists() == false)
		{
			return false;
		}
      List<String> lines = new ArrayList<String>();
      if (readWkspFile(f, lines) == false)
      {
      	// the error has already been reported
         return false;
      }
      
      return checkWkspFile(lines);
	}

	/**
	 * Returns true when the block that starts at a trimmed line equal to SharedWatershedOptionsStart,
	 * ignoring case, says Shared:true. editWkspFile(List) uses the same test to refuse a second marking.
	 */
	private boolean checkWkspFile(List<String> lines)
	{
	   for (int i = 0; i < lines.size(); i++)
	   {
	      String line = lines.get(i);
	      line = line.trim();
	      if ("SharedWatershedOptionsStart".equalsIgnoreCase(line))
	      {
	      	return readOptions(lines, i).isShared();
	      }
	   }
		return false;
	}

	/**
    * This method makes the selected watershed file a master
	 * @return true on success 
    */
   protected boolean saveForm()
   {
      // Dispatches on the selected radio; the result decides whether Apply enables Download and
      // whether OK closes the dialog.
      if (isLocalCopy() == true)
      {
      	return editLocalWkspFile(_localWkspFld.getPath());
      }
      else
      {
      	return editCwmsWatershed(_cwmsWkspCombo.getSelectedItem());
      }
   }
   
	private boolean editCwmsWatershed(Object selectedItem)
	{
		// TODO implement me
		System.out.println("editCwmsWatershed TODO implement me");
		return false;
	}

	private boolean editLocalWkspFile(String path)
	{
	   // An empty path warns the user in a dialog, while a path to a missing file is only logged
	   // to the console; both return false.
	   if (path == null || path.length() == 0)
	   {
	   	System.out.println("editLocalWkspFile:no file specifed");
	      String msg = TeamingI18n.getI18n("UpdateWkspDlg.Msg.NoMasterSelected").getText();
	      String title = TeamingI18n.getI18n("UpdateWkspDlg.Msg.NoMasterSelectedToApply").getText();
	      JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	      return false;
	   }
	   RmaFile f = FileManagerImpl.getFileManager().getFile(path);
	   if (f.exists() == false)
	   {
	   	System.out.println("editLocalWkspFile:watershed file "+f.getAbsolutePath()+" doesn't exist");
	   	return false;
	   }
		return editWkspFile(f);
	}

	/**
	 * This method reads the watershed file, edits it to add the necessary
	 * options to make it a master, writes it out, and synchronizes the revision file
    * @param wkspFile the wshed file we are editing -- make it a master
	 * @return false if the watershed file could not be read or written
	 */
	protected boolean editWkspFile(HecFile wkspFile)
	{
      // Reads the whole file, appends the shared options, writes it back, then records the
      // revision and the marker. It returns true whenever the read succeeded, including when the
      // file was already shared, unless the write failed.
      List<String> lines = new ArrayList<String>();
      if (readWkspFile(wkspFile, lines) == false)
      {
      	// the error has already been reported
         return false;
      }
      
      // The file is rewritten only when the options block was appended, and the revision record,
      // marker file and success message follow only when the write also succeeded.
      if (editWkspFile(lines) == true)
      {
         if (writeWkspFile(wkspFile, lines) == false)
         {
            JOptionPane.showMessageDialog(this, "Failed to write watershed file\n"+wkspFile.getPath(),
                  "Update Failed", JOptionPane.ERROR_MESSAGE);
            return false;
         }
         updateRevisionFiles();
         // create a marker file indicating this watershed has been marked as master
         writeMasterWkspMarker(wkspFile);
         String msg = TeamingI18n.getI18n("UpdateWkspDlg.Msg.UpdateSuccessful").getText();
         String title = TeamingI18n.getI18n("UpdateWkspDlg.Msg.UpdateSuccessful.Title").getText();
         JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
      }
		return true;
	}

	/**
	 * Appends every line of the file to the caller's list and returns true; a null file, a missing
	 * reader or an IOException logs to the console and returns false, leaving any lines already
	 * read in the list. The reader is closed in finally and close errors are ignored.
	 */
	private boolean readWkspFile(HecFile wkspFile, List<String> lines)
	{
	   if (wkspFile == null)
	   {
	   	System.out.println("editWkspFile:no watershed file specified");
	      return false;
	   }
	   BufferedReader reader = wkspFile.getBufferedReader();
	   if (reader == null)
	   {
	   	System.out.println("editWkspFile:failed to get reader for "+wkspFile.getPath());
	      return false;
	   }
	   try
	   {
		   String line;
			while ((line = reader.readLine()) != null)
			{
			   lines.add(line);
			}
		}
		catch (IOException ioe)
		{
		   System.out.println("editWkspFile:error reading "+wkspFile.getPath()+" Error:"+ioe);
		   return false;
		}
	   finally
	   {
	   	try
			{
				reader.close();
			}
			catch (IOException e)
			{
				// ignore
			}
	   }
		return true;
	}

	private void writeMasterWkspMarker(HecFile wkspFile)
	{
   	// The marker goes into the directory that holds the watershed file, through the file server
   	// matching the selected radio. If no writer is returned nothing is written, and a write error
   	// is only printed.
   	String path = wkspFile.getPath();
   	String dir = RMAIO.getDirectoryFromPath(path);
   	String markerFilePath = RMAIO.concatPath(dir, MARKER_FILE);
   	HecFile markerFile = getSyncFileServer().getFile(markerFilePath);
   	BufferedWriter writer = markerFile.getBufferedWriter();
   	if (writer != null)
   	{
   		try
			{
				writer.write(" ");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
   		finally
   		{
   			try
				{
					writer.close();
				}
				catch (IOException e)
				{
					// ignore
				}
   		}
   	}
	}

	/**
	 * Create the appropriate DSS file in the master repository
	 */
	private void updateRevisionFiles()
	{
      // Builds the revision record's DSS pathname: A part is the watershed folder name, C part the
      // current user, D part the current date and time, E part "Shared" and F part "1". For
      // "/share/Basin/basin.wtrshd" the A part is "Basin".
      DSSPathname pathname = new DSSPathname();
      pathname.setAPart(getWatershedFolderName());
      pathname.setCPart(RTS.getRTS().getUser());
      HecTime time = new HecTime();
      time.setCurrent();
      pathname.setDPart(time.dateAndTime());
      pathname.setEPart("Shared");
      pathname.setFPart("1");
      String dssPath = pathname.getPathname();
      // The change is written into the master directory with the Shared revision type; a non-null
      // result is an error text, which is only printed.
      String rv = RevisionUtilities.writeServerChange(getMasterWkspPath(), 
            RevisionType.Shared, dssPath, "Watershed marked as a shared master", null, null, null, getDssFileManager());
      if (rv != null)
      {
      	System.out.println("downloadWatershed:Error writing revision file "+rv);
      }
	}

	private DssFileManager getDssFileManager()
	{
		// Local copies use the shared DssFileManagerImpl instance, while the CWMS choice builds a
		// new DssFileManagerProxy on every call.
		if (isLocalCopy() == true)
		{
			return DssFileManagerImpl.getDssFileManager();
		}
		return new DssFileManagerProxy(true);
	}

	/**
	 * This method downloads the contents of the master watershed to a local directory
	 */
	protected void downloadWatershed()
	{
		// A master directory is required; an empty string, which the path getters return when no
		// CWMS item is selected, stops here with a warning.
		String remoteWkspFolder = getMasterWkspPath();
		if (remoteWkspFolder == null || remoteWkspFolder.isEmpty())
		{
	      String msg = TeamingI18n.getI18n("UpdateWkspDlg.Msg.NoMasterSelected").getText();
	      String title = TeamingI18n.getI18n("UpdateWkspDlg.Msg.NoMasterSelected.Title").getText();
	      JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
			return;
		}
      List<ProjectLocation> locs = ProjectLocations.getProjectLocations(true);
      String                title = TeamingI18n.getI18n("UpdateWkspDlg.DownloadDlg.Title")
                                               .getText();
      // The location dialog is modal; a cancel or a missing selection ends the download before
      // anything is created.
      SelectWatershedLocationDlg dlg = new SelectWatershedLocationDlg(this, title, locs);
      dlg.setMessageLabel("Downloading Watershed: "+getMasterWkspFilename());
      dlg.setVisible(true);
      if (dlg.isCanceled())
      {
         return;
      }
      ProjectLocation location = dlg.getSelectedLocation();
      if (location == null)
      {
      	// TODO show error dialog
      	return;
      }
      Browser.getBrowserFrame().getMessagesView().getMessageView("Download", true);
      String dir = location.getProjectDirectory();
      // Destination is the chosen project directory plus the master's folder name, e.g.
      // "C:/projects" and "Basin" give "C:/projects/Basin"; an existing folder is refused, and the
      // message points the user to the sync action instead.
      dir = RMAIO.concatPath(dir, getWatershedFolderName());
      _localWkspFolder = dir;
      if (FileManagerImpl.getFileManager().fileExists(_localWkspFolder) == true)
	   {
	      JOptionPane.showMessageDialog(this, "Watershed already exists at\n"+_localWkspFolder+"\n" +
	      		"Use the Sync Watershed action to download an existing watershed",
	      		"Watershed Exists",JOptionPane.INFORMATION_MESSAGE);
	      return;
	   }
      SyncOptions options = new SyncOptions(_localWkspFolder, remoteWkspFolder);
      options.setSyncParent(this);
      SharedLocation watershedLocation = getMasterWatershedLocation();
      DssFileManager dssFm = RevisionUtilities.getDssFileManager(watershedLocation);
      // The newest master revision is read from the remote folder with the DSS manager for the
      // selected location; null means the folder was never marked as a master, so the download
      // stops.
      Revision rev = RevisionUtilities.getLatestMasterRevision(remoteWkspFolder, dssFm);
      if (rev == null)
      {
      	String msg = TeamingI18n.getI18n("UpdateWkspDlg.Msg.WkspNotMaster").getText();
      	title = TeamingI18n.getI18n("UpdateWkspDlg.Msg.WkspNotMaster.Title").getText();
      	JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
      	return;
      }
      // The copy is pinned to that revision's pathname and takes every file, recursing into
      // subdirectories.
      options.setRevisionDssPath(rev.getPathname());
      options.setCopyAllFiles(true);
      options.setFilesToCopy(null);
      options.setIsForecast(false);
      options.setManagerProxy(null);
      options.setRecurseDirectories(true);
      options.setMasterLocation(getMasterWatershedLocation());
		// Closing is locked and the glass pane shown before the copy starts; both are released
		// only in syncActionComplete, which the file server calls because this dialog was set as
		// the sync parent.
		_closeable = false;
		_waitingGlassPane.setGlassPane(RtsI18n.getI18n("SynchronizeWatershed.Downloading.Text").getText());
    	getSyncFileServer().copyMasterFolderToLocal(options);
	}

	private SharedLocation getMasterWatershedLocation()
	{
		// Same radio test as isLocalCopy, expressed as the SharedLocation stored in options and
		// used to choose a DSS manager.
		if (_cwmsRadio.isSelected() == true)
		{
			return SharedLocation.CwmsServer;
		}
		return SharedLocation.LocalNetwork;
	}

	private SharedWatershedFileServer getSyncFileServer()
	{
		// A new server object is created on each call, local or remote according to the selected
		// radio.
		if (isLocalCopy() == true)
		{
			return new LocalSharedWatershedFileServer();
		}
		return new RemoteSharedWatershedFileServer();
	}

	private boolean isLocalCopy()
	{
		return _localRadio.isSelected();
	}

	/**
	 * Pull out the name of the last folder in the path of the selected watershed.
	 * @return the name of the final folder in the path 
	 */
	private String getWatershedFolderName()
	{
		// Takes the parent directory of the watershed file and returns its last name, e.g.
		// "/share/Basin/basin.wtrshd" gives "/share/Basin" and then "Basin". With the CWMS radio
		// and no Identifier2 selected it returns an empty string.
		String path = null;
		if (isLocalCopy())
		{
			path = _localWkspFld.getPath();
			path = RMAIO.getDirectoryFromPath(path);
			path = RMAIO.getFileFromPath(path);
			return path;
		}
		
		Object item = _cwmsWkspCombo.getSelectedItem();
		if (item instanceof Identifier2)
		{
			Identifier2 id = (Identifier2)item;
			String dir = RMAIO.getDirectoryFromPath(id.getPath());
			return RMAIO.getFileFromPath(dir);
		}
		// TODO dialog saying no location for watershed selected
		System.out.println("getWatershedFolderName:no CWMS location selected");
		return "";
	}

	/**
	 * write out the wkspFile with the input lines
	 * @param wkspFile the HecFile to write to
	 * @param lines the contents of the new watershed file
	 * @return true if success
	 */
	private boolean writeWkspFile(HecFile wkspFile, List<String> lines)
   {
      // Overwrites the whole file, following each line with the platform line separator via
      // newLine; a missing writer or an IOException returns false, and the writer is closed either
      // way.
      BufferedWriter writer = wkspFile.getBufferedWriter();
      if (writer == null)
      {
      	return false;
      }
      boolean success = true;
      try
      {
   		for (int i=0; i<lines.size();i++)
   		{
   			writer.write(lines.get(i));
   			writer.newLine();
   		}
      }
      catch (IOException ioe)
      {
         System.out.println("writeWkspFile:error writing "+wkspFile.getPath()+" Error:"+ioe);
         success = false;
      }
      finally
      {
         try
         {
            writer.close();
         }
         catch (IOException e)
         {
            // ignore
         }
      }
      return success;
   }

	/**
	 * This method adds the lines to the watershed file to make it a master.
	 * @param lines the contents of the file
	 * @return false if there is something wrong that prevents us from making this a master 
	 */
	private boolean editWkspFile(List<String> lines)
	{
		// first check to see if a wrapper is already there
      for (int i = 0; i < lines.size(); i++)
      {
         String line = lines.get(i);
         line = line.trim();
         if ("SharedWatershedOptionsStart".equalsIgnoreCase(line) && !readOptions(lines, i).isShared())
         {
            // a block that doesn't share the watershed is replaced by the one added below
            while (i < lines.size() && !"SharedWatershedOptionsEnd".equalsIgnoreCase(lines.remove(i).trim()));
            i--;
         }
         else if ("SharedWatershedOptionsStart".equalsIgnoreCase(line))
         {
      		String msg = TeamingI18n.getI18n("UpdateWkspDlg.Msg.AlreadyShared").getText();
      		String title = TeamingI18n.getI18n("UpdateWkspDlg.Msg.AlreadyShared.Title").getText();
      		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
         	return false;
         }
      }
      // add the blank line separator
      lines.add("");
      // now add the current shared options that have been selected
      SharedWatershedOptions options = new SharedWatershedOptions();
      options.setShared(true);
      SharedLocation loc;
      if (_cwmsRadio.isSelected() == true)
      {
      	loc = SharedLocation.CwmsServer;
      }
      else  // local copy
      {
      	loc = SharedLocation.LocalNetwork;
      }
      options.setSharedLocation(loc);
      // The stored master path is the directory, not the file; fillForm later rebuilds the file
      // path by appending the project's file name.
      options.setMasterWkspPath(getMasterWkspPath());
      lines.addAll(options.getOptionsLines());
		return true;
	}

	/** The shared options of the block that starts at line start. */
	private static SharedWatershedOptions readOptions(List<String> lines, int start)
	{
		SharedWatershedOptions opts = new SharedWatershedOptions();
		opts.read(new java.io.BufferedReader(new java.io.StringReader(String.join("\n", lines.subList(start, lines.size())))));
		return opts;
	}

	/**
	 * We want only the path to the directory containg the watershed file
	 * @return the path string not including the filename of the watershed
	 */
	private String getMasterWkspPath()
	{
		// The file name is stripped, so "/share/Basin/basin.wtrshd" gives "/share/Basin"; the CWMS
		// branch needs an Identifier2 selection and otherwise returns an empty string.
		if (isLocalCopy())
		{
			return RMAIO.getDirectoryFromPath(_localWkspFld.getPath());
		}
		Object item = _cwmsWkspCombo.getSelectedItem();
		if (item instanceof Identifier2)
		{
			Identifier2 id = (Identifier2)item;
			return RMAIO.getDirectoryFromPath(id.getPath());
		}
		// TODO dialog saying no location selected
		System.out.println("getMasterWkspPath:no CWMS location selected");
		return "";
	}
	public String getMasterWkspFilename()
	{
		// Returns only the file name, e.g. "basin.wtrshd", which syncActionComplete joins with the
		// local download folder.
		if (isLocalCopy())
		{
			return RMAIO.getFileFromPath(_localWkspFld.getPath());
		}
		Object item = _cwmsWkspCombo.getSelectedItem();
		if (item instanceof Identifier2)
		{
			Identifier2 id = (Identifier2)item;
			return RMAIO.getFileFromPath(id.getPath());
		}
		// TODO dialog saying no location selected
		System.out.println("getMasterWkspFilename:no CWMS location selected");
		return "";
	}
	/**
	 * This method is called when the cwms or local radio buttons are selected.
	 * Enable the selected watershed file selector, disable the other one, and
	 * fill the CWMS combo when it is selected.
	 */
	protected void radioButtonAction()
	{
   	// Exactly one selector panel is enabled at a time; choosing CWMS reloads the combo from the
   	// server on every selection.
   	boolean isCwms = _cwmsRadio.isSelected();
   	_cwmsPanel.setEnabled(isCwms);
   	_localPanel.setEnabled(!isCwms);
      if (isCwms)
      {
         fillCwmsCombo();
      }
	}


	/**
	 * This method access the cwms server and fills the combo of all available master watersheds.
	 */
   private void fillCwmsCombo()
   {
      // Asks the server's file manager for entries matching *.wtrshd under the "watershed"
      // directory of the CWMS home; a RemoteException is printed and the combo keeps its previous
      // contents.
      String          cwmsHome       = ServerSuiteUtil.getCWMSHome();
      String          watershedDir   = RMAIO.concatPath(cwmsHome, "watershed");
      Vector          filters        = new Vector(1);
      filters.add("*.wtrshd");
      RmiFileManager fm = ServerSuiteUtil.getFileManager();
      try
      {
         Vector<Identifier> wkspFiles = fm.getRemoteFileIDList(UserId.getUserId(), watershedDir, filters, true);
         fillCmwsCombo(wkspFiles);
      }
      catch (RemoteException e)
      {
	      e.printStackTrace();
      }
   }

   /**
    * load the CMWS watershed files into the combo for selection by the user
 	 * @param wkspFiles the remote watershed file identifiers
    */
   private void fillCmwsCombo(Vector<Identifier> wkspFiles)
   {
   	// Builds a fresh model: directories are skipped, each file is opened on the server and its
   	// watershed info read, and only files whose info reads successfully are added. A
   	// RemoteException while opening a file stops the loop, and the entries gathered so far are
   	// still installed.
   	RmaListModel newModel = new RmaListModel(true);
      RmiFileManager fm = ServerSuiteUtil.getFileManager();
      if (wkspFiles != null)
      {
         for (int i = 0; i < wkspFiles.size(); i++)
         {
            Identifier id = wkspFiles.get(i);
            if (!id.isDirectory())
            {
               Identifier2 id2 = new Identifier2(id.getPath());
               Identifier openId;
               try
               {
                  openId = fm.openFile(UserId.getUserId(), id);
               }
               catch (RemoteException e)
               {
                  System.out.println("fillCmwsCombo:exception opening file for " + id.getPath());
                  break;
               }
               if (openId != null)
               {
                  id2.setFile(openId.getFile());
                  if (WatershedInfoReader.readFileInfo(id2))
                  {
                     newModel.addElement(id2);
                  }
               }
            }
         }
      }
      _cwmsWkspCombo.setModel(newModel);
   }


	/**
	 * Called when the synchronization action is complete.
	 * @see SyncParent#syncActionComplete(SynchronizeWatershedAction)
	 */
	public void syncActionComplete(SynchronizeWatershedAction action)
	{
    	// Each revision folder found in or under the remote watershed directory gets its latest
    	// master revision description and pathname written into the same folder of the local copy; a folder with no master revision is only logged.
    	List<String> folders = getSyncFileServer().findRevisionFolders(action.getRemoteWatershedDir());
    	for (int i=0; i<folders.size(); i++)
    	{
    		String folder = folders.get(i);
    		String subFolder = RMAIO.getRelativePath(action.getRemoteWatershedDir(), folder);
          SharedLocation watershedLocation = getMasterWatershedLocation();
          DssFileManager dssFm = RevisionUtilities.getDssFileManager(watershedLocation);
          Revision masterRev = RevisionUtilities.getLatestMasterRevision(folder, dssFm);
          if (masterRev != null)
          {
             String localRevFile = action.getLocalWatershedDir();
             localRevFile = RMAIO.concatPath(localRevFile, subFolder);
             RevisionUtilities.writeLocalChangeDescription(
                   masterRev.getDescription(), masterRev.getPathname(), localRevFile);
          }
          else
          {
          	System.out.println("syncActionComplete:failed to find master revision to update local for "+folder);
          }
    	}
		// The glass pane and the close lock are released only after the revision bookkeeping, so
		// the dialog stays blocked until the local copy is complete.
		_waitingGlassPane.resetGlassPane();
		_closeable = true;
      String title = TeamingI18n.getI18n("UpdateWkspDlg.Msg.DownloadComplete.Title").getText();
      DisplaySyncResultsAction displayAction = new DisplaySyncResultsAction(action, title);
      displayAction.displaySyncResults(this);
      String msg = TeamingI18n.getI18n("UpdateWkspDlg.Msg.DownloadComplete").getText();
   	JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
   	// The watershed to open is the local download folder plus the master file name, e.g.
   	// "C:/projects/Basin" and "basin.wtrshd" give "C:/projects/Basin/basin.wtrshd".
   	if (_localWkspFolder != null)
   	{
    		msg = TeamingI18n.getI18n("UpdateWkspDlg.Msg.OpenDownloadedWksp").getText();
    		title = TeamingI18n.getI18n("UpdateWkspDlg.Msg.OpenDownloadedWksp.Title").getText();
    		int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
    		if (JOptionPane.YES_OPTION == opt)
    		{
    			String file = getMasterWkspFilename();
    			openDownloadedWatershed(RMAIO.concatPath(_localWkspFolder, file));
    		}
   	}
	}

	/**
	 * This method opens the watershed file to begin work 
	 * @param wkspFile
	 */
	private void openDownloadedWatershed(String wkspFile)
	{
		// The dialog is hidden before the browser opens the downloaded project.
		setVisible(false);
		Browser.getBrowserFrame().projectOpen(wkspFile);
	}

	/**
	 * Ignore this call.
	 */
	public void setSyncInProgress(boolean inProgress)
	{
	}

	/**
	 * Not using the logical block tree
	 */
	public RmaJTree getLogicalBlockTree()
	{
		return null;
	}
	
	/**
	 * Not using the forecast node
	 */
	public DefaultMutableTreeNode getForecastNode()
	{
		return null;
	}
}
