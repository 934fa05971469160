package client;

import java.util.prefs.Preferences;

/**
 * Provides access to the preferences.
 */
public class RtsPreferences {

	/**
	 * Instances are not allowed. Use static functions only.
	 */
    private RtsPreferences() {
	}

	/**
	 * Returns the preferences node from the BrowserFrame preferences.
	 */
    protected static Preferences getPrefsNode() {
		// One node per application type, so each type keeps its own values.
		return RTS.getBrowserFrame().getPreferences().getNode(RTS.getRTS().getAppType());
	}

	/**
	 * These strings are the stored keys; renaming one loses previously saved values.
	 */
	public static final String REOPEN_FORECAST_PROP = "ReopenForecast";

    /**
     * Every preference here reads false when it has never been set.
     */
    public static boolean useForecastLocationInWatershed() {
		return getPrefsNode().getBoolean(FORECAST_LOCATION_IN_WATERSHED_PROP, false);
    }

    public static void setUseForecastLocationInWatershed(boolean useForecastLocationInWatershed) {
		getPrefsNode().putBoolean(FORECAST_LOCATION_IN_WATERSHED_PROP, useForecastLocationInWatershed);
    }

    public static boolean shouldReopenForecast() {
		return getPrefsNode().getBoolean(REOPEN_FORECAST_PROP, false);
	}
	public static void setReopenForecast(boolean flag) {
		getPrefsNode().putBoolean(REOPEN_FORECAST_PROP, flag);
	}

	public static final String CHECK_VT_SERVER_STATUS_PROP = "CheckVTServerStatus";

    public static boolean shouldCheckVTServerStatus() {
		return getPrefsNode().getBoolean(CHECK_VT_SERVER_STATUS_PROP, false);
	}
	public static void setCheckVTServerStatus(boolean flag) {
		getPrefsNode().putBoolean(CHECK_VT_SERVER_STATUS_PROP, flag);
	}

	public static final String FORECAST_LOCATION_IN_WATERSHED_PROP = "ForecastLocationInWatershed";

	private static final String ADVANCED_PROP = "Advanced";

    /**
     * Returns true if advanced mode is on, through the preferences.
     *
     * @return the current advanced mode.
     */
    public static boolean isAdvanced() {
		return getPrefsNode().getBoolean(ADVANCED_PROP, false);
	}

	/**
	 * Turns the advanced mode on or off.
	 *
	 * @param t the mode to set
	 */
	public static void setAdvanced(boolean t) {
		getPrefsNode().putBoolean(ADVANCED_PROP, t);
	}
}
