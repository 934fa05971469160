package hec2.rts.editors.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.util.RMAIO;

class SubstituteDlg$3
  implements ActionListener
{
  final SubstituteDlg dialog;

  SubstituteDlg$3(SubstituteDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // A new macro choice reapplies whichever mode is selected; these branches must stay in step
    // with the radio button listeners.
    if (SubstituteDlg.getReplaceFilename(this.dialog).isSelected())
    {
      // set the actual filename to be the substitution macro + the extension
      String macro = (String)SubstituteDlg.getSubsComboBox(this.dialog).getSelectedItem();
      String filename = SubstituteDlg.getFilename(this.dialog);
      String extension = RMAIO.getFileExtension(RMAIO.getFileFromPath(filename));
      if (!extension.isEmpty())
        macro = macro + extension;
      String directory = RMAIO.getDirectoryFromPath(filename);
      // The directory is rejoined with "/" whatever the platform separator is.
      if (!directory.isEmpty())
        macro = directory + "/" + macro;
      SubstituteDlg.getTextField(this.dialog).setText(macro);
    }
    else if (SubstituteDlg.getAppendFilename(this.dialog).isSelected())
    {
      String macro = (String)SubstituteDlg.getSubsComboBox(this.dialog).getSelectedItem();
      String filename = SubstituteDlg.getFilename(this.dialog);
      String file = RMAIO.getFileFromPath(filename);
      String extension = RMAIO.getFileExtension(file);
      String nameNoExtension = RMAIO.getFileNameNoExtension(file);
      // Without an extension the macro is appended to the whole file name.
      if (!extension.isEmpty())
        macro = nameNoExtension + macro + extension;
      else
        macro = file + macro;
      String directory = RMAIO.getDirectoryFromPath(filename);
      if (!directory.isEmpty())
        macro = directory + "/" + macro;
      SubstituteDlg.getTextField(this.dialog).setText(macro);
    }
    else
    {
      SubstituteDlg.getTextField(this.dialog).setText(SubstituteDlg.getFilename(this.dialog));
    }
  }
}
