/*
 * When run from any thread, it queues an invoke task so that the frame's deferred update runs
 * later on the AWT event thread.
 */
package client;

import hec2.rts.client.RtsFrame;

import java.awt.EventQueue;

public class RtsFrameLaunchTask implements Runnable {
   final RtsFrame frame;

   public RtsFrameLaunchTask(RtsFrame frame) {
      this.frame = frame;
   }

   public void run() {
      EventQueue.invokeLater(new RtsFrameInvokeTask(this));
   }
}
