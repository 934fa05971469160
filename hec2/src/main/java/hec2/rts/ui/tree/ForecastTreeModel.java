/*
 * Tree model for one forecast whose root is a ForecastTreeNode built from the tree, the forecast
 * and the panel. Each query method casts the root back to ForecastTreeNode and hands the call to
 * it, so the root must stay a node of that type.
 */
package hec2.rts.ui.tree;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTree;

import java.util.List;

import rma.swing.tree.RmaTreeModel;

public class ForecastTreeModel extends RmaTreeModel {
    public ForecastTreeModel(ForecastTree forecastTree, Forecast forecast, ForecastModelsPanel panel) {
        super(new ForecastTreeNode(forecastTree, forecast, panel));
    }

    public List<ForecastRun> getForecastRuns() {
        return ((ForecastTreeNode)getRoot()).getForecastRuns();
    }

    public void markForecastRunNodeActive(ForecastRun run) {
        ((ForecastTreeNode)getRoot()).markForecastRunNodeActive(run);
    }

    public ModelAlternative getRunThruModelAlternative(ForecastRun run) {
         return ((ForecastTreeNode)getRoot()).getRunThruModelAlternative(run);
    }

    public List<ModelAlternative> getSkipModelComputeAlts(ForecastRun run) {
         return ((ForecastTreeNode)getRoot()).getSkipModelComputeAlts(run);
    }
}
