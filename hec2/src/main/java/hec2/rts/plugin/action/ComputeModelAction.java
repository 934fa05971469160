/*
 * Starts a forecast run compute for this action's model alternative while the forecast tab is
 * showing. It runs only after a chain of guards passes: a displayable plugin with this name, a
 * required alternative that is set, the forecast tab selected, a loaded forecast and a selected
 * run. Holding Ctrl while clicking forces that alternative to recompute.
 */
package hec2.rts.plugin.action;

import com.rma.client.Browser;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.EnsembleForecastRunCompute;
import hec2.rts.client.ForecastRunCompute;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.Action;

public class ComputeModelAction extends EditActionImpl {

    public ComputeModelAction(String name, String owner, String actionKey) {
        super(name, owner, actionKey);
        putValue(Action.SHORT_DESCRIPTION, "Hold Ctrl key to force recompute");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        
        // Each guard returns quietly, so a click in the wrong state does nothing and shows no
        // message.
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(getPluginName());
        if (!(plugin instanceof DisplayablePlugin)) {
            return;
        }

        DisplayablePlugin displayPlugin = (DisplayablePlugin) plugin;
        
        if(!_needsModelAlt){
            return;
        }
        ModelAlternative ma = _modelAlt;

        if (ma == null) {
            return;
        }

        RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
        ForecastTab ft = frame.getForecastTab();
        if (frame.getTabbedPane().getSelectedComponent() != ft) {
            return;
        }

        Forecast fc = frame.getForecastTab().getForecast();
        if (fc == null) {
            return;
        }

        ForecastRun fcr = ft.getSelectedForecastRun();
        ModelAlternative runThruMA = ft.getRunThruModelAlternative();
        List skipModelsToCompute = ft.getSkipModelComputeAlts();

        if (fcr == null) {
            return;
        }

        boolean forceRecompute = isForceRecompute(evt.getModifiers());
        ForecastRunCompute fcrCompute;
        // Ensemble runs need the ensemble compute class; both kinds take the tab's recompute-all
        // setting.
        if (fcr.isEnsembleRun()) {
            fcrCompute = new EnsembleForecastRunCompute((EnsembleForecastRun) fcr, fc, ft.shouldRecomputeAll());
        } else {
            fcrCompute = new ForecastRunCompute(fcr, fc, ft.shouldRecomputeAll());
        }
        
        fcrCompute.setModelAlternativeToCompute(ma, forceRecompute);
        // The run-through alternative and the skip list are taken from the forecast tab as they
        // stand and passed on before scheduling.
        fcrCompute.setRunThruModelAlternative(runThruMA);
        fcrCompute.setSkipModelComputeAlts(skipModelsToCompute);
        fcrCompute.scheduleCompute();
    }
    
    // did the user want to force recomputation?
    private boolean isForceRecompute(int modifiers) {
        // Tests the Ctrl bit of the event modifiers: Ctrl+click gives true, a plain click gives
        // false.
        if ((modifiers & InputEvent.CTRL_MASK) != 0) {
            return true;
        }
        return false;
    }
}
