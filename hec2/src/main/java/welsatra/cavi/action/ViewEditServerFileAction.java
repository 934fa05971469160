package welsatra.cavi.action;

import com.rma.client.Browser;
import com.rma.util.I18n;

import hec.io.Identifier;
import hec.util.TextDialog;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

/**
 * Action which allows the user to view/edit a remote file.
 */
public class ViewEditServerFileAction extends AbstractRemoteFileAction
{
  /**
   * Fixed at construction. True opens the dialog editable and modal, and saved changes are
   * uploaded back to the server.
   */
  private boolean _editing;
  
  /**
   * Set the editing mode and the Action information.
   * @param i18n I18n
   * @param icon Icon
   * @param id String
   * @param editing If editing is needed
   */
  public ViewEditServerFileAction(I18n i18n, Object icon, String id, boolean editing)
  {
    super(i18n, icon, id);
    _editing = editing;
  }
  
  /**
   * Action performed.
   * @param e ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    viewEditFile(_editing);
  }

  protected void viewEditFile(boolean editing)
  {
    // A null result means no file was chosen, so nothing further happens.
    Identifier selectedPath = remoteBrowse(false);
    if(selectedPath == null)
    {
      return;
    }
   
    try
    {
      // get the file from the database and write it to
      // a temp file.
      String remoteFileName = RMAIO.getFileFromPath(selectedPath.getPath());
      
      // prepend a "tmp" on the name (per JavaDoc, "prefix"
      //  must be at least three characters long.
      String prefix = remoteFileName;
      // Names of three or more characters are used unchanged. "ab" becomes "tmpab".
      if(prefix.length() < 3)
      {
        prefix = "tmp" + remoteFileName;
      }
      File tempFile = File.createTempFile(prefix, ".tmp");
      // The local copy is removed only when the JVM exits, not when the dialog closes.
      tempFile.deleteOnExit();

      Browser.getBrowserFrame().setWaitCursor();

      boolean bSuccess = false;
      // The finally block restores the cursor even if the download throws.
      try
      {
        bSuccess = new DownloadFileAction().downloadFile(
          selectedPath.getPath(), tempFile.getPath(), true);
      }
      finally
      {
        Browser.getBrowserFrame().setDefaultCursor();
      }
      
      if (bSuccess)
      {
        TextDialog textDialog = new TextDialog(Browser.getBrowserFrame());
        textDialog.initialize(tempFile.getPath(), true);
        if(editing)
        {
          textDialog.showMenuItems(true, false, true, true);
        }
        else
        {
          textDialog.showMenuItems(false, false, false, true);
        }
        textDialog.setEditMode(editing);
        textDialog.setTitle(remoteFileName);
        textDialog.setLocation(20, 20);
        textDialog.setSize(700, 500);
        // Modal only when editing, so setVisible blocks until the dialog closes and saved()
        // reflects the user's edits. In view mode setVisible returns at once.
        if(editing)
        {
          textDialog.setModal(true);
        }
        textDialog.setVisible(true); 

        // if editing, get the changes made to the temp file.
        if(textDialog.saved())
        {
          // Writes the edited temp copy back over the same remote path it came from.
          UploadFileAction uploadFileAction = new UploadFileAction();
          bSuccess = uploadFileAction.uploadFile(tempFile.getPath(), selectedPath.getPath(),
              true, (int)tempFile.length());
          
          if (bSuccess)
          {
            JOptionPane.showMessageDialog(
              Browser.getBrowserFrame(),
              selectedPath.getPath() + " saved.", 
              "Edit File", 
              JOptionPane.INFORMATION_MESSAGE);            
          }
          else
          {
            JOptionPane.showMessageDialog(
              Browser.getBrowserFrame(),
              "Error in attempting to save " + selectedPath.getPath(),
              "Edit File", 
              JOptionPane.ERROR_MESSAGE);                       
          }            
        }
      }
      else
      {
        JOptionPane.showMessageDialog(
          Browser.getBrowserFrame(),
          "Error on reading file " + selectedPath.getPath(),
          "View/Edit File", 
          JOptionPane.WARNING_MESSAGE);            
      }
    }
    catch(Exception e)
    {
      // Any exception in the block above lands here, including one thrown by the download or
      // upload.
      JOptionPane.showMessageDialog(
        Browser.getBrowserFrame(),
        "Unable to create temporary file " + e,
        "View/Edit File", 
        JOptionPane.WARNING_MESSAGE);    
    }

  }

}
