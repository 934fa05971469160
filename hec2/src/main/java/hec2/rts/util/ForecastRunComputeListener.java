/*
 * Follows the compute of one forecast run and, only when it succeeds, hands the run's
 * ForecastRunInfo and the Forecast back to the ForecastTester; every progress, message, log and
 * image callback is ignored.
 */
package hec2.rts.util;

import com.rma.model.ComputeProgressListener;

import hec2.rts.model.Forecast;

class ForecastRunComputeListener implements ComputeProgressListener
{
    private Forecast forecast;
    private ForecastRunInfo forecastRun;

    final ForecastTester owner;

    /**
     * Both references are kept as given and handed back unchanged when the compute finishes.
     */
    public ForecastRunComputeListener(ForecastTester owner, ForecastRunInfo forecastRun, Forecast f)
    {
        this.owner = owner;
        this.forecastRun = forecastRun;
        this.forecast = f;
    }

    @Override
    public void computeComplete(boolean success)
    {
        // A failed compute produces no callback at all, so the tester never hears about that run.
        if (success)
        {
            owner.forecastComputed(forecastRun, forecast);
        }
    }

    @Override
    public void setStatusMessage(String message)
    {
        // Do nothing
    }

    @Override
    public void setModelPosition(int position)
    {
        // Do Nothing
    }

    @Override
    public void addMessage(String message)
    {
        // Do nothing.
    }

    @Override
    public void addWarningMessage(String message)
    {
        // Do nothing.
    }

    @Override
    public void addErrorMessage(String message)
    {
        // Do nothing.
    }

    @Override
    public void setComputePosition(int position)
    {
        // Do nothing.
    }

    @Override
    public void addLogMessage(String logMessage)
    {
        // Do nothing.
    }

    @Override
    public void addImage(String pathname)
    {
        // Do nothing.
    }

}
