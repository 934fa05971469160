package hec2.rts.model;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

/**
 * This class is used to coordinate the asynchronous tasks
 * of starting the specified watershed file and then
 * starting the specified forecast in the watershed.
 */
final class ForecastStarter implements Runnable
{

  /**
   * The file spec for the watershed file
   * that we want to open that has the
   * specified forecast in it.
   */
  final String watershedFile;

  /**
   *  The forecast we want to start.
   */
  final String forecastName;

  /**
   *  Construct a new instance.
   * @param watershedFile The watershed file that contains
   *                      the forecast that we want to start.
   * @param forecastName The name of the forecast we want to run.
   */
  ForecastStarter(String watershedFile, String forecastName)
  {
    // Both values are kept as given; the file is checked only when run() is called.
    this.watershedFile = watershedFile;
    this.forecastName = forecastName;
  }


  /**
   * @see java.lang.Runnable#run()
   */
  public void run()
  {
    System.out.println("createForecast:watershed file: " + this.watershedFile);
    System.out.println("createForecast:Forecast name: " + this.forecastName);


    // A missing file only logs a message; no listener is registered and no project is opened.
    // Otherwise the listener is registered before projectOpen, so it is already in place when the
    // project-opened event arrives.
    if (FileManagerImpl.getFileManager().fileExists(watershedFile))
    {
      // register our project listener

      Project.addStaticProjectListener(new ProjectOpenedHandler(this));

      // open the specified project file

      Browser.getBrowserFrame().projectOpen(watershedFile);


    } else
    {
      System.out.println("createForecast:failed to find watershed file "
          + watershedFile);
    }

  }

}
