// Stand-in for the host framework's editor dialog with a selector of the object to edit: a combo
// box of objects above the editor panels.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;
import javax.swing.JPanel;

import hec.lang.NamedType;

/** Picks one of a list of objects and edits it in the panels. */
public class SelectorPanelEditor extends PanelEditor {
    protected SelectorPanel selectorPanel = new SelectorPanel();
    private boolean _editable = true;

    public SelectorPanelEditor(Frame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public SelectorPanelEditor(Dialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    private void init() {
        JPanel top = new JPanel(new BorderLayout(5, 0));
        top.add(selectorPanel, BorderLayout.CENTER);
        top.add(selectorPanel.getDescriptionField(), BorderLayout.EAST);
        getContentPane().add(top, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        selectorPanel.addActionListener(e -> {
            Object o = selectorPanel.getSelectedItem();
            if (o instanceof NamedType && o != _object) {
                if (_object != null && isModified()) {
                    saveForm();
                }
                fillForm((NamedType) o);
            }
        });
    }

    /** Shows the object, chosen in the selector too. */
    @Override
    public void fillForm(NamedType object) {
        super.fillForm(object);
        if (selectorPanel.getSelectedItem() != object) {
            selectorPanel.setSelectedItem(object);
        }
    }

    /** Saves the description typed beside the selector with the panels. */
    @Override
    public boolean saveForm() {
        if (_object != null) {
            _object.setDescription(selectorPanel.getDescription());
        }
        return super.saveForm();
    }

    /** The objects to choose from; the first is shown. */
    public void setSelectionList(List list) {
        selectorPanel.setSelectionList(list);
    }

    public void setEditable(boolean editable) {
        _editable = editable;
        _okButton.setEnabled(editable);
        _applyButton.setEnabled(editable);
        for (AbstractEditorPanel p : _panels) {
            p.setEnabled(editable);
        }
    }

    public boolean isEditable() {
        return _editable;
    }
}
