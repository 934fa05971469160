// Stand-in for the host framework's panel with a name field and a description field.
package hec.gui;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Name and description fields. */
public class NameDescriptionPanel extends JPanel {
    protected final JTextField _nameField = new JTextField(20);
    protected final JTextField _descriptionField = new JTextField(20);

    public NameDescriptionPanel() {
        super(new GridLayout(2, 2, 4, 4));
        add(new JLabel("Name:"));
        add(_nameField);
        add(new JLabel("Description:"));
        add(_descriptionField);
    }

    public String getNameText() {
        return _nameField.getText().trim();
    }

    public void setNameText(String name) {
        _nameField.setText(name);
    }

    public String getDescription() {
        return _descriptionField.getText();
    }

    public void setDescription(String d) {
        _descriptionField.setText(d);
    }
}
