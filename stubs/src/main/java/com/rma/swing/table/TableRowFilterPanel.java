// Stand-in for the host framework's panel that filters a table's rows by text.
package com.rma.swing.table;

import java.awt.BorderLayout;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A "Filter:" field bound to a table: only rows with a cell containing the typed text (ignoring
 * case) are shown. An empty field shows every row.
 */
public class TableRowFilterPanel extends JPanel
{
	private final JTable _table;
	private final JTextField _filterFld = new JTextField(20);

	public TableRowFilterPanel(JTable table)
	{
		super(new BorderLayout(5, 0));
		_table = table;
		add(new JLabel("Filter:"), BorderLayout.WEST);
		add(_filterFld, BorderLayout.CENTER);
		_filterFld.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e) { applyFilter(); }
			public void removeUpdate(DocumentEvent e) { applyFilter(); }
			public void changedUpdate(DocumentEvent e) { applyFilter(); }
		});
	}

	public JTable getTable()
	{
		return _table;
	}

	public String getFilterText()
	{
		return _filterFld.getText();
	}

	public void setFilterText(String text)
	{
		_filterFld.setText(text);
	}

	/** Applies the field's text to the table's rows. */
	public void applyFilter()
	{
		applyTextFilter(_table, _filterFld.getText());
	}

	@SuppressWarnings("unchecked")
	static void applyTextFilter(JTable table, String text)
	{
		if (table == null)
		{
			return;
		}
		boolean empty = text == null || text.trim().isEmpty();
		RowSorter<?> sorter = table.getRowSorter();
		if (!(sorter instanceof TableRowSorter))
		{
			if (empty)
			{
				return;
			}
			TableRowSorter<TableModel> created = new TableRowSorter<TableModel>(table.getModel());
			table.setRowSorter(created);
			sorter = created;
		}
		TableRowSorter<TableModel> rowSorter = (TableRowSorter<TableModel>) sorter;
		if (empty)
		{
			rowSorter.setRowFilter(null);
		}
		else
		{
			rowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text.trim())));
		}
	}
}
