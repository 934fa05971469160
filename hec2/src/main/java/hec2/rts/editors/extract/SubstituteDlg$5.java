package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.util.RMAIO;

class SubstituteDlg$5
  implements ActionListener
{
  final SubstituteDlg dialog;

  SubstituteDlg$5(SubstituteDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    String macro = (String)SubstituteDlg.getSubsComboBox(this.dialog).getSelectedItem();
    String filename = SubstituteDlg.getFilename(this.dialog);
    String file = RMAIO.getFileFromPath(filename);
    String extension = RMAIO.getFileExtension(file);
    String nameNoExtension = RMAIO.getFileNameNoExtension(file);
    // Append mode puts the macro between the name and its extension, as in the combo listener.
    // With no extension the macro is appended to the whole name.
    if (!extension.isEmpty())
      macro = nameNoExtension + macro + extension;
    else
      macro = file + macro;
    String directory = RMAIO.getDirectoryFromPath(filename);
    if (!directory.isEmpty())
      macro = directory + "/" + macro;
    SubstituteDlg.getTextField(this.dialog).setText(macro);
  }
}
