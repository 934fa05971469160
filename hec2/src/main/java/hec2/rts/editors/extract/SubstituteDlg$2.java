package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubstituteDlg$2
  implements ActionListener
{
  final SubstituteDlg dialog;

  SubstituteDlg$2(SubstituteDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Disposes without setting the result, so getNewText stays null.
    this.dialog.dispose();
  }
}
