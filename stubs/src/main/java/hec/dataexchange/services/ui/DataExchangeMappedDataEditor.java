// Stand-in for the host framework's data-exchange editor: the table cell editor of one kind of mapped data.
package hec.dataexchange.services.ui;

import java.awt.Component;

import javax.swing.JTable;

public interface DataExchangeMappedDataEditor
{
	Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column);
}
