/*
 * Opens a plugin's application from the program toolbar and chooses which model alternative to
 * hand it. It looks first for a forecast run drawn on the active map, then at the selected tab: a
 * forecast tab's selected run or a project tab's selected alternative. From a run it keeps the
 * alternatives of this plugin's program. Exactly one is opened after its compute options are
 * filled; otherwise launchProgram decides, falling back to the forecast's first alternative of the
 * program or to none.
 */
package hec2.rts.plugin.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;

import hec.map.MapObjectInterface;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.ForecastRunCompute;
import client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.RtsTab;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class DisplayPluginAction extends BrowserAction {
    private RtsPlugin _plugin;

    public DisplayPluginAction(RtsPlugin plugin) {
        super(plugin.getName(), null, "displayPluginAction");
        // Icon and tooltip are set only when the plugin has a program order item.
        ProgramOrderItem poi = plugin.getProgramOrderItem();
        if (poi != null) {
            this.putValue(SMALL_ICON, poi.getIcon());
            this.putValue(SHORT_DESCRIPTION, poi.getName());
        }
        _plugin = plugin;
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        displayPluginAction();
    }

    public void displayPluginAction() {
        /*
         * order of precedence: forecast run on the active map, else the
         * selection in the current tab...
         */
        ForecastRun selectedRun = findForecastRunOnActiveMap(); // from map
        if (selectedRun == null) {
            // try curent selected tab...
            RTS rts = RTS.getRTS();
            RtsFrame frame = RTS.getBrowserFrame();
            RtsTab tab = frame.getSelectedTab();
            if (tab == null) {
                // With no selected tab nothing is displayed at all.
                return; // not what we expect..
            }
            if (tab instanceof ForecastTab) {
                ForecastTab ftab = (ForecastTab) tab;
                Forecast fore = ftab.getForecast();
                // When the forecast tab has no forecast, selectedRun stays null and control falls
                // through to launchProgram(null) at the end.
                if (fore != null) {
                    selectedRun = ftab.getSelectedForecastRun();
                    if(selectedRun == null){
                        launchProgram(null);
                        return;
                    }
                }
            }
            else if(tab instanceof RtsProjectTab){
                RtsProjectTab ptab = (RtsProjectTab)tab;
                ModelAlternative ma = ptab.getSelectedModelAlternative();
                // An alternative from another program is dropped, so the plugin receives null
                // rather than a foreign alternative.
                if(ma != null && ! ma.getProgram().equals(_plugin.getName())){
                    ma = null;
                }
                // so get the model alternative or set to null if correct model alternative does not exist
                launchProgram(ma);
                return;
            }
        }


        if (selectedRun != null) {
            List modelAlts = selectedRun.getModelAlternatives();
            List<ModelAlternative> modelsForThisDiv = new ArrayList<ModelAlternative>();

            ProgramOrderItem poi = _plugin.getProgramOrderItem();
            // Matching is by program order item, not by name; null alternatives and programs
            // without an order item are skipped.
            for (int i = 0; i < modelAlts.size(); i++) {
                ModelAlternative ma = (ModelAlternative)modelAlts.get(i);
                if (ma == null) {
                    continue;
                }
                ProgramOrderItem progOI = ProgramOrderItem.getProgramOrderItem(ma.getProgram());
                if (progOI == null) {
                    continue;
                }
                if (progOI.equals(poi)) {
                    modelsForThisDiv.add(ma);
                }
            }

            // With zero matches, or several (e.g. two alternatives of this program in one run),
            // nothing is chosen here and launchProgram(null) picks instead.
            if (modelsForThisDiv.size() == 1) {
                ModelAlternative ma = modelsForThisDiv.get(0);
                fillComputeOptions(selectedRun, ma);
                this.launchProgram(ma);
                return;
            }
        }
        this.launchProgram(null);
    }

    // fill in compute options
    private void fillComputeOptions(ForecastRun selectedRun, ModelAlternative ma) {
        // Clears options when there is no run, so options from an earlier launch do not reach the
        // plugin.
        if (selectedRun == null || ma == null) {
            if (ma != null) {
                ma.setComputeOptions(null);
            }
            return;
        }

        Forecast for1 = this.getForecast();
        // A forecast tab without a loaded forecast also clears the options.
        if (for1 == null) {  // not really started...
            ma.setComputeOptions(null);
            return;
        }

        ForecastRunCompute.fillInComputeOptions(this.getForecast(),
                selectedRun, ma);

    } 

    /**
     * A given alternative is displayed at once; otherwise the forecast is read only when a
     * forecast tab is the selected tab.
     */
    public void launchProgram(ModelAlternative ma) {
        if(ma == null){
            System.out.println("launchProgram:telling " + _plugin + " to display with no model alternative");
        }
        else {
            System.out.println("launchProgram:telling " + _plugin + " to display with " + ma);
        }
        RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
        Forecast forecast = null;
        RTS app = RTS.getRTS();
        RtsTab tab = RTS.getBrowserFrame().getSelectedTab();
        if (tab instanceof ForecastTab) {
            forecast = frame.getForecastTab().getForecast();
        }
        if (ma != null) {
            boolean s = _plugin.displayApplication(ma);
            return;
        }
        if (forecast == null) {
            boolean s = _plugin.displayApplication(null);
            return;
        }
        // The forecast's alternatives are looked up by the name of the plugin's program order
        // item.
        List mas = forecast.getModelAlternatives(_plugin.getProgramOrderItem().getName());
        if (mas.size() == 0) {
            boolean s = _plugin.displayApplication(null);
            return;
        }

        // multiple alternatives of same program here? pick first...
        ModelAlternative ma1 = (ModelAlternative) mas.get(0);
        // need to fill in compute options
        fillComputeOptions(this.findForecastRunOnActiveMap(), ma1);
        // Options were filled from the run on the active map, so with no run there they were
        // cleared before display.
        boolean s = _plugin.displayApplication(ma1);
    }

    private ForecastRun findForecastRunOnActiveMap() {
        MapSchematic mp = Browser.getBrowserFrame().getActiveMapWindow();
        if (mp == null) {
            return null;
        }

        // Takes the glyph of the forecast run glyph class found on the active map's panel and
        // returns its map object only when that object is a ForecastRun.
        ForecastRunGlyph g = (ForecastRunGlyph) mp.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
        if (g == null) {
            return null;
        }

        MapObjectInterface mobj = g.getMap();
        if (mobj instanceof ForecastRun) {
            return (ForecastRun) mobj;
        }
        return null;
    }

    /**
     * Reads the forecast tab directly, whichever tab is currently selected.
     */
    protected Forecast getForecast() {
        RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
        return frame.getForecastTab().getForecast();
    }
}
