package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.util.RMAIO;

class SubstituteDlg$4
  implements ActionListener
{
  final SubstituteDlg dialog;

  SubstituteDlg$4(SubstituteDlg dialog)
  {
    this.dialog = dialog;
  }

  /**
   * Replace mode: the name becomes the macro, keeping the original extension and directory. This
   * matches the combo listener's replace branch.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    // set the actual filename to be the substitution macro + the extension
    String macro = (String)SubstituteDlg.getSubsComboBox(this.dialog).getSelectedItem();
    String filename = SubstituteDlg.getFilename(this.dialog);
    String extension = RMAIO.getFileExtension(RMAIO.getFileFromPath(filename));
    if (!extension.isEmpty())
      macro = macro + extension;
    String directory = RMAIO.getDirectoryFromPath(filename);
    if (!directory.isEmpty())
      macro = directory + "/" + macro;
    SubstituteDlg.getTextField(this.dialog).setText(macro);
  }
}
