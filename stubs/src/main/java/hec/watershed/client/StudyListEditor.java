// Stand-in for the host framework's editor of a study list: the names of the open watershed's
// list of one kind of object, added and deleted by name; OK puts the changes in the list, which is
// saved with the watershed, and Cancel drops them.
package hec.watershed.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;

/** Lists a study list's objects by name, with Add..., Delete, OK and Cancel. */
class StudyListEditor extends JDialog {
    private final String _className;
    private CommonDataList _list;
    private final DefaultListModel<Object> _names = new DefaultListModel<Object>();
    private final JList<Object> _nameList = new JList<Object>(_names);
    private final JButton _addButton = new JButton("Add...");
    private final JButton _deleteButton = new JButton("Delete");
    /** The lists shown side by side, the names first. */
    protected final JPanel _lists = new JPanel(new GridLayout(1, 0, 5, 0));

    StudyListEditor(JFrame owner, String title, boolean modal, String className) {
        super(owner, title, modal);
        _className = className;
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        _addButton.addActionListener(e -> addName());
        _deleteButton.addActionListener(e -> {
            for (Object name : _nameList.getSelectedValuesList()) {
                _names.removeElement(name);
            }
        });
        ok.addActionListener(e -> {
            if (apply()) {
                setVisible(false);
            }
        });
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton b : new JButton[] {_addButton, _deleteButton, ok, cancel}) {
            buttons.add(b);
        }
        _lists.add(new JScrollPane(_nameList));
        getContentPane().add(_lists, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(450, 350);
        setLocationRelativeTo(owner);
    }

    /** Shows the names of the open watershed's list. */
    public void fillForm() {
        _list = DataListLoader.getDataListLoader().getCommonDataList(_className);
        _names.clear();
        for (DataObject o : _list.getObjects()) {
            _names.addElement(o.getName());
        }
    }

    public void setEditable(boolean editable) {
        _addButton.setEnabled(editable);
        _deleteButton.setEnabled(editable);
    }

    private void addName() {
        String name = JOptionPane.showInputDialog(this, "Name:", getTitle(), JOptionPane.PLAIN_MESSAGE);
        if (name != null && !name.trim().isEmpty() && !_names.contains(name.trim())) {
            _names.addElement(name.trim());
        }
    }

    /** Deletes the objects whose names were deleted and makes one of the list's class for each new name. */
    private boolean apply() {
        List<Object> added = Collections.list(_names.elements());
        for (DataObject o : _list.getObjects()) {
            if (!added.remove(o.getName())) {
                _list.remove(o);
            }
        }
        for (Object name : added) {
            try {
                _list.add((DataObject) Class.forName(_className).getConstructor(String.class).newInstance(name));
            } catch (ReflectiveOperationException | ClassCastException e) {
                JOptionPane.showMessageDialog(this, "Can't add " + name + ": " + e, getTitle(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        _list.setModified(true);
        return true;
    }
}
