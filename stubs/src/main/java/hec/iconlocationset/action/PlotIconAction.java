// Stand-in for the host framework's icon action that plots an icon's data sets.
package hec.iconlocationset.action;

import java.util.Vector;

import hec.gfx2d.G2dDialog;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

/** Plots the icon's data sets for the time window. */
public class PlotIconAction extends AbstractPlotIconAction {
    public PlotIconAction(IconLocationSet set, IconNode node, TimeWindowProvider twp, boolean justActive) {
        super(set, node, twp, justActive);
        putValue(NAME, justActive ? "Plot" : "Plot All");
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Vector data = readData();
        if (data != null) {
            new G2dDialog(getJFrame(), _iconNode.getName(), false, data).setVisible(true);
        }
    }
}
