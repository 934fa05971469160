package hec2.rts.editors;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import rma.swing.MilitaryDateTimeField;

/**
 * Renders dates with one shared field. The empty border keeps it close to a plain cell.
 */
class DateRenderer extends MilitaryDateTimeField implements TableCellRenderer {

	public DateRenderer(DataExchangeOperationsPanel panel) {
        super();
        this.panel = panel;
        setBorder(new EmptyBorder(1, 1, 1, 1));
    }
	
    @Override
    public Component getTableCellRendererComponent(JTable table, final Object value,
    		boolean isSelected, boolean hasFocus, final int row, final int column)
    {
        // A null value is looked up again in the panel's model at the same row and column. Results
        // that are not Dates clear the field.
        Object dateValue = value != null ? value : getMappedDataTableModel().getValueAt(row, column);
        this.setDate(dateValue instanceof Date ? (Date) dateValue : null);
        return this;
    }

	private DataExchangeOperationsPanel panel;

    private MappedDataOperationsTableModel getMappedDataTableModel() {
		return panel.getMappedDataTableModel();
	}
}
