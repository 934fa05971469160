// Stand-in for the host framework's selector of an editor dialog: a combo box of the objects to
// edit, with the selected object's description in a text field beside it.
package hec.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import hec.lang.NamedType;

/** Lists the objects to edit; the description field follows the selection and may be edited. */
public class SelectorPanel extends JComboBox<Object> {
    private final JTextField _descriptionField = new JTextField(30);

    public SelectorPanel() {
        addActionListener(e -> {
            Object o = getSelectedItem();
            _descriptionField.setText(o instanceof NamedType && ((NamedType) o).getDescription() != null
                ? ((NamedType) o).getDescription() : "");
        });
    }

    /** The field that shows (and edits) the selected object's description. */
    public JTextField getDescriptionField() {
        return _descriptionField;
    }

    /** The description as typed in the description field. */
    public String getDescription() {
        return _descriptionField.getText();
    }

    /** The objects listed, in order. */
    public List<Object> getSelectorItems() {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < getItemCount(); i++) {
            items.add(getItemAt(i));
        }
        return items;
    }

    /** Lists the objects (none for null); the first is selected. */
    public void setSelectionList(Collection<?> items) {
        removeAllItems();
        if (items != null) {
            for (Object o : items) {
                addItem(o);
            }
        }
    }

    public void addSelectionItem(Object item, boolean select) {
        addItem(item);
        if (select) {
            setSelectedItem(item);
        }
    }

    public void removeSelectionItem(Object item) {
        removeItem(item);
    }
}
