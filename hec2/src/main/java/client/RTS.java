/*
 * Starts and configures the desktop forecasting client. `main` runs the static setup steps in a
 * fixed order and then hands the launch to the Swing event thread. The constructor registers map
 * glyphs, log menus, the scheduler, and the CWMS home and executable settings. It also prompts for
 * any watershed locations or directories that are missing. Several static flags decide whether a
 * frame is shown: the auto-forecast and dashboard checks set `_noFrameDisplayed` before launch,
 * and `setFrameVisible` consults `dashboardClass`. The CWMS_HOME and CWMS_EXE values are kept in
 * two places, user preferences and system properties, and the methods below copy them between the
 * two.
 */
package client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.ClientConfig;
import com.rma.client.RelativeRadioActionListener;
import com.rma.client.SplashInfo;
import com.rma.factories.BrowserActionFactory;
import com.rma.factories.MapPanelFactory;
import com.rma.model.ComputeProgress;
import com.rma.model.Project;

import hec.hecmath.DataSetResults;
import hec.iconlocationset.model.IconLocationSet;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.client.ProjectLocationsOptionsPage;
import hec2.plugin.AbstractPlugin;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.action.DisplayRtsEditorAction;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.map.RtsIconLocationSetGlyph;
import hec2.rts.map.RtsStreamAlignmentGlyph;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.actions.PluginLogViewerAction;
import hec2.rts.ui.CwmsHomePage;
import hec2.rts.ui.RtsTab;
import hec2.rts.ui.RtsMapPanel;

import java.awt.EventQueue;
import java.awt.Image;
import java.io.File;
import java.rmi.RemoteException;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import rma.services.ServiceLookup;
import rma.swing.RmaImage;
import rma.util.lookup.Lookup;

import com.rma.util.lookup.DefaultLookupProvider;
import hec2.actions.ProjectLocationActions;
import hec2.rts.client.RtsFrame;
import hec2.rts.io.AppLockFile;
import hec2.rts.model.AutoForecastTasks;
import hec2.rts.model.ForecastRun;
import hec2.rts.rmi.files.RmiLoginSession;
import hec2.rts.util.ForecastTester;

public class RTS extends RmiLoginSession
{
    static {
        // Runs once when the class loads, before any instance exists, so RTS stream alignment
        // glyphs get the stream alignment layer selection from the start.
        LayerSelectionFactory.addMapping(RtsStreamAlignmentGlyph.class.getName(), com.rma.map.StreamAlignmentLayerSelection.class.getName());
    }
    
	protected RTS(String[] args)
	{
		super(args);
		RelativeRadioActionListener.getInstance().setAppendStack(false);
        // Adds a log entry for every plug-in already registered at construction time.
        updatePluginsLogMenus();
        // Plug-ins registered later, such as the river model once its server is up, join the menu
        // when it opens.
        if (getBrowserFrame().getToolsLogsMenu() != null)
        {
            getBrowserFrame().getToolsLogsMenu().addMenuListener(new MenuListener()
            {
                public void menuSelected(MenuEvent e)
                {
                    // Safe to repeat on every menu open, because `updatePluginsLogMenus` skips
                    // plug-ins whose name already has an item.
                    updatePluginsLogMenus();
                }

                public void menuDeselected(MenuEvent e)
                {
                }

                public void menuCanceled(MenuEvent e)
                {
                }
            });
        }
        // Overridable hook; it runs before the scheduler and the map mappings are set up.
        setAutoForecastInfo();

        // Initialize the scheduler.  
        scheduler = new RtsScheduler();
        // Maps model class names to RTS glyph class names, so maps draw icon location sets, stream
        // alignments and forecast runs with RTS glyphs.
        MapGlyphFactory.addMapping(IconLocationSet.class.getName(), RtsIconLocationSetGlyph.class.getName());       
        MapGlyphFactory.addMapping(StreamAlignmentIfc.class.getName(), RtsStreamAlignmentGlyph.class.getName());
        MapGlyphFactory.addMapping(ForecastRun.class.getName(), ForecastRunGlyph.class.getName());
        
        // get CWMS_HOME setting
        ensureCwmsHome();
        // The default directory comes from the overridable `getDefaultWatershedLocationDirectory`,
        // so a subclass can move it without touching the constructor.
        ProjectLocationsOptionsPage.setDefaultDirectoryLocation(getDefaultWatershedLocationDirectory());

        checkForWatershedLocations();
        
        // Runs after `ensureCwmsHome`, so a CWMS_HOME or CWMS_EXE saved in preferences replaces
        // the system property value at this point.
        loadCwmsPreferences();
        
        Lookup defaultLookup = DefaultLookupProvider.getDefault().getLookup();
        Lookup.Result<RtsTab> result = defaultLookup.lookupResult(RtsTab.class);
        result.allItems();
        result.addLookupListener(new RtsTabListener(this));
        
        
        ServiceLookup.getTimeZoneDisplayService().setTimeZone(TimeZone.getDefault());
        
        // Maps created from here on use the RTS map panel class.
        MapPanelFactory.setMapPanelClass(RtsMapPanel.class);
        
        // Set only when the first command-line argument ended in .xml; in that case a
        // compute-testing starter is attached to the frame's window events.
        if (commandLineProjectFile != null)
        {
        	ComputeTestingStarter testingStarter = new ComputeTestingStarter(this);
        	getBrowserFrame().addWindowListener(testingStarter);
        }
	}

