/*
 * Text-file reader dialog that reaches files through the CWMS server connection. Files are opened
 * with the remote file opener, and existence is checked with the remote file manager. The four
 * constructors only pass the owner, the modality and an optional string to the base dialog.
 */
package client;

import hec.gui.AbstractRmiTextFileReaderJDialog;
import hec.io.Identifier;
import hec.serversuite.CwmsConnection;

import java.awt.Dialog;
import java.awt.Frame;
import java.rmi.RemoteException;

public class RemoteTextFileReaderDialog extends AbstractRmiTextFileReaderJDialog
{

  public RemoteTextFileReaderDialog(Dialog owner, boolean isModal)
  {
    super(owner,isModal);
  }
  
  public RemoteTextFileReaderDialog(Dialog owner, boolean isModal, String s)
  {
    super(owner,isModal,s);
  }
  
  public RemoteTextFileReaderDialog(Frame owner, boolean isModal)
  {
    super(owner,isModal);
  }
  
  public RemoteTextFileReaderDialog(Frame owner, boolean isModal, String s)
  {
    super(owner,isModal,s);
  }

  protected Identifier getFileIdentifier(Identifier fileId)
  {
    return CwmsConnection.getRemoteFileOpener().openFile(fileId,false);
  }

  protected boolean fileExists(String file)
  {
    try
    {
      return CwmsConnection.getFileManager().fileExists(file);
    } 
    catch (RemoteException ex)
    {
      // A remote failure is printed and reported as the file not existing.
      ex.printStackTrace();
      return false;
    }
  }
}
