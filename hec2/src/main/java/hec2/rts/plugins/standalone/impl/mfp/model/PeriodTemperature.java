/*
 * Holds one time period with a temperature at its start and at its end, and gives the temperature
 * at any time in between by straight-line interpolation, or the plain mean of the two ends. The
 * constructor copies both times, so later changes to the caller's HecTime objects do not reach the
 * period.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.util.HecTime;

import rma.util.RMAConst;

public class PeriodTemperature {
    private HecTime _startTime = null;
    private HecTime _endTime = null;
    private double _startTemp = 0;
    private double _endTemp = 0;
    private int _duration = -1;
    private int _relativeTime = -1;
    /**
     * The unit system is only stored here and has no effect on the calculations in this class.
     */
    private int _unitSystem = 2;

    public PeriodTemperature(HecTime startTime, HecTime endTime, double startTemp, double endTemp) {
        _startTime = new HecTime(startTime);
        _endTime = new HecTime(endTime);
        _startTemp = startTemp;
        _endTemp = endTemp;
    }

    public void setUnitSystem(int unitSystem) {
        _unitSystem = unitSystem;
    }

    public HecTime getStartTime() {
        return _startTime;
    }
    public HecTime getEndTime() {
        return _endTime;
    }

    public int getDuration()
    {
        // The duration is cached once it is positive. A zero-length period is worked out again on
        // every call.
        if(_duration <= 0)
        {
            _duration = getEndTime().value() - getStartTime().value();
        }
        return _duration;
    }

    public double getTemperature(HecTime time)
    {
        double temperature = -3.4028234663852886E38;
        int startValue = getStartTime().value();
        int endValue = getEndTime().value();
        int timeValue = time.value();
        // Times on either bound count as inside. The interpolation runs only when both
        // temperatures pass RMAConst.isValidValue; otherwise the initial constant is returned.
        if( (timeValue >= startValue) && (timeValue <= endValue)
            && RMAConst.isValidValue(_startTemp) && RMAConst.isValidValue(_endTemp) )
        {
            double diff = _endTemp - _startTemp;
            // Example: with a start at 0 at 10 degrees and an end at 60 at 16 degrees, time 30
            // gives a fraction of 0.5 and a result of 13.
            double fraction = (endValue == startValue) ? 0.0 : (double)(timeValue - startValue)
                                            / (double)(endValue - startValue);
            temperature = fraction * diff + _startTemp;
        }
        return temperature;

    }

    public double getAverageTemperature()
    {
        double temperature = -3.4028234663852886E38;
        if(RMAConst.isValidValue(_startTemp) && RMAConst.isValidValue(_endTemp))
        {
            temperature = 0.5 * ( _startTemp + _endTemp);
        }
        return temperature;
    }

}
