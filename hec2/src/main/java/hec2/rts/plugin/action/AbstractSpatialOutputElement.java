/*
 * Supplies the time settings a spatial output element needs, reading them from the forecast open
 * in the forecast tab at the moment of each call. Only the output time is held locally. Start,
 * end, increment and multiplier come from that forecast's run time window, with defaults when no
 * forecast is loaded.
 */
package hec2.rts.plugin.action;

import com.rma.map.d;

import hec.heclib.util.HecTime;

import hec2.plugin.map.SpatialOutput;
import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastTab;

import rma.util.RMAConst;

public abstract class AbstractSpatialOutputElement extends OutputElementImpl implements SpatialOutput {

    private HecTime _outputTime;
    protected d _mpg;

    public AbstractSpatialOutputElement(String oename, String oeLabel, String oeCommand){
        super(oename, oeLabel, oeCommand);
    }

    public void setOutputTime(HecTime time){
        _outputTime = time;
    }
    
    public HecTime getOutputTime(){
        return _outputTime;
    }
    
    /**
     * Uses the run window's lookback time as the start; with no forecast an empty HecTime is
     * returned, not null.
     */
    public HecTime getStartDate(){
        ForecastTab ft = RTS.getBrowserFrame().getForecastTab();
        Forecast forecast = ft.getForecast();
        if(forecast == null){
            return new HecTime();
        }
        HecTime startDate = forecast.getRunTimeWindow().getLookbackTime();
        return startDate;
    }
    
    /**
     * Same rule as the start date: the window's end time, or an empty HecTime when no forecast is
     * loaded.
     */
    public HecTime getEndDate(){
        ForecastTab ft = RTS.getBrowserFrame().getForecastTab();
        Forecast forecast = ft.getForecast();
        if(forecast == null){
            return new HecTime();
        }
        return forecast.getRunTimeWindow().getEndTime();
    }
    
    
    /**
     * Falls back to 12 when no forecast is open or the window's increment is an undefined value.
     */
    public int getTimeIncrement(){
        ForecastTab ft = RTS.getBrowserFrame().getForecastTab();
        Forecast forecast = ft.getForecast();
        if(forecast != null && ! RMAConst.isUndefinedValue(forecast.getRunTimeWindow().getTimeIncrement())){
            return forecast.getRunTimeWindow().getTimeIncrement();
        }
        else {
            return 12;
        }
    }
    
    /**
     * Guarded by the same increment check as getTimeIncrement, so the window's time step is
     * returned only when the increment is defined; otherwise 1.
     */
    public int getIncrementMultiplier(){
        ForecastTab ft = RTS.getBrowserFrame().getForecastTab();
        Forecast forecast = ft.getForecast();
        if(forecast != null && ! RMAConst.isUndefinedValue(forecast.getRunTimeWindow().getTimeIncrement())){
            return forecast.getRunTimeWindow().getTimeStep();
        }
        else {
            return 1;
        }
    }
    
}
