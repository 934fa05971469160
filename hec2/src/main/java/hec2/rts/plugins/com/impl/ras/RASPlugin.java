/*
 * Drives a RAS hydraulic model through a COM controller. It opens the RAS project in the ras
 * subfolder of a project or run directory, makes a plan current by the model alternative's name,
 * and reads reaches, cross sections, plans and data locations back. Nearly every controller call
 * sits between _rasUtility.tryLock and unlock, and a busy lock or a ComJniException becomes a
 * default such as false, an empty list or "Unknown". A compute posts XML built from the
 * alternative's saved plan file, restart file and compute options, and progress returns through a
 * listener. Imports run on a progress dialog thread and signal ImportListeners, which the
 * background import awaits with a latch.
 */
package hec2.rts.plugins.com.impl.ras;

import RAS500.HECRASController;
import RAS500.__HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;
import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.ImportException;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.vrt.VrtMapGlyph;
import hec.model.RunTimeWindow;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.CaviVersion;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.ComputablePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.OpenProjectException;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.ComPlugin;
import hec2.plugin.com.impl.ComputeListenerPlugin;
import hec2.plugin.com.impl.RasMapperOutputGridReader;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.event.ImportListener;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import client.RTS;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.action.ComputeModelAction;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsTabType;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.swing.ProgressIndicator;
import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;
import rma.util.WildCardFileFilter;

