package welsatra.cavi.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.ClientConfig;
import com.rma.client.SplashInfo;
import com.rma.factories.BrowserActionFactory;
import com.rma.model.Project;

import hec.lang.annotation.Scriptable;
import hec.security.UserProfile;
import hec.serversuite.CwmsConnection;
import hec.serversuite.data.LocalServerInfo;
import hec.serversuite.data.ServerLoginState;

import hec2.plugin.AbstractPlugin;
import hec2.rts.action.RtsBrowserAction;
import client.CaviI18n;
import client.RTS;
import hec2.rts.io.AppLockFile;
import hec2.rts.model.AutoForecastTasks;
import hec2.rts.net.NetworkSettings;

import java.awt.EventQueue;
import java.awt.Image;

import rma.swing.RmaImage;
import rma.util.debug.LogViolationRepaintManager;
import rma.util.debug.MonitorEdtQueue;

/**
 * Client application for CAVI.
 */
public class CaviApp extends RTS
{
  /**
   * Cleared by checkForAutoForecast before startup. When false, createFrame logs in to a local
   * server without a dialog, and loaded watersheds call login(false).
   */
  private static boolean loginDialogEnabled = true;

  /**
   * Creates the application, installs debugging support and a project listener.
   * 
   * @param argv String[]
   */
  public CaviApp(String[] argv)
  {
    super(argv); // call the super class to get the fun started

    // special debugging that sends EDT info to standard out
    LogViolationRepaintManager.possiblyInstall();
    MonitorEdtQueue.possiblyInstall();

    // Each loaded watershed project logs in using the current login-dialog setting.
    Project.addStaticProjectListener(new ProjectLoadHandler(this));
  }

  /**
   * Return the splash information.
   * @return SplashInfo
   */
  @Override
	public SplashInfo getSplashInformation()
  {
    SplashInfo splashInfo = super.getSplashInformation();
    splashInfo.appName = CaviI18n.getI18n("Cavi.App.ShortName").getText();
    splashInfo.description = CaviI18n.getI18n("Cavi.App.Desc").getText();
    splashInfo.reportBugsUrl = CaviI18n.getI18n("Cavi.Url.ReportBugs").getText();
    splashInfo.documentationUrl = CaviI18n.getI18n("Cavi.Url.Documentation").getName();
    splashInfo.whatIsUrl = CaviI18n.getI18n("Cavi.Url.WhatIs").getName();
    return splashInfo;
  }

  /**
   * Return the default location directory.
   * @return String
   */
  @Override
	protected String getDefaultWatershedLocationDirectory()
  {
    return "C:\\CWMS";
  }

  /**
   * Get the cavi frame.
   * 
   * @return CaviFrame
   */
  @Scriptable
  public static CaviFrame getCaviFrame()
  {
    // The cast relies on the browser frame coming from createFrame, which always builds a
    // CaviFrame.
    return(CaviFrame) getBrowserFrame();
  }

  /**
   * Return the application type.
   * @return String
   */
  @Override
	public String getAppType()
  {
    return CaviI18n.getI18n("Cavi.App.Name").getText();
  }

  /**
   * Return the short app name.
   * @return String
   */
  @Override
  public String getShortAppName()
  {
    return CaviI18n.getI18n("Cavi.App.ShortName").getText();
  }

