/*
 * Connects the MFP plugin to the HEC-HMS plugin by trading XML request and reply documents. Each
 * request method builds a document named after an HMS command, adds child elements, turns it into
 * a string with a shared XMLOutputter and passes it to callHms. It then checks the reply status
 * and parses the reply into MFP model objects, or falls back to an empty or sentinel value. Public
 * overloads that take an alternative name put a static per-alternative cache in front of these
 * requests and start a background thread that fills the rest of that alternative's cache.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.model.GridDataLocation;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugins.java.impl.hms.HmsPluginI18n;
import hec2.rts.plugins.java.impl.hms.HmsRtsAdapter;
import hec2.rts.plugins.java.impl.hms.HmsSettingsChangeListener;
import hec2.rts.plugins.standalone.impl.mfp.client.MfpPlugin;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Implements Observer to receive notification and progress documents from the HMS adapter, and
 * HmsSettingsChangeListener to drop cached settings. Both registrations happen in getHms, at the
 * moment the HMS adapter is first found.
 */
public class HmsMfpAdapter implements Observer, HmsSettingsChangeListener {

    /**
     * Static, so the plugin from the most recently constructed adapter is used by every instance
     * and by the static getKeyForCache. An adapter must be constructed before getKeyForCache is
     * called.
     */
    private static MfpPlugin _mfp;
    /**
     * Run that receives compute progress in update. It is null until setMfpRun is called, and
     * while it is null, progress documents are dropped.
     */
    private MfpRun _mfpRun;
    /**
     * Resolved lazily by getHms and stays null while no matching HMS plugin is registered.
     */
    private HmsRtsAdapter _hms;
    /**
     * Reused for every request to turn the built JDOM document into the string handed to callHms.
     */
    private XMLOutputter _xmlOutputter;

    /**
     * Shared by all adapters and keyed by getKeyForCache as compute-options tag, underscore,
     * alternative name. One alternative therefore gets a separate entry for each set of compute
     * options. Entries are created by getCacheForAlt and removed by projectSettingsChanged.
     */
    private static final Map<String, HmsSettingsCache> _hmsSettingsCache = new ConcurrentHashMap<>();
    /**
     * Holds the keys of alternatives whose background cache load is running.
     * initializeCacheInBackground checks it so one alternative does not get several loader threads
     * at once.
     */
    private static final Set<String> _initializingAlternatives = ConcurrentHashMap.newKeySet();

    /**
     * Constructs a new HMS MFP adapter object to manage communication between
     * the MFP plugin and the HecHmsPlugin.
     * @param mfp - The MFP Plugin.
     */
    public HmsMfpAdapter(MfpPlugin mfp) {
        // Overwrites the static plugin reference shared by all instances.
        _mfp = mfp;
        _xmlOutputter = new XMLOutputter();
        _mfpRun = null;
    }

    /**
     * This method retrieves the name of the currently open HMS project.
     * @return
     * The name of the currently open HMS project.
     */
    public String getHmsProjectName() {
        // Delegates to the HMS adapter, which getHms resolves on first use.
        return getHms().getProjectName();
    }
    
    /**
     * Joins the plugin's tag for the options and the alternative name with an underscore. For
     * example, tag T1 and name Alt A give T1_Alt A. projectSettingsChanged relies on this tag
     * prefix to find every key of one set of options.
     */
    public static String getKeyForCache(ComputeOptions co, String name) {
        return _mfp.getTagForComputeOptions(co) + "_" + name;
    }

