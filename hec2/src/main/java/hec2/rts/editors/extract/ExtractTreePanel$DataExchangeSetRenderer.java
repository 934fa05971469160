/*
 * Table cell renderer for group data. The text is the group name, followed by " (Runs by Default)"
 * for default groups, and it is made bold with a trailing asterisk when modified. Unselected
 * default groups use the panel's run-default color, while selected rows take the table's selection
 * colors.
 */
package hec2.rts.editors.extract;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ExtractTreePanel$DataExchangeSetRenderer extends JLabel
	implements TableCellRenderer
{
	final ExtractTreePanel panel;

	private ExtractTreePanel$DataExchangeSetRenderer(ExtractTreePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, 
			int column)
	{
		NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)value;
		String s = data.toString();
		if (data.isRunAsDefault())
			s = s + " (Runs by Default)";
		// A modified default group named Daily renders as <html><b>Daily (Runs by
		// Default)*</html>.
		if (data.isModified())
		{
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append("<html><b>");
			stringbuilder.append(s);
			stringbuilder.append("*");
			stringbuilder.append("</html>");
			s = stringbuilder.toString();
		}
		// The label must be opaque for its background color to be painted.
		setOpaque(true);
		setText(s);
		if (isSelected)
		{
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else
		{
			if (data.isRunAsDefault())
				setForeground(ExtractTreePanel.getRunDefaultColor(panel));
			else
				setForeground(ExtractTreePanel.getTable(panel).getForeground());
			setBackground(ExtractTreePanel.getTable(panel).getBackground());
		}
		return this;
	}

	/**
	 * Package-visible constructor that delegates to the private one and ignores its second
	 * argument.
	 */
	ExtractTreePanel$DataExchangeSetRenderer(ExtractTreePanel panel, ExtractTreePanel$1 accessMarker)
	{
		this(panel);
	}
}
