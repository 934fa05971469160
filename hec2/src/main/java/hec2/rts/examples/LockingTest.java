/*
 * Swing frame for trying OS file locks on a fixed directory. The constructor builds the layout,
 * wires the Lock button and the close panel, then creates the LockFile. The Lock button toggles:
 * with no lock held it acquires a shared or exclusive lock as the radio buttons choose, and with
 * one held it releases it. The lock-type panel is disabled while a lock is held. Building the
 * layout also prints one line per default file store.
 */
package hec2.rts.examples;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import hec2.rts.examples.DriveInformation.DriveType;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJFrame;
import rma.swing.RmaJRadioButton;

public class LockingTest extends RmaJFrame{

  public LockingTest(){
    this.initComponents();
    this.addListeners();
    this.pack();
    setSize(400, 400);
    setLocationByPlatform(true);
    // Only the path is built here; LockFile touches the disk on the first lock attempt, when it
    // creates .lockFile under LOCK_FILE_PATH if needed.
    this._lockFile = new LockFile(this, LockingTest.LOCK_FILE_PATH);
  }

// -------------------------------------------------------------------------
// INITIALIZE
// -------------------------------------------------------------------------
  private void initComponents(){
    this.setTitle("Locking Test");
    getContentPane().setLayout(new GridBagLayout());

    // Exiting the JVM on close also ends any OS lock this process holds.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    JLabel label = new JLabel("Lock File:");
    GridBagConstraints gbc = new GridBagConstraints();
    // With gridx and gridy RELATIVE, each component follows the previous one in its row; a
    // REMAINDER width ends the row, so this label and the path label share the first row.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    label = new JLabel(LockingTest.LOCK_FILE_PATH);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _lockPanel = new rma.swing.EnabledJPanel(new GridBagLayout());
    _lockPanel.setBorder(BorderFactory.createTitledBorder("Lock Type"));
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    // This is the only non-zero weighty in the content pane, so this row gets all spare height,
    // such as from the 400x400 size set in the constructor.
    gbc.weighty = 0.001;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    getContentPane().add(_lockPanel, gbc);

    _readLockRadio = new rma.swing.RmaJRadioButton("Read Lock", true);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    _lockPanel.add(_readLockRadio, gbc);

    _writeLockRadio = new rma.swing.RmaJRadioButton("Write Lock");
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0;
    // Within the lock panel the same trick gives spare height to this last row, keeping both
    // radios at the top left.
    gbc.weighty = 0.001;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    _lockPanel.add(_writeLockRadio, gbc);

    _lockBtn = new JButton("Lock");
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5505;
    this.getContentPane().add(_lockBtn, gbc);

    // 256: close button only
    _cmdPanel = new rma.swing.ButtonCmdPanel(256);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = rma.swing.RmaInsets.INSETS5555;
    this.getContentPane().add(_cmdPanel, gbc);

    // Radio Button group
    ButtonGroup grp = new ButtonGroup();
    // Grouping keeps exactly one radio selected; Read Lock starts selected, so a first click asks
    // for a shared lock.
    grp.add(_readLockRadio);
    grp.add(_writeLockRadio);


    Iterable<FileStore> stores = FileSystems.getDefault().getFileStores();
    for(FileStore store : stores)
    {
      // Path is null and type Unknown0 when FileStoreInfo has no accessor for the store's class,
      // so each store still prints one line.
      Path path = FileStoreInfo.getPath(store);
      DriveType type = FileStoreInfo.getType(store);
      
      System.out.printf(
              "%s %s %s %s%n",
              path, type.toString(), store.name(), store.type()
              );
    }

  }

// -------------------------------------------------------------------------
// LISTENERS
// -------------------------------------------------------------------------

  private void addListeners(){
    this._lockBtn.addActionListener(new LockButtonListener(this));
    this._cmdPanel.addCmdPanelListener(new LockPanelListener(this));
  }

// -------------------------------------------------------------------------
// ACTION METHODS
// -------------------------------------------------------------------------
  protected void lockAction() {
    // Toggle: when a valid lock is held, release it and restore the button and panel only if the
    // release succeeded; otherwise lock by the selected radio and disable the panel on success,
    // leaving the button reading Unlock.
    boolean lockSuccess = false;
    if(this._lockFile.isLocked()){
      if(this._lockFile.unlock()){
        this._lockBtn.setText("Lock");
        this._lockPanel.setEnabled(true);
      }
    }else{
      if(this._readLockRadio.isSelected()){
        lockSuccess = this.lockShared();
      }else{
        lockSuccess = this.lockExclusive();
      }
      if(lockSuccess){
        this._lockPanel.setEnabled(false);
      }
    }
  }


  /**
   * On failure the user sees a dialog and the button text stays as it was.
   */
  protected boolean lockShared(){
    if(!this._lockFile.lockShared()){
      JOptionPane.showMessageDialog(this, "Failed to aquire read lock",
          "Lock Failed", JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    this._lockBtn.setText("Unlock");
    return true;
  }


  /**
   * Same as lockShared, but asks LockFile for an exclusive lock over the write stream.
   */
  protected boolean lockExclusive(){
    if(!this._lockFile.lockExclusive()){
      JOptionPane.showMessageDialog(this, "Failed to aquire write lock",
          "Lock Failed", JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    this._lockBtn.setText("Unlock");
    return true;
  }

  /**
   * Unlike the unlock branch of lockAction, this leaves the lock-type panel's enabled state
   * unchanged.
   */
  private void resetLock(){
    if(this._lockFile.unlock()){
      this._lockBtn.setText("Lock");
    }
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    new LockingTest().setVisible(true);
  }

// -------------------------------------------------------------------------
// MEMBER VARIABLE DECLARATION
// -------------------------------------------------------------------------

  public static final String LOCK_FILE_PATH = "C:\\temp";

  private RmaJRadioButton _readLockRadio;
  private RmaJRadioButton _writeLockRadio;
  private JButton _lockBtn;
  private ButtonCmdPanel _cmdPanel;

  /**
   * Holds at most one lock at a time, whichever radio was chosen.
   */
  private LockFile _lockFile;
  private JPanel _lockPanel;

}
