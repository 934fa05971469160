/*
 * Supplies dashboard project information from the forecast currently selected in the RTS browser
 * frame's forecast tab; the run time window and home directory are looked up fresh on each call
 * rather than read from the stored fields. setForecast stores a non-null forecast and tells each
 * registered listener that a project was opened, while setForecastRun only records the run.
 */
package hec2.rts.dashboard;

import hec.dashboard.iface.ProjectInfo;
import hec.dashboard.iface.ProjectInfo.ProjectListener;
import hec.model.RunTimeWindow;

import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class RtsProjectInfo implements ProjectInfo {

    ForecastRun activeForecastRun = null;
    Forecast forecast = null;

    List<ProjectListener> projectListeners = new ArrayList<>();

    @Override
    public RunTimeWindow getRunTimeWindow() {
        // Reads the tab's selection, not the forecast field; with nothing selected a newly
        // constructed default window is returned.
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        final RunTimeWindow runTimeWindow;
        if (forecast != null) {
            runTimeWindow = forecast.getRunTimeWindow();
        } else {
            runTimeWindow = new RunTimeWindow();
        }
        return runTimeWindow;
    }

    @Override
    public String getHomeDirectory() {
        // Falls back to the system home directory when no forecast is selected.
        String directory = RMAIO.getSystemHomeDirectory();
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        if (forecast != null) {
            directory = forecast.getForecastDirectory();
        }
        return directory;
    }

    /**
     * Ignores a null run, a run with a null key, and the very instance already active (an identity
     * check, so an equal but distinct object still replaces it); no listeners are notified.
     */
    public void setForecastRun(ForecastRun forecastRun) {

        if (forecastRun == null) {
            return;
        } else if (forecastRun.getKey() == null) {
            return;
        } else if (forecastRun == this.activeForecastRun) {
            return;
        } else {
            activeForecastRun = forecastRun;
        }
    }

    /**
     * A null forecast leaves the previous one in place; any non-null forecast, even the same one
     * again, notifies listeners.
     */
    public void setForecast(Forecast forecast) {
        if (forecast == null) {
            return;
        }
        this.forecast = forecast;

        notifyProjectListeners();
    }

    private void notifyProjectListeners() {
        for (ProjectListener projectListener : projectListeners) {
            projectListener.projectOpened(); // TODO: pass project object
        }
    }

    @Override
    public void addProjectListener(ProjectListener projectListener) {
        // Duplicates are allowed, so a listener added twice is notified twice, and remove drops
        // only its first occurrence.
        projectListeners.add(projectListener);
    }

    @Override
    public void removeProjectListener(ProjectListener projectListener) {
        projectListeners.remove(projectListener);
    }   
 
}
