// Stand-in for the host framework's dialog that picks data sources for a validation list and
// names the list file.
package hec.dataui.tx;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Lists the data sources; OK adds the chosen ones (all when none is chosen) to the validation
 * list, and the list is saved as {listDir}/{name}.validationEditor.
 */
public class AdHocDataSetSelector extends JDialog {
    private final Map<String, DataSource> _sources;
    private final ValidationDataSourceList _list;
    private final String _listDir;
    private final JList<String> _names;
    private final JTextField _nameField = new JTextField(25);
    private boolean _canceled = true;

    public AdHocDataSetSelector(JFrame parent, Object dataAccessFactory, Map<String, DataSource> sources,
            ValidationDataSourceList list, List fileList, String listDir) {
        super(parent, true);
        _sources = sources;
        _list = list;
        _listDir = listDir;
        _names = new JList<String>(sources.keySet().toArray(new String[0]));
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("List name:"));
        top.add(_nameField);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> okPressed());
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(_names), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private void okPressed() {
        String name = _nameField.getText().trim();
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter a list name.");
            return;
        }
        List<String> chosen = _names.getSelectedValuesList();
        for (String key : chosen.isEmpty() ? _sources.keySet() : chosen) {
            _list.add(_sources.get(key));
        }
        _canceled = false;
        setVisible(false);
    }

    public boolean getCanceled() {
        return _canceled;
    }

    public String getSaveFilePath() {
        String name = _nameField.getText().trim();
        return _listDir + "/" + (name.endsWith(".validationEditor") ? name : name + ".validationEditor");
    }
}
