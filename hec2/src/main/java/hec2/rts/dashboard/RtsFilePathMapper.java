package hec2.rts.dashboard;

import hec.dashboard.projectinfo.PathTextMapping.FilePathTokenMapper;

import client.RTS;
import hec2.rts.model.Forecast;

import java.io.File;

/**
 * Mapper to map file paths used in dashboard configuration files to
 * the current forecast location.
 *
 * Only forecast.dss is mapped; it is a file in the forecast folder:
 *
 * forecast.dss    -->  forecastfolder + File.separator + 'forecast.dss'
 */
public class RtsFilePathMapper implements FilePathTokenMapper {

    /**
     * Only the bare name forecast.dss, in any case, is mapped, and its given case is kept. Other
     * paths, or any path when no forecast is selected, come back unchanged.
     */
    @Override
    public String apply(String filePath) {
        String myFilePath = this.getForecastDirectory();

        if ("forecast.dss".equalsIgnoreCase(filePath) && myFilePath != null) {
            filePath = myFilePath + File.separator + filePath;
        }

        return filePath;
    }

    private String getForecastDirectory() {
        String dir = null;
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        
        if (forecast != null) {
            dir = forecast.getForecastDirectory();
        }

        return dir;

    }
}
