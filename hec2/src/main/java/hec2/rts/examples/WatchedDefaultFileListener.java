/*
 * Repoints folder watches at the chooser's master workspace path, removing the old watches before
 * _masterWkspFile changes and adding new ones after.
 */
package hec2.rts.examples;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WatchedDefaultFileListener implements ActionListener {

  WatchedDefaultFileListener(ModelsLockingTester modelslockingtester) {
    tester = modelslockingtester;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    tester.removeFolderWatches();
    tester._masterWkspFile = ModelsLockingTester.getMasterWkspChooser(tester).getPath();
    tester.addFolderWatches();
  }

  final ModelsLockingTester tester;
}