    /**
     * Sends openHmsProject with the compute options and project info, then returns the reply
     * status. It also returns false when callHms throws InvocationTargetException.
     */
    public boolean openHmsProject(String name, ComputeOptions options) {
        Document doc = createRequestDocument("openHmsProject");
        Element root = doc.getRootElement();
        // Compute options are added before project info. addComputeOptions may replace the run
        // directory with the project directory before they are written.
        addComputeOptions(root, options);
        addProjectInfo(root);
        
        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.openHmsProject: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Asks HMS to create a control specification. The start and end times are sent as the text of
     * HecTime.toString and the interval as a decimal integer. Returns the reply status, or false
     * when the call throws.
     */
    public boolean createControl(
    		String controlName,
    		HecTime startTime,
    		HecTime endTime,
    		int interval,
    		ComputeOptions computeOptions
    	) {
        Document doc = createRequestDocument("createControlSpecification");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("ControlSpecificationName");
        element.addContent(controlName);
        root.addContent(element);
        
        element = new Element("StartTime");
        element.addContent(startTime.toString());
        root.addContent(element);
        
        element = new Element("EndTime");
        element.addContent(endTime.toString());
        root.addContent(element);
        
        element = new Element("TimeInterval");
        element.addContent(Integer.toString(interval));
        root.addContent(element);
        
        addComputeOptions(root, computeOptions);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.createControl: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Asks HMS to create a run that ties a met model, a basin model and a control specification
     * together by name. Returns the reply status, or false when the call throws.
     */
    public boolean createRun(
    		String runName,
    		String metName,
    		String basinName,
    		String controlName,
    		ComputeOptions computeOptions
    	) {
        
        Document doc = createRequestDocument("createRun");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("RunName");
        element.addContent(runName);
        root.addContent(element);
        
        element = new Element("MeteorologicModelName");
        element.addContent(metName);
        root.addContent(element);
        
        element = new Element("BasinModelName");
        element.addContent(basinName);
        root.addContent(element);
        
        element = new Element("ControlSpecificationName");
        element.addContent(controlName);
        root.addContent(element);
        
        addComputeOptions(root, computeOptions);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.createRun: InvocationTargetException " + e);
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * Requests the hyetograph records of the named subbasins in a run. Returns each record's DSS
     * file name and pathname as a DSSIdentifier.
     */
    public List<DSSIdentifier> getHyetographs(
    		List<String> subbasinNameList,
    		String runName,
    		ComputeOptions computeOptions
    	) {
        Document doc = createRequestDocument("getHyetographs");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("RunName");
        element.addContent(runName);
        root.addContent(element);
        
        addComputeOptions(root, computeOptions);
        
        // Adds one Subbasin element with a name attribute per requested subbasin. An empty list
        // sends no Subbasin elements.
        for (String name : subbasinNameList) {
            element = new Element("Subbasin");
            element.setAttribute("name", name);
            root.addContent(element);
        }

        // Created before the call so that a failed status or an exception still yields an empty,
        // non-null list.
        List<DSSIdentifier> hyetographList = new ArrayList<>();
        
        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                // The reply string is parsed as XML only after its status has been checked as
                // successful.
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                // A reply subbasin without a Hyetograph child adds nothing. The result can
                // therefore be shorter than the request, and its order follows the reply, not the
                // request list.
                List<Element> subbasinElementList = rvRoot.getChildren("Subbasin");
                for (Element subbasinElement : subbasinElementList) {
                    String subbasinName = subbasinElement.getChildText("Name");
                    element = subbasinElement.getChild("Hyetograph");
                    if (element != null) {
                        String dssFileName = element.getChildText("DssFileName");
                        String pathname = element.getChildText("Pathname");
                        DSSIdentifier dssId = new DSSIdentifier();
                        dssId.setFileName(dssFileName);
                        dssId.setDSSPath(pathname);
                        hyetographList.add(dssId);
                    }
                }
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getHyetographs: InvocationTargetException " + e);
            e.printStackTrace();
        }
        
        return hyetographList;
    }

    /**
     * Fetches one zone configuration of a basin model and builds a ZoneConfig from it. Each Zone
     * element becomes a zone, and each of its BasinElement names becomes a subbasin of that zone.
     * Returns null on a failed status, on an exception, or when the reply has no
     * ZoneConfiguration.
     */
    private ZoneConfig getZoneConfiguration(
    		ComputeOptions computeOptions,
    		String basinName,
    		String configName
    	) {
        Document doc = createRequestDocument("getZoneConfiguration");
        Element root = doc.getRootElement();
        Element element;
        
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);
        
        element = new Element("BasinModelName");
        element.addContent(basinName);
        root.addContent(element);
        element = new Element("ZoneConfigurationName");
        element.addContent(configName);
        root.addContent(element);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                ZoneConfig zoneConfig = new ZoneConfig();
                element = rvRoot.getChild("ZoneConfiguration");
                // A successful reply that lacks the configuration means the name is unknown for
                // this basin. The user gets an error message through the plugin, and the caller
                // gets null.
                if (element == null) {
                	getMfp().writeErrorMessage("MFP: Zone Configuration \"" + configName + "\" does not exist for basin model \"" + basinName + "\".");
                	return null;
                }
                // The configuration name comes from the reply's name attribute, not from the
                // requested name; the basin model name comes from the argument.
                String name = element.getAttributeValue("name");
                zoneConfig.setName(name);
                zoneConfig.setBasinModelName(basinName);
                List<Element> zoneElementList = element.getChildren("Zone");
                for (Element zoneElement : zoneElementList) {
                    name = zoneElement.getAttributeValue("name");
                    // Each zone is added by name and then looked up by that same name, so its
                    // BasinElement children can be attached to it.
                    zoneConfig.addZone(name);
                    Zone zone = zoneConfig.getZone(name);
                    List<Element> basinElementList = zoneElement.getChildren("BasinElement");
                    for (Element basinElement : basinElementList) {
                        name = basinElement.getAttributeValue("name");
                        zone.addSubbasinName(name);
                    }
                }
                return zoneConfig;
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getZoneConfiguration: InvocationTargetException " + e);
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Returns the zone configuration names of a basin model, sorted. On a failed status or an
     * exception it returns an empty array, never null.
     */
    private String[] getZoneConfigurationNames(String basinName, ComputeOptions computeOptions) {
        Document doc = createRequestDocument("getZoneConfigurationNames");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("BasinModelName");
        element.addContent(basinName);
        root.addContent(element);
        
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                List<String> nameList = new ArrayList<>();
                List<Element> elementList = rvRoot.getChildren("ZoneConfigurationName");
                for (Element nameElement : elementList) {
                    String name = nameElement.getText();
                    nameList.add(name);
                }
                String[] names = new String[nameList.size()];
                names = nameList.toArray(names);
                // Uses natural String order, which is case sensitive. For example, Zone B sorts
                // before zone a because 'Z' comes before 'z'.
                Arrays.sort(names);
                return names;
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getZoneConfigurationNames: InvocationTargetException " + e);
            e.printStackTrace();
        }

        return new String[0];
    }

    /**
     * Sends editZoneConfiguration with only the basin and configuration names, without compute
     * options or project info, and returns the reply status.
     */
    public boolean editZoneConfiguration(String basinName, String configName) {
        Document doc = createRequestDocument("editZoneConfiguration");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("BasinModelName");
        element.addContent(basinName);
        root.addContent(element);
        element = new Element("ZoneConfigurationName");
        element.addContent(configName);
        root.addContent(element);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.editZoneConfiguration: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a subbasin's area, parsed from the text of the reply's SubbasinArea element.
     */
    public double getSubbasinArea(
    		String basinName,
    		String subbasinName,
    		ComputeOptions computeOptions
    	) {
        // The sentinel for "no area" is -Float.MAX_VALUE, widened to double. It is returned on a
        // failed status, on an exception, or when the reply has no SubbasinArea. Non-numeric text
        // makes Double.parseDouble throw NumberFormatException, which reaches the caller.
        double area = -Float.MAX_VALUE;
        Document doc = createRequestDocument("getSubbasinArea");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("BasinName");
        element.addContent(basinName);
        root.addContent(element);
        element = new Element("SubbasinName");
        element.addContent(subbasinName);
        root.addContent(element);
        addComputeOptions(root, computeOptions);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                String result = rvRoot.getChildText("SubbasinArea");
                if (result != null) {
                    area = Double.parseDouble(result);
                }
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getSubbasinArea: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return area;
    }

    /**
     * Returns the grid cells that overlap a subbasin. Each cell carries its x and y index and the
     * part of its area that lies inside the subbasin.
     */
    public SubbasinCellData getSubbasinCellData(
    		String basinName,
    		String subbasinName,
    		ComputeOptions computeOptions
    	) {
        // Created up front, so a failed request still returns an object that carries the subbasin
        // name and no cells.
        SubbasinCellData subbasnCellData = new SubbasinCellData(subbasinName);
        
        Document doc = createRequestDocument("getSubbasinCellData");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("BasinName");
        element.addContent(basinName);
        root.addContent(element);
        
        element = new Element("SubbasinName");
        element.addContent(subbasinName);
        root.addContent(element);
        
        addComputeOptions(root, computeOptions);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                // Only the first Subbasin element of the reply is read.
                element = rvRoot.getChild("Subbasin");
                if (element != null) {
                    String name = element.getAttributeValue("name");
                    List<Element> cellElementList = element.getChildren("GridCell");
                    for (Element cellElement : cellElementList) {
                        // Integer.MIN_VALUE for x and y, and -Float.MAX_VALUE for area, are passed
                        // as the defaults for these attributes.
                        int x = XMLUtilities.getAttributeValueAsInt(cellElement, "x", Integer.MIN_VALUE);
                        int y = XMLUtilities.getAttributeValueAsInt(cellElement, "y", Integer.MIN_VALUE);
                        double area = XMLUtilities.getAttributeValueAsDouble(cellElement, "area", -Float.MAX_VALUE);
                        GridCellData gridCell = new GridCellData();
                        gridCell.setXCoordIndex(x);
                        gridCell.setYCoordIndex(y);
                        gridCell.setAreaInSubbasin(area);
                        subbasnCellData.addGridCell(gridCell);
                    }
                }
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getSubbasinCellData: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return subbasnCellData;
    }

    /**
     * Lists the basin model names from the reply in reply order, unsorted. Returns an empty array
     * on a failed status or an exception.
     */
    public String[] getBasinModelNames() {
        Document doc = createRequestDocument("getBasinModelNames");
        Element root = doc.getRootElement();

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                List<String> nameList = new ArrayList<>();
                List<Element> elementList = rvRoot.getChildren("BasinModelName");
                for (Element element : elementList) {
                    nameList.add(element.getText());
                }
                String[] basinNames = new String[nameList.size()];
                return nameList.toArray(basinNames);
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getBasinModelNames: InvocationTargetException " + e);
            e.printStackTrace();
        }

        return new String[0];
    }

    /**
     * Lists the met model names from the reply in reply order, unsorted. Returns an empty array on
     * a failed status or an exception.
     */
    public String[] getMetModelNames() {
        Document doc = createRequestDocument("getMetModelNames");
        Element root = doc.getRootElement();

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                List<String> nameList = new ArrayList<>();
                List<Element> elementList = rvRoot.getChildren("MetModelName");
                for (Element element : elementList) {
                    nameList.add(element.getText());
                }
                String[] metNames = new String[nameList.size()];
                return nameList.toArray(metNames);
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getMetModelNames: InvocationTargetException " + e);
            e.printStackTrace();
        }

        return new String[0];
    }
    
