/*
 * When a file is selected, stores the path of the event's source as the tester's local revisions
 * path, then calls loadLocalRevisions once the path is set.
 */
package hec2.rts.examples;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

class RevisionsFileSelectListener implements FileSelectedListener {

  RevisionsFileSelectListener(ModelsLockingTester modelslockingtester) {
    tester = modelslockingtester;
  }

  @Override
  public void fileSelected(FileSelectedEvent fileselectedevent) {
    ModelsLockingTester.setLocalRevisionsPath(tester, fileselectedevent.getSource().getPath());
    tester.loadLocalRevisions();
  }

  final ModelsLockingTester tester;
}