    /**
     * Adds menu items to the Tools/Logs menu for a plugin if it creates a log and has none yet.
     */
    protected void updatePluginsLogMenus()
    {
    	// Returns without doing anything when the frame has no Tools/Logs menu.
    	JMenu logsMenu = getBrowserFrame().getToolsLogsMenu(); 
    	List plugins = RtsPluginManager.getPlugins();
    	if (logsMenu != null)
    	{
    		// For each plugin create a menu action for the viewing the plugins log.
    		for (int i = 0; i < plugins.size(); ++i)
    		{
    			// An item is added only if the plug-in produces a log file and no item with the
    			// plug-in's name exists yet. Names are compared exactly.
    			if ((plugins.get(i) instanceof RtsPlugin) && !hasMenuItem(logsMenu, ((SimpleRtsPlugin)plugins.get(i)).getName())
    				&& ((SimpleRtsPlugin)plugins.get(i)).getLogfile() != null)
    			{
    				PluginLogViewerAction action = new PluginLogViewerAction((RtsPlugin)plugins.get(i));
    				// The enabled state is set only when the item is added; with no project open
    				// the item starts disabled.
    				action.setEnabled(!Project.getCurrentProject().isNoProject());
    				logsMenu.add(action);
    			}
    		}
    	}
    }

    private static boolean hasMenuItem(JMenu menu, String text)
    {
        for (int i = 0; i < menu.getItemCount(); i++)
        {
            // `JMenu.getItem` returns null for separators and other components that are not menu
            // items, so those entries are skipped.
            if (menu.getItem(i) != null && menu.getItem(i).getText().equals(text))
            {
                return true;
            }
        }
        return false;
    }

    protected void setAutoForecastInfo( )
    {
        AutoForecastTasks.setAppInfo("HEC-RTS.exe", "RTS");
    }

    protected String getDefaultWatershedLocationDirectory()
	{
		// Overridable; a subclass can return a different default directory for watershed
		// locations.
		return "C:\\RTS";
	}

    /**
     * Copies the CWMS_HOME and CWMS_EXE preferences into system properties.
     */
    private void loadCwmsPreferences()
    {
        Preferences preferences = CwmsHomePage.getPreferences();
        String cwmsHome = preferences.get("CWMS_HOME", null);
        // Each value is copied only if present, so a missing preference leaves any existing system
        // property alone.
        if (cwmsHome != null) System.setProperty("CWMS_HOME", cwmsHome);
        
        
        String cwmsExe = preferences.get("CWMS_EXE", null);
        if (cwmsExe != null) System.setProperty("CWMS_EXE", cwmsExe);
    }

