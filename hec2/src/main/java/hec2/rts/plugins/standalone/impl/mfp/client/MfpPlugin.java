/*
 * Runs MFP as a self-contained RTS plugin that keeps MFP alternatives and their transformation-set
 * files in an "mfp" folder, under the project and under each forecast run folder. It copies
 * alternatives between those folders, computes them through MfpRun, and asks an HmsMfpAdapter for
 * every met-model, precipitation, snow and grid detail. It builds data locations, edit actions and
 * output menu entries from those details. Several pieces of state are shared across methods: the
 * _isComputing flag that routes messages, a cached alternative list keyed by the last directory
 * read, a list of transformation managers keyed by folder, and a tag naming the HMS project that
 * is currently open. Imports report through import listeners, which importWatershed uses to wait
 * for a result.
 */
package hec2.rts.plugins.standalone.impl.mfp.client;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.ImportException;
import hec.map.MapIdentifier;

import hec2.map.GraphicElement;
import hec2.model.CaviVersion;
import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.CreatablePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.event.ImportListener;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.AbstractSelfContainedPlugin;
import hec2.rts.action.ImportModelAltKeysAction;
import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.plugin.actions.PluginImportAction;
import hec2.rts.plugins.java.impl.grid.editors.GridDataSelector;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.plugins.standalone.impl.mfp.factory.MfpAltObjectFactory;
import hec2.rts.plugins.standalone.impl.mfp.model.DssRecordSpec;
import hec2.rts.plugins.standalone.impl.mfp.model.HmsMfpAdapter;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpAlternative;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpGageInfo;
import hec2.rts.plugins.standalone.impl.mfp.model.MfpRun;
import hec2.rts.plugins.standalone.impl.mfp.model.SnowMeltOptions;
import hec2.rts.plugins.standalone.impl.mfp.model.TransformationSetManager;
import hec2.rts.plugins.standalone.impl.mfp.model.ZoneConfig;
import hec2.rts.plugins.standalone.impl.mfp.ui.MfpAlternativeEditor;
import hec2.rts.plugins.standalone.impl.mfp.ui.TextFileReaderFrame;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsTabType;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.swing.ProgressIndicator;
import rma.swing.RmaImage;
import rma.swing.WindowUtilities;
import rma.util.PrecipColorContour;
import rma.util.RGBColorContour;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Binds the generic self-contained base to MfpAlternative, so newAlternative and getSimulationAlt
 * hand back MfpAlternative directly. The interfaces let the plugin be created alongside a new
 * project, imported in the background, and imported without dialogs through importWatershed.
 */
