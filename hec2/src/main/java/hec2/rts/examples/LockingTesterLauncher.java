/*
 * Creates a ModelsLockingTester and makes it visible when run, on whichever thread runs it.
 */
package hec2.rts.examples;

final class LockingTesterLauncher implements Runnable {

  @Override
  public void run() {
    ModelsLockingTester modelslockingtester = new ModelsLockingTester();
    modelslockingtester.setVisible(true);
  }

  LockingTesterLauncher() {
  }
}
