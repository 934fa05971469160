/*
 * Wraps one ForecastRun so the compute state-update machinery receives that run as the Computable
 * to compute.
 */
package hec2.rts.util;

import com.rma.editors.ComputingStateUpdate;

import com.rma.model.Computable;

import hec2.rts.model.ForecastRun;

/**
 * Supplies a forecast run as the computable.
 */
class ForecastRunComputable extends ComputingStateUpdate
{
    private ForecastRun forecastRun;

    final ForecastTester owner;

    ForecastRunComputable(ForecastTester owner, ForecastRun forecastRun)
    {
        this.owner = owner;
        this.forecastRun = forecastRun;
    }

    @Override
    public Computable getComputable()
    {
       return forecastRun;
    }

}
