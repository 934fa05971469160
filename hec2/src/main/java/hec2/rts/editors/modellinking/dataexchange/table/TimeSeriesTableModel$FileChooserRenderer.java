package hec2.rts.editors.modellinking.dataexchange.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJDescriptionField;

/**
 * One shared field renders every cell. Only its text changes, so selection and focus do not alter
 * its look.
 */
class TimeSeriesTableModel$FileChooserRenderer
  extends RmaJDescriptionField
  implements TableCellRenderer
{
  final TimeSeriesTableModel mModel;

  public TimeSeriesTableModel$FileChooserRenderer(TimeSeriesTableModel model) {
    super();
    mModel = model;
    setBorder(new EmptyBorder(1,1,1,1));
  }

  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
    // A null value throws here.
    super.setText(value.toString());
    return this;
  }
}
