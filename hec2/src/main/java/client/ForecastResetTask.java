/*
 * Runnable that, when run, clears the has-forecast flag kept by the browser action through its
 * static setter.
 */
package client;

import hec2.rts.action.RtsBrowserAction;
import hec2.rts.client.RtsFrame;

public class ForecastResetTask implements Runnable {
   final RtsFrame frame;

   public ForecastResetTask(RtsFrame frame) {
      this.frame = frame;
   }

   public void run() {
      RtsBrowserAction.setHasForecast(false);
   }
}
