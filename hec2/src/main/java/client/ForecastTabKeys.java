package client;

/**
 * Bundle keys (RTS.properties) of forecast tab texts that other panels show.
 */
public final class ForecastTabKeys
{
   public static final String REOPEN_FORECAST_OPTION = "ForecastTab.Option.ReopenForecast";
   public static final String FORECAST_INFO_PANEL_NAME = "ForecastTab.InfoPanel.Name";

   private ForecastTabKeys()
   {
   }
}
