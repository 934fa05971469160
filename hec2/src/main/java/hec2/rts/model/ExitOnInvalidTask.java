package hec2.rts.model;

  /**
   * Exit the program if the named forecast cannot be
   * found in the selected watershed.
   *
   */
  class ExitOnInvalidTask implements Runnable
  {
    final ProjectOpenedHandler listener;

    /**
     * @param listener The handler whose forecast we check.
     */
    ExitOnInvalidTask(ProjectOpenedHandler listener)
    {
      this.listener = listener;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
      // The program exits with status 1 only when createForecastByName returns false; on success
      // it keeps running.
      if (!AutoForecastTasks.createForecastByName(this.listener.owner.forecastName))
      {
        System.exit(1); // means I couldn't find the forecast
      }
    }
  }
