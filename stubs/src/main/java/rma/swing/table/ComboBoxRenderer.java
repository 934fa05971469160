// Stand-in for the host framework's table renderer that shows a cell as a combo box.
package rma.swing.table;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ComboBoxRenderer implements TableCellRenderer
{
    protected JComboBox<Object> m_comboBox = new JComboBox<>();

    public ComboBoxRenderer()
    {
        m_comboBox.setBorder(null);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        m_comboBox.removeAllItems();
        if (value != null)
        {
            m_comboBox.addItem(value);
            m_comboBox.setSelectedItem(value);
        }
        m_comboBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        m_comboBox.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        m_comboBox.setEnabled(table.isEnabled() && table.isCellEditable(row, column));
        return m_comboBox;
    }
}
