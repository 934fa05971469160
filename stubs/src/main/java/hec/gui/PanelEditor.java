// Stand-in for the host framework's editor dialog: editor panels (tabs when more than one) with
// OK, Apply and Cancel.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import hec.lang.NamedType;

/** Fills its panels from an object; OK and Apply save them back, Cancel closes. */
public class PanelEditor extends JDialog {
    protected final List<AbstractEditorPanel> _panels = new ArrayList<AbstractEditorPanel>();
    protected final JTabbedPane _tabs = new JTabbedPane();
    protected final JPanel _center = new JPanel(new BorderLayout());
    private final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    protected JButton _okButton = new JButton("OK");
    protected JButton _applyButton = new JButton("Apply");
    protected JButton _cancelButton = new JButton("Cancel");
    protected NamedType _object;
    private boolean _canceled;
    private boolean _modified;

    public PanelEditor(Frame parent, boolean modal) {
        super(parent, modal);
        buildButtons();
    }

    public PanelEditor(Dialog parent, boolean modal) {
        super(parent, modal);
        buildButtons();
    }

    /** Places the editor over the middle of its owner. */
    public void setLocation() {
        setLocationRelativeTo(getOwner());
    }

    private void buildButtons() {
        _buttons.add(_okButton);
        _buttons.add(_applyButton);
        _buttons.add(_cancelButton);
        _okButton.addActionListener(e -> okButtonAction());
        _applyButton.addActionListener(e -> applyButtonAction());
        _cancelButton.addActionListener(e -> cancelButtonAction());
        // Subclasses add their own rows above the panels (grid bag constraints).
        getContentPane().setLayout(new GridBagLayout());
    }

    /** The panels and the buttons go below the rows the subclass added. */
    @Override
    public void addNotify() {
        if (_center.getParent() == null) {
            getContentPane().add(_center, new GridBagConstraints(0, 1000, GridBagConstraints.REMAINDER, 1, 1, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            getContentPane().add(_buttons, new GridBagConstraints(0, 1001, GridBagConstraints.REMAINDER, 1, 1, 0,
                    GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        super.addNotify();
    }

    /** Adds an editor panel; with more than one they are shown as tabs. */
    public void addPanel(AbstractEditorPanel panel) {
        _panels.add(panel);
        _center.removeAll();
        if (_panels.size() == 1) {
            _center.add(panel, BorderLayout.CENTER);
        } else {
            _tabs.removeAll();
            for (AbstractEditorPanel p : _panels) {
                _tabs.addTab(p.getTabname(), p);
            }
            _center.add(_tabs, BorderLayout.CENTER);
        }
    }

    public List<AbstractEditorPanel> getPanels() {
        return _panels;
    }

    /** Shows the object in every panel. */
    public void fillForm(NamedType object) {
        _object = object;
        for (AbstractEditorPanel p : _panels) {
            p.fillPanel(object);
            p.setModified(false);
        }
        _modified = false;
    }

    /** Saves every panel to the object; false when one refuses. */
    public boolean saveForm() {
        for (AbstractEditorPanel p : _panels) {
            if (!p.savePanel(_object)) {
                return false;
            }
            p.setModified(false);
        }
        _modified = false;
        return true;
    }

    protected void okButtonAction() {
        if (saveForm()) {
            _canceled = false;
            setVisible(false);
        }
    }

    protected void applyButtonAction() {
        saveForm();
    }

    protected void cancelButtonAction() {
        _canceled = true;
        setVisible(false);
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public boolean isModified() {
        if (_modified) {
            return true;
        }
        for (AbstractEditorPanel p : _panels) {
            if (p.isModified()) {
                return true;
            }
        }
        return false;
    }

    public void setModified(boolean modified) {
        _modified = modified;
    }
}
