/*
 * Picks a fresh editor on each edit, based on the type of the cell's value. A Date gets a
 * DateEditor over a new date field; any other value gets a TextEditor whose description field can
 * open a date chooser. The chosen editor is kept, so getCellEditorValue asks it for the result;
 * before any edit that method returns null.
 */
package hec2.rts.editors;

import java.awt.Component;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import rma.swing.MilitaryDateTimeField;

class MultiEditor extends AbstractCellEditor implements TableCellEditor {
    public TableCellEditor editor;

    MultiEditor(DataExchangeOperationsPanel panel) {
    	super();
    	this.panel = panel;
    }

	@Override
	public Object getCellEditorValue() {
		if (editor != null) {
			return editor.getCellEditorValue();
		}
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		if (value instanceof Date) {
			this.editor = new DateEditor(panel, new MilitaryDateTimeField());
			return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
		} else {
			this.editor = new TextEditor(panel, new MyRmaJDescriptionField(panel, this, column));
			return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}

    private DataExchangeOperationsPanel panel;
}
