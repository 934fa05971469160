/*
 * Cancels the archive-forecast dialog through its static cancel hook when the user closes the
 * window, then disposes and hides it.
 */
package client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ArchiveForecastWindowAdapter extends WindowAdapter
{
  final ArchiveForecastDlg dialog;
  
  ArchiveForecastWindowAdapter(ArchiveForecastDlg dialog)
  {
    super();
    this.dialog = dialog;
  }
  
  @Override
  public void windowClosing(WindowEvent we)
  {
    ArchiveForecastDlg.cancelDialog(dialog);
    dialog.dispose();
    dialog.setVisible(false);	
  }
}
