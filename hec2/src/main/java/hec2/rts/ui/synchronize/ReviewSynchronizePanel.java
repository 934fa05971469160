/*
 * Shows a read-only summary of a watershed synchronization before it runs. The constructor builds
 * a grid of non-editable text fields and two disabled radio buttons. fillForm then copies values
 * from the shared wizard map into those fields: the local watershed name and directory, the remote
 * watershed name and path, the file server URL and the sync direction. Nothing on the form can be
 * edited, so isValidPanel always returns true. The panel also puts nothing back into the map, so
 * later steps see the map as earlier panels left it.
 */
package hec2.rts.ui.synchronize;

import hec.gui.WizardPanel;
import hec.io.Identifier;

import client.RtsI18n;
import hec2.rts.rmi.data.RmiServerInfo;

import java.awt.GridBagConstraints;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

import rma.util.RMAIO;

/**
 *
 * Review information for synchronizing watershed files locally:<br>
 * - the local watershed that is being synchronized:<br>
 *   - local watershed name<br>
 *   - local watershed directory<br>
 * - the remote watershed that this watershed is being synchronized with:<br>
 *   - remote watershed name<br>
 *   - remote watershed path   (RMI server path)<br>
 *   - RMI file manager server holding the remote watershed<br>
 * - sync direction<br>
 *
 *
 * Pre: the wizard data already holds the local watershed, remote watershed
 * and file server selections.
 *
 * Post:<br>
 * Nothing to do - just ready the @param Map _wizardData with the data filled
 * out.
 *
 */
