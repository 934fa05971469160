/*
 * Turns a browser frame into a multi-module main window with data acquisition, data visualization
 * and forecast tabs placed ahead of the project (setup) tab. It creates a large set of menu
 * actions and several toolbar objects. For each project it stores and restores display choices for
 * time zone and map projection. When a project is set, setProject reads that project's preference
 * node, applies the stored time zone and projection, checks the matching menu items, and hands the
 * first icon location set to each module tab's icon panel. Much of the UI work is posted to the
 * event queue as task objects that receive this frame. Save, state save/load, closing and compute
 * requests are passed on to the individual tabs.
 */
package hec2.rts.client;

import client.AddManagerMapTask;
import client.ForecastResetTask;
import client.MapChangeListener;
import client.MaximizeMapTask;
import client.MaximizeSchematicTask;
import client.ProgramToolbarUpdateListener;
import client.RtsComputeSelectorDialog;
import client.RtsFrameLaunchTask;
import client.RtsI18n;
import client.RtsMapWindowImpl;
import client.RtsPreferences;
import client.SelectTabTask;
import client.TabActivationTask;
import client.TabChangeListener;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserDesktop;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindowImpl;
import com.rma.client.bG;
import com.rma.client.bv;
import com.rma.editors.PanelEditor;
import com.rma.factories.DebugPageFactory;
import com.rma.factories.OptionsPageFactory;
import com.rma.model.Computable;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.tree.DefaultCheckBoxNode;
import com.rma.ui.BrowserJTabbedPane;
import com.rma.ui.ProjectPaneAction;
import com.rma.ui.ProjectTab;
import com.rma.ui.action.FilesWindowAction;
import com.rma.ui.action.MapsDialogAction;
import com.rma.ui.b1;
import com.rma.ui.b4;

import hec.cwmsVue.CwmsVueBrowser;
import hec.db.DbConnection;
import hec.dssgui.ListSelection;
import hec.gfx2d.G2dDialog;
import hec.iconlocationset.a.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.lang.NamedType;
import hec.lang.a.Scriptable;
import hec.map.MapObject;
import hec.map.MapPanel;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.image.ImportImageAction;
import hec.map.osm.OsmMapObject;
import hec.map.osm.tilesources.GoogleSatelliteTileSource;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;
import hec.map.osm.tilesources.GoogleTerrainTileSource;

import hec2.actions.StreamAlignAliasAction;
import hec2.client.HecBrowserFrame;
import hec2.client.OpenProjectDialog;
import hec2.client.ProjectLocationsOptionsPageFactory;
import hec2.editors.ProgramOrderEditor;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.rts.action.AllProjectsReportAction;
import hec2.rts.action.AnimationDelayDialogAction;
import hec2.rts.action.AnimationDialogAction;
import hec2.rts.action.ArchiveForecastAction;
import hec2.rts.action.ChannelModReportAction;
import hec2.rts.action.CloseForecastAction;
import hec2.rts.action.CompPtReportAction;
import hec2.rts.action.ComputeManagerAction;
import hec2.rts.action.ComputeResultsCompareAction;
import hec2.rts.action.ComputeResultsConfigEditorAction;
import hec2.rts.action.AutoForecastAction;
import hec2.rts.action.ComputeTestingSaveResultsAction;
import hec2.rts.action.ConfigurationEditorAction;
import hec2.rts.action.ContinueForecastAction;
import hec2.rts.action.CreateValidationListAction;
import hec2.rts.action.CustomTimeZoneAction;
import hec2.rts.action.CwmsDbDataExchangeAction;
import hec2.rts.action.CwmsVueAction;
import hec2.rts.action.DataAcqModuleAction;
import hec2.rts.action.DataStatusSummaryAction;
import hec2.rts.action.DataValidationAction;
import hec2.rts.action.DataVisModuleAction;
import hec2.rts.action.DefaultTimeWindowAction;
import hec2.rts.action.DeleteForecastAction;
import hec2.rts.action.DeleteValidationListAction;
import hec2.rts.action.DiversionReportAction;
import hec2.rts.action.EditAllImpactAreasAction;
import hec2.rts.action.EditDrawingPropertiesAction;
import hec2.rts.action.EditExtractEditorAction;
import hec2.rts.action.EditForecastTimeWindowAction;
import hec2.rts.action.EditPostEditorAction2;
import hec2.rts.action.EditPostEditorAction;
import hec2.rts.action.EditProjectsAction;
import hec2.rts.action.EditWatershedDataAction;
import hec2.rts.action.ExtractReportAction;
import hec2.rts.action.ForecastInfoAction;
import hec2.rts.action.ForecastModelLinkingEditorAction;
import hec2.rts.action.ForecastModuleAction;
import hec2.rts.action.ForecastRunEditorAction;
import hec2.rts.action.FreezeForecastAction;
import hec2.rts.action.GridSetSelectionListener;
import hec2.rts.action.GriddedDataCumDisplayAction;
import hec2.rts.action.GriddedDataDeleteAction;
import hec2.rts.action.GriddedDataEditAction;
import hec2.rts.action.GriddedDataEditListAction;
import hec2.rts.action.GriddedDataNewAction;
import hec2.rts.action.GriddedDataRefreshAction;
import hec2.rts.action.IconQualityColorsAction;
import hec2.rts.action.ImpactAreaReportAction;
import hec2.rts.action.ImportForecastAction;
import hec2.rts.action.InstallInfoEditorAction;
import hec2.rts.action.LaunchProgramAction;
import hec2.rts.action.LeveeReportAction;
import hec2.rts.action.LocalTimeZoneAction;
import hec2.rts.action.ModelAltKeyEditorAction;
import hec2.rts.action.ModelIconsAction;
import hec2.rts.action.ModelLinkingEditorAction;
import hec2.rts.action.NewForecastAction;
import hec2.rts.action.OffChannelStorageReportAction;
import hec2.rts.action.OpenForecastAction;
import hec2.rts.action.OtherProjectsReportAction;
import hec2.rts.action.PostReportAction;
import hec2.rts.action.ProgramOrderEditorAction;
import hec2.rts.action.RenameForecastAction;
import hec2.rts.action.ReservoirReportAction;
import hec2.rts.action.RestoreForecastAction;
import hec2.rts.action.RtsBrowserAction;
import hec2.rts.action.RunExtractForecastAction;
import hec2.rts.action.RunGageInterpAction;
import hec2.rts.action.RunPostForecastAction;
import hec2.rts.action.SaveConfigurationAction;
import hec2.rts.action.SaveForecastAction;
import hec2.rts.action.SaveForecastAsAction;
import hec2.rts.action.ScriptEditorAction;
import hec2.rts.action.ScriptJobStatusAction;
import hec2.rts.action.ScriptSchedulerAction;
import hec2.rts.action.ScriptsWindowAction;
import hec2.rts.action.SetupModuleAction;
import hec2.rts.action.StreamsReportAction;
import hec2.rts.action.UpdateComputationPointAction;
import hec2.rts.action.UtcTimeZoneAction;
import hec2.rts.action.WatershedProjectionAction;
import hec2.rts.action.WatershedTimeZoneAction;
import hec2.rts.action.WebProjectionAction;
import hec2.rts.editors.RtsScriptEditor;
import hec2.rts.editors.RtsScriptsWindow;
import hec2.rts.factories.ComputeTestingPageFactory;
import hec2.rts.factories.CwmsHomePageFactory;
import hec2.rts.factories.EmailConfigurationPageFactory;
import hec2.rts.factories.ForecastOptionsPageFactory;
import hec2.rts.factories.PluginInfoPageFactory;
import hec2.rts.factories.RtsOptionsPageFactory;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.map.osm.BingMapAction;
import hec2.rts.map.osm.GoogleSatelliteMapAction;
import hec2.rts.map.osm.GoogleStreetMapAction;
import hec2.rts.map.osm.GoogleTerrainMapAction;
import hec2.rts.map.osm.OpenStreetMapAction;
import hec2.rts.map.osm.RemoveInternetMapAction;
import hec2.rts.model.ConfigurationMapManager;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.ui.AbstractRtsTab;
import hec2.rts.ui.ActiveTabTracker;
import hec2.rts.ui.ComputeTestingPage;
import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsProjectPropertiesDialog;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.RtsSelectMapDialog;
import hec2.rts.ui.RtsTab;
import hec2.rts.ui.RtsTabType;
import hec2.util.AppLauncher;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jdom.Document;
import org.jdom.Element;
import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

import rma.services.ServiceLookup;
import rma.swing.RmaImage;
import rma.swing.RmaJFrame;
import rma.swing.action.ActionButton;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Main frame of the client. It owns one instance of each module tab and the actions behind its
 * menus. State that is not per project is held in statics: the time zone code and the web
 * projection CRS.
 */
public class RtsFrame extends HecBrowserFrame
{
   /**
    * Classpath-relative resource path, handed out by getScriptEditorXmlFile.
    */
   private static final String SCRIPT_EDITOR_XML_FILE = "hec2/rts/client/scripting.xml";

   /**
    * Created once, empty, in buildApplicationToolbar. createProgramToolbar later removes it from
    * the frame, adds one launch action per program order item, and adds it back.
    */
   private bv _programToolbar;
   private transient List<JMenuItem> programMenuItems = new ArrayList<JMenuItem>();
   /**
    * The three module tabs are created in buildTabbedPane and live for the life of the frame. Many
    * methods dereference them without a null check, so they must exist before project, save or
    * state calls arrive.
    */
   private ForecastTab _forecastTab;
   private DataAcqTab _dataAcqTab;
   private DataVisTab _dataVisTab;
   /**
    * Assigned in createProjectTab; it is the same object getProjectTab returns, and it takes part
    * in saveProjectAction and getModules.
    */
   private RtsProjectTab _setupTab;

   /**
    * Filled in buildApplicationToolbar with the four module-switch actions, in the order data vis,
    * data acq, forecast, setup.
    */
   private bv _moduleToolbar;
   private BrowserAction _forecastModuleAction;

   private BrowserAction _dataAcqModuleAction;
   private BrowserAction _dataVisModuleAction;
   private BrowserAction _newForecastAction;
   private OpenForecastAction _openForecastAction;
   private RtsBrowserAction _saveForecastAction;
   private RtsBrowserAction _saveForecastAsAction;

   private BrowserAction _forecastRunEditorAction;
   private PanelEditor _forecastRunEditor;

   private ProgramOrderEditor _programOrderEditor;
   private BrowserAction _programOrderAction;

   private ModelAltKeyEditorAction _modelAltKeyEditorAction;

   private DefaultTimeWindowAction _defaultTimeWindowAction;
   private AnimationDialogAction _animationDialogAction;
   private AnimationDelayDialogAction _animationDelayAction;

