// Stand-in for the host framework's icon action that explains how an icon is drawn.
package hec.iconlocationset.action;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;

/** Shows, for the module, the icon type of each of the icon's data sets. */
public class ShowIconLegendAction extends AbstractAction {
    private final IconNode _node;
    private final String _module;

    public ShowIconLegendAction(IconNode node, String module) {
        super("Legend");
        _node = node;
        _module = module;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StringBuilder b = new StringBuilder();
        for (TsDataSetName d : _node.getDataNameList()) {
            b.append(d).append(": ").append(d.getIconType(_module)).append('\n');
        }
        JOptionPane.showMessageDialog(null, b.length() > 0 ? b.toString() : "No data sets", _node.getName(),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
