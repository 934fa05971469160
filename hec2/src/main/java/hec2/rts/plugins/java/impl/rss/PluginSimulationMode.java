package hec2.rts.plugins.java.impl.rss;

import hec.client.HecClientFrame;
import hec.model.SimulationRun;
import hec.rss.client.RSimSimulationMode;

/**
 * ResSim modifications to RSimSimulationMode to allow a specific run to be specified for reporting and
 * plotting results independent of the current project selections.
 *
 */
public class PluginSimulationMode extends RSimSimulationMode {
    /**
     * Set by setActiveRun; while null, the run reported comes from the superclass.
     */
    private SimulationRun _activeRun;

    public PluginSimulationMode(HecClientFrame frame) {
        super(frame);
    }

    /**
     * Keeps the run here as well as in the superclass, so later project selection changes don't
     * replace it.
     */
    public void setActiveRun(SimulationRun run) {
        super.setActiveSimRun(run);
        _activeRun = run;
    }

    public SimulationRun getActiveRun() {
        if (_activeRun != null) {
            return _activeRun;
        }
        return super.getActiveRun();
    }
}