    /**
     * Asks HMS for the met model name that belongs to a file. Returns an empty string when the
     * request fails, throws, or the reply has no MetModelName.
     */
    public String getMetModelNameFromFile(String fileName) {
        String metModelName = "";
        Document doc = createRequestDocument("getMetModelNameFromFile");
        Element root = doc.getRootElement();
        Element fileElement;
        Element metNameElement;
        fileElement = new Element("FileName");
        fileElement.addContent(fileName);
        root.addContent(fileElement);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                metNameElement = rvRoot.getChild("MetModelName");
                if (metNameElement != null) {
                    metModelName = metNameElement.getText();
                }
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getMetModelNameFromFile: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return metModelName;
    }
    
    /**
     * Sends the met model and basin model names with compute options and project info, and returns
     * the reply status.
     */
    public boolean addBasinModelToMetModel(String basinModelName, String metModelName, ComputeOptions computeOptions) {
        Document doc = createRequestDocument("addBasinModelToMetModel");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MeteorologicModelName");
        element.addContent(metModelName);
        root.addContent(element);
        element = new Element("BasinModelName");
        element.addContent(basinModelName);
        root.addContent(element);
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);
        String s = getXmlString(doc);

        try {
            String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.addBasinModelToMetModel: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uncached lookup behind the public getPrecipMethod overload. It returns an empty string on a
     * failed status or an exception. It returns null when a successful reply lacks PrecipMethod,
     * because JDOM's getChildText returns null for a missing child.
     */
    private String getPrecipMethod(String metModelName, ComputeOptions computeOptions) {
        Document doc = createRequestDocument("getPrecipMethod");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MeteorologicModelName");
        element.addContent(metModelName);
        root.addContent(element);
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (!getReturnStatusAsBoolean(rv)) {
                return "";
            }
            Document rvDoc = XMLUtilities.loadDocument(rv);
            Element rvRoot = rvDoc.getRootElement();
            String precipMethod = rvRoot.getChildText("PrecipMethod");
            return precipMethod;
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getPrecipMethod: InvocationTargetException " + e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uncached lookup that reads the precipitation grid's name, DSS file name and DSS pathname
     * from the reply's PrecipGrid element.
     */
    private DssRecordSpec getPrecipGridSpecs(String metModelName, ComputeOptions computeOptions) {
        Document doc = createRequestDocument("getPrecipGridSpecs");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MeteorologicModelName");
        element.addContent(metModelName);
        root.addContent(element);
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                Element grid = rvRoot.getChild("PrecipGrid");
                if (grid != null) {
                    String name = grid.getChildText("Name");
                    String filename = grid.getChildText("DssFileName");
                    String pathname = grid.getChildText("DssPathname");
                    DssRecordSpec spec = new DssRecordSpec();
                    spec.setName(name);
                    spec.setFileName(filename);
                    spec.setPathname(pathname);
                    return spec;
                }
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getPrecipGridSpecs: InvocationTargetException " + e);
            e.printStackTrace();
        }

        // Returns an empty DssRecordSpec rather than null on failure or when the reply has no
        // PrecipGrid, so the cached caller always gets an object.
        return new DssRecordSpec();
    }

    /**
     * Collects the precipitation gages of a met model. Gages without a name attribute are skipped,
     * and a pathname is set only when the attribute is present.
     */
    private List<MfpGageInfo> getPrecipGageInfo(String metModelName, ComputeOptions computeOptions) {
        List<MfpGageInfo> gageList = new ArrayList<>();
        Document doc = createRequestDocument("getPrecipGageInfo");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MeteorologicModelName");
        element.addContent(metModelName);
        root.addContent(element);
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                List<Element> gageElementList = rvRoot.getChildren("PrecipGage");
                for (Element gageElement : gageElementList) {
                    String name = gageElement.getAttributeValue("name");
                    if (name != null) {
                        MfpGageInfo gageInfo = new MfpGageInfo();
                        gageInfo.setName(name);
                        // The gage is added to the list before its pathname is set. The list holds
                        // the same object, so the later setPathname still shows in the result.
                        gageList.add(gageInfo);
                        String pathname = gageElement.getAttributeValue("pathname");
                        if (pathname != null) {
                            gageInfo.setPathname(pathname);
                        }
                    }
                }
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getPrecipGageNames: InvocationTargetException " + e);
            e.printStackTrace();
        }

        return gageList;
    }

