/*
 * CaviFrame extends RtsFrame for the CAVI client. When constructed, it registers an extra project
 * property page. When the frame builds its actions, it creates its own file, login, sync,
 * watershed and (if the "db-dbi" plugin exists) database actions, then hands off to the parent. It
 * supplies its own scripting and app-launcher XML resources. It replaces the inherited DSS viewing
 * with a CWMS list selection window whenever networking is enabled, seeding that window from the
 * active forecast or time window tab.
 */
package welsatra.cavi.client;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.factories.ProjectPropertiesPageFactory;

import hec.cwmsVue.CwmsListSelection;
import hec.db.ConnectionFactory;
import hec.db.DbConnection;
import hec.db.DbPluginNotFoundException;
import hec.db.InvalidDbConnectionException;
import hec.heclib.dss.HecDataManagerRemote;
import hec.heclib.util.HecTime;

import hec2.rts.action.DbLocationsAction;
import hec2.rts.action.DbTimeSeriesDescAction;
import hec2.rts.action.LoginAction;
import hec2.rts.action.ValidateTransformAction;
import hec2.rts.action.SyncDownloadAction;
import hec2.rts.action.SyncUploadAction;
import hec2.rts.action.watershedsynch.DefaultDownloadWatershedAction;
import hec2.rts.action.watershedsynch.DefaultUploadWatershedAction;
import hec2.rts.action.watershedsynch.DownloadWatershedAction;
import hec2.rts.action.watershedsynch.UploadWatershedAction;
import hec2.rts.action.CwmsVueAction;
import hec2.rts.action.CwmsDbDataExchangeAction;
import hec2.rts.client.RtsFrame;
import hec2.rts.factories.DbiUrlPageFactory;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.TimeWindowTab;
import hec2.util.AppLauncher;

import javax.swing.JComponent;
import javax.swing.JMenu;

import rma.util.PlugInLoader;

import welsatra.cavi.action.DownloadFileAction;
import welsatra.cavi.action.UploadFileAction;
import welsatra.cavi.action.EditServerFileAction;
import welsatra.cavi.action.ReplaceForecastAction;
import welsatra.cavi.action.SaveForecastAction;
import welsatra.cavi.action.ViewServerFileAction;

public class CaviFrame extends RtsFrame
{
    /**
     * Classpath-relative resource returned by getScriptEditorXmlFile in place of the parent's
     * file.
     */
    private static final String SCRIPT_EDITOR_XML_FILE = "welsatra/cavi/client/scripting.xml";
    private DownloadFileAction _downloadAction;
    private UploadFileAction _uploadAction;
    /**
     * These three database action fields stay null unless buildApplicationActions finds the
     * "db-dbi" plugin.
     */
    private DbLocationsAction _cwmsDbLocationsAction;
    private DbTimeSeriesDescAction _cwmsDbTimeSeriesDescAction;
    private LoginAction _loginAction;
    private CwmsDbDataExchangeAction _cwmsDbDataExchangeAction;
    private SyncUploadAction _syncUploadAction;
    private SyncDownloadAction _syncDownloadAction;
    // Watershed Actions
    private UploadWatershedAction _uploadWatershedAction;
    private DownloadWatershedAction _downloadWatershedAction;
    private DefaultUploadWatershedAction _defaultUploadWatershedAction;
    private DefaultDownloadWatershedAction _defaultDownloadWatershedAction;
    private ValidateTransformAction _validateTransformAction;

    /**
     * Create the Cavi Frame
     */
    public CaviFrame()
    {
        super();

        // add custom project property pages
        ProjectPropertiesPageFactory.addPropertyPageFactory(new DbiUrlPageFactory());
    }

    /**
     * Creates the CAVI actions first and calls the parent's buildApplicationActions last, so these
     * objects already exist when the parent builds its own set.
     */
    @Override
    protected void buildApplicationActions() {

        _downloadAction = new DownloadFileAction();
        _uploadAction = new UploadFileAction();
        _loginAction = new LoginAction();
        _syncUploadAction = new SyncUploadAction();
        _syncDownloadAction = new SyncDownloadAction();
        _uploadWatershedAction = new UploadWatershedAction();
        _downloadWatershedAction = new DownloadWatershedAction();
        _defaultUploadWatershedAction = new DefaultUploadWatershedAction();
        _defaultDownloadWatershedAction = new DefaultDownloadWatershedAction();
		_validateTransformAction = new ValidateTransformAction();
        // These actions, like SaveForecastAction and ViewServerFileAction below, are constructed
        // without keeping a reference; only their construction happens here.
        new ReplaceForecastAction();
        new EditServerFileAction();

        // Database location, time-series description and data-exchange actions are built only when
        // the "db-dbi" plugin is present.
        if(PlugInLoader.doesPluginExist("db-dbi"))
        {
            _cwmsDbLocationsAction = new DbLocationsAction();
            _cwmsDbTimeSeriesDescAction = new DbTimeSeriesDescAction();
            _cwmsDbDataExchangeAction = new CwmsDbDataExchangeAction();
            // Force construction of DSS Vue action object.
            if(BrowserAction.findAction("","dssvueAction") != null)
            {
               // CwmsVueAction is constructed only if an action named "dssvueAction" is already
               // registered.
               new CwmsVueAction();
            }         
        }
        
        new SaveForecastAction();
        new ViewServerFileAction();
        super.buildApplicationActions();
    }

