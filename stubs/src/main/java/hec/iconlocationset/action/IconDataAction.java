// Stand-in for the host framework's icon action that lists an icon's data sets.
package hec.iconlocationset.action;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

import hec.iconlocationset.RetrieveStatus;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

/** Lists the icon's data sets (active or all). */
public class IconDataAction extends AbstractPlotIconAction {
    public IconDataAction(IconLocationSet set, IconNode node, TimeWindowProvider twp, boolean justActive) {
        super(set, node, twp, justActive);
        putValue(NAME, justActive ? "Data Sets" : "All Data Sets");
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        List dss = new ArrayList();
        List db = new ArrayList();
        RetrieveStatus status = new RetrieveStatus();
        getDataSetNameList(_justActive, dss, db, status);
        StringBuilder b = new StringBuilder();
        for (Object o : dss) {
            b.append(o).append('\n');
        }
        for (Object o : db) {
            b.append(o).append('\n');
        }
        JOptionPane.showMessageDialog(getJFrame(), b.length() > 0 ? b.toString() : status.message.toString(),
                String.valueOf(_iconNode == null ? "" : _iconNode.getName()), JOptionPane.INFORMATION_MESSAGE);
    }
}
