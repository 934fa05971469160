/*
 * Second step of the frame launch: on the event thread, it runs the deferred update for the launch
 * task's frame.
 */
package client;

import hec2.rts.client.RtsFrame;

class RtsFrameInvokeTask implements Runnable {
   final RtsFrameLaunchTask task;

   RtsFrameInvokeTask(RtsFrameLaunchTask task) {
      this.task = task;
   }

   public void run() {
      RtsFrame.performDeferredUpdate(task.frame);
   }
}