    @Override
    public String getScriptEditorXmlFile() {
        // Use the CAVI scripting.xml file instead of the stock one
        return SCRIPT_EDITOR_XML_FILE;
    }
    
    /**
     * Call the CWMS DSsVue server to view the DSS file.
     * 
     * @param dssFilename
     */
    @Override
    public void dssvueAction(String dssFilename)
    {
        // default to no file name
        String defaultName = null;

        // override with the active forecast name if it exists
        if (this.getTabbedPane().getSelectedComponent() == this.getForecastTab())
        {
            // defaultName is used only by the non-networked branch. If the forecast tab is
            // selected and holds a forecast, the parent receives that forecast's DSS file name;
            // otherwise it receives null.
            Forecast forecast = this.getForecastTab().getForecast();
            if (forecast != null)
            {
                defaultName = forecast.getForecastDSSFilename();
            }
        }

        // The networked branch ignores defaultName. It opens a "db-dbi" connection and shows a
        // CWMS selection window instead of the parent's viewer.
        if (hec2.rts.net.NetworkSettings.isNetworkable())
        {

            // The connection is configured with a visible security login and single-server mode
            // before ConnectionFactory.newInstance uses it.
            DbConnection dbc = new DbConnection("db-dbi");
            dbc.setShowSecurityLogin(true);
            dbc.setSecurityClassName("wcds.dbi.client.c");
            dbc.setSingleServerMode(true);
            try
            {
                ConnectionFactory.newInstance(dbc);
            }
            catch (DbPluginNotFoundException e)
            {
                // If the connection cannot be created, the stack trace is printed and the method
                // still goes on to open the selection window.
                e.printStackTrace();
            }
            catch (InvalidDbConnectionException e)
            {
                e.printStackTrace();
            }

            // point remote DSS access at the project's DSS file manager, if one is set
            String manager_url = ((Watershed)((RtsFrame) Browser.getBrowserFrame()).getCurrentProject()).getDssFileManagerUrl();
            // The casts above require the browser frame to be an RtsFrame and the current project
            // to be a Watershed.
            try
            {
            // A null or empty URL leaves the remote DSS manager setting as it was.
            if (manager_url != null && !manager_url.isEmpty()) HecDataManagerRemote.setDSSManagerUrl(manager_url);
            }
            catch (DbPluginNotFoundException e)
            {
            	// pluginError returns the same exception, so it propagates to the caller
            	// unchanged.
            	throw pluginError(e);
            }
            // initialize CwmsListSelection
            CwmsListSelection cwmsListFrame = new CwmsListSelection("CWMS-Vue",
                    2, false, true);

            // get the current tab for the timewindow info
            JComponent currentTab = this.getActiveTab();

            // Tells the selection window that no connection exists beforehand.
            cwmsListFrame.setHasPreExistingConnection(false);
            // Check to see if current tab is a forecast tab
            if (currentTab instanceof ForecastTab)
            {
                Forecast forecast = ((ForecastTab)this.getActiveTab()).getForecast();
                if (forecast != null)
                {
                    // send the default dss file name
                    cwmsListFrame.setDSSFilename(forecast.getForecastDSSFilename());
                    // send the time window
                    ForecastRunTimeWindow runTimeWindow = forecast.getRunTimeWindow();
                    // The window spans the forecast's lookback time to its end time; the final
                    // argument is true.
                    cwmsListFrame.setTimeWindow(runTimeWindow.getLookbackTime(), runTimeWindow.getEndTime(), true);
                }
            }
            // Check to see if the current tab is a timewindow
            else if (currentTab instanceof TimeWindowTab)
            {
                TimeWindowTab timeWindowTab = (TimeWindowTab)currentTab;
                // Get the timewindow from the time window tab
                HecTime timeWindowStart = new HecTime();
                HecTime timeWindowEnd = new HecTime();
                try
                {
                	// The window's time range is set only when getTimeWindow returns true, using
                	// the two HecTime objects passed to it.
                	if(timeWindowTab.getTimeWindow(timeWindowStart, timeWindowEnd))
                		cwmsListFrame.setTimeWindow(timeWindowStart, timeWindowEnd, true);
                }
                catch (DbPluginNotFoundException e)
                {
                	throw pluginError(e);
                }

            }

            // _unitSystem is inherited from the parent frame and carries its unit choice into the
            // window.
            cwmsListFrame.setUnitSystem(_unitSystem);
            cwmsListFrame.setLocationRelativeTo(this);
            cwmsListFrame.setVisible(true);
        }

        else 
        {
            // Without networking, the parent handles viewing with defaultName, which may be null.
            super.dssvueAction(defaultName);
        }

    }

    @Override
    protected void loadAppLauncher(){
        // If no "AppLauncher" system submenu exists, no launcher is built.
        JMenu appLaunchMenu = getSystemSubmenu("AppLauncher");
        if(appLaunchMenu != null) new AppLauncher(appLaunchMenu,"welsatra/cavi/client/AppLauncherCAVI.xml");
    }
	/**
	 * Returns its argument unchanged so call sites can write throw pluginError(e).
	 */
	private static DbPluginNotFoundException pluginError(DbPluginNotFoundException e) {
		return e;
	}
}
