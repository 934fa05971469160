/*
 * Records, for one forecast run, pathnames each paired with a tolerance, kept in two parallel
 * lists that are filled together.
 */
package hec2.rts.util;

import java.util.ArrayList;
import java.util.List;

import rma.util.DoubleArray;

class ForecastRunInfo
{
    String forecastRunName;
    List<String> pathnames;
    private DoubleArray tolerances;

    final ForecastTester owner;

    ForecastRunInfo(ForecastTester owner, String forecastRun)
    {
        this.owner = owner;
        pathnames = new ArrayList<>();
        tolerances = new DoubleArray();
        forecastRunName = forecastRun;
    }

    public String getForecastRunName()
    {
        return forecastRunName;
    }

    public String[] getPathnames() {
        // Returns a new array on each call, so changing it leaves the stored list untouched.
        String[] array = new String[pathnames.size()];
        return pathnames.toArray(array);
    }

    public void addPathname(String pathname, double tolerance)
    {
        // Both lists grow by one per call, so index i of getPathnames matches index i of
        // getTolerances.
        tolerances.add(tolerance);
        pathnames.add(pathname);

    }

    public double[] getTolerances()
    {
        return tolerances.toArray();
    }
}