	public SplashInfo getSplashInformation()
    {
        SplashInfo splash = new SplashInfo();        
   
        splash.title = RtsI18n.getI18n("Rts.App.Name").getText();
        splash.description = RtsI18n.getI18n("Rts.App.Desc").getText();
        // Both values are assigned directly. The header inset and offset below are added to the
        // `SplashInfo` defaults rather than replacing them.
        splash.displayTime = 20000;
        splash.minDisplayTime = 10000;
        splash.imageName = "Images/rts256.gif";
        splash.resourceClass = getClass();
        splash.companyName1  = RtsI18n.getI18n("Rts.Company.Name.1").getText();
        splash.companyName2  = RtsI18n.getI18n("Rts.Company.Name.2").getText();
        splash.companyName3  = RtsI18n.getI18n("Rts.Company.Name.3").getText();
        splash.companyAddress1 = RtsI18n.getI18n("Rts.Company.Address.1").getText();
        splash.companyAddress2 = RtsI18n.getI18n("Rts.Company.Address.2").getText();
        splash.companyAddress3 = RtsI18n.getI18n("Rts.Company.Address.3").getText();

        splash.showHelpMenu = true;
        splash.showReportBugs = true;
        splash.reportBugsUrl =  RtsI18n.getI18n("Rts.Url.ReportBugs").getText();
        splash.showSupport = true;
        splash.supportPage = "hec2/wat/support.html";
        splash.headerTextInset += 150; // Header Text Inset
        splash.headerTextOffset += 35; // Header Text Offset
        splash.companyAddress3 = RtsI18n.getI18n("Rts.Company.Address.3").getText();
        splash.webSiteMenuText = RtsI18n.getI18n("Hec.WebSite.Menu").getText();
        splash.webSiteUrl = RtsI18n.getI18n("Hec.WebSite.Menu").getText();
        splash.documentationUrl = RtsI18n.getI18n("Rts.Url.Documentation").getName();
        splash.whatIsUrl = RtsI18n.getI18n("Rts.Url.WhatIs").getName();
        splash.aboutImageName = "Images/wat/wat.gif";
        splash.subtitle = null;

        return splash;
    }   
    
    @Override
    protected BrowserFrame createFrame()
    {
        // Set before the frame is built, so the frame's browser actions use the RTS action class.
        BrowserActionFactory.setBrowserActionClass(RtsBrowserAction.class);
        
        // `Boolean.getBoolean` is true only when the system property "AlternateFrameLayout" equals
        // "true", ignoring case. Otherwise the default panel placement from `initializeSettings`
        // stays.
        if (Boolean.getBoolean("AlternateFrameLayout")) {
            // THIS is how an app can switch/set the location of the project panel
            ClientConfig.putString("BrowserFrame.ProjectPanelLocation", "right");
            
            // THIS is how an app can switch/set the tab location of any tabbed pane
            ClientConfig.putString("ProjectPanel.TabPlacement", "left");
        }
        
        RtsFrame frame = new RtsFrame();
        Image appImages = RmaImage.loadURLImage(frame, "Images/rts32.gif");
        // A missing icon image is tolerated; the frame keeps its default icon.
        if (appImages != null) {
            frame.setIconImage(appImages);
        }
        frame.setDefaultTitle(getDefaultFrameTitle());
        return frame;
    }

    protected String getDefaultFrameTitle()
    {
        return RtsI18n.getI18n("Rts.App.Name").getText();
    }

    public String getDefaultProjectName()
    {
        return RtsI18n.getI18n("Project.Label.Default").getText();
    }

    public String getProjectLabel()
    {
        return RtsI18n.getI18n("Project.Label.Menu").getText();
    }

    public String getProjectsLabel()
    {
        return RtsI18n.getI18n("Project.Label.Menus").getText();
    }

    public String getProjectFileExtension()
    {
        return RtsI18n.getI18n("Project.Extension.Label").getText();
    }

    public String getProjectFileExtensionDescription()
    {
        return RtsI18n.getI18n("Project.Extension.Label.Desc").getText();
    }

    protected String getTcuFilename(int TcuCase)
    {
        // A case of 0 selects the page for users who have not agreed. Any other value, negative
        // included, selects the agreed page.
        if (TcuCase == 0)
            return "hec2/hecAboutTcu.html";  // they haven't agreed
        else
            return "hec2/hecAgreeTcu.html";  // they have agreed
    }

    protected String getAppConfigFileName()
    {
        return "hec2/rts/client/rtsConfig.xml";
    }

    protected void loadPlugins()
    {
        try
        {
            // Failure to create the check-in server is ignored, so plug-in loading below still
            // runs.
            new ClientCheckInServerImpl();
        }
        catch (RemoteException e)
        {
            // ignored
        }
        
        // The main class must be set before `loadPlugIns`, which searches for plug-ins under the
        // "RtsPluginMainClass" key.
        com.rma.util.PluginLoader.setMainClass(getClass());
        com.rma.util.PluginLoader.loadPlugIns("RtsPluginMainClass");
    }

