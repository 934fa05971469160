/*
 * Supplies the dashboard with a component that mirrors the host application's forecast: a bold
 * label naming the current forecast above a ForecastDashboardPanel, kept in step with the host's
 * forecast models panel in both directions. Construction builds default properties, pointing the
 * workflow file at workflow.xml in the dashboard configuration directory when one is provided.
 * createComponent must run before setProperties or rebuild, since both use the panel it creates.
 * Run selections made in the dashboard are pushed to the models panel through a property change
 * listener, and changes made in the models panel flow back through a weakly held listener.
 */
package hec2.rts.dashboard.forecast.actions;

import hec.dashboard.iface.ComponentType;
import hec.dashboard.iface.ConfigDirectoryProvider;
import hec.dashboard.iface.DashboardComponentHandler;
import hec.dashboard.properties.Properties;

import client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.event.ForecastRunChangeListener;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastDashboardPanel;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTab;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.util.RMAIO;
import rma.util.lookup.Lookups;

/**
 * The Handler handles the communication between the RTS environment and the dashboard. 
 * The Handler creates the component that will be placed on the dashboard.
 * 
 * The handler is also responsible for creating the Properties object that will hold
 * any properties necessary and correctly creating the component type for the 
 * implementation.
 * 
 */
public class ModelActionsHandler implements DashboardComponentHandler<Component>
{
    /**
     * Replaced wholesale by setProperties; getProperties returns whichever instance is current.
     */
    private ModelActionsProperties _properties;
    /**
     * Null until createComponent runs; each call replaces it with a new panel.
     */
    private MyForecastDashboardPanel _forecastDashboardPanel;
    
    
    public ModelActionsHandler()
    {
        // workflow.xml under the configuration directory becomes the initial workflow file; with
        // no configuration directory the file property starts empty.
        Path p = getWorkflowPath();
        if (p != null)
            _properties = new ModelActionsProperties(p.toFile());
        else
            _properties = new ModelActionsProperties(); 
    }

    @Override
    public Component createComponent()
    {
        _forecastDashboardPanel = new MyForecastDashboardPanel(null);
        _forecastDashboardPanel.setForecast(RTS.getBrowserFrame().getForecastTab().getForecast());
        return _forecastDashboardPanel;
    }

    @Override
    public ComponentType getComponentType()
    {
        return new ModelActionsComponentType();
    }

    @Override
    public Properties getProperties()
    {
        return _properties;
    }

    @Override
    public void setProperties(Properties properties)
    {
        // The cast requires properties of this handler's type, and any other Properties subtype
        // throws ClassCastException; applying them re-syncs the selected run with the host.
        _properties = (ModelActionsProperties) properties;
        
        setDashboardActions();
    }

    @Override
    public void saveProperties() {
    }

    private void setDashboardActions()
    {
        setSelectedForecast();
    }

    
    private void setSelectedForecast() {
        // Nothing is selected while the host frame, its forecast tab or its forecast is missing.
        if (RTS.getBrowserFrame() == null || RTS.getBrowserFrame().getForecastTab() == null ||
                RTS.getBrowserFrame().getForecastTab().getForecast() == null) {
            return;
        }
        
        ForecastRun selectedForecastRun = RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun();
        // With no run selected in the host, the first run of the forecast is shown, e.g. runs [r1,
        // r2] select r1; an empty run list leaves the panel's selection untouched.
        if (selectedForecastRun == null) {
            List<ForecastRun> fcRuns = RTS.getBrowserFrame().getForecastTab().getForecast().getForecastRuns();
            if (!fcRuns.isEmpty()) {
                selectedForecastRun = fcRuns.get(0);
            }
        }
        if (selectedForecastRun != null) {
            _forecastDashboardPanel.setSelectedForecastRun(selectedForecastRun);
        }         
    }

    @Override
    public void refresh() {
        
    }

    @Override
    public void rebuild() {
        // Reloads the host's current forecast, which may differ from the one shown when the
        // component was created, then reapplies the run selection for it.
        _forecastDashboardPanel.setForecast(RTS.getBrowserFrame().getForecastTab().getForecast());
        setSelectedForecast();
    }

    @Override
    public void delete() throws IOException {
    }
    
    private class MyForecastDashboardPanel extends JPanel 
    {
        ForecastDashboardPanel _forecastPanel;
        
        
        public MyForecastDashboardPanel(JFrame parentFrame)
        {
            buildControls();
        }

