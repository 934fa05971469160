package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunExtractBtnPanel$2
  implements ActionListener
{
  final RunExtractBtnPanel panel;

  RunExtractBtnPanel$2(RunExtractBtnPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (RunExtractBtnPanel.getRunDlg(this.panel) != null)
    {
      // Runs only when a run dialog was given; it is closed before runSelected is called.
      RunExtractBtnPanel.getRunDlg(this.panel).close();
      RunExtractBtnPanel.getRunDlg(this.panel).runSelected();
    }
  }
}