   private GriddedDataNewAction _gridDataNewAction;
   private GriddedDataEditAction _gridDataEditAction;
   private GridSetSelectionListener _gridDataMenuActionListener;
   private GriddedDataCumDisplayAction _gridDataCumDisplayAction;

   private DataStatusSummaryAction _dataStatusSummaryAction;
   private ConfigurationEditorAction _configurationEditorAction;
   private UpdateComputationPointAction _updateCompPtAction;
   private SaveConfigurationAction _saveConfigurationAction;
   private StreamsReportAction _listOfStreamAction;
   private ImpactAreaReportAction _listOfImpactAreasAction;
   private CompPtReportAction _listOfCompPointsAction;
   private AllProjectsReportAction _listAllProjectsAction;
   private LeveeReportAction _listLeveesAction;
   private ReservoirReportAction _listReservoirsAction;
   private DiversionReportAction _listDiversionsAction;
   private ChannelModReportAction _listChannelModAction;
   private OffChannelStorageReportAction _listOffChannelStorageAction;
   private OtherProjectsReportAction _listOtherProjsAction;
   private IconQualityColorsAction _iconQualityColorsAction;
   private ModelIconsAction _modelIconsAction;
   private EditWatershedDataAction _watershedDataAction;
   private EditAllImpactAreasAction _allImpactAreasAction;
   private EditProjectsAction _editProjectAction;
   private EditDrawingPropertiesAction _drawingPropertiesAction;

   private DataValidationAction _dataValidationAction;
   private CreateValidationListAction _createValidationListAction;
   private CwmsDbDataExchangeAction _cwmsDbDataExchangeAction;
   private RunGageInterpAction _runGageInterpAction;
   private FreezeForecastAction _freezeForecastAction;
   private DeleteForecastAction _deleteForecastAction;
   private RestoreForecastAction _restoreForecastAction;
   private ExtractReportAction _extractReportAction;
   private PostReportAction _postReportAction;

   private ImportForecastAction _importForecastAction;
   private RenameForecastAction _renameForecastAction;

   private ForecastInfoAction _forecastInfoAction;

   private ModelLinkingEditorAction _modelLinkingEditorAction;
   private EditPostEditorAction _editPostEditorAction;
   private EditExtractEditorAction _editExtractEditorAction;
   private ComputeManagerAction _computeManagerAction;

   /**
    * Holds only the animation dialog action; added as its own group in buildApplicationToolbar.
    */
   private bv _animationToolbar;

   protected CwmsVueBrowser _cwmsVueBrowser = null;
   private bG _animateAction;

   private MapsDialogAction _mapsDialogAction;
   private FilesWindowAction _fileWindowAction;
   private ImportImageAction _importImageAction;

   private LocalTimeZoneAction _localTimeZoneAction;
   private WatershedTimeZoneAction _watershedTimeZoneAction;
   private UtcTimeZoneAction _utcTimeZoneAction;
   private CustomTimeZoneAction _customTimeZoneAction;
   private WebProjectionAction _webProjectionAction;
   private WatershedProjectionAction _watershedProjectionAction;

   private ArchiveForecastAction _archiveForecastAction;
   private CloseForecastAction _closeForecastAction;
   private ContinueForecastAction _continueForecastAction;

   private bv _dssVueToolbarGroup;
   private CwmsVueAction _dssCwmsVueAction;

   private InstallInfoEditorAction _installLocationEditorAction;

   private ComputeResultsCompareAction _computeResultsCompareAction;
   private ComputeTestingSaveResultsAction _computeResultsSaveResultsAction;
   private ComputeResultsConfigEditorAction _computeResultsEditorAction;
   
   private SetupModuleAction _setupModuleAction;
   
   private RunExtractForecastAction _runExtractEditorAction;
   
   /**
    * Last project location chosen in the open dialog. setWatershedLocation keeps it and also sets
    * the base directory from it, and openProjectAction preselects it the next time the dialog
    * opens.
    */
   private com.rma.model.ProjectLocation _watershedLocation;
   private EditPostEditorAction2 _editPostEditorAction2;
   private RunPostForecastAction _runPostEditorAction;
   private hec2.actions.StreamAlignAliasAction _streamAlignAliasAction;
   private EditForecastTimeWindowAction _editForecastTimeWindowAction;
   private GoogleSatelliteMapAction _googleMapAction;
   private BingMapAction _bingMapAction;
   private GoogleTerrainMapAction _googleTerrainMapAction;
   private OpenStreetMapAction _osmMapAction;
   private GoogleStreetMapAction _googleStreetMapAction;
   private RemoveInternetMapAction _removeInternetMapAction;

   private ScriptSchedulerAction _scheduleScriptAction;
   private ScriptJobStatusAction _scriptJobStatusAction;
   
   /**
    * Created lazily by getAppLauncherMenu, so the AppLauncher submenu is the same object on every
    * lookup.
    */
   private JMenu _appLauncherMenu;

   /**
    * Values stored under the project preference key "ProjectionDisplay". setProject compares them
    * case-insensitively, and Watershed is the default when nothing is stored.
    */
   public static final String WATERSHED_PROJECTION_STR = "WatershedProjection";
   public static final String WEB_PROJECTION_STR = "WebProjection";
   

   public static final String AS_STORED_TIME_ZONE_STR = "As Stored";
   /**
    * Values stored under the project preference key "TimeZoneDisplay", compared
    * case-insensitively. They also begin the menu labels, as in "Local (America/New_York)".
    */
   public static final String LOCAL_TIME_ZONE_STR = "Local";
   public static final String WATERSHED_TIME_ZONE_STR = "Watershed";
   public static final String CUSTOM_TIME_ZONE_STR = "Custom";
   public static final String UTC_TIME_ZONE_STR = "UTC";

   /**
    * Codes kept in the static _timeZone. Each time zone method sets the matching code after it
    * applies its zone.
    */
   public static final int LOCAL_TIME_ZONE = 0;
   public static final int WATERSHED_TIME_ZONE = 1;
   public static final int CUSTOM_TIME_ZONE = 2;
   public static final int UTC_TIME_ZONE = 3;
   /**
    * Static, so it is shared by every frame in the JVM. It tracks the last time zone choice
    * applied, not the value stored in preferences.
    */
   public static int _timeZone = LOCAL_TIME_ZONE;
   private ScriptEditorAction _rtsScriptEditorAction;
   private ScriptsWindowAction _rtsScriptsWindowAction;
   private RtsScriptEditor _scriptEditor;
   private RtsScriptsWindow _scriptWindow;
   private DeleteValidationListAction _deleteValidationListAction;

   /**
    * Parsed once when the class loads. If parsing failed it stays null, and webProjectionAction
    * passes that null on to the map CRS unchanged.
    */
   private static CoordinateReferenceSystem WEB_PROJECTION_CRS;

   public static final String TIME_ZONE_PROP_KEY = "display.timezone";
   public static final String PROJECTION_PROP_KEY = "display.projection";
   public static final String CUSTOM_TIME_ZONE_KEY = "CustomTimeZoneValue";
   
