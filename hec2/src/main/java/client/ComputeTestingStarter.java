/*
 * Starts compute testing in a low-priority background thread the first time the browser frame
 * opens, and removes itself so this happens only once.
 */
package client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ComputeTestingStarter extends WindowAdapter
{
  final RTS rts;
  
  ComputeTestingStarter(RTS rts)
  {
    super();
    this.rts = rts;
  }

  @Override
  public void windowOpened(WindowEvent we)
  {
    RTS.getBrowserFrame().removeWindowListener(this);

    ComputeTestingThread rt =
                          new ComputeTestingThread(this,"Compute Testing Thread");
    rt.setPriority(3);
    rt.start();
  }
}
