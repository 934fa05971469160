/*
 * Creates the application, then starts the auto-forecast run when more than one argument was
 * given.
 */
package welsatra.cavi.client;

final class AppStarter implements Runnable
{
  final String[] args;

  AppStarter(String[] args)
  {
    this.args = args;
  }

  public void run()
  {
    new CaviApp(args);
    if (args.length > 1)
    {
      CaviApp.runAutoForecast(args);
    }
  }
}
