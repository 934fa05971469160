// Stand-in for the host framework's table cell editor.
package rma.swing.table;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import rma.swing.RmaJDescriptionField;

/**
 * A cell editor on a text field, check box or combo box (as DefaultCellEditor), or on another
 * component: a button edits a Boolean; a description field edits its text.
 */
public class RmaCellEditor extends DefaultCellEditor
{
    public RmaCellEditor(JTextField field)
    {
        super(field);
    }

    public RmaCellEditor(JCheckBox checkBox)
    {
        super(checkBox);
    }

    public RmaCellEditor(JComboBox<?> comboBox)
    {
        super(comboBox);
    }

    public RmaCellEditor(final JComponent component)
    {
        super(new JTextField());
        editorComponent = component;
        if (component instanceof AbstractButton)
        {
            final AbstractButton button = (AbstractButton) component;
            delegate = new EditorDelegate()
            {
                @Override
                public void setValue(Object value)
                {
                    button.setSelected(Boolean.TRUE.equals(value)
                            || (value != null && "true".equalsIgnoreCase(value.toString())));
                }

                @Override
                public Object getCellEditorValue()
                {
                    return Boolean.valueOf(button.isSelected());
                }
            };
            button.addActionListener(delegate);
            setClickCountToStart(1);
        }
        else
        {
            delegate = new EditorDelegate()
            {
                @Override
                public void setValue(Object value)
                {
                    this.value = value;
                    if (component instanceof RmaJDescriptionField)
                    {
                        ((RmaJDescriptionField) component).setText(value == null ? "" : value.toString());
                    }
                }

                @Override
                public Object getCellEditorValue()
                {
                    return component instanceof RmaJDescriptionField
                            ? ((RmaJDescriptionField) component).getText() : value;
                }
            };
        }
    }
}