public class ReviewSynchronizePanel extends WizardPanel 
        implements FillFormSaveForm {
    
    /** Creates new form ReviewSynchronizePanel */
    public ReviewSynchronizePanel() {
        // Builds every component and adds it to the grid first; the window title then comes from
        // the localized RtsI18n text rather than a hard-coded string.
        initComponents();
        setWindowTitle(RtsI18n.getI18n("SynchronizeWatershed.Review.Title").getText());
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // One variable is reused for every component, but it is reassigned to a fresh
        // GridBagConstraints before each add, so no setting from one component carries over to the
        // next.
        GridBagConstraints gridBagConstraints;

        jLabel2 = new javax.swing.JLabel();
        buttonGroup1 = new javax.swing.ButtonGroup();
        localWatershedLabel = new javax.swing.JLabel();
        localWatershedNameTextField = new javax.swing.JTextField();
        remoteWatershedLabel = new javax.swing.JLabel();
        remoteWatershedNameTextField = new javax.swing.JTextField();
        fileServerLabel = new javax.swing.JLabel();
        fileServerTextField = new javax.swing.JTextField();
        synchronizeDirectionPanel = new javax.swing.JPanel();
        downloadRadioButton = new javax.swing.JRadioButton();
        uploadRadioButton = new javax.swing.JRadioButton();
        uploadLabel = new javax.swing.JLabel();
        downloadLabel = new javax.swing.JLabel();
        localWatershedPathTextField = new javax.swing.JTextField();
        remoteWatershedPathTextField = new javax.swing.JTextField();

        jLabel2.setText("jLabel2");

        // Outer grid plan: row 0 holds the review blurb across three columns. Rows 1 to 3 hold a
        // label in column 0 and a value field in column 1; rows 1 and 2 also hold a path field in
        // column 2. Row 4 holds the direction panel.
        setLayout(new java.awt.GridBagLayout());

        String localWatershedText = RtsI18n.getI18n("SynchronizeWatershed.LocalWatershed.Label").getText();
        localWatershedLabel.setText(localWatershedText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // gridx is left at its default, so the label is placed right after the previous component
        // in row 1; being the first there, it takes column 0.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(localWatershedLabel, gridBagConstraints);

        // Every field on this page is read-only, and fillForm always overwrites this initial text,
        // either with a value from the map or with an empty string.
        localWatershedNameTextField.setEditable(false);
        localWatershedNameTextField.setText("Baldeagle");
        gridBagConstraints = new java.awt.GridBagConstraints();
        // With gridx again left at its default, this field follows the label in row 1 and so lands
        // in column 1.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // ipadx adds 5 pixels to the field's minimum width; weightx 1.0 lets column 1 share spare
        // horizontal space with the path field in column 2.
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(localWatershedNameTextField, gridBagConstraints);

        String remoteWatershedText = RtsI18n.getI18n("SynchronizeWatershed.RemoteWatershed.Label").getText();
        remoteWatershedLabel.setText(remoteWatershedText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(remoteWatershedLabel, gridBagConstraints);

        remoteWatershedNameTextField.setEditable(false);
        remoteWatershedNameTextField.setText("Baldeagle");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(remoteWatershedNameTextField, gridBagConstraints);

        String fileServerText = RtsI18n.getI18n("SynchronizeWatershed.FileServer.Label").getText();
        fileServerLabel.setText(fileServerText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(fileServerLabel, gridBagConstraints);

        fileServerTextField.setEditable(false);
        fileServerTextField.setText("169.254.199.173:9966");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        // The server field spans columns 1 and 2 so it lines up under both the name and path
        // fields. Its weightx of 0.1 is below the 1.0 set on those columns by rows 1 and 2, so it
        // does not change how spare width is shared.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(fileServerTextField, gridBagConstraints);

        String synchDirectionTitle = RtsI18n.getI18n("SynchronizeWatershed.SynchDirection.Label").getText();
        javax.swing.border.TitledBorder titledBorder = 
            javax.swing.BorderFactory.createTitledBorder(synchDirectionTitle);
        synchronizeDirectionPanel.setBorder(titledBorder);
        // The direction panel has its own GridBagLayout, so the gridx values used for the buttons
        // and labels below count within that panel, not the outer form.
        synchronizeDirectionPanel.setLayout(new java.awt.GridBagLayout());

        // Both buttons share buttonGroup1, so selecting one in fillForm deselects the other. They
        // are disabled because the direction is only displayed here, taken from the wizard map.
        buttonGroup1.add(downloadRadioButton);
        downloadRadioButton.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Order inside the panel is upload button at column 0, upload label at 1, download button
        // at 2 and download label at 3. Only the download label has weightx 1.0, so it absorbs
        // spare width and keeps the other three packed to the left.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.ABOVE_BASELINE_LEADING;
    gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        synchronizeDirectionPanel.add(downloadRadioButton, gridBagConstraints);

        buttonGroup1.add(uploadRadioButton);
        uploadRadioButton.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        synchronizeDirectionPanel.add(uploadRadioButton, gridBagConstraints);

        String uploadText = RtsI18n.getI18n("SynchronizeWatershed.Upload.Label").getText();
        uploadLabel.setText(uploadText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.ABOVE_BASELINE_LEADING;
    gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        synchronizeDirectionPanel.add(uploadLabel, gridBagConstraints);

        String downloadText = RtsI18n.getI18n("SynchronizeWatershed.Download.Label").getText();
        downloadLabel.setText(downloadText);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.ABOVE_BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        synchronizeDirectionPanel.add(downloadLabel, gridBagConstraints);

        // The direction panel sits in row 4 across columns 0 to 2 and is stretched horizontally.
        // Its weighty of 0.1 is the only vertical weight in the outer grid, so this row receives
        // any extra height.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(synchronizeDirectionPanel, gridBagConstraints);

        localWatershedPathTextField.setEditable(false);
        // ipadx 200 gives each path field a wide minimum size, since directory paths are usually
        // longer than the names shown in column 1.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(localWatershedPathTextField, gridBagConstraints);

        remoteWatershedPathTextField.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(remoteWatershedPathTextField, gridBagConstraints);

        String reviewText = RtsI18n.getI18n("SynchronizeWatershed.Review.Label").getText();
        // The blurb label is created here rather than with the other components. It spans the
        // three columns of row 0, has an etched border, and gets 10 extra pixels of height from
        // ipady.
        textBlurbLabel = new JLabel(reviewText);
        textBlurbLabel.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textBlurbLabel, gridBagConstraints);


    }

    private void localWatershedTextFieldActionPerformed(java.awt.event.ActionEvent evt){
    }


    /**
     * Always valid, because the page has no inputs to check.
     */
    public boolean isValidPanel() {
        return true;
    }

    /**
     * Returns the constant PANEL_NAME, so every instance reports the same name.
     */
    public String getPanelName() {
        return PANEL_NAME;
    }

    /**
    * @param wizardData 
    *
    * (Map):
    * Map(
    *   LOCAL_WATERSHED_NAME (String)
    *   LOCAL_WATERSHED_PATH (String)
    *   REMOTE_WATERSHED_IDENTIFIER {@link Identifier}
    *   REMOTE_WATERSHED_NAME (String)
    *   SELECTED_FILE_SERVER_INFO (RmiServerInfo)
    *   IS_DOWNLOAD (Boolean)
    * )
    */
    @Override
    public void fillForm(Map wizardData){
        // Only the map reference is kept, so _wizardData and the caller's map are the same object.
        _wizardData = wizardData;
        // Each value is cast straight to its expected type. A value of another type under one of
        // these keys throws ClassCastException, while a missing key just gives null and the
        // matching fields are blanked below.
        String localWatershedName = (String)_wizardData.get("LOCAL_WATERSHED_NAME");
        String localWatershedPath = (String)_wizardData.get("LOCAL_WATERSHED_PATH");
        Identifier remoteWatershedId = (Identifier)_wizardData.get("REMOTE_WATERSHED_IDENTIFIER");
        String remoteWatershedName = (String)_wizardData.get("REMOTE_WATERSHED_NAME");
        RmiServerInfo fileServerInfo = (RmiServerInfo)_wizardData.get("SELECTED_FILE_SERVER_INFO");
        Boolean isDownload = (Boolean)_wizardData.get("IS_DOWNLOAD");
        
        //local watershed
        String dir = null;
        // Only the name is null-checked. The path field is filled from LOCAL_WATERSHED_PATH after
        // it passes through RMAIO.getDirectoryFromPath, so a name present without a path relies on
        // that call's handling of null.
        if(localWatershedName != null) {
            localWatershedNameTextField.setText(localWatershedName);
            dir = RMAIO.getDirectoryFromPath(localWatershedPath );
            localWatershedPathTextField.setText(dir);
        } else {
            localWatershedNameTextField.setText("");
            localWatershedPathTextField.setText("");            
        }
        
        //remote watershed
        if(remoteWatershedId != null) {
            // The remote path is shown as is unless it contains a dot; only then is it passed
            // through RMAIO.getDirectoryFromPath. Any dot counts, including one inside a directory
            // name, while a path with no dot at all is displayed unchanged.
            String path = remoteWatershedId.getPath();
            dir = path;
            if(path.contains(".")) {
                dir = RMAIO.getDirectoryFromPath(path);
            }
            remoteWatershedPathTextField.setText(dir);
            // The remote name is shown only when an identifier exists. A name in the map without
            // an identifier is ignored, and both remote fields are blanked.
            remoteWatershedNameTextField.setText(remoteWatershedName);
        } else {
            remoteWatershedNameTextField.setText("");
            remoteWatershedPathTextField.setText("");            
        }

        //remote file server
        if(fileServerInfo != null) {
            // Displays whatever getUrl returns for the RmiServerInfo stored by the file server
            // page under SELECTED_FILE_SERVER_INFO.
            fileServerTextField.setText(fileServerInfo.getUrl());
        } else {
            fileServerTextField.setText("");
        }
        
        // sync direction
        if(isDownload != null) {
            // true selects download and false selects upload. When IS_DOWNLOAD is missing, neither
            // button is touched, so any selection left by an earlier fillForm call stays visible.
            if(isDownload.booleanValue()) {
                downloadRadioButton.setSelected(true);
            } else {
                uploadRadioButton.setSelected(true);
            }
        }        
        
    }
    
    /**
     * Saves the form before moving on to the next panel.
     */
    public void goingToNextPanel() {
        // saveForm has an empty body in this class, so leaving the page writes nothing into the
        // map.
        saveForm();        
    }
    
    @Override
    public void saveForm() {
    }

    private javax.swing.JLabel textBlurbLabel;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel downloadLabel;
    private javax.swing.JRadioButton downloadRadioButton;
    private javax.swing.JLabel fileServerLabel;
    private javax.swing.JTextField fileServerTextField;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel localWatershedLabel;
    private javax.swing.JTextField localWatershedNameTextField;
    private javax.swing.JTextField localWatershedPathTextField;
    private javax.swing.JLabel remoteWatershedLabel;
    private javax.swing.JTextField remoteWatershedNameTextField;
    private javax.swing.JTextField remoteWatershedPathTextField;
    private javax.swing.JPanel synchronizeDirectionPanel;
    private javax.swing.JLabel uploadLabel;
    private javax.swing.JRadioButton uploadRadioButton;
    /**
     * Holds the map last passed to fillForm; it stays null until fillForm runs.
     */
    private Map _wizardData;
    public static final String PANEL_NAME = "ReviewSynchronizePanel";

}
