/*
 * Shows a remote file dialog rooted at the CWMS home directory, with a shortcut button to that
 * home, and turns the chosen identifier's path into one relative to the home. fillForm uses the
 * home as the start directory only when no directory is set yet, then refreshes drives, lists and
 * the drive selection in that order.
 */
package hec2.rts.io;

import hec.csinterface.RmiFileDialog;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.AppHomeLookup;
import hec.serversuite.CwmsConnection;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

import rma.util.RMAIO;

public class RemoteFileChooser extends RmiFileDialog {

  public RemoteFileChooser(Dialog dialog, boolean modal)
  {
    super(dialog, modal);
  }

  public RemoteFileChooser(Frame frame, boolean modal)
  {
    super(frame, modal);
  }

  public RemoteFileChooser(Dialog dialog, boolean modal, String title, Vector<String> extensions)
  {
    super(dialog, modal, title, extensions, new RmiFileOpener());
  }

  public RemoteFileChooser(Frame frame, boolean modal, String title, Vector<String> extensions)
  {
    super(frame, modal, title, extensions );
  }

  protected void fillShortCutPanel()
  {
    String home = CwmsConnection.getCWMSHome();
    addShortcutButton(AppHomeLookup.getAppHomeVariable(), home, "Images/documents.gif");
  }


  /**
   * Uses the path of the identifier's DSS file when it has one, else the identifier's own path.
   * When getRelativePath returns something other than the full path, the result is prefixed with
   * "$", the app home variable and "/"; otherwise the full path comes back unchanged. With no
   * selection the result is an empty string.
   */
  public String getCWMSRelativePath()
  {
    String cwms_home = CwmsConnection.getCWMSHome();
    Identifier selectedId = getIdentifier();

    if ( selectedId != null )
    {
      HecFile dssFile = selectedId.getFile();
      if ( dssFile != null )
      {
        String dssPathName = dssFile.getPath();
        String relName = RMAIO.getRelativePath(cwms_home, dssPathName);
        if ( !relName.equals(dssPathName) )
        {
          String appDir = AppHomeLookup.getAppHomeVariable();
          relName = "$"+appDir+"/"+relName;
        }
        return relName;
      }
      else
      {
        String pathName = selectedId.getPath();
        String relName = RMAIO.getRelativePath(cwms_home, pathName);
        if ( !relName.equals(pathName) )
        {
          String appDir = AppHomeLookup.getAppHomeVariable();
          relName = "$"+appDir+"/"+relName;
        }
        return relName;
      }
    }
    return "";
  }


  @Override
  public void fillForm()
  {
    if ( getDirectory().length() < 1 )
    {
      setStartDir(CwmsConnection.getCWMSHome());
    }

    updateDrives();
    updateLists();
    syncDriveListToDirectory();
  }
}
