package hec2.rts.model;

import hec2.rts.event.ForecastCreateListener;

/**
 *  This class is used to coordinate completion of the asynchronous
 *  task of creating the forecast we just modified.
 *
 */
final class AutoForecastCreateListener implements ForecastCreateListener
  {
    
    final AutoForecast autoForecast;
    
    AutoForecastCreateListener(AutoForecast forecast)
    {
    autoForecast = forecast;
    }
  /**
   * Called when the creation of the forecast is complete.
   * On success the forecast run is started.
   * 
   * @param forecast The modified forecast we just created.
   * @param success Whether or not the forecast was created
   *                successfully, true if created, false if not.
   *
   * @see hec2.rts.event.ForecastCreateListener#creationComplete(hec2.rts.model.Forecast, boolean)
   */
  public void creationComplete(Forecast forecast, boolean success)
  {
    // Both branches hand control onward. Success starts the run and failure goes to
    // exitOrShowBrowser, so this callback never ends the automatic flow without acting.
    if (success)
    {
      System.out.println("createForecast:forecast " + forecast + "created.");
      AutoForecastTasks.startForecastRun(forecast, autoForecast);
    }
    else
    {
      System.out.println("creationComplete:Forecast creation failed. Not running Forecast " + forecast);
      AutoForecastTasks.exitOrShowBrowser(autoForecast);
    }
    
  }

}
