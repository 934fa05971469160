package client;

import com.rma.swing.RmaFileChooserField;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.swing.TextEditDlg;

/**
 * Adds a read-only archive summary and an editable folder chooser beneath the text editor of the
 * parent dialog.
 */
public class ArchiveForecastDlg
  extends TextEditDlg {
  
  private JPanel _bottomPanel;
  private RmaJTextField _forecastNameFld;
  private RmaJTextField _archivedByFld;
  private RmaJTextField  _archivedOnFld;
  private RmaJTextField  _archiveFileFld;
  private RmaFileChooserField _archiveFolderFld;
  
  /**
   * Constructor
   */
  public ArchiveForecastDlg(Frame parent, boolean modal) {
    super(parent, modal);
  }
  
  /**
   * createControls add controls to the dialog
   */
  @Override
  protected void createControls() {
    //bottom panel is created to add as a component to the top
    //low panel.  Just think of it as a component
    super.createControls();
    // Assumes the command panel is the third child of the parent's edit panel; the cast fails if
    // that order changes.
    ButtonCmdPanel btnCmdPanel =
    	(ButtonCmdPanel) _editPanel.getComponent(2);
    
    
    _bottomPanel = new JPanel(new GridBagLayout());
    
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    // Row 1 keeps the info panel above the command panel, which is placed in row 2 below.
    g.gridy = 1;
    g.gridwidth = 1;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS0000;

    getContentPane().add(_bottomPanel, g);
    
    //add the label to the bottom panel
    JLabel label = RtsI18n.getI18n("ArchiveForecastDlg.Label.ForecastName").createJLabel();
                                   
    // Each label takes one cell, and the following field uses REMAINDER to end the row, so every
    // label starts a new row.
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the label to the bottom panel
    _bottomPanel.add(label, g);
    
    //add the text field
    _forecastNameFld = new RmaJTextField();
    // Display only; these values come from fillForm.
    _forecastNameFld.setEditable(false);
    
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the text field
    _bottomPanel.add(_forecastNameFld, g);
    
    //add the label to the bottom panel
    label = RtsI18n.getI18n("ArchiveForecastDlg.Label.ArchivedBy").createJLabel();
                           
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the label to the bottom panel
    _bottomPanel.add(label, g);
    
    //add the text field
    _archivedByFld = new RmaJTextField();
    _archivedByFld.setEditable(false);
    
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the text field
    _bottomPanel.add(_archivedByFld, g);
    
    //add the label to the bottom panel
    label = RtsI18n.getI18n("ArchiveForecastDlg.Label.ArchivedOn").createJLabel();
                           
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the label to the bottom panel
    _bottomPanel.add(label, g);
    
    //add the text field
    _archivedOnFld = new RmaJTextField();
    _archivedOnFld.setEditable(false);
    
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the text field
    _bottomPanel.add(_archivedOnFld, g);
    
    //add the label to the bottom panel
    label = RtsI18n.getI18n("ArchiveForecastDlg.Label.ArchiveFolder").createJLabel();
                           
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the label to the bottom panel
    _bottomPanel.add(label, g);
    
    //add the folder chooser field
    _archiveFolderFld = new RmaFileChooserField();
    // The folder chooser is the only input the user can edit, and getFolder reads it.
    _archiveFolderFld.setOpenDirectory();
    
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the folder chooser field
    _bottomPanel.add(_archiveFolderFld, g);
    
    //add the label to the bottom panel
    label = RtsI18n.getI18n("ArchiveForecastDlg.Label.ArchiveFile").createJLabel();
    
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the label to the bottom panel
    _bottomPanel.add(label, g);
    
    //add the text field
    _archiveFileFld = new RmaJTextField();
    _archiveFileFld.setEditable(false);
    
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the text field
    _bottomPanel.add(_archiveFileFld, g);
    
    //add the cmd panel to the content pane
    g.gridx = 0;
    g.gridy = 2;
    g.gridwidth = 1;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.SOUTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5555;
    getContentPane().add(btnCmdPanel, g);

    addWindowListener(new ArchiveForecastWindowAdapter(this));
  }
  
  /**
   * fillForm - data loaded from External location to form for display
   */
  public void fillForm(String forecastName,
                       String archivedBy,
                       String archivedOn,
                       String archiveFileName,
                       String archiveFolderName,
                       String textData) {
    // If any of these four values is null, the whole panel is hidden and its fields keep their
    // earlier text. archiveFolderName must be non-null whenever all four are set.
    if (forecastName == null || archivedBy == null || archivedOn == null ||
    	  archiveFileName == null) {
      _bottomPanel.setVisible(false);
    }
    else {
      _bottomPanel.setVisible(true);
      _forecastNameFld.setText(forecastName);
      _archivedByFld.setText(archivedBy);
      _archivedOnFld.setText(archivedOn);
      _archiveFileFld.setText(archiveFileName);
      // - Add trailing slash so is treated as a directory name
      if (archiveFolderName.endsWith("/") || archiveFolderName.endsWith("\\"))
        _archiveFolderFld.setText(archiveFolderName);
      else
      	_archiveFolderFld.setText(archiveFolderName.concat("/"));
    }
    
    // A null textData leaves the current editor text as it is.
    if (textData != null) {
      this.setText(textData);
    }
  }
  
  /**
   * Returns the chooser's path, which may include edits the user made after fillForm.
   */
  public String getFolder() {
    return _archiveFolderFld.getPath();
  }
  
  /**
   * Static so the package's window adapter can cancel this dialog.
   */
  static void cancelDialog(ArchiveForecastDlg dlg) {
    dlg.setCanceled();
  }
}
