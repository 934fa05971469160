/*
 * Resolves one of three placeholder tokens to a display name, reading the current project or the
 * forecast tab on each call. Any other string, or a token whose source is absent, maps to null
 * rather than to the input.
 */
package hec2.rts.dashboard;

import com.rma.model.Project;

import hec.dashboard.iface.TextMapping;

import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

/**
 * Replacement strings:
 *
 *   $WATERSHED$       -- watershed title (project name)
 *   $FORECAST$        -- forecast title
 *   $FORECASTRUN$     -- forecast run title
 */
public class RtsTextMapping implements TextMapping {


    @Override
    public String apply(String string) {
        String result = null;
        // A switch on a String throws NullPointerException when the argument is null.
        switch (string) {
            case "$WATERSHED$":
                final Project currentProject = Project.getCurrentProject();
                // When no project is open, $WATERSHED$ yields null.
                if (!currentProject.isNoProject()) {
                    result = currentProject.getName(); //TODO:what about the no project case?
                }
                break;
            case "$FORECAST$":
                final Forecast selectedForecast = RTS.getBrowserFrame().getForecastTab().getForecast();
                if (selectedForecast != null) {
                    result = selectedForecast.getDisplayName();
                }
                break;
            case "$FORECASTRUN$":
                final ForecastRun runSelected = RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun();
                if (runSelected != null) {
                    result = runSelected.getDisplayName();
                } 
                break;
        }
        return result;
    }
}
