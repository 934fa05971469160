package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubstituteDlg$1
  implements ActionListener
{
  final SubstituteDlg dialog;

  SubstituteDlg$1(SubstituteDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // The preview text becomes the result; getNewText returns it after the dialog is disposed.
    SubstituteDlg.setNewText(this.dialog, SubstituteDlg.getTextField(this.dialog).getText());
    this.dialog.dispose();
  }
}
