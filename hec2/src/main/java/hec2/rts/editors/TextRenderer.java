/*
 * Renders a cell as non-editable text. A non-null value is first written back into the panel's
 * available model at the same row and column; a null value is fetched from that model instead. The
 * result's toString is what is shown.
 */
package hec2.rts.editors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJDescriptionField;

class TextRenderer extends RmaJDescriptionField implements TableCellRenderer {
	public TextRenderer(DataExchangeOperationsPanel panel) {
        super();
        this.panel = panel;
        setBorder(new EmptyBorder(1, 1, 1, 1));
        setEditable(false);
    }
	
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
    		boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (value != null) {
        	getMappedDataTableModel().setValueAt(value, row, column); 
        } else {
        	value = getMappedDataTableModel().getValueAt(row, column);
        }
        setText(value.toString());
        return this;
    }

	private DataExchangeOperationsPanel panel;
    private MappedDataOperationsTableModel getMappedDataTableModel() {
		return panel.getMappedDataTableModel();
	}
}
