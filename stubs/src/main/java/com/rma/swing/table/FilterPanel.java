// Stand-in for the host framework's small filter control for a table.
package com.rma.swing.table;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JOptionPane;

/**
 * Holds a filter text (component 0, a hidden field) and a button (component 1, small enough for a
 * scroll pane corner) that asks for the text and filters the table's rows by it.
 */
public class FilterPanel extends JPanel
{
	private final JTable _table;
	private String _filterText;

	public FilterPanel(JTable table, String filterText)
	{
		super(new BorderLayout());
		_table = table;
		javax.swing.JTextField field = new javax.swing.JTextField();
		field.setVisible(false);
		add(field, BorderLayout.CENTER);
		JButton button = new JButton("F");
		button.setToolTipText("Filter rows");
		button.setMargin(new java.awt.Insets(0, 0, 0, 0));
		button.addActionListener(e -> {
			Object text = JOptionPane.showInputDialog(_table, "Show rows containing:", "Filter",
					JOptionPane.QUESTION_MESSAGE, null, null, _filterText);
			if (text != null)
			{
				setFilterText(text.toString());
			}
		});
		add(button, BorderLayout.EAST);
		setFilterText(filterText);
	}

	public String getFilterText()
	{
		return _filterText;
	}

	public void setFilterText(String text)
	{
		_filterText = text == null ? "" : text;
		((javax.swing.JTextField) getComponent(0)).setText(_filterText);
		TableRowFilterPanel.applyTextFilter(_table, _filterText);
	}
}
