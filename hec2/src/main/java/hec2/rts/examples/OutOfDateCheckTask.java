/*
 * Runs the tester's checkForOutofDate, reaching the tester through the window listener that queued
 * this task.
 */
package hec2.rts.examples;

class OutOfDateCheckTask implements Runnable {

  OutOfDateCheckTask(TesterWindowListener windowlistener) {
    windowListener = windowlistener;
  }

  @Override
  public void run() {
    windowListener.tester.checkForOutofDate();
  }

  final TesterWindowListener windowListener;
}
