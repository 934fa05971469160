/*
 * Gives each NewForecastType constant a fixed case number from 1 to 4 in an array indexed by
 * ordinal; a constant not listed, or missing at run time, keeps 0.
 */
package hec2.rts.editors;

import hec2.rts.model.NewForecastType;

/*
 * Switch indices for the NewForecastType constants.
 */
class NewForecastTypeMap
{
	static final int[] TYPE_INDEX = new int[NewForecastType.values().length];

	static {
		try {
			TYPE_INDEX[NewForecastType.FromImportedForecast.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[NewForecastType.FromArchivedForecast.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[NewForecastType.FromExistingForecast.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[NewForecastType.NewForecast.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
