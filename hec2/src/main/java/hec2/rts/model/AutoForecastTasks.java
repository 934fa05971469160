/*
 * Builds and runs Windows SCHTASKS command lines that create, delete and query one scheduled task
 * per auto forecast. It also holds the steps that create, compute and close a forecast inside the
 * running application. scheduleForecast turns a forecast's single or recurring schedule into /SC,
 * /MO, /D, /M, /ED, /SD and /ST options, and sets /TR to the executable, the AUTOFORECAST keyword,
 * the forecast name and the current project file. Each SCHTASKS call sends its stdout and stderr
 * through two ProcessOutputReader objects and waits for the exit code, where zero means success.
 * Task names and the launched executable come from the static appName and exeName, which
 * setAppInfo replaces, so a change between scheduling and deleting makes the names differ.
 */
package hec2.rts.model;

import com.rma.model.Project;

import hec.heclib.util.HecTime;

import client.RTS;
import hec2.rts.io.ProcessOutputReader;
import hec2.rts.event.MessageListener;
import hec2.rts.net.NetworkException;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Static-only helper; the private constructor below keeps it from being instantiated.
 */
public final class AutoForecastTasks
{
    /**
     * Keyword written into the /TR command right after the executable, ahead of the quoted
     * forecast name and project file.
     */
    public static final String AUTOFORECAST = "autoforecast";
    /**
     * Executable file name joined to the user.dir directory when the AutoForecast.Exe system
     * property is not set.
     */
    private static String exeName = "CAVI.exe";
    /**
     * Task Scheduler folder that holds every task; with "CAVI" and a forecast named Daily the task
     * name is CAVI\forecast-Daily.
     */
    private static String appName = "CAVI";

