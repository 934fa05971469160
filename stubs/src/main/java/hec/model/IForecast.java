// Stand-in for the host framework's model types: a forecast, as the data-exchange engine is handed it.
package hec.model;

import java.util.List;

public interface IForecast
{
	/** The block of time the forecast computes. */
	RunTimeWindow getRunTimeWindow();

	/** The forecast's runs. */
	List<?> getForecastRuns();

	/** The forecast's record file. */
	String getForecastDSSFilename();

	/** The folder the forecast is kept in. */
	String getForecastDirectory();

	/** Length of the forecast's time step, in units of {@link #getTimeIncrementType()}. */
	int getTimestep();

	/** Unit of the forecast's time step. */
	int getTimeIncrementType();
}