   static {
      try 
      {
         // The WKT text describes the WGS 84 / Pseudo-Mercator projected system (EPSG 3857) as one
         // multi-line string, and the default CRS factory parses it.
         WEB_PROJECTION_CRS = CRS.getDefault().parseWkt("PROJCS[\"WGS 84 / Pseudo-Mercator\",\n" + 
"  GEOGCS[\"WGS 84\",\n" + 
"    DATUM[\"WGS_1984\",\n" + "" + 
"      SPHEROID[\"WGS 84\", 6378137, 298.257223563, AUTHORITY[\"EPSG\",\"7030\"]],\n" + 
"      AUTHORITY[\"EPSG\",\"6326\"]],\n" + 
"    PRIMEM[\"Greenwich\", 0, AUTHORITY[\"EPSG\",\"8901\"]],\n" + 
"    UNIT[\"degree\", 0.01745329251994328, AUTHORITY[\"EPSG\",\"9122\"]],\n" + 
"    AUTHORITY[\"EPSG\",\"4326\"]],\n" + 
"  PROJECTION[\"Mercator_1SP\"],\n" + 
"  PARAMETER[\"central_meridian\",0],\n" + 
"  PARAMETER[\"scale_factor\",1],\n" + 
"  PARAMETER[\"false_easting\",0],\n" + 
"  PARAMETER[\"false_northing\",0],\n" + 
"  UNIT[\"metre\", 1, AUTHORITY[\"EPSG\",\"9001\"]],\n" + 
"  AXIS[\"X\",EAST],\n" + 
"  AXIS[\"Y\",NORTH],\n" + 
"  AUTHORITY[\"EPSG\",\"3857\"]]");

      } catch (CRSException ex) {
         // A parse failure is logged rather than thrown, so class loading and frame creation go on
         // without a web projection.
         Logger.getLogger(RtsFrame.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
         WEB_PROJECTION_CRS = null;
      }
      
   }

   /**
    * Registers the plugin-info and options property page factories before anything else. The
    * compute-testing page is added only when the system property RTS.ComputeTesting is "true".
    */
   public RtsFrame()
   {
      OptionsPageFactory.addPropertyPageFactory(new PluginInfoPageFactory());
      OptionsPageFactory.addPropertyPageFactory(new RtsOptionsPageFactory());

      if(Boolean.getBoolean("RTS.ComputeTesting"))
      {
         OptionsPageFactory.addPropertyPageFactory(new ComputeTestingPageFactory());
      }
      else
      {
         // When testing is off, the "Testing" top menu is dropped and the matching submenu is
         // taken out of the forecast tab's project-tab menu list. That list is found by the tab's
         // title, so _forecastTab must already be built at this point.
         if(getTopMenu("Testing") != null)
         {
            _topMenus.remove("Testing");
            List list = (List)getProjectTabMenus().get(_forecastTab.getTabTitle());
            
            // Only JMenu entries whose component name is "testing" (ignoring case) match. The
            // break after removal stops the loop, so the index shift caused by list.remove never
            // skips an element.
            for (int i = 0; i < list.size(); i++)
            {
               JMenuItem item = (JMenuItem) list.get(i);
               
               if(item instanceof JMenu)
               {
                  if("testing".equalsIgnoreCase(item.getName()))
                  {
                     list.remove(i);
                     break;
                  }
               }
            }
         }
      }

      // A container listener on the desktop lets the program toolbar react as internal windows are
      // added to or removed from the desktop.
      getDesktop().addContainerListener(new ProgramToolbarUpdateListener(this));

      // Scroll layout keeps all four module tabs on one row, instead of wrapping them when the
      // frame is narrow.
      getTabbedPane().setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
      System.setProperty("MapPanel.NoVolatileImage", "true");

      // The launch task is queued, so it runs only after this constructor has returned and the
      // current event has finished.
      EventQueue.invokeLater(new RtsFrameLaunchTask(this));

      // startCallBack is empty here, so a subclass override runs in the middle of construction,
      // before testing menus, advanced mode and the app launcher are set up.
      startCallBack();
      
      //update any menu items that are only valid if they are testing an rts jar
      ComputeTestingPage.updateTestingMenus(ComputeTestingPage.isComputeTestingEnabled());
      
      // Copies the advanced-mode preference into the shared RtsBrowserAction flag, which
      // setMenusVisible reads back through RtsPreferences.
      RtsBrowserAction.setIsAdvanced(RtsPreferences.isAdvanced());
      
      ListSelection._standAlone = false;
      DbConnection.initDefaultUserKey(true);
      
      // Must come after the menus exist. It fills the Applications submenu from the
      // AppLauncherRTS.xml resource.
      loadAppLauncher();
   }
   
   /**
    * Keeps the line-styles graph setting across sessions. Showing the frame loads "useLineStyles"
    * (default false) from the preference node of the browser class's package into G2dDialog;
    * hiding it writes the current value back. super.setVisible runs last in both cases.
    */
   public void setVisible(boolean visibleToSet)
   {
      
      if(visibleToSet == true)
      {
         G2dDialog.setUseLineStyles(Preferences.userNodeForPackage(Browser.getBrowser().getClass()).getBoolean("useLineStyles", false));
      }
      else
      {
         Preferences.userNodeForPackage(Browser.getBrowser().getClass()).putBoolean("useLineStyles", G2dDialog.getUseLineStyles());
      }
      super.setVisible(visibleToSet);
   }

   protected void loadAppLauncher()
   {
      // Goes through this class's getSystemSubmenu override, which lazily builds the menu. So the
      // null check only matters if a subclass changes that lookup.
      JMenu menu = getSystemSubmenu("AppLauncher");
      if (menu != null)
      {
         new AppLauncher(menu, "hec2/rts/client/AppLauncherRTS.xml");
      }
   }
    
   /**
    * Only the name "AppLauncher" is served locally; every other submenu name falls through to the
    * superclass lookup.
    */
   public JMenu getSystemSubmenu(String submenuName)
   {
      if ("AppLauncher".equals(submenuName))
      {
         return getAppLauncherMenu();
      }
      else
      {
         return super.getSystemSubmenu(submenuName);
      }
   }
   
   /**
    * Builds the "Applications" menu on first request and returns that same instance afterwards.
    */
   private JMenu getAppLauncherMenu()
   {
      if (_appLauncherMenu == null)
      {
         _appLauncherMenu = new JMenu("Applications");
      }
      return _appLauncherMenu;
   }  
   
   /**
    * The layout is restored synchronously. The forecast reset task is queued to run after the
    * restored components settle. The superclass result is returned whether or not the reset later
    * succeeds.
    */
   public boolean restoreLayoutAction(String layoutName)
   {
      boolean success = super.restoreLayoutAction(layoutName);

      EventQueue.invokeLater(new ForecastResetTask(this));

      return success;
   }

   /** Hook for subclasses to start a callback; does nothing by default.
    */
   protected void startCallBack()
   {
   }

   /**
    * Locks the project, asks for map files, then adds them through addMaps. When the watershed has
    * no CRS, or one named "X-Y" (ignoring case), each selected file is checked for a sibling
    * ".prj" file, and the user may adopt its coordinate system. Returns false if the lock fails or
    * no watershed is current.
    */
   public boolean addMap(Frame parent)
   {
      if (!lockProject())
      {
         return false;
      }
      
      com.rma.map.i maps = selectMaps();
      File[] datFiles = maps.getSelectedMapFiles();
      Watershed proj = (Watershed) getCurrentProject();
      if (proj == null)
      {
         return false;
      }
      
      if((proj.getCoordinateReferenceSystem() == null)||(proj.getCoordinateReferenceSystem().getName().equalsIgnoreCase("X-Y")))
      {
         for (int i = 0; i < datFiles.length; i++)
         {
            // The .prj name is the map file's full path with its extension replaced, so
            // "maps/rivers.shp" is checked against "maps/rivers.prj" in the same folder.
            String fileName = RMAIO.getPathNoExtension(datFiles[i].getAbsolutePath()) + ".prj";
            File prjFile = new File(fileName);
            if(prjFile.exists())
            {
               String result = new String();
               // Asked once per file that has a .prj. Answering No moves on to the next selected
               // file, so a user can be asked several times for one add.
               int answerPrj = JOptionPane.showConfirmDialog(this,  "Would you like to set this Watershed's Coordinate System to the " + datFiles[i].getName() + " coordinate system?", "Set Watershed Coordinate System", JOptionPane.YES_NO_OPTION);
               if(answerPrj == JOptionPane.YES_OPTION)
               {
                  CRS crsWorkingObject = CRS.getDefault();
                  try (BufferedReader fileReader = new BufferedReader(new FileReader(fileName)))
                  {
                     String line;
                     StringBuilder buffy= new StringBuilder();
                     
                     // Lines are appended with no separator, so the whole WKT ends up as one
                     // string before parsing.
                     while((line= fileReader.readLine())!=null)
                     {
                        result = result+line;
                     }
                     
                     
                     proj.setCoordinateReferenceSystem(crsWorkingObject.parseWkt(result));
                     // The first .prj that is accepted, read and parsed sets the watershed CRS and
                     // ends the search. Later files are not offered.
                     break;
                     
                  }
                  catch(IOException | CRSException e)
                  {
                     e.printStackTrace();
                     JOptionPane.showMessageDialog(this, "Unable to read map coordinate system.  The Watershed Coordinate System will not be set", "Error", JOptionPane.ERROR_MESSAGE);
                  }

               }
            }
         }
      }
      
      // The maps are added whether or not a coordinate system was set above.
      return super.addMaps(maps);
   }
   /** Returns default copy maps value for this frame
    *  @return default copy maps value for this frame
    */
   protected boolean getDefaultCopyMapsValue()
   {
      return true;
   }

   /**
    * No analysis tab is built for this frame.
    */
   protected b1 createAnalysisTab()
   {
      return null;
   }

   /**
    * A null config name means no menu bar configuration file is supplied here.
    */
   public String getMenuBarConfigFilename()
   {
      return null;
   }

   /**
    * The tabbed pane's save() does not write files. It tells the three module tabs that the
    * watershed is closing. setTabVisible removes a tab by matching its component, or inserts it at
    * an index clamped to the current tab count.
    */
   protected BrowserJTabbedPane createBrowserTabbedPane()
   {
      return new BrowserJTabbedPane()
      {
         public void save()
         {
            _forecastTab.watershedClosing();
            _dataVisTab.watershedClosing();
            _dataAcqTab.watershedClosing();
         }

         /** Turns visibility of this tab on or off.
          *  @param visible true to set visibility on; false to set visibility off
          */
         protected void setTabVisible(boolean visible, Component component, String title)
         {
            if (!visible)
            {
               // Removes only the first tab whose component is this exact object (identity, not
               // equals). Nothing happens if it is not shown.
               int count = getTabCount();
               for (int i=0; i<count; i++)
               {
                  if (getComponentAt(i) == component)
                  {
                     remove(i);
                     break;
                  }
               }
            }
            else
            {
               int index = findInsertIndex(title);
               // findInsertIndex may point past the end. For example, index 5 with 3 tabs becomes
               // 3, which appends instead of throwing from insertTab.
               if (index >= getTabCount())
               {
                  index = getTabCount();
               }
               Icon icon = null;
               // Only RtsTab components have an icon; any other component is inserted with none.
               if (component instanceof RtsTab)
               {
                  icon = ((RtsTab)component).getTabIcon();
               }
               super.insertTab(title, icon, component, null, index);
            }
         }
      };
   }

   /** Build Tabbed Pane
    */
   protected void buildTabbedPane()
   {
      super.buildTabbedPane();
      _dataAcqTab = new DataAcqTab();
      _dataVisTab = new DataVisTab();
      _forecastTab = new ForecastTab();

      // the project tab is at index 0 until the module tabs are inserted
      getTabbedPane().setIconAt(0, ((RtsTab)getProjectTab()).getTabIcon());
      getTabbedPane().insertTab(_forecastTab.getTabTitle(), _forecastTab.getTabIcon(), _forecastTab, null, 0);
      getTabbedPane().insertTab(_dataVisTab.getTabTitle(), _dataVisTab.getTabIcon(), _dataVisTab, null, 0);
      getTabbedPane().insertTab(_dataAcqTab.getTabTitle(), _dataAcqTab.getTabIcon(), _dataAcqTab, null, 0);

      // The tracker registers the pane once it holds all four tabs, before the change listener
      // starts reacting to selection.
      ActiveTabTracker.getDefault().registerTabs(getTabbedPane());
      getTabbedPane().addChangeListener(new TabChangeListener(this));
      getTabbedPane().setTitleAt(3, ((RtsProjectTab)getProjectTab()).getTabTitle());
   }

   /**
    * A new, empty list on each call, so no project pane actions are offered and callers may modify
    * the result.
    */
   public List<ProjectPaneAction> getProjectPaneActions()
   {
      return new ArrayList<ProjectPaneAction>();
   }

   /**
    * Keeps the project tab so it can take part in saving and in getModules.
    */
   protected ProjectTab createProjectTab()
   {
      _setupTab = new RtsProjectTab();
      return _setupTab;
   }

   /**
    * Ignored while saved state is loading; loadingStateComplete calls it again once loading ends.
    * Otherwise the tab activation work is queued.
    */
   public void tabSelectedAction()
   {
      if (isLoadingState())
      {
         return;
      }
      EventQueue.invokeLater(new TabActivationTask(this));
   }

   /**
    * Only OsmMapObject instances have a tile source to match; any other map object yields false
    * without touching menus.
    */
   private boolean setInternetMapSelected(MapObject mapObject, boolean deselect)
   {
      if( mapObject instanceof OsmMapObject )
      {
         return setInternetMapSelected((OsmMapObject) mapObject, deselect);
      }
      else
      {
         return false;
      }
   }
   /**
    * With deselect true, clicks the remove-internet-map item (doClick with zero press time fires
    * its action) and returns false. Otherwise the five tile-source types are checked in a fixed
    * order. The first type that matches and has a menu item gets selected, and true is returned.
    * With no match the method returns false.
    */
   private boolean setInternetMapSelected(OsmMapObject mapObject, boolean deselect)
   {
      JMenuItem menuItem = null;
      if( deselect )
      {
         menuItem = findMenuForAction(_removeInternetMapAction);
         if( menuItem != null )
         {
            menuItem.doClick(0);
         }
      }
      else
      {
         menuItem = findMenuForAction(_osmMapAction);
         if( menuItem != null && mapObject.getTileSource() instanceof OsmTileSource )
         {
            menuItem.setSelected(!deselect);
            return true;
         }
         
         menuItem = findMenuForAction(_bingMapAction);
         if( menuItem != null && mapObject.getTileSource() instanceof BingAerialTileSource )
         {
            menuItem.setSelected(!deselect);
            return true;
         }
         
         menuItem = findMenuForAction(_googleMapAction);
         if( menuItem != null && mapObject.getTileSource() instanceof GoogleSatelliteTileSource )
         {
            menuItem.setSelected(!deselect);
            return true;
         }
         
         menuItem = findMenuForAction(_googleTerrainMapAction);
         if( menuItem != null && mapObject.getTileSource() instanceof GoogleTerrainTileSource )
         {
            menuItem.setSelected(!deselect);
            return true;
         }
         
         menuItem = findMenuForAction(_googleStreetMapAction);
         if( menuItem != null && mapObject.getTileSource() instanceof GoogleStreetMapTileSource )
         {
            menuItem.setSelected(!deselect);
            return true;
         }
      }
      return false;
   }

   /**
    * Runs the tab activation that tabSelectedAction skipped during loading. Then each module's
    * icon panel is synced with the maps that were just restored.
    */
   protected void loadingStateComplete()
   {
      tabSelectedAction();
      _forecastTab.getIconComboPanel().syncStateWithMaps();
      _dataVisTab.getIconComboPanel().syncStateWithMaps();
      _dataAcqTab.getIconComboPanel().syncStateWithMaps();
   }

   /** Builds main Applications actions */
   protected void buildApplicationActions()
   {
      // The superclass actions come first. Every action here is built once per frame, and many are
      // kept in fields so menu items can be found again through findMenuForAction.
      super.buildApplicationActions();

      _mapsDialogAction = new MapsDialogAction();
      _fileWindowAction = new FilesWindowAction();

      _forecastModuleAction = new ForecastModuleAction();
      _dataAcqModuleAction = new DataAcqModuleAction();
      _dataVisModuleAction = new DataVisModuleAction();
      _setupModuleAction = new SetupModuleAction();

      _importImageAction = new ImportImageAction();

      _newForecastAction = new NewForecastAction();
      _continueForecastAction = new ContinueForecastAction();
      _openForecastAction = new OpenForecastAction();
      _importForecastAction = new ImportForecastAction();
      _renameForecastAction = new RenameForecastAction();
      _saveForecastAction = new SaveForecastAction();
      _saveForecastAsAction = new SaveForecastAsAction();
      _freezeForecastAction = new FreezeForecastAction();
      _deleteForecastAction = new DeleteForecastAction();
      _restoreForecastAction = new RestoreForecastAction();
      _archiveForecastAction = new ArchiveForecastAction();
      _closeForecastAction = new CloseForecastAction();

      _forecastInfoAction = new ForecastInfoAction();
      _extractReportAction = new ExtractReportAction();
      _postReportAction = new PostReportAction();

      _forecastRunEditorAction = new ForecastRunEditorAction();
      
      _modelAltKeyEditorAction = new ModelAltKeyEditorAction();
      
      _defaultTimeWindowAction = new DefaultTimeWindowAction();

      _modelLinkingEditorAction = new ModelLinkingEditorAction();

      _editPostEditorAction = new EditPostEditorAction();
      _editPostEditorAction2 = new EditPostEditorAction2();
      _editExtractEditorAction = new EditExtractEditorAction();

      _runExtractEditorAction = new RunExtractForecastAction();
      _runPostEditorAction = new RunPostForecastAction();

      _computeManagerAction = new ComputeManagerAction();

      _editForecastTimeWindowAction = new EditForecastTimeWindowAction();
      _streamAlignAliasAction = new hec2.actions.StreamAlignAliasAction();
      _gridDataNewAction = new GriddedDataNewAction();
      _gridDataEditAction = new GriddedDataEditAction();
      new GriddedDataDeleteAction();
      _gridDataCumDisplayAction=new GriddedDataCumDisplayAction();
      _gridDataMenuActionListener = new GridSetSelectionListener();
      
      _animationDialogAction= new AnimationDialogAction();
      _animationDelayAction = new AnimationDelayDialogAction();

      _dataStatusSummaryAction = new DataStatusSummaryAction();
      _iconQualityColorsAction = new IconQualityColorsAction();

      _dataValidationAction = new DataValidationAction();
      _createValidationListAction = new CreateValidationListAction();
      _deleteValidationListAction = new DeleteValidationListAction();
      _runGageInterpAction = new RunGageInterpAction();
      _programOrderAction = new ProgramOrderEditorAction();

      _configurationEditorAction = new ConfigurationEditorAction();
      _updateCompPtAction = new UpdateComputationPointAction();
      _saveConfigurationAction = new SaveConfigurationAction();
      _listOfStreamAction = new StreamsReportAction();
      _listOfImpactAreasAction = new ImpactAreaReportAction();
      _listOfCompPointsAction = new CompPtReportAction();
      _listAllProjectsAction = new AllProjectsReportAction();
      _listLeveesAction = new LeveeReportAction();
      _listReservoirsAction = new ReservoirReportAction();
      _listDiversionsAction = new DiversionReportAction();
      _listChannelModAction = new ChannelModReportAction();
      _listOffChannelStorageAction = new OffChannelStorageReportAction();
      _listOtherProjsAction = new OtherProjectsReportAction();
      _modelIconsAction = new ModelIconsAction();
      _watershedDataAction = new EditWatershedDataAction();
      _allImpactAreasAction = new EditAllImpactAreasAction();
      _editProjectAction = new EditProjectsAction();
      _drawingPropertiesAction = new EditDrawingPropertiesAction();

      _localTimeZoneAction = new LocalTimeZoneAction();
      _watershedTimeZoneAction = new WatershedTimeZoneAction();
      _utcTimeZoneAction = new UtcTimeZoneAction();
      _customTimeZoneAction = new CustomTimeZoneAction();
      _webProjectionAction = new WebProjectionAction();
      _watershedProjectionAction = new WatershedProjectionAction();

      // This takes care of enabling/disabling a menu item if no forecast
      // is selected.
      RtsBrowserAction.setHasForecast(false);

      // Kept so getDateSliderDialogAction can hand out the same instance.
      _animateAction = new bG();

      _dssCwmsVueAction = new CwmsVueAction();

      _installLocationEditorAction = new InstallInfoEditorAction();

      _computeResultsCompareAction = new ComputeResultsCompareAction();
      _computeResultsSaveResultsAction = new ComputeTestingSaveResultsAction();
      _computeResultsEditorAction = new ComputeResultsConfigEditorAction();

      _googleMapAction = new GoogleSatelliteMapAction();
      _bingMapAction = new BingMapAction();
      _osmMapAction = new OpenStreetMapAction();
      _googleTerrainMapAction = new GoogleTerrainMapAction();
      _googleStreetMapAction = new GoogleStreetMapAction();
      _removeInternetMapAction = new RemoveInternetMapAction();
      
      _scheduleScriptAction = new ScriptSchedulerAction();
      new AutoForecastAction(true);
      new AutoForecastAction(false);
      _scriptJobStatusAction = new ScriptJobStatusAction();
      
      _rtsScriptEditorAction=new ScriptEditorAction();
      _rtsScriptsWindowAction=new ScriptsWindowAction();
      new ForecastModelLinkingEditorAction();
      new GriddedDataEditListAction();
      new GriddedDataRefreshAction();
   }
    /** 
     * 
     * Builds RTS toolbar.
     */
   protected void buildApplicationToolbar()
   {
      // The first button of the first toolbar panel is reused for the new-project action, with its
      // icon set to New.gif and its text hidden. The casts assume the superclass put an
      // ActionButton at that position.
      super.buildApplicationToolbar();

      // Reuse the first toolbar button for the new project action
      ActionButton newProjectButton = null;
      newProjectButton = (ActionButton)((JPanel)getToolBar().getComponent(0)).getComponent(0);
      // Looks up the action registered under the empty group name with the id "newProjectAction".
      BrowserAction newProjAction = BrowserAction.findAction("", "newProjectAction");
      newProjAction.putValue(Action.SMALL_ICON, RmaImage.getImageIcon("Images/New.gif"));
      if (newProjectButton != null)
      {
         newProjectButton.setAction(newProjAction);
         newProjectButton.setShowText(false);
      }

      // add toolbar to toolbar area.
      _moduleToolbar = new bv(RtsI18n.getI18n("Toolbar.Modules").getText());
      _moduleToolbar.add(_dataVisModuleAction);
      _moduleToolbar.add(_dataAcqModuleAction);
      _moduleToolbar.add(_forecastModuleAction);
      _moduleToolbar.add(_setupModuleAction);

      addToolBarGroup(_moduleToolbar);
      
      
      
      // program toolbar, might be empty
      _programToolbar = new bv(RtsI18n.getI18n("Toolbar.Programs").getText());
      // Added while still empty. createProgramToolbar later removes it, fills it and adds it again
      // once a project with a program order exists.
      Browser.getBrowserFrame().addToolBarGroup(_programToolbar);

      // Holds only the viewer action kept in _dssCwmsVueAction.
      _dssVueToolbarGroup = new bv(RtsI18n.getI18n("RtsFrame.Tools.ToolbarName").getText());
      _dssVueToolbarGroup.add(_dssCwmsVueAction);
      Browser.getBrowserFrame().addToolBarGroup(_dssVueToolbarGroup);


      // AnimationToolbar
      _animationToolbar = new bv(RtsI18n.getI18n("Toolbar.Animation").getText());
      _animationToolbar.add(_animationDialogAction);
      Browser.getBrowserFrame().addToolBarGroup(_animationToolbar);

      // remove the clipboard toolbar
      Browser.getBrowserFrame().removeToolBarGroup(
         Browser.getBrowserFrame().getClipboardToolBarGroup());
   }

   /** Creates a completely configured open action for this application.
    *  @return open action
    */
   protected BrowserAction createOpenAction()
   {
      // The open action is the superclass's open-project action, so opening goes through
      // openProjectAction.
      return super.createOpenProjectAction();
   }

   /**
    * Empty override, so the plugin edit menu is never rebuilt for this frame.
    */
   public void rebuildPluginEditMenu()
   {
   }

   /**
    * Does nothing without a real watershed or a program order manager. Otherwise the existing
    * group is taken off the frame and the Edit menu, one action per non-null program order item is
    * added, and the group is put back. For example, items [A, null, B] with A's action already
    * present add only B's action.
    */
   public void createProgramToolbar()
   {
      Watershed proj = (Watershed) getCurrentProject();
      if(proj == null || proj.isNoProject())
      {
         return;
      }
      ProgramOrderManager manager = proj.getProgramOrderManager();
      if(manager == null)
      {
         return;
      }
      BrowserFrame browserFrame = Browser.getBrowserFrame();
      JMenu elevationMenu = browserFrame.getEditMenu();
      if(_programToolbar != null)
      {
         // remove programToolbar in the Toolbar, if it exists already
         browserFrame.removeToolBarGroup(_programToolbar);
         // remove programMenuItems in "Edit" Menu, if exists already
         if(elevationMenu != null)
         {

            // Removes from the Edit menu each item recorded in programMenuItems, which keeps the
            // menu from keeping stale program entries.
            for(int i = 0; i < programMenuItems.size(); i++)
            {
               elevationMenu.remove(programMenuItems.get(i));
            }
         }
      }
      List programlist = manager.getProgramOrderItemList();

      for(int i = 0; i < programlist.size(); i++)
      {
         ProgramOrderItem proItem = (ProgramOrderItem) programlist.get(i);
         if(proItem != null)
         {
            LaunchProgramAction nextAction = LaunchProgramAction.getLaunchProgramAction(proItem);
            // the reused toolbar also holds the plug-ins' buttons; each program's is added once
            if(!_programToolbar.getActions().contains(nextAction))
            {
               _programToolbar.add(nextAction);
            }
         }
      }
      browserFrame.addToolBarGroup(_programToolbar);
   }

   public bv getProgramToolbar()
   {
      return _programToolbar;
   }

   /** Sets current project
    *  @param currentProject current project
    */
   public void setProject(Project currentProject)
   {
      super.setProject(currentProject);

      if( currentProject == null )
      {
         System.clearProperty("dbi.server");
         return;
      }

      String projectName = getCurrentProject().getName();
      if (projectName != null)
      {
         // The default is Watershed, so a project with no stored choice shows times in its own
         // zone. A stored value matching none of the four names applies nothing and checks no
         // item.
         String timeZone = getPreferences().getNode(projectName).get("TimeZoneDisplay", WATERSHED_TIME_ZONE_STR);
         JMenuItem menuItem = null;
         if (LOCAL_TIME_ZONE_STR.equalsIgnoreCase(timeZone))
         {
            menuItem = findMenuForAction(_localTimeZoneAction);
            localTimeZoneAction();
         }
         else if (WATERSHED_TIME_ZONE_STR.equalsIgnoreCase(timeZone))
         {
            menuItem = findMenuForAction(_watershedTimeZoneAction);
            watershedTimeZoneAction();
         }
         else if (CUSTOM_TIME_ZONE_STR.equalsIgnoreCase(timeZone))
         {
            // Reapplies the zone stored under "CustomTimeZoneType" and labels the item with its
            // ID. For example, a stored "America/Chicago" gives "Custom (America/Chicago)".
            menuItem = findMenuForAction(_customTimeZoneAction);
            TimeZone customTimeZone = applyStoredCustomTimeZone(projectName);
            menuItem.setText(CUSTOM_TIME_ZONE_STR + " (" + customTimeZone.getID() + ")");
         }
         else if(UTC_TIME_ZONE_STR.equalsIgnoreCase(timeZone))
         {
            menuItem = findMenuForAction(_utcTimeZoneAction);
            utcTimeZoneAction();
         }
         if (menuItem != null)
         {
            menuItem.setSelected(true);
         }

         menuItem = null;
         // Same pattern as the time zone: the stored projection (default Watershed) is applied and
         // its menu item checked. An unrecognised value changes neither.
         String projection = getPreferences().getNode(projectName).get("ProjectionDisplay", WATERSHED_PROJECTION_STR);
         if (WATERSHED_PROJECTION_STR.equalsIgnoreCase(projection))
         {
            menuItem = findMenuForAction(_watershedProjectionAction);
            watershedProjectionAction();
         }
         else if (WEB_PROJECTION_STR.equalsIgnoreCase(projection))
         {
            menuItem = findMenuForAction(_webProjectionAction);
            webProjectionAction();
         }
         if (menuItem != null)
         {
            menuItem.setSelected(true);
         }

         // possible change in time zone so update menu items.
         updateWatershedTimeZoneMenu();
         updateLocalTimeZoneMenu();

         List isLocList =
         Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
         // Only the first icon location set is used, and the same set goes to all three module
         // icon panels. With none, the panels keep what they had.
         if (!isLocList.isEmpty())
         {
            IconLocationSet isLocSet = (IconLocationSet) isLocList.get(0);
            _forecastTab.getIconComboPanel().setIconLocationSet(isLocSet);
            _dataVisTab.getIconComboPanel().setIconLocationSet(isLocSet);
            _dataAcqTab.getIconComboPanel().setIconLocationSet(isLocSet);
         }
         
         // A new map change listener is added each time a real project is set; the no-project
         // placeholder gets none.
         if(!getCurrentProject().isNoProject())
         {
            this.getCurrentProject().addProjectMapListener(new MapChangeListener(this));
         }
      }
   }
   
   /**
    * Only the first OsmMapObject among the project's maps selects a menu item; later ones are not
    * looked at. If there is none, the remove item is clicked so the menu shows no internet map.
    */
   private void syncInternetMapMenu()
   {
      JMenuItem menuItem = null;
      
      List maps = Project.getCurrentProject().getMaps();
      
      boolean deselect = true;
      for( int i = 0; i < maps.size(); i++ )
      {
         if( maps.get(i) instanceof OsmMapObject )
         {
            setInternetMapSelected( (MapObject) maps.get(i), false);
            deselect = false;
            break;
         }
      }
      if( deselect )
      {
         menuItem = findMenuForAction(_removeInternetMapAction);
         if( menuItem != null )
         {
            menuItem.doClick(0);
         }
      }
   }

   /**
    * Labels the item with the project's zone ID, for example "Watershed (America/Denver)". It does
    * nothing when no project is current.
    */
   private void updateWatershedTimeZoneMenu()
   {
      if (null != getCurrentProject())
      {
         JMenuItem watershedTimeZoneItem = null;
         TimeZone timeZone = getCurrentProject().getTimeZone();
         watershedTimeZoneItem = findMenuForAction(_watershedTimeZoneAction);
         watershedTimeZoneItem.setText(WATERSHED_TIME_ZONE_STR + " (" + timeZone.getID().toString() + ")");
      }
   }

   /**
    * Uses the JVM default zone, so a label like "Local (Europe/Paris)" follows the machine's
    * settings. It is skipped if the item is not on a menu.
    */
   private void updateLocalTimeZoneMenu()
   {
      JMenuItem localTimeZoneItem = null;
      localTimeZoneItem = findMenuForAction(_localTimeZoneAction);
      if (null != localTimeZoneItem)
      {
         localTimeZoneItem.setText(LOCAL_TIME_ZONE_STR + " (" + TimeZone.getDefault().getID().toString() + ")");
      }
   }

   /**
    * Each zone method follows the same three steps: set the display service zone, store the choice
    * in the current project's preference node, and update _timeZone. A current project is required
    * because its name selects the node.
    */
   public void localTimeZoneAction()
   {
      ServiceLookup.getTimeZoneDisplayService().setTimeZone(TimeZone.getDefault());
      getPreferences().getNode(getCurrentProject().getName()).put("TimeZoneDisplay", LOCAL_TIME_ZONE_STR);
      _timeZone = LOCAL_TIME_ZONE;
   }
   
   public void utcTimeZoneAction()
   {
      // "UTC" is an ID that TimeZone.getTimeZone knows, so this never falls back to GMT.
      TimeZone zulu = TimeZone.getTimeZone("UTC");
      ServiceLookup.getTimeZoneDisplayService().setTimeZone(zulu);
      getPreferences().getNode(getCurrentProject().getName()).put("TimeZoneDisplay", UTC_TIME_ZONE_STR);
      _timeZone = UTC_TIME_ZONE;
   }

   /**
    * Unlike the local and UTC methods, this one returns early without a real watershed, since the
    * zone comes from the project.
    */
   public void watershedTimeZoneAction()
   {
      Watershed project = (Watershed)getCurrentProject();
      if (project == null || project.isNoProject())
      {
         return;
      }
      TimeZone timeZone = project.getTimeZone();
      ServiceLookup.getTimeZoneDisplayService().setTimeZone(timeZone);
      getPreferences().getNode(getCurrentProject().getName()).put("TimeZoneDisplay", WATERSHED_TIME_ZONE_STR);
      _timeZone = WATERSHED_TIME_ZONE;
   }

   /**
    * Shows times in the project's stored custom zone. The stored zone ID goes to
    * TimeZone.getTimeZone, which returns GMT for any ID it does not know, including the "Local"
    * default used when nothing was stored.
    */
   private TimeZone applyStoredCustomTimeZone(String projectName)
   {
      // The ID read here is the one savePanel below stores under "CustomTimeZoneType".
      TimeZone customTimeZone = TimeZone.getTimeZone(getPreferences().getNode(projectName).get("CustomTimeZoneType", LOCAL_TIME_ZONE_STR));
      ServiceLookup.getTimeZoneDisplayService().setTimeZone(customTimeZone);
      _timeZone = CUSTOM_TIME_ZONE;
      return customTimeZone;
   }

   public void customTimeZoneAction()
   {
      // Cancel re-applies whatever choice is still stored under "TimeZoneDisplay", defaulting to
      // Local here. This undoes any zone the panel may have set on the display service before the
      // user cancelled.
      hec.gui.PanelEditor editor = new hec.gui.PanelEditor(this, false)
      {
         @Override
         public void cancelButtonAction() {
            super.cancelButtonAction();
            String timeZone = RtsFrame.this.getPreferences().getNode(RtsFrame.this.getCurrentProject().getName()).get("TimeZoneDisplay", LOCAL_TIME_ZONE_STR);
            if (LOCAL_TIME_ZONE_STR.equalsIgnoreCase(timeZone))
            {
               RtsFrame.this.localTimeZoneAction();
            }
            else if (WATERSHED_TIME_ZONE_STR.equalsIgnoreCase(timeZone))
            {
               RtsFrame.this.watershedTimeZoneAction();
            }
            else if (CUSTOM_TIME_ZONE_STR.equalsIgnoreCase(timeZone))
            {
               // If the stored choice is Custom, cancelling reapplies the stored custom zone.
               RtsFrame.this.applyStoredCustomTimeZone(RtsFrame.this.getCurrentProject().getName());
            }
            else if (UTC_TIME_ZONE_STR.equalsIgnoreCase(timeZone))
            {
               RtsFrame.this.utcTimeZoneAction();
            }
         }
      };
      // After the panel's own save, the zone now held by the display service is kept. Its ID is
      // stored under "CustomTimeZoneType" and the choice under "TimeZoneDisplay" as Custom, so
      // applyStoredCustomTimeZone can restore it when the project is set again.
      b4 panel = new b4()
      {
         public boolean savePanel(NamedType object)
         {
            super.savePanel();
            RtsFrame._timeZone = CUSTOM_TIME_ZONE;
            JMenuItem customTimeZoneItem = null;
            customTimeZoneItem = RtsFrame.this.findMenuForAction(_customTimeZoneAction);
            // Retrieve the just set custom time zone
            TimeZone timeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
            ServiceLookup.getTimeZoneDisplayService().setTimeZone(timeZone);
            RtsFrame.this.getPreferences().getNode(RtsFrame.this.getCurrentProject().getName()).put("TimeZoneDisplay", CUSTOM_TIME_ZONE_STR);
            RtsFrame.this.getPreferences().getNode(RtsFrame.this.getCurrentProject().getName()).put("CustomTimeZoneType", timeZone.getID().toString());
            // The label uses the same form setProject builds, such as "Custom (Asia/Tokyo)", so it
            // stays the same after a reload.
            customTimeZoneItem.setText(CUSTOM_TIME_ZONE_STR + " (" + timeZone.getID().toString() + ")");
            return true;
         }
      };
      // The editor is positioned over the map panel. fillForm(null) runs before pack so the dialog
      // is sized to its filled content.
      editor.setLocationRelativeTo(getMapPanel());
      editor.setTitle("Select a Time Zone");
      editor.addPanel(panel);
      editor.fillForm(null);
      editor.pack();
      editor.setVisible(true);
   }

   /**
    * Stores the choice before switching the shared map CRS to the static web projection. Then
    * every map schematic recomputes its extents and repaints. The finally block puts the default
    * cursor back even if a repaint throws.
    */
   public void webProjectionAction()
   {
      try
      {
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         getPreferences().getNode(getCurrentProject().getName()).put("ProjectionDisplay", WEB_PROJECTION_STR);
         com.rma.map.l.getDefault().setCoordinateReferenceSystem(WEB_PROJECTION_CRS);
         
         
         // updateExtents comes before paintMap in each map, so the repaint uses extents already
         // expressed in the new projection.
         for(MapSchematic map : (List<MapSchematic>)Browser.getBrowserFrame().getMapSchematicList())
         {
            map.getMapPanel().updateExtents();
            map.getMapPanel().paintMap();
         }
         
      }
      finally
      {
         setCursor(Cursor.getDefaultCursor());
      }
   }

   /**
    * Same steps as the web projection but with the current project's own CRS and no wait cursor.
    * It needs a current project for both the preference node and the CRS.
    */
   public void watershedProjectionAction()
   {
      getPreferences().getNode(getCurrentProject().getName()).put("ProjectionDisplay", WATERSHED_PROJECTION_STR);
      com.rma.map.l.getDefault().setCoordinateReferenceSystem(getCurrentProject().getCoordinateReferenceSystem());
      
      for(MapSchematic map : (List<MapSchematic>)Browser.getBrowserFrame().getMapSchematicList())
      {
         map.getMapPanel().updateExtents();
         map.getMapPanel().paintMap();
      }
   }

   /**
    * Matches the JMenu's component name, not its visible label, against "import" (ignoring case).
    * It returns null if the File menu or that submenu is missing, so callers must check.
    */
   public JMenu getFileImportMenu()
   {
      JMenu fileMenu = getTopMenu("File");
      if (fileMenu == null)
      {
         return null;
      }

      int numItems = fileMenu.getMenuComponentCount();
      for (int i=0; i<numItems; i++)
      {
         Component item = fileMenu.getMenuComponent(i);
         if (item instanceof JMenu)
         {
            JMenu menu = (JMenu)item;
            String name = menu.getName();
            if ("import".equalsIgnoreCase(name))
            {
               return menu;
            }
         }
      }

      return null;
   }

   /**
    * Same search as getFileImportMenu, on the Tools menu, for a submenu named "logs".
    */
   public JMenu getToolsLogsMenu()
   {
      JMenu toolsMenu = getTopMenu("Tools");
      if( toolsMenu == null )
      {
         return null;
      }

      int numItems = toolsMenu.getMenuComponentCount();
      for( int i=0; i < numItems; i++ )
      {
         Component item = toolsMenu.getMenuComponent(i);
         if( item instanceof JMenu )
         {
            JMenu menu = (JMenu)item;
            String name = menu.getName();
            if( "logs".equalsIgnoreCase(name) )
            {
               return menu;
            }
         }         
      }

      return null;
   }

   /**
    * Same search on the Models menu for a submenu named "import"; the File menu has a submenu of
    * the same name, so each lookup scans only its own top menu.
    */
   public JMenu getModelImportMenu()
   {
      JMenu modelMenu = getTopMenu("Models");
      if (modelMenu == null)
      {
         return null;
      }

      int numItems = modelMenu.getMenuComponentCount();
      for (int i=0; i<numItems; i++)
      {
         Component item = modelMenu.getMenuComponent(i);
         if (item instanceof JMenu)
         {
            JMenu menu = (JMenu)item;
            String name = menu.getName();
            if ("import".equalsIgnoreCase(name))
            {
               return menu;
            }
         }
      }

      return null;
   }

   /**
    * Same search on the Forecast menu for a submenu named "reopen".
    */
   public JMenu getForecastReopenMenu()
   {
      JMenu forecastMenu = getTopMenu("Forecast");
      if (forecastMenu == null)
      {
         return null;
      }

      int numItems = forecastMenu.getMenuComponentCount();
      for (int i=0; i<numItems; i++)
      {
         Component item = forecastMenu.getMenuComponent(i);
         if (item instanceof JMenu)
         {
            JMenu menu = (JMenu)item;
            String name = menu.getName();
            if ("reopen".equalsIgnoreCase(name))
            {
               return menu;
            }
         }
      }

      return null;
   }

   /**
    * If forecast tab is not open, open it up, brings to front, or creates new one
    */
   public void forecastModuleAction()
   {
      // moduleAction shows and selects the forecast tab and makes sure it has a map; getForecast
      // is then called on the docked tab.
      moduleAction(_forecastTab);
      _forecastTab.getForecast();
   }

   /**
    * If watershed data acquisition tab is not open, open it up, brings to front, or creates new one
    */
   public void dataAcqModuleAction()
   {
      moduleAction(_dataAcqTab);
   }

   /**
    * If watershed data view tab is not open, open it up, brings to front, or creates new one
    */
   public void dataVisModuleAction()
   {
      moduleAction(_dataVisTab);
   }

   /**
    * If watershed setup tab is not open, open it up, brings to front, or creates new one
    */
   public void setupModuleAction()
   {
      moduleAction( (RtsTab) getProjectTab() );
   }

   /** Looks through all tabs for an instance of passed in class.
    *  @param theClass class to search for
    *  @return true if theClass is in tabbed panel.
    */
   public boolean hasTabOfClass(final Class theClass)
   {
      int count = getTabbedPane().getTabCount();
      for (int i=0; i<count; i++)
      {
         Component tab = getTabbedPane().getComponentAt(i);
         if (theClass.isInstance(tab))
         {
            // tab already opened
            return true;
         }
      }
      return false;
   }

   /**
    * Inserts the tab at index 0 if no tab of its class is open, and selects it. It then returns
    * the first selected map of the tab's type, or else the first one that accepts selection. If
    * neither exists, a new map titled after the tab is created.
    */
   protected MapSchematic moduleAction(RtsTab newTab)
   {
      int count = getTabbedPane().getTabCount();
      if (!hasTabOfClass(newTab.getClass()))
      {
         // add newTab to tabs
         getTabbedPane().insertTab(newTab.getTabTitle(), null, (Component)newTab, null, 0);
      }

      getTabbedPane().setSelectedComponent((Component)newTab);

      List mapList = getMapSchematicsForTab(newTab);
      if (mapList != null)
      {
         for(int i=0; i<mapList.size(); i++)
         {
            if (((MapSchematic)mapList.get(i)).isSelected())
            {
               return (MapSchematic)mapList.get(i);
            }
         }

         // try to find one that will open.
         for(int i=0; i<mapList.size(); i++)
         {
            // A veto from one map is logged and the next map is tried, so one refusing map does
            // not stop the search.
            try
            {
               ((MapSchematic)mapList.get(i)).setSelected(true);
               return (MapSchematic)mapList.get(i);
            }
            catch (PropertyVetoException e)
            {
               System.out.println("moduleAction:" + e);
            }
         }
      }

      // no map found... create one
      return createMapSchematic(newTab.getTabTitle(), true);
   }

   /**
    * Picks who builds the map from its title. A null title uses the selected tab's title. Data acq
    * and data vis need an exact match. Forecast and watershed only need a matching prefix, so a
    * modified title like "Forecast*" from setTabModified still matches. Any other title goes to
    * the active tab.
    */
   protected MapSchematic createNewMapSchematic(String title)
   {
      MapSchematic map = null;
      String dataAcqTabTitle = RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();
      String dataVisTabTitle = RtsI18n.getI18n("ProjectPane.DataVisTab").getText();
      String forecastTabTitle = RtsI18n.getI18n("ProjectPane.ForecastTab").getText();
      String watershedTabTitle = RtsI18n.getI18n("ProjectPane.WatershedTab").getText();
      
      // Taken before the new map exists, so index 0 is an existing map whose maximized state the
      // new one copies.
      List mapList = getMapSchematicList();
      
      if (title == null)
      {
         int tabIndex = getTabbedPane().getSelectedIndex();
         title = getTabbedPane().getTitleAt(tabIndex);
      }
      
      if (title.equals(dataAcqTabTitle))
      {
         map = _dataAcqTab.createNewMapSchematic(title);
      }
      else if (title.equals(dataVisTabTitle))
      {
         map = _dataVisTab.createNewMapSchematic(title);
      }
      else if (title.startsWith(forecastTabTitle))
      {
         map = _forecastTab.createNewMapSchematic(title);
      }
      else if (title.startsWith(watershedTabTitle))
      {
         // The watershed branch returns early and skips both maximize tasks. Its configuration map
         // manager, loaded from the "Study" proxy, is added through a queued task only when both
         // proxy and manager exist.
         RtsMapSchematic rtsMap = new RtsMapSchematic(title, RtsTabType.WATERSHED);
   
         Project curProj = getCurrentProject();
         if( curProj instanceof Watershed )
         {
            ManagerProxy proxy = ((Watershed) curProj).getManagerProxy("Study", ConfigurationMapManager.class );
            if( proxy != null )
            {
               ConfigurationMapManager configurationManager = (ConfigurationMapManager) proxy.loadManager();
               if( configurationManager != null )
               {
                  EventQueue.invokeLater(new AddManagerMapTask(this, rtsMap, configurationManager));
               }
            }
         }
         return rtsMap;
      }
      else
      {
         RtsTab activeTab = (RtsTab)getActiveTab();
         map = activeTab.createNewMapSchematic(activeTab.getTabTitle());
      }

      // Only when there is a new RtsMapSchematic and the first existing map is maximized is a task
      // queued to maximize it too.
      if (map!=null && mapList.size()>0 && (((MapSchematic)mapList.get(0)).isMaximum()) && map instanceof RtsMapSchematic)
      {
         final RtsMapSchematic rMap = (RtsMapSchematic)map;
         EventQueue.invokeLater(new MaximizeMapTask(this, rMap));
      }
      
      // Queued for every map that reaches this point, including a null one from a tab that built
      // no map.
      EventQueue.invokeLater(new MaximizeSchematicTask(this, map));

      return(map);
   }

   /** The docked data acquisition tab (for the tab activation task). */
   public static DataAcqTab getDataAcqTab(RtsFrame frame)
   {
      return frame._dataAcqTab;
   }

   /** The docked data visualization tab (for the tab activation task). */
   public static DataVisTab getDataVisTab(RtsFrame frame)
   {
      return frame._dataVisTab;
   }

   /** Gives the map the layers a new map gets (for the forecast tab). */
   public static void addDefaultManagers(RtsFrame frame, MapSchematic map)
   {
      frame.addDefaultManagers(map);
   }

   /** The docked forecast tab (for the tab activation task). */
   public static ForecastTab getForecastTab(RtsFrame frame)
   {
      return frame._forecastTab;
   }

   /** Marks the internet map menu item of a map that was added, or clears it for a removed one. */
   public static boolean handleMapChange(RtsFrame frame, MapObject mapObject, boolean removed)
   {
      return frame.setInternetMapSelected(mapObject, removed);
   }

   /** Brings the internet map menu in line with the maps of the current project. */
   public static void performDeferredUpdate(RtsFrame frame)
   {
      frame.syncInternetMapMenu();
   }

   /** The custom time zone action (for the time zone panel). */
   static BrowserAction getCustomTimeZoneAction(RtsFrame frame)
   {
      return frame._customTimeZoneAction;
   }

   public DataAcqTab getDataAcqTab()
   {
      return _dataAcqTab;
   }

   public DataVisTab getDataVisTab()
   {
      return _dataVisTab;
   }

   /**
    * The docked tab is returned while it has a parent. Otherwise the first active floating window
    * showing a forecast map supplies its accessory panel. If no such window exists, the docked tab
    * is returned anyway.
    */
   @Scriptable
   public ForecastTab getForecastTab()
   {
      if (_forecastTab.getParent() != null)
      {
         return _forecastTab;
      }
      
      //Check to see if the tab is open in a floatable window frame and if it is 
      //return it.
      Vector windowFrames = MapWindowImpl.getOpenWindows();
      RtsMapWindowImpl theWindiwImpl;
      for(int i = 0; i < windowFrames.size(); i++)
      {
         if(windowFrames.get(i) instanceof RtsMapWindowImpl)
         {
            theWindiwImpl = (RtsMapWindowImpl)windowFrames.get(i);
            // The window's map schematic is cast to RtsMapSchematic, so every RtsMapWindowImpl is
            // assumed to hold one.
            if(theWindiwImpl.isActive() && ((RtsMapSchematic)theWindiwImpl.getMapSchematic()).getMapType()==RtsTabType.FORECAST)
            {
               return (ForecastTab)theWindiwImpl.getAccessoryPanel();
            }
         }
      }
      
      return _forecastTab;
   }

   /**
    * Another name for the project tab, which in this frame is the RtsProjectTab from
    * createProjectTab.
    */
   public ProjectTab getWatershedTab()
   {
      return getProjectTab();
   }

   public AnimationDialogAction getAnimationDialogAction()
   {
      return _animationDialogAction;
   }
	
	public GridSetSelectionListener getGridDataMenuActionListener()
	{
		return _gridDataMenuActionListener;
	}

   /**
    * The forecast tab is asked first, and only when it has changes. If it declines, the superclass
    * is never asked. Either side returning false cancels the whole operation.
    */
   protected boolean askSaveProjectAndManagers(Project theProject)
   {
      // ask each tab if they want to save anything
      if (_forecastTab.isModified()) //FOR NOW, only forecast tab has changes to save
      {
         if (!_forecastTab.askSaveForecast(theProject))
         {
         	return(false);  
         }
      }

      if (!super.askSaveProjectAndManagers(theProject))
      {
      	return(false);
      }

      return(true);
   }

   /**
    * With no project, or the no-project placeholder, nothing is saved and true is returned.
    * Otherwise all four tabs are told about the save before the superclass writes the project.
    */
   public boolean saveProjectAction()
   {
      Project theProject = getCurrentProject();
      if (theProject == null || theProject == Project.getNoProject())
      {
         return true;
      }

      _forecastTab.watershedSaving();
      _dataVisTab.watershedSaving();
      _dataAcqTab.watershedSaving();
      _setupTab.watershedSaving();

      return super.saveProjectAction();
   }

   /**
    * Marks a modified tab by appending "*": "Forecast" becomes "Forecast*". Clearing the flag
    * restores the plain title. Nothing happens for a null tab, a class with no open tab, or an
    * instance other than the one actually shown.
    */
   public void setTabModified (RtsTab tabToModify, boolean isModified)
   {
      // verify tab is already open
      if (tabToModify==null)
         return;

      JTabbedPane tabbedPane = getTabbedPane();

      if(!hasTabOfClass(tabToModify.getClass()))
      {
         return;
      }

      // The class check alone is not enough, because another instance of the same class may be the
      // one shown; indexOfComponent gives -1 in that case.
      int currentIndex = tabbedPane.indexOfComponent((Component)tabToModify);
      if (currentIndex==-1)
      {
         return;
      }

      if (isModified)
      {
         // add a '*' to the end so user know to save
         tabbedPane.setTitleAt(currentIndex, tabToModify.getTabTitle()+"*");
      }
      else
      {
         tabbedPane.setTitleAt(currentIndex, tabToModify.getTabTitle());
      }
   }
   
   /**
    * The superclass state is written first, then data vis, data acq and forecast add their own
    * elements to the same parent element.
    */
   public void saveState(Element statesElement)
   {
      super.saveState(statesElement);
      _dataVisTab.saveState(statesElement);
      _dataAcqTab.saveState(statesElement);
      _forecastTab.saveState(statesElement);
   }
   
   /**
    * Loading runs in the opposite order: the tabs read their state before the superclass restores
    * its layout and maps.
    */
   public void loadState(Document document)
   {
      _dataVisTab.loadState(document);
      _dataAcqTab.loadState(document);
      _forecastTab.loadState(document);

      super.loadState(document);
   }
   
   public void updateActiveNodes(Object objectToUpdate)
   {
      // Only RtsMapSchematic objects are passed on, and only to the docked forecast tab; other
      // objects reach only the superclass.
      super.updateActiveNodes(objectToUpdate);
      if(objectToUpdate instanceof RtsMapSchematic)
      {

         RtsMapSchematic rtsSchematic = (RtsMapSchematic)objectToUpdate;
         _forecastTab.updateActiveNodes(rtsSchematic);
      }
   }
   
   /**
    * Forecast runs are the computable type this frame's compute machinery works with.
    */
   protected Class getComputableClass()
   {
      return ForecastRun.class;
   }

   /**
    * Adds the first icon location set of the current project as a layer. When that works, its
    * glyph gets the Mode looked up beforehand. A failed add is logged as severe. A real project
    * with no sets is logged as a warning, while the no-project placeholder is not logged.
    */
   protected void addDefaultManagers(MapSchematic map)
   {
      super.addDefaultManagers(map);
      List isLocList = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
      if (!isLocList.isEmpty())
      {
         IconLocationSet isLocSet = (IconLocationSet) isLocList.get(0);
         Mode currentMode = (Mode) com.rma.util.b.a.getDefault().getLookup().lookup(Mode.class);


         boolean putMapInManager = map.addManagerMap(isLocSet);
         if (putMapInManager)
         {
            MapPanel mapPanel = map.getMapPanel();
            IconGlyph iconGlyph = (IconGlyph) mapPanel.findGlyphForMapObject(isLocSet);
            if (iconGlyph != null)
            {
               iconGlyph.setMode(currentMode);
            }
         }
         if (!putMapInManager)
         {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Unable to put Icon Location Set in the Map");
         }
      }
      else if(!Project.getCurrentProject().isNoProject())
      {
         Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "No Icon Location Sets to load in the Map");
      }
   }