public class RASPlugin extends ComPlugin
    implements RtsPlugin, ComputablePlugin, 
        BackgroundImportPlugin, NonInteractiveImportablePlugin, ComputeListenerPlugin
{

    private static final String MAX_WS_DIR = "Max WS";
    private static final String GRID_FILE_EXT = ".flt";
    
    private static final String DEPTH_FILE="Depth";
    private static final String ARRIVAL_FILE="Arrival";
    private static final String RECESSION_FILE="Ression";

    
    /**
     * The one COM controller that all RAS calls go through. It is null after a failed startRAS or
     * after close(true), and checkRas reports that as unavailable. Methods that call _ras without
     * checkRas first, such as cancelCompute and getVersion, need startRAS to have succeeded.
     */
    private HECRASController _ras;
    
    /**
     * Set when startRAS catches a ComJniException. While it is true, checkRas returns false at
     * once and never retries startRAS, so every guarded method falls back to its default for the
     * rest of the session.
     */
    private boolean _rasFailedToStart;
    /**
     * Path of the ras subfolder of the directory whose project was looked up last.
     * getProjectFilePath and openProject(Project) overwrite it as a side effect and close resets
     * it to an empty string. getDirectory and getOutputDataLocations read it, so its value depends
     * on which alternative was touched most recently.
     */
    private String _projectDirectory;
    
    /**
     * Breach location lists keyed as simName + ":" + rasPlanName, for example "Sim1:Plan A".
     * setBreachElevations adds entries, and a second put for the same key replaces the earlier
     * list. computeOld removes the key it computed for.
     */
    private Map<String, List<BreachLocation>> _breachElevations = new HashMap<>();
    
    /**
     * The last element list built by getGraphicElements for each alternative. It is served instead
     * when the plan can't be made current or the controller lock is busy, so the map keeps the
     * previous schematic. close empties it.
     */
    private Map<ModelAlternative, List<GraphicElement>> _graphicElements = new HashMap<>();
    
    private static final String RASMAPPER_ELEM_NAME = "RASMapper";
    private static final String RASPLANS_ELEM_NAME = "RASPlans";
    private static final Object RASPLAN_ELEM_NAME = "RASPlan";
    private static final String NAME_ELEM_NAME = "Name";
    private static final String TERRAIN_ELEM_NAME = "Terrain";
    private static final String LAYER_NAME_ELEM = "Layer";

    private static final String NAME_ATTR = "Name";
    
    private static final String SOURCE_TYPE_ELEM_NAME = "Source Type";
    
    private static final String SOURCE_ELEM_NAME = "Source";
    
    private static final String FLT_GRID_EXT = ".flt";   
    
    private static final String BREACH_LOCATIONS_ELEM = "BreachLocations";
    private static final String BREACH_LOC_ELEM = "BreachLocation";
    private static final String RIVER_STATION_ELEM = "RiverStation";
    private static final String CONNECTION_ELEM = "Connection";
    private static final String TRIGGER_MODE_ELEM = "TriggerMode";
    private static final String TRIGGER_WS_ELEM = "TriggerWS";
    private static final String TRIGGER_DURATION_ELEM = "TriggerDuration";
    
    /**
     * Helper built around _ras in startRAS. Its tryLock and unlock serialize access to the
     * controller. It also holds the compute-complete flag and the XML debug switch, and it does
     * the data-location and file-copy work that this class delegates.
     */
    private RasWcfUtilities _rasUtility;

    
    /**
     * Sets the program order item and the localized name, then starts the controller. The plugin
     * registers with RtsPluginManager only when startRAS succeeds, so after a failed start the
     * manager never sees this instance.
     */
    public RASPlugin()
    {
        this.setProgramOrderItem(new ProgramOrderItem("RAS", RasPluginI18n.getI18n("Plugin.RAS.Description").getText(),
                                                      true, 3,
                                                      RasPluginI18n.getI18n("Plugin.RAS.ShortName").getText(),
                                                      RasPluginI18n.getI18n("Plugin.RAS.Icon").getText()));
        this.setName(RasPluginI18n.getI18n("Plugin.RAS").getText());
        
        if ( startRAS() )
        {
            System.out.println("RASPlugin:RAS started");
            RtsPluginManager.register(this);
        }
    }
    
    /**
     * Creates a fresh controller and then its helper; checkRas calls this again after a probe
     * throws. On success it clears _rasFailedToStart and returns true. On ComJniException it nulls
     * _ras, logs, shows a red message in the browser frame, posts an error and sets the failed
     * flag, which then blocks later checkRas restarts.
     */
    protected boolean startRAS()
    {
        
        try
        {
            addMessage(RasPluginI18n.getI18n("Plugin.Server.Starting").format(getName()));

            _ras = new HECRASController();
            // The anonymous subclass supplies the parts of the shared helper that differ for this
            // client: how linked DSS inputs map to upstream locations, the compute type, where
            // copied results are saved, and which child elements name result files.
            _rasUtility = new RasWcfUtilities(_ras)
            {

                // Builds the location on the other side of a DSS link from the pathname. An F part
                // containing a colon or a space is taken as a file reference: dl is marked to link
                // to "DSS File", and the result is a DssDataLocation holding the whole pathname.
                // Otherwise dl gets the pathname and a previous-model index, and the result is a
                // plain DataLocation named by the B part, with the C part as parameter and no
                // alternative.
                @Override
                protected DataLocation createLinkedDownstreamDataLocation(DSSPathname path, DataLocation dl)
                {
                    String fpart = path.getFPart();
                    String dssPath = path.getPathname();
                    if ( fpart.contains(":") || fpart.contains(" ") )
                    {
                        // This DSS Input appears to be a file reference.
                        dl.setModelToLinkTo("DSS File");
                        DssDataLocation dndl = new DssDataLocation("", dssPath);
                        return dndl;
                    }
                    // The index is the integer half of the F part's length, so an F part of 9
                    // characters gives 4 and one of 8 characters also gives 4.
                    int prevModelIdx = fpart.length()/2;
                    dl.setPrevModelIndex(prevModelIdx);
                    dl.setDssPath(dssPath);
                    String name = path.getBPart();
                    String param = path.getCPart();
                    DataLocation dndl = new DataLocation((ModelAlternative)null, name, param);
                    dndl.setDssPath(dssPath);
                    return dndl;
                }

                // Every alternative reports the same fixed compute type string.
                @Override
                protected String getComputeType(ModelAlternative modelAlt)
                {
                    return "CAVI";
                }

                // Writes the document to rasForecastDir\ plus the alternative name plus ".xml".
                // compute later loads the same file name from the run directory's ras folder, so
                // the two files are the same when rasForecastDir is that folder.
                @Override
                protected void saveCopyResults(String rasForecastDir, ModelAlternative modelAlt, Document doc)
                {
                    String savePath = RMAIO.concatPath(rasForecastDir, modelAlt.getName().concat(".xml"));
                    RmaFile saveFile = FileManagerImpl.getFileManager().getFile(savePath);
                    XMLUtilities.saveDocument(doc, saveFile);
                }

                // Result file names are taken only from direct Filename children of the
                // data-location element.
                @Override
                protected List<Element> getResultsFileKidElems(ModelAlternative modelAlt, Element dlElem)
                {
                    return dlElem.getChildren("Filename");
                }
                
            };
            _rasFailedToStart = false;
            return true;
        }
        catch ( ComJniException e )
        {
            // Any COM failure while creating the controller or helper lands here. The constructor
            // then skips registration, and later checkRas calls return false because the flag is
            // set.
            _ras = null;
            System.out.println("startRAS: Error starting RAS. ComJniException " + e);
            e.printStackTrace();
            String msgTxt = RasPluginI18n.getI18n("RasPlugin.FailedToStart").format(e);
            Message msg = new Message(msgTxt, Color.RED);
            Browser.getBrowserFrame().addMessage(msg);
            postError(msgTxt,"");
            _rasFailedToStart = true;
        }
        
        return false;
    }

    /**
     * Rebuilds map elements for the alternative from the controller's schematic. It first makes
     * one ReachElement per reach, then one XSectionElement per cross section, linked to its reach
     * by list position. Data arrives as parallel flat arrays, and each item owns a run of points
     * given by a start index and a count. Failed counts or array reads are logged and leave zero
     * or partial data, and a failed reach or section is skipped. The finished list is cached in
     * _graphicElements and returned.
     */
    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
    {
        System.out.println("getGraphicElements:getting elements for '" + modelAlt + "'");
        List<GraphicElement> elements = new ArrayList<>();

        // setCurrentPlan runs before any schematic call, so counts and points are read with this
        // alternative's plan current. If the plan can't be set, the list cached from an earlier
        // build is returned, or the empty list if there is none.
        if ( !setCurrentPlan(modelAlt) )
            return getDefaultGraphicElements(modelAlt, elements);
        
        // A busy lock also returns the cached list instead of waiting.
        if ( !_rasUtility.tryLock() )
            return getDefaultGraphicElements(modelAlt, elements);

        try
        {
        // When the count call fails the count stays at zero, which sizes the arrays below at zero
        // and produces no reaches.
        int numReaches = 0;
        try
        {
            numReaches = _ras.schematic_ReachCount();
        }
        catch ( ComJniException e )
        {
            System.out.println("getGraphicElements: failed to get number of reaches. ComJniException " + e);
            e.printStackTrace();
        }
        
        int pointCnt = 0;
        try
        {
            pointCnt = _ras.schematic_ReachPointCount();
        }
        catch ( ComJniException e )
        {
            System.out.println("getGraphicElements: failed to get reach point count. ComJniException " + e);
            e.printStackTrace(); 
        }
        
        // Each one-element SafeArray array is passed to the controller by reference and read back
        // from element 0 afterwards.
        SafeArray[] riverNames = new SafeArray[1];
        SafeArray[] reachNames = new SafeArray[1];
        SafeArray[] startIdx = new SafeArray[1];
        SafeArray[] reachPointCnt = new SafeArray[1];
        SafeArray[] reachXPoint = new SafeArray[1];
        SafeArray[] reachYPoint = new SafeArray[1];

        try
        {
            // Name and index arrays hold one entry per reach. The two coordinate arrays hold every
            // reach point in one flat run, sized by the total point count.
            riverNames[0] = new SafeArray( (short) 8, numReaches);
            reachNames[0] = new SafeArray( (short) 8, numReaches);
            startIdx[0] = new SafeArray( (short) 3, numReaches);
            reachPointCnt[0] = new SafeArray( (short) 3, numReaches);
            reachXPoint[0] = new SafeArray( (short) 5, pointCnt);
            reachYPoint[0] = new SafeArray( (short) 5, pointCnt);
        }
        catch ( ComJniException e )
        {
            System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
            e.printStackTrace();
            return elements;
        }

        try
        {
            // If this call fails, the arrays keep the sizes allocated above and the loop below
            // still reads them.
            _ras.schematic_ReachPoints(riverNames, reachNames, startIdx, reachPointCnt, reachXPoint, reachYPoint);
        }
        catch ( ComJniException e )
        {
            System.out.println("getGraphicElements(RAS): failed to get Reach Info. ComJniException " + e);
            e.printStackTrace();
        }
        
        // The loop bound comes from the returned names array rather than numReaches, so it follows
        // whatever size the controller left in the holder.
        int reachSize = riverNames[0].getSize();
        System.out.println("getGraphicElements:have " + reachSize + " RAS reaches");
        
        String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();
        String profPlotName = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText();
        String profTableName = RasPluginI18n.getI18n("RasPlugin.TableProfile").getText();
        
        // Three template output actions are built once and cloned for each reach, so no two
        // reaches share an action object. Each clone's alternative is set again after cloning.
        OutputElement profPlot =    new OutputElementImpl(profPlotName, pluginName, "ProfilePlot");
        profPlot.setModelAlternative(modelAlt);
        
        OutputElement profTable =   new OutputElementImpl(profTableName, pluginName, "ProfileTable");
        profTable.setModelAlternative(modelAlt);
        
        String plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
        OutputElement plotXYZ =     new OutputElementImpl(plotName, pluginName, "PlotXYZ");
        plotXYZ.setModelAlternative(modelAlt);
        
        for ( int i = 0; i < reachSize; i++ )
        {
            ReachElement reach = new ReachElement();
            reach.setAllowsEditing(false);
            reach.setProgramName("RAS");
            WorldLine line = new WorldLine();
            try
            {
                String riverName = riverNames[0].getString(i).trim();
                String reachName = reachNames[0].getString(i).trim();
                reach.setStreamName(riverName);
                // The reach name and description join river and reach, so river "Main" and reach
                // "Upper" give "Main Upper". The cross-section editor and the plots strip the river
                // part again before passing the reach argument.
                reach.setName(riverName + " " + reachName);
                reach.setDescription(riverName + " " + reachName);
                
                int sIdx = startIdx[0].getInt(i);
                int num = reachPointCnt[0].getInt(i);
                
                // Points for reach i are the slice that starts at its start index and runs for its
                // count, so start 10 and count 4 read X and Y entries 10, 11, 12 and 13.
                for ( int j = sIdx; j < (num + sIdx); j++ )
                {
                    double x = reachXPoint[0].getDouble(j);
                    double y = reachYPoint[0].getDouble(j);
                    WorldPt pt = new WorldPt(x,y);
                    line.pts.add(pt);
                }
                
                reach.setLine(line);
        
                reach.setModelAlternative(modelAlt);            
                
                OutputElement profPlotClone = profPlot.clone();
                profPlotClone.setModelAlternative(modelAlt);
                reach.addOutputAction(profPlotClone);
                
                OutputElement profTableClone = profTable.clone();
                profTableClone.setModelAlternative(modelAlt);
                reach.addOutputAction(profTableClone);
                
                OutputElement plotXYZClone = plotXYZ.clone();
                plotXYZClone.setModelAlternative(modelAlt);
                reach.addOutputAction(plotXYZClone);
            }
            catch ( ComJniException e )
            {
                System.out.println("getGraphicElements(RAS):Error building reach. ComJniException " + e);
                e.printStackTrace();
                // A reach that fails is left out of elements. Cross sections below find their
                // reach by using the controller's reach index as a position in elements, so the
                // positions line up only while every earlier reach was added.
                continue;
            }
            elements.add(reach);
        }
                
        //**************** Cross Sections **********************//
                
        int numXSections = 0;
        // As for reaches, a failed count leaves zero and so no cross sections.
        try
        {
            numXSections = _ras.schematic_XSCount();
        }
        catch ( ComJniException e1 )
        {
            System.out.println("getGraphicElements(RAS):error getting XSection count. ComJniException " + e1);
            e1.printStackTrace();
        }
        
        int xsectionPointCnt = 0;
        try
        {
            xsectionPointCnt = _ras.schematic_XSPointCount();
        }
        catch ( ComJniException e1 )
        {
            System.out.println("getGraphicElements(RAS):Error getting XSection point count. ComJniException " + e1);
            e1.printStackTrace();
        }

        
        SafeArray[] riverStations = new SafeArray[1];
        SafeArray[] reachIndexes = new SafeArray[1];
        SafeArray[] xsStartIdx = new SafeArray[1];
        SafeArray[] xsPointCnt = new SafeArray[1];
        SafeArray[] xsXPoint = new SafeArray[1];
        SafeArray[] xsYPoint = new SafeArray[1];
        
        try
        {
            // Same layout as the reach arrays: one station name, reach index, start index and
            // count per cross section, plus flat coordinate arrays that cover every section's
            // points.
            riverStations[0] = new SafeArray( (short) 8, numXSections);
            reachIndexes[0] = new SafeArray( (short) 3, numXSections);
            xsStartIdx[0] = new SafeArray( (short) 3, numXSections);
            xsPointCnt[0] = new SafeArray( (short) 3, numXSections);
            xsXPoint[0] = new SafeArray( (short) 5, xsectionPointCnt);
            xsYPoint[0] = new SafeArray( (short) 5, xsectionPointCnt);
        }
        catch ( ComJniException e )
        {
            System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
            e.printStackTrace();
            return elements;
        }
        
        try
        {
            _ras.schematic_XSPoints(riverStations, reachIndexes, xsStartIdx, xsPointCnt, xsXPoint, xsYPoint);
        }
        catch ( ComJniException e )
        {
            System.out.println("getGraphicElements(RAS): error getting XSection info. ComJniException " + e);
            e.printStackTrace();
        }
        
        
        int xsectionsSize = riverStations[0].getSize();
        System.out.println("getGraphicElements:have " + xsectionsSize + " RAS xsections");
        
        plotName = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
        OutputElement plotCrossSection =    new OutputElementImpl(plotName, pluginName, "CrossSectionPlot");
        plotCrossSection.setModelAlternative(modelAlt);
        
        plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
        String tableName = RasPluginI18n.getI18n("RasPlugin.TableXSection").getText();
        OutputElement tableCrossSection =   new OutputElementImpl(tableName, pluginName, "CrossSectionTable");
        tableCrossSection.setModelAlternative(modelAlt);
        
        for ( int i = 0; i < xsectionsSize; i++ )
        {
            XSectionElement xsection = new XSectionElement();
            xsection.setProgramName("RAS");
            WorldLine line = new WorldLine();

            try
            {
                // The station label doubles as the numeric stream station through
                // RMAIO.parseDouble. displayEditor and the plots later send String.valueOf of that
                // double, so a label "1250" goes back as "1250.0".
                String stationName = ((String)riverStations[0].getString(i));
                xsection.setName(stationName);
                xsection.setStreamStation(RMAIO.parseDouble(stationName));
                
                int reachIdx = reachIndexes[0].getInt(i);
                // At this point elements holds only reaches, in the order they were added, so the
                // controller's reach index picks the reach directly.
                GraphicElement elem = elements.get(reachIdx);
                if ( elem instanceof ReachElement )
                {
                    ReachElement reach = (ReachElement)elem;
                    xsection.setReach(reach);
                    xsection.setDescription("On Reach " + reach.getName());
                    
                    // The reach's station range widens to cover each of its sections. An unset
                    // value is seeded first, then upstream keeps the largest station and
                    // downstream the smallest. Sections at 100, 250 and 50 leave upstream at 250
                    // and downstream at 50.
                    if (!RMAConst.isValidValue(reach.getUpstreamStation()) || 
                          reach.getUpstreamStation() < xsection.getStreamStation() )
                    {
                      reach.setUpstreamStation(xsection.getStreamStation());
                    }
                    if (!RMAConst.isValidValue(reach.getDownstreamStation())
                          || reach.getDownstreamStation() > xsection.getStreamStation() )
                    {
                      reach.setDownstreamStation(xsection.getStreamStation());
                    }
                }
                int sIdx = xsStartIdx[0].getInt(i);
                int num = xsPointCnt[0].getInt(i);
              
                // Section outline points use the same start-and-count slicing as the reach lines.
                for ( int j = sIdx; j < (num + sIdx); j++ )
                {
                    double x = xsXPoint[0].getDouble(j);
                    double y = xsYPoint[0].getDouble(j);
                    WorldPt pt = new WorldPt(x,y);
                    line.pts.add(pt);
                }

                xsection.setModelAlternative(modelAlt);

                xsection.setLine(line);

                OutputElement plotCrossSectionClone = plotCrossSection.clone();
                plotCrossSectionClone.setModelAlternative(modelAlt);
                xsection.addOutputAction(plotCrossSectionClone);

                OutputElement tableCrossSectionClone = tableCrossSection.clone();
                tableCrossSectionClone.setModelAlternative(modelAlt);
                xsection.addOutputAction(tableCrossSectionClone);
            }
            catch ( ComJniException e )
            {
                System.out.println("getGraphicElements(RAS):error creating XSection. ComJniException " + e);
                e.printStackTrace();
                continue;
            }
            elements.add(xsection);
        }
        }
        finally
        {
            // Releasing in finally also covers the early returns when SafeArray creation fails;
            // those return the partial list without caching it.
            _rasUtility.unlock();
        }
        
        // Every element, reach or section, gets the alternative again after the lock is released.
        for ( int i = 0; i < elements.size(); i++ )
        {
            GraphicElement gElem = elements.get(i);
            gElem.setModelAlternative(modelAlt);
        }
                
        System.out.println("getGraphicElements:have " + elements.size() + " RAS graphic elements for " + 
                modelAlt);
        // The cached list is the same instance that is returned, so later fallbacks hand out this
        // object.
        _graphicElements.put(modelAlt, elements);
        return elements;
    }

    /**
     * Returns the cached list for the alternative when there is one, otherwise the empty list the
     * caller created.
     */
    private List<GraphicElement> getDefaultGraphicElements(ModelAlternative modelAlt, 
            List<GraphicElement> elements)
    {
        List<GraphicElement> elemList = _graphicElements.get(modelAlt);
        if ( elemList != null )
            return elemList;
        
        return elements;
    }
    
    
    
    /**
     * Lists the report actions for a plan: nine fixed reports, one toggle per output grid from
     * getOutputGridsForPlan, and a compute log entry when the plan file has a .wcflog file beside
     * it. A report opens only if its command string matches a branch in displayOutput. The output
     * elements are created here without an alternative.
     */
    @Override
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
    {
        // get the output reports for a RAS plan    
        List<OutputElement> actions = new ArrayList<>();
        
        String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();
        //Profile Output Table
        String label = RasPluginI18n.getI18n("RasPlugin.ProfileOutputTable").getText();
        OutputElement report =  new OutputElementImpl(label, pluginName, "ProfileOutputTable");
        actions.add(report);
        
        //Detailed Output Table
        label = RasPluginI18n.getI18n("RasPlugin.DetailedOutputTable").getText(); 
        report =  new OutputElementImpl(label, pluginName, "xsectionOutput");
        actions.add(report);

        
        //Profile Plot
        label = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText(); 
        report =  new OutputElementImpl(label, pluginName, "ProfilePlot");
        actions.add(report);
        
        //Stage-Flow Hydrograph
        label = RasPluginI18n.getI18n("RasPlugin.StageFlowHydrograph").getText();
        report =  new OutputElementImpl(label, pluginName, "StageFlowHydroGraph");
        actions.add(report);
        
        // Rating Curve
        label = RasPluginI18n.getI18n("RasPlugin.RatingCurve").getText(); 
        report =  new OutputElementImpl(label, pluginName, "RatingCurve");
        actions.add(report);
     
        //Plot
        label = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
        report =  new OutputElementImpl(label, pluginName, "xsectionPlot");
        actions.add(report);
        
        //XYZ Plot (3D)
        label = RasPluginI18n.getI18n("RasPlugin.XYX3dPlot").getText();
        report =  new OutputElementImpl(label, pluginName, "xyzPlot");
        actions.add(report);
        
        //General Profile Plot
        label = RasPluginI18n.getI18n("RasPlugin.GeneralProfilePlot").getText();
        report =  new OutputElementImpl(label, pluginName, "generalProfilePlot");
        actions.add(report);
        
        //Hydraulic Properties Table
        label = RasPluginI18n.getI18n("RasPlugin.HydraulicPropsTable").getText();
        report =  new OutputElementImpl(label, pluginName, "hydraulicPropertiesTable");
        actions.add(report);
        
        // Grids come from the helper's output data locations, and only FileDataLocation entries
        // count.
        List<FileDataLocation> mapperFiles = getOutputGridsForPlan(modelAlt);
        
        for ( int t = 0; t < mapperFiles.size(); t++ )
        {
            FileDataLocation fdl = mapperFiles.get(t);
            OutputElementImpl mreport = new OutputElementImpl(fdl.getName(), pluginName, "viewMapData");
            // Map entries are toggles. mapDataAction adds the grid when the toggle is selected and
            // removes it otherwise, reading the file path back from the LongDescription value
            // stored here.
            mreport.setIsToggleAction(true);
            mreport.putValue("LongDescription", fdl.getFilename());
            actions.add(mreport);
        }
                   
        // Check to see if there is a compute log file to display
        if ( modelAlt.getComputeOptions() == null || modelAlt.getComputeOptions().getRunDirectory() == null )
            return actions;

        // Reached only when the alternative has compute options with a run directory; a busy lock
        // returns the reports without the log entry.
        if ( !_rasUtility.tryLock() )
            return actions;
 
        try
        {
            String[] nameArray = new String[1];
            nameArray[0] = modelAlt.getName();
            try
            {            
                // The log path is the plan file path with ".wcflog" appended, so a plan file
                // ending in .p01 gives a log ending in .p01.wcflog.
                String planPath = _ras.plan_GetFilename(nameArray);
                if ( planPath != null )
                {
                    String wcfLog = planPath.concat(".wcflog");
                    if ( FileManagerImpl.getFileManager().fileExists(wcfLog) )
                    {
                        label = RasPluginI18n.getI18n("RasPlugin.HydraulicPropsTable").getText();
                        // The log path is carried inside the command after "computeLog-".
                        // displayOutput splits at the first dash, which is the one after
                        // computeLog, so dashes inside the path survive.
                        report =  new OutputElementImpl("RAS Compute Log", pluginName, "computeLog-" + wcfLog);
                        actions.add(report);
                    }
                }
            }
            catch ( ComJniException e )
            {
                System.out.println("getOutputReports(RAS):error getting plan filename. ComJniException " + e);
                e.printStackTrace();
            }
        }
        finally
        {
            _rasUtility.unlock();
        }
        
        return actions;
    }

    /**
     * Maps a mapper output type to a menu label, ignoring case. Null or "Max WS" give the
     * localized view-map label, "PEAK_FLOWS" gives "Peak Flows", and anything else gives "Mapper
     * Output".
     */
    private String getMapperOutputTypeLabel(String type)
    {
        if ( type == null )
            return RasPluginI18n.getI18n("RasPlugin.Editor.ViewMapData").getText();
        
        String typeLower = type.toLowerCase();
        if ( "max ws".equals(typeLower ) )
            return RasPluginI18n.getI18n("RasPlugin.Editor.ViewMapData").getText();
        if ( "peak_flows".equals(typeLower) )
            return "Peak Flows";
        
        return "Mapper Output";
    }
    
    /**
     * Makes the element's plan current, then opens the controller's cross-section editor for an
     * XSectionElement, returning true once that call succeeds. A ReachElement returns true without
     * opening anything. Any other element shows an information dialog and returns false. A missing
     * element, alternative, plan, lock or reach also returns false.
     */
    @Override
    public boolean displayEditor(GraphicElement element)
    {
                
        if ( element == null ) {
            System.out.println("RASPlugin.displayEditor: The element is null");
            return false;
        }
            
        if ( element.getModelAlternative() == null )
        {
            System.out.println("RASPlugin.displayEditor: The ModelAlternative is missing") ;
            return false;
        }
        
        if ( !setCurrentPlan(element.getModelAlternative()) )
            return false;

        if ( !_rasUtility.tryLock() )
            return false;
            
        try
        {
            if ( element instanceof XSectionElement) 
            {
                XSectionElement xs = (XSectionElement)element;
                
                ReachElement rch = xs.getReach();
                if ( rch == null )
                    return false;
                
                // The editor is addressed by river name, the reach name taken from the joined
                // "river reach" name built in getGraphicElements, and the station text made from
                // its double value.
                String[] reach = new String[1];
                reach[0] = getRasReachName(rch);
                
                String[] river = new String[1];
                river[0] = rch.getStreamName();
                
                String[] rs = new String[1];
                rs[0] = String.valueOf(xs.getStreamStation());
                try
                {
                    _ras.edit_XS(river, reach, rs);
                }
                catch ( ComJniException e )
                {
                    System.out.println("RASPlugin.displayEditor:ComJniException displaying XSection editor " + e);
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            else if ( element instanceof ReachElement )
            {
                ReachElement reach = (ReachElement) element;

                return true;
            }
            else
            {
                String msg = "Need a RAS Cross Section Properties Editor for " + element.getName();
                JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, "RAS Cross Section Editor", JOptionPane.INFORMATION_MESSAGE);
                System.out.println("RASPlugin.displayEditor: The ModelAlternative= "+element.getModelAlternative());
                return false;
            }
        }
        finally
        {
            _rasUtility.unlock();
        }
    }

    
    /**
     * The reach name the controller knows: the joined "river reach" name built in
     * getGraphicElements without its river part.
     */
    private static String getRasReachName(ReachElement rch)
    {
        String name = rch.getName();
        String riverPrefix = rch.getStreamName() + " ";
        if ( name != null && name.startsWith(riverPrefix) )
            return name.substring(riverPrefix.length());
        return name;
    }

    /* (non-Javadoc)
     * @see hec2.rts.plugin.RtsPlugin#displayOutput(hec2.plugin.action.OutputElement, java.util.List)
     */
    @Override
    public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
    {
        
        // Opens the report or plot named by the element's command for its alternative. Map toggles
        // and compute logs are handled directly. Other commands build an OutputPlans XML that
        // lists this alternative and otherAlts by their run directory's ras folder;
        // non-cross-section commands hand it to the controller, and then the matching display call
        // is made. Returns true only when a display call completes without a ComJniException.
        if (element == null )
            return false;

        ModelAlternative modelAlt = element.getModelAlternative();
        if (modelAlt == null)
            return false;
        
        String[] planName = new String[1];
        planName[0] = modelAlt.getName();
        
        String[] simName = new String[1];
        simName[0] = modelAlt.getSimulationName();
        
        String rasPlanName = null;
        
        // The lock is taken before setCurrentPlan, and the try/finally starts only afterwards, so
        // this failure path must unlock by hand.
        if ( !_rasUtility.tryLock() )
            return false;
        
        if ( !setCurrentPlan(element.getModelAlternative()) )
        {
            _rasUtility.unlock();
            return false;
        }
        
        try
        {
            String action = element.getCommand();
   
            boolean isOutput = true;
            // Map toggles need no output plans, so they are handled before the XML is built.
            if ( "viewMapData".equals(action) )
            {
                mapDataAction(element, modelAlt);
                return true;
            }
            
            // Cross-section plots and tables clear isOutput and so don't push output plans. Every
            // other command keeps isOutput and sends the plan list first.
            if ("xsectionPlot".equals(action) || "tableXSection".equals(action)
                    || "CrossSectionPlot".equals(action) || "CrossSectionTable".equals(action) )
            {
                rasPlanName = planName[0];
                isOutput = false;
            } 
            else if ( action != null && action.startsWith("computeLog") )
            {
                // indexOf finds the dash right after "computeLog", so
                // "computeLog-C:\run\a-1.p01.wcflog" yields the file "C:\run\a-1.p01.wcflog". A
                // command with no dash falls through to the general path.
                int idx = action.indexOf("-");
                if ( idx > 0 )
                {
                    String wcfLog = action.substring(idx+1);
                    Identifier id = new Identifier(wcfLog);
                    RmaFile file = FileManagerImpl.getFileManager().getFile(wcfLog);
                    id.setFile(file);
                    
                    TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), 
                        false, id, false);
                    editor.setSize(700,600);
                    editor.setLocationRelativeTo(editor.getParent());
                    editor.setVisible(true);
                    return true;
                }
            }
                        
            ComputeOptions co = modelAlt.getComputeOptions();
            
            // The root OutputPlans holds an OutputDSSFile with the alternative's DSS file, then an
            // OutputPlan whose Directory attribute is the run directory plus ras and whose Title
            // is the alternative name. For run directory D:\f1 and name P1 that gives Directory
            // D:\f1\ras and Title P1. The compute options must be present, since their DSS file
            // and run directory are read without a check.
            Element rootElem = new Element("OutputPlans");
            Element dssElem = new Element("OutputDSSFile");
            dssElem.setText(modelAlt.getComputeOptions().getDssFilename());
            rootElem.addContent(dssElem);
            
            Element planElem = new Element("OutputPlan");
            rootElem.addContent(planElem);
            String rasDir = modelAlt.getComputeOptions().getRunDirectory();
            rasDir = RMAIO.concatPath(rasDir, "ras");
            planElem.setAttribute("Directory", rasDir);
            planElem.setAttribute("Title", modelAlt.getName());
            
            // now add all of the other model Alternatives
            int size = otherAlts.size();
            if ( size > 0 ) 
            {
                // Other alternatives that are null or have no compute options are skipped. The
                // rest are appended in list order with the same Directory and Title rule.
                for (int i = 0; i < otherAlts.size(); i++ ) 
                {
                    ModelAlternative malt = otherAlts.get(i);
                    if ( malt == null )
                        continue;
                    if ( malt.getComputeOptions() == null )
                        continue;
                
                    Element otherPlanElem = new Element("OutputPlan");
                    rasDir = malt.getComputeOptions().getRunDirectory();
                    rasDir = RMAIO.concatPath(rasDir, "ras");
                    otherPlanElem.setAttribute("Directory", rasDir);
                    otherPlanElem.setAttribute("Title", malt.getName());
                    rootElem.addContent(otherPlanElem);
                }
            }
            
            String xmlText;
            try
            {
                xmlText = XMLUtilities.toXmlString(rootElem, Format.getPrettyFormat());
            }
            catch ( IOException e1 )
            {
                System.out.println("displayOutput:error getting XML text " + e1);
                return false;
            }
            String[] errMsg = new String[1];
            String[] xmlTextArray = new String[1];
            xmlTextArray[0] = xmlText;
            // With the helper's XML debug switch on, the exact document is printed.
            if ( _rasUtility.isDebugXml() )
            {
                System.out.println("displayOutput:XML to set plan:");
                System.out.println(xmlTextArray[0]);
            }

            // Whenever compute options exist, the plan name becomes their F part, replacing the
            // alternative name set for cross-section commands. Its only use below is the null
            // check.
            if ( modelAlt.getComputeOptions() != null )
                rasPlanName = co.getFpart();
            
            if ( rasPlanName == null )
                return false;
            System.out.println("RAS.displayOutput:ras output plan name=" + modelAlt.getName());
            if ( isOutput )
            {
                try
                {
                    // The controller reports failure through its return value and fills errMsg[0].
                    // On false the message is shown in red and nothing is displayed. A
                    // ComJniException here is only logged, and the display still goes ahead.
                    if ( !_ras.wcf_SetOutputPlans(xmlTextArray, errMsg) )
                    {
                        System.out.println("displayOutput:error setting output plan " + errMsg[0]);
                        Browser.getBrowserFrame().addMessage(new Message(errMsg[0], Color.RED));
                        return false;
                    }
                    System.out.println("displayOutput:errmsg=" + errMsg[0]);
                    System.out.println("project=" + getProjectName());
                        
                } 
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput: error creating SafeArray. ComJniException " + e);
                    e.printStackTrace();
                }
            }

            // Each remaining branch makes one controller display call with one-element string
            // arrays. Reports opened from the report list pass a single empty string for river,
            // reach or station instead of a location.
            if ( "ProfileOutputTable".equalsIgnoreCase(action) ) //Profile Output Table
            {
                try
                {
                    _ras.tablePF(new String[]{""}, new String[]{""});
                    return true;
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput:Error displaying the ProfileOutputTable. ComJniException " + e);
                    e.printStackTrace();
                    return false;
                }

            } 
            else if ( "generalProfilePlot".equalsIgnoreCase(action ) )
            {
                try
                {
                    _ras.plotPFGeneral(new String[]{""}, new String[]{""});
                    return true;
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput:Error displaying the General Profile plot. ComJniException " + e);
                    e.printStackTrace();
                    return false;
                }
            } 
            else if ( "hydraulicPropertiesTable".equalsIgnoreCase(action) )
            {
                try
                {
                    _ras.plotHydraulicTables(new String[]{""}, new String[]{""},new String[]{""});
                    return true;
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput:Error displaying the Hydraulic properties table. ComJniException " + e);
                    e.printStackTrace();
                    return false;
                }
            } 
            else if ( "xsectionOutput".equalsIgnoreCase(action) ) //Detailed Output Table
            {              
                try
                {
                    _ras.tableXS(new String[]{""}, new String[]{""}, new String[]{""});

                    return true;
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput:Error displaying CrossSection output " + e);
                    return false;
                }
            }
            else if ( "RatingCurve".equalsIgnoreCase(action) ) //Rating Curve
            {
                try
                {
                    _ras.plotRatingCurve(new String[]{""},
                                         new String[]{""},
                                         new String[]{""});
                    return true;
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput:Error displaying the ProfilePlot. ComJniException " + e);
                    e.printStackTrace();
                    return false;
                }
            } 
            else if ("ProfilePlot".equalsIgnoreCase(action)) //Profile Plot
            {
                try
                {
                    _ras.plotPF(new String[]{""}, new String[]{""});
                    return true;
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput:Error displaying the ProfilePlot. ComJniException " + e);
                    e.printStackTrace();
                    return false;
                }
            } 
            else if ( "ProfileOutputTable".equalsIgnoreCase(action) ) //Profile Output Table
            {
                                return false;
            } 
            else if ( "xsectionPlot".equalsIgnoreCase(action) || "CrossSectionPlot".equalsIgnoreCase(action) ) // Plot
            {
                // The element's graphic element is cast to XSectionElement. When there is none,
                // empty strings are passed instead of a location.
                XSectionElement elem = (XSectionElement) element.getGraphicElement(); 
                String[] river;
                String[] reach;
                String[] rs;
                if ( elem != null )
                {
                    river = new String[1];
                    river[0] = elem.getReach().getStreamName();
                    reach = new String[1];
                    reach[0] = getRasReachName(elem.getReach());
                    rs = new String[1];
                    rs[0] = String.valueOf(elem.getStreamStation());
                }
                else
                {
                    river = new String[] { "" };
                    reach = new String[] { "" };
                    rs = new String[] { "" };
                }

                try
                {
                    _ras.plotXS(river, reach, rs);
                    return true;
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput: Error displaying xsection plot. ComJniException " + e);
                    e.printStackTrace();
                    return false;
                }
            } 
            else if ( "StageFlowHydroGraph".equalsIgnoreCase(action) ) // Stage Flow Hydrograph
            {
                String[] river;
                String[] reach;
                String[] rs;
                
                // Here a graphic element that isn't a cross section, a reach included, falls back
                // to empty location strings.
                GraphicElement elem = element.getGraphicElement(); 
                if ( elem instanceof XSectionElement)
                {
                    XSectionElement xs = (XSectionElement)elem;
                    river = new String[1];
                    river[0] = xs.getReach().getStreamName();
                    reach = new String[1];
                    reach[0] = getRasReachName(xs.getReach());
                    rs = new String[1];
                    rs[0] = String.valueOf(xs.getStreamStation());
                }
                else
                {
                    river = new String[]{""}; 
                    reach = new String[]{""};
                    rs = new String[]{""};
                }
                
                try
                {
                    _ras.plotStageFlow(river, reach, rs);                    
                    return true;
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput: Error displaying StageFlow Plot. " + e);
                    e.printStackTrace();
                    return false;
                }
            } 
            else if ("xsectionProfilePlot".equalsIgnoreCase(action) || "xyzPlot".equalsIgnoreCase(action) 
                    || "xsectionProfileTable".equalsIgnoreCase(action) ) 
            {

                // Profile, XYZ and profile-table commands need only river and reach, taken from a
                // cross section's reach or from a reach itself; anything else sends empty strings.
                // In this group, every command other than xyzPlot and xsectionProfileTable opens
                // the profile plot.
                GraphicElement ge = element.getGraphicElement();
                
                String[] river = null;
                String[] reach = null;
                if ( ge instanceof XSectionElement)
                {
                    XSectionElement elem = (XSectionElement)ge;
                    river = new String[1];
                    river[0] = elem.getReach().getStreamName();
                    reach = new String[1];
                    reach[0] = getRasReachName(elem.getReach());
                }
                else if ( ge instanceof ReachElement )
                {
                    ReachElement reachElem = (ReachElement) ge;
                    river = new String[1];
                    river[0] = reachElem.getStreamName();
                    reach = new String[1];
                    reach[0] = getRasReachName(reachElem);
                }
                
                if (river==null || reach==null)
                {
                    river = new String[]{""}; 
                    reach = new String[]{""};
                }
                
                if ( "xyzPlot".equalsIgnoreCase(action) ) 
                {
                    try
                    {
                        _ras.plotXYZ(river, reach);
                        return true;
                    }
                    catch ( ComJniException e )
                    {
                        System.out.println("RAS.displayOutput:Error displaying XYZ Plot. ComJniException " + e);
                        e.printStackTrace();
                        return false;
                    }
                } 
                else if (  "xsectionProfileTable".equalsIgnoreCase(action)) 
                {
                    try
                    {
                        _ras.tablePF(river, reach);
                        return true;
                    }
                    catch ( ComJniException e )
                    {
                        System.out.println("RAS.displayOutput:Error displaying Profile Plot Table. ComJniException " + e);
                        e.printStackTrace();
                        return false;
                    }
                } 
                else 
                {
                    try
                    {
                        
                        _ras.plotPF(river, reach);
                        return true;
                    }
                    catch ( ComJniException e )
                    {
                        System.out.println("RAS.displayOutput:Error displaying ProfilePlot. ComJniException " + e);
                        e.printStackTrace();
                        return false;
                    }
                }
            } 
            else if ( "tableXSection".equalsIgnoreCase(action) || "CrossSectionTable".equalsIgnoreCase(action) ) // XSection Table
            {
                // The table branch reads river, reach and station straight from the graphic
                // element, so it needs a cross section with a reach attached.
                XSectionElement elem = (XSectionElement) element.getGraphicElement(); 
                String[] river = new String[1];
                river[0] = elem.getReach().getStreamName();
                String[] reach = new String[1];
                reach[0] = getRasReachName(elem.getReach());
                String[] rs = new String[1];
                rs[0] = String.valueOf(elem.getStreamStation());
                
                try
                {
                    _ras.tableXS(river, reach, rs);
                } 
                catch ( ComJniException e )
                {
                    System.out.println("RAS.displayOutput: Error displaying xsection table. ComJniException " + e);
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        }
        finally
        {
            _rasUtility.unlock();
        }
        // Commands that match no branch end here with false, after the finally has unlocked.
        return false;
    }
    
    /**
     * This method fills in additional information into the Parameters element.     
     * 
     * @param outputDataElem
     * @param element
     * @param type
     */
    @SuppressWarnings("fallthrough")
    private void fillInOutputElement(Element outputDataElem, OutputElement element, String type)
    {
        // Adds children to outputDataElem: Reach, River and RS for cross-section types, and only
        // Reach and River for profile and XYZ types. River and reach come from a cross section's
        // reach or from a reach element. For a reach element RS gets no text, and for any other
        // graphic element all three stay empty. Types outside the five listed add nothing.
        Element reachElem = new Element("Reach");
        Element riverElem = new Element("River");
        Element rsElem = new Element("RS");
        GraphicElement ge = element.getGraphicElement(); 
        if ( ge instanceof XSectionElement)
        {
            XSectionElement elem = (XSectionElement)ge;
            
            riverElem.setText(elem.getReach().getStreamName());
            reachElem.setText(elem.getReach().getName());
            rsElem.setText(String.valueOf(elem.getStreamStation()));
        }
        else if ( ge instanceof ReachElement)
        {
            ReachElement reach = (ReachElement)ge;
            riverElem.setText(reach.getStreamName());
            reachElem.setText(reach.getName());
        }
        
        switch ( type )
        {
            case "CrossSectionPlot":
            case "CrossSectionTable":
                outputDataElem.addContent(reachElem);
                outputDataElem.addContent(riverElem);
                outputDataElem.addContent(rsElem);
                break;
            case "ProfilePlot":
            case "ProfileTable":
            case "PlotXYZ":
                outputDataElem.addContent(reachElem);
                outputDataElem.addContent(riverElem);
                break;
        }
    }

    /**
     * Makes the plan current, then shows RAS through displayApplication(null). That call reopens
     * the current project's RAS project and doesn't set a plan again. Nothing happens if the plan
     * can't be set.
     */
    public void editAlternative(ModelAlternative modelAlt)
    {
        if ( !setCurrentPlan(modelAlt) )
            return;
        
        displayApplication(null);
    }

    /**
     * Rejects a null alternative or an empty name before delegating to the name-based overload.
     */
    public boolean setCurrentOutputPlan(ModelAlternative modelAlt)
    {
        if (modelAlt == null || modelAlt.getName() == null || modelAlt.getName().length() == 0 )
            return false;

        return setCurrentOutputPlan(modelAlt.getName());
    }

    /**
     * Saves the project, then asks the controller to make planName the output plan. A false reply
     * from planOutput_SetCurrent is only logged, and the method still returns true. It returns
     * false only when RAS is unavailable, the lock is busy or a COM call throws. The current and
     * expected plan files are fetched afterwards only for the log.
     */
    public boolean setCurrentOutputPlan(String modelAltName)
    {
        String[] planName = new String[1];
        planName[0] = modelAltName;

        if (!checkRas(true))
            return false;

        if (!_rasUtility.tryLock())
            return false;

        try
        {
            try
            {
                System.out.println("RAS.setCurrentOutputPlan:setting plan to " + planName[0]);
                _ras.project_Save();
                if (!_ras.planOutput_SetCurrent(planName))
                {
                    System.out.println("RAS.setCurrentOutputPlan:failed to set current "
                            + "ras plan to " + planName[0]);
                }
            }
            catch (ComJniException e)
            {
                System.out.println("RAS.setCurrentOutputPlan: ComJniException " + e);
                e.printStackTrace();
                return false;
            }

            try
            {
                String currentPlanFile = _ras.currentPlanFile();

                String shouldBePlanFile = _ras.plan_GetFilename(planName);
                System.out.println("RAS.setCurrentOutputPlan:current plan file now\n "
                        + currentPlanFile + "\n should be\n " + shouldBePlanFile);
            }
            catch (ComJniException e)
            {
                System.out.println("RAS.setCurrentOutputPlan: ComJniException " + e);
                e.printStackTrace();
                return false;
            }
        }
        finally
        {
            _rasUtility.unlock();
        }
        return true;
    }

    
    /**
     * This method sets the Plan as the current RAS plan.
     * 
     * @param modelAlt
     * @return
     */
    public boolean setCurrentPlan(ModelAlternative modelAlt)
    {
        // Order matters here. The open project is saved first; then checkAndOpenProject switches
        // to the project for the alternative's run directory, or to the current project when there
        // are no compute options; only then is the plan made current by name. A failed save is
        // only logged, and a false from plan_SetCurrent is logged while the method still returns
        // true.
        if (modelAlt == null || modelAlt.getName() == null || modelAlt.getName().length() == 0 )
            return false;

        String modelAltName = modelAlt.getName();
        String[] planName = new String[1];
        planName[0] = modelAltName;

        if ( !checkRas(true) )
            return false;
        
        if ( !_rasUtility.tryLock() )
            return false;

        try
        {
            try
            {
                _ras.project_Save();
            }
            catch (ComJniException e1)
            {
                System.out.println("setCurrentPlan: error saving RAS project. ComJniException " + e1);
                e1.printStackTrace();
            }
            
                
            ComputeOptions co = modelAlt.getComputeOptions();
            // openProject returns early without locking when that project is already open.
            // Otherwise it calls tryLock again while this method holds the lock.
            if ( !checkAndOpenProject(co) )
                return false;
            
            try
            {
                System.out.println("RAS.setCurrentPlan:setting plan '" + planName[0] + "' current");
                if (!_ras.plan_SetCurrent(planName))
                {
                    System.out.println("setCurrentPlan:failed to set current plan to " + Arrays.toString(planName));
                }
            }
            catch (ComJniException e)
            {
                System.out.println("setCurrentPlan: ComJniException " + e);
                e.printStackTrace();
                return false;
            }
        }
        finally
        {
            _rasUtility.unlock();
        }
        return true;
    }
    
    /**
     * Opens the RAS project for the compute options' run directory, or for the current project
     * when co is null. For a run directory, an OpenProjectException (raised when no prj file is
     * found) counts as success. For the current project it triggers createProject, whose result
     * decides the answer.
     */
    private boolean checkAndOpenProject(ComputeOptions co)
    {
        if ( co != null )
        {        
            try
            {
              if ( openProject(null, co.getRunDirectory()) )
                return true;
              
              return false;
            }
            catch ( OpenProjectException ope )
            {
                System.out.println("checkAndOpenProject:Exception " + ope);
                return true;
            }
        }
        
        Project proj = Project.getCurrentProject();
        try
        {
            if ( openProject(null, proj.getProjectDirectory()) )
                return true;
            
            return false;
        }
        catch ( OpenProjectException ope )
        {
            if ( !createProject(proj) )
                return false;
        }
        
        return true;
    }
    
    /**
     * Creates a RAS project named after the client project in its ras folder.
     * getNewProjectFilePath creates that folder before the lock is taken, so the folder exists
     * even when a busy lock makes this return false.
     */
    @Override
    public boolean createProject(Project project)
    {
        if ( !checkRas(true) )
            return false;
        
        String[] name = new String[1];
        name[0] = project.getName();

        String prjPath = getNewProjectFilePath(project);
        String[] prjFile = new String[1];
        prjFile[0] = prjPath;
        
        if ( !_rasUtility.tryLock() )
            return false;

        try
        {
            System.out.println("createProject:name=" + name[0] + " prjFile=" + prjFile[0]);
            _ras.project_New(name, prjFile);
        } 
        catch (ComJniException e)
        {
            System.out.println("createProject(RAS):ComJniException " + e);
            e.printStackTrace();
            return false;
        }
        finally
        {
            _rasUtility.unlock();
        }
        
        return true;
    }

    /**
     * returns the String path where the RAS project file should be.
     * 
     * @param project
     * @return
     */
    private String getNewProjectFilePath(Project project)
    {
        // Separators become backslashes before ras is appended. A project directory C:/w/flood
        // therefore gives the folder C:\w\flood\ras\ and a path ending in the converted project
        // name plus .prj. The folder is created when missing, so calling this is not just a
        // lookup.
        String name = project.getName();
        String prjdir = project.getProjectDirectory();
        prjdir = prjdir.replace('/','\\');
        String prjname = RMAIO.userNameToFileName(name);
        prjdir = prjdir.concat("\\ras\\");
        
        if (!FileManagerImpl.getFileManager().fileExists(prjdir))
        {
            System.out.println("createProject(RAS): creating project dir " + prjdir);
            FileManagerImpl.getFileManager().createDirectory(prjdir);
        }

        return RMAIO.concatPath(prjdir, prjname).concat(".prj");
    }
    
    /**
     * Opens the client project's RAS project, or creates one when openProject finds no prj file.
     * Either way, _projectDirectory is then set to the project directory's ras folder.
     */
    @Override
    public boolean openProject(Project project)
    {
        String projDir = project.getProjectDirectory();
        boolean rv;
        try
        {
            rv = openProject(project.getName(), projDir);
        }
        catch ( OpenProjectException pe )
        {
            rv =  createProject(project);
        }
        
        _projectDirectory = RMAIO.concatPath(projDir, "ras");
        
        return rv;
    }
    
    /**
     * This method opens a HEC-RAS project File.  It looks in the provided directory for the RAS Project File
     * matching the project name, or else the first one found.
     * 
     * @param projectName
     * @param projectDirectory
     * @return true if the project was found and opened.
     * @throws OpenProjectException 
     */
    protected boolean openProject(String projectName, String projectDirectory) 
         throws OpenProjectException
    {
        if ( !checkRas(true) )
            return false;
        
        // A null directory counts as success without opening anything.
        if ( projectDirectory == null )
            return true;

        try
        {
            // Two directory steps up from the open project file give the folder that holds its ras
            // folder, so D:\run\ras\a.prj leads to D:\run. When that equals projectDirectory the
            // project is already open and nothing more happens, not even locking. A failure here
            // is only printed, and the open goes ahead.
            String current = _ras.project_Current();
            current = RMAIO.getDirectoryFromPath(current);
            current = RMAIO.getDirectoryFromPath(current);
            if ( RMAIO.pathsEqual(projectDirectory, current))
                return true;
        }
        catch ( ComJniException e1 )
        {
            e1.printStackTrace();
        }
        
        String dir = projectDirectory;
        if ( projectDirectory.endsWith("ras") )
            dir = RMAIO.getDirectoryFromPath(projectDirectory);
        
        // A null name falls back to the current client project's name, which findProjectFile
        // prefers when several prj files exist.
        if ( projectName == null )
        {
            Project proj = Project.getCurrentProject();
            projectName = proj.getName();
        }
           
        // getProjectFilePath searches projectDirectory\ras and records that folder in
        // _projectDirectory. If no prj file is there, the caller gets OpenProjectException.
        String wkspPath = getProjectFilePath(projectName, projectDirectory);
        
        if ( wkspPath == null )
        {
            throw new OpenProjectException("No project files found in " +
            projectDirectory);
        }
        
        System.out.println("openProject(RAS): opening project " + wkspPath);
        
        if ( !_rasUtility.tryLock() )
            return false;
        
        try
        {
            _ras.project_Open(wkspPath);
            String prj = _ras.project_Current();
            
            // A current project of null or the bare name "prj" is treated as nothing opened, the
            // same test that saveProject and importWatershed use.
            if ( prj == null || "prj".equals(prj) )
            {
                throw new OpenProjectException("No project files found in " 
                        + projectDirectory);
            }
        } 
        catch (ComJniException e)
        {
            System.out.println("openProject(RAS):ComJniException " + e);
            e.printStackTrace();
            return false;
        }
        finally
        {
            _rasUtility.unlock();
        }
        
        return true;
        
    }

    /**
     * Besides finding the file, this sets _projectDirectory to the searched ras folder, so every
     * lookup changes what getDirectory returns.
     */
    private String getProjectFilePath(String projectName, String projectDirectory)
    {
        _projectDirectory = RMAIO.concatPath(projectDirectory, "ras");
        System.out.println("getProjectFilePath:ProjectDirectory=" + _projectDirectory);
        String wkspPath = findProjectFile(projectName, _projectDirectory);
        return wkspPath;
    }

    /**
     * Lists *.prj files, not directories, and picks the one whose name without extension equals
     * projectName ignoring case, otherwise the first one listed; returns null when there are none.
     * With a.prj and Flood.prj, the name "flood" picks Flood.prj and "Levee" picks a.prj.
     * projectName must not be null once files exist.
     */
    public String findProjectFile(String projectName, String projectDirectory) 
    {
        WildCardFileFilter filter = new WildCardFileFilter("*.prj");
        filter.setAcceptDirectories(false);
        List<String> l = FileManagerImpl.getFileManager().list(projectDirectory, filter);
        if ( l.size() == 0 ) 
        {
            System.out.println("openProject:no RAS workspace files found in " + 
                projectDirectory);
            return null;
        }
        
        String wkspPath = null;
        String name = projectName;

        for (int i = 0 ; i < l.size(); i++ )
        {
            String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
            if ( name.equalsIgnoreCase(wkspFilename)) 
            {
              wkspPath = l.get(i);
              break;
            }
        }

        if ( wkspPath == null ) 
        {
            wkspPath = l.get(0);
        }
        
        return wkspPath;
    }

    /**
     * Saving counts as success when RAS isn't running or no project is open, and also when the
     * current name can't be read. False comes only from a busy lock or a failed project_Save.
     */
    @Override
    public boolean saveProject()
    {
        if ( !checkRas(false) )
            return true;
        
        if ( !_rasUtility.tryLock() )
            return false;

        try
        {
            String projName;
            try
            {
                projName = _ras.project_Current();
            }
            catch ( ComJniException e1 )
            {
                System.out.println("saveProject(RAS):ComJniException getting project name " + e1 );
                e1.printStackTrace();
                return true;
            }
            
            if ( projName == null || projName.length() == 0 || "prj".equals(projName) )
                return true;
        
            System.out.println("saveProject:saving ras project [" + projName + "]");
            try
            {
                _ras.project_Save();
            } 
            catch (ComJniException e)
            {
                System.out.println("saveProject(RAS):ComJniException " + e);
                e.printStackTrace();
                return false;
            }
        }
        finally
        {
            _rasUtility.unlock();
        }
        return true;
    }
    
    /**
     * Opens the HEC-RAS GUI edit main window.
     */
    @Override
    public boolean displayApplication()
    {
        // The overload's result is discarded, so this always reports true.
        displayApplication(null);
        return true;
    }
    
    /**
     * Sets the active alternative to be the passed ModelAlternative and then launches RAS.
     * 
     * @param modelAlt
     */
    @Override
    public boolean displayApplication(ModelAlternative modelAlt)
    {
        // Steps run in this order: confirm RAS; open the project for the alternative's run
        // directory, or the current project; make the plan current when an alternative is given;
        // then show the main window. setCurrentPlan's result is ignored, so the window opens even
        // if the plan switch failed.
        if ( !checkRas(true) )
            return false;
        
        ComputeOptions co = null;                
        if ( modelAlt != null ) 
            co = modelAlt.getComputeOptions();
        
        if ( !checkAndOpenProject(co) )
            return false;
        
        if ( modelAlt != null )
            setCurrentPlan(modelAlt);
        
        if ( !_rasUtility.tryLock() )
            return false;

        try
        {
            _ras.showRas();
            return true;
        }
        catch ( ComJniException e )
        {
            System.out.println("displayApplication(RAS):ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
        return false;
    }
    
    
    /**
     * Runs one plan. It returns false when the saved plan XML can't be loaded or serialized, the
     * lock is busy, the controller's reply holds an error, or a COM error occurs, and true
     * otherwise. It registers a progress listener, loads the alternative's XML from the run's ras
     * folder, points its ProjectName at that folder, adds restart and compute option data, and
     * posts the document with wcf_ComputePlan. From the lock attempt onward, the finally restores
     * the window, reopens the current project and removes the listener.
     */
    @Override
    public boolean compute(ModelAlternative modelAlt)
    {
        boolean[] debug = new boolean[1];
        // Boolean.getBoolean reads a system property, so -DRasPlugin.DebugCompute=true shows a
        // dialog before computing and leaves the controller's computation window visible.
        debug[0] = Boolean.getBoolean("RasPlugin.DebugCompute");
        
        System.out.println("Computing RAS plan "  + modelAlt.getName());
        
        if ( debug[0] )
        {
            String msg = "RAS computing " + modelAlt.getName();
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg);
        }
        
        ComputeOptions co = modelAlt.getComputeOptions();
        
        __HECRASController callback = null;
        try
        {
            // With -DRasPlugin.NoRasCallbacks=true no listener is registered, and the run reports
            // no progress or messages.
            if(Boolean.getBoolean("RasPlugin.NoRasCallbacks"))
            {
                addComputeMessage("No RAS Callbacks...");
            }
            else
            {
                callback = new __HECRASController()
                {
                    @Override
                    public void computeProgressBar(float progress)
                    {
                        // Progress arrives as a fraction, so 0.42 becomes 42 for
                        // setComputeProgress.
                        setComputeProgress(progress * 100f);
                    }

                    @Override
                    public void computeProgressMessage(String msg)
                    {
                        System.out.println("computeProgressMessage:" + msg);
                        if (msg != null)
                        {
                            // Messages that start with "PROCESS:" become the status line without
                            // the prefix, so "PROCESS:Unsteady" shows "Running: Unsteady". All
                            // other messages go to the compute message list.
                            if ( msg.startsWith("PROCESS:") )
                            {
                                msg = msg.substring("PROCESS:".length());
                                setComputeStatus("Running: " + msg);
                            }
                            else
                            {
                                addComputeMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void computeComplete()
                    {
                        // Sets the helper's compute-complete flag, which the finally below also
                        // sets when the call returns.
                        _rasUtility.setComputeComplete(true);
                    }

                    @Override
                    public void computeMessageEvent(String msg)
                    {
                        computeProgressMessage(msg);
                    }

                    @Override
                    public void computeProgressEvent(float progress)
                    {
                        setComputeProgress(progress*100f);
                    }
                    
                };
                _ras.add__HECRASControllerListener(callback);
            }
            
            addComputeMessage(" ");
            addComputeMessage("Computing RAS plan " + modelAlt.getName());
            
            if ( !debug[0] )
            {
                _ras.compute_HideComputationWindow();
            }
        }
        catch (ComJniException e1)
        {
            // Failures while setting up the listener or the window are only logged, and the
            // compute still goes ahead.
            System.out.println("compute(RAS):ComJniException " + e1);
            e1.printStackTrace();
        } 

        List<BreachLocation> breachElevs = null;
        String breachMapKey = null;

        // The alternative needs compute options here, since the run directory is read without a
        // check. A missing or unreadable saved XML ends the compute with false and an error
        // message.
        String dir = RMAIO.concatPath(co.getRunDirectory(),"ras");
        String savePath = RMAIO.concatPath(dir, modelAlt.getName() + ".xml");
        RmaFile saveFile = FileManagerImpl.getFileManager().getFile(savePath);
        Document doc = XMLUtilities.loadDocument(saveFile);
        if ( doc == null )
        {
            System.out.println("compute:failed to load XML doc from file " + saveFile.getAbsolutePath());
            addComputeErrorMessage("Failed to load saved plan XML doc from file " + saveFile.getAbsolutePath());
            releaseComputeCallback(callback);
            return false;
        }
        Element root = doc.getRootElement();
        Element planDataElem = root.getChild("PlanData");
        if ( planDataElem != null )
        {
            Element projNameElem = planDataElem.getChild("ProjectName");
            if ( projNameElem != null )
            {
                // The saved ProjectName keeps only its file name and is moved into the run's ras
                // folder, so C:\base\ras\Flood.prj becomes the run directory's ras\Flood.prj.
                String text = projNameElem.getText();
                String prjFile = RMAIO.getFileFromPath(text);
                text = RMAIO.concatPath(dir, prjFile);
                projNameElem.setText(text);
            }
        }
        
        // FlowData is always added; it holds a RestartFile child only when
        // loadRestartFileInformation returns a path.
        Element flowDataElem = new Element("FlowData");
        root.addContent(flowDataElem);

        String restartFile = loadRestartFileInformation(modelAlt);
        if ( restartFile != null )
        {
            Element restartFileElem = new Element("RestartFile");
            restartFileElem.setText(restartFile);
            flowDataElem.addContent(restartFileElem);
        }
        // The helper adds the compute options before serialization, so they appear in both the
        // logged text and the posted document.
        _rasUtility.addComputeOptions(root, co, false);
        
        String xText;
        try
        {
            xText = XMLUtilities.toXmlString(root, Format.getPrettyFormat());
        }
        catch ( IOException e )
        {
            e.printStackTrace();
            releaseComputeCallback(callback);
            return false;
        }
        if ( _rasUtility.isDebugXml() )
            System.out.println("compute:XML text=" + xText);
        
        // The full XML goes to the compute log before it is posted.
        addComputeLogMessage(xText);
        String[] xmlText = new String[1];
        xmlText[0] = xText;
        boolean locked = false;
        
        try
        {
            // The lock is taken inside the try, so the finally below runs on every exit from here
            // on, including a busy lock.
            if ( !_rasUtility.tryLock() )
                return false;
            locked = true;
            // The complete flag is cleared and the helper's message file is set up for this
            // alternative before the compute call.
            _rasUtility.setComputeComplete(false);
            _rasUtility.initComputeMsgsFile(modelAlt, this);
            
            String rv = _ras.wcf_ComputePlan(xmlText);
            System.out.println("compute:returned " + rv);
            // A null reply, or one that doesn't parse as XML, counts as success. The compute fails
            // only when the helper finds an error message in the reply.
            if ( rv == null )
                return true;
            
            Document rvDoc = XMLUtilities.loadDocument(rv);
            if ( rvDoc == null )
                return true; // assume all ok, we couldn't process the returned XML properly
            
            String errMsg = _rasUtility.getErrorMessage(rvDoc.getRootElement());
            if ( errMsg == null )
                return true;
            
            addComputeErrorMessage("Compute for RAS Plan" + modelAlt + " Failed.");
            addComputeErrorMessage(errMsg);
            return false;
        }
        catch (ComJniException e1)
        {
            // A COM failure is reported and then falls through to the final false.
            addComputeErrorMessage("RAS " + modelAlt.getName() + " failed. Error:" + e1);
            e1.printStackTrace();
        }
        finally
        {
            // Cleanup runs in this order: mark complete and release the lock when it was taken,
            // show the computation window again, reopen the current client project's RAS project,
            // then detach the listener. Errors from the window and listener calls are ignored.
            if ( locked )
            {
                _rasUtility.setComputeComplete(true);
                _rasUtility.unlock();
            }
            try
            {
                _ras.compute_ShowComputationWindow();
            }
            catch ( ComJniException e1 )
            {
            }
            
            openProject(Project.getCurrentProject());

            if ( callback != null )
            {
                try
                {
                    _ras.remove__HECRASControllerListener(callback);
                }
                catch ( ComJniException e1 )
                {
                }
            }
        }
        return false;
    }

    /**
     * Shows the computation window again and detaches the progress listener, if any.
     */
    private void releaseComputeCallback(__HECRASController callback)
    {
        try
        {
            _ras.compute_ShowComputationWindow();
        }
        catch ( ComJniException e1 )
        {
        }
        if ( callback != null )
        {
            try
            {
                _ras.remove__HECRASControllerListener(callback);
            }
            catch ( ComJniException e1 )
            {
            }
        }
    }

    /**
     * Returns the path of the restart information file for the plan.
     * 
     * @param modelAlt
     */
    private String getRestartFile(ModelAlternative modelAlt)
    {   
        // The plan file comes from the alternative or, failing that, from the controller. With
        // compute options only its name is kept and it is moved into the run's ras folder.
        // "rstInfo" is then appended with no dot, so plan C:\base\ras\Flood.p01 with run D:\f1
        // gives D:\f1\ras\Flood.p01rstInfo. Without compute options, the plan file's own folder is
        // used.
        if ( modelAlt == null )
            return null;

        String filename = modelAlt.getFilename();
        if ( filename == null )
        {
            filename = getPlanFile(modelAlt);
            if ( filename == null )
            {
                System.out.println("getRestartFile:no file for modelAlt:" + modelAlt);
                return null;
            }
        }
        
        ComputeOptions co = modelAlt.getComputeOptions();
        if ( co != null )
        {
            filename = RMAIO.getFileFromPath(filename);
            String dir = RMAIO.concatPath(co.getRunDirectory(),"ras");
            filename = RMAIO.concatPath(dir, filename);
        }
        
        String restartPath = filename + "rstInfo";
                
        return restartPath;
    }
    
    
    
    /**
     * A second compute flow. It closes the session state, opens the run directory's project by
     * simulation name, makes the plan current, registers a listener and hides the computation
     * window. Its finally undoes the listener and window changes, reports the outcome held in rv,
     * prints the elapsed time and drops any breach key.
     */
    public boolean computeOld(ModelAlternative modelAlt)
    {
        boolean[] debug = new boolean[1];
        debug[0] = Boolean.getBoolean("RasPlugin.DebugCompute");
        
        System.out.println("Computing RAS plan "  + modelAlt.getName());
        if ( debug[0] )
        {
            String msg = "RAS computing " + modelAlt.getName();
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg);
        }
        
        // close(false) only clears _projectDirectory and the element cache; it doesn't quit the
        // controller.
        close(false);
        ComputeOptions co = modelAlt.getComputeOptions();
        try
        {
          if ( !openProject(co.getSimulationName(), co.getRunDirectory()) )
            return false;
        }
        catch ( OpenProjectException pe )
        {
            System.out.println("computeOld:OpenProjectException " + pe);
            return false;
        }
        
        List<BreachLocation> breachElevs = null;
        String breachMapKey = null;
        boolean rv = false;
        long t1=System.currentTimeMillis();
        
        __HECRASController callback = null;

        // The compute carries on when either the plan becomes current or RAS still answers.
        if ( !setCurrentPlan(modelAlt) && !checkRas(true) )
            return false;

        if ( !_rasUtility.tryLock() )
            return false;

        try
        {
            if(Boolean.getBoolean("RasPlugin.NoRasCallbacks"))
            {
                addComputeMessage("No RAS Callbacks...");
            }
            else
            {
                callback = new __HECRASController() 
                {
                    public  void computeProgressBar(float progress) 
                    {
                        setComputeProgress(progress*100f);
                    }
                    public void computeProgressMessage(String msg) 
                    {
                        addComputeMessage(msg);
                    }
                    public void computeComplete() 
                    { 
                        System.out.println("computeComplete TODO implement me");
                    }

                    @Override
                    public void computeMessageEvent(String msg)
                    {
                        computeProgressMessage(msg);
                        
                    }

                    @Override
                    public void computeProgressEvent(float progress)
                    {
                        computeProgressBar(progress);
                        
                    }
                    
                };
                _ras.add__HECRASControllerListener(callback);
            }

            addComputeMessage(" ");
            addComputeMessage("Computing RAS plan " + modelAlt.getName());

            if ( !debug[0] )
            {
              _ras.compute_HideComputationWindow();
            }
            
        }
        catch (ComJniException e1)
        {
            System.out.println("compute(RAS):ComJniException " + e1);
            e1.printStackTrace();
            return rv;
        }
        finally
        {
            try
            {
                if ( callback != null )
                    _ras.remove__HECRASControllerListener(callback);
            }
            catch ( ComJniException e1 )
            {
            }
            
            try
            {
              _ras.compute_ShowComputationWindow();
            } 
            catch ( ComJniException e1 )
            {
            }
            
            _rasUtility.unlock();
            if ( rv )
                addComputeMessage("RAS Compute Complete");
            else
                addComputeErrorMessage("RAS compute failed.");

            // Elapsed seconds are shown as whole minutes when above sixty, so 150 seconds prints 2
            // minutes and 45 seconds prints 45 seconds.
            long time = (System.currentTimeMillis() - t1)/1000L;
            if ( time > 60L )
                addComputeMessage(" Took " +  time/60L + " minutes.");
            else
                addComputeMessage(" Took " + time + " seconds.");

            if ( breachMapKey != null )
            {
                _breachElevations.remove(breachMapKey);
            }

            addComputeMessage(" ");
            _computeListeners = null;

        }

        return rv;
    }

    /**
     * Builds a RASPlanInformation document. Its ComputeOptions block holds the plan title,
     * simulation name, F part and run directory, the same DSS file as input and output, start and
     * end date and time from the run time window, IsFrmRun false and the debug property. A
     * BreachLocations block follows, made from each non-null BreachLocation's own element. The
     * text comes back as a one-element array, the shape the controller's string parameters take
     * elsewhere in this class.
     */
    private String[] getComputeXml(ModelAlternative modelAlt, List<BreachLocation> breachElevs)
    {
        Element root = new Element("RASPlanInformation");
        Element computeChild = new Element("ComputeOptions");
        root.addContent(computeChild);
        
        Element basePlanChild = new Element("BasePlanTitle");
        basePlanChild.setText(modelAlt.getName());
        computeChild.addContent(basePlanChild);
        
        Element simNameChild = new Element("SimulationName");
        simNameChild.setText(modelAlt.getSimulationName());
        computeChild.addContent(simNameChild);

        Element fpartChild = new Element("NewFPart");
        fpartChild.setText(modelAlt.getFpart());
        computeChild.addContent(fpartChild);

        Element directoryChild = new Element("Directory");
        directoryChild.setText(modelAlt.getRunDirectory());
        computeChild.addContent(directoryChild);

        Element inputDssFileChild = new Element("InputDSSFile");
        inputDssFileChild.setText(modelAlt.getDssFilename());
        computeChild.addContent(inputDssFileChild);
        
        Element outputDssFileChild = new Element("OutputDSSFile");
        outputDssFileChild.setText(modelAlt.getDssFilename());
        computeChild.addContent(outputDssFileChild);
        
        ComputeOptions co = modelAlt.getComputeOptions();
        RunTimeWindow rtw = co.getRunTimeWindow();
        System.out.println("getComputeXml:RTW=" + rtw);
        
        Element startDateChild = new Element("StartDate");
        // The start date and time come from HecTime, with showTimeAsBeginningOfDay(false) applied
        // before formatting. The end values use the run time window's own strings.
        HecTime time = new HecTime(rtw.getStartTime());
        time.showTimeAsBeginningOfDay(false);
        startDateChild.setText(HecTime.juldat(time.julian(), 4));
        computeChild.addContent(startDateChild);
        
        Element startTimeChild = new Element("StartTime");
        startTimeChild.setText(time.hourMinutes());
        computeChild.addContent(startTimeChild);

        Element endDateChild = new Element("EndDate");
        endDateChild.setText(rtw.getEndDateString());
        computeChild.addContent(endDateChild);

        Element endTimeChild = new Element("EndTime");
        endTimeChild.setText(rtw.getEndHrMinString());
        computeChild.addContent(endTimeChild);

        Element isFrmRunChild = new Element("IsFrmRun");
        isFrmRunChild.setText("false");
        computeChild.addContent(isFrmRunChild);

        boolean dbug = Boolean.getBoolean("RasPlugin.DebugCompute");
        Element debugChild = new Element("Debug");
        debugChild.setText(String.valueOf(dbug));
        computeChild.addContent(debugChild);

        if ( breachElevs != null )
        {
            Element breachChild = new Element("BreachLocations");
            root.addContent(breachChild);
            for (int i = 0; i < breachElevs.size(); i++ )
            {
                BreachLocation br = breachElevs.get(i);
                if ( br != null )
                {
                    Element breachLocChild = br.getXMLElement();
                    breachChild.addContent(breachLocChild);
                }
            }
        }

        Document doc = new Document(root);
        String xmlTxt = new XMLOutputter(Format.getPrettyFormat()).outputString(doc);
        if ( Boolean.getBoolean("RasPlugin.DebugCompute") )
            System.out.println("getComputeXml:string=" + xmlTxt);
        return new String[] {xmlTxt};
    }

    /**
     * Always clears _projectDirectory and the element cache first, then returns false when RAS
     * isn't valid. When not exiting, it returns true and leaves the controller running. When
     * exiting, it quits RAS, releases the COM object and nulls _ras, returning false only if one
     * of those calls throws.
     */
    @Override
    public boolean close(boolean rtsExiting)
    {
        _projectDirectory = "";
        _graphicElements.clear();
        
        if ( !checkRas(false) )
            return false;
        
        if ( rtsExiting )
        {
            try
            {
                _ras.quitRas();
                _ras.release();
                _ras = null;
                System.gc();
                System.gc();
                System.gc();
                
                return true;
            }
            catch ( Exception e )
            {
                System.out.println("close(RAS):ComJniException " + e);
            }
        }
        else
        {
            return true;
        }
        
        return false;
    }



    /**
     * Lists the controller's plans as new alternatives named by plan title, each tagged with this
     * plugin's program name and given its plan file path. An alternative is added before its file
     * is requested, so if plan_GetFilename throws it is kept without a filename. A null name is
     * skipped.
     */
    @Override
    public List<ModelAlternative> getModelAlternatives(Condition schematic)
    {
        List<ModelAlternative> plans = new ArrayList<>();

        if ( !checkRas(true) )
            return plans;
        
        // var[planCount]  (ByReg Long*)
        // var[planNames]  (ByReg BSTR*)
        // var[flowSteady] (ByReg Boolean*)

        SafeArray[] array = new SafeArray[1];
        try
        {
            // The holder starts empty. plan_Names supplies the filled array and the count through
            // the one-element parameters.
            array[0] = new SafeArray( (short) 12, 0);
        }
        catch ( ComJniException e )
        {
            System.out.println("getModelAlternatives(RAS): failed to generate SafeArray. Error:" + e);
            e.printStackTrace();
            return plans;
        }
        int[] cnt = new int[1];
        
        if ( !_rasUtility.tryLock() )
            return plans;

        try
        {
            try
            {
            // The third argument is passed as true. The loop uses the filled array's size rather
            // than cnt.
            _ras.plan_Names(cnt, array, new boolean[]{true});
            }
            catch ( ComJniException e )
            {
            System.out.println("getModelAlternatives(RAS):failed to get Plan list. Error " + e);
            e.printStackTrace();
            return plans;
            }
            
            String[] nameArray = new String[1];
            for ( int i = 0; i < array[0].getSize(); i++)
            {
                try
                {
                String name = array[0].getString(i);
                if ( name != null )
                {
                    ModelAlternative alt = new ModelAlternative();
                    alt.setName(name);
                    alt.setProgram(getProgramOrderItem().getName());
                    plans.add(alt);
                    
                    // we need to append/set the filename on the model alternative
                    
                    nameArray[0] = name;
                    String file = _ras.plan_GetFilename(nameArray);
                    alt.setFilename(file);
                }
                }
                catch ( ComJniException e )
                {
                System.out.println("getModelAlternatives(RAS)failed to get Plan name. " + e );
                }
            }
        }
        finally
        {
            _rasUtility.unlock();
        }

        return plans;
    }

    /**
     * Returns the controller's file path for the plan with the alternative's name. It returns null
     * when RAS is unavailable, the lock is busy, the alternative is null or the call throws.
     */
    protected String getPlanFile(ModelAlternative modelAlt)
    {
        if ( !checkRas(true) )
            return null;
        
        if ( !_rasUtility.tryLock() )
            return null;

        try
        {
        
            if ( modelAlt == null )
                return null;

            String[] nameArray = new String[1];
            nameArray[0] = modelAlt.getName();
            String file = null;
            try
            {
                file = _ras.plan_GetFilename(nameArray);
            }
            catch ( ComJniException e )
            {
                System.out.println("getPlanFile(RAS)failed to get Plan file. " + e );
            }
            return file;
        }
        finally
        {
            _rasUtility.unlock();
        }
    }

    /**
     * Returns the controller's current project, or an empty string when RAS is unavailable, the
     * lock is busy or the call fails.
     */
    @Override
    public String getProjectName()
    {
        if ( !checkRas(true) )
            return "";
        
        if ( !_rasUtility.tryLock() )
            return "";

        try
        {
            return _ras.project_Current();
        } 
        catch (ComJniException e)
        {
            System.out.println("getProjectName(RAS):ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }

        return "";
    }

    @Override
    public String getLogfile()
    {
        return null;
    }

    /**
     * Takes no lock, so a cancel can reach the controller while compute holds the lock for the
     * running plan. Any exception, including one from a null controller, yields false.
     */
    @Override
    public boolean cancelCompute()
    {
        try
        {
            return _ras.compute_Cancel();
        } 
        catch (Exception e)
        {
            System.out.println("ComJniException " + e );
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Standalone entry point. It stops when checkForApp fails; otherwise it builds the plugin,
     * which starts RAS and registers itself.
     */
    public static void main(String[] args)
    {
        System.out.println("Starting RASPlugin");
        if ( !checkForApp() ) return;

        new RASPlugin();
    }

    /**
     * Starts the RAS import process and imports HEC-RAS plan and geometry data into the
     * current HEC-RTS workspace. 
     */
    @Override
    public void importData()
    {
        // Interactive import. After the app and RAS checks, the user picks a prj file, starting in
        // the project directory. A cancel or an empty selection ends quietly without notifying
        // import listeners.
        if ( !checkForApp() ) return;
        if ( !checkRas(true) )
            return;
        
        Project proj = Browser.getBrowserFrame().getCurrentProject();
        String dir = proj.getProjectDirectory();
        
        JFileChooser chooser = Browser.getBrowserFrame().getFileChooser(dir);
        RMAFilenameFilter filter = new RMAFilenameFilter("prj","RAS Project Files");
        
        chooser.setFileFilter(filter);
        chooser.setDialogTitle("Select RAS project to import from");
        int rv = chooser.showOpenDialog(Browser.getBrowserFrame());
        if ( rv != JFileChooser.APPROVE_OPTION )
            return;

        final File f = chooser.getSelectedFile();
        if ( f == null )
            return;
        
        importWatershed(f);
    }
    
    /**
     * Copies a chosen RAS project into the workspace by opening it and saving it as the
     * workspace's project file. When the current name is "prj", meaning no project is open,
     * openProject is tried on the current project. If that fails, the target becomes the path from
     * getNewProjectFilePath, and an existing file there aborts with a failed completion. The open
     * and the save-as run in the progress indicator's runnable under the controller lock.
     */
    public void importWatershed(final File f)
    {
        final String fCurrent; 
        String current = getProjectName();
        
        if ( "prj".equalsIgnoreCase(current) )
        {
            boolean opened = openProject(Project.getCurrentProject());
            if ( opened )
                current = getProjectName();
            if ( !opened 
                    || current == null || current.isEmpty() )
            {
                Project proj = Browser.getBrowserFrame().getCurrentProject();
                if ( current == null || current.length() == 0 || "prj".equalsIgnoreCase(current) )
                {
                    current = getNewProjectFilePath(proj); 
                    if ( FileManagerImpl.getFileManager().fileExists(current) )
                    {
                        System.out.println("importWatershed:failed to open RAS project for " + 
                                Project.getCurrentProject().getProjectDirectory());
                        fireImportComplete(false);
                        return;
                    }
                }
            }
        }
        // fCurrent is what project_SaveAs receives. If C:\w\ras\Flood.prj is open, for example,
        // the imported project is saved over that file.
        fCurrent = current;
        
        ProgressIndicator pi = new ProgressIndicator(Browser.getBrowserFrame(), 100L, "Importing...."); 
        pi.setIndeterminate(true);
        pi.setLocationRelativeTo(Browser.getBrowserFrame());
        Runnable r = new Runnable(){
            @Override
            public void run()
            {
                // A busy lock returns before the try, so the finally doesn't run; a failed
                // completion is fired for that attempt.
                if ( !_rasUtility.tryLock() )
                {
                    Browser.getBrowserFrame().setDefaultCursor();
                    pi.setVisible(false);
                    fireImportComplete(false);
                    return;
                }
                boolean openOk = true;
                try
                {
                    try
                    {
                        _ras.project_Open(f.getAbsolutePath());
                    } 
                    catch (ComJniException e)
                    {
                        System.out.println("importData: ComJniException " + e);
                        e.printStackTrace();
                        openOk = false;
                        return;
                    }
                    
                    String[] currentPrj = new String[1];
                    currentPrj[0] = fCurrent;
                    
                    try
                    {
                        _ras.project_SaveAs(currentPrj);
                    } 
                    catch (ComJniException e)
                    {
                        System.out.println("importData:ComJniException " + e);
                        e.printStackTrace();
                    }
                }
                finally
                {
                    // A failed open is reported as unsuccessful; a failure in the save-as step is
                    // only printed.
                    _rasUtility.unlock();
                    Browser.getBrowserFrame().addMessage("RAS import complete");
                    Browser.getBrowserFrame().setDefaultCursor();
                    pi.setVisible(false);
                    fireImportComplete(openOk);
                }
            }};
        pi.setRunnable(r);
        pi.setVisible(true);
    }
    
    @Override
    public boolean canImport()
    {
        return true;
    }

    /**
     * Returns whether the controller can be used, and returns false without retrying after a
     * failed start. A live controller is probed with project_Current. Only an exception from that
     * probe, with startRas true, restarts RAS and reopens the current project when one is loaded.
     * A null or invalid controller is only logged, not restarted, and yields false.
     */
    protected boolean checkRas(boolean startRas)
    {
        if ( _rasFailedToStart )
            return false;
        
        try
        {
            if (_ras==null || !_ras.isValid() )
            {
                System.out.println("Ras null or invalid.");
            }
            else
            {
                    _ras.project_Current();
            }
        }
        catch ( Exception e )
        {
            if ( !startRas )
                return false;
            
            startRAS();
            
            Project proj = Browser.getBrowserFrame().getCurrentProject();
            
            if ( !proj.isNoProject() )
                openProject(proj);
        }
        
        if ( _ras != null )
            return _ras.isValid();

        return false;
    }
    
    /**
     * Makes the plan current, ignoring failure, then lists the edit actions; each command string
     * must match a branch of editAction. Compute uses ComputeModelAction with the plugin's
     * getName, and the other actions use the localized plugin label. The restart file actions
     * appear only for alternatives whose tab type is 3.
     */
    @Override
    public List<EditAction> getEditActions(ModelAlternative modelAlt)
    {
        setCurrentPlan(modelAlt);
        
        String plugin = RasPluginI18n.getI18n("Plugin.RAS").getText();
        
        List<EditAction> actions = new ArrayList<>();
        String pluginName = getName();
        EditAction action;
        
        ComputeModelAction caction = new ComputeModelAction("Compute", pluginName, "computeModel");
        actions.add(caction);
        
        //Geometric Data
        action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.GeoData").getText(), plugin, "editGeometricData");
        actions.add(action);
        
        //Steady Flow Data
        action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.SteadyFlow").getText(), plugin, "editSteadyFlow");
        actions.add(action);
        
        //Quasi-Steady Flow Data
        action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.QuasiSteadyFlow").getText(), plugin, "editQuasiSteadyFlow");
        actions.add(action);
        
        //Unsteady Flow Data
        action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.UnsteadyFlow").getText(), plugin, "editUnsteadyFlow");
        actions.add(action);
        //Sediment Data
        action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.SedimentData").getText(), plugin, "editSediment");
        actions.add(action);
        //Water quality Data
        action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.WaterQuality").getText(), plugin, "editWaterQuality");
        actions.add(action);
         //Plan Data
        action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.PlanData").getText(), plugin, "editPlan");
        actions.add(action);
        //View RAS Mapper
        action = new EditActionImpl(RasPluginI18n.getI18n("RasPlugin.Editor.RasMapper").getText(), plugin, "displayRasMapper");
        actions.add(action);
        
        action = new EditActionImpl("Breach Locations", plugin, "viewBreachLocations");
        actions.add(action);
        
        
        if (modelAlt.getTabType() == 3)
        {
            action = new EditActionImpl("Copy Restart Files", plugin, "copyRestartFiles");
            actions.add(action);
            
            action = new EditActionImpl("Select Restart File", plugin, "selectRestartFileAction");
            actions.add(action);
        }
        return actions;
    }

    @Override
    public List<EditAction> getGlobalEditActions(RtsTabType type)
    {
        List<EditAction> actions = new ArrayList<>(0);
        return actions;
    }

    /**
     * Dispatches an edit command after making the plan current. Nothing runs if the plan can't be
     * set, and unknown commands do nothing. Most branches open one controller editor for the
     * current plan.
     */
    @Override
    public void editAction(String action, ModelAlternative modelAlt)
    {
        if ( !setCurrentPlan(modelAlt) )
            return;
        
        if ("editGeometricData".equals(action))
        {
            editGeoData(modelAlt);
        } 
        else if ("editSteadyFlow".equals(action))
        {
            editSteadyFlowAction(modelAlt);
        } 
        else if ("editQuasiSteadyFlow".equals(action))
        {
            editQuasiSteadyFlowAction(modelAlt);
        } 
        else if ("editUnsteadyFlow".equals(action))
        {
            editUnsteadyFlowAction(modelAlt);
        } 
        else if ("editSediment".equals(action))
        {
            editSedimentAction(modelAlt);
         } 
        else if ("editWaterQuality".equals(action))
        {
            editWaterQualityAction(modelAlt);
        } 
        else if ("editPlan".equals(action))
        {
            editPlanAction(modelAlt);
        } 
        else if ("viewBreachLocations".equals(action))
        {
            viewBreachLocationsAction(modelAlt);
        }         
        else if ("displayRasMapper".equals(action))
        {
            displayRasMapperAction(modelAlt);
        }         
        else if ( "copyRestartFiles".equals(action) )
        {
            copyRestartFilesAction(modelAlt);
        }
        else if ( "selectRestartFileAction".equals(action) )
        {
            selectRestartFileAction(modelAlt);
        }
    }

    /**
     * Opens the restart copy dialog for this alternative's simulation and run directory, passing
     * every RAS alternative of the forecast on the forecast tab. Nothing opens without compute
     * options.
     */
    private void copyRestartFilesAction(ModelAlternative modelAlt)
    {
        ComputeOptions co = modelAlt.getComputeOptions();
        if ( co == null )
            return;
        
        Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
        List modelAlts = forecast.getModelAlternatives("RAS");
        RasRestartCopyDialog dlg = new RasRestartCopyDialog(Browser.getBrowserFrame(), co.getSimulationName(), co.getRunDirectory(),
                modelAlts);
        dlg.setVisible(true);
    }

    /**
     * The lock is held while the restart file dialog is open, so other guarded controller calls
     * get their busy defaults until it closes. saveRestartInformation writes the selection, and a
     * cancel writes nothing.
     */
    private void selectRestartFileAction(ModelAlternative modelAlt)
    {
        ComputeOptions co = modelAlt.getComputeOptions();
        if ( co == null )
            return;
        
        if ( !_rasUtility.tryLock() )
            return;

        try
        {
            if ( !checkRas(true) )
                return;

            loadRestartFileInformation(modelAlt);
            Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
            SelectRasRestartFileDialog dlg = new SelectRasRestartFileDialog(Browser.getBrowserFrame(), forecast,
                   modelAlt.getName());
            dlg.setVisible(true);
            if ( dlg.isCanceled() )
                return;

            HecFile restartFile = dlg.getSelectedFile();

            saveRestartInformation(modelAlt, dlg);
            if ( restartFile != null )
                return;

        }
        finally
        {
            _rasUtility.unlock();
        }
    }

    /**
     * Writes a RestartInfo document with one RestartFile child to the plan's rstInfo path, built
     * the same way as in getRestartFile. With compute options, the chosen file is copied into the
     * run's ras folder and only its name is stored; otherwise its path relative to the project is
     * stored. loadRestartFileInformation turns both forms back into a full path. Returns the save
     * result, or false when the alternative, dialog or plan file is missing.
     */
    private boolean saveRestartInformation(ModelAlternative modelAlt, SelectRasRestartFileDialog restartDlg)
    {
        if ( modelAlt == null || restartDlg == null )
            return false;
        
        String filename = modelAlt.getFilename();
        if ( filename == null )
        {
            filename = getPlanFile(modelAlt);
            if ( filename == null )
            {
                System.out.println("saveRestartInformation:no file for modelAlt:" + modelAlt);
                return false;
            }
        }
        
        ComputeOptions co = modelAlt.getComputeOptions();
        if ( co != null )
        {
            filename = RMAIO.getFileFromPath(filename);
            String dir = RMAIO.concatPath(co.getRunDirectory(),"ras");
            filename = RMAIO.concatPath(dir, filename);
        }
        
        String restartPath = filename + "rstInfo";
        
        Element root = new Element("RestartInfo");
        Document doc = new Document(root);
        
        RmaFile restartInfoFile = FileManagerImpl.getFileManager().getFile(restartPath);
        
        Element fileElem = new Element("RestartFile");
        HecFile restartFile = restartDlg.getSelectedFile();
        // A selected file is required here, since its path is read without a check.
        String restartFilePath = restartFile.getPath();
        
        Project.getCurrentProject().getProjectDirectory();
        
        if ( co != null )
        {
            // copy the restart file
            String dest = RMAIO.concatPath(co.getRunDirectory(), "ras");
            String fname = RMAIO.getFileFromPath(restartFilePath);
            dest = RMAIO.concatPath(dest, fname);
            fileElem.setText(fname);

            copyFile(restartFilePath, dest);
        }
        else
        {
            fileElem.setText(Project.getCurrentProject().getRelativePath(restartFilePath));
        }
        root.addContent(fileElem);
        
        boolean rv = XMLUtilities.saveDocument(doc, restartInfoFile);
        
        return rv;
    }

    /**
     * Copies through the file manager and returns its result.
     */
    private boolean copyFile(String srcPath, String destPath)
    {
        RmaFile src = FileManagerImpl.getFileManager().getFile(srcPath);
        RmaFile dest = FileManagerImpl.getFileManager().getFile(destPath);
        return FileManagerImpl.getFileManager().copyFile(src, dest);
    }

    /**
     * Reads the rstInfo file and returns the restart file's full path, or null. A relative entry
     * is joined to the run's ras folder and returned only if that file exists; without compute
     * options it is resolved against the project instead. An absolute entry is returned without a
     * check. A missing plan file, rstInfo file or RestartFile child, a root other than
     * RestartInfo, or empty text all give null. For example, entry Flood.rst with run D:\f1
     * resolves to D:\f1\ras\Flood.rst when that file exists.
     */
    private String loadRestartFileInformation(ModelAlternative modelAlt)
    {
        String filename = modelAlt.getFilename();
        if ( filename == null )
        {
            filename = getPlanFile(modelAlt);
            if ( filename == null )
            {
                System.out.println("loadRestartFileInformation:no file for modelAlt:" + modelAlt);
                return null;
            }
        }

        // The earlier check only guards against a missing plan file; getRestartFile rebuilds the
        // path itself.
        filename = getRestartFile(modelAlt);
        
        String restartPath = filename;

        if ( FileManagerImpl.getFileManager().fileExists(restartPath) )
        {
            RmaFile restartFile = FileManagerImpl.getFileManager().getFile(restartPath);
            Document doc = XMLUtilities.loadDocument(restartFile);
            Element root = doc.getRootElement();
            if ( "RestartInfo".equalsIgnoreCase(root.getName() ) )
            {
                Element fileElem = root.getChild("RestartFile");
                if ( fileElem != null )
                {
                    String relPath = fileElem.getText();
                    if ( relPath == null || relPath.isEmpty() )
                        return null;
                    
                    ComputeOptions co = modelAlt.getComputeOptions();
                    if ( !RMAIO.isFullPath(relPath) )
                    {
                        if ( co != null )
                        {
                            String rasDir = RMAIO.concatPath(co.getRunDirectory(), "ras");

                            String rstPath = RMAIO.makeAbsolutePath(rasDir, relPath);
                            if ( FileManagerImpl.getFileManager().fileExists(rstPath) )
                                return rstPath;
                            return null;
                        }
                        return Project.getCurrentProject().getAbsolutePath(relPath);
                    }
                    return relPath;
                }
            }
        }

        return null;
        
    }

    /**
     * Adds or removes an output grid on the forecast's map schematics, depending on whether the
     * toggle element is selected. The path is the stored LongDescription with %FPART% replaced by
     * the alternative's F part, made relative to the project and joined to the run directory. If
     * that file is missing, it is tried again with the F part swapped for the alternative name.
     * Returns true only when a grid is added; a missing file, a failed load or a removal returns
     * false.
     */
    private boolean mapDataAction(OutputElement element, ModelAlternative modelAlt)
    {
        String runDir = modelAlt.getRunDirectory();
                
        BrowserFrame frame = Browser.getBrowserFrame();
        // The active tab is cast to ForecastTab, so the forecast tab must be active when this
        // runs.
        ForecastTab forecastTab = (ForecastTab)frame.getActiveTab();
        
        ForecastRun foreCastRun = forecastTab.getSelectedForecastRun();
        
        List<MapSchematic> msList = Browser.getBrowserFrame().getMapSchematicsContainingManager(foreCastRun);
        
        String filename = (String)element.getValue("LongDescription");
        filename = RMAIO.replace(filename, "%FPART%", modelAlt.getFpart());
        String outputPart = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), filename);
        
        String gridPath;
        if ( !RMAIO.isFullPath(outputPart ) )
        {
            gridPath = RMAIO.concatPath(runDir, outputPart);
        }
        else
            gridPath = filename; 
        
        RmaFile file = FileManagerImpl.getFileManager().getFile(gridPath);
        if (!file.exists())
        {
            // For the second try, the F part text in the path is replaced by the alternative name.
            gridPath = RMAIO.replace(gridPath, modelAlt.getFpart(), modelAlt.getName());
            file = FileManagerImpl.getFileManager().getFile(gridPath);
        }
        
        if ( !file.exists() )
        {
            return false;
        }
        
        MapIdentifier mapId = new MapIdentifier(gridPath);
        mapId.setFile(file);
        
         // check if were adding map data or removing
        if ( ((OutputElementImpl)element).isSelected() )
        {
            // If no schematic shows the run yet, the run is first displayed in the map and the
            // full schematic list is used.
            if ( msList.isEmpty() && foreCastRun != null )
            {
                forecastTab.displayRunInMap(foreCastRun);
                msList = Browser.getBrowserFrame().getMapSchematicList();
            }
            
            MapObject mapObj = MapObjectFactory.newMapObject(Project.getCurrentProject(), mapId);
            
            if ( mapObj == null )
            {
                System.out.println("mapDataAction:failed to create MapObject for " + gridPath);
                return false;
            }
            
            try
            {
                mapObj.load();
            }
            catch ( IOException e )
            {
                System.out.println("mapDataAction:failed to load output map " + gridPath + " Exception:" + e );
                return false;
            }
            
            mapId = mapObj.getMapIdentifier();
            
            GlyphDataRecord dataRecord = mapId.getGlyphDataRecord();
            
            if ( dataRecord == null )
            {
                // A grid without a glyph record gets an elevation record, so it always receives
                // the water-depth styling below.
                dataRecord = new ElevationGlyphDataRecord();
                mapId.setGlyphDataRecord(dataRecord);
            }
            
            if (dataRecord instanceof ElevationGlyphDataRecord)
            {
                ElevationGlyphDataRecord egDataRecord = (ElevationGlyphDataRecord)dataRecord;

                // Colors span the grid's own minimum to maximum elevation, drawn half transparent
                // with aspect shading off. The cast requires the loaded map to be an ElevationMap.
                ColorContour cc = new WaterDepthColorContour();
                cc.setMinValue(((ElevationMap)mapObj).getMinimumElevation());
                cc.setMaxValue(((ElevationMap)mapObj).getMaximumElevation());
                egDataRecord.setColorContour(cc);
                
                egDataRecord.setAspectEnabled(false);
                egDataRecord.setAlpha(.5f);
            }
   
            // The grid goes onto the first schematic that has no glyph of the same class already
            // showing a map named gridPath. The method returns right after, so at most one
            // schematic gets it.
            for (MapSchematic map : msList)
            {
                // only add the map if no glyph of the same class already shows it
                MapGlyph glyph = MapGlyphFactory.newMapGlyph(map.getMapPanel(), mapObj);
                if ( glyph != null )
                {
                    List<MapGlyph> glyphList = map.getMapPanel().findGlyphsOfClass(glyph.getClass().getName());
                    
                    boolean bFound = false;
                    for (MapGlyph aGlyph : glyphList)
                    {
                        String strName = aGlyph.getMap().getName();
                        if (strName.equals(gridPath) )
                        {
                            bFound = true;
                            break;
                        }
                    }
                    if (bFound == false)
                    {
                        glyph.setShown(true);
                        map.getMapPanel().addManagerMap(mapObj, glyph, true);
                        map.getMapPanel().paintMap();
                        
                        return true;
                    }
                }
            }
        }
        else // remove it
        {
            // Removal looks only at VrtMapGlyph glyphs, compares map paths with RMAIO.pathsEqual,
            // and removes the first match in each schematic.
            for (MapSchematic map : msList)
            {
                List<MapGlyph> glyphList = map.getMapPanel().findGlyphsOfClass(VrtMapGlyph.class.getName());
                
                boolean bFound = false;
                for (MapGlyph aGlyph : glyphList)
                {
                    String mapPath = aGlyph.getMap().getMapIdentifier().getPath();
                    if (RMAIO.pathsEqual(mapPath, gridPath)) 
                    {
                        map.removeManagerMap(aGlyph.getMap());
                        map.paintMap();
                        
                        break;
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * Opens the breach location dialog with this plugin; the alternative isn't passed on.
     */
    private void viewBreachLocationsAction(ModelAlternative modelAlt)
    {
        RasBreachLocationsDlg dlg = new RasBreachLocationsDlg(Browser.getBrowserFrame(), this);
        dlg.setVisible(true);
    }
    
    /**
     * Each editor action from here down follows one pattern: skip when the lock is busy, open one
     * controller window for whatever plan is current, log any ComJniException, and always unlock.
     * editAction has already made the alternative's plan current.
     */
    private void displayRasMapperAction(ModelAlternative modelAlt)
    {
        if ( !_rasUtility.tryLock() )
            return;
        try
        {
            _ras.showRasMapper();
        } 
        catch (ComJniException e)
        {
            System.out.println("displayRasMapperAction:ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
    }
    
    private void editPlanAction(ModelAlternative modelAlt)
    {
        if ( !_rasUtility.tryLock() )
            return;
        try
        {
            _ras.edit_PlanData();
        } 
        catch (ComJniException e)
        {
            System.out.println("editPlanAction:ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
    }
    
    private void editWaterQualityAction(ModelAlternative modelAlt)
    {
        if ( !_rasUtility.tryLock() )
            return;
        try
        {
            _ras.edit_WaterQualityData();
        } 
        catch (ComJniException e)
        {
            System.out.println("editWaterQualityAction:ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
    }
    
    private void editSedimentAction(ModelAlternative modelAlt)
    {
        if ( !_rasUtility.tryLock() )
            return;
        try
        {
            _ras.edit_SedimentData();
        } 
        catch (ComJniException e)
        {
            System.out.println("editSedimentAction:ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
    }
    
    private void editUnsteadyFlowAction(ModelAlternative modelAlt)
    {
        if ( !_rasUtility.tryLock() )
            return;
        try
        {
            _ras.edit_UnsteadyFlowData();
        } 
        catch (ComJniException e)
        {
            System.out.println("editUnsteadyFlowAction:ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
    }
    /**
     * The quasi-steady command opens the controller's quasi-unsteady flow editor.
     */
    private void editQuasiSteadyFlowAction(ModelAlternative modelAlt)
    {
        if ( !_rasUtility.tryLock() )
            return;
        try
        {
            _ras.edit_QuasiUnsteadyFlowData();
        } 
        catch (ComJniException e)
        {
            System.out.println("editQuasiSteadyFlowAction:ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
    }
    
    private void editSteadyFlowAction(ModelAlternative modelAlt)
    {
        if ( !_rasUtility.tryLock() )
            return;
        try
        {
            _ras.edit_SteadyFlowData();
        } 
        catch (ComJniException e)
        {
            System.out.println("editSteadyFlowAction:ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
    }
    
    private void editGeoData(ModelAlternative modelAlt)
    {
        if ( !_rasUtility.tryLock() )
            return;
        try
        {
            _ras.edit_GeometricData();
        } 
        catch (ComJniException e)
        {
            System.out.println("editGeoData:ComJniException " + e);
            e.printStackTrace();
        }
        finally
        {
            _rasUtility.unlock();
        }
    }

    /**
     * Asks the controller whether the plan's output is current and returns the opposite. If the
     * plan can't be set, or the check throws, it answers true so that a compute happens. A busy
     * lock answers false. -DRasPlugin.DebugOutput=true is passed to the check, and the check's
     * message is only printed.
     */
    @Override
    public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime)
    {        
        if ( !setCurrentPlan(modelAlt) )
            return true;
        
        String[] hecBasePlanName = new String[1];
        hecBasePlanName[0] = modelAlt.getName();
        
        String[] simulationName = new String[1];
        simulationName[0] = modelAlt.getSimulationName();
        
        if ( !_rasUtility.tryLock() )
            return false;
        
        try
        {
            String[] planTitleToCheck = new String[1];
            planTitleToCheck[0] = modelAlt.getName();
            try
            {
                String[] errmsg = new String[1];
                boolean[] debug=new boolean[1];
                debug[0] = Boolean.getBoolean("RasPlugin.DebugOutput");
                System.out.println("RAS.needToCompute:checking " + planTitleToCheck[0]);
                boolean rv = _ras.planOutput_IsCurrent(planTitleToCheck, debug, errmsg);
                System.out.println("RAS.needToCompute:" + errmsg[0]);
                System.out.println("RAS.needToCompute:" + modelAlt + " is current=" + rv);
                return !rv;

            }
            catch ( ComJniException e )
            {
                System.out.println("needToCompute: failed to see if plan output is current. ComJniException " + e);
                e.printStackTrace();
            }
        }
        finally
        {
            _rasUtility.unlock();
        }
        
        return true;
    }

    /**
     * Compares a file's modification time with the last compute by formatting it as text and
     * parsing that into HecTime. With HH the hour runs from 0 to 23, and month names are English.
     * File.lastModified gives 0 for a missing file, which becomes the epoch date. A null name
     * returns false.
     */
    private boolean fileTimeIsLaterThan(String file, HecTime lastComputeTime)
    {
        if ( file == null )
            return false;
        
        File f = new File(file);
        long lastModTime = f.lastModified();
        Date dt = new Date(lastModTime);
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy HH:mm:ss", Locale.ENGLISH);
        String date = sdf.format(dt);
        System.out.println("needToCompute:file="+ f.getName() + " date="+date );           
        HecTime modDate = new HecTime(date);
        System.out.println("fileTimeIsLaterThan: lastMod=" + modDate + " lastCompute=" + lastComputeTime);
        return modDate.greaterThan(lastComputeTime);
    }

    
    @Override
    public void addMap(String mapPath)
    {
        return;
    }

    @Override
    public void removeMap(String mapPath)
    {
        System.out.println("RAS.removeMap:TODO implement me");
    }
    
    /**
     * Checks both arguments, then hands the links and the alternative's RAS project file to the
     * helper. A ModelLinkingException reaches the caller unchanged.
     */
    @Override
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations)
        throws ModelLinkingException
    {
        if ( modelAlt == null )
        {
            System.out.println("setDataLocation:no ModelAlternative specified");
            return false;
        }
        
        if ( locations == null )
        {
            System.out.println("setDataLocation:no locations specified");
            return false;
        }
        
        try
        {
            return _rasUtility.setDataLocations(modelAlt, locations, getProjectFile(modelAlt));
        }
        catch ( ModelLinkingException e )
        {
            throw e;
        }
    }

    /**
     * Finds the alternative's RAS prj file, named after the client project. It searches the run
     * directory's ras folder when a run directory is set, and the project directory's ras folder
     * otherwise. As a side effect, _projectDirectory points at the folder searched.
     */
    private String getProjectFile(ModelAlternative modelAlt)
    {
        String wkspPath = null;
        
        Project proj = Project.getCurrentProject();
        String projectName = proj.getName();
        
        if ( modelAlt.getComputeOptions() != null && 
                        modelAlt.getComputeOptions().getRunDirectory() != null )
        {
            // The RAS run is in the alternative's run directory.
            wkspPath = getProjectFilePath(projectName, 
                modelAlt.getComputeOptions().getRunDirectory());
        }
        else
        {
            String dir = proj.getProjectDirectory();
            wkspPath = getProjectFilePath(projectName, dir);
        }
        return wkspPath;
    }
    /**
     * Replaces the forward slash characters in the DSS filepath with backslashes 
     * so RAS can read it.
     * 
     * @param dssDataLoc
     * @return
     */
    private String getDssFilePath(DssDataLocation dssDataLoc)
    {        
        // For example, C:/data/flow.dss becomes C:\data\flow.dss.
        String dssFile = dssDataLoc.get_dssFile();
        dssFile = dssFile.replace('/', '\\');
        return dssFile;
    }

   
    /**
     * Direction 0 returns input locations and direction 1 output locations. Any other value, a
     * null alternative, or a plan that can't be made current gives an empty list.
     */
    @Override
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
    {
        List<DataLocation> list = new ArrayList<>();
        
        if ( modelAlt == null ) {
            System.out.println("getDataLocations:no ModelAlternative specified");
            return list;
        }
        
        // need to set the current plan in order to edit it
        if ( !setCurrentPlan(modelAlt) ) {
            return list;
        }
        
        if ( direction == DataLocation.INPUT_LOCATIONS )
        {
            return getInputDataLocations(list, modelAlt);
        }
        else if ( direction == DataLocation.OUTPUT_LOCATIONS )
        {
            return getOutputDataLocations(list, modelAlt);
        }
        
        return list;
    }
    
    private List<DataLocation> getInputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt)
    {        
        // Returns the helper's list for the alternative's project file; the list passed in is not
        // filled.
        String pFile = getProjectFile(modelAlt);
        String[] projectFile = new String[1];
        projectFile[0] = pFile;

        return _rasUtility.getInputDataLocations(pFile, modelAlt);
    }

    private List<DataLocation> getOutputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt)
    {            
        // Arguments are evaluated left to right, so getProjectFile has already set
        // _projectDirectory to this alternative's ras folder when that field is read as the last
        // argument.
        if ( modelAlt == null )
            return locations;
        
        return _rasUtility.getOutputDataLocation(modelAlt, locations, getProjectFile(modelAlt), _projectDirectory);
    }

    @Override
    public String getVersion()
    {
        // Returns the controller's version string, or "Unknown" when the lock is busy or the call
        // fails.
        if ( !_rasUtility.tryLock() )
            return "Unknown";
        try
        {
            return _ras.hECRASVersion();
        } 
        catch (ComJniException e)
        {
            System.out.println("getVersion:ComJniException " + e);
        }
        finally
        {
            _rasUtility.unlock();
        }
        return "Unknown";
    }

    @Override
    public String getDirectory()
    {
        // Returns whichever ras folder was recorded last, or an empty string after close.
        return _projectDirectory;
    }
    
    public List<BreachLocation> getBreachLocations(ModelAlternative modelAlt)
    {
        // Asks the controller for the current plan's breach locations. It sends a
        // RASPlanInformation document with an empty BreachLocations child and reads the same child
        // from the reply. Each child element becomes a BreachLocation, kept only when
        // setXMLElement accepts it. Any failure along the way, including a plan that can't be made
        // current, gives an empty list.
        List<BreachLocation> list=new ArrayList<BreachLocation>();
        
        if ( modelAlt == null ) 
        {
            return list;
        }
        if ( !setCurrentPlan(modelAlt) )
        {
            return list;
        }
        Element root = new Element("RASPlanInformation");
        Element breachChild = new Element("BreachLocations");
        root.addContent(breachChild);
        
        Document doc = new Document(root);
        String xmlTxt = new XMLOutputter().outputString(doc);
        System.out.println("getBreachLocations:sending " + xmlTxt);
        
        doc = getBreachXML(xmlTxt);
        
        if ( doc == null )
            return list;
        
        root = doc.getRootElement();
        xmlTxt = new XMLOutputter().outputString(doc);     
        System.out.println("getBreachLocations:recieved " + xmlTxt);
        
        Element breachLocations = root.getChild("BreachLocations");
        if ( breachLocations == null )
        {
            System.out.println("getBreachLocations:no breach locations found in document");
            return list;
        }
        
        List breaches = breachLocations.getChildren();
        for (int i = 0; i < breaches.size(); i++)
        {
            Element breachElem = (Element)breaches.get(i);
            BreachLocation bl = new BreachLocation();
            
            if ( bl.setXMLElement(breachElem) )
                list.add(bl);
        }
        
        return list;
    }
    
    private String getText(Element breachElem, String name)
    {
        // Returns the text of the named child, or null when there is no such child.
        Element kid = breachElem.getChild(name);
        if ( kid != null )
            return kid.getText();
        
        return null;
    }

    /**
     * Queries the RAS API for a list of breach locations for the current 
     * Model (.prj).  
     * 
     * @param xmlTxt
     * @return
     */
    private Document getBreachXML(String xmlTxt)
    {
        // The lock covers only the controller call, and the reply is parsed after it is released.
        // Null comes back on a busy lock or a COM failure.
        if ( !_rasUtility.tryLock() )
            return null;
        String[] xmlTxtArr = new String[1];
        xmlTxtArr[0] = xmlTxt;
        String xmlRet;
        try
        {
            xmlRet = _ras.plan_InformationXML(xmlTxtArr);
        } 
        catch (ComJniException e)
        {
            System.out.println("getBreachXML:error getting plan information " + e);
            e.printStackTrace();
            return null;
        }
        finally
        {
            _rasUtility.unlock();
        }
        
        Document doc = XMLUtilities.loadDocument(xmlRet);
        return doc;
    }

    public boolean setBreachElevations(String simName, String rasPlanName, List<BreachLocation> elevations)
    {
        // Stores the list under simName:rasPlanName, replacing any earlier list for that pair. If
        // any argument is null, nothing is stored and the method returns false.
        if ( simName != null && rasPlanName != null && elevations != null )
        {
            String key = simName + ":" + rasPlanName;
            _breachElevations.put(key, elevations);
            return true;
        }
        
        return false;
    }

    
    private List<FileDataLocation> getOutputGridsForPlan(ModelAlternative modelAlt)
    {
        // Keeps only file-based output locations, which getOutputReports turns into map toggles.
        List<DataLocation> dataLocations = new ArrayList<>();
        dataLocations = getOutputDataLocations(dataLocations, modelAlt);
        List<FileDataLocation> mapperOutput = new ArrayList<>();
        for (int i = 0; i < dataLocations.size(); i++)
        {
           DataLocation dl = dataLocations.get(i);
           if ( dl instanceof FileDataLocation )
           {
               FileDataLocation fdl = (FileDataLocation)dl;
               mapperOutput.add(fdl);
           }
        }
        
        return mapperOutput;
        
    }
    
    private MapperFilesInfo getNumberOutputGridsForPlanOld(String planName)
    {
        // each alternative will output to its own folder
        String prjFile = null;
        // Builds the .rasmap path from the open prj path by swapping the extension, so
        // C:\r\ras\Flood.prj gives C:\r\ras\Flood.rasmap. Each output name from that file is
        // looked up in the plan's folder beside it, first as given and then with its extension
        // changed to .flt. When the name as given exists, that path is used; otherwise the .flt
        // path is recorded whether or not it exists. Each file is filed under a type taken from
        // its directory part.
        try
        {
            prjFile = _ras.currentProjectFile();
        }
        catch ( ComJniException e )
        {
            System.out.println("getNumberOutputGridsForPlan:error getting RAS project file " + e);
            e.printStackTrace();
            return new MapperFilesInfo();
        }
        
        int idx = prjFile.lastIndexOf('.');
        String rasMapPath;
        if ( idx > -1 )
        {
            rasMapPath = prjFile.substring(0, idx);
            rasMapPath = rasMapPath.concat(".rasmap");
        }
        else
            rasMapPath = prjFile.concat(".rasmap");
                
        String dir = getMapperOutputDirectory(planName, RMAIO.getDirectoryFromPath(rasMapPath));
        
        RasMapperOutputGridReader reader = new RasMapperOutputGridReader(rasMapPath, planName);
        List<String> fileNames = reader.getOutputFileNameList();
        
        MapperFilesInfo mapperInfo = new MapperFilesInfo();
        
        for (int i = 0; i < fileNames.size(); i++ )
        {
            String path = fileNames.get(i);
            String folder = RMAIO.concatPath(dir, path);
            if ( FileManagerImpl.getFileManager().fileExists(folder) )
            {
                fileNames.set(i,folder);
            }
            else
            {
                idx = path.lastIndexOf('.');
                if ( idx > -1 )
                {
                    path = path.substring(0, idx);
                }
                path = path.concat(GRID_FILE_EXT);
                folder = RMAIO.concatPath(dir,path); 
                if ( FileManagerImpl.getFileManager().fileExists(folder) )
                {
                    fileNames.set(i,folder);
                }
            }
            
            String type = RMAIO.getDirectoryFromPath(path);
            mapperInfo.addFileForType(type, folder);
        }
        
        return mapperInfo;
    }

    private String getMapperOutputDirectory(String planName, String rasForecastDir)
    {
        // The plan's output folder is the plan name directly under the given directory.
        String dir = RMAIO.concatPath(rasForecastDir, planName);
        return dir;
    }

    @Override
    public boolean copyModelFiles(ModelAlternative modelAlt, String srcFolder, boolean toForecast)
    {
        // Copies model files in either direction through the helper. Toward the forecast, the
        // source prj is found in the project directory's ras folder and the run directory is the
        // destination. Back from the forecast, the run directory's prj is the source and the
        // project directory is the destination. An alternative without compute options returns
        // false, and both lookups reset _projectDirectory.
        if ( toForecast )
        {
            Project proj = Project.getCurrentProject();
            
            // get base model directory, aka project directory
            String dir = proj.getProjectDirectory();
            String projectName = proj.getName();
            String wkspPrjFile = getProjectFilePath(projectName, dir);
            
            ComputeOptions co = modelAlt.getComputeOptions();
            if (co == null)
                return false;
            String destFolder = co.getRunDirectory();
            return _rasUtility.copyModelFiles(modelAlt, wkspPrjFile, destFolder, toForecast, 
                    new String[1]);
        }
        else
        {
            ComputeOptions co = modelAlt.getComputeOptions();
            if ( co == null )
                return false;
            
            Project proj = Project.getCurrentProject();
            
            String dir = co.getRunDirectory();
            String projectName = proj.getName();
            String forecastPrjFile = getProjectFilePath(projectName, dir);
            
            return _rasUtility.copyModelFiles(modelAlt, forecastPrjFile, proj.getProjectDirectory(), 
                    toForecast, 
                    new String[1]);
        }
    }
    
    public boolean copyModelFilesSaveAs(ModelAlternative modelAlt, String forecastDirectory)
    {
        // Opens the base prj and saves it as forecastDirectory\ras under the file name of the
        // project open before, creating that folder if needed. For example, an open
        // D:\f1\ras\Flood.prj and forecast D:\f2 give D:\f2\ras\Flood.prj. Failing to read the
        // current project, to open the base or to save it as the copy returns false.
        Project proj = Project.getCurrentProject();
                
        // get base model directory, aka project directory
        String baseProjFile = getProjectFilePath(proj.getName(), proj.getProjectDirectory());
        
        // save current project as, new name is based on current project hec-ras name.
        
        String current = null;
        try
        {
            current = _ras.project_Current();
        } 
        catch (ComJniException e1)
        {
            System.out.println("copyModelFiles: ComJniException " + e1);
            e1.printStackTrace();
            return false;
        }
        
        System.out.println("copyModelFiles:current project is " + current);
        
        try
        {
            _ras.project_Open(baseProjFile);
        } 
        catch (ComJniException e)
        {
            System.out.println("copyModelFiles: ComJniException " + e);
            e.printStackTrace();
            return false;
        }
        
        String projName = RMAIO.getFileFromPath(current);
        
        String forecastProj = RMAIO.concatPath(forecastDirectory, "ras");
        
        if ( !FileManagerImpl.getFileManager().fileExists(forecastProj) )
            FileManagerImpl.getFileManager().createDirectory(forecastProj);
        
        forecastProj = RMAIO.concatPath(forecastProj, projName);
        
        String[] newPrj = new String[1];
        newPrj[0] = forecastProj;
        
        System.out.println("copyModelFiles:saving base project to " + forecastProj);
        
        try
        {
            _ras.project_SaveAs(newPrj);
        }
        catch (ComJniException e)
        {
            System.out.println("copyModelFiles:ComJniException " + e);
            e.printStackTrace();
            return false;
        }
        
        
        return true;
    }
    
      
    /**
     * Listeners notified by fireImportComplete, newest first.
     */
    private List<ImportListener> _importListeners = new ArrayList<>();


    @Override
    public void removeImportListener(ImportListener listener)
    {
        _importListeners.remove(listener);     
    }

    @Override
    public void addImportListener(ImportListener listener)
    {
        _importListeners.add(listener);  
    }
        
    protected void fireImportComplete(boolean success)
    {
        // Walking from the end lets a listener remove itself during its callback without skipping
        // the ones still to be called.
        for ( int i = _importListeners.size() - 1; i >= 0; i--)
            _importListeners.get(i).importComplete(success);
    }

    /**
     * Outcome of the last background import, written by the latch listener and read after await.
     * The latch's countDown and await pair makes the write visible to the waiting thread.
     */
    private boolean _importSuccess;

    @Override
    public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version)
            throws ImportException
    {

        // Runs an import synchronously. It registers a one-shot listener, starts the dialog-driven
        // importWatershed(File), and blocks on the latch until completion is fired. The prj is
        // looked up in the source file's folder\ras using the file's full name, extension
        // included. So Flood.wksp never matches Flood.prj by base name, and the first prj listed
        // is taken unless one is named Flood.wksp.prj. No prj there raises ImportException.
        final CountDownLatch latch = new CountDownLatch(1);
        ImportListener il = new ImportListener(){

            @Override
            public void importComplete(boolean successful)
            {
                _importSuccess = successful;
                latch.countDown();
            }};
        
        addImportListener(il);

        
        String wkspName  = srcWatershedFile.getName();

        String wkspFolder = srcWatershedFile.getParentFile().getAbsolutePath();
        
        // This looks for the prj file in the wkspFolder\ras directory.
        String rasPrjPath = getProjectFilePath(wkspName, wkspFolder);
        
        if ( rasPrjPath == null  || rasPrjPath.isEmpty() )
        {
            removeImportListener(il);
            throw new ImportException("No RAS Project files found in " + wkspFolder.concat("ras"));
        }
        
        File f = new File(rasPrjPath);
        
        try
        {
            importWatershed(f);
            try
            {
                latch.await();
            }
            catch ( InterruptedException e1 )
            {
               
            }
        }
        catch ( Exception e1 )
        {
            removeImportListener(il);
            throw new ImportException("Error importing RAS " + e1);
        }
        // On success the listener is removed only after the latch opens. An interrupt ends the wait with
        // whatever _importSuccess holds.
        removeImportListener(il);
        return _importSuccess;
    }

    @Override
    public boolean closeForecast(String dir)
    {
        // Closing a forecast needs no RAS work and always succeeds.
        return true;
    }

    
}
