/*
 * Makes a table cell act as a button. While the cell is edited it shows a JButton labelled Screen
 * Data or Fill Data. A click opens a DataScreeningDialog or a MissingDataDialog for the type of
 * the parent dialog's selected tab. DefaultCellEditor is built around the given JCheckBox, but
 * getTableCellEditorComponent always returns the button instead.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

class ButtonEditor extends DefaultCellEditor
{

  protected JButton _button;
  private String _label;
  private AdHocDataScreeningAndFillingDialog _parent;
  private boolean _isScreening;
  private MfpAlternativeEditor _mfpAlternativeEditor;

  public ButtonEditor(JCheckBox checkBox, AdHocDataScreeningAndFillingDialog parent, boolean dataScreen, MfpAlternativeEditor editor)
  {
    super(checkBox);
    _mfpAlternativeEditor = editor;
    _parent = parent;
    _isScreening = dataScreen;
    _button = new JButton();
    _button.setOpaque(true);
    _button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The label is reset after the dialog call returns. For the modal screening dialog, that
        // is once the dialog closes.
        launchScreeningOrFillingDialog();
        _label = getLabel(_isScreening);
        _button.setText(_label);
      }
    });
  }

  /**
   * Prepares the button shown while the cell is edited.
   */
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // Copies the table's selection or normal colours so the button matches the row's current
    // state.
    if (isSelected)
    {
      _button.setForeground(table.getSelectionForeground());
      _button.setBackground(table.getSelectionBackground());
    }
    else
    {
      _button.setForeground(table.getForeground());
      _button.setBackground(table.getBackground());
    }

    _label = getLabel(_isScreening);

    _button.setText(_label);

    return _button;
  }
  public static String getLabel(boolean isScreening)
  {
      return isScreening?AdHocDataScreeningAndFillingDialog.SCREEN_DATA:AdHocDataScreeningAndFillingDialog.FILL_DATA;
  }
  /**
   * This method is called when the button is clicked and opens the screening or filling dialog.
   */
  protected void launchScreeningOrFillingDialog()
  {
      if(_isScreening)
      {
        // The screening dialog is made modal, so setVisible blocks until it closes. The filling
        // dialog reuses the parent's MissingDataCalculator rather than making a new one.
        DataScreeningDialog dialog = new DataScreeningDialog(_parent, _mfpAlternativeEditor, _parent.getSelectedType());
        dialog.setModal(true);
        dialog.setVisible(true);
      }
      else
      {
        MissingDataDialog dialog = new MissingDataDialog(_mfpAlternativeEditor, true, _parent.getSelectedType(), _parent._mdc);
        dialog.setVisible(true);
      }
  }

}
