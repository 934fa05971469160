package client;

import java.awt.EventQueue;

/**
 * This may run on any thread; the update itself is moved onto the event dispatch thread.
 */
class RtsFrameLaunchTask implements Runnable {
   final RtsFrame frame;

   RtsFrameLaunchTask(RtsFrame frame) {
      this.frame = frame;
   }

   public void run() {
      EventQueue.invokeLater(new RtsFrameInvokeTask(this));
   }
}
