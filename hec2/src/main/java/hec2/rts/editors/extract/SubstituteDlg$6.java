package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubstituteDlg$6
  implements ActionListener
{
  final SubstituteDlg dialog;

  SubstituteDlg$6(SubstituteDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // No substitution: the preview returns to the filename passed to the constructor.
    SubstituteDlg.getTextField(this.dialog).setText(SubstituteDlg.getFilename(this.dialog));
  }
}