   /**
    * These pages are added on top of the superclass options pages, in the order listed.
    */
   protected void addOptionsPageFactories()
   {
      super.addOptionsPageFactories();

      OptionsPageFactory.addPropertyPageFactory(new EmailConfigurationPageFactory());
      OptionsPageFactory.addPropertyPageFactory(new ForecastOptionsPageFactory());

      // load debug factory
      OptionsPageFactory.addPropertyPageFactory(new DebugPageFactory());
      OptionsPageFactory.addPropertyPageFactory(new CwmsHomePageFactory());

      OptionsPageFactory.addPropertyPageFactory(new ProjectLocationsOptionsPageFactory());
   }
   /**
    * Never returns null. A null tab gives an empty list. Plain MapSchematic objects are skipped,
    * and only RtsMapSchematic maps whose type equals the tab's map type are kept, in map-list
    * order.
    */
   public List<MapSchematic> getMapSchematicsForTab(RtsTab tab)
   {
      List<MapSchematic> tabMaps = new ArrayList<MapSchematic>();

      if (tab == null)
      {
         return tabMaps;
      }

      List maps = getMapSchematicList();
      for (int i=0; i<maps.size(); i++)
      {
         MapSchematic map = (MapSchematic)maps.get(i);
         if( map instanceof RtsMapSchematic )
         {
            RtsMapSchematic rtsMap = (RtsMapSchematic) map;
            if (tab.getMapType() == rtsMap.getMapType())
            {
               tabMaps.add(rtsMap);
            }
         }
      }
      return tabMaps;
   }

