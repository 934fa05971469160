/*
 * Pairs a Forecast with the ForecastEventType describing what happened to it. Both are set in the
 * constructor and only read afterwards.
 */
package hec2.rts.event;

import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastEventType;

public class ForecastEvent
{
	private Forecast forecast;
	private ForecastEventType eventType;
	
	public ForecastEvent(Forecast f, ForecastEventType e)
	{
		forecast = f;
		eventType = e;
	}
	
	public Forecast getForecast()
	{
		return forecast;
	}
	
	public ForecastEventType getEventType()
	{
		return eventType;
	}
}