    /**
     * Returns true only when SCHTASKS exits with 0. It returns false for a null forecast, and also
     * when starting the process throws IOException or waiting is interrupted. Before running, it
     * stores the full argument list on the forecast with setCommandLine, whether or not scheduling
     * then succeeds.
     */
    public static boolean scheduleForecast( AutoForecast forecast )
    {
        if( forecast == null )
        {
            return false;
        }

        // Each list entry becomes one argument to exec, in this order, so options and their values
        // must be added in pairs.
        ArrayList<String> cmdLine = new ArrayList<String>();
        cmdLine.add( "SCHTASKS.exe" );
        cmdLine.add( "/CREATE" );
        // /F makes SCHTASKS replace an existing task of the same name instead of failing.
        cmdLine.add( "/F" );
        String name = forecast.getName();
        // / TN forecastxxxx
        cmdLine.add( "/TN" );
        // The backslash puts the task inside the appName folder; deleteForecast and forecastStatus
        // build the same name.
        cmdLine.add( appName + "\\forecast-" + name );

        // /SC ONCE
        // /MO
        // /D days of week
        // /M months
        // /I (hours task waits if it can't run on schedule)
        // /Z - Deletes the task if it will not be scheduled again (Not used
        // with /SC ONCE)
        // /ST
        // /ET
        // /SD startdate
        // /ED enddate
        // /K
        // /RL
        // /NP
        // /DELAY
        AutoForecastType afType = forecast.getAutoForecastType();
        // These three values gate the optional /Z, /ET and extra run-as arguments further down.
        boolean deleteIfFinished = false;
        boolean use24Hour = false;
        String runAsString = "";
        // Single forecasts either run once or repeat by minutes or hours; other forecasts take the
        // daily, weekly or monthly branch below.
        if( afType == AutoForecastType.Single )
        {
            // turn this into the format scheduler likes
            if( forecast.doesSingleRepeat() )
            {
                RecurranceType recType = forecast.getSingleRecurranceType();
                int recAmount = forecast.getSingleRecurranceAmount();
                // Only Minutely and Hourly add options here; any other recurrence type adds no /SC
                // at all.
                switch( recType )
                {
                    case Minutely:
                        cmdLine.add( "/SC" );
                        cmdLine.add( "MINUTE" );
                        // we accept a simple integer, so we get this at the
                        // end next
                        if( RMAConst.isValidValue( recAmount ) && (recAmount > 0) )
                        {
                            cmdLine.add( "/MO" );
                            cmdLine.add( String.valueOf( recAmount ) );
                        }
                        break;

                    case Hourly:
                        cmdLine.add( "/SC" );
                        cmdLine.add( "HOURLY" );
                        // we accept a simple integer, so we get this at the
                        // end next
                        if( RMAConst.isValidValue( recAmount ) && (recAmount > 0) )
                        {
                            cmdLine.add( "/MO" );
                            cmdLine.add( String.valueOf( recAmount ) );
                        }
                        break;
                }
                // picked up any expiration date/
                if( forecast.getSingleExpires() )
                {
                    HecTime expDate = forecast.getSingleExpirationDate();
                    if( expDate.isDateDefined() )
                    {
                        cmdLine.add( "/ED" );
                        cmdLine.add( expDate.date( -111 ) );
                    }
                }
            }
            else
            {
                deleteIfFinished = false;
                cmdLine.add( "/SC" );
                cmdLine.add( "ONCE" );
            }
        }
        else
        {
            // Recurring forecasts read the type and interval from separate getters from the
            // single-forecast ones.
            RecurranceType recType = forecast.getRecurranceType();
            int recAmount = forecast.getRecurranceInterval();

            switch( recType )
            {
                case Daily:
                    cmdLine.add( "/SC" );
                    cmdLine.add( "DAILY" );
                    // we accept a simple integer, so we get this at the
                    // end next
                    if( RMAConst.isValidValue( recAmount ) && (recAmount > 0) )
                    {
                        cmdLine.add( "/MO" );
                        cmdLine.add( String.valueOf( recAmount ) );
                    }
                    break;

                case Weekly:
                    cmdLine.add( "/SC" );
                    cmdLine.add( "WEEKLY" );
                    // we accept a simple integer, so we get this at the
                    // end next
                    if( RMAConst.isValidValue( recAmount ) && (recAmount > 0) )
                    {
                        cmdLine.add( "/MO" );
                        cmdLine.add( String.valueOf( recAmount ) );
                    }
                    List<DaysOfWeek> days = forecast.getRecurranceDays();
                    // An empty day list adds no /D option. Otherwise, for days whose names are
                    // Monday and Friday, the loop builds "MON,FRI".
                    if( days.size() > 0 )
                    {
                        cmdLine.add( "/D" );
                        String daysStr = "";
                        for( int i = 0; i < days.size(); ++i )
                        {
                            // Each day becomes the first three letters of its name in upper case,
                            // and the days are joined by commas. Any name shorter than three
                            // characters throws.
                            String day = days.get( i ).toString().substring( 0, 3 );
                            daysStr = daysStr.concat( day.toUpperCase() );
                            if( i < (days.size() - 1) )
                            {
                                daysStr = daysStr.concat( "," );
                            }
                        }
                        cmdLine.add( daysStr );
                    }
                    break;

                case Monthly:
                    cmdLine.add( "/SC" );
                    cmdLine.add( "MONTHLY" );
                    List<MonthsOfYear> months = forecast.getSelectedMonths();
                    // Month names are cut to three characters but not upper-cased, so they keep
                    // the case their toString returns.
                    if( months.size() > 0 )
                    {
                        cmdLine.add( "/M" );
                        String monthStr = "";
                        for( int i = 0; i < months.size(); ++i )
                        {
                            String month = months.get( i ).toString().substring( 0, 3 );
                            monthStr = monthStr.concat( month );
                            if( i < (months.size() - 1) )
                            {
                                monthStr = monthStr.concat( "," );
                            }
                        }
                        cmdLine.add( monthStr );
                    }
                    // MONTHLY requires a /D
                    List<String> selDays = forecast.getSelectedDays();

                    // Selected day strings are joined as given, for example "1,15"; with none
                    // selected, the wildcard * asks for every day.
                    if( selDays.size() > 0 )
                    {
                        cmdLine.add( "/D" );
                        String daysStr = "";
                        for( int i = 0; i < selDays.size(); ++i )
                        {
                            daysStr = daysStr.concat( selDays.get( i ) );
                            if( i < (selDays.size() - 1) )
                            {
                                daysStr = daysStr.concat( "," );
                            }
                        }
                        cmdLine.add( daysStr );
                    }
                    else
                    {
                        cmdLine.add( "/D" );
                        cmdLine.add( "*" );
                    }
                    if( !runAsString.isEmpty() )
                    {
                        cmdLine.add( runAsString );
                    }
                    break;

                // Other recurrence types add no schedule options.
                default:
                    break;
            }
            // picked up any expiration date/
            if( forecast.getExpires() )
            {
                HecTime expDate = forecast.getExpirationDate();
                if( expDate.isDateDefined() )
                {
                    cmdLine.add( "/ED" );
                    cmdLine.add( expDate.date( -111 ) );
                    if( use24Hour )
                    {
                        cmdLine.add( "/ET" );
                        expDate.showTimeAsBeginningOfDay( true );
                        cmdLine.add( expDate.time() );
                    }
                }
            }
        }
        // check for a start date

        // if we specified an ED earlier, we need to make sure we have a SD
        // set the start date to the current data
        HecTime startDate = forecast.getScheduledRunTime();

        // if there is a delay_time, we have to shift the start time and date by
        // that amount
        TimeIncrementType delayUnit = forecast.getStartDelayIncrement();
        int delay = forecast.getStartDelayAmount();
        // A delay shifts the start on a new HecTime built from the scheduled time, so the
        // forecast's own value is not changed through addHours. For example, a run at 08:00 with a
        // 2 HOURS delay starts at 10:00, and a 1 DAYS delay moves /SD one day later. Any non-zero
        // delay counts, so a negative one moves the start earlier; other units leave it unchanged.
        if( (delayUnit != null) && (delay != 0) )
        {
            startDate = new HecTime( startDate );
            switch( delayUnit )
            {
                case HOURS:
                    startDate.addHours( delay );
                    break;

                case DAYS:
                    startDate.addDays( delay );
                    break;

                default:
                    break;
            }
        }
        startDate.showTimeAsBeginningOfDay( true );
        // /SD and /ST are added for every schedule type, ONCE included, and both come from the
        // same shifted start time.
        cmdLine.add( "/SD" );
        cmdLine.add( startDate.date( -111 ) );

        // we specified an amount
        cmdLine.add( "/ST" );
        cmdLine.add( startDate.time() );
        // /Z Delete the task if it will not be scheduled again
        if( deleteIfFinished )
        {
            cmdLine.add( "/Z" );
        }

        // The AutoForecast.Exe system property takes precedence over user.dir plus exeName.
        String exe = System.getProperty( "AutoForecast.Exe" );
        if( exe == null )
        {
            exe = RMAIO.concatPath( System.getProperty( "user.dir" ), exeName );
        }
        // there may be an argument here so we need to quote
        exe = "\"\\\"" + exe + "\\\"" + " ";
        // / TR
        cmdLine.add( "/TR" );
        // get the project file so we can open it
        Project currProject = Project.getCurrentProject();
        // Needs a current project, because its file path is written into the task command.
        String projFile = currProject.getProjectFile().getAbsolutePath();
        cmdLine.add( exe + AUTOFORECAST + " \\\"" + name + "\\\" " + "\\\"" + projFile + "\\\"" + "\"" );
        forecast.setCommandLine( cmdLine );

        String[] cmdLevel = new String[cmdLine.size()];
        cmdLine.toArray( cmdLevel );
        // The logged line joins the arguments with spaces and no extra quoting, so it is for
        // reading rather than pasting into a shell.
        System.out.println( "scheduleForecast:cmdline is " + joinCommandLine( cmdLevel ) );

        // create the process
        try
        {
            Process p = Runtime.getRuntime().exec( cmdLevel );

            BufferedReader stdInput = new BufferedReader( new InputStreamReader( p.getInputStream() ) );

            BufferedReader stdError = new BufferedReader( new InputStreamReader( p.getErrorStream() ) );

            ProcessOutputReader errorOut = new ProcessOutputReader( stdError, true, p );

            ProcessOutputReader inputOut = new ProcessOutputReader( stdInput, false, p );
            // Both streams feed a ConsoleMessageListener, so SCHTASKS output and errors are
            // printed to standard out.
            final ConsoleMessageListener consoleListener = new ConsoleMessageListener();
            errorOut.addListener( consoleListener );
            inputOut.addListener( consoleListener );

            inputOut.start();
            errorOut.start();

            int returnVal = p.waitFor();
            System.out.println( "scheduleForecast: SCHTASKS returned " + returnVal );

            // Only exit code 0 counts as success; the output text is not examined.
            return (returnVal == 0);
        }
        catch( IOException | InterruptedException ioe )
        {
            // Both failures are only printed, and the method then falls through to return false.
            ioe.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes any existing task and then schedules the forecast again, even when the delete
     * fails, for example because no task exists yet.
     */
    public static void updateScheduleForecast( AutoForecast forecast )
    {
        // A null listener makes the delete echo its own output. Its result is ignored, so a
        // missing task does not stop the new schedule.
        deleteForecast( forecast, null );
        if( !scheduleForecast( forecast ) )
        {
            System.out.println( "updateScheduleForecast: failed to schedule " + forecast.getName() );
        }
    }

    /**
     * Appends every element followed by one space, so the result has a trailing space; an empty
     * array gives an empty string.
     */
    private static String joinCommandLine( String[] cmdLevel )
    {
        StringBuilder sb = new StringBuilder();

        for( int i = 0; i < cmdLevel.length; ++i )
        {
            sb.append( cmdLevel[i] );
            sb.append( " " );
        }
        return sb.toString();
    }

    /**
     * Runs SCHTASKS /Delete /F on the same task name that scheduleForecast builds. It returns true
     * only on exit code 0, and false when the process cannot start or the wait is interrupted.
     */
    public static boolean deleteForecast( AutoForecast forecast, MessageListener msgListener )
    {
        ProcessBuilder pb = new ProcessBuilder( "SCHTASKS.exe", "/Delete", "/F", "/TN", appName + "\\forecast-" + forecast.getName() );

        Process p = null;
        try
        {
            // start the process
            p = pb.start();
        }
        catch( IOException e1 )
        {
            e1.printStackTrace();
            return false;
            // there was an error
        }
        // attach print writer so we can see output
        BufferedReader stdInput = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
        BufferedReader stdError = new BufferedReader( new InputStreamReader( p.getErrorStream() ) );

        ProcessOutputReader errorOut = new ProcessOutputReader( stdError, true, p );
        ProcessOutputReader inputOut = new ProcessOutputReader( stdInput, false, p );
        // A given listener receives the output; otherwise both readers are set to echo it.
        if( msgListener != null )
        {
            errorOut.addListener( msgListener );
            inputOut.addListener( msgListener );
        }
        else
        {
            errorOut.setEchoOutput( true );
            inputOut.setEchoOutput( true );
        }

        inputOut.start();
        errorOut.start();

        try
        {
            // wait for process to complete
            int returnVal = p.waitFor();
            return (returnVal == 0);
        }
        catch( InterruptedException e1 )
        {
            e1.printStackTrace();
            return false;
            // there was an error
        }

    }

    /**
     * Runs SCHTASKS /QUERY /FO LIST for this forecast's task. The status text goes only to the
     * listener, or is echoed when there is none. The boolean reports only whether the exit code
     * was 0.
     */
    public static boolean forecastStatus( AutoForecast forecast, MessageListener msgListener )
    {
        ProcessBuilder pb = new ProcessBuilder( "SCHTASKS.exe", "/QUERY", "/FO", "LIST", "/TN", appName + "\\forecast-" + forecast.getName() );

        Process p = null;
        try
        {
            // start the process
            p = pb.start();
        }
        catch( IOException e1 )
        {
            e1.printStackTrace();
            return false;
            // there was an error
        }
        // attach print writer so we can see output
        BufferedReader stdInput = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
        BufferedReader stdError = new BufferedReader( new InputStreamReader( p.getErrorStream() ) );

        ProcessOutputReader errorOut = new ProcessOutputReader( stdError, true, p );
        ProcessOutputReader inputOut = new ProcessOutputReader( stdInput, false, p );
        if( msgListener != null )
        {
            errorOut.addListener( msgListener );
            inputOut.addListener( msgListener );
        }
        else
        {
            errorOut.setEchoOutput( true );
            inputOut.setEchoOutput( true );
        }
        inputOut.start();
        errorOut.start();

        try
        {
            // wait for process to complete
            int returnVal = p.waitFor();
            return (returnVal == 0);
        }
        catch( InterruptedException e1 )
        {
            e1.printStackTrace();
            return false;
            // there was an error
        }

    }

    /**
     * Returns true as soon as the ForecastStarter is queued on the AWT event thread, not when the
     * forecast exists. Note that the starter receives the two arguments in the opposite order to
     * this method's parameters.
     */
    public static boolean createForecast( String forecastFN, String loadForecastFrom )
    {
        if( (forecastFN == null) || (loadForecastFrom == null) )
        {
            return false;
        }

        EventQueue.invokeLater( new ForecastStarter( loadForecastFrom, forecastFN ) );
        return true;
    }

    /**
     * Package-level entry to the private createWatershedForecast.
     */
    static boolean createForecastByName( String forecastName )
    {
        return createWatershedForecast( forecastName );
    }

    /**
     * Replaces the executable and folder names used by every later schedule, delete and status
     * call.
     */
    public static void setAppInfo( String exe, String app )
    {
        exeName = exe;
        appName = app;
    }

    /* package */static void startForecastRun( Forecast forecast, AutoForecast aForecast )
    {
        runForecast( forecast, aForecast );
    }

    /* package */static void exitOrShowBrowser( AutoForecast aForecast )
    {
        closeCaviOrShowBrowser( aForecast );

    }

    //----------ALL PRIVATE METHODS BELOW THIS LINE-----------------------------------

    private AutoForecastTasks( )
    {
    }

    /**
     * Needs the current project to be a Watershed with an auto forecast manager that knows
     * forecastFN; otherwise it prints the reason and returns false. It builds a forecast time on
     * today's date, sets the init, start and end times around it, and builds the name. It returns
     * true once the create request is passed on, with an AutoForecastCreateListener for the
     * outcome.
     */
    private static boolean createWatershedForecast( String forecastFN )
    {
        // get the autoforecast manager
        Project currProject = Project.getCurrentProject();
        if( !(currProject instanceof Watershed) )
        {
            System.out.println( "createForecast:failed to load watershed" );
            return false;
        }

        AutoForecastManager afMgr = ((Watershed)currProject).getAutoforecastManager();
        if( afMgr == null )
        {
            System.out.println( "createForecast:failed to find the Auto Forecast Manager" );
            return false;
        }

        AutoForecast forecast = afMgr.findAutoForecast( forecastFN );

        if( forecast == null )
        {
            System.out.println( "createForecast:failed to find AutoForecast " + forecastFN );
            return false;
        }
        // get the forecast time of the auto forecast
        HecTime fcTime = forecast.getForecastTime();
        RMAIO.parseInt( fcTime.getTime( false ) );
        HecTime newDate = new HecTime( fcTime );
        // newDate begins as the current date and time; its time of day is replaced further down.
        newDate.setCurrent();
        // if there was an amount specified, subtract it
        if( (forecast.getStartDelayAmount() > 0) && (forecast.getStartDelayIncrement() != null) )
        {
            int day = fcTime.julian();
            HecTime deltaTime = new HecTime( fcTime );
            TimeIncrementType delayUnit = forecast.getStartDelayIncrement();
            switch( delayUnit )
            {
                case HOURS:
                    deltaTime.addHours( forecast.getStartDelayAmount() );
                    break;
                case DAYS:
                    deltaTime.addDays( forecast.getStartDelayAmount() );
                    break;

                default:
                    break;
            }
            // see if we rolled across a day, if so, the auto forecast has not
            // started yet, so we need to subtract a day
            if( deltaTime.julian() > day )
            {
                newDate.subtractDays( 1 );
            }
        }
        // get the time from the wizard, set it to our current date
        String wizTime = fcTime.time();
        // For a time string such as "08:30", wizTime becomes "30" and currTime becomes "08", so
        // "0830" is set on newDate.
        wizTime = wizTime.substring( wizTime.indexOf( ':' ) + 1 );
        String currTime = fcTime.time();
        currTime = currTime.substring( 0, currTime.indexOf( ':' ) );
        currTime = currTime.concat( wizTime );
        newDate.setTime( currTime );

        // ok, now we should have the time this forecast start for real
        HecTime initDate = new HecTime();
        initDate.set( newDate );

        // The init time is the forecast time minus the lookback; for example, 24 HOURS back from
        // 08:00 gives 08:00 on the previous day.
        subtractTimeIncrement( initDate, forecast.getLookbackAmt(), forecast.getLookbackIncrement() );
        // subtract off the period amount
        HecTime startDate = new HecTime();
        startDate.set( newDate );
        // The start time is the forecast time minus the extract period.
        subtractTimeIncrement( startDate, forecast.getExtractAmt(), forecast.getExtractIncrement() );

        HecTime endDate = new HecTime();
        endDate.set( newDate );
        int endAmt = forecast.getEndAmt();
        // The end amount is negated so that subtractTimeIncrement moves forward; for example, 3
        // DAYS puts the end three days after the forecast time.
        endAmt = 0 - endAmt;
        subtractTimeIncrement( endDate, endAmt, forecast.getEndIncrement() );

        List<String> runNames = forecast.getForecastRunNames();

        String fcName = forecast.getName();
        // A custom name gets "-" and the forecast time string appended; the default name is only
        // the time string.
        if( !forecast.useDefaultName() )
        {
            fcName = fcName.concat( "-" ).concat( hec2.rts.script.Forecast.hecTimeToForecastString( newDate ) );
        }
        else
        {
            fcName = hec2.rts.script.Forecast.hecTimeToForecastString( newDate );
        }
        // A %R placeholder is replaced with the recurrence type of a Recurring or Single forecast;
        // for any other type it stays in the name.
        if( fcName.contains( "%R" ) )
        {
            RecurranceType rType = null;
            if( forecast.getRecurringType() == AutoForecastType.Recurring )
            {
                rType = forecast.getRecurranceType();
            }
            else if( forecast.getRecurringType() == AutoForecastType.Single )
            {
                rType = forecast.getSingleRecurranceType();
            }
            if( rType != null )
            {
                fcName = RMAIO.replace( fcName, "%R", rType.toString() );
            }
        }
        System.out.println( "createForecast:creating forecast " + fcName );
        AutoForecastCreateListener listener = new AutoForecastCreateListener( forecast );
        // The four times are passed as date-and-time strings, in the order forecast, init, start,
        // end.
        hec2.rts.script.Forecast.createForecast( fcName, newDate.dateAndTime(), initDate.dateAndTime(), startDate.dateAndTime(), endDate.dateAndTime(),
                runNames, listener );
        return true;
    }

    /**
     * Shows the forecast on the browser's forecast tab, then computes it on a separate
     * AutoForecastThread, so the caller returns at once.
     */
    private static void runForecast( Forecast forecast, AutoForecast aForecast )
    {
        System.out.println( "runForecast:computing " + forecast.getName() );
        RTS.getBrowserFrame().getForecastTab().setForecast( forecast );
        // now compute
        AutoForecastThread afThread = new AutoForecastThread( "Computing Forecast " + forecast.getName(), aForecast );
        afThread.start();
    }

    /**
     * When the forecast asks to close, a NetworkException from closing the forecast is ignored so
     * that the browser still exits; otherwise the browser frame is only made visible.
     */
    private static void closeCaviOrShowBrowser( AutoForecast forecast )
    {
        boolean exit = forecast.shouldCloseCavi();
        if( exit )
        {
            try
            {
                RTS.getBrowserFrame().getForecastTab().closeForecast();
            }
            catch( NetworkException ex )
            {
                // do nothing for now
            }
            // now exit the browser
            RTS.getBrowserFrame().exitBrowserAction();
        }
        else
        // cavi is always opened, just show it
        {
            RTS.getBrowserFrame().setVisible( true );
        }
    }

    /**
     * Handles only HOURS and DAYS; any other unit leaves the time unchanged. A negative amount
     * moves the time forward, and a null unit throws NullPointerException from the switch.
     */
    private static void subtractTimeIncrement( HecTime time, int amount, TimeIncrementType unit )
    {
        switch( unit )
        {
            case HOURS:
                time.subtractHours( amount );
                break;
            case DAYS:
                time.subtractDays( amount );
                break;
            default:
                break;
        }
    }

}
