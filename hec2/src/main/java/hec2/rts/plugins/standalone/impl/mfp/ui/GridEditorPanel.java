/*
 * Lays out the grid editor's body and creates the DSS file field, the browse button and the DSS
 * path field, storing each into the owning GridEditorDialog through its static setters so the
 * dialog's fillForm and saveForm can reach them. The outer grid holds a separator, an inner panel
 * and a second separator. The inner panel holds the file label, field and button in its first row
 * and the path label and field in its second. savePanel and fillPanel do no work here.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

class GridEditorPanel extends AbstractEditorPanel
{
  final GridEditorDialog editor;
  
  GridEditorPanel(GridEditorDialog dialog)
  {
    super();
    // The editor must be assigned before buildControls, which stores every component into it.
    editor = dialog;
    setLayout(new GridBagLayout());
    // Runs once from the constructor after the layout is set, because the constraints below only
    // take effect under a GridBagLayout.
    buildControls();
  }
  
  protected void buildControls()
  {
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

    JSeparator jSeparator3 = new JSeparator();
    GridBagConstraints gbc_jSeparator3 = new GridBagConstraints();
    gbc_jSeparator3.gridx = 0;
    gbc_jSeparator3.gridy = 0;
    gbc_jSeparator3.weightx = 1.0;
    gbc_jSeparator3.anchor = GridBagConstraints.NORTHWEST;
    gbc_jSeparator3.fill = GridBagConstraints.HORIZONTAL;
    gbc_jSeparator3.insets = new Insets(5, 5, 5, 5);
    // The first separator spans the full width at the top of the outer grid (row 0).
    add(jSeparator3, gbc_jSeparator3);

    // The inner panel is created once here; every later getJPanel2 call returns this same panel,
    // so all fields land inside it.
    GridEditorDialog.setJPanel2(editor, new JPanel());
    GridEditorDialog.getJPanel2(editor).setLayout(new GridBagLayout());
    GridBagConstraints gbc_jPanel2 = new GridBagConstraints();
    gbc_jPanel2.gridx = 0;
    gbc_jPanel2.gridy = 1;
    gbc_jPanel2.weightx = 1.0;
    gbc_jPanel2.fill = GridBagConstraints.HORIZONTAL;
    gbc_jPanel2.insets = new Insets(5, 5, 0, 5);
    add(GridEditorDialog.getJPanel2(editor), gbc_jPanel2);

    JLabel jLabel1 = new JLabel();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
    jLabel1.setText("DSS File Name:");
    jLabel1.setDisplayedMnemonic('F');
    GridEditorDialog.getJPanel2(editor).add(jLabel1,gridBagConstraints1);

    GridEditorDialog.setDssFileTxt(editor, new RmaJTextField());
    // With the label linked to the field, the displayed mnemonic F moves focus to the file field.
    jLabel1.setLabelFor(GridEditorDialog.getDssFileTxt(editor));
    GridBagConstraints gbc_jTextField1 = new GridBagConstraints();
    gbc_jTextField1.gridx = 1;
    gbc_jTextField1.gridy = 0;
    gbc_jTextField1.weightx = 1.0;
    gbc_jTextField1.weighty = 1.0;
    gbc_jTextField1.gridwidth = 1;
    gbc_jTextField1.anchor = GridBagConstraints.NORTHWEST;
    gbc_jTextField1.fill = GridBagConstraints.HORIZONTAL;
    gbc_jTextField1.insets = new Insets(5, 5, 0, 0);
    // The internal padding widens the field beyond its natural size so that long file names stay
    // readable.
    gbc_jTextField1.ipadx = 200;
    GridEditorDialog.getJPanel2(editor).add(GridEditorDialog.getDssFileTxt(editor), gbc_jTextField1);
    
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    GridEditorDialog.setElipseButton(editor, new JButton("..."));
    gridBagConstraints2.gridx = 2;
    gridBagConstraints2.gridy = 0;
    // A zero weight keeps the button at its natural size, while the file field in the same row
    // takes the extra width.
    gridBagConstraints2.weightx = 0.0;
    gridBagConstraints2.weighty = 0.0;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.insets = RmaInsets.insets(5, 5, 5, 5);
    GridEditorDialog.getJPanel2(editor).add(GridEditorDialog.getElipseButton(editor), gridBagConstraints2);
    // The button's clicks go to the dialog's actionPerformed, which opens the DSS selector.
    GridEditorDialog.getElipseButton(editor).addActionListener(editor);
    

    JLabel jLabel3 = new JLabel();
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.weighty = 1.0;
    gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints3.insets = new Insets(7, 5, 0, 0);
    jLabel3.setText("DSS Path Name:");
    jLabel3.setDisplayedMnemonic('P');
    GridEditorDialog.getJPanel2(editor).add(jLabel3,gridBagConstraints3);

    GridEditorDialog.setDssPathTxt(editor, new RmaJTextField());
    // Likewise, mnemonic P moves focus to the path field.
    jLabel3.setLabelFor(GridEditorDialog.getDssPathTxt(editor));
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 1;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.weighty = 1.0;
    gridBagConstraints4.gridwidth = 1;
    gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.insets = new Insets(5, 5, 0, 5);
    // This gets the same padding as the file field so that the two columns line up in width.
    gridBagConstraints4.ipadx = 200;
    GridEditorDialog.getJPanel2(editor).add(GridEditorDialog.getDssPathTxt(editor), gridBagConstraints4);
    
    JSeparator jSeparator4 = new JSeparator();
    GridBagConstraints gbc_jSeparator4 = new GridBagConstraints();
    gbc_jSeparator4.gridx = 0;
    // Row 2 of the outer grid is empty and takes no height, so this separator sits directly below
    // the inner panel.
    gbc_jSeparator4.gridy = 3;
    gbc_jSeparator4.weightx = 1.0;
    gbc_jSeparator4.anchor = GridBagConstraints.NORTHWEST;
    gbc_jSeparator4.fill = GridBagConstraints.HORIZONTAL;
    gbc_jSeparator4.insets = new Insets(5, 5, 5, 5);
    add(jSeparator4, gbc_jSeparator4);
  }
  
  public String getTabname()
  {
    // This label is the tab name of the panel.
    return "Grids";
  }

  public boolean savePanel(NamedType nt)
  {
    // Reports success without doing any work.
    return true;
  }

  public void fillPanel(NamedType nt)
  {
  }
}