    /**
     * Uncached snow method lookup that follows the same empty-string and null rules as the private
     * getPrecipMethod.
     */
    private String getSnowMethod(String metModelName, ComputeOptions computeOptions) {
        Document doc = createRequestDocument("getSnowMethod");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MeteorologicModelName");
        element.addContent(metModelName);
        root.addContent(element);
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (!getReturnStatusAsBoolean(rv)) {
                return "";
            }
            Document rvDoc = XMLUtilities.loadDocument(rv);
            Element rvRoot = rvDoc.getRootElement();
            String snowMethod = rvRoot.getChildText("SnowMethod");
            return snowMethod;
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getSnowMethod: InvocationTargetException " + e);
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * Uncached lookup of one named snow parameter. It sends only the met model and parameter
     * names, with no compute options or project info. Returns -Float.MAX_VALUE when the request
     * fails or throws.
     */
    private double getSnowParameter(String metModelName, String parameterName) {
        double value = -Float.MAX_VALUE;
        Document doc = createRequestDocument("getSnowParameter");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MeteorologicModelName");
        element.addContent(metModelName);
        root.addContent(element);
        element = new Element("ParameterName");
        element.addContent(parameterName);
        root.addContent(element);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                // -Float.MAX_VALUE is passed as the default, matching the initial sentinel value.
                value = XMLUtilities.getChildElementAsDouble(rvRoot, "ParameterValue", -Float.MAX_VALUE);
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getSnowMethod: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Uncached lookup of the snow grid name for a grid type. A missing GridName becomes an empty
     * string, so the result is never null.
     */
    private String getSnowGridName(String metModelName, String gridType, ComputeOptions computeOptions) {
        String gridName = "";
        Document doc = createRequestDocument("getSnowGridName");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MeteorologicModelName");
        element.addContent(metModelName);
        root.addContent(element);
        element = new Element("GridType");
        element.addContent(gridType);
        root.addContent(element);
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                gridName = rvRoot.getChildText("GridName");
                if (gridName == null) {
                    gridName = "";
                }
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getSnowMethod: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return gridName;
    }

    /**
     * Uncached lookup of a grid's DSS record. A successful reply without a Grid element still
     * yields an empty spec, and so does a failure.
     */
    private DssRecordSpec getGridDefinition(String gridType, String gridName, ComputeOptions computeOptions) {
        Document doc = createRequestDocument("getGridDefinition");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("GridType");
        element.addContent(gridType);
        root.addContent(element);
        element = new Element("GridName");
        element.addContent(gridName);
        root.addContent(element);
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                Element grid = rvRoot.getChild("Grid");
                DssRecordSpec spec = new DssRecordSpec();
                if (grid != null) {
                    String name = grid.getChildText("Name");
                    String filename = grid.getChildText("DssFileName");
                    String pathname = grid.getChildText("DssPathname");
                    spec.setName(name);
                    spec.setFileName(filename);
                    spec.setPathname(pathname);
                }
                return spec;
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getPrecipGridSpecs: InvocationTargetException " + e);
            e.printStackTrace();
        }

        return new DssRecordSpec();
    }
    /**
     * Uncached list of the subbasin names of a met model, in reply order. Only the met model name
     * is sent.
     */
    private List<String> getMetSubbasinNameList(String metModelName) {
        List<String> subbasinNameList = new ArrayList<>();
        Document doc = createRequestDocument("getMetSubbasinNames");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MeteorologicModelName");
        element.addContent(metModelName);
        root.addContent(element);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                List<Element> elementList = rvRoot.getChildren("SubbasinName");
                for (Element subbasinElement : elementList) {
                    String name = subbasinElement.getText();
                    if (name != null) {
                        subbasinNameList.add(name);
                    }
                }
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getMetSubbasinNameList: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return subbasinNameList;
    }

    /**
     * Uncached lookup of the basin model's grid cell file name. Returns an empty string, never
     * null, on a failed status, an exception or a missing GridCellFileName.
     */
    private String getGridCellFileName(String basinModelName, ComputeOptions computeOptions) {
        Document doc = createRequestDocument("getGridCellFileName");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("BasinModelName");
        element.addContent(basinModelName);
        root.addContent(element);
        addComputeOptions(root, computeOptions);
        addProjectInfo(root);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (!getReturnStatusAsBoolean(rv)) {
                return "";
            }
            Document rvDoc = XMLUtilities.loadDocument(rv);
            Element rvRoot = rvDoc.getRootElement();
            String fileName = rvRoot.getChildText("GridCellFileName");
            if (fileName == null) {
                fileName = "";
            }
            return fileName;
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getGridCellFileName: InvocationTargetException " + e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Turns the reply's DataLocation elements into DataLocation objects, each pointing back to the
     * given model alternative. Returns an empty list when the status check fails or the call
     * throws.
     */
    public List<DataLocation> getInputDataLocations(
    		ModelAlternative modelAlt,
    		String metModelName
    	) {
        List<DataLocation> dataLocationList = new ArrayList<>();
        Document doc = createRequestDocument("getInputDataLocations");
        Element root = doc.getRootElement();
        Element element;
        
        element = new Element("MfpAlternativeName");
        element.addContent(modelAlt.getName());
        root.addContent(element);
        
        element = new Element("MetModelName");
        element.addContent(metModelName);
        root.addContent(element);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            if (!getReturnStatusAsBoolean(rv)) {
                return dataLocationList;
            }
            Document rvDoc = XMLUtilities.loadDocument(rv);
            Element rvRoot = rvDoc.getRootElement();
            List<Element> dataList = rvRoot.getChildren("DataLocation");
            for (Element dataElement : dataList) {
                Element typeElement = dataElement.getChild("SourceType");
                // Entries with no SourceType, or with a type other than DSSGrid or DSSTimeSeries
                // (compared without regard to case), are skipped. They do not fail the whole list.
                if (typeElement == null) {
                    continue;
                }
                String type = typeElement.getText();
                DataLocation dataLoc;
                if ("DSSGrid".equalsIgnoreCase(type)) {
                    dataLoc = new GridDataLocation();
                } else if ("DSSTimeSeries".equalsIgnoreCase(type)) {
                    dataLoc = new DataLocation();
                    dataLoc.setType(DataLocationType.TIME_SERIES);
                } else {
                    continue;
                }
                dataLoc.setModelAlternative(modelAlt);
                // Name, Parameter and Pathname are read without null checks, so every supported
                // entry in the reply must contain all three.
                Element nameElement = dataElement.getChild("Name");
                dataLoc.setName(nameElement.getText());
                Element paramElement = dataElement.getChild("Parameter");
                dataLoc.setParameter(paramElement.getText());
                Element pathElement = dataElement.getChild("Pathname");
                dataLoc.setDssPath(pathElement.getText());
                // The name attribute of an optional Model element records which model this
                // location links to.
                element = dataElement.getChild("Model");
                if (element != null) {
                    String modelName = element.getAttributeValue("name");
                    dataLoc.setModelToLinkTo(modelName);
                }
                // An optional LinkToData element describes the source this input is linked to,
                // which is stored as the location's downstream location.
                Element linkElement = dataElement.getChild("LinkToData");
                if (linkElement != null) {
                    String pathname = "";
                    element = linkElement.getChild("Pathname");
                    if (element != null) {
                        pathname = element.getText();
                    }
                    String dssFileName = "";
                    element = linkElement.getChild("DssFile");
                    if (element != null) {
                        dssFileName = element.getText();
                    }
                    DataLocation downstreamDataLoc;
                    // A non-empty DssFile makes the link a DssDataLocation tied to that file and
                    // pathname. Otherwise only the pathname is kept, on a plain DataLocation.
                    if (dssFileName.length() > 0) {
                        downstreamDataLoc = new DssDataLocation(dssFileName,pathname);
                    } else {
                        downstreamDataLoc = new DataLocation();
                        downstreamDataLoc.setDssPath(pathname);
                    }
                    element = linkElement.getChild("Location");
                    if (element != null) {
                        downstreamDataLoc.setName(element.getAttributeValue("name"));
                    }
                    element = linkElement.getChild("Parameter");
                    if (element != null) {
                        downstreamDataLoc.setParameter(element.getText());
                    }
                    // The downstream location is attached before the model check, so it is set
                    // whether or not the link names a model.
                    dataLoc.setDownstreamLocation(downstreamDataLoc);
                    element = linkElement.getChild("Model");
                    String modelName = "";
                    if (element != null) {
                        modelName = element.getAttributeValue("name");
                    }
                    // A non-empty Model name inside LinkToData selects index -99, and its absence
                    // selects -1. Entries without LinkToData leave the previous-model index
                    // untouched.
                    if (modelName.length() > 0) {
                        // multiplication factor DataLocation
                        dataLoc.setPrevModelIndex(-99);
                    } else {
                        // not a multiplication factor
                        dataLoc.setPrevModelIndex(-1);
                    }
                }
                dataLocationList.add(dataLoc);
            }
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.getInputDataLocations: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return dataLocationList;
    }

    /**
     * Sends the alternative's data locations for a met model to HMS and returns the reply status.
     */
    public boolean setDataLocations(
    		ModelAlternative modelAlt,
    		String metModelName,
    		List<DataLocation> dataLocations
    	) {
        Document doc = createRequestDocument("setDataLocations");
        Element root = doc.getRootElement();
        Element element;
        
        String dssFileName = modelAlt.getDssFilename();
        // DssFileName is sent only when the alternative has a non-null, non-empty file name;
        // otherwise the element is left out.
        if (dssFileName != null && dssFileName.length() > 0) {
            element = new Element("DssFileName");
            element.addContent(dssFileName);
            root.addContent(element);
        }
        
        element = new Element("MfpAlternativeName");
        element.addContent(modelAlt.getName());
        root.addContent(element);
        
        element = new Element("MetModelName");
        element.addContent(metModelName);
        root.addContent(element);
        
        // The data location list is written into the request root by
        // DataLocationUtilities.saveDataLocations, after the name elements.
        DataLocationUtilities.saveDataLocations(root, dataLocations);

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.setDataLocations: InvocationTargetException " + e);
            e.printStackTrace();
            // Return failure if there was an invocation exception
            return false;
        }
    }

    /**
     * Delegates to the HMS adapter; no XML request is built.
     */
    public boolean openProject(Project project) {
        return getHms().openProject(project);
    }

    /**
     * Sends saveProject with only the command, without compute options or project info.
     */
    public boolean saveProject() {
        Document doc = createRequestDocument("saveProject");

        // convert complete request document to a string
        String s = getXmlString(doc);

        // call HEC-HMS to execute request
        // get execution status for return document
        try {
            String rv = callHms(s);
            // Passes false as writeErrorMessage. Every other request uses the one-argument form.
            return getReturnStatusAsBoolean(rv,false);
        } catch (InvocationTargetException e) {
            System.out.println("HmsMfpAdapter.saveProject: InvocationTargetException " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the HMS adapter on first use by looking up the plugin registered under the localized
     * HMS plugin name. This adapter registers as observer and settings listener only when the
     * reference is first set, so the registration is not repeated. If no matching plugin is found,
     * null is returned and the lookup runs again on the next call.
     */
    public HmsRtsAdapter getHms() {
        if (_hms == null) {
            String program = HmsPluginI18n.getI18n("Plugin.Hms").getText();
            SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
            // The casts through Object let the instanceof check and the cast compile however the
            // declared plugin type relates to HmsRtsAdapter.
            if (plugin != null && (Object) plugin instanceof HmsRtsAdapter) {
                _hms = (HmsRtsAdapter) (Object) plugin;
                _hms.addObserver(this);
                _hms.addProjectSettingsListener(this);
            }
        }
        return _hms;
    }

    /**
     * Adds compute options to a request. When the run directory has no hms subfolder, or that
     * subfolder is empty, the project directory is sent as the run directory instead. Example:
     * with run directory /runs/r1 and no /runs/r1/hms folder, the options are sent with the
     * current project's directory.
     */
    private void addComputeOptions(Element parent, ComputeOptions computeOptions) {
        // fall back to the project directory when the run directory has no HMS files
        if (computeOptions != null && (!Paths.get(computeOptions.getRunDirectory() + "/hms").toFile().exists() || Paths.get(computeOptions.getRunDirectory() + "/hms").toFile().list().length == 0)) 
        { 
            // Clones before changing the run directory, so the caller's ComputeOptions object
            // keeps its own run directory.
            ComputeOptions computeOptionsCopy = computeOptions.clone();
        	computeOptionsCopy.setRunDirectory(Project.getCurrentProject().getProjectDirectory());
        	computeOptions = computeOptionsCopy;
        }
    	
        // Null options skip the check above and are passed to the HMS adapter unchanged.
        getHms().addComputeOptions(parent, computeOptions);
    }

    private void addProjectInfo(Element parent) {
        getHms().addProjectInfo(parent);
    }
    
    /**
     * Every request is created by the HMS adapter from the command name and the MFP tag.
     */
    private Document createRequestDocument(String command) {
        return getHms().createRequestDocument(command, "MFP");
    }

    /**
     * Declared to throw InvocationTargetException. Every caller in this class catches it, prints
     * it and falls back to its default result.
     */
    private String callHms(String xmlString) throws InvocationTargetException {
        return getHms().callHms(xmlString);
    }

    private String getXmlString(Document doc) {
        return _xmlOutputter.outputString(doc);
    }

    /**
     * Relies on the HMS adapter to read the reply status. The two-argument form below also
     * forwards writeErrorMessage.
     */
    private boolean getReturnStatusAsBoolean(String rv) {
        return getHms().getReturnStatusAsBoolean(rv);
    }

    private boolean getReturnStatusAsBoolean(String rv, boolean writeErrorMessage) {
        return getHms().getReturnStatusAsBoolean(rv, writeErrorMessage);
    }

    private MfpPlugin getMfp() {
        return _mfp;
    }

    protected void setMfpRun(MfpRun mfpRun) {
        _mfpRun = mfpRun;
    }

    private MfpRun getMfpRun() {
        return _mfpRun;
    }

    /**
     * Handles documents pushed by the HMS adapter. Updates from other observables, or with an
     * argument that is not a Document, are ignored. The root element's name selects between a
     * notification and a progress report.
     */
    @Override
    public void update(Observable observable, Object object) {
        if (observable.equals(getHms()) && object instanceof Document) {
            Document doc = (Document) object;
            Element root = doc.getRootElement();
            String command = root.getName();
            if ("Notification".equalsIgnoreCase(command)) {
                // BasinName is read as a child of the NotificationType element, not of the root.
                // Adding and removing a zone configuration both refresh the alternative editor's
                // zone list for that basin, and only when the editor is non-null.
                Element notification = root.getChild("NotificationType");
                String type = notification.getText();
                Element element;
                if ("AddZoneConfiguration".equalsIgnoreCase(type)) {
                    element = notification.getChild("BasinName");
                    String basinName = element.getText();
                    if (getMfp().alternativeEditor() != null) {
                        getMfp().alternativeEditor().updateZoneConfigurationList(basinName);
                    }
                } else if ("RemoveZoneConfiguration".equalsIgnoreCase(type)) {
                    element = notification.getChild("BasinName");
                    String basinName = element.getText();
                    if (getMfp().alternativeEditor() != null) {
                        getMfp().alternativeEditor().updateZoneConfigurationList(basinName);
                    }
                }
            } else if ("ComputeProgress".equalsIgnoreCase(command)) {
                // PercentDone must be an integer string, such as 75, and is passed to the current
                // run. The value is dropped when no run is set, and a missing PercentDone does
                // nothing.
                String percent = root.getChildText("PercentDone");
                if (percent != null) {
                    int percentDone = Integer.parseInt(percent);
                    MfpRun mfpRun = getMfpRun();
                    if (mfpRun != null) {
                        mfpRun.updateComputeProgress(percentDone);
                    }
                }

            }
        }
    }

    /**
     * Returns the cache entry for an alternative and compute options, creating an empty one on
     * first use. It calls the plugin's openHmsProject for that alternative and those options on
     * every call, before the map is consulted.
     */
    private HmsSettingsCache getCacheForAlt(String mfpAltName,
            ComputeOptions options) {
        _mfp.openHmsProject(mfpAltName, options);
        return _hmsSettingsCache.computeIfAbsent(getKeyForCache(options, mfpAltName), key -> new HmsSettingsCache());
    }

    /**
     * Cache-first precipitation method. A miss, meaning null, makes the uncached request, stores
     * the result and starts a background load of the alternative's other settings. Synchronized on
     * this adapter, so one call's check, request and store steps do not interleave with another
     * synchronized call on the same adapter.
     */
    public synchronized String getPrecipMethod(String mfpAltName, String metModelName,
            ComputeOptions computeOptions) {
        String retval = getCacheForAlt(mfpAltName, computeOptions)
                .getPrecipMethod();
        if (retval == null) {
            retval = getPrecipMethod(metModelName, computeOptions);
            // getCacheForAlt is called again for the store. This repeats the openHmsProject call
            // and returns the same entry unless projectSettingsChanged removed it in between.
            getCacheForAlt(mfpAltName, computeOptions).setPrecipMethod(retval);
            // The background load starts only on a miss; a cache hit returns without touching the
            // loader logic.
            initializeCacheInBackground(mfpAltName, computeOptions);
        }
        return retval;
    }

    /**
     * Same cache-first steps for the precipitation grid record. The uncached request never returns
     * null, so a miss always ends with a non-null spec.
     */
    public synchronized DssRecordSpec getPrecipGridSpecs(String mfpAltName,
            String metModelName, ComputeOptions computeOptions) {
        DssRecordSpec retval = getCacheForAlt(mfpAltName, computeOptions).getPrecipGridSpecs();
        if (retval == null) {
            retval = getPrecipGridSpecs(metModelName, computeOptions);
            getCacheForAlt(mfpAltName, computeOptions).setPrecipMethod(retval);
            initializeCacheInBackground(mfpAltName, computeOptions);
        }
        return retval;
    }

    /**
     * Cache-first snow grid name; on a miss it is requested for the given grid type.
     */
    public synchronized String getSnowGridName(String mfpAltName, String metModelName,
            String gridType, ComputeOptions computeOptions) {
        String retval = getCacheForAlt(mfpAltName, computeOptions).getSnowGridName();
        if (retval == null) {
            retval = getSnowGridName(metModelName, gridType, computeOptions);
            getCacheForAlt(mfpAltName, computeOptions).setSnowGridName(retval);
            initializeCacheInBackground(mfpAltName, computeOptions);
        }
        return retval;
    }

    /**
     * Cache-first snow method, following the same miss, store and background-load steps as
     * getPrecipMethod.
     */
    public synchronized String getSnowMethod(String mfpAltName, String metModelName,
            ComputeOptions computeOptions) {
        String retval = getCacheForAlt(mfpAltName, computeOptions).getSnowMethod();
        if (retval == null) {
            retval = getSnowMethod(metModelName, computeOptions);
            getCacheForAlt(mfpAltName, computeOptions).setSnowMethod(retval);
            initializeCacheInBackground(mfpAltName, computeOptions);
        }
        return retval;
    }

    /**
     * Cache-first sorted zone configuration names of a basin. LoadCacheRunnable calls this first
     * and then fetches each listed configuration.
     */
    public synchronized String[] getZoneConfigurationNames(String mfpAltName,
            String basinName, ComputeOptions computeOptions) {
        String[] retval = getCacheForAlt(mfpAltName, computeOptions)
                .getZoneConfigurationNames();
        if (retval == null) {
            retval = getZoneConfigurationNames(basinName, computeOptions);
            getCacheForAlt(mfpAltName, computeOptions).setZoneConfigurationNames(retval);
            initializeCacheInBackground(mfpAltName, computeOptions);
        }
        return retval;
    }

    /**
     * Cache-first zone configuration, cached by configuration name within the alternative's entry.
     * A miss stores whatever getZoneConfiguration returns, including null.
     */
    public synchronized ZoneConfig getZoneConfig(String mfpAltName,
            ComputeOptions computeOptions, String basinName, String configName) {
        ZoneConfig retval = getCacheForAlt(mfpAltName, computeOptions)
                .getZoneConfiguration(configName);
        if (retval == null) {
            retval = getZoneConfiguration(computeOptions, basinName, configName);
            getCacheForAlt(mfpAltName, computeOptions).addZoneConfiguration(configName, retval);
            initializeCacheInBackground(mfpAltName, computeOptions);
        }
        return retval;
    }

    /**
     * Cache-first grid definition, cached by grid type and grid name. Unlike the overloads above,
     * it is not synchronized.
     */
    public DssRecordSpec getGridDefinition(String mfpAltName, String gridType,
            String gridName, ComputeOptions computeOptions) {
        DssRecordSpec retval = getCacheForAlt(mfpAltName, computeOptions)
                .getGridDefinition(gridType, gridName);
        if (retval == null) {
            retval = getGridDefinition(gridType, gridName, computeOptions);
            getCacheForAlt(mfpAltName, computeOptions).addGridDefinition(gridType, gridName, retval);
            initializeCacheInBackground(mfpAltName, computeOptions);
        }
        return retval;
    }

    /**
     * Background task that warms one alternative's cache by calling the cache-first overloads,
     * which request and store each missing value. While it runs, its key in
     * _initializingAlternatives keeps initializeCacheInBackground, reached again from those
     * overloads, from starting more threads.
     */
    private class LoadCacheRunnable implements Runnable {

        private String _altName;
        private ComputeOptions _options;

        private LoadCacheRunnable(String altName, ComputeOptions options) {
            _altName = altName;
            _options = options;
        }

        @Override
        public void run() {
            // Only the first alternative whose name equals the given name is loaded, because of
            // the break below; if none matches, nothing is loaded. The lookups use that
            // alternative's own compute options.
            for (MfpAlternative alt : _mfp.getAlternativeList()) {
                if (!alt.getName().equals(_altName)) {
                    continue;
                }
                // The names come first because each one is then fetched as a full zone
                // configuration.
                String[] names = getZoneConfigurationNames(alt.getModelAlt().getName(),
                        alt.getBasinModelName(), alt.getComputeOptions());
                for (String name : names) {
                    getZoneConfig(alt.getModelAlt().getName(),
                            alt.getComputeOptions(), alt.getBasinModelName(),
                            name);
                }
                getPrecipMethod(alt.getModelAlt().getName(), alt.getMetModelName(),
                        alt.getComputeOptions());
                getPrecipGridSpecs(alt.getModelAlt().getName(), alt.getMetModelName(),
                        alt.getComputeOptions());
                // The grid name found for AirTemperature is then used to look up the Temperature
                // grid definition, so these two calls must stay in this order.
                String snowGridName = getSnowGridName(alt.getModelAlt().getName(),
                        alt.getMetModelName(), "AirTemperature", alt.getComputeOptions());
                getGridDefinition(alt.getModelAlt().getName(), "Temperature", snowGridName, alt.getComputeOptions());
                // From here on, the task's own alternative name is passed as the cache key name
                // instead of the model alternative name used above.
                getSnowMethod(_altName, alt.getMetModelName(), alt.getComputeOptions());
                getMetSubbasinNameList(_altName, alt.getMetModelName(), alt.getComputeOptions());
                getGridCellFileName(_altName, alt.getBasinModelName(), alt.getComputeOptions());
                getPrecipGageInfo(_altName, alt.getMetModelName(), alt.getComputeOptions());
                break;
            }
            // Removing the key lets a later cache miss start a new load.
            _initializingAlternatives.remove(getKeyForCache(_options, _altName));
        }
    }

    /**
     * Cache-first met subbasin names. On a miss, the uncached request receives only the met model
     * name.
     */
    public List<String> getMetSubbasinNameList(String altName,
            String metModelName, ComputeOptions options) {
        List<String> retval = getCacheForAlt(altName, options)
                .getMetSubbasinNameList();
        if (retval == null) {
            retval = getMetSubbasinNameList(metModelName);
            getCacheForAlt(altName, options).setMetSubbasinNameList(retval);
            initializeCacheInBackground(altName, options);
        }
        return retval;
    }

    /**
     * Cache-first grid cell file name of the basin model. On a miss, the non-null result of the
     * uncached request is stored.
     */
    public String getGridCellFileName(String altName, String basinModelName,
            ComputeOptions computeOptions) {
        String retval = getCacheForAlt(altName, computeOptions)
                .getGridCellFileName();
        if (retval == null) {
            retval = getGridCellFileName(basinModelName, computeOptions);
            getCacheForAlt(altName, computeOptions)
                    .setGridCellFileName(retval);
            initializeCacheInBackground(altName, computeOptions);
        }
        return retval;
    }

    /**
     * Cache-first snow parameter, cached by parameter name. The Double from the cache is unboxed
     * on return, and on a miss the -Float.MAX_VALUE sentinel is stored like any other value.
     */
    public double getSnowParameter(String altName, String metModelName,
            String parameterName, ComputeOptions computeOptions) {
        Double retval = getCacheForAlt(altName, computeOptions)
                .getSnowParameter(parameterName);
        if (retval == null) {
            retval = getSnowParameter(metModelName, parameterName);
            getCacheForAlt(altName, computeOptions).setSnowParameter(parameterName, retval);
            initializeCacheInBackground(altName, computeOptions);
        }
        return retval;
    }

    /**
     * Cache-first precipitation gage list for the met model, filled from the uncached request on a
     * miss.
     */
    public List<MfpGageInfo> getPrecipGageInfo(String altName, String metModelName,
            ComputeOptions computeOptions) {
        List<MfpGageInfo> retval = getCacheForAlt(altName,
                computeOptions).getPrecipGageInfo();
        if (retval == null) {
            retval = getPrecipGageInfo(metModelName, computeOptions);
            getCacheForAlt(altName, computeOptions).setPrecipGageInfo(retval);
            initializeCacheInBackground(altName, computeOptions);
        }
        return retval;
    }
    
    /**
     * Starts a loader thread unless a load is already recorded for this key. The key is recorded
     * here, before the loader thread starts.
     */
    public void initializeCacheInBackground(String altName, ComputeOptions options) {
        if (_initializingAlternatives.add(getKeyForCache(options, altName))) {
            new Thread(new LoadCacheRunnable(altName, options)).start();
        }
    }

    /**
     * Removes every cache entry whose key starts with the tag for the given options, so the next
     * lookup for those options requests fresh values from HMS.
     */
    @Override
    public void projectSettingsChanged(ComputeOptions options) {
        // drop every cached entry that belongs to these compute options; the tag alone is the
        // prefix, so the entries of every alternative under these options are removed
        _hmsSettingsCache.keySet().removeIf(key -> key.startsWith(_mfp.getTagForComputeOptions(options)));
    }
}
