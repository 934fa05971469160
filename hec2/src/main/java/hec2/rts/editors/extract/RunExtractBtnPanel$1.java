package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class RunExtractBtnPanel$1
  implements ButtonCmdPanelListener
{
  final RunExtractBtnPanel panel;

  RunExtractBtnPanel$1(RunExtractBtnPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void buttonCmdActionPerformed(ActionEvent event)
  {
    switch (event.getID())
    {
    // Only command ID 4 closes the run dialog; every other command is ignored here.
    case 4:
      if (RunExtractBtnPanel.getRunDlg(this.panel) != null)
        RunExtractBtnPanel.getRunDlg(this.panel).close();
      break;
    default:
      break;
    }
  }
}
