// Stand-in for the host framework's icon action that tabulates an icon's data sets.
package hec.iconlocationset.action;

import java.util.Vector;

import hec.dataTable.HecDataTableFrame;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

/** Shows the icon's data sets for the time window in a table. */
public class TabulateIconAction extends AbstractPlotIconAction {
    public TabulateIconAction(IconLocationSet set, IconNode node, TimeWindowProvider twp, boolean justActive) {
        super(set, node, twp, justActive);
        putValue(NAME, justActive ? "Tabulate" : "Tabulate All");
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Vector data = readData();
        if (data != null) {
            HecDataTableFrame table = new HecDataTableFrame(getJFrame());
            table.setData(data);
            table.setVisible(true);
        }
    }
}
