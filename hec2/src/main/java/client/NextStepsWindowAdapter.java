/*
 * Hides the next-steps window when the user closes it; the window is not disposed, so it can be
 * shown again.
 */
package client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NextStepsWindowAdapter extends WindowAdapter
{
  final NextStepsWindow nsw;
  
  NextStepsWindowAdapter(NextStepsWindow w)
  {
    super();
    nsw = w;
  }

  @Override
  public void windowClosing(WindowEvent we)
  {
    nsw.setVisible(false);

  }


}