  /**
   * Logs in to the server and creates the main application frame.
   * 
   * @return BrowserFrame
   */
  @Override
  protected BrowserFrame createFrame()
  {
    // Set before the frame and its actions are built, so the factory produces RtsBrowserAction
    // instances.
    BrowserActionFactory.setBrowserActionClass(RtsBrowserAction.class);

    // System property, e.g. -DAlternateFrameLayout=true. It moves the project panel to the right
    // and its tabs to the left.
    if (Boolean.getBoolean("AlternateFrameLayout"))
    {
      ClientConfig.putString("BrowserFrame.ProjectPanelLocation", "right");
      ClientConfig.putString("ProjectPanel.TabPlacement", "left");
    }

    // Networked actions start off. ServerStateRelay turns them on once the state becomes
    // LOGGED_IN.
    RtsBrowserAction.setIsNetworked(false);

    // Event support.
    CwmsConnection.addListener(new ServerStateRelay(this));

    CwmsConnection.setIconImage(RmaImage.loadURLImage(null, "Images/rts32.gif"));
    CaviLogHandler handler = null;

    // Fetching the handler here attaches it to the login loggers before login. Authorization
    // messages raised during login are then held until the frame exists.
    if (shouldDisplayLoginDialog())
    {
      handler = CaviLogHandler.getInstance();

      CwmsConnection.login(CaviI18n.getI18n("Cavi.App.ShortName").getText(), null, null, true,
          false);

      // Any state other than logged in, local or ACL ends the application.
      if( CwmsConnection.getState() != ServerLoginState.LOGGED_IN &&
          CwmsConnection.getState() != ServerLoginState.LOCAL &&
          CwmsConnection.getState() != ServerLoginState.ACL )
      {
        System.exit(0);
      }

      if (CwmsConnection.isConnected())
      {
        UserProfile profile = CwmsConnection.getUserProfile();
        if (profile != null)
        {
          System.out.println( "Last User Login:" + profile.getLastLoginTime() );
        }
      }
    }
    else
    {
      // connect to the local server.
      CwmsConnection.login("Cavi.App.Name", new LocalServerInfo("Local"));
    }

    CaviFrame frame = new CaviFrame();
    Image img = RmaImage.loadURLImage(frame, "Images/rts32.gif");
    if (img != null)
    {
      frame.setIconImage(img);
    }

    frame.setDefaultTitle(getDefaultFrameTitle());

    if (handler != null)
    {
      // give the log handler the frame so that pending messages can be published.
      handler.setPublisher(frame);
    }

    return frame;
  }

  /**
   * Return whether the login dialog should be shown.
   * @return boolean
   */
  @Override
  public boolean shouldDisplayLoginDialog()
  {
    return loginDialogEnabled;
  }

  /**
   * Return whether the program runs without showing its frame, as in auto-forecast.
   * @return boolean
   */
  public boolean isNoFrameDisplayed()
  {
    return _noFrameDisplayed;
  }

  /**
   * Return the default frame title.
   * @return String
   */
  @Override
  protected String getDefaultFrameTitle()
  {
    return CaviI18n.getI18n("Cavi.App.Name").getText();
  }

  /**
   * Checks to see if the user wants to do an autoforecast.
   * 
   * @param argv the command line arguments
   */
  public static void checkForAutoForecast(final String argv[])
  {
    // Auto-forecast needs the keyword plus at least one more argument. {"autoforecast", x}
    // qualifies, but {"autoforecast"} alone does not. The keyword match ignores case.
    if (argv.length > 1)
    {
      if ("autoforecast".equalsIgnoreCase(argv[0]))
      {
        loginDialogEnabled = false;

        // The frame stays hidden unless -DAutoForecast.ShowFrame=true is set.
        if( !Boolean.getBoolean("AutoForecast.ShowFrame"))
        {
          _noFrameDisplayed = true;
        }
      }
    }
  }

  /**
   * Static method to get the cavi object. This is static so it can be easily accessed by
   * non-cavi-specific classes.
   * 
   * @return CaviApp
   */
  @Scriptable
  public static CaviApp getCavi()
  {
    return (CaviApp) Browser.getBrowser();
  }

  /**
   * Sets the application information for auto forecast.
   */
  @Override
  protected void setAutoForecastInfo()
  {
    AutoForecastTasks.setAppInfo("CAVI.exe", "CAVI");
  }

  /**
   * Get the configuration file name.
   * 
   * @return String
   */
  @Override
  protected String getAppConfigFileName()
  {
    return "welsatra/cavi/client/caviConfig.xml";
  }

  /**
   * main.
   * 
   * @param args The command line arguments.
   */
  public static void main(String args[])
  {
    new AppLockFile().createLockFile("CAVI");
    initializeSettings(args);

    // Must run before AppStarter creates the app, because createFrame reads loginDialogEnabled.
    checkForAutoForecast(args);
    checkForDashboard();

    // Flags that this application can be networked.
    NetworkSettings.setNetworkable(true);

    // Sets the application class name for plugins.
    AbstractPlugin.setAppClassname(CaviApp.class.getName());

    // The app is built on the event dispatch thread, as Swing requires.
    EventQueue.invokeLater(new AppStarter(args));
  }

  /**
   * Return the current user.
   * @return String
   */
  @Scriptable
  @Override
  public String getUser()
  {
    // Prefers the server profile's user name and falls back to the base class when there is no
    // profile.
    UserProfile userProfile = CwmsConnection.getUserProfile();
    
    if (userProfile != null)
    {
     return userProfile.getUserName();
    } 

    return super.getUser();
  }

  /**
   * Runs the auto forecast for the given command line arguments.
   */
  static void runAutoForecast(final String[] args)
  {
    checkAndRunAutoForecast(args);
  }
}