    @Override
    public String getAppType()
    {
        return RtsI18n.getI18n("Rts.App.Name").getText();
    }

    public String getShortAppName()
    {
        return RtsI18n.getI18n("Rts.ShortApp.Name").getText();
    }

    public static RtsFrame getBrowserFrame()
    {
        // Returns null until a browser exists. Otherwise it casts the shared browser frame, which
        // assumes the frame was made by `createFrame`.
        if (getBrowser() != null)
            return (RtsFrame)Browser.getBrowserFrame();
        else
            return null;
    }

    public static RTS getRTS()
    {
        return (RTS)Browser.getBrowser();
    }

    /**
     * Holds the compute-testing XML path and stays null for ordinary launches. It has no
     * initializer, so a value assigned while the superclass constructor runs is not reset
     * afterwards.
     */
    private String commandLineProjectFile;
    @Override
    protected void openCommandLineProject(String[] args)
    {
    	// for case when first command line argument is a xml file (ie computeTestingConfigurations)
    	if (args.length > 0 && args[0].endsWith(".xml"))
    		commandLineProjectFile = args[0];
    	else
    		super.openCommandLineProject(args);    	
    }

    public java.util.Map<String, DataSetResults> computeTesting(String configFilename, boolean compute, boolean loadDss, ComputeProgress progress)
    {
    	// The config file must be set before `testForecasts` runs. The returned map holds whatever
    	// results the tester collected.
    	ForecastTester tester = new ForecastTester(compute, loadDss, progress);
    	tester.setConfigFilename(configFilename);
    	tester.testForecasts();
    	return tester.getResults();
    }


    private RtsScheduler scheduler;

    private static String dashboardClass;

    public static void main(String[] args)
    {
        // setup default project name
    	Project.setDefaultName("No Watershed");
    	
        new AppLockFile().createLockFile("RTS");
        
    	// The auto-forecast and dashboard checks run before the launcher is queued, so
    	// `_noFrameDisplayed` is already set when the frame would be shown.
    	initializeSettings(args);

        checkForAutoForecast(args);

        checkForDashboard();

        AbstractPlugin.setAppClassname(RTS.class.getName());
        
        // The rest of startup runs on the Swing event thread.
        EventQueue.invokeLater(new RtsLauncher(args));
    }

    /**
     * Overriding to create the dashboard if it's specified as a property;
     */
    @Override
    protected void setFrameVisible()
    {
        // With no dashboard property, only the normal frame display runs. Each failure path prints
        // the error, shows the normal frame and returns, so `super.setFrameVisible` runs exactly
        // once on every path.
        if (dashboardClass != null)
        {
            Object dashboard = null;
            Class<?> dashboardClz;
            try
            {
                dashboardClz = Class.forName(dashboardClass);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
                super.setFrameVisible();
                return;
            }
            
            try
            {
                dashboard = dashboardClz.newInstance();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
                super.setFrameVisible();
                return;
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
                super.setFrameVisible();
                return;
            }
        }
        
        super.setFrameVisible();
    }

    protected static void checkForDashboard()
    {
        // Read from the "Dashboard" system property. Any value, even an empty one, suppresses the
        // normal frame.
        dashboardClass = System.getProperty("Dashboard");
        if (dashboardClass != null)
        {
            _noFrameDisplayed = true;
        }
    }

    public String getCwmsHome()
    {
        // A system property takes precedence over the saved preference. Both are checked only for
        // null, not for an empty value.
        String cwmsHome = System.getProperty("CWMS_HOME");
        if (cwmsHome == null)
        {
            Preferences pref = CwmsHomePage.getPreferences();
            cwmsHome = pref.get("CWMS_HOME", null);
        }
        if (cwmsHome != null)
        {
            System.out.println("CWMS_HOME set to: " + cwmsHome);    
        }
        else
        {
            System.out.println("CWMS_HOME not set ");
        }

        return cwmsHome;
    }

    private void ensureCwmsHome()
    {
        String cwmsHome =getCwmsHome();

        if (cwmsHome != null)
        {
            // Re-stores the value so that a home found only in preferences also becomes a system
            // property. When none is found, the user is prompted, and a refusal leaves CWMS_HOME
            // unset.
            System.setProperty("CWMS_HOME", cwmsHome);
        }
        else
        {
            askForCwmsHome();
        }
    }
    
