/*
 * Closing the window runs the tester's shutdown, hides it and exits the JVM. Opening queues an
 * OutOfDateCheckTask with invokeLater, so the check runs on the event thread after pending events.
 */
package hec2.rts.examples;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class TesterWindowListener extends WindowAdapter {

  TesterWindowListener(ModelsLockingTester modelslockingtester) {
    tester = modelslockingtester;
  }

  @Override
  public void windowClosing(WindowEvent windowevent) {
    ModelsLockingTester.shutdown(tester);
    tester.setVisible(false);
    System.exit(0);
  }

  @Override
  public void windowOpened(WindowEvent windowevent) {
    SwingUtilities.invokeLater(new OutOfDateCheckTask(this));
  }

  final ModelsLockingTester tester;
}