   /**
    * Does nothing without a forecast on the current forecast tab. The dialog's fillForm rebuilds
    * the tree from that forecast's runs and skips non-Computable entries. Runs that cannot compute
    * are shown disabled and unchecked. Enabled runs start checked only if they still need
    * computing.
    */
   public void computeManagerAction()
   {
      final Forecast theForecast = this.getForecastTab().getForecast();
      if (theForecast == null)
         return;

      new RtsComputeSelectorDialog(RmaJFrame.getTopWindow(), ForecastRun.class)
      {
         protected void fillForm(Class classToShow)
         {
            // Clearing the root first lets fillForm be called again without doubling the nodes.
            _root.removeAllChildren();

            List forecastRuns = theForecast.getForecastRuns();
            RmaListModel availRunsModel = new RmaListModel(true);

            for(int i = 0; i < forecastRuns.size(); i++)
            {
               Object element = forecastRuns.get(i);

               if( element instanceof Computable )
               {
                  Computable comp = (Computable)element;
                  DefaultCheckBoxNode newNode = createTreeItem(comp);
                  newNode.setEnabled(comp.isComputable());
                  if( newNode.isEnabled() )
                     newNode.setSelected(comp.needToCompute());
                  _root.add(newNode);
               }
            }

            _treeModel.nodeStructureChanged(_root);
            expandAll();
            pack();
         }
      };

   }

