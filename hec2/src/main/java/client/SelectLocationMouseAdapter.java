/*
 * Opens the location list's popup menu at the pointer when a mouse release is a platform popup
 * trigger or a right-button release.
 */
package client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class SelectLocationMouseAdapter extends MouseAdapter 
{
  final SelectWatershedLocationDlg dialog;
  
  SelectLocationMouseAdapter(SelectWatershedLocationDlg locationDlg)
  {
    super();
    dialog = locationDlg;
  }
  
  @Override
  public void mouseReleased(MouseEvent ev) 
  {
    if (ev.isPopupTrigger() || SwingUtilities.isRightMouseButton(ev)) 
    {
      dialog.locListPopup(ev.getPoint());
    }
  }
            
}
