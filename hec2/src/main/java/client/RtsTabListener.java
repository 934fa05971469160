/*
 * Logs at INFO level the source of each lookup result change as the newly selected RTS tab.
 */
package client;

import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;

class RtsTabListener implements LookupListener {

  RtsTabListener(RTS rts) {
    this.rts = rts;
  }

  @Override
  public void resultChanged(LookupEvent le) {
    Logger.getLogger(getClass().getName()).log(Level.INFO, "New RTS Tab selected: {0}", le.getSource());
  }

  final RTS rts;
}