   public bG getDateSliderDialogAction()
   {
      return _animateAction;
   }
	/**
	 * Does nothing if a tab of the same class is already open. Otherwise the tab goes in front of
	 * the first tab with a higher ordinal. For example, with ordinals [0, 2, 3] open, ordinal 1 is
	 * inserted at index 1. The select task is queued only when the tab is appended at the end,
	 * because an insertion returns early.
	 */
	public void readdTab(RtsTab aTab)
	{
		if (!hasTabOfClass(aTab.getClass()))
		{
         JTabbedPane tabbedPane = getTabbedPane();
			int numTabs = tabbedPane.getTabCount();
			RtsTabType targetTabType = aTab.getMapType();
			// place the tab in the correct order
			for(int i=0; i<numTabs; i++)
			{
			   // Every component in the pane is cast to RtsTab to read its ordinal, so only RtsTab
			   // components may sit in this pane.
			   int theInt = ((RtsTab)tabbedPane.getComponentAt(i)).getMapType().getTabOrdinal();
				if (theInt > targetTabType.getTabOrdinal())
				{
					tabbedPane.insertTab(aTab.getTabTitle(), aTab.getTabIcon(), (Component)aTab, null, i);
					return;
				}
			}
			// tab should be at the end
			tabbedPane.addTab(aTab.getTabTitle(), aTab.getTabIcon(), (Component)aTab, null);
			
         // deferred update of the re-added tab
         EventQueue.invokeLater(
            new SelectTabTask(this, tabbedPane, aTab));
		}
	}
   /**
    * Double-clicking the desktop does not create a map in this frame; maps come from the module
    * and select-map paths.
    */
   protected BrowserDesktop createDesktop()
   {
      BrowserDesktop desktop = super.createDesktop();
      desktop.setCreateMapOnDoubleClick(false);
      return desktop;
   }

