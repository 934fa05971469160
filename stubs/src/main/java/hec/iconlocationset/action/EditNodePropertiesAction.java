// Stand-in for the host framework's icon action that edits an icon's properties.
package hec.iconlocationset.action;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import hec.iconlocationset.mode.Mode;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.map.MapPanel;

/**
 * Edits the icon's name, description, icon image and data sets. Data sets are edited one a
 * line as "file|pathname|layer"; a data set keeps the modules (tabs) it was shown in, and a new one
 * is shown in every module.
 */
public class EditNodePropertiesAction extends AbstractAction {
    private final MapPanel _panel;
    private final IconNode _node;

    public EditNodePropertiesAction(MapPanel panel, Mode mode, IconNode node) {
        super("Edit Properties...");
        _panel = panel;
        _node = node;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTextField name = new JTextField(_node.getName());
        JTextField desc = new JTextField(_node.getDescription());
        JTextField icon = new JTextField(_node.getIconName());
        StringBuilder b = new StringBuilder();
        for (TsDataSetName d : _node.getDataNameList()) {
            b.append(d.filename()).append('|').append(d.getPathname()).append('|').append(d.getLayer()).append('\n');
        }
        JTextArea data = new JTextArea(b.toString(), 8, 50);
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel("Name"));
        fields.add(name);
        fields.add(new JLabel("Description"));
        fields.add(desc);
        fields.add(new JLabel("Icon image"));
        fields.add(icon);
        JPanel p = new JPanel(new BorderLayout());
        p.add(fields, BorderLayout.NORTH);
        p.add(new JScrollPane(data), BorderLayout.CENTER);
        if (JOptionPane.showConfirmDialog(_panel, p, "Icon Properties", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        _node.setName(name.getText().trim());
        _node.setDescription(desc.getText());
        _node.setIconName(icon.getText().trim());
        java.util.List<TsDataSetName> old = new java.util.ArrayList<TsDataSetName>(_node.getDataNameList());
        _node.getDataNameList().clear();
        for (String line : data.getText().split("\n")) {
            String[] f = line.split("\\|", -1);
            if (f.length < 2 || f[1].trim().isEmpty()) {
                continue;
            }
            TsDataSetName d = new TsDataSetName(f[0].trim(), f[1].trim());
            if (f.length > 2) {
                d.setLayer(f[2].trim());
            }
            for (TsDataSetName o : old) {
                if (java.util.Objects.equals(o.filename(), d.filename()) && java.util.Objects.equals(o.getPathname(), d.getPathname())) {
                    d.modules.addAll(o.modules);
                    d.iconTypes.addAll(o.iconTypes);
                }
            }
            _node.getDataNameList().add(d);
        }
        _node.setDirty(true, true);
        if (_panel != null) {
            _panel.paintMap();
        }
    }
}