        private static final String FORECAST_LABEL_FORMAT = "Forecast: {0}";
        RmaJLabel _forecastLabel;
        private void buildControls()
        {
            _forecastPanel =  new ForecastDashboardPanel(null, true);
            // Fired by the dashboard panel when a run is picked there; the run is applied to this
            // panel and then to the host's models panel so both show the same run.
            _forecastPanel.addPropertyChangeListener("forecast_run_dashboard_changed", new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    Object newValue = evt.getNewValue();
                    if (newValue != null && newValue instanceof ForecastRun) {
                        _forecastPanel.setSelectedForecastRun((ForecastRun) newValue);
                        // make sure the selected one is updated too.
                        RtsFrame browserFrame = RTS.getBrowserFrame();

                        if (browserFrame == null) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "RTS.getBrowserFrame() : "
                                    + "returned a null frame.  Can't set selected forecast run.");
                            return;
                        }

                        ForecastTab forecastTab = browserFrame.getForecastTab();
                        ForecastModelsPanel modelsPanel = forecastTab.getModelsPanel();

                        if (modelsPanel == null) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Forecast Models Panel returned from RTS Frame is null.");
                            return;
                        }

                        modelsPanel.setSelectedForecastRun((ForecastRun) newValue);
                    }
                    else {
                        // Any other payload, including null, is reported to the user as an error
                        // instead of being applied.
                        RMAIO.postError(MyForecastDashboardPanel.this, "FORECAST_RUN_DASHBOARD_CHANGED event: not passsing a "
                                + "ForecastRun");
                    }
                }
            });

            RtsFrame browserFrame = RTS.getBrowserFrame();

            if (browserFrame == null) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, "RTS.getBrowserFrame() : "
                        + "returned a null frame.  Can't set selected forecast run.");
                return;
            }

            ForecastTab forecastTab = browserFrame.getForecastTab();
            ForecastModelsPanel modelsPanel = forecastTab.getModelsPanel();
            
            if (modelsPanel == null) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, "RTS.getBrowserFrame() : "
                        + "returned a null frame.  Can't set selected forecast run.");
            }
            else {
                // Registers for run changes made in the host so the dashboard follows them;
                // without a models panel only the dashboard-to-host direction works.
                modelsPanel.addForecastRunListener(new SimpleForecastRunListener(_forecastPanel));
            }
            setLayout(new GridBagLayout());

            _forecastLabel = new RmaJLabel();
            Font f = _forecastLabel.getFont();
            f = f.deriveFont(Font.BOLD);
            _forecastLabel.setFont(f);
            _forecastLabel.setText(MessageFormat.format(FORECAST_LABEL_FORMAT, ""));
            // Row 0 holds the label at its natural size; row 1 gives the forecast panel all spare
            // width and height through weights of 1.0 and BOTH fill.
            GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, 
                    GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0);
            add(_forecastLabel, gbc);

            
            gbc = new GridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.NORTHWEST, 
                    GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0);
            add(_forecastPanel, gbc);

        }

        public void setForecast(Forecast forecast)
        {
            // A null forecast sets the label to 'Forecast: ' with no name and is still passed on
            // to the inner panel.
            String name = forecast != null ? forecast.getName() : "";
            _forecastLabel.setText(MessageFormat.format(FORECAST_LABEL_FORMAT, name));

            _forecastPanel.setForecast(forecast);
        }
        
        private void setSelectedForecastRun(ForecastRun forecastRun)
        {
            _forecastPanel.setSelectedForecastRun(forecastRun);
        }
    }
    
    private static Path getWorkflowPath() {
        // The configuration directory comes from the first ConfigDirectoryProvider registered
        // through META-INF services on the context class loader.
        ConfigDirectoryProvider lookup = Lookups.metaInfServices(
                Thread.currentThread().getContextClassLoader()).lookup(ConfigDirectoryProvider.class);
        Path configurationDirectory = lookup.getConfigurationDirectory();
        if (configurationDirectory == null) {
            return null;
        }
        Path resolve = configurationDirectory.resolve("workflow.xml");
        return resolve;
    }
    
    
    // Updates the dashboard panel when the forecast run changes
    private class SimpleForecastRunListener implements ForecastRunChangeListener
    {
        /**
         * Held weakly because the host's models panel keeps this listener registered; once the
         * dashboard panel is collected, run changes are simply ignored.
         */
        WeakReference<ForecastDashboardPanel> _forecastDashboardPanel;
        
        public SimpleForecastRunListener(ForecastDashboardPanel fdp)
        {
            _forecastDashboardPanel = new WeakReference<ForecastDashboardPanel>(fdp);
        }

        @Override
        public void forecastRunChanged(ForecastRun run)
        {
            if (_forecastDashboardPanel.get() != null)
                _forecastDashboardPanel.get().setSelectedForecastRun(run);
        }
    }
}
