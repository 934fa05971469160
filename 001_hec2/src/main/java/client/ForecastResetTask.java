package client;

import hec2.rts.action.RtsBrowserAction;

/**
 * When run, this clears the browser-wide has-forecast flag.
 */
class ForecastResetTask implements Runnable {
   final RtsFrame frame;

   ForecastResetTask(RtsFrame frame) {
      this.frame = frame;
   }

   public void run() {
      RtsBrowserAction.setHasForecast(false);
   }
}
