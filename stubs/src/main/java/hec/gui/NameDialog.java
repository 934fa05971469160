// Stand-in for the host framework's dialog that asks for a new name and a description.
package hec.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Document;

import rma.swing.RmaJTextField;

/**
 * A name field and a description area, then any auxiliary panels, then OK and Cancel. OK is
 * refused for an empty name (unless allowed) or a name already in use.
 */
public class NameDialog extends JDialog {
    protected JTextField _labelTxt;
    protected JTextArea _descTxt;
    protected JPanel _compPanel;
    protected JButton _cmdOK;
    protected JButton _cmdCancel;
    private int _row;
    private boolean _canceled = true;
    private boolean _emptyNameAllowed;
    private List<String> _existingNames = new ArrayList<String>();

    public NameDialog(Frame parent, String title, boolean modal, int buttons) {
        super(parent, title, modal);
        getContentPane().setLayout(new GridBagLayout());
        createControls(buttons);
        pack();
        setLocationRelativeTo(parent);
    }

    /** Builds the fields and buttons; subclasses add their panels after calling this. */
    protected void createControls(int buttons) {
        _labelTxt = new RmaJTextField();
        _labelTxt.setColumns(25);
        _descTxt = new JTextArea(3, 25);
        _descTxt.setLineWrap(true);
        _descTxt.setWrapStyleWord(true);
        _descTxt.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        _descTxt.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        // The name field keeps its height at the top of the panel; the description area takes
        // the height the panel is given beyond that.
        _compPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.NORTHWEST;
        _compPanel.add(new JLabel("Name:"), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        _compPanel.add(_labelTxt, c);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.NONE;
        _compPanel.add(new JLabel("Description:"), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        _compPanel.add(new JScrollPane(_descTxt), c);
        addAuxilaryPanel(_compPanel);
        _cmdOK = new JButton("OK");
        _cmdCancel = new JButton("Cancel");
        _cmdOK.addActionListener(e -> {
            if (isValidData()) {
                _canceled = false;
                setVisible(false);
            }
        });
        _cmdCancel.addActionListener(e -> {
            _canceled = true;
            setVisible(false);
        });
        JPanel b = new JPanel();
        b.add(_cmdOK);
        b.add(_cmdCancel);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1000;
        gbc.anchor = GridBagConstraints.EAST;
        getContentPane().add(b, gbc);
    }

    public void addAuxilaryPanel(JComponent panel) {
        addAuxilaryPanel(panel, 0.0, GridBagConstraints.HORIZONTAL);
    }

    /** Adds a panel below the others with the given vertical weight and fill. */
    public void addAuxilaryPanel(JComponent panel, double weighty, int fill) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = _row++;
        gbc.weightx = 1.0;
        gbc.weighty = weighty;
        gbc.fill = fill;
        gbc.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(panel, gbc);
    }

    public String getNameText() {
        return _labelTxt.getText().trim();
    }

    public void setNameText(String name) {
        _labelTxt.setText(name);
    }

    /** The dialog's name is the name typed in its field. */
    @Override
    public String getName() {
        return _labelTxt == null ? super.getName() : getNameText();
    }

    @Override
    public void setName(String name) {
        if (_labelTxt == null) {
            super.setName(name);
        } else {
            _labelTxt.setText(name);
        }
    }

    public String getDescription() {
        return _descTxt.getText();
    }

    public void setDescription(String d) {
        _descTxt.setText(d);
    }

    public void setNameFieldDocument(Document doc) {
        _labelTxt.setDocument(doc);
    }

    public void setExistingNames(List names) {
        _existingNames = new ArrayList<String>();
        if (names != null) {
            for (Object o : names) {
                _existingNames.add(String.valueOf(o));
            }
        }
    }

    public void setEmptyNameAllowed(boolean allowed) {
        _emptyNameAllowed = allowed;
    }

    /** True when the name may be used; otherwise tells the user why not. */
    protected boolean isValidData() {
        String name = getNameText();
        if (name.isEmpty() && !_emptyNameAllowed) {
            JOptionPane.showMessageDialog(this, "Please enter a name.");
            return false;
        }
        for (String n : _existingNames) {
            if (n.equalsIgnoreCase(name)) {
                JOptionPane.showMessageDialog(this, "The name " + name + " is already in use.");
                return false;
            }
        }
        return true;
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public static JButton getCancelButton(NameDialog d) {
        return d._cmdCancel;
    }

    public static JTextField getNameField(NameDialog d) {
        return d._labelTxt;
    }
}
