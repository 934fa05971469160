package hec2.rts.event;

/**
 * Listeners receive a ForecastEvent carrying both the forecast and its event type.
 */
public interface ForecastListener
{
	/**
	 * Called when a forecast event occurs
	 */
	public void forecastChanged(ForecastEvent event);
}
