/*
 * Draws each combo row by refilling one shared check box and one shared label, so no new component
 * is made per row. The combo's display area instead shows the texts of every selected check item,
 * joined by commas. Enabled state follows the owning repeat panel.
 */
package hec2.rts.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * Draws the check items of the repeat panel's month and day combos as check boxes. The combo
 * itself shows the checked items, separated by commas.
 */
class CheckboxComboBoxCellRenderer implements ListCellRenderer<Object>
{
	final RepeatPanel panel;
	private final JCheckBox _checkBox = new JCheckBox();
	private final JLabel _label = new JLabel();

	CheckboxComboBoxCellRenderer(RepeatPanel panel)
	{
		this.panel = panel;
		// The check box must be opaque, or the selection background set below would not paint.
		_checkBox.setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		// Index -1 is the combo's own display area.
		if (index < 0)
		{
			_label.setText(checkedText(list.getModel()));
			_label.setEnabled(panel.isEnabled());
			return _label;
		}
		if (value instanceof JCheckBoxMenuItem)
		{
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)value;
			_checkBox.setText(item.getText());
			_checkBox.setSelected(item.isSelected());
			_checkBox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			_checkBox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			_checkBox.setEnabled(panel.isEnabled());
			return _checkBox;
		}
		// Rows that are not check items show as plain text, and null shows as empty; the label
		// keeps whatever enabled state it was last given.
		_label.setText(value == null ? "" : value.toString());
		return _label;
	}

	private static String checkedText(ListModel<?> model)
	{
		StringBuilder sb = new StringBuilder();
		// E.g. checked items Jan and Mar give "Jan, Mar"; with none checked the text is empty.
		for (int i = 0; i < model.getSize(); i++)
		{
			Object obj = model.getElementAt(i);
			if (obj instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem)obj).isSelected())
			{
				if (sb.length() > 0) sb.append(", ");
				sb.append(((JCheckBoxMenuItem)obj).getText());
			}
		}
		return sb.toString();
	}
}
