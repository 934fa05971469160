/*
 * Runs a named test compute on its own thread and reports the outcome to the owning dialog,
 * creating the dialog's progress panel the first time it is needed.
 */
package hec2.rts.editors.testing;

import com.rma.model.Computable;
import com.rma.ui.ComputeProgressPanel;

import client.RTS;

import java.util.Map;

class CompareResultsThread extends Thread {

  CompareResultsThread(ComputeCompareResultsDlg dialog1, String s, String s1) {
    super(s);
    dialog = dialog1;
    testName = s1;
  }

  @Override
  public void run() {
    Map map = null;
    try {
      if (ComputeCompareResultsDlg.getComputePanel(dialog) == null) {
        ComputeCompareResultsDlg.setComputePanel(dialog, new ComputeProgressPanel(dialog, (Computable) null));
        dialog.setProgressPanel(ComputeCompareResultsDlg.getComputePanel(dialog), true);
      }

      map = ((RTS) RTS.getBrowser()).computeTesting(testName, false,
          ComputeCompareResultsDlg.getComputeFirstCheck(dialog).isSelected(),
          ComputeCompareResultsDlg.getComputePanel(dialog));
      System.out.println("runTestAction:" + map);
    } finally {
      // Runs in finally so the dialog is told the compare ended even when the compute throws;
      // displayResults then receives a null map.
      dialog.compareComplete();
      dialog.displayResults(map);
    }
  }

  final ComputeCompareResultsDlg dialog;
  final String testName;
}
