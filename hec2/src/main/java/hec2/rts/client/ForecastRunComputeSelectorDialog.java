/*
 * Lists the runs of one forecast as check-box tree nodes so the user can pick which to compute.
 * fillForm rebuilds the tree from scratch on each call, then notifies the tree model, expands
 * every node and resizes the dialog to fit.
 */
package hec2.rts.client;

import client.RtsComputeSelectorDialog;

import com.rma.model.Computable;
import com.rma.swing.tree.DefaultCheckBoxNode;

import hec2.rts.model.Forecast;

import java.awt.Window;
import java.util.List;

import rma.swing.list.RmaListModel;

class ForecastRunComputeSelectorDialog extends RtsComputeSelectorDialog {

    final Forecast forecast;

    final RtsFrame rtsFrame;

    ForecastRunComputeSelectorDialog(RtsFrame rtsFrame, Window parent, Class allowableSimulation, Forecast forecast) {
        super(parent, allowableSimulation);
        this.rtsFrame = rtsFrame;
        this.forecast = forecast;
    }

    protected void fillForm(Class classToShow) {
        // Clearing first means repeated calls do not pile up duplicate nodes.
        _root.removeAllChildren();
        List forecastRuns = forecast.getForecastRuns();
        RmaListModel runsModel = new RmaListModel(true);
        for (int i = 0; i < forecastRuns.size(); i++) {
            Object obj = forecastRuns.get(i);
            // Entries that are not Computable are skipped and get no node.
            if (obj instanceof Computable) {
                Computable computable = (Computable)obj;
                DefaultCheckBoxNode node = createTreeItem(computable);
                node.setEnabled(computable.isComputable());
                // A disabled node stays unselected; an enabled one starts checked only when its
                // run reports it needs computing.
                if (node.isEnabled())
                    node.setSelected(computable.needToCompute());
                _root.add(node);
            }
        }

        // Without this notification the tree view would not show the rebuilt children.
        _treeModel.nodeStructureChanged(_root);
        expandAll();
        pack();
    }
}
