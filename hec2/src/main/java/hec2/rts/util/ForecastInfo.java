/*
 * Groups the runs of one named forecast, keyed by run name, and passes its ForecastTester owner on
 * to each ForecastRunInfo it creates.
 */
package hec2.rts.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ForecastInfo
{
    private String forecastName;
    private Map<String, ForecastRunInfo> forecastRuns;

    final ForecastTester owner;

    ForecastInfo(ForecastTester owner, String name)
    {
        this.owner = owner;
        forecastRuns = new HashMap<>();
        this.forecastName = name;
    }

    /**
     * Copies the map's values into a new list, so callers can change the list without touching the
     * map; the order follows the HashMap and is unspecified.
     */
    public List<ForecastRunInfo> getForecastRunInfoList()
    {
        Collection<ForecastRunInfo> values = forecastRuns.values();
        List<ForecastRunInfo> list = new ArrayList<>(values.size());
        list.addAll(values);
        return list;
    }

    public String getForecastName()
    {
        return forecastName;
    }

    public ForecastRunInfo addForecastRun(String forecastRun)
    {
        ForecastRunInfo obj = new ForecastRunInfo(owner, forecastRun);
        // A repeated run name replaces the earlier entry, so its pathnames and tolerances are
        // lost.
        forecastRuns.put(forecastRun, obj);
        return obj;
    }

}
