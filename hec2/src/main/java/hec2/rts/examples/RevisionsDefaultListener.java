/*
 * On any action, copies the local revisions chooser's current path into the tester, then calls
 * loadLocalRevisions, so the path is set before the load runs.
 */
package hec2.rts.examples;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RevisionsDefaultListener implements ActionListener {

  RevisionsDefaultListener(ModelsLockingTester modelslockingtester) {
    tester = modelslockingtester;
  }

  @Override
  public void actionPerformed(ActionEvent actionevent) {
    ModelsLockingTester.setLocalRevisionsPath(tester, ModelsLockingTester.getLocalRevisionsChooser(tester).getPath());
    tester.loadLocalRevisions();
  }

  final ModelsLockingTester tester;
}