   /**
    * Preselects the current project's name, if a real project is open, and the last chosen
    * location. Cancel leaves everything as it was. Otherwise the project is opened first, and the
    * location it came from is remembered after that.
    */
   public void openProjectAction()
   {
      OpenProjectDialog openProjDialog = new OpenProjectDialog(this);
      if( Project.getCurrentProject() != null && !Project.getCurrentProject().isNoProject() )
      {
         openProjDialog.setCurrentProject(Project.getCurrentProject().getName());
      }

      openProjDialog.setSelectedProjectLocation(getWatershedLocation());
      openProjDialog.setVisible(true);
      if(openProjDialog.isCanceled())
      {
         return;
      }

      projectOpen(openProjDialog.getSelectedProject().getPath());
      setWatershedLocation(openProjDialog.getSelectedProjectLocation());
   }
   
   /**
    * The base directory always follows this field; a null location clears it.
    */
   public void setWatershedLocation(com.rma.model.ProjectLocation aWatershedLocation)
   {
      _watershedLocation = aWatershedLocation;
      if (_watershedLocation != null)
      {
         com.rma.model.q.setBaseDirectory(aWatershedLocation.getDirectory());
      }
      else
      {
         com.rma.model.q.setBaseDirectory(null);
      }
   }
   
   public com.rma.model.ProjectLocation getWatershedLocation()
   {
      return _watershedLocation;
   }
   
