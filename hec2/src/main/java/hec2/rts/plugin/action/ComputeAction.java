/*
 * Lets a plugin's compute button use the frame's compute machinery by acting as a Computable on
 * the plugin's behalf. A click resolves the plugin by name and hands this action to the frame,
 * which calls back into compute or run. compute fills the model alternative's compute options from
 * the forecast tab, then delegates to the plugin with a copy of the registered progress listeners.
 */
package hec2.rts.plugin.action;

import com.rma.model.Computable;
import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec2.plugin.ComputablePlugin;
import hec2.rts.client.ForecastRunCompute;
import client.RTS;
import client.RtsI18n;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class ComputeAction extends EditActionImpl implements Computable {

    private ComputeProgressHandler _progressHandler;
    private List<ComputeProgressListener> _computeListeners;
    /**
     * Looked up lazily and cached; stays null while no computable plugin with this action's plugin
     * name is registered.
     */
    private ComputablePlugin _cplugin; // plugin that does the computing

    public ComputeAction(String pluginName) { 
        super("Compute", pluginName, "computeModelAction");
    }

    @Override
    public void actionPerformed(ActionEvent ae){
        loadComputePlugin();
        // will invoke computeRunAction on calling object..
        RTS.getBrowserFrame().computeRunAction(this);
    }
    
    private void loadComputePlugin() {
        // Only a successful lookup is kept, so a failed one is retried on the next click.
        if (_cplugin == null) {
            SimpleRtsPlugin srp = RtsPluginManager.getPlugin(this.getPluginName());
            if (srp instanceof ComputablePlugin) {
                _cplugin = (ComputablePlugin) srp;
            }
        }
    }
    
    @Override
    public boolean compute() {
        // we are delegating to the compute plugin
        ensureProgressHandler();
        // Also taken when _cplugin is null, because instanceof is false for null; the failure is
        // reported as an error message and a failed completion through the progress handler.
        if (!(_cplugin instanceof ComputablePlugin)) {
            String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.InvalidPlugin")
                    .format(getPluginName());
            _progressHandler.addComputeErrorMessage(msg);
            _progressHandler.computeComplete(false);
            return false;
        }

        ForecastTab ft = RTS.getBrowserFrame().getForecastTab();
        // Options come from the forecast tab's current forecast and selected run and are written
        // into the inherited model alternative before the plugin computes.
        ForecastRunCompute.fillInComputeOptions(ft.getForecast(),
                ft.getSelectedForecastRun(), _modelAlt);
        // The plugin gets a snapshot, so listeners added to this action afterwards are not seen by
        // this compute.
        List<ComputeProgressListener> listeners = new ArrayList<>();
        listeners.addAll(_progressHandler.getListeners());
        _cplugin.setComputeListeners(listeners);
        return _cplugin.compute(_modelAlt);
    }
    
    private void ensureProgressHandler(){
        if (_progressHandler == null) {
            _progressHandler = new ComputeProgressHandler();
        }
    }
    
    @Override
    public void run() {
        compute();
    }
    
    @Override
    public boolean isComputable() {
        return true;
    }

    @Override
    public void addComputeListener(ComputeProgressListener l) {
        // Creating the handler here lets listeners be registered before the first compute.
        ensureProgressHandler();
        _progressHandler.addComputeListener(l);
    }

    @Override
    public void removeComputeProgressListener(ComputeProgressListener l) {
        if (_progressHandler == null) {
            return;
        }
        _progressHandler.removeComputeProgressListener(l);
    }


    @Override
    public int getModelCount() {
        return 1;
    }

    /**
     * Returns false when no plugin has been resolved yet.
     */
    @Override
    public boolean cancelCompute() {
        if(_cplugin != null){
            return _cplugin.cancelCompute();
        }
        return false;
    }

    @Override
    public String getLogFile() {
        return null;
    }

    @Override
    public String getName() {
        // Relies on the inherited model alternative being set; the name reported is that
        // alternative's.
        return _modelAlt.getName();
    }

    @Override
    public boolean needToCompute() {
        return true;
    }
    
}
