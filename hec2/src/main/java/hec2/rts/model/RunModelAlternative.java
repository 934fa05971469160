/*
 * Pairs one forecast run with one model alternative; the constructor sets both, and no code here
 * changes them afterward.
 */
package hec2.rts.model;

import hec2.plugin.model.ModelAlternative;

/**
 * a pair of a forecast run and a model alternative.
 */
public class RunModelAlternative
{
	private ForecastRun forecastRun;
	private ModelAlternative modelAlternative;

	/**
	 * Neither argument is checked, so a null is stored and later returned as given.
	 */
	public RunModelAlternative(ForecastRun forecastRun, ModelAlternative modelAlternative)
	{
		this.forecastRun = forecastRun;
		this.modelAlternative = modelAlternative;
	}

	public ForecastRun getForecastRun()
	{
		return forecastRun;
	}

	public ModelAlternative getModelAlternative()
	{
		return modelAlternative;
	}
}
