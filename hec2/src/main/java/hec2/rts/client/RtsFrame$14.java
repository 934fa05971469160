package hec2.rts.client;

import client.RtsComputeSelectorDialog;

import com.rma.model.Computable;
import com.rma.swing.tree.DefaultCheckBoxNode;

import hec2.rts.model.Forecast;

import java.awt.Window;
import java.util.List;

import rma.swing.list.RmaListModel;

class RtsFrame$14 extends RtsComputeSelectorDialog {

    final Forecast forecast;

    final RtsFrame rtsFrame;

    RtsFrame$14(RtsFrame paramRtsFrame, Window paramJFrame, Class paramClass, Forecast paramForecast) {
        super(paramJFrame, paramClass);
        rtsFrame = paramRtsFrame;
        forecast = paramForecast;
    }

    /**
     * Rebuilds the tree from scratch on every call, with one checkbox node per computable forecast
     * run.
     */
    protected void fillForm(Class paramClass) {
        _root.removeAllChildren();
        List vector = forecast.getForecastRuns();
        RmaListModel listmodel = new RmaListModel(true);
        for (int i = 0; i < vector.size(); i++) {
            Object obj = vector.get(i);
            // Entries that are not Computable are skipped and get no node.
            if (obj instanceof Computable) {
                Computable computable = (Computable)obj;
                DefaultCheckBoxNode defaultcheckboxnode = createTreeItem(computable);
                defaultcheckboxnode.setEnabled(computable.isComputable());
                // Only enabled nodes copy needToCompute into their selection, so runs that cannot
                // compute are never preselected here.
                if (defaultcheckboxnode.isEnabled())
                    defaultcheckboxnode.setSelected(computable.needToCompute());
                _root.add(defaultcheckboxnode);
            }
        }

        // Structure changed notification is required after removeAllChildren, or the tree keeps
        // showing stale nodes.
        _treeModel.nodeStructureChanged(_root);
        expandAll();
        pack();
    }
}
