// Stand-in for the host framework's table cell renderer.
package rma.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell's value as text, or through the given component (a check box shows a Boolean).
 * {@link #value} holds the value shown; subclasses may replace it. Missing values show
 * {@link #_missingString}.
 */
public class RmaCellRenderer extends DefaultTableCellRenderer
{
    /** The value the renderer shows. */
    public class Value
    {
        private Object _value;

        public Object getValue()
        {
            return _value;
        }

        public void setValue(Object v)
        {
            _value = v;
            setText(v == null ? _missingString : v.toString());
        }
    }

    protected String _missingString = "";
    protected final Value value = new Value();
    protected JComponent _component;
    private Color _alternateRowBackground;

    public RmaCellRenderer()
    {
        super();
    }

    public RmaCellRenderer(JComponent component)
    {
        this();
        _component = component;
    }

    public void setMissingString(String missing)
    {
        _missingString = missing == null ? "" : missing;
    }

    /** Every other row gets this background (null: none). */
    public void setAlternateRowBackground(Color color)
    {
        _alternateRowBackground = color;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object v, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        Component c = super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
        value.setValue(v);
        if (!isSelected && _alternateRowBackground != null)
        {
            c.setBackground(row % 2 == 1 ? _alternateRowBackground : table.getBackground());
        }
        if (_component != null)
        {
            if (_component instanceof AbstractButton)
            {
                ((AbstractButton) _component).setSelected(Boolean.TRUE.equals(v)
                        || (v != null && "true".equalsIgnoreCase(v.toString())));
                ((AbstractButton) _component).setHorizontalAlignment(CENTER);
            }
            _component.setOpaque(true);
            _component.setBackground(c.getBackground());
            _component.setForeground(c.getForeground());
            _component.setEnabled(table.isEnabled());
            return _component;
        }
        return c;
    }
}
