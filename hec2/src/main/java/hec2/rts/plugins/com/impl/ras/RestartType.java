package hec2.rts.plugins.com.impl.ras;

/**
 * Use one of these types to select or filter the ras restart files.
 */
public enum RestartType 
{
	/**
	 * Browse for a ras *.rst file.
	 */
	Browse,
	/**
	 * Use a selected time range.
	 */
	SelectedRange,
	/**
	 * Use the previous forecast.
	 */
	PrevForecast
}