public class MfpPlugin
    extends AbstractSelfContainedPlugin<MfpAlternative>
    implements RtsPlugin, CreatablePlugin, BackgroundImportPlugin, NonInteractiveImportablePlugin {

    /**
     * Colors are only used for terminal messages. While computing, warnings and errors go to the
     * compute channels instead and these colors are not applied.
     */
    private static final Color WARNING_COLOR = Color.magenta;
    private static final Color ERROR_COLOR = Color.red;
    private static final String WATERSHED = "Watershed";

    /**
     * Also used as the "*.mfpalt" wildcard in getAlternativeList, so only files with this exact
     * suffix are treated as alternatives.
     */
    private static final String ALT_EXTENSION = ".mfpalt";

    /**
     * Loaded once when the class loads, from the image path held under the i18n icon key; getIcon
     * returns this same instance.
     */
    private static final ImageIcon ICON = RmaImage.getImageIcon(MfpPluginI18n.getI18n("Plugin.MFP.Icon").getText());
    /**
     * Set to true if the server failed to start.
     */
     private boolean _mfpFailedToStart;

    private Lock _mfpLock;//used for debugging.
    private boolean _debugLocking;//used for error checking and debugging.
    /**
     * Legacy single manager, created lazily by the no-argument getTransformationManager from
     * getDirectory() and reset to null in close. Folder-aware callers use
     * _transformationManagerList instead.
     */
    @Deprecated
    private TransformationSetManager _transformationManager;
    /**
     * Holds at most one manager per mfp folder, matched by path in
     * getTransformationManager(String). Imports and copies remove the entry for a folder so that
     * the next lookup rereads the file from disk. The list is emptied in close.
     */
    private List<TransformationSetManager> _transformationManagerList;
    /**
     * Created in the constructor after startMFP; every HMS query in this class goes through hms(),
     * which returns this field.
     */
    private HmsMfpAdapter _hms;
    /**
     * A single editor window reused for every alternative. It is created on the first
     * editAlternative call and dropped in close, so the next edit builds a new one.
     */
    private MfpAlternativeEditor _altEditor;
    /**
     * True only between the two setIsComputing calls in compute(); the write* methods read it to
     * choose compute channels over the terminal.
     */
    private boolean _isComputing = false;

    /**
     * Names the directory whose alternatives are currently held in _simulationAlternativeList. It
     * stays empty until getAlternativeList first runs.
     */
    private String _simulationDirectory = "";//used for simulations
    /**
     * The same list object is cleared and refilled on each rescan, so every caller of
     * getAlternativeList shares it and sees later rescans.
     */
    private List<MfpAlternative> _simulationAlternativeList = new ArrayList<>();
    /**
     * The run created by the latest compute; cancelCompute sets the cancel flag on it. It is
     * cleared in close.
     */
    private MfpRun _mfpComputer;
    /**
     * Notified by fireImportComplete. importWatershed adds a temporary listener here and removes
     * it once the import has finished.
     */
    private List<ImportListener> _importListeners = new ArrayList<>();
    /**
     * Written by the latch listener inside importWatershed and read after the latch opens, which
     * makes it the return value of that method.
     */
    protected boolean _importSuccess;
    /**
     * Set by createProject and by a successful openProject, and cleared in close. While false,
     * getProjectName returns an empty string.
     */
    private boolean _projectOpened;

    public static final String FCST_PRECIP = "Fcst Precip";
    public static final String OBS_PRECIP = "Obs Precip";
    public static final String FCST_TEMP = "Fcst Temp";
    public static final String OBS_TEMP = "Obs Temp";


    /**
     * Null until openHmsProject opens a project. Afterwards it holds the mfp folder tag from
     * getTagForComputeOptions, which lets a repeated open for the same folder be skipped.
     */
    private String _currentHmsProjectTag = null;//The tag for the HMS project that is
    //currently opened.

    public MfpPlugin() {
        // Must exist before any lookup, because getTransformationManager and close use the list
        // without a null check.
        _transformationManagerList = new ArrayList<>();
        // Registers the plugin's program-order entry. The id is "MFP", the description, short name
        // and icon path come from i18n keys, and the flag and the 3 are passed through as given.
        setProgramOrderItem(
            new ProgramOrderItem(
                "MFP",
                MfpPluginI18n.getI18n("Plugin.MFP.Description").getText(),
                true,
                3,
                MfpPluginI18n.getI18n("Plugin.MFP.ShortName").getText(),
                MfpPluginI18n.getI18n("Plugin.MFP.Icon").getText()
            )
        );

        setName(MfpPluginI18n.getI18n("Plugin.MFP").getText());
        // Registers this instance with RtsPluginManager during construction, so each new
        // MfpPlugin, including the one built in main, becomes a registered plugin.
        RtsPluginManager.register(this);

        // startMFP runs before the adapter is created, and hms() returns null until the next line
        // has run, so nothing before that point may query HMS.
        startMFP();
        _hms = new HmsMfpAdapter(this);

    }

    /**
     * Posts the i18n "starting" message and clears the failure flag. Any exception is printed and
     * posted as a red message, and the flag is set to true.
     */
    private void startMFP() {
        try {
            addMessage(MfpPluginI18n.getI18n("Plugin.Server.Starting").format(getName()));

            _mfpFailedToStart = false;

        }
        catch (Exception e) {
            System.out.println("startMFP: Error starting MFP");
            e.printStackTrace();
            String msgTxt = MfpPluginI18n.getI18n("MfpPlugin.FailedToStart").format(e);

            Message msg = new Message(msgTxt, Color.RED);
            addMessage(msg);
            _mfpFailedToStart = true;

        }
    }

    /**
     * Passes the percentage straight to the base class without changing it.
     */
    @Override
    public void setComputeProgress(float percentComplete)
    {
        super.setComputeProgress(percentComplete);
    }


    /**
     * Writes a message to the appropriate location (terminal or compute
     * messages) based on the state of the plugin.
     *
     * @param message Message to be written.
     */
    public void writeMessage(String message)
    {
        // MfpRun receives this plugin, so messages written during compute() land in the compute
        // log, while messages written from editors and imports land in the terminal.
        if (isComputing())
        {
            super.addComputeMessage(message);
        }
        else
        {
            super.addMessage(message);
        }
    }

    /**
     * Writes a message to the compute log while the plugin is computing.
     *
     * @param message Message to be written.
     */
    public void writeLogMessage(String message)
    {
        // Outside a compute the message is dropped, so callers cannot rely on log text reaching
        // the user unless a run is in progress.
        if (isComputing())
        {
            super.addComputeLogMessage(message);
        }
        else
        {
            //we never write log messages to the terminal.
        }
    }

    /**
     * Writes a warning message to the appropriate location (terminal or compute
     * warning) based on the state of the plugin.
     *
     * @param message Message to be written.
     */
    public void writeWarningMessage(String message)
    {
        if (isComputing())
        {
            super.addComputeWarningMessage(message);
        }
        else
        {
            // On the terminal, severity is shown only by the Message color: magenta here, red for
            // errors.
            Message warningMessage = new Message(message, WARNING_COLOR);
            super.addMessage(warningMessage);
        }
    }

    /**
     * Writes an error message to the appropriate location (terminal or compute
     * error message) based on the state of the plugin.
     *
     * @param message Message to be written.
     */
    public void writeErrorMessage(String message)
    {
        if (isComputing())
        {
            super.addComputeErrorMessage(message);
        }
        else
        {
            // Same routing as writeWarningMessage, but the terminal copy is red.
            Message errorMessage = new Message(message, ERROR_COLOR);
            super.addMessage(errorMessage);
        }
    }

    /**
     * Returns a list of GraphicElement representing the ModelAlternative.
     * @param modelAlt ModelAlternative for which to return the schematic elements
     * @return an empty list; MFP has no schematic elements.
     */
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
    {
        // Returns a new, empty, mutable list every time after printing the alternative to the
        // console.
        System.out.println("getGraphicElements:getting elements for '" + modelAlt + "'");
        List<GraphicElement> elements = new ArrayList<>();

        return (elements);
    }

    /**
     * Finds the alternative in one of two places. With compute options it searches the run
     * directory's cached list, which holds the forecast copy. Without them it uses the base
     * alternative from the project. The result is false when no alternative matches. The
     * alternative is flagged modified only when it accepts the locations, and saveData(RmaFile)
     * rewrites only modified alternatives.
     */
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) {
        //find the mfp alternative
        String altName = modelAlt.getName();
        String alternativeName = modelAlt.getName();
        ComputeOptions computeOptions = modelAlt.getComputeOptions();
        MfpAlternative mfpAlt = null;
        if (computeOptions != null) {
            String runDir = getRunDirectory(computeOptions);
            mfpAlt = getAlternative(runDir, alternativeName);
        }
        else {
            mfpAlt = getAlt(alternativeName);

        }
        if (mfpAlt == null) {
            System.out.println("setDataLocations: failed to find MFP alternative: " + altName);
            return (false);
        }
        boolean rv = mfpAlt.setDataLocations(dataLocations);

        if (rv) {
            mfpAlt.setModified(true);
        }
        return (rv);

    }

    /**
     * Returns a list of data locations (e.g. input and output data needed by the
     * plugin) within the schematic.
     *
     * @param modelAlt The model alternative for which to get data locations.
     * @param direction 0 for input data, 1 for output data.
     * @return a list of data locations. List may be empty but will not be null.
     */
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
        // The result is never null: it is empty for a null model alternative, for an alternative
        // that cannot be found, or for a direction other than 0 or 1.
        List<DataLocation> list = new ArrayList<>();
        if (modelAlt == null) {
            System.out.println("getDataLocations:no ModelAlternative specified");
            return (list);
        }
        //find the mfp alternative
        String altName = modelAlt.getName();
        String alternativeName = modelAlt.getName();
        ComputeOptions computeOptions = modelAlt.getComputeOptions();
        MfpAlternative mfpAlt = null;
        // Uses the same lookup as setDataLocations, so during a forecast the locations come from
        // the run-folder copy rather than from the base alternative.
        if (computeOptions != null) {
            String runDir = getRunDirectory(computeOptions);
            mfpAlt = getAlternative(runDir, alternativeName);
        }
        else {
            mfpAlt = getAlt(alternativeName);

        }
        if (mfpAlt == null) {
            System.out.println("getDataLocations: failed to find MFP alternative: " + altName);
            return (list);
        }
        else if (direction == DataLocation.INPUT_LOCATIONS) {
            list = getInputDataLocations(modelAlt, mfpAlt);
        }
        else if (direction == DataLocation.OUTPUT_LOCATIONS) {
            list = getOutputDataLocations(modelAlt, mfpAlt);
        }

        return (list);

    }


    /**
     * Returns a list of DataLocations  that are input that this Plugin needs
     * in order to be computed.
     *
     * @param modelAlt The model alternative for which input data locations are requested.
     * @param mfpAlt The MfpAlternative that is associated with
     * the model alternative.
     * @return A list of DataLocations that are inputs to this alternative.
     */
    private List<DataLocation> getInputDataLocations(ModelAlternative modelAlt, MfpAlternative mfpAlt) {
        // Copies into a fresh list, so changing the result does not change the list returned by
        // the alternative. A null alternative gives an empty list.
        List<DataLocation> locationList = new ArrayList<DataLocation>();
        if (mfpAlt != null) {
            locationList.addAll(mfpAlt.getInputDataLocations(modelAlt));
        }
        return locationList;
    }

    /**
     * Builds output locations from the HMS settings of the alternative's met model. A "Gridded"
     * precipitation method gives one grid location. A "Weighted", "Inverse" or "Specified" method
     * gives one time-series location per met subbasin. A "Gridded" snow method adds an
     * air-temperature grid. Prefixes are compared case-sensitively, so any other method adds
     * nothing for that part.
     */
    private List<DataLocation> getOutputDataLocations(ModelAlternative modelAlt, MfpAlternative mfpAlt) {
        List<DataLocation> locationList = new ArrayList<DataLocation>();
        String metModelName = mfpAlt.getMetModelName();
        ComputeOptions computeOptions = modelAlt.getComputeOptions();
        String precipMethod = getPrecipMethod(modelAlt.getName(), metModelName, computeOptions);
        if (precipMethod.startsWith("Gridded")) {
            DssRecordSpec grid=hms().getPrecipGridSpecs(modelAlt.getName(),
                    metModelName, computeOptions);
            String gridPathname=grid.getPathname();
            // A null or empty grid pathname from HMS adds no grid location, even though the
            // precipitation method is gridded.
            if(gridPathname!=null&& gridPathname.length()>0){
                DSSPathname pathname=new DSSPathname(gridPathname);
                if(computeOptions!=null){
                    // The stored pathname's F part is replaced with the run's F part, so the
                    // location points at the records written for this forecast.
                    pathname.setFPart(computeOptions.getFpart());
                }
                DataLocation dl=new DataLocation();
                dl.setName(grid.getName());
                dl.setDssPath(pathname.toString());
                dl.setParameter("Precipitation");
                dl.setType(DataLocationType.GRID);
                locationList.add(dl);

            }



        }
        else if (precipMethod.startsWith("Weighted") ||
                precipMethod.startsWith("Inverse") || precipMethod.startsWith("Specified")) {
            int timeInterval = mfpAlt.getTimeIntervalMinutes();
            int[] status = new int[1];
            // The E part is derived from the alternative's time step in minutes. Heclib writes its
            // status into the one-element array.
            String ePart = Heclib.getEPartFromInterval(timeInterval, status);
            // A single pathname is reused for every subbasin: the A and D parts stay empty, C is
            // PRECIP-INC, and E and F are fixed before the loop.
            DSSPathname pathname = new DSSPathname();
            pathname.setCPart("PRECIP-INC");
            pathname.setEPart(ePart);
            ComputeOptions options = modelAlt.getComputeOptions();
            if (options != null) {
                pathname.setFPart(options.getFpart());
            }
            List<String> subbasinNameList = hms().getMetSubbasinNameList(modelAlt.getName(), metModelName, options);
            // For subbasins "A" and "B", the loop overwrites the B part each pass and captures
            // toString() right away, giving two locations whose paths differ only in the B part.
            for (String name : subbasinNameList) {
                DataLocation dl = new DataLocation();
                dl.setName(name);
                pathname.setBPart(name);
                dl.setDssPath(pathname.toString());
                dl.setParameter("Precipitation");
                dl.setType(DataLocationType.TIME_SERIES);
                locationList.add(dl);
            }
        }
        String snowMethod = hms().getSnowMethod(modelAlt.getName(), metModelName, computeOptions);
        if (snowMethod.startsWith("Gridded")) {
            //Data locations for gridded snow methods are the air temperature grid.
            String gridType = "Temperature";
            // The air-temperature grid is looked up by the grid name in the alternative's snowmelt
            // options, together with the name of the alternative's own model alternative.
            String gridName = mfpAlt.getSnowMeltOptions().getAirTempGridName();
            DssRecordSpec grid = getGridDefinition(mfpAlt.getModelAlt().getName(), gridType, gridName, computeOptions);
            String gridPathname = grid.getPathname();
            DSSPathname pathname = new DSSPathname(gridPathname);
            if (computeOptions != null) {
                pathname.setFPart(computeOptions.getFpart());
            }
            DataLocation dl = new DataLocation();
            dl.setName(grid.getName());
            dl.setDssPath(pathname.toString());
            dl.setParameter("Temperature");
            dl.setType(DataLocationType.GRID);
            locationList.add(dl);
        }
        return locationList;
    }


    /**
     * Utility method for getting the DSS file path from a DssDataLocation.
     * The '/' chars are changed to '\' chars.
     * @param dssDataLoc a data location defining the DSS file
     * @return the dss file pathname.
     */
    private String getDssFilePath(DssDataLocation dssDataLoc) {
        // Only the separators change: "C:/data/run.dss" becomes "C:\data\run.dss".
        String dssFile = dssDataLoc.get_dssFile();
        dssFile = dssFile.replace('/', '\\');
        return dssFile;
    }

    /**
     * Always returns true and marks the project as opened, so getProjectName starts returning the
     * real name.
     */
    public boolean createProject(Project project) {
        String[] name = new String[1];
        name[0] = project.getName();
        String prjdir = project.getProjectDirectory();
        prjdir = prjdir.replace('/', '\\');
        String[] prjFile = new String[1];
        prjFile[0] = prjdir + "\\mfp\\" + RMAIO.userNameToFileName(name[0]) + ".prj";

        _projectOpened = true;
        return (true);

    }

    /*
     * Used when the Project is saved.
     */
    public boolean saveProject() {
        // With no project it returns true without writing anything. Otherwise the steps run in a
        // fixed order: the plugin index and any modified alternatives, then the transformation
        // manager for the project's mfp folder, then the HMS project. Only the HMS result is
        // returned.
        Project project = Project.getCurrentProject();
        if (project.isNoProject())return true;
        boolean success = false;
        saveData();
        String mfpPath = RMAIO.concatPath(project.getProjectDirectory(), getPluginDirectory());
        // getTransformationManager(String) loads and caches the manager if it is not cached yet,
        // so a first save may read the file before writing it back.
        getTransformationManager(mfpPath).saveData();

        success = hms().saveProject();
        return success;
    }

    /**
     * Save's the data for the MFP plugin
     */
    private void saveData() {
        // The target file is <project dir>/mfp/<project name>.mfp. For a project named "Ohio" in
        // C:/ws, that is C:/ws/mfp/Ohio.mfp.
        Project project = Project.getCurrentProject();
        if (project.isNoProject())return;
        String projectName = project.getName();
        String mfpPath = RMAIO.concatPath(project.getProjectDirectory(), getPluginDirectory());
        String fileName = projectName + ".mfp";
        String filePath = RMAIO.concatPath(mfpPath, fileName);

        RmaFile file = new RmaFile(filePath);
        if (file != null)saveData(file);
    }

    /**
     * Saves the data relevant for this MFP plugin as an &lt;Mfp name='[projectName]'&gt;
     * element listing the alternatives, and saves each modified alternative.
     * @param file this is the file to save the mfp data to.
     */
    private void saveData(RmaFile file) {
        // The index names every alternative, but only alternatives flagged modified rewrite their
        // own files. The root's name attribute comes from getProjectName, which is empty while
        // _projectOpened is false.
        Element root = new Element("Mfp");
        Document doc = new Document(root);
        root.setAttribute("name", getProjectName());
        List<MfpAlternative> alternativeList = this.getAlternativeList();
        for (MfpAlternative mfpAlt : alternativeList) {
            Element element = new Element("Alternative");
            element.setAttribute("name", mfpAlt.getName());
            root.addContent(element);
            if(mfpAlt.isModified()){
                mfpAlt.saveData();
            }
        }
        File path = file.getParentFile();
        // Creates the mfp folder if it is missing, so the first save of a new project has
        // somewhere to write.
        if (!path.exists()) path.mkdirs();
        XMLUtilities.saveDocument(doc, file);
    }

    public boolean displayApplication() {
        // A null alternative makes editAlternative post the red "Select an MFP alternative"
        // message instead of opening the editor.
        displayApplication(null);

        return true;
    }

    /**
     * Sets the active alternative of the plugin and displays the application.
     * @param modelAlt the alternative to be set as active.
     * @return always true.
     */
    public boolean displayApplication(ModelAlternative modelAlt)  {
        // Any failure inside editAlternative is caught there, so this method returns true even
        // when no editor appears.
        editAlternative(modelAlt);
        return true;
    }

    public TransformationSetManager getTransformationManager(MfpAlternative mfpAlt) {
        // Keys the lookup on the alternative file's folder, so a base alternative and its
        // run-folder copy get separate managers.
        RmaFile file = mfpAlt.getFile();
        String directory = file.getParent();
        return getTransformationManager(directory);

    }
    /**
     * @param directory folder of the MFP plugin (e.g. workspace/mfp)
     * @return the TransformationSetManager stored in the folder.
     * Works for simulations and non-simulations.
     */
    public TransformationSetManager getTransformationManager(String directory) {
        // Normalizes the folder by appending "mfp" unless it already ends with that text: "C:/ws"
        // becomes "C:/ws/mfp", while "C:/ws/mfp" is used as is. The folder then serves as the
        // cache key.
        String folder = directory;

        if (!directory.endsWith(getPluginDirectory())) {
            // Not already ending in mfp directory, so append it
            folder = RMAIO.concatPath(directory, this.getPluginDirectory());
        }

        // Try to find by path comparison first.
        for (TransformationSetManager manager : _transformationManagerList) {
            RmaFile file = manager.getFile();
            String managerFolder = file.getParent();

            // Comparing Path objects rather than raw strings lets a stored folder and a requested
            // folder still match when they use different separator styles.
            if (Paths.get(folder).equals(Paths.get(managerFolder))) {
                return manager;
            }
        }

        // On a cache miss, a manager is created, read from the folder, and kept, so later calls
        // for the same folder return this instance until close or an import removes it.
        TransformationSetManager manager = new TransformationSetManager();
        loadTransformationManager(manager, folder);
        _transformationManagerList.add(manager);
        return manager;
    }

    /**
     * Loaded once from getDirectory() and not reloaded until close resets the field. Newer code
     * passes a folder instead.
     */
    @Deprecated
    public TransformationSetManager getTransformationManager() {

        if (_transformationManager == null) {
            _transformationManager = new TransformationSetManager();
            String directory = getDirectory();
            loadTransformationManager(_transformationManager, directory);
        }

        return _transformationManager;
    }

    /**
     * Always builds and reads a fresh manager and never caches it, unlike
     * getTransformationManager(String). Folder normalization is the same.
     */
    public TransformationSetManager getSimulationTransformationManager(String forecastFolder) {
        TransformationSetManager transformManager = new TransformationSetManager();
        String folder = forecastFolder;
        if (!forecastFolder.endsWith(getPluginDirectory())) {
            folder = RMAIO.concatPath(forecastFolder, this.getPluginDirectory());
        }

        loadTransformationManager(transformManager, folder);
        return transformManager;
    }

    private void loadTransformationManager(TransformationSetManager manager, String directory) {
        // An old qpf.dist file is converted to the current transformation file and removed.
        String oldFilePath = directory + RmaFile.separator + "qpf.dist";
        if (FileManagerImpl.getFileManager().fileExists(oldFilePath)) {
            RmaFile oldFile = FileManagerImpl.getFileManager().getFile(oldFilePath);
            // The old file is read first, then the manager is pointed at the current file name and
            // saved. The data is therefore written in the new format before the old file is
            // deleted.
            manager.setFile(oldFile);
            manager.readData();
            String filePath = directory + RmaFile.separator + TransformationSetManager.TRANSFORMATION_FILE_NAME;
            manager.setFile(FileManagerImpl.getFileManager().getFile(filePath));
            manager.saveData();
            oldFile.delete();
        }
        else {
            // Without an old file, the manager reads the current transformation file directly from
            // the folder.
            String filePath = directory + RmaFile.separator + TransformationSetManager.TRANSFORMATION_FILE_NAME;
            manager.setFile(FileManagerImpl.getFileManager().getFile(filePath));
            manager.readData();
        }

        return;
    }

    /**
     * Always returns false. The null checks only choose which console message is printed.
     */
    public boolean displayEditor(GraphicElement element) {
        if (element == null) {
            System.out.println("MFPPlugin.displayEditor: The element is null");
            return false;
        }

        ModelAlternative modelAlt = element.getModelAlternative();
        if (modelAlt == null) {
            System.out.println("MFPPlugin.displayEditor: The ModelAlternative is missing");
            return false;
        }
        return false;

    }


    /**
     * Handles two commands. displaySummary opens <run dir>/mfp/<F part>.html for this alternative
     * and for each of the others. displayGrid hands off to displayGridSet. For summaries the
     * result is true only when this alternative's own file was readable; summaries for the other
     * alternatives open but do not change the result.
     */
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
        if (element == null) return false;
        ModelAlternative modelAlt = element.getModelAlternative();
        if (modelAlt == null) return false;
        String command = element.getCommand();

        boolean rv = false;

        if ("displaySummary".equals(command)) {
            // For a run directory "C:/fc/run1" and F part "FC1", the file read is
            // "C:/fc/run1/mfp/FC1.html".
            String dir = modelAlt.getRunDirectory() + "/" + getPluginDirectory();
            String fPart = modelAlt.getComputeOptions().getFpart();
            String fileName = dir + "/" + fPart + ".html";
            File file = new File(fileName);
            if (file.canRead()) {
                viewFile(fileName, "MFP Summary");
                rv = true;
            }
            // Each readable summary opens its own viewer window. Unreadable files and null entries
            // are skipped without a message.
            if(otherAlts.size()>0){//show a summary for each of the other alternatives
                for (int i=0;i<otherAlts.size();i++) {
                    ModelAlternative malt = otherAlts.get(i);
                    if (malt != null) {
                        dir = malt.getRunDirectory() + "/" + getPluginDirectory();
                        fPart = malt.getComputeOptions().getFpart();
                        fileName = dir + "/" + fPart + ".html";
                        file = new File(fileName);
                        if (file.canRead()) {
                            viewFile(fileName, "MFP Summary");


                        }

                    }
                }
            }
        }
        else if("displayGrid".equals(command)){
           return displayGridSet(element);
        }

        return rv;
    }
    /**
     * Shows a grid from the forecast DSS file on the active map, or hides it if it is already
     * shown. Returns false only when the forecast tab has no forecast.
     */
    private boolean displayGridSet(OutputElement element){
       ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
       Forecast forecast = ftab.getForecast();
       ForecastRun fRun=ftab.getSelectedForecastRun();
       if(forecast==null)return false;
        MapSchematic activeMap = RTS.getBrowserFrame().getActiveMapWindow();
        GridSetGlyph glyph = (GridSetGlyph)activeMap.getMapPanel().findGlyphOfClass(GridSetGlyph.class.getName());
        // Any grid map already shown is removed first, so the map holds at most one of these grid
        // displays at a time.
        if (glyph != null)
        {
            activeMap.removeManagerMap(glyph.getMap());
            // selecting the displayed grid again only removes it
            if(glyph.getMap().getName().startsWith(element.toString())){
                return true;
            }
        }

		String type=element.getLabel();
        // The anonymous subclass only overrides isTransitory so that it returns true.
        GridSet gdm = new GridSet()
        {
            public boolean isTransitory()
            {
                return true;
            }
        };
        TimeZone tz = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
        int dst = 0;
        // The lookback time is converted with the zone's raw offset in minutes: an offset of
        // -18000000 ms becomes -300.
        if (tz.inDaylightTime(forecast.getRunTimeWindow().getLookbackTime().getJavaDate(tz.getRawOffset()/60000)))
        {
            dst = tz.getDSTSavings();
        }
        gdm.setConvertUTC(true, tz);
        gdm.setIgnoreModifiedEvents(true);
        gdm.setName(element.getLabel()+" Grid Display ");
        DSSIdentifier dssId =
            new DSSIdentifier(forecast.getForecastDSSFilename(), "");
        gdm.setDescription("MFP Background Image for " + dssId.toString());
        gdm.setProject(Project.getCurrentProject());
        // The "LongDescription" value is the DSS path that getOutputReports stored on the entry.
        // If splitting it into parts returns -1, it is parsed as a whole pathname instead.
        String path = (String)element.getValue("LongDescription");
		DSSPathname pathname =new DSSPathname();
        int rv=pathname.setPathnameParts(path);
        if(rv==-1){
            pathname.setPathname(path);
        }
        String start=pathname.getDPart();
        String end=pathname.getEPart();
        // The D and E parts are parsed as times and the start is subtracted from the end. A
        // difference of 60 gives "1 Hour" and 15 gives "15 Minutes"; any other difference leaves
        // the time-step string empty.
        HecTime startTime=new HecTime(start);
        HecTime endTime=new HecTime(end);
        endTime.subtract(startTime);
		int value=endTime.value();
		String timeStepString="";
        if(value==60){
			timeStepString="1 Hour";
		}
        else if(value==15){
			timeStepString="15 Minutes";
		}
        String fpart=fRun.getFPart(element.getModelAlternative());
        // The D and E parts are cleared so the pathname covers every time. The F part becomes this
        // run's F part for the alternative, so the grids read are the ones from this forecast.
        pathname.setDPart("");
        pathname.setEPart("");
        pathname.setFPart(fpart);
        // Labels are matched with contains, in this order. PRECIP sets a range of 0 to 60. Air
        // Temperature sets -20 to 20 with an RGB contour. SWE sets 0 to 120. LWASS sets 0 to 60
        // with a precipitation contour. A label matching none keeps the default range.
        if(type.contains("PRECIP")){
			gdm.setMinimumElevation(0.0);
			gdm.setMaximumElevation(60.0);
			gdm.setMinMaxOverridden(true);
		}
        else if (type.contains("Air Temperature")) {
            gdm.setMinimumElevation(-20.0);
            gdm.setMaximumElevation(20.0);
            gdm.setMinMaxOverridden(true);
            gdm.getDataRecord().setColorContour(new RGBColorContour());

        }
        else if(type.contains("SWE")){
			gdm.setMinimumElevation(0.0);
			gdm.setMaximumElevation(120.0);
			gdm.setMinMaxOverridden(true);
		}
        else if(type.contains("LWASS")){
			gdm.setMinimumElevation(0.0);
			gdm.setMaximumElevation(60.0);
			gdm.setMinMaxOverridden(true);
			gdm.getDataRecord().setColorContour(new PrecipColorContour());
		}
		
        // The A part chooses the coordinate system, SHG or HRAP, ignoring case. Any other A part
        // leaves the system unset.
        if (pathname.getAPart().equalsIgnoreCase("SHG"))
        {
            gdm.setCoordinateReferenceSystem(GridDataSelector.SHG);
        }
        else if (pathname.getAPart().equalsIgnoreCase("HRAP"))
        {
            gdm.setCoordinateReferenceSystem(GridDataSelector.HRAP);
        }
        List files = new ArrayList(1);
        files.add(forecast.getForecastDSSFilename());
        ForecastRunTimeWindow rtw  = forecast.getRunTimeWindow();
        // Only the forecast DSS file is read, across the run window from lookback time to end
        // time.
        gdm.setMapInfo(files, pathname.getPathname(), new HecTime(rtw.getLookbackTime()), new HecTime(rtw.getEndTime()), timeStepString);
        MapIdentifier mapId = new MapIdentifier();
        mapId = new MapIdentifier(gdm.getIdentifier());
        mapId.setName("Gridded Data");
        mapId.setMapShown(true);
        mapId.setIsManager(true);
        gdm.setMapIdentifier(mapId);
        RTS.getBrowserFrame().getActiveMapWindow().addManagerMap(gdm);
        // The glyph is looked up again after the map is added. For labels ending in -CUM, such as
        // the PRECIP-CUM entry, cumulative display is switched on.
        if(element.toString().endsWith("-CUM")){
            glyph = (GridSetGlyph)activeMap.getMapPanel().findGlyphOfClass(GridSetGlyph.class.getName());
            if(glyph!=null){
               glyph.setCumulativeDisplay(true);
           }
        }
        return true;
    }


    /**
     * A null file name returns null without showing anything. The wait cursor is restored in
     * finally, even if building the dialog throws. The file is shown as HTML only when its path
     * ends in ".html".
     */
    private TextFileReaderFrame viewFile(String fileName, String title) {

        if (fileName == null) {
            return null;
        }

        Frame frame = Browser.getBrowserFrame();
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // set cursor to busy
        try {

            Identifier id = new Identifier(fileName);
            TextFileReaderFrame logDisplayDialog = new TextFileReaderFrame(frame, false, id.getName());
            logDisplayDialog.setHTTPText(id.getPath().endsWith(".html"));
            logDisplayDialog.fillForm(id);

            if (title != null) {
                logDisplayDialog.setTitle(title);
            }
            logDisplayDialog.setVisible(true);

            return logDisplayDialog;
        }
        finally {
            frame.setCursor(Cursor.getDefaultCursor()); // change back the waiting cursor
        }
    }


    /**
     * Always true; whether an import can actually proceed is checked inside importData.
     */
    public boolean canImport() {
        return true;
    }

    /**
     * Interactive import. checkForApp must pass and an HMS project must already be named. The user
     * then picks the source format. Closing the version dialog returns null, which matches neither
     * option, so nothing happens. Each branch runs its import inside a ProgressIndicator runnable
     * whose finally block hides the indicator and posts "MFP import complete", even after an
     * exception.
     */
    public void importData() {
        if (!checkForApp())return;

        String projectName = hms().getHmsProjectName();
        if (projectName.length() < 1) {
            JOptionPane.showMessageDialog(null,
                                          "HMS Project is not defined.\nPlease import HMS project before importing MFP data.",
                                          "MFP Import Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Project proj = Browser.getBrowserFrame().getCurrentProject();
        String dir = proj.getProjectDirectory();
        // Without a project directory, the method returns before any dialog is shown.
        if (dir == null) return;

        // Choose proper MFP version
        Object[] options = {"Version 2.1", "Version 3.x"};
        Object selectedOption = JOptionPane.showInputDialog(null,
                                                            "Choose MFP version to import from",
                                                            "Choose MFP Version", JOptionPane.INFORMATION_MESSAGE,
                                                            null, options, options[0]);

        if (options[0].equals(selectedOption)) {
            // Import from version 2.x project

            JFileChooser chooser = new JFileChooser(dir);
            RMAFilenameFilter filter = new RMAFilenameFilter("conf", "MFP Version 2.1 Project Files (*.conf)");
            chooser.setFileFilter(filter);

            chooser.setDialogTitle("Select MFP project file to import from");
            int rv = chooser.showOpenDialog(Browser.getBrowserFrame());
            if (rv != JFileChooser.APPROVE_OPTION) return;

            final File f = chooser.getSelectedFile();
            if (f == null) return;

            final ProgressIndicator pi = new ProgressIndicator(Browser.getBrowserFrame(), 100, "Importing....");
            pi.setIndeterminate(true);
            pi.setLocationRelativeTo(Browser.getBrowserFrame());

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        importMfp21Project(f.getAbsolutePath());
                    } // end try
                    catch (Exception e) {
                        System.out.println("importData exception");
                        e.printStackTrace();
                        writeErrorMessage("MFP import failed: " + e);
                    } // end catch
                    finally {
                        Browser.getBrowserFrame().addMessage("MFP import complete");
                        Browser.getBrowserFrame().setDefaultCursor();
                        pi.setVisible(false);
                    } // end finally
                }
            };

            pi.setRunnable(r);
            pi.setVisible(true);
        }
        else if (options[1].equals(selectedOption)) {
            // Import from version 3.x project

            JFileChooser chooser = new JFileChooser(dir);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            final RMAFilenameFilter filter = new RMAFilenameFilter("mfp", "MFP Version 3.x Project Files (*.mfp)");
            chooser.setFileFilter(filter);

            chooser.setDialogTitle("Select MFP project file to import from");
            int rv = chooser.showOpenDialog(Browser.getBrowserFrame());
            if (rv != JFileChooser.APPROVE_OPTION) return;

            final File f = chooser.getSelectedFile();
            if (f == null) return;

            final ProgressIndicator pi = new ProgressIndicator(Browser.getBrowserFrame(), 100, "Importing....");
            pi.setIndeterminate(true);
            pi.setLocationRelativeTo(Browser.getBrowserFrame());

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // For a 3.x project, only the folder of the chosen .mfp file is used:
                        // every .mfpalt file and the first .dist file in that folder are imported.
                        String mfpFolder = f.getParent();
                        importMfp3xProject(mfpFolder);
                    } // end try
                    catch (Exception e) {
                        System.out.println("importData exception");
                        e.printStackTrace();
                    } // end catch
                    finally {
                        Browser.getBrowserFrame().addMessage("MFP import complete");
                        Browser.getBrowserFrame().setDefaultCursor();
                        pi.setVisible(false);
                    } // end finally
                }
            };

            pi.setRunnable(r);
            pi.setVisible(true);
        }
    }

    /**
     * Reads the 2.1 configuration through MfpImporter and then reports success to the listeners
     * unconditionally. After that it imports model-alternative keys for this plugin only.
     */
    private void importMfp21Project(String filePath) {
        HecFile file = new RmaFile(filePath);

        MfpImporter importer = new MfpImporter(this);
        importer.readConfiguration(file);
        fireImportComplete(true);
        new ImportModelAltKeysAction().importModelAltKeysAction(new RtsPlugin[]{this});
    }

    /**
     * A path that is not a directory reports failure to the listeners. Otherwise each .mfpalt file
     * with a non-empty alternative name is read, then repointed to the same file name in the
     * project mfp folder and saved there. Files with an empty name are skipped silently.
     */
    private void importMfp3xProject(String folderPath) {
        File folder = new File(folderPath);
        if (folder.isDirectory()) {
            // Import MFP alternatives
            String mfpDirectory = getDirectory();
            RMAFilenameFilter filter = new RMAFilenameFilter("mfpalt", "");
            String[] alternativeFileNames = folder.list(filter);
            for (String fileName : alternativeFileNames) {
                String filePath = folderPath + "/" + fileName;

                RmaFile file = new RmaFile(filePath);
                String alternativeName = MfpAlternative.getAlternativeName(file);
                if (alternativeName.length() > 0) {
                    MfpAlternative alt = getAlt(alternativeName);
                    if (alt != null) {
                        String message = "MFP alternative \"" + alternativeName + "\" already exists. \n" +
                                "Replace alternative?";
                        // Only an explicit No skips the file. Yes, or closing the dialog (which
                        // returns CLOSED_OPTION), replaces the existing alternative.
                        int choice = JOptionPane.showConfirmDialog(null, message, "Replace MFP Alternatve",
                                JOptionPane.YES_NO_OPTION);
                        if (choice == JOptionPane.NO_OPTION) {
                            continue;
                        }
                    } else {
                        alt = new MfpAlternative(alternativeName);
                        alt.setMfp(this);
                        alt.setFile(file);
                        addAlternative(alt);
                    }
                    alt.setFile(file);
                    alt.readData();
                    alt.setMessageTaker(Browser.getBrowserFrame());
                    alt.setProject(Project.getCurrentProject());
                    String newFilePath = mfpDirectory + "/" + fileName;
                    file = new RmaFile(newFilePath);
                    alt.setFile(file);
                    alt.saveData();
                }
            }

            // Import the .dist file (ie. TransformationSetManager data)
            TransformationSetManager qpfMgr = new TransformationSetManager();
            filter = new RMAFilenameFilter("dist", "");
            String[] qpfFileNames = folder.list(filter);
            if (qpfFileNames.length > 0) {
                // Import only the first file
                String fileName = folderPath + "/" + qpfFileNames[0];
                RmaFile file = new RmaFile(fileName);

                qpfMgr.setFile(file);
                qpfMgr.readData();

                fileName = mfpDirectory + "/" + TransformationSetManager.TRANSFORMATION_FILE_NAME;
                file = new RmaFile(fileName);
                qpfMgr.setFile(file);
                qpfMgr.saveData();

                // The cached manager for the project mfp folder is replaced with the freshly
                // imported one, so later lookups use the imported data without rereading the file.
                _transformationManagerList.remove(getTransformationManager(mfpDirectory));
                _transformationManagerList.add(qpfMgr);
            }

            fireImportComplete(true);
        }
        else {
            fireImportComplete(false);
        }
    }

    /**
     * Imports a single .mfpalt file. Both new and existing alternatives are pointed at the source
     * file before reading, then saved into the project mfp folder. Declining the replacement
     * returns without notifying listeners. An empty alternative name still reports success.
     */
    private void importMfp3xAlternative(String filePath) {
        String mfpDirectory = getDirectory();

        RmaFile file = new RmaFile(filePath);
        String fileName = file.getName();
        //copy the data to the Mfp Directory
        String alternativeName = MfpAlternative.getAlternativeName(file);
        if (alternativeName.length() > 0) {
            MfpAlternative alt = getAlt(alternativeName);
            if (alt != null) {
                String message = "MFP alternative \"" + alternativeName + "\" already exists. \n" +
                        "Replace alternative?";
                int choice = JOptionPane.showConfirmDialog(null, message, "Replace MFP Alternatve",
                        JOptionPane.YES_NO_OPTION);
                if (choice == JOptionPane.NO_OPTION) {
                    return;
                }
            } else {
                alt = new MfpAlternative(alternativeName);
                alt.setMfp(this);
                addAlternative(alt);
            }
            alt.setFile(file);

            alt.readData();
            alt.setMessageTaker(Browser.getBrowserFrame());
            alt.setProject(Project.getCurrentProject());
            String newFilePath = mfpDirectory + "/" + fileName;
            file = new RmaFile(newFilePath);
            alt.setFile(file);
            alt.saveData();
        }
        fireImportComplete(true);
    }

    /**
     * Picks the direction of the copy. Toward the forecast, the base alternative is copied from
     * the project into <run dir>/mfp. Back again, the run copy is copied from forecastFolder into
     * <project>/mfp. getSimulationAlt may copy the alternative file into the run folder as a side
     * effect.
     */
    public boolean copyModelFiles(ModelAlternative modelAlt, String forecastFolder, boolean toForecastFolder) {
        MfpAlternative baseAlt = getAlt(modelAlt);
        MfpAlternative forecastAlt = getSimulationAlt(modelAlt);

        if (toForecastFolder) {
            // copying from workspace folder to forecast folder
            String toDirectory = modelAlt.getRunDirectory();
            toDirectory = toDirectory + "/" + this.getPluginDirectory();
            String fromDirectory = Project.getCurrentProject().getProjectDirectory();
            return copyModelFilesAndLoad(baseAlt, forecastAlt, toDirectory, fromDirectory, modelAlt.getComputeOptions(), toForecastFolder);
        }
        else {
            // copying from forecast folder to workspace folder
            String prjFolder = Project.getCurrentProject().getProjectDirectory();
            String toDirectory = prjFolder + "/" + this.getPluginDirectory();
            String fromDirectory = forecastFolder;
            return copyModelFilesAndLoad(forecastAlt, baseAlt, toDirectory, fromDirectory, modelAlt.getComputeOptions(), toForecastFolder);
        }

    }

    /**
     * Copies the transformation files from <fromDirectory>/mfp, then saves a clone of fromAlt in
     * toDirectory under fromAlt's file name. It reloads the transformation manager for toDirectory
     * and rereads toAlt. A clone or I/O failure returns false before HMS is told that the settings
     * changed.
     */
    private boolean copyModelFilesAndLoad(MfpAlternative fromAlt, MfpAlternative toAlt, String toDirectory,
                                          String fromDirectory, ComputeOptions co, boolean toForecastFolder) {
        try {

            //copy TransformationFiles
            TransformationSetManager.copyTransformationFiles(fromDirectory + "/" + getPluginDirectory(), toDirectory);

            MfpAlternative copy = fromAlt.clone(toForecastFolder, co);
            //set the file to the new directory

            RmaFile file = fromAlt.getFile();
            // With toDirectory "C:/fc/run1/mfp" and a source file named "base.mfpalt", the clone
            // is saved as "C:/fc/run1/mfp/base.mfpalt".
            String filePath = toDirectory + "/" + file.getName();

            RmaFile dir = new RmaFile(toDirectory);

            if (!dir.exists()) dir.mkdirs();
            file = new RmaFile(filePath);
            copy.setFile(file);


            copy.saveData();
            // reload the transformation manager for the target directory
            TransformationSetManager qpfMgr = getTransformationManager(toDirectory);
            _transformationManagerList.remove(qpfMgr);
            getTransformationManager(toDirectory);
            toAlt.readData();

        }
        catch (CloneNotSupportedException cnse) {
            return false;
        }
        catch (IOException ioe) {
            return false;
        }


        hms().projectSettingsChanged(co);

        return true;
    }


    /**
     * Saves first, while alternatives and managers are still loaded, then drops the editor, the
     * run, both manager caches and the simulation list. Returns true whether or not the
     * application is exiting.
     */
    public boolean close(boolean isExiting) {
        saveProject();

        _altEditor = null;
        _mfpComputer = null;
        _transformationManager = null;
        _transformationManagerList.clear();
        _simulationAlternativeList.clear();

        _projectOpened = false;
        if (isExiting) {
            return true;
        }
        return true;

    }


    /**
     * Always null; MFP offers no log file through this method.
     */
    public String getLogfile() {
        return (null);
    }

    /**
     * Returns an empty string before a project has been opened or created. It also returns an
     * empty string if the current-project lookup throws, after printing the error.
     */
    public String getProjectName() {


        if (!_projectOpened) {
            return "";
        }
        try{
           String projectName=Project.getCurrentProject().getName();
            return projectName;
        }
        catch(Exception e){
            System.out.println("getProjectName(MFP) exception");
            e.printStackTrace();
              return "";
        }
    }

    /**
     * A fixed version string, not read from any file.
     */
    public String getVersion() {
        String version = "3.2";
        return (version);
    }

    /**
     * Always an empty list; MFP has no global edit actions for any tab.
     */
    public List<EditAction> getGlobalEditActions(RtsTabType type) {
        List<EditAction> actions = new ArrayList<>(0);
        return (actions);

    }

    /**
     * Opens the HMS project that belongs to the alternative's compute options before dispatching,
     * so the editor and the compute both see that project. A null alternative skips that step and
     * still dispatches. Commands match those from getEditActions.
     */
    public void editAction(String action, ModelAlternative modelAlt) {
        if (modelAlt != null) {
            openHmsProject(modelAlt.getName(), modelAlt.getComputeOptions());
        }
        if ("editAlternative".equals(action)) {
            editAlternative(modelAlt);
        }
        else if ("compute".equals(action)) {
            compute(modelAlt);
        }
        else {
            writeErrorMessage("Unknown action in MfpPlugin.editAction(): " + action);

        }
    }

    /**
     * Returns true when there is no run-folder alternative. Otherwise the file's modification time
     * is formatted in the JVM's default zone as text that HecTime can parse, and the result is
     * true only when that time is strictly after the given time.
     */
    public boolean needToCompute(ModelAlternative modelAlt, HecTime time) {
        boolean rv = false;
        MfpAlternative mfpAlt = getSimulationAlt(modelAlt);
        if (mfpAlt == null) return true;

        long modifiedTime = mfpAlt.getLastModifiedTime();
        long lastComputeTime = mfpAlt.getLastComputeTime();
        Date dt = new Date(modifiedTime);
        // Single-letter fields are not padded, and H gives hours 0 to 23, so a time of 14:05:09
        // prints as "14:5:9". Month names are always English.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy H:m:s", Locale.ENGLISH);
        String date = sdf.format(dt);
        System.out.println("needToCompute(" + modelAlt + "):date=" + date);
        HecTime modDate = new HecTime(date);
        System.out.println("needToCompute(" + modelAlt + ") lastMod=" + modDate + " lastCompute=" + time);
        rv = modDate.greaterThan(time);
        return (rv);
    }


    /**
     * Returns if checkForApp fails; otherwise it builds a plugin, which registers itself and
     * creates its HMS adapter.
     */
    public static void main(String args[]) {
        if (!checkForApp())return;
        MfpPlugin mfp = new MfpPlugin();

    }

    /**
     * Returns true only when a run is in progress, and then it only sets the run's cancel flag, so
     * true means the request was sent, not that the run has stopped.
     */
    public boolean cancelCompute() {
        if (isComputing() && _mfpComputer != null) {
            _mfpComputer.setCancelCompute(true);
            return true;
        }
        else {
            return false;
        }

    }


    /**
     * Computes the run-folder copy of the alternative. The computing flag is raised around
     * MfpRun.compute so messages go to the compute channels. A successful run stamps the compute
     * time and saves the alternative.
     */
    public boolean compute(ModelAlternative modelAlt) {
        MfpAlternative mfpAlt = getSimulationAlt(modelAlt);
        if (mfpAlt == null) {
            writeErrorMessage("Failed to find MFP alternative: " + modelAlt);
            return false;
        }
        mfpAlt.setModelAlternative(modelAlt);


        setIsComputing(true);
        _mfpComputer = new MfpRun(this, mfpAlt);
        boolean success = _mfpComputer.compute();
        setIsComputing(false);
        if (success) {
            mfpAlt.setLastComputeTime(System.currentTimeMillis());
            mfpAlt.saveData();
        }

        return success;
    }

    /**
     * @return true if this service is currently performing computations.
     */
    private boolean isComputing() {
        // Private, so only this class's messaging and cancel logic can observe the state.
        return _isComputing;
    }

    private void setIsComputing(boolean computing) {
        _isComputing = computing;
    }

    /**
     * Returns the MfpAlternative in the run directory of the model alternative,
     * copying the base alternative's file there if it is missing or out of date.
     *
     * @param modelAlt the model alternative
     * @return the simulation alternative, or null if it could not be found or read
     */
    @Override
    public MfpAlternative getSimulationAlt(ModelAlternative modelAlt) {
        // Looks first for the copy in the run directory's cached list. If none is there, the base
        // file is copied into the run directory when the copy is missing or older than the base,
        // so later edits to the base replace the run copy. The alternative is then built from that
        // file. The future precipitation duration is set from the run window's forecast steps
        // before reading. A failed copy or read returns null.
        MfpAlternative alt = getAlt(modelAlt);
        if (alt == null) return null;

        ComputeOptions computeOptions = modelAlt.getComputeOptions();
        String runDir = getRunDirectory(computeOptions);
        String alternativeName = modelAlt.getName();
        MfpAlternative simAlt = getAlternative(runDir, alternativeName);
        if (simAlt == null) {
            RmaFile altFile = alt.getFile();
            String fileName = altFile.getName();
            String simAltFilePath = runDir.concat(RmaFile.separator).concat(fileName);
            RmaFile simAltFile = FileManagerImpl.getFileManager().getFile(simAltFilePath);
            System.out.println("getSimulationAlt: copying file " + altFile.getAbsolutePath() + " to " + simAltFile.getAbsolutePath());
            // If the base file has been modified since the file was copied, re-copy
            if(!simAltFile.exists() || altFile.lastModified() > simAltFile.lastModified())
            {
                if (!FileManagerImpl.getFileManager().copyFile(altFile, simAltFile)) {
                    return null;
                }
            }
            simAlt = newAlternative(simAltFile.getAbsolutePath());
            simAlt.setFile(simAltFile);
            simAlt.setName(alternativeName);
            simAlt.setFutPrecipDuration(computeOptions.getRunTimeWindow().getForecastSteps(),simAlt.getFutPrecipIncrementType());
            if (!simAlt.readData()) {
                        return null;
            }
            _simulationAlternativeList.add(simAlt);
        }
        // The project always comes from the base alternative, whether the copy was found in the
        // cache or built here.
        simAlt.setProject(alt.getProject());
        return simAlt;

    }
    /**
     * Takes the first alternative whose name equals the given name exactly, case included. Returns
     * null when none matches.
     */
    private MfpAlternative getAlternative(String path, String alternativeName) {

        List<MfpAlternative> alternativeList = getAlternativeList(path);
        for (MfpAlternative mfpAlt : alternativeList) {
            if (mfpAlt.getName().equals(alternativeName)) {
                return mfpAlt;
            }
        }
        return null;
    }

    /**
     * @param directory the directory where the alternatives are located
     * @return a list of Alternatives for this plugin located in the folder.
     * The list is cached for the last directory read.
     */
    public List<MfpAlternative> getAlternativeList(String directory) {
        // Rescans only when the directory differs from the last one read, or when the cached list
        // is empty, so an empty folder is rescanned on every call. Each .mfpalt file becomes an
        // alternative named after the file without its extension. Files that fail to read are
        // logged and left out: with a.mfpalt and an unreadable b.mfpalt, the list holds only a.
        List<MfpAlternative> alternativeList = _simulationAlternativeList;
        String currentPath = getMfpSimulationDirectory();
        if (currentPath != null && currentPath.length() != 0 && currentPath.equals(directory)
                && alternativeList.size() > 0) {
            return alternativeList;
        }
        alternativeList.clear();
        WildCardFileFilter filter = new WildCardFileFilter("*" + getAltFileExtension());
        filter.setAcceptDirectories(false);
        List<String> fileNameList = FileManagerImpl.getFileManager().list(directory, filter);
        for (String fileName : fileNameList) {
            String fileNameNoExtension = RMAIO.getFileNameNoExtension(fileName);
            MfpAlternative alt = newAlternative(fileNameNoExtension);
            alt.setFile(FileManagerImpl.getFileManager().getFile(fileName));
            try {
                alt.readData();
                alternativeList.add(alt);
            }
            catch (Exception e) {
                System.out.println("getAlternativeList: error reading " + getName() + " Alternative for file " + fileName + " Error:" + e);
                Logger.getLogger(AbstractSelfContainedPlugin.class.getName()).
                        log(Level.FINE, "Error reading " + getName() + " Alternative for file " + fileName + " Error:" + e);
                e.printStackTrace();
            }
        }
        // The directory is recorded even when no alternative could be read, which makes it the key
        // for the next call.
        setMfpSimulationDirectory(directory);
        return alternativeList;
    }

    /**
     * Returns the directory containing the Simulation MfpAlternatives
     */
    public String getMfpSimulationDirectory() {
        // Returns an empty string until getAlternativeList has run once.
        return _simulationDirectory;
    }

    /**
     * Used to set the directory containing the Simulation MfpAlternatives
     */
    private void setMfpSimulationDirectory(String path) {
        _simulationDirectory = path;
    }


    /**
     * Tells the plugin to add a map to itself; MFP does nothing here.
     * @param mapPath Specifies the map path / filename
     */
    public void addMap(String mapPath) {
    }

    /**
     * Tells the plugin to edit the specified alternative by displaying
     * the MFP alternative editor.
     * @param modelAlt The alternative to edit
     */
    public void editAlternative(ModelAlternative modelAlt) {

        // Without compute options, the base alternative is reread from disk. With them, the
        // run-folder copy from getSimulationAlt is used. The shared editor is created once, then
        // given the name, alternative and time step and initialized. An editor that is already
        // visible is brought to the front; a hidden one is positioned first. Exceptions are
        // printed, not rethrown. A null alternative posts a red message instead.
        try {
            MfpAlternative mfpAlt = null;
            if (modelAlt != null) {
                ComputeOptions computeOptions = modelAlt.getComputeOptions();
                if (computeOptions == null)
                {
                    mfpAlt = getAlt(modelAlt);
                    mfpAlt.readData();
                }
                else{

                    mfpAlt = getSimulationAlt(modelAlt);
                }
                mfpAlt.setModelAlternative(modelAlt);


                if (_altEditor == null) {
                    _altEditor = new MfpAlternativeEditor(this, mfpAlt);

                }

                String alternativeName = modelAlt.getName();
                _altEditor.setAlternativeName(alternativeName);
                _altEditor.setMfpAlternative(mfpAlt);
                int timeStepMinutes = mfpAlt.getTimeIntervalMinutes();
                _altEditor.setTimeIntervalMinutes(timeStepMinutes);


                _altEditor.init();
                if(_altEditor.isVisible()){
                    WindowUtilities.toFront(_altEditor);
                }
                else{
                    _altEditor.setLocation();
                }
                _altEditor.setVisible(true);//then show dialog



                return;
            }
            String msgTxt = "Select an MFP alternative before opening MFP";
            Message msg = new Message(msgTxt, Color.RED);
            addMessage(msg);
        }
        catch (Exception e) {
            System.out.println("MfpPlugin.editAlternative() exception");
            e.printStackTrace();
        }
    }

    /**
     * Returns null until editAlternative has created the editor, and again after close.
     */
    public MfpAlternativeEditor alternativeEditor() {
        return (_altEditor);
    }

    /**
     * The command strings must match the ones that editAction dispatches on: "editAlternative" and
     * "compute".
     */
    public List<EditAction> getEditActions(ModelAlternative modelAlt) {
        List<EditAction> actionList = new ArrayList<EditAction>();
        String label = "Edit Alternative";
        String pluginName = getName();
        String command = "editAlternative";
        actionList.add(new EditActionImpl(label, pluginName, command));
        label = "Compute";
        command = "compute";
        actionList.add(new ComputeModelAction(label, pluginName, command));
        return actionList;
    }

    /**
     * Opens the HEC-HMS project for the given compute options unless
     * it is already the current one.
     * @param computeOptions can be null.
     */
    public void openHmsProject(String name, ComputeOptions computeOptions) {
        // Opens the project only when the tag for these options differs from the stored tag. The
        // tag is recorded after the open call returns.
        boolean projectOpen = isCurrentHmsProjectOpen(computeOptions);
        if (!projectOpen) {
            hms().openHmsProject(name, computeOptions);
            setCurrentHmsProjectTag(computeOptions);
        }
    }

    /**
     * Stores the mfp folder path that getTagForComputeOptions derives, not a project name.
     */
    private void setCurrentHmsProjectTag(ComputeOptions computeOptions) {
        _currentHmsProjectTag = getTagForComputeOptions(computeOptions);


    }

    /**
     * The tag is a string of the directory.
     */
    public String getTagForComputeOptions(ComputeOptions computeOptions) {
        // Uses the run directory when compute options are given and the project directory
        // otherwise, then appends "mfp" unless the path already ends with it, with or without a
        // trailing separator. "C:\fc\run1" becomes "C:\fc\run1\mfp"; "C:\fc\run1\mfp\" is kept as
        // is.
        String dir = null;
        if (computeOptions != null) {
            dir = computeOptions.getRunDirectory();
        }
        else {
            dir = Project.getCurrentProject().getProjectDirectory();
        }

        String pluginDir = getPluginDirectory();
        if (!dir.endsWith(pluginDir) && !dir.endsWith(pluginDir + RmaFile.separator))
        {
            dir = RMAIO.concatPath(dir, pluginDir);
        }
        return dir;
    }

    public String getCurrentHmsProjectTag() {
        return _currentHmsProjectTag;
    }

    /**
     * Plain string equality, so "…\mfp" and "…\mfp\" count as different projects.
     */
    private boolean isCurrentHmsProjectOpen(ComputeOptions computeOptions) {
        boolean retval;
        if (_currentHmsProjectTag == null) {
            retval = false;
        }
        else {
            String candidateTag = getTagForComputeOptions(computeOptions);
            retval = _currentHmsProjectTag.equals(candidateTag);
        }
        return (retval);

    }

    /**
     * Always adds a Summary entry. Grid entries follow only when the HMS precipitation method
     * starts with "grid", ignoring case. A snowmelt alternative adds one entry per snowmelt path
     * type that has a DSS path. Then PRECIP-INC and PRECIP-CUM are added from the HMS
     * precipitation grid path. HMS errors are caught and only cause grid entries to be dropped.
     * The labels drive the type checks and the "-CUM" test in displayGridSet.
     */
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
        List<OutputElement> oeList = new ArrayList<>();
        String pluginName = getName();
        String label = "Summary";
        String command = "displaySummary";
        OutputElementImpl output = new OutputElementImpl(label, pluginName, command);
        output.setModelAlternative(modelAlt);
        oeList.add(output);

        MfpAlternative alt= getAlt(modelAlt);
        if(alt!=null) {
            // Attaches the model alternative to the base alternative as a side effect, before HMS
            // is queried.
            alt.setModelAlternative(modelAlt);

            String metModelName = alt.getMetModelName();
            String gridType="";
            try{
             gridType = getPrecipMethod(modelAlt.getName(), metModelName, modelAlt.getComputeOptions());
            }catch (Exception e){
                System.out.println("getOutputReports:error getting precip method from HMS "+e);
                gridType="";
            }
            if (gridType.toLowerCase().startsWith("grid")){
                if(alt.isSnowMeltAlt()){
                  SnowMeltOptions smo = alt.getSnowMeltOptions();
                    if(smo!=null){

                        for(int i=0;i< SnowMeltOptions.PATH_NAMES.length;i++){
                            String type = SnowMeltOptions.PATH_NAMES[i];

                            DSSIdentifier dssId = smo.getDssIdentifier(type);
                            // Types without an identifier or without a DSS path are skipped.
                            // Others store their path with the D and E parts cleared by
                            // getDssPath.
                            if(dssId==null|| dssId.getDSSPath()==null){
                            }else {
                                String path=MfpPlugin.getDssPath(dssId, alt);
                                output= new OutputElementImpl(type, pluginName, "displayGrid");
                                output.setModelAlternative(modelAlt);
                                output.putValue("LongDescription", path);
                                oeList.add(output);
                            }
                        }
                    }
                }
                DssRecordSpec spec=null;
                try {
                    spec=hms().getPrecipGridSpecs(modelAlt.getName(),
                            alt.getMetModelName(), modelAlt.getComputeOptions());
                }
                catch (Exception e){
                    System.out.println("getOutputReports:error getting precip grid specs from HMS "+e);
                }
                if (spec==null|| spec.getPathname()==null|| spec.getPathname().length()<=0) {
                    System.out.println("buildMenu:no MFP MetFile specified for " + modelAlt);
                }
                else {
                    String path=spec.getPathname();
                    output= new OutputElementImpl("PRECIP-INC", pluginName, "displayGrid");
                    output.setModelAlternative(modelAlt);
                    output.putValue("LongDescription", path);
                    oeList.add(output);

                    output= new OutputElementImpl("PRECIP-CUM", pluginName, "displayGrid");
                    output.setModelAlternative(modelAlt);
                    output.putValue("LongDescription", path);
                    oeList.add(output);
                }
            }
       }
       return oeList;
    }

    /**
     * Returns null for a null identifier. Otherwise the D and E parts are cleared so the path
     * covers every time: "/A/B/C/D/E/F/" becomes "/A/B/C///F/". A null path gives an empty
     * pathname with only those parts cleared.
     */
    public static String getDssPath(DSSIdentifier dssId,MfpAlternative mfpAlt){
		DSSPathname pathname = new  DSSPathname();
		if(dssId==null){
			return null;
		}
        String path=dssId.getDSSPath();
        if (path != null) {
            int rv=pathname.setPathnameParts(path);
            if(rv<0){
               pathname.setPathname(path);
            }
        }
		pathname.setDPart("");
		pathname.setEPart("");

 System.out.println( "getDssPath:started with DSS Path:"+dssId.getDSSPath()+ " returning:"+pathname.getPathname());
        return pathname. getPathname();
	}

    /**
     * Builds a PRECIP-typed identifier for the DSS file of the forecast shown on the forecast tab,
     * with an empty record path.
     */
    private static DSSIdentifier getMetDSSIdentifier(String metFile) {
       String gridPrecipPath="";
         ForecastTab mode = RTS.getBrowserFrame().getForecastTab();
        Forecast forecast = mode.getForecast();
        String forecastDir=forecast.getForecastDirectory();
        String metFileDir= forecastDir+"/"+"hms";
        String dssFile = forecast.getForecastDSSFilename();
        System.out.println("getMetDSSIdentifier:creating DSSIdentifier with "+ dssFile+ " path="+gridPrecipPath);
        DSSIdentifier dssid = new DSSIdentifier(dssFile,gridPrecipPath);
        dssid.setType("PRECIP");
       return dssid;
    }

    /**
     * Does nothing; MFP has no maps to remove.
     */
    public void removeMap(String mapPath) {

    }


    /**
     * Prints a notice only; editing goes through editAlternative(ModelAlternative).
     */
    @Override
    public void editAlternative(MfpAlternative fc) {
        System.out.println("Unimplemented method: MfpPlugin.editAlternative(MfpAlternative)");
    }

    /**
     Returns the extension of the filename that we are using
     for the alternative (".mfpalt").
     */
     public String getAltFileExtension(){
         // The file suffix that getAlternativeList filters on and that alternative files are saved
         // with.
         return ALT_EXTENSION;
     }

    /**
     * Returns a new factory bound to this plugin on every call.
     */
    protected NewObjectFactory getAltObjectFactory() {
        NewObjectFactory factory = new MfpAltObjectFactory(this);
        return factory;
    }

    /**
     * The folder name used everywhere: under the project, under run directories, in
     * transformation-manager keys and in HMS project tags.
     */
    public String getPluginDirectory() {
        return ("mfp");
    }

    /**
     * Sets the plugin reference and the browser as message taker but no file, so callers must call
     * setFile before readData.
     */
    @Override
    protected MfpAlternative newAlternative(String fileNameNoExtension) {
        MfpAlternative newAlt = new MfpAlternative(fileNameNoExtension);
        newAlt.setMfp(this);
        newAlt.setMessageTaker(Browser.getBrowserFrame());
        return newAlt;
    }

    /**
     * HMS is opened first. Its failure only produces warnings, so the base class decides the
     * result and whether _projectOpened is set.
     */
    @Override
    public boolean openProject(Project project) {
        boolean successful=hms().openProject(project);
        if(!successful){
            String msg="HEC-HMS was not able to open a project.";
            writeWarningMessage(msg);
            msg="MFP cannot create alternatives until an HMS project is opened.";
            writeWarningMessage(msg);
        }

        successful=super.openProject(project);
        if(successful){
            _projectOpened = true;
        }
        return successful;
    }


    /**
     * An empty basin name reports an error and returns null without asking HMS.
     */
    public ZoneConfig getZoneConfig(String altName, ComputeOptions computeOptions, String basinModelName, String zoneConfigName) {
        if (basinModelName.length() > 0) {
            return (hms().getZoneConfig(altName, computeOptions, basinModelName, zoneConfigName));
        }
        String message = "Basin name is not set for MFP alternative.";
        writeErrorMessage(message);
        return null;
    }

    /**
     * An empty basin name reports an error and returns an empty array rather than null.
     */
    public String[] getZoneConfigNames(String altName, String basinModelName, ComputeOptions computeOptions) {
        if (basinModelName.length() > 0) {
            return (hms().getZoneConfigurationNames(altName, basinModelName, computeOptions));
        }
        String message = "Basin name is not set for MFP alternative.";
        writeErrorMessage(message);
        return (new String[]{});
    }

    /**
     * Passes straight to the adapter with no check on the names.
     */
    public void editZoneConfiguration(String basinModelName, String zoneConfigName) {
        hms().editZoneConfiguration(basinModelName, zoneConfigName);

    }

    /**
     * Returns an empty string for a null or empty met model name, without asking HMS.
     */
    public String getSnowMethod(String altName, String metModelName, ComputeOptions computeOptions) {
        String method = "";
        if (metModelName != null && metModelName.length() != 0) {
            method = hms().getSnowMethod(altName, metModelName, computeOptions);
        }
        return method;
    }

    public String[] getMetModelNames() {
        return (hms().getMetModelNames());
    }

    public String[] getBasinModelNames() {
        return (hms().getBasinModelNames());
    }

    /**
     * An empty basin name reports an error and returns an empty file name.
     */
    public String getGridCellFileName(String altName, String basinModelName, ComputeOptions computeOptions) {
        if (basinModelName.length() > 0) {
            return (hms().getGridCellFileName(altName, basinModelName, computeOptions));
        }
        String message = "Basin name is not set for MFP alternative.";
        writeErrorMessage(message);
        return ("");
    }


    /**
     * Passes straight to the adapter.
     */
    @Deprecated
    public double getSnowParameter(String altName, String metModelName, String parameterName, ComputeOptions computeOptions) {

        return hms().getSnowParameter(altName, metModelName, parameterName, computeOptions);
    }


    /**
     * Passes straight to the adapter with no check on the names.
     */
    public String getSnowGridName(String altName, String metModelName, String gridType, ComputeOptions computeOptions) {
        return hms().getSnowGridName(altName, metModelName, gridType, computeOptions);
    }


    /**
     * getOutputDataLocations calls this for the air-temperature grid of gridded snow methods.
     */
    public DssRecordSpec getGridDefinition(String mfpModelAltName, String gridType, String gridName, ComputeOptions computeOptions) {
        return hms().getGridDefinition(mfpModelAltName, gridType, gridName, computeOptions);
    }


    public String getMetModelNameFromFile(String fileName) {
        return hms().getMetModelNameFromFile(fileName);
    }


    public List<MfpGageInfo> getPrecipGageList(String altName, String metModelName, ComputeOptions computeOptions) {
        return hms().getPrecipGageInfo(altName, metModelName, computeOptions);
    }


    /**
     * True only when HMS reports a non-null, non-empty project name.
     */
    public boolean isHmsProjectOpen() {
        String hmsProjectName = hms().getHmsProjectName();
        return (hmsProjectName != null && hmsProjectName.length() > 0);
    }

    public HmsMfpAdapter hms() {

        return _hms;
    }

    public void removeImportListener(ImportListener listener) {
        _importListeners.remove(listener);

    }

    /**
     * Duplicates are allowed, and each copy is notified.
     */
    public void addImportListener(ImportListener listener) {
        _importListeners.add(listener);
    }

    /**
     * Iterating from the end keeps the loop valid even if a listener removes itself from the list
     * during its callback.
     */
    protected void fireImportComplete(boolean success) {
        for (int i = _importListeners.size() - 1; i >= 0; i--) {
            ImportListener il = _importListeners.get(i);
            il.importComplete(success);
        }

    }

    /**
     * Imports without dialogs. A one-shot latch listener is registered, the import for the given
     * format runs on this thread, and the import methods fire completion, so the await waits for
     * that result. An interrupt is printed and the stored flag is returned as is. The listener is
     * removed before returning.
     */
    public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) throws
            ImportException {

        final CountDownLatch latch = new CountDownLatch(1);

        ImportListener il = new ImportListener() {

            @Override
            public void importComplete(boolean successful) {
                _importSuccess = successful;
                latch.countDown();
            }
        };

        addImportListener(il);
        try {
            if (version == CaviVersion.Cavi2x) {
                String mfpConfFile = find2xMfpConfFile(srcWatershedFile);
                if (mfpConfFile == null) {
                    throw new ImportException("Failed to find MFP conf file for watershed " +
                                                      srcWatershedFile.getAbsolutePath());
                }
                importMfp21Project(mfpConfFile);
            }
            else {
                // This is either mfp directory or workspace directory from 3.x
                String srcPath = null;
                // A 3.x source file, such as a workspace file, means its sibling mfp folder is used:
                // "C:/old/ws.wksp" gives "C:/old/mfp". A directory is used as given.
                if (srcWatershedFile.isFile()) {
                    String srcWkspPath = srcWatershedFile.getParent();
                    srcPath = RMAIO.concatPath(srcWkspPath, "mfp");
                }
                else {
                    srcPath = srcWatershedFile.getAbsolutePath();
                }

                importMfp3xProject(srcPath);
            }
            try {
                latch.await();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        finally {
            removeImportListener(il);
        }
        return _importSuccess;
    }

    /**
     * Returns null only for a null file; otherwise it returns <parent>/mfp/mfp.conf without
     * checking that it exists. "C:/old/ws.conf" gives "C:/old/mfp/mfp.conf".
     */
    private String find2xMfpConfFile(File srcWatershedFile) {
        if (srcWatershedFile == null) return null;
        String watershedDir = srcWatershedFile.getParent();
        String mfpConfFile = RMAIO.concatPath(watershedDir, "mfp");
        mfpConfFile = RMAIO.concatPath(mfpConfFile, "mfp.conf");
        return mfpConfFile;
    }

    /**
     * Always true; nothing is released here when a forecast closes.
     */
    public boolean closeForecast(String forecastFolder){
        return true;

    }

    /**
     * Overridden here to update the plugin node after the save as.
     * @param malt
     */
    @Override
    protected void saveAsAction(ModelAlternative malt) {
        // Refreshes the plugin's node once the base save-as has finished, so the new alternative
        // appears.
        super.saveAsAction(malt);
        PluginImportAction.updateNodeAfterImport(this);
     }
    /**
     * Overridden here to remove the first of the inherited actions.
     */
    @Override
    public List<Action> getActions(ModelAlternative malt)
    {
        // The base list must hold at least one action, because remove(0) on an empty list throws.
        List<Action> actions = super.getActions(malt);
        actions.remove(0);
        return actions;
    }

    /**
     * Returns the raw HMS method name. Callers compare it by prefix ("Gridded", "Weighted",
     * "Inverse", "Specified", or "grid" ignoring case).
     */
    public String getPrecipMethod(String name, String metModelName, ComputeOptions computeOptions) {
        return hms().getPrecipMethod(name, metModelName, computeOptions);
    }

/**
 * @return the ImageIcon that is used for this plugin.
 */
    public static ImageIcon getIcon() {
        // The same instance every time, loaded once in the static initializer.
        return ICON;
     }

}