    public void checkForWatershedLocations()
    {
        // Only an empty list triggers the prompt. Answering No continues startup with no
        // locations.
        List projectLocations = com.rma.model.ProjectLocationManager.getProjectLocations(false);
        if (projectLocations.isEmpty())
        {
            String message_ = RtsI18n.getI18n("Rts.Msg.NoWatershedLocationsDefined").getText();
            String title = RtsI18n.getI18n("Rts.Msg.NoWatershedLocationsDefined.Title").getText();
            if (JOptionPane.showConfirmDialog(getBrowserFrame(), message_, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                new ProjectLocationActions().displayCreateProjectLocationDialog(Browser.getBrowserFrame());
            }
        }
        
    }

    public String askForCwmsHome()
    {
        
        String message =  RtsI18n.getI18n("Rts.Msg.NoHomeDefined").format(getAppType());
        String title = RtsI18n.getI18n("Rts.Title.SetHomeDir").getText();
        // Only an explicit No returns null here; closing the dialog returns a value that is
        // neither Yes nor No, and the method carries on to the chooser.
        if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
        {
            return null;
        }

        String dialogTitle = RtsI18n.getI18n("Rts.Title.SelectHomeDir").getText();
        File selectedDirectory = chooseDirectory();

        if (selectedDirectory == null)
        {
            return null;
        }

        String homeName = selectedDirectory.getAbsolutePath();
        // CWMS_HOME is saved to preferences and system properties here, so it is kept even if the
        // executable step below is cancelled and null is returned.
        setCwmsHome(homeName);
        
        // now see if CwmsExe is defined
        Preferences pref = CwmsHomePage.getPreferences();
        // The saved preference is checked before the system property. If either is set, no
        // executable prompt appears.
        String exeName = pref.get("CWMS_EXE", null);
        if (exeName == null)
            exeName = System.getProperty("CWMS_EXE");
        if (exeName == null)
        {
            message =  RtsI18n.getI18n("Rts.Msg.NoCwmsExeDefined").format(getAppType());
            title = RtsI18n.getI18n("Rts.Title.SetCwmsExeDir").getText();
            if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), message, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION)
            {
                return null;
            }
    
            selectedDirectory = chooseDirectory();
            
            // Cancelling the chooser leaves CWMS_EXE unset, but the home path is still returned.
            if (selectedDirectory != null)
            {
                String value = selectedDirectory.getAbsolutePath();
                pref.put("CWMS_EXE", value);
                System.setProperty("CWMS_EXE", value);
            }
            setCwmsHome(homeName); // reset the CWMS_HOME

        }
        return homeName;
    }

    /** Asks for a directory; null when the chooser is cancelled or nothing is selected. */
    private static File chooseDirectory()
    {
        JFileChooser jfc = new JFileChooser();
        // The same title is used when choosing the executable directory. The dialog has no parent
        // window.
        jfc.setDialogTitle("Select Home Directory");
        jfc.setDialogType(JFileChooser.OPEN_DIALOG);
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jfc.setApproveButtonText("OK");
        return jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? jfc.getSelectedFile() : null;
    }

    public static void setCwmsHome(String home)
    {

        Preferences preferences = CwmsHomePage.getPreferences();
       
        // now write it out to preferences
        preferences.put("CWMS_HOME", home);
        // `home` must not be null, because both `Preferences.put` and `System.setProperty` throw
        // NullPointerException for a null value.
        System.setProperty("CWMS_HOME", home);
    }

    protected static void initializeSettings(String[] args)
    {
        // Each property keeps any value already given (for example -Doracle.caching.maxlimit=25
        // stays 25) and otherwise takes the default shown, such as "10".
        System.setProperty("oracle.caching.disabled", System.getProperty("oracle.caching.disabled", "false"));
        System.setProperty("oracle.caching.maxlimit",System.getProperty("oracle.caching.maxlimit", "10"));
        System.setProperty("oracle.caching.connection.wait.timeout", System.getProperty("oracle.caching.connection.wait.timeout", "30"));

        Project.setDefaultName(RtsI18n.getI18n("Watershed.DefaultName").getText());
        // The subdirectory names under each project location are set here, before any project is
        // loaded.
        com.rma.model.ProjectLocationManager.setForecastSubdirectory("forecast");
        com.rma.model.ProjectLocationManager.setProjectSubdirectory("watershed");
        com.rma.model.ProjectLocationManager.setDataSubdirectory("database");

        System.setProperty("DisplayUncaughtExceptions", "true");
        System.setProperty("NoDxXsdValidation", "true");
        System.setProperty("MapLayerNode.NoExpandCollapse", "true");

        ClientConfig.putString("ProjectNode.Icon", "Images/Icons/StudyNode.gif");
         
        ClientConfig.putString("SplashScreen.LowerLeftIcon", "Images/castle.gif");
        ClientConfig.putString("SplashScreen.LowerLeftCompanyName", "Northwind Hydrology Group");
        ClientConfig.putString("SplashScreen.LowerLeftUrl", "www.hydrology.example");

        // This placement is overwritten with "left" in `createFrame` when AlternateFrameLayout is
        // true.
        ClientConfig.putString("ProjectPanel.TabPlacement", "top");
        ClientConfig.putBoolean("DetachableMapWindows", true);
        ClientConfig.putBoolean("ProgramOrderEditor.HasInputColumn", true);
        ClientConfig.putBoolean("MapTab.ignore", true);
        ClientConfig.putBoolean("FileTab.ignore", true);
        ClientConfig.putBoolean("StardardToolbar.SaveAllAction.Remove", true);
        ClientConfig.putBoolean("StreamAlignment.AllowOneOnly", true);
        ClientConfig.putBoolean("ForecastRunNode.canRemoveFromProject", false);
        ClientConfig.putString("ForecastTab.TabPlacement", "bottom");
        ClientConfig.putBoolean("TimeWindowTabs.AllowEditTimeWindow", true);
        ClientConfig.putBoolean("ForecastTab.AllowEditTimeWindow", false);
        
        ClientConfig.putBoolean("StreamAlignmentNode.canDelete", false);
        ClientConfig.putBoolean("StreamAlignmentNode.canRemoveFromProject", false);
        ClientConfig.putBoolean("StreamAlignmentNode.canRename", false);
        
        // Graphic element actions are created from this class name from here on.
        hec2.plugin.actions.GraphicElementActionFactory.setGraphicElementActionClass(DisplayRtsEditorAction.class.getName());
    }

    public static void checkForAutoForecast(String[] args)
    {
        // Needs at least two arguments with "autoforecast" first. Example:
        // {"autoforecast","Daily"} hides the frame unless AutoForecast.ShowFrame is "true".
        if (args.length > 1 && "autoforecast".equalsIgnoreCase(args[0]) && !Boolean.getBoolean("AutoForecast.ShowFrame"))
           _noFrameDisplayed = true;
    }

    public RtsScheduler getScheduler()
    {
        return scheduler;
    }

    // the login dialog is never displayed
    public boolean shouldDisplayLoginDialog()
    {
        // Always false, whatever `setShouldDisplayLoginDialog` was given.
        return false;
    }
    
    /** Does nothing
     * 
     * @param shouldDisplay
     */
    protected void setShouldDisplayLoginDialog(boolean shouldDisplay)
    {
    }
    
    protected static void checkAndRunAutoForecast(String[] args)
    {
        String name = null;
        String xmlFile = null;
        
        // Finds the first "autoforecast" at any position and then stops searching. It needs two
        // arguments after it. Example: {"-x","autoforecast","Daily","run.xml"} gives name "Daily"
        // and file "run.xml"; {"autoforecast","Daily"} does nothing.
        for (int i = 0; i < args.length; i++) {
            if ("autoforecast".equalsIgnoreCase(args[i])) {
                if (args.length > i + 2) {
                    name = args[i+1];
                    xmlFile = args[i+2];
                    _noFrameDisplayed = true;
                }
                break;
            }
        }
        
        if (name != null && xmlFile != null)
        {
            // The "RunningAutoForecast" property is set before the forecast is created.
            System.setProperty("RunningAutoForecast", "true");
            AutoForecastTasks.createForecast(name, xmlFile);
        }

    }

    public static RtsFrame getRtsFrame()
    {
        return getBrowserFrame();
    }
    static String getCommandLineProjectFile(RTS app)
    {
    	// Gives classes in this package read access to the private command-line XML path.
    	return app.commandLineProjectFile;
    }  
}
