package hec2.rts.plugins.com.impl.ras;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJTable;

/**
 * A boolean renderer that uses a radio button for rendering.
 */
public class BooleanRenderer extends JRadioButton implements TableCellRenderer {

	private boolean _useSelectionBackground;

	/**
	 * @param useSelectionBackground false to keep the original background when selected.
	 */
	public BooleanRenderer(boolean useSelectionBackground) {
		_useSelectionBackground = useSelectionBackground;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * set the background based on the editable state of the cell and
	 * whether or not the cell is selected.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The table's own editability decides the enabled state and the background. The casts
		// require the table to be an RmaJTable.
		if (table.isCellEditable(row, column)) {
			setEnabled(true);
			setBackground(((RmaJTable) table).getCellBackground(row, column));
		} else {
			setBackground(((RmaJTable) table).getDisabledBackground(row, column));
			setEnabled(false);
		}
		// One instance paints every cell, so the foreground is reset on each call to keep the last
		// cell's colors from carrying over.
		setForeground(table.getForeground());
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			// When the flag is off, a selected cell keeps its editable or disabled background.
			if (_useSelectionBackground) {
				super.setBackground(table.getSelectionBackground());
			}
		}
		// Boolean.TRUE or any casing of "true" shows as selected. Null or any other value shows as
		// cleared.
		setSelected((value != null && "true".equalsIgnoreCase(value.toString())));
		return this;
	}
}
