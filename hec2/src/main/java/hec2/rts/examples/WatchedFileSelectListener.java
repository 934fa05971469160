/*
 * On a file selection, drops the folder watches, sets _masterWkspFile from the event source's
 * path, then calls addFolderWatches only after the field has changed.
 */
package hec2.rts.examples;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

class WatchedFileSelectListener implements FileSelectedListener {

  WatchedFileSelectListener(ModelsLockingTester modelslockingtester) {
    tester = modelslockingtester;
  }

  @Override
  public void fileSelected(FileSelectedEvent fileselectedevent) {
    tester.removeFolderWatches();
    tester._masterWkspFile = fileselectedevent.getSource().getPath();
    tester.addFolderWatches();
  }

  final ModelsLockingTester tester;
}
