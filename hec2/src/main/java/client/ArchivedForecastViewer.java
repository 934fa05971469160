/*
 * Lets a user browse a folder of zip archives and view the descriptive info stored inside each
 * one. buildControls lays out a top panel for the selected archive's info, and a bottom panel with
 * a folder chooser and a scrolling list of files. addListeners attaches listener objects, each
 * given this frame, to the command panel, the folder field and the list. fillFileList fills the
 * list with the zip files under the folder field's path. fillTopPanel reads the 'archive.info'
 * entry of the selected file and shows each usable line as a read-only label and value row,
 * rebuilding the top panel from empty on every call.
 */
package client;

import com.rma.client.RmaLookAndFeel;
import com.rma.io.FileManagerImpl;
import com.rma.swing.RmaFileChooserField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJList;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ArchivedForecastViewer
  extends RmaJFrame {
  
  //2 panels in the frame: archive info on top, folder and file list below
  private JPanel _topPanel;
  private JPanel _bottomPanel;
  
  /**
   * Holds java.io.File elements, which fillTopPanel casts back from the selected value.
   */
  private RmaJList _archivedFileList;
  
  private ButtonCmdPanel _cmdPanel;
  private JButton _selectBtn;
  
  /**
   * Its path is the folder that fillFileList lists; buildControls sets it to choose directories.
   */
  private RmaFileChooserField _folderFld;
  
  /**
   * Constructor
   */
  public ArchivedForecastViewer() {
    // The controls must exist before addListeners runs, because it dereferences _cmdPanel,
    // _folderFld and _archivedFileList.
    buildControls();
    addListeners();
    // pack lays out the components, then setSize replaces the packed size with a fixed 275 by 530.
    // Centering comes last so that it uses this final size.
    pack();
    this.setSize(275, 530);
    this.setLocationRelativeTo(null);
  }
  
  protected void buildControls() {
    this.setTitle("Archive Viewer");
    getContentPane().setLayout(new GridBagLayout());
    
    //add the text panel that will be used to display text
    _topPanel = new JPanel(new GridBagLayout());
    
    // The top and bottom panels both take weighty 1, so they share any extra height, and REMAINDER
    // puts each one on its own row.
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 1;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.BOTH;
    g.insets = RmaInsets.INSETS5505;

    getContentPane().add(_topPanel, g);
    
    _bottomPanel = new JPanel(new GridBagLayout());
    
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 1;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.BOTH;
    g.insets = RmaInsets.INSETS5505;
    
    getContentPane().add(_bottomPanel, g);
    
    //add the label to the bottom panel
    JLabel label = new JLabel("Folder:");
    
    // The label keeps its preferred size (fill NONE, weightx 0), while the chooser beside it takes
    // the rest of the row's width.
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.NONE;
    g.insets = RmaInsets.INSETS5505;
    
    //add the label
    _bottomPanel.add(label, g);
    
    //add the folder chooser field
    _folderFld = new RmaFileChooserField();
    _folderFld.setOpenDirectory();
    
    //build a file type filter list
    ArrayList<RMAFilenameFilter> fileList = new ArrayList<RMAFilenameFilter>(1);
    fileList.add(new RMAFilenameFilter("zip", "Archive Files"));
    
    // link label and text field together for accessibility
    label.setLabelFor(_folderFld);
    
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5505;
    
    //add the folder chooser field
    _bottomPanel.add(_folderFld, g);
    
    //add the list of archived files
    _archivedFileList = new RmaJList();
    
    // The list's scroll pane is the only bottom-panel component with weighty 1, so it absorbs that
    // panel's extra height.
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 1;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.BOTH;
    g.insets = RmaInsets.INSETS5505;
    
    JScrollPane sp = new JScrollPane(_archivedFileList);
    _bottomPanel.add(sp, g);
    
    //add the cmd panel
    _cmdPanel = new ButtonCmdPanel(256);
    
    // weighty 0 and SOUTHWEST keep the command panel at its preferred height along the bottom of
    // the frame, below both panels.
    g.gridx = GridBagConstraints.RELATIVE;
    g.gridy = GridBagConstraints.RELATIVE;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.SOUTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.insets = RmaInsets.INSETS5555;
    getContentPane().add(_cmdPanel, g);
  }
  
  protected void addListeners() {
    //add listener for the command panel buttons
    _cmdPanel.addCmdPanelListener(new ArchivedViewerButtonListener(this));
    
    _folderFld.addFileSelectedListener(new ArchivedViewerFileListener(this));
    _archivedFileList.addListSelectionListener(new ArchivedViewerSelectionListener(this));
  }
  
  protected void fillTopPanel() {
    // Clearing first means that a deselected list, an unreadable zip or a zip without archive.info
    // all leave the panel empty.
    clearTopPanel();
    
    //get the archive file name from the selected item
    File file = (File)_archivedFileList.getSelectedValue();
    if (file == null)
      return;
    
    ZipFile archiveFile;
    
    // ZipException is a subclass of IOException, so it must be caught first; both cases print the
    // trace, clear the panel and return.
    try {
      //load the archive file as a zip file
      archiveFile = new ZipFile(file);
    }
    catch (ZipException ex) {
      ex.printStackTrace();
      clearTopPanel();
      return;
    }
    catch (IOException ex) {
      ex.printStackTrace();
      clearTopPanel();
      return;
    }
    
    // A null stream means the entry is absent or could not be opened. The zip is closed here
    // because the finally block below is not reached on this path.
    InputStream stream = findArchiveInfoStream(archiveFile);
    if (stream == null) {
      //no readable archive info entry in this file
      try { archiveFile.close(); }
      catch (IOException e) { }
      return;
    }
    // Text is decoded with the platform default charset.
    BufferedReader in = new BufferedReader(new InputStreamReader(stream));
    
    String txt;
    // One constraints object is reused for every row, so each branch resets every field it relies
    // on.
    GridBagConstraints g = new GridBagConstraints();
    
    try {
      while ((txt = in.readLine()) != null) {
        
        // The label and value both come from the line, using ':' as the separator. A line that
        // yields null for either one produces no row.
        String label = RMAIO.getType(txt, ":");
        String value = RMAIO.getParam(txt, ":");
        
        if (label == null || value == null)
          continue; //try the next
        
        JLabel jlabel = new JLabel(label);
        
        g.gridx = GridBagConstraints.RELATIVE;
        g.gridy = GridBagConstraints.RELATIVE;
        g.gridwidth = 1;
        g.weightx = 0;
        g.weighty = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NONE;
        g.insets = RmaInsets.INSETS5505;
        
        _topPanel.add(jlabel, g);
        JComponent comp;
        
        // A Comments label, matched without regard to case, gets a scrolling multi-line area with
        // weighty 1 so it takes the extra height. Every other label gets a one-line field.
        if ("Comments".equalsIgnoreCase(label)) {
          // convert '\001' separators back to line breaks
          value = value.replace('\001','\n');
          
          RmaJTextArea area = new RmaJTextArea(value);
          area.setEditable(false);
          JScrollPane textSp = new JScrollPane(area);
          comp = textSp;
          
          g.gridx = GridBagConstraints.RELATIVE;
          g.gridy = GridBagConstraints.RELATIVE;
          g.gridwidth = GridBagConstraints.REMAINDER;
          g.weightx = 1;
          g.weighty = 1;
          g.anchor = GridBagConstraints.NORTHWEST;
          g.fill = GridBagConstraints.BOTH;
          g.insets = RmaInsets.INSETS5505;
        }
        else {
          RmaJTextField field = new RmaJTextField(value);
          field.setEditable(false);
          comp = field;
          
          g.gridx = GridBagConstraints.RELATIVE;
          g.gridy = GridBagConstraints.RELATIVE;
          g.gridwidth = GridBagConstraints.REMAINDER;
          g.weightx = 1;
          g.weighty = 0;
          g.anchor = GridBagConstraints.NORTHWEST;
          g.fill = GridBagConstraints.HORIZONTAL;
          g.insets = RmaInsets.INSETS5505;
        }
        
        // The label has gridwidth 1 and the value has REMAINDER, so each pair fills exactly one
        // row.
        _topPanel.add(comp, g);
      }
    }
    catch (IOException ex) {
      // A read failure keeps the rows already added, and the zip is still closed in the finally
      // block.
      System.out.println("fillTopPanel:error reading ZipEntry " + ex);
    }
    finally {
      // Closing the ZipFile also closes the entry stream and its reader, so this must wait until
      // reading is done.
      try { if (archiveFile != null) archiveFile.close(); }
      catch (IOException e) { }
    }
  }
  
  /**
   * Returns an open stream for the first entry named exactly 'archive.info', or null. The stream
   * reads from zipFile, so the caller must keep zipFile open while using it and close it
   * afterwards. When no entry matches, zipFile is closed here before null is returned.
   */
  private InputStream findArchiveInfoStream(ZipFile zipFile) {
    Enumeration en = zipFile.entries();
    
    while (en.hasMoreElements()) {
      ZipEntry entry = (ZipEntry)en.nextElement();
      
      if ("archive.info".equals(entry.getName())) {
        InputStream inStream;
        //open the stream for the archive info entry
        try {
          inStream = zipFile.getInputStream(entry);
          return inStream;
        }
        catch (IOException ex) {
          System.out.println("getArchiveInfoStream:exception opening " + entry.getName());
        }
        
        // Reached only when opening the entry failed; zipFile is left open for the caller to
        // close.
        return null;
      }
    }
    
    try { zipFile.close(); }
    catch (IOException e) { }
    return null;
  }
  
  protected void fillFileList() {
    // A null or empty path empties both the list and the info panel instead of listing anything.
    String folder = _folderFld.getPath();
    if (folder == null || folder.isEmpty()) {
      _archivedFileList.setModel(new RmaListModel(true));
      clearTopPanel();
      return;
    }
    
    RMAFilenameFilter filter = new RMAFilenameFilter("zip", "Archive Files");
    // Only zip files are listed; directories in the folder are excluded.
    filter.setAcceptDirectories(false);
    //get a list of files in the directory
    List list = FileManagerImpl.getFileManager().list(folder, filter);
    
    RmaListModel model = new RmaListModel(true);
    
    // Each listed name is wrapped in a File, which fillTopPanel later casts back from the
    // selection.
    for (int i = 0; i < list.size(); i++) {
      model.addElement(new File((String)list.get(i)));
    }
    
    //add files to the list
    _archivedFileList.setModel(model);
  }
  
  /**
   * revalidate makes the container lay out again after its children are removed.
   */
  private void clearTopPanel() {
    _topPanel.removeAll();
    _topPanel.revalidate();
  }
  
  public static void main(String[] args) {
    // The look and feel is set before the frame is built, so its components are created with it.
    RmaLookAndFeel.setLookAndFeel();
    
    ArchivedForecastViewer viewer = new ArchivedForecastViewer();
    // Quit on the close:
    viewer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    viewer.setVisible(true);
  }
}