   /**
    * Docked map panels of the tab's type come first, followed by the panels of floating windows
    * with the same map type.
    */
   public List<MapPanel> getMapPanelsForTab(RtsTab rtsTab)
   {
      List<MapPanel> mapPanelsForTab = new ArrayList<MapPanel>();
      
      List<MapSchematic> mapSchematicsForTab = getMapSchematicsForTab(rtsTab);
      for(int i=0; i < mapSchematicsForTab.size(); i++)
      {
         mapPanelsForTab.add((mapSchematicsForTab.get(i)).getMapPanel());
      }
      
      Vector windowFramesPanel = RmaJFrame.getOpenWindows();
      RtsMapWindowImpl theWindiwImpl;
      for(int i = 0; i < windowFramesPanel.size(); i++)
      {
        if(windowFramesPanel.get(i) instanceof RtsMapWindowImpl)
         {
            theWindiwImpl = (RtsMapWindowImpl)windowFramesPanel.get(i);
            if(theWindiwImpl.getMapType() == rtsTab.getMapType())
            {
               mapPanelsForTab.add(theWindiwImpl.getMapPanel());
            }
         }
      }
      return mapPanelsForTab;
   }
   
   public JMenu getCompPtLayerMenu()
   {
      return getSystemSubmenu("computationPointLayer");
   }
   
   
   
   /**
    * Each item listed under the label gets the requested visibility. Nothing happens when the
    * label has no entry in the project-tab menus.
    */
   protected void setMenusVisible(String menuLabel, boolean visible)
   {
      final List menus = (List)getProjectTabMenus().get(menuLabel);
      if (menus != null) 
      {
         boolean advanced = RtsPreferences.isAdvanced();
         for (int i = 0; i < menus.size(); i++) 
         {
            JMenuItem jMenuItem = (JMenuItem) menus.get(i);
            Action currentAction = jMenuItem.getAction();
            if( visible && currentAction instanceof RtsBrowserAction )
            {
               RtsBrowserAction action = (RtsBrowserAction)currentAction;
               if(advanced && action.isAdvanced())
               {
                  jMenuItem.setVisible(visible);
               }
               else
               {
                  jMenuItem.setVisible(visible);
               }
            }
            else
            {
               jMenuItem.setVisible(visible);
            }
         }
      }
   }
   
   /** Saves the watershed under a new name through the program's own save-as action. */
   public void saveProjectAsAction()
   {
      new client.SaveWatershedAsAction().saveWatershedAsAction();
   }

   /**
    * The dialog is created only when the top window is a JFrame; otherwise no properties dialog
    * appears.
    */
   public void projectPropertiesAction()
   {
      Project proj = getCurrentProject();
      Window parent = getTopWindow();
      if (parent instanceof JFrame)
      {
         new RtsProjectPropertiesDialog((JFrame)parent, proj);
      }
   }

   /**
    * Created on first use and reused, so closing the editor and opening it again shows the same
    * instance.
    */
   public void scriptEditorAction()
   {
      if(_scriptEditor == null)
      {
         _scriptEditor = new RtsScriptEditor(this);
      }
      _scriptEditor.setVisible(true);
   }
   /**
    * Same lazy creation as the script editor: a single window is reused each time.
    */
   public void scriptsWindowAction()
   {
      if(_scriptWindow == null)
      {
         _scriptWindow=new RtsScriptsWindow();
      }
      _scriptWindow.setVisible(true);
   }  

   /**
    * A new array in fixed order: data acq, data vis, forecast, setup. getModuleFor depends on this
    * order.
    */
   public RtsTab[] getModules()
   {
      return new RtsTab[]{_dataAcqTab, _dataVisTab, _forecastTab, _setupTab};
   }
   
   public String getScriptEditorXmlFile() 
   {
      return SCRIPT_EDITOR_XML_FILE;
   }
   
   /**
    * Returns null when the active tab is not an AbstractRtsTab.
    */
   @Scriptable
   public AbstractRtsTab getCurrentMode()
   {
      JComponent tab = getActiveTab();
      if( tab instanceof AbstractRtsTab )
      {
         return (AbstractRtsTab) tab;
      }
      return null;
   }
   
   /**
    * Returns the first module whose map type equals the given type, or null if none matches.
    */
   public RtsTab getModuleFor(RtsTabType tabType)
   {
      RtsTab[] modules = getModules();
      for (int i = 0; i < modules.length; i++)
      {
         if( modules[i].getMapType() == tabType)
         {
            return modules[i];
         }
      }
      return null;
   }
   
   /**
    * The superclass menu is disabled each time it is fetched, so restore layout cannot be used
    * from this menu.
    */
   @Scriptable
   public JMenu getRestoreLayoutMenu()
   {
      JMenu menu = super.getRestoreLayoutMenu();
      menu.setEnabled(false);
      return menu;
   }
 
   /**
    * Assumes the active tab is an RtsTab; any other active component makes the cast throw.
    */
   public RtsTab getSelectedTab()
   {
      return (RtsTab)getActiveTab();
   }
   /**
    * Used to open the CWMSVue with the forecast file
    * @param ignore ignored; the forecast DSS file of the forecast tab is used when that tab is selected
    */
   public void dssvueAction(String ignore)
   {
      String dssPath = null;
      if(getTabbedPane().getSelectedComponent() == getForecastTab())
      {
         Forecast fc = getForecastTab().getForecast();
         if(fc != null)
         {
            dssPath = fc.getForecastDSSFilename();
         }
      }
      super.dssvueAction(dssPath);
   }

   /**
    * The dialog is limited to the selected tab's map type. Returns null on cancel. "New map"
    * creates one map through createMapSchematic(null); otherwise the schematics picked in the
    * dialog are returned.
    */
   public MapSchematic[] displaySelectMapDialog()
   {
      RtsTabType type = getSelectedTab().getMapType();
      RtsSelectMapDialog mapDialog = new RtsSelectMapDialog(this, type);
      mapDialog.fillForm();
      if (mapDialog.isCanceled())
      {
         return null;
      }

      MapSchematic[] mapList = null;
      if (mapDialog.isNewMapSelected())
      {
          mapList = new MapSchematic[] { createMapSchematic(null)};
      }
      else
      {
         mapList = mapDialog.getSelectedMapSchematic();
      }
      
      return mapList;
   }
}
