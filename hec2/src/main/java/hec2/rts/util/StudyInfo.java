/*
 * Holds the forecasts of one study path, keyed by simulation name, and passes the shared
 * ForecastTester owner on to each ForecastInfo it creates.
 */
package hec2.rts.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StudyInfo
{
    private String studyPath;
    private Map<String, ForecastInfo> forecasts;

    final ForecastTester owner;

    public StudyInfo(ForecastTester owner, String studyPath)
    {
        this.owner = owner;
        forecasts = new HashMap<>();
        this.studyPath = studyPath;
    }

    /**
     * Get all Forecast info (no particular order).
     * @return forecast info objects.
     */
    public List<ForecastInfo> getForecastInfo()
    {
        // Copies the values into a new list, so callers can change it without touching the map.
        Collection<ForecastInfo> values = forecasts.values();
        List<ForecastInfo> list = new ArrayList<>(values.size());
        list.addAll(values);
        return list;
    }

    /**
     * Returns the names given to addSimulation, one per stored forecast, in unspecified HashMap
     * order.
     */
    public List<String> getSimulationNames()
    {
        Set<String> keys = forecasts.keySet();
        List<String> list = new ArrayList<>(keys.size());
        list.addAll(keys);
        return list;
    }

    public ForecastInfo addSimulation(String name)
    {
        ForecastInfo obj = new ForecastInfo(owner, name);
        // A repeated name replaces the earlier ForecastInfo, so the runs added to it are lost.
        forecasts.put(name, obj);
        return obj;
    }

    public String getStudyPath()
    {
        return studyPath;
    }
}
