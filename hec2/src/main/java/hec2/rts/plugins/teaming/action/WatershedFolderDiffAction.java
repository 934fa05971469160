/*
 * Opens a folder comparison dialog between the selected block's local folder and its server
 * counterpart. modelTreeSelected stores the block and enables the button only when one is
 * selected, and diffFolderAction then builds the server path and shows the dialog.
 */
package hec2.rts.plugins.teaming.action;

import hec2.rts.editors.sync.LogicalBlockNode;
import hec2.rts.plugins.teaming.ui.FolderDiffDlg;
import hec2.rts.plugins.teaming.ui.ForecastTeamingTab;
import hec2.rts.server.SharedWatershedFileServer;
import hec2.rts.ui.synchronize.RootCheckBoxNode;

import java.awt.EventQueue;

import javax.swing.JDialog;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

public class WatershedFolderDiffAction extends FolderDiffAction {
  
  /**
   * Null when nothing, or a non-block node, is selected.
   */
  private LogicalBlockNode _node;
  private JDialog _parentDialog;
  
  public WatershedFolderDiffAction(ForecastTeamingTab teamingTab, JDialog teamSyncDialog ) {
    super(teamingTab);
    _parentDialog = teamSyncDialog;
  }

  @Override
  protected void diffFolderAction() {
    if(_node == null)
      return;
    
    SharedWatershedFileServer fileServer = ForecastTeamingTab.getFileServer(); 
    
    if(_node != null) {
      String masterFolder = _node.getServerWatershedFolder();
      String masterDir = masterFolder;
      String localFolder = _node.getFolders()[0];
      
      // A root compares the server watershed folder directly; other blocks use a subfolder named
      // after the local folder's last component, for example .../ws/maps against <server>/maps.
      if( !(_node instanceof RootCheckBoxNode)) {
        String dirName = RMAIO.getFileFromPath(localFolder);
        // the local folder could be any basename!
        masterDir = RMAIO.concatPath(masterFolder, dirName);
      }
      
      FolderDiffDlg dlg = new FolderDiffDlg(_parentDialog, masterDir, localFolder, fileServer);
      dlg.setVisible(true);
    }
  }

  
  @Override
  public void modelTreeSelected(TreePath path) {
    _node = null;
    if( path == null) {
      setEnabled(false);
    } else {
      Object node = path.getLastPathComponent();
      if( node instanceof LogicalBlockNode) {
        _node = (LogicalBlockNode)node;
      }
    }
    
    // The button state is changed on the event dispatch thread, as Swing requires.
    EventQueue.invokeLater( new Runnable() {
      @Override
      public void run() {
        if(_button != null) {
          _button.setEnabled(_node != null);
          _button.revalidate();
        }
      }
    });

  }
  
}
