/*
 * Lets a user pick a grid set held in DSS files, as a Swing panel owned by a GridDataSelector. The
 * user adds files by local chooser, remote dialog or wildcard pattern, and each file is catalogued
 * into the A, B, C and F part combos through one shared DSSIdentifier. The panel then shows the
 * catalogued start and end times and widens the min/max display limits from the matching grids.
 * The shared identifier gets its file name, path and time window set just before each search, so
 * the order of those calls matters. The part listeners are taken off while the combos are rebuilt
 * and put back afterwards, so changes made in code do not start another search. setData fills the
 * controls from a GridSet, and storeData writes them back.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;

import hec.client.WildcardFileSelector;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.data.DataSetIllegalArgumentException;
import hec.data.H;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.CRSDisplayer;
import hec.map.crs.ui.DialogDisplayer;

import client.RTS;
import hec2.rts.model.Watershed;
import hec2.rts.plugins.java.impl.grid.model.FileLocation;
import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.services.ServiceLookup;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJCompTitledPanel;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class GridDataSelectorPanel extends RmaJPanel {

	/**
	 * Parsed once by the static block below; stays null when the WKT text cannot be parsed, and is
	 * public and reassignable.
	 */
	public static CoordinateReferenceSystem HRAP = null;
	static {
		try {
			// Builds a polar stereographic projection on a sphere of radius 6,371,200 m, with
			// central meridian -105 and standard parallel 60, from the default CRS factory's WKT
			// parser.
			HRAP = CRS.getDefault().parseWkt("PROJCS[\"Polar Stereographic (HRAP)\", \n" +
			   "  GEOGCS[\"GEOCS\", \n" +
			   "    DATUM[\"Sphere of Radius 6371200 Meters\", \n" +
			   "      SPHEROID[\"SPHERE\", 6371200.0, 0.0]], \n" +
			   "    PRIMEM[\"Greenwich\", 0.0], \n" +
			   "    UNIT[\"degree\", 0.017453292519943295], \n" +
			   "    AXIS[\"Geodetic longitude\", EAST], \n" +
			   "    AXIS[\"Geodetic latitude\", NORTH]], \n" +
			   "  PROJECTION[\"Stereographic_North_Pole\"], \n" +
			   "  PARAMETER[\"semi_major\", 6371200.0], \n" +
			   "  PARAMETER[\"semi_minor\", 6371200.0], \n" +
			   "  PARAMETER[\"central_meridian\", -105.0], \n" +
			   "  PARAMETER[\"Standard_Parallel_1\", 60.0], \n" +
			   "  PARAMETER[\"scale_factor\", 1.0], \n" +
			   "  PARAMETER[\"false_easting\", 1905000.0], \n" +
			   "  PARAMETER[\"false_northing\", 7620000.0], \n" +
			   "  UNIT[\"m\", 1.0], \n" +
			   "  AXIS[\"X\", EAST], \n" +
			   "  AXIS[\"Y\", NORTH]]");
		} catch (CRSException e) {
			// A parse failure is only posted, with no parent component, so class loading goes on
			// and HRAP keeps its null value.
			RMAIO.postError(null, e.getMessage());
		}
	}
	
	/**
	 * Parsed once by the next static block; null when the WKT text cannot be parsed.
	 */
	public static CoordinateReferenceSystem SHG = null;
	static {
		try {
			// Builds an Albers equal-area conic projection on the GRS80 spheroid, with origin
			// latitude 23, central meridian -96 and standard parallels 29.5 and 45.5.
			SHG = CRS.getDefault().parseWkt("PROJCS[\"Albers Equal-Area Conic (SHG)\", \n" + 
				 	"  GEOGCS[\"GEOCS\", \n" + 
				 	"    DATUM[\"GRS 1980(NAD83)\", \n" + 
				 	"      SPHEROID[\"GRS80\", 6378137.0, 298.257222101]], \n" + 
				 	"    PRIMEM[\"Greenwich\", 0.0], \n" + 
				 	"    UNIT[\"degree\", 0.017453292519943295], \n" + 
				 	"    AXIS[\"Geodetic longitude\", EAST], \n" + 
				 	"    AXIS[\"Geodetic latitude\", NORTH]], \n" + 
				 	"  PROJECTION[\"Albers_Conic_Equal_Area\"], \n" + 
				 	"  PARAMETER[\"central_meridian\", -96.0], \n" + 
				 	"  PARAMETER[\"latitude_of_origin\", 23.0], \n" + 
				 	"  PARAMETER[\"standard_parallel_1\", 29.5], \n" + 
				 	"  PARAMETER[\"false_easting\", 0.0], \n" + 
				 	"  PARAMETER[\"false_northing\", 0.0], \n" + 
				 	"  PARAMETER[\"standard_parallel_2\", 45.5], \n" + 
				 	"  UNIT[\"m\", 1.0], \n" + 
				 	"  AXIS[\"X\", EAST], \n" + 
				 	"  AXIS[\"Y\", NORTH]]");
		} catch (CRSException e) {
			// As with HRAP, a parse failure is only posted and SHG stays null.
			RMAIO.postError(null, e.getMessage());
		}
	}
	/**
	 * Static initializers run in textual order, so this item is built after the SHG block has run
	 * and gets the parsed system, or null if parsing failed.
	 */
	static CrsItem SHG_ITEM = new CrsItem(SHG, "SHG");
	static CrsItem HRAP_ITEM = new CrsItem(HRAP, "HRAP");
	/**
	 * The custom entry carries no coordinate system of its own.
	 */
	static CrsItem CUSTOM_ITEM = new CrsItem(null, "Custom");
	/**
	 * Marker for an F part that is empty. refreshPartCombos puts it at index 1 of the F model, and
	 * both refreshPartCombos and buildDssPath turn it back into an empty F part before searching
	 * or building a path.
	 */
	private final static String EMPTY = "[Empty]";
	
	/**
	 * Browse button text when the file-name checkbox is off and several files may be chosen at
	 * once; cmwsGridSetAction swaps it with SELECT_FILE_LABEL.
	 */
	private final static String ADD_FILES_LABEL = "Add File(s)";
	private final static String SELECT_FILE_LABEL = "Select File";

    /**
     * Parallel to _millis: the label at index i stands for _millis[i] milliseconds. For example "6
     * Hours" sits at index 8, and _millis[8] is 21,600,000 = 6 × 3,600,000. The combo is filled
     * from these strings, so getIntervalMillis can match the selected item exactly.
     */
    String[] _intervals = {"5 Minutes",
                           "10 Minutes",
                           "15 Minutes",
                           "20 Minutes",
                           "30 Minutes",
                           "1 Hour",
                           "2 Hours",
                           "3 Hours",
                           "6 Hours",
                           "12 Hours",
                           "1 Day",
                           "1 Week"
                          };
    /**
     * Each value is the label's length in minutes times 60,000, for example "1 Week" = 7 ×
     * 86,400,000 = 604,800,000.
     */
    long[] _millis = {300000,
                      600000,
                      900000,
                      1200000,
                      1800000,
                      3600000,
                      7200000,
                      10800000,
                      21600000,
                      43200000,
                      86400000,
                      604800000
                     };
    /**
     * Default file-name prefixes; getFilePrefixes may extend them from a system property.
     */
    String[] _filePrefixes = {"precip", "airtemp", "snow"};
    /**
     * Read by isCanceled; resetCanceled sets it back to false.
     */
    private boolean _canceled = false;
    /**
     * Used as the title of the error and information dialogs.
     */
    private String _programName = "HEC-GridUtil";
    /**
     * Created in addListeners from the remote radio's state at that moment. localRemoteAction
     * later flips its remote flag, and all local existence checks and path searches go through it.
     */
    private hec2.rts.plugin.model.DssFileManagerProxy _dataManager = null;
    /**
     * Start folder for the next chooser. browseLocal and browseRemote recompute it on each call
     * and let the last used path win.
     */
    private String _directory = null;
    /**
     * Pathname strings already catalogued, used to drop duplicates; kept in step with
     * _dssPathnameList.
     */
    private Vector<String> _pathnameList = new Vector<String>();
    /**
     * Parsed form of each entry in _pathnameList, at the same index; the source of the part combo
     * items and of the match in updateDisplayLimits.
     */
    private Vector<DSSPathname> _dssPathnameList = new Vector<DSSPathname>();
    private ActionListener _partSelectionListener;
	private ActionListener _paramIdListener;
    /**
     * Shared search request. Callers set its file name, DSS path and time window right before each
     * _dataManager call, so a search sees whatever the last caller left in it.
     */
    private DSSIdentifier _dssIdentifier = new DSSIdentifier();
    public final static String ABSOLUTE = "absolute";
    public final static String RELATIVE = "relative";
	public final static String DEF_TITLE = "Select Grid Set";
    /**
     * Replaced with new objects by updateTimeWindow, so a time returned earlier by getStartTime is
     * not updated afterwards.
     */
    private HecTime _beginTime = new HecTime();
    private HecTime _endTime = new HecTime();
    /**
     * Scratch times filled from a pathname's D and E parts by isPathInTimeWindow.
     */
    private HecTime _rowBeginTime = new HecTime();
    private HecTime _rowEndTime = new HecTime();
    /**
     * These unit names must match the names calendarField recognises, or the relative start cannot
     * be computed.
     */
    private String[] relTimeType = {"Hour", "Day", "Month", "Year"};
	CoordinateReferenceSystem _crs = null;
	
    private JPanel _fileSelectCardPanel;
    private JPanel _timePanel;
    private JPanel _cardPanel;
    private JList _fileList;
    private JButton _removeButton;
    private JButton _browseButton;
    private JButton _wildCardButton;
   
    private JCheckBox _useTimePanelCheckBox;
    private RmaJComboBox _aPartCombo;
    private RmaJComboBox _bPartCombo;
    private RmaJComboBox _cPartCombo;
    private RmaJComboBox _fPartCombo;
    private RmaJComboBox _timeInterval;
    private RmaJCalendarField _beginDate;
    private RmaJCalendarField _endDate;
    /**
     * The time-of-day text field, not the _beginTime HecTime above.
     */
    private RmaJ24HourTimeField beginTime;
    private RmaJ24HourTimeField endTime;
    private RmaJIntegerField _relBeginLength;
    private RmaJComboBox _relBeginUnits;
    private JRadioButton _relTimeRadio;
    private JRadioButton _absTimeRadio;
	private boolean _escapeRegistered = false;
    private boolean _enterRegistered = false;
    private JLabel _filesStartTime;
    private JLabel _filesEndTime;
    private RmaJLabel _minDataValLabel;
    private RmaJLabel _maxDataValLabel;
    private RmaJCompTitledPanel _minMaxPanel;
    private JCheckBox _useMinMaxPanelCheckBox;
    private RmaJDecimalField _maxDataVal;
    private RmaJDecimalField _minDataVal;
    private RmaJCheckBox _cwmsGridSet;
    private RmaJComboBox _fileNamePrefixCombo;
    private JLabel _fileNamePrefixLabel;
	private RmaJCheckBox _instantaneousCheck;
	/**
	 * -1 means no parameter is known yet. updateParamId sets it from the C part, and
	 * updateDisplayLimits may infer it from a grid's units while it is still -1.
	 */
	private int _paramId = -1;
	private JPanel _fileLocPanel;
	private JRadioButton _localRadio;
	private JRadioButton _remoteRadio;
	private JButton _fileListHeader;
	/**
	 * Computed once in buildControls; the Remote radio's setEnabled override reads it every time
	 * it is called.
	 */
	private boolean _remoteAvailable;
	/**
	 * Folder last used in the remote dialog; browseRemote opens there next time.
	 */
	private String _previousRemotePath;
	/**
	 * Path of the last file picked locally; browseLocal opens its chooser there next time.
	 */
	private String _previousLocalPath;
	private GridDataSelector _parent;
	/**
	 * Kept in a field so setRemote can detach it and attach it again.
	 */
	private ActionListener _localRemoteActionListener;
	
    
    /**
     * buildControls must run first, because addListeners attaches to the components it creates and
     * reads _remoteRadio when it makes _dataManager.
     */
    public GridDataSelectorPanel(GridDataSelector parent) {
		_parent = parent;
        buildControls();
        addListeners();
    }

    /**
     * Lays out the file list with its buttons and file location radios, the Grid Set Identifier
     * area with the four part combos, the catalogued time range, the interval and the
     * instantaneous flag, then the min/max panel and the time window panel. No listeners are
     * attached here apart from the behaviour built into the anonymous subclasses.
     */
    protected void buildControls() {
        // set layout manager
        this.setLayout(new GridBagLayout());                             
        Insets topInsets = new Insets(5, 5, 0, 5);

        // Select DSS Files border
        JPanel pathNamesPanel = new JPanel(new GridBagLayout());
        pathNamesPanel.setBorder(new TitledBorder("Select DSS Files"));
        GridBagConstraints gbcCustomPanel = new GridBagConstraints();
        gbcCustomPanel.gridx = 0;
        gbcCustomPanel.gridy = 0;
        gbcCustomPanel.gridwidth = 4;
        gbcCustomPanel.gridheight = 4;
        gbcCustomPanel.weightx = 2.0;
        gbcCustomPanel.weighty = 1.0;
        gbcCustomPanel.insets = topInsets;
        gbcCustomPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcCustomPanel.fill = GridBagConstraints.BOTH;
        this.add(pathNamesPanel, gbcCustomPanel);

        // Starts selected and hidden, so browseLocal takes the prefix branch and isCWMSGridSet
        // returns true until code changes it. The prefix combo and label stay disabled until
        // cmwsGridSetAction runs.
        _cwmsGridSet = new RmaJCheckBox("Use CWMS file names", true);
        _cwmsGridSet.setMnemonic('U');
        _cwmsGridSet.setSelected(true);
        _cwmsGridSet.setVisible(false);
        GridBagConstraints gbcCWMSGridSet = new GridBagConstraints();
        gbcCWMSGridSet.gridx = 0;
        gbcCWMSGridSet.gridy = 0;
        gbcCWMSGridSet.weightx = 0.0;
        gbcCWMSGridSet.insets = topInsets;
        gbcCWMSGridSet.anchor = GridBagConstraints.SOUTHWEST;
        gbcCWMSGridSet.fill = GridBagConstraints.NONE;
        pathNamesPanel.add(_cwmsGridSet, gbcCWMSGridSet);

        _fileNamePrefixLabel = new JLabel("Prefix:");
        _fileNamePrefixLabel.setDisplayedMnemonic('P');
        _fileNamePrefixLabel.setEnabled(false);
        GridBagConstraints gbcFileNamePrefixLabel = new GridBagConstraints();
        gbcFileNamePrefixLabel.gridx = 1;
        gbcFileNamePrefixLabel.gridy = 0;
        gbcFileNamePrefixLabel.weightx = 0.0;
        gbcFileNamePrefixLabel.weighty = 0.0;
        gbcFileNamePrefixLabel.anchor = GridBagConstraints.NORTHWEST;
        gbcFileNamePrefixLabel.fill = GridBagConstraints.NONE;
        gbcFileNamePrefixLabel.insets = RmaInsets.insets(7, 5, 0, 5);

        _fileNamePrefixCombo = new RmaJComboBox();
        _fileNamePrefixLabel.setLabelFor(_fileNamePrefixCombo);
        // The prefix choices come from getFilePrefixes, and the combo is editable so any prefix
        // can be typed in.
        RmaListModel fileNamePrefixModel = new RmaListModel(false, getFilePrefixes());
        _fileNamePrefixCombo.setModel(fileNamePrefixModel);
        _fileNamePrefixCombo.setEditable(true);
        _fileNamePrefixCombo.setEnabled(false);
        GridBagConstraints gbcFileNamePrefixCombo = new GridBagConstraints();
        gbcFileNamePrefixCombo.gridx = 2;
        gbcFileNamePrefixCombo.gridy = 0;
        gbcFileNamePrefixCombo.weightx = 0.5;
        gbcFileNamePrefixCombo.weighty = 0.0;
        gbcFileNamePrefixCombo.anchor = GridBagConstraints.NORTHWEST;
        gbcFileNamePrefixCombo.fill = GridBagConstraints.NONE;
        gbcFileNamePrefixCombo.insets = RmaInsets.INSETS5505;

        // File selection card panel
        _fileSelectCardPanel = new JPanel(new CardLayout());
        GridBagConstraints gbcPathsSelectCardPanel = new GridBagConstraints();
        gbcPathsSelectCardPanel.gridx = 0;
        gbcPathsSelectCardPanel.gridy = 1;
        gbcPathsSelectCardPanel.gridwidth = 3;
        gbcPathsSelectCardPanel.weightx = 1.0;
        gbcPathsSelectCardPanel.weighty = 1.0;
        gbcPathsSelectCardPanel.insets = new Insets(0, 0, 0, 0);
        gbcPathsSelectCardPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcPathsSelectCardPanel.fill = GridBagConstraints.BOTH;
        pathNamesPanel.add(_fileSelectCardPanel, gbcPathsSelectCardPanel);

        JPanel normalPathNamesPanel = new JPanel(new GridBagLayout());
        _fileSelectCardPanel.add("normal", normalPathNamesPanel);

        // Tooltips show the full text of the item under the mouse, since the fixed 256-pixel cell
        // width can cut long paths. locationToIndex returns -1 for an empty list, so no tooltip
        // shows then.
        _fileList = new JList(new RmaListModel(true)) {

            @Override
            public String getToolTipText(MouseEvent event) {
                // Get item index
                int index = locationToIndex(event.getPoint());
                if (index >= 0) {
                    Object item = getModel().getElementAt(index);
                    return item.toString();
                }
                return null;
            }
        };
        // Fixed cell sizes mean the list does not have to measure each item.
        _fileList.setFixedCellHeight(16);
        _fileList.setFixedCellWidth(256);
        // Single selection matches removeSelectedFile, which removes only getSelectedIndex.
        _fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        {
            // File list
            
            GridBagConstraints listConstraints = new GridBagConstraints();
            listConstraints.gridx = 0;
            listConstraints.gridy = 0;
            listConstraints.gridwidth = 3;
            listConstraints.gridheight = 4;
            listConstraints.weightx = 2.0;
            listConstraints.weighty = 1.0;
            listConstraints.insets = topInsets;
            listConstraints.anchor = GridBagConstraints.NORTHWEST;
            listConstraints.fill = GridBagConstraints.BOTH;
            JScrollPane scrollPaneList = new JScrollPane(_fileList);
            // The header is a button; addListeners makes a click on it rerun refreshFileList and
            // so recompute the catalog times.
            _fileListHeader = new JButton("File List");
            scrollPaneList.setColumnHeaderView(_fileListHeader);
            normalPathNamesPanel.add(scrollPaneList, listConstraints);
        }
        _browseButton = new JButton(ADD_FILES_LABEL);
        _browseButton.setMnemonic('d');
        GridBagConstraints browseButtonConstraints = new GridBagConstraints();
        browseButtonConstraints.gridx = 3;
        browseButtonConstraints.gridy = 0;
        browseButtonConstraints.weightx = 0.0;
        browseButtonConstraints.insets = topInsets;
        browseButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
        browseButtonConstraints.fill = GridBagConstraints.NONE;

        normalPathNamesPanel.add(_browseButton, browseButtonConstraints);
        _wildCardButton = new JButton("Add WildCard");
        _wildCardButton.setMnemonic('w');
        GridBagConstraints wildCardButtonConstraints = new GridBagConstraints();
        wildCardButtonConstraints.gridx = 3;
        wildCardButtonConstraints.gridy = 1;
        wildCardButtonConstraints.weightx = 0.0;
        wildCardButtonConstraints.insets = topInsets;
        wildCardButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
        wildCardButtonConstraints.fill = GridBagConstraints.NONE;

        _removeButton = new JButton("Remove");
        _removeButton.setMnemonic('e');
        // Stays disabled until the list selection listener sees a selected row.
        _removeButton.setEnabled(false);
        GridBagConstraints removeButtonConstraints = new GridBagConstraints();
        removeButtonConstraints.gridx = 3;
        removeButtonConstraints.gridy = 2;
        removeButtonConstraints.weightx = 0.0;
        removeButtonConstraints.insets = topInsets;
        removeButtonConstraints.anchor = GridBagConstraints.NORTHWEST;
        removeButtonConstraints.fill = GridBagConstraints.NONE;
        normalPathNamesPanel.add(_removeButton, removeButtonConstraints);

        // File Location Radio Panel
        _fileLocPanel = new EnabledJPanel(new GridBagLayout());
        _fileLocPanel.setBorder(BorderFactory.createTitledBorder("File Location"));

        GridBagConstraints gbcRadioFileLoc = new GridBagConstraints();
        gbcRadioFileLoc.gridx = 3;
        gbcRadioFileLoc.gridy = 3;
        gbcRadioFileLoc.weightx = 0.0;
        gbcRadioFileLoc.insets = topInsets;
        gbcRadioFileLoc.anchor = GridBagConstraints.NORTHWEST;
        gbcRadioFileLoc.fill = GridBagConstraints.BOTH;
        gbcRadioFileLoc.weighty = 1.0;
        normalPathNamesPanel.add(_fileLocPanel, gbcRadioFileLoc);
        
        _localRadio = new JRadioButton("Local");
        _localRadio.setSelected(true);
        gbcRadioFileLoc.gridx = GridBagConstraints.RELATIVE;
        gbcRadioFileLoc.gridy = GridBagConstraints.RELATIVE;
        gbcRadioFileLoc.gridwidth = GridBagConstraints.REMAINDER;
        gbcRadioFileLoc.weightx = 0.0;
        gbcRadioFileLoc.weighty = 0.0;
        gbcRadioFileLoc.anchor = GridBagConstraints.NORTHWEST;
        gbcRadioFileLoc.fill = GridBagConstraints.NONE;
        gbcRadioFileLoc.insets = RmaInsets.INSETS5505;
        _fileLocPanel.add(_localRadio, gbcRadioFileLoc);

        // Remote files are offered only when the current project is a Watershed and the
        // isConnected call reports true.
        Project project = Project.getCurrentProject();
    	if (project instanceof Watershed) {
    		_remoteAvailable = hec.serversuite.b.isConnected();
    	}
    	else {
    		_remoteAvailable = false;
    	}
        
    	// The argument is ignored: the button is enabled exactly when _remoteAvailable is true,
    	// whatever a caller passes.
    	_remoteRadio = new JRadioButton("Remote") {
			@Override
			public void setEnabled(boolean enabled) {
				if (_remoteAvailable) {
					super.setEnabled(true);
				}
				else {
					super.setEnabled(false);
				}
			}
        };
        gbcRadioFileLoc.gridx = GridBagConstraints.RELATIVE;
        gbcRadioFileLoc.gridy = GridBagConstraints.RELATIVE;
        gbcRadioFileLoc.gridwidth = GridBagConstraints.REMAINDER;
        gbcRadioFileLoc.weightx = 0.0;
        gbcRadioFileLoc.weighty = 0.0;
        gbcRadioFileLoc.anchor = GridBagConstraints.NORTHWEST;
        gbcRadioFileLoc.fill = GridBagConstraints.NONE;
        gbcRadioFileLoc.insets = RmaInsets.INSETS5505;
        _fileLocPanel.add(_remoteRadio, gbcRadioFileLoc);
        _remoteRadio.setEnabled(_remoteAvailable);
        if (!_remoteAvailable) {
        	// The explanatory tooltip is set only when remote selection is unavailable.
        	_remoteRadio.setToolTipText("<html>User not logged in,<br> so remote DSS file selection is not available</html>");
        }
        // Grouping makes Local and Remote mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_localRadio);
        bg.add(_remoteRadio);
        
        // Spacer sharing the file location cell
        JPanel fileLoc = new JPanel() {
        };
        GridBagConstraints fileLocC = new GridBagConstraints();
        fileLocC.gridx = 3;
        fileLocC.gridy = 3;
        fileLocC.weightx = 0.0;
        fileLocC.insets = topInsets;
        fileLocC.anchor = GridBagConstraints.NORTHWEST;
        fileLocC.fill = GridBagConstraints.BOTH;
        fileLocC.weighty = 1.0;
        normalPathNamesPanel.add(fileLoc, fileLocC);

        // GridSet Parts Panel
        JPanel partsPanel = new JPanel(new GridBagLayout());
        partsPanel.setBorder(new TitledBorder("Grid Set Identifier"));
        GridBagConstraints gbcPathPanel = new GridBagConstraints();
        gbcPathPanel.gridx = 0;
        gbcPathPanel.gridy = 4;
        gbcPathPanel.weightx = 1.0;
        gbcPathPanel.gridwidth = 4;
        gbcPathPanel.insets = topInsets;
        gbcPathPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcPathPanel.fill = GridBagConstraints.HORIZONTAL;
        this.add(partsPanel, gbcPathPanel);
        {
            // DSS Path panel
            JPanel dssPathPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gbcDSSPathPanel = new GridBagConstraints();
            gbcDSSPathPanel.gridx = 0;
            gbcDSSPathPanel.gridy = 0;
            gbcDSSPathPanel.weightx = 1.0;
            gbcDSSPathPanel.insets =
                    RmaInsets.insets(0, 0, 0, 0);
            gbcDSSPathPanel.gridwidth = 4;
            gbcDSSPathPanel.anchor = GridBagConstraints.NORTHWEST;
            gbcDSSPathPanel.fill = GridBagConstraints.HORIZONTAL;
            partsPanel.add(dssPathPanel, gbcDSSPathPanel);
            {
                // Grid Type A-Part
                JLabel aPartLabel = new JLabel("Grid Type (A-Part)");
                aPartLabel.setDisplayedMnemonic('g');
                GridBagConstraints aPartLabelLayout = new GridBagConstraints();
                aPartLabelLayout.gridx = 0;
                aPartLabelLayout.gridy = 0;
                aPartLabelLayout.weightx = 1.0;
                aPartLabelLayout.insets = topInsets;
                aPartLabelLayout.anchor = GridBagConstraints.NORTHWEST;
                aPartLabelLayout.fill = GridBagConstraints.NONE;
                dssPathPanel.add(aPartLabel, aPartLabelLayout);
                _aPartCombo = new RmaJComboBox(new RmaListModel(true));
                aPartLabel.setLabelFor(_aPartCombo);
                GridBagConstraints aPartTextLayout = new GridBagConstraints();
                aPartTextLayout.gridx = 0;
                aPartTextLayout.gridy = 1;
                aPartTextLayout.weightx = 1.0;
                aPartTextLayout.insets = topInsets;
                aPartTextLayout.anchor = GridBagConstraints.NORTHWEST;
                aPartTextLayout.fill = GridBagConstraints.HORIZONTAL;
                dssPathPanel.add(_aPartCombo, aPartTextLayout);
                // Location B-Part
                JLabel bPartLabel = new JLabel("Location (B-Part)");
                bPartLabel.setDisplayedMnemonic('l');
                GridBagConstraints bPartLabelLayout = new GridBagConstraints();
                bPartLabelLayout.gridx = 1;
                bPartLabelLayout.gridy = 0;
                bPartLabelLayout.weightx = 1.0;
                bPartLabelLayout.insets = topInsets;
                bPartLabelLayout.anchor = GridBagConstraints.NORTHWEST;
                bPartLabelLayout.fill = GridBagConstraints.NONE;
                dssPathPanel.add(bPartLabel, bPartLabelLayout);
                _bPartCombo = new RmaJComboBox(new RmaListModel(true));
                bPartLabel.setLabelFor(_bPartCombo);
                GridBagConstraints bPartTextLayout = new GridBagConstraints();
                bPartTextLayout.gridx = 1;
                bPartTextLayout.gridy = 1;
                bPartTextLayout.weightx = 1.0;
                bPartTextLayout.insets = topInsets;
                bPartTextLayout.anchor = GridBagConstraints.NORTHWEST;
                bPartTextLayout.fill = GridBagConstraints.HORIZONTAL;
                dssPathPanel.add(_bPartCombo, bPartTextLayout);
                // Parameter C-Part
                JLabel cPartLabel = new JLabel("Parameter (C-Part)");
                cPartLabel.setDisplayedMnemonic('p');
                GridBagConstraints cPartLabelLayout = new GridBagConstraints();
                cPartLabelLayout.gridx = 2;
                cPartLabelLayout.gridy = 0;
                cPartLabelLayout.weightx = 1.0;
                cPartLabelLayout.insets = topInsets;
                cPartLabelLayout.anchor = GridBagConstraints.NORTHWEST;
                cPartLabelLayout.fill = GridBagConstraints.NONE;
                dssPathPanel.add(cPartLabel, cPartLabelLayout);
                _cPartCombo = new RmaJComboBox(new RmaListModel(true));
                cPartLabel.setLabelFor(_cPartCombo);
                GridBagConstraints cPartTextLayout = new GridBagConstraints();
                cPartTextLayout.gridx = 2;
                cPartTextLayout.gridy = 1;
                cPartTextLayout.weightx = 1.0;
                cPartTextLayout.insets = topInsets;
                cPartTextLayout.anchor = GridBagConstraints.NORTHWEST;
                cPartTextLayout.fill = GridBagConstraints.HORIZONTAL;
                dssPathPanel.add(_cPartCombo, cPartTextLayout);
                // Version F-Part
                JLabel fPartLabel = new JLabel("Version (F-Part)");
                fPartLabel.setDisplayedMnemonic('v');
                GridBagConstraints fPartLabelLayout = new GridBagConstraints();
                fPartLabelLayout.gridx = 3;
                fPartLabelLayout.gridy = 0;
                fPartLabelLayout.weightx = 1.0;
                fPartLabelLayout.insets = topInsets;
                fPartLabelLayout.anchor = GridBagConstraints.NORTHWEST;
                fPartLabelLayout.fill = GridBagConstraints.NONE;
                dssPathPanel.add(fPartLabel, fPartLabelLayout);
                _fPartCombo = new RmaJComboBox(new RmaListModel(true));
                fPartLabel.setLabelFor(_fPartCombo);
                GridBagConstraints fPartTextLayout = new GridBagConstraints();
                fPartTextLayout.gridx = 3;
                fPartTextLayout.gridy = 1;
                fPartTextLayout.weightx = 1.0;
                fPartTextLayout.insets = topInsets;
                fPartTextLayout.anchor = GridBagConstraints.NORTHWEST;
                fPartTextLayout.fill = GridBagConstraints.HORIZONTAL;
                dssPathPanel.add(_fPartCombo, fPartTextLayout);
            }

            // Available Time Range border
            JPanel availableTimePanel = new JPanel(new GridBagLayout());
            availableTimePanel.setBorder(new TitledBorder("Available Time Range"));
            GridBagConstraints gbcAvailableTimePanel = new GridBagConstraints();
            gbcAvailableTimePanel.gridx = 0;
            gbcAvailableTimePanel.gridy = 2;
            gbcAvailableTimePanel.gridheight = 3;
            gbcAvailableTimePanel.weightx = 1.0;
            gbcAvailableTimePanel.insets = topInsets;
            gbcAvailableTimePanel.anchor = GridBagConstraints.NORTHWEST;
            gbcAvailableTimePanel.fill = GridBagConstraints.BOTH;
            partsPanel.add(availableTimePanel, gbcAvailableTimePanel);
            {
            	// File Times Begin
                _filesStartTime = new JLabel("");
                GridBagConstraints gbcFileStartTime = new GridBagConstraints();
                gbcFileStartTime.gridx = 0;
                gbcFileStartTime.gridy = 0;
                gbcFileStartTime.weightx = 1.0;
                gbcFileStartTime.insets = topInsets;
                gbcFileStartTime.anchor = GridBagConstraints.NORTHWEST;
                gbcFileStartTime.fill = GridBagConstraints.NONE;
                availableTimePanel.add(_filesStartTime, gbcFileStartTime);
                // File Times End
                _filesEndTime = new JLabel("");
                GridBagConstraints gbcFileEndTime = new GridBagConstraints();
                gbcFileEndTime.gridx = 0;
                gbcFileEndTime.gridy = 1;
                gbcFileEndTime.weightx = 1.0;
                gbcFileEndTime.weighty = 1.0;
                gbcFileEndTime.insets = topInsets;
                gbcFileEndTime.anchor = GridBagConstraints.NORTHWEST;
                gbcFileEndTime.fill = GridBagConstraints.NONE;
                availableTimePanel.add(_filesEndTime, gbcFileEndTime);
            }
            

            // Time Interval
            JLabel timeIntervalLabel = new JLabel("Time Interval");
            GridBagConstraints timeIntervalLabelConstraints = new GridBagConstraints();
            timeIntervalLabelConstraints.gridx = 1;
            timeIntervalLabelConstraints.gridy = 2;
            timeIntervalLabelConstraints.weightx = 1.0;
            timeIntervalLabelConstraints.gridwidth = 2;
            timeIntervalLabelConstraints.insets = topInsets;
            timeIntervalLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
            timeIntervalLabelConstraints.fill = GridBagConstraints.NONE;
            partsPanel.add(timeIntervalLabel, timeIntervalLabelConstraints);
            // Filled from _intervals, so the selected string always matches a label
            // getIntervalMillis recognises.
            _timeInterval = new RmaJComboBox(_intervals);
            GridBagConstraints timeIntervalComboConstraints = new GridBagConstraints();
            timeIntervalComboConstraints.gridx = 3;
            timeIntervalComboConstraints.gridy = 2;
            timeIntervalComboConstraints.weightx = 0.0;
            timeIntervalComboConstraints.insets = topInsets;
            timeIntervalComboConstraints.anchor = GridBagConstraints.NORTHWEST;
            timeIntervalComboConstraints.fill = GridBagConstraints.HORIZONTAL;
            partsPanel.add(_timeInterval, timeIntervalComboConstraints);

            // Default interval; clearForm resets to the same value.
            _timeInterval.setSelectedItem("1 Hour");
            
            // instantaneous
            _instantaneousCheck = new RmaJCheckBox("Instantaneous");
            GridBagConstraints gbcInstantaneousCheck = new GridBagConstraints();
            gbcInstantaneousCheck.gridx = 2;
            gbcInstantaneousCheck.gridy = 3;
            gbcInstantaneousCheck.weightx = 0.0;
            gbcInstantaneousCheck.gridwidth = 2;
            gbcInstantaneousCheck.insets = RmaInsets.insets(0, 5, 0, 5);
            gbcInstantaneousCheck.anchor = GridBagConstraints.NORTHWEST;
            gbcInstantaneousCheck.fill = GridBagConstraints.HORIZONTAL;
            partsPanel.add(_instantaneousCheck, gbcInstantaneousCheck);
            
            
        }
        // Selected but hidden, so isMinMaxValuesOverridden starts true, and addListeners enables
        // the min/max fields.
        _useMinMaxPanelCheckBox = new JCheckBox("Set display scale limits");
        _useMinMaxPanelCheckBox.setMnemonic('V');
        _useMinMaxPanelCheckBox.setSelected(true);
        _useMinMaxPanelCheckBox.setVisible(false);
        GridBagConstraints gbcUseMinMaxPanel = new GridBagConstraints();
        gbcUseMinMaxPanel.gridx = 0;
        gbcUseMinMaxPanel.gridy = 5;
        gbcUseMinMaxPanel.weightx = 1.0;
        gbcUseMinMaxPanel.insets = new Insets(
                5, 10, 0, 0);
        gbcUseMinMaxPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcUseMinMaxPanel.fill = GridBagConstraints.NONE;

        // Min/Max Data Panel
        buildMinMaxPanel();

        // Time Panel
        _useTimePanelCheckBox = new JCheckBox("Override Default Time Window for Display");
        _useTimePanelCheckBox.setMnemonic('O');
        GridBagConstraints gbcTimePanel = new GridBagConstraints();
        gbcTimePanel.gridx = 0;
        gbcTimePanel.gridy = 7;
        gbcTimePanel.weightx = 1.0;
        gbcTimePanel.insets = new Insets(
                5, 10, 0, 0);
        gbcTimePanel.anchor = GridBagConstraints.NORTHWEST;
        gbcTimePanel.fill = GridBagConstraints.NONE;

        buildTimePanel();
    }

    /**
     * Wires button, list and checkbox events to their actions. _partSelectionListener and
     * _paramIdListener are only created here; addPartListeners attaches them later, after the
     * first catalogue run.
     */
    protected void addListeners() {
    	
    	_cwmsGridSet.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				cmwsGridSetAction();
			}
		});
    	
        _wildCardButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // null means the wildcard dialog opens with no preset pattern.
                wildCardAction(null);
            }
        });

        _browseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                browseAction();
            }
        });
        _fileList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (e.getSource() == _fileList) {
                    // Remove is enabled only while a row is selected.
                    _removeButton.setEnabled(_fileList.getSelectedIndices().length > 0);
                }
            }
        });
        _fileList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
                if (event.getSource() == _fileList) {
                    if (event.getClickCount() == 2) {
                        // A double click opens the browse dialog to add more files; it does not
                        // act on the row clicked.
                        browseAction();
                    }
                }
            }
        });

        _removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                removeSelectedFile();
            }
        });
        _partSelectionListener = new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // A null event is ignored; any real event narrows the combos from its source.
                if (event == null) {
                } else {
                    refreshPartCombos(event.getSource());
                }
            }
        };
        _paramIdListener = new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		// Recomputes the parameter id and with it the catalog times and display limits.
        		updateParamId();
        	}
        };
        _fileListHeader.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshFileList();
			}
		});
        // Created here, after buildControls, so the remote radio exists; its remote flag is the
        // radio state at construction.
        _dataManager = createDataManager();
        
        _useTimePanelCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTimeControlsEnabled(_useTimePanelCheckBox.isSelected());				
			}
		});
        _useMinMaxPanelCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setMinMaxControlsEnabled(_useMinMaxPanelCheckBox.isSelected());				
			}
		});
        // Brings the enabled states into line with the checkboxes' starting values: time controls
        // off, min/max fields on.
        setTimeControlsEnabled(_useTimePanelCheckBox.isSelected());
        setMinMaxControlsEnabled(_useMinMaxPanelCheckBox.isSelected());
        
        _localRemoteActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				localRemoteAction();
			}
		};
		// Both radios share one listener, so either click resyncs _dataManager's remote flag.
		_localRadio.addActionListener(_localRemoteActionListener);
		_remoteRadio.addActionListener(_localRemoteActionListener);
    }

    /**
     * Removes the selected file, re-catalogues the files left and recomputes the catalog times. An
     * empty list also clears the instantaneous flag and unlocks the file location choice.
     */
    protected void removeSelectedFile() {
        int selectedIndex = _fileList.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected.
        if (selectedIndex <= -1) {
            return;
        }
        ((RmaListModel) _fileList.getModel()).removeElementAt(selectedIndex);
        // Runs after the removal, so the part combos keep only parts found in the remaining files.
        reloadPathnames();

        // The removed row was the selection, so nothing is selected now.
        _removeButton.setEnabled(false);
        refreshFileList();
        if (_fileList.getModel().getSize() == 0) {
            _instantaneousCheck.setSelected(false);
            _fileLocPanel.setEnabled(true);
        }
    }

    /**
     * Rebuilds the catalogue from scratch. It saves the four selections, empties the combos and
     * pathname lists, catalogues each listed file again and restores the selections. A wildcard
     * item is expanded to its files in its own folder, while a plain item's path is used as is,
     * since its directory prefix is "".
     */
    private void reloadPathnames() {
        Object aPart = _aPartCombo.getSelectedItem();
        Object bPart = _bPartCombo.getSelectedItem();
        Object cPart = _cPartCombo.getSelectedItem();
        Object fPart = _fPartCombo.getSelectedItem();
        // With the listeners off, emptying the combos cannot start refreshPartCombos or
        // updateParamId.
        removePartListeners();
        _aPartCombo.removeAllItems();
        _bPartCombo.removeAllItems();
        _cPartCombo.removeAllItems();
        _fPartCombo.removeAllItems();
        _pathnameList.clear();
        _dssPathnameList.clear();
        RmaListModel model = (RmaListModel) _fileList.getModel();
        for (int i = 0; i < model.size(); i++) {
            FileListItem item = (FileListItem) model.elementAt(i);
            String[] files = item.isWildcard ? getWildcardFiles(item) : new String[] {item.path};
            String directory = item.isWildcard ? RMAIO.getDirectoryFromPath(item.path) + "/" : "";
            // A null file array, as for a wildcard that matched nothing, catalogues nothing for
            // that item.
            for (int j = 0; files != null && j < files.length; j++) {
                _dssIdentifier.setFileName(directory + files[j]);
                // false means fillFilterComboBoxes keeps no selection of its own; this method
                // restores the saved ones after the loop.
                fillFilterComboBoxes(false);
            }
        }
        // fillFilterComboBoxes attaches the listeners again at its end, so they are removed once
        // more before the saved selections are put back.
        removePartListeners();
        _aPartCombo.setSelectedItem(aPart);
        _bPartCombo.setSelectedItem(bPart);
        _cPartCombo.setSelectedItem(cPart);
        _fPartCombo.setSelectedItem(fPart);
        addPartListeners();
    }

    /**
     * Builds the titled min/max panel at row 6. The minimum field starts at 0 and the maximum
     * field starts with no value.
     */
    private void buildMinMaxPanel() {
        Insets topInsets = new Insets(5, 5, 0, 5);
        _minMaxPanel = new RmaJCompTitledPanel(new JLabel(_useMinMaxPanelCheckBox.getText()));
        _minMaxPanel.getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbcMinMaxPanel = new GridBagConstraints();
        gbcMinMaxPanel.gridx = 0;
        gbcMinMaxPanel.gridy = 6;
        gbcMinMaxPanel.weightx = 1.0;
        gbcMinMaxPanel.gridwidth = 4;
        gbcMinMaxPanel.insets = topInsets;
        gbcMinMaxPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcMinMaxPanel.fill = GridBagConstraints.BOTH;
        this.add(_minMaxPanel, gbcMinMaxPanel);

        //Min Value Label
        _minDataValLabel = new RmaJLabel("Minimum Value (%S):");
        _minDataValLabel.setDisplayedMnemonic('m');
        GridBagConstraints gbcMinDataValLabel = new GridBagConstraints();
        gbcMinDataValLabel.gridx = 0;
        gbcMinDataValLabel.gridy = 0;
        gbcMinDataValLabel.weightx = 0.0;
        gbcMinDataValLabel.insets = topInsets;
        gbcMinDataValLabel.anchor = GridBagConstraints.NORTHWEST;
        gbcMinDataValLabel.fill = GridBagConstraints.NONE;
        _minMaxPanel.getContentPane().add(_minDataValLabel, gbcMinDataValLabel);

        //Min Value Field
        _minDataVal = new RmaJDecimalField(0);
        _minDataValLabel.setLabelFor(_minDataVal);
        GridBagConstraints gbcMinDataVal = new GridBagConstraints();
        gbcMinDataVal.gridx = 1;
        gbcMinDataVal.gridy = 0;
        gbcMinDataVal.weightx = 1.0;
        gbcMinDataVal.insets = topInsets;
        gbcMinDataVal.anchor = GridBagConstraints.NORTHWEST;
        gbcMinDataVal.fill = GridBagConstraints.HORIZONTAL;
        _minMaxPanel.getContentPane().add(_minDataVal, gbcMinDataVal);

        //Max Value Label
        _maxDataValLabel = new RmaJLabel("Maximum Value (%S):");
        _maxDataValLabel.setDisplayedMnemonic('x');
        GridBagConstraints gbcMaxDataValLabel = new GridBagConstraints();
        gbcMaxDataValLabel.gridx = 2;
        gbcMaxDataValLabel.gridy = 0;
        gbcMaxDataValLabel.weightx = 0.0;
        gbcMaxDataValLabel.insets = topInsets;
        gbcMaxDataValLabel.anchor = GridBagConstraints.NORTHWEST;
        gbcMaxDataValLabel.fill = GridBagConstraints.NONE;
        _minMaxPanel.getContentPane().add(_maxDataValLabel, gbcMaxDataValLabel);

        //Max Value Field
        _maxDataVal = new RmaJDecimalField();
        _maxDataValLabel.setLabelFor(_maxDataVal);
        GridBagConstraints gbcMaxDataVal = new GridBagConstraints();
        gbcMaxDataVal.gridx = 3;
        gbcMaxDataVal.gridy = 0;
        gbcMaxDataVal.weightx = 1.0;
        gbcMaxDataVal.insets = topInsets;
        gbcMaxDataVal.anchor = GridBagConstraints.NORTHWEST;
        gbcMaxDataVal.fill = GridBagConstraints.HORIZONTAL;
        _minMaxPanel.getContentPane().add(_maxDataVal, gbcMaxDataVal);

        // Preferred and minimum size are equal, so the layout cannot shrink the panel below 500 by
        // 70.
        _minMaxPanel.setPreferredSize(new Dimension(500, 70));
        _minMaxPanel.setMinimumSize(_minMaxPanel.getPreferredSize());
    }

    /**
     * Builds the display time window with Absolute and Relative cards. Each radio's action command
     * equals its card's name, so one listener can show the card for whichever radio fired.
     */
    private void buildTimePanel() {
        Insets topInsets = new Insets(5, 5, 0, 5);
        _timePanel = new JPanel(new GridBagLayout());
        _timePanel.setBorder(new TitledBorder("Time Window for Display (UTC)"));
        GridBagConstraints gbcTimePanel = new GridBagConstraints();
        gbcTimePanel.gridx = 0;
        gbcTimePanel.gridy = 8;
        gbcTimePanel.weightx = 1.0;
        gbcTimePanel.gridwidth = 4;
        gbcTimePanel.insets = topInsets;
        gbcTimePanel.anchor = GridBagConstraints.NORTHWEST;
        gbcTimePanel.fill = GridBagConstraints.BOTH;

        _absTimeRadio = new JRadioButton("Absolute Time");
        // The ABSOLUTE command must equal the card name used when the absolute card is added.
        _absTimeRadio.setActionCommand(ABSOLUTE);
        _absTimeRadio.setMnemonic('a');
        GridBagConstraints gbcAbsTimeRadio = new GridBagConstraints();
        gbcAbsTimeRadio.gridx = 0;
        gbcAbsTimeRadio.gridy = 0;
        gbcAbsTimeRadio.weightx = 0.0;
        gbcAbsTimeRadio.insets = topInsets;
        gbcAbsTimeRadio.anchor = GridBagConstraints.NORTHWEST;
        gbcAbsTimeRadio.fill = GridBagConstraints.NONE;
        _timePanel.add(_absTimeRadio, gbcAbsTimeRadio);

        _relTimeRadio = new JRadioButton("Relative Time");
        _relTimeRadio.setActionCommand(RELATIVE);
        _relTimeRadio.setMnemonic('r');
        GridBagConstraints gbcRelTimeRadio = new GridBagConstraints();
        gbcRelTimeRadio.gridx = 0;
        gbcRelTimeRadio.gridy = 1;
        gbcRelTimeRadio.weightx = 0.0;
        gbcRelTimeRadio.insets = topInsets;
        gbcRelTimeRadio.anchor = GridBagConstraints.NORTHWEST;
        gbcRelTimeRadio.fill = GridBagConstraints.NONE;
        _timePanel.add(_relTimeRadio, gbcRelTimeRadio);

        _cardPanel = new JPanel(new CardLayout());
        GridBagConstraints gbcPathsSelectCardPanel = new GridBagConstraints();
        gbcPathsSelectCardPanel.gridx = 1;
        gbcPathsSelectCardPanel.gridy = 0;
        gbcPathsSelectCardPanel.weightx = 1.0;
        gbcPathsSelectCardPanel.gridheight = 4;
        gbcPathsSelectCardPanel.gridwidth = 2;
        gbcPathsSelectCardPanel.insets = topInsets;
        gbcPathsSelectCardPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcPathsSelectCardPanel.fill = GridBagConstraints.BOTH;
        _timePanel.add(_cardPanel, gbcPathsSelectCardPanel);

        JPanel absCardsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbcAbsCardsPanel = new GridBagConstraints();
        gbcAbsCardsPanel.gridx = 0;
        gbcAbsCardsPanel.gridy = 5;
        gbcAbsCardsPanel.weightx = 1.0;
        gbcAbsCardsPanel.gridwidth = 4;
        gbcAbsCardsPanel.insets = topInsets;
        gbcAbsCardsPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcAbsCardsPanel.fill = GridBagConstraints.BOTH;
        this._cardPanel.add(ABSOLUTE, absCardsPanel);

        JLabel dateLabel = new JLabel("Date");
        GridBagConstraints dateConstraints = new GridBagConstraints();
        dateConstraints.gridx = 1;
        dateConstraints.gridy = 0;
        dateConstraints.weightx = 1.0;
        dateConstraints.gridwidth = 1;
        dateConstraints.insets = topInsets;
        dateConstraints.anchor = GridBagConstraints.NORTHWEST;
        dateConstraints.fill = GridBagConstraints.NONE;
        absCardsPanel.add(dateLabel, dateConstraints);

        JLabel timeLabel = new JLabel("Time");
        GridBagConstraints timeConstraints = new GridBagConstraints();
        timeConstraints.gridx = 2;
        timeConstraints.gridy = 0;
        timeConstraints.weightx = 1.0;
        timeConstraints.gridwidth = 1;
        timeConstraints.insets = topInsets;
        timeConstraints.anchor = GridBagConstraints.NORTHWEST;
        timeConstraints.fill = GridBagConstraints.NONE;
        absCardsPanel.add(timeLabel, timeConstraints);

        JLabel beginLabel = new JLabel("Begin");
        GridBagConstraints beginLabelConstraints = new GridBagConstraints();
        beginLabelConstraints.gridx = 0;
        beginLabelConstraints.gridy = 1;
        beginLabelConstraints.weightx = 1.0;
        beginLabelConstraints.gridwidth = 1;
        beginLabelConstraints.insets = topInsets;
        beginLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        beginLabelConstraints.fill = GridBagConstraints.NONE;
        absCardsPanel.add(beginLabel, beginLabelConstraints);
        _beginDate = new RmaJCalendarField("DDMMMYYYY", "");
        GridBagConstraints beginDateConstraints = new GridBagConstraints();
        beginDateConstraints.gridx = 1;
        beginDateConstraints.gridy = 1;
        beginDateConstraints.weightx = 1.0;
        beginDateConstraints.insets = topInsets;
        beginDateConstraints.anchor = GridBagConstraints.NORTHWEST;
        beginDateConstraints.fill = GridBagConstraints.HORIZONTAL;
        absCardsPanel.add(_beginDate, beginDateConstraints);
        beginTime = new RmaJ24HourTimeField();
        GridBagConstraints beginTimeConstraints = new GridBagConstraints();
        beginTimeConstraints.gridx = 2;
        beginTimeConstraints.gridy = 1;
        beginTimeConstraints.weightx = 1.0;
        beginTimeConstraints.insets = topInsets;
        beginTimeConstraints.anchor = GridBagConstraints.NORTHWEST;
        beginTimeConstraints.fill = GridBagConstraints.HORIZONTAL;
        absCardsPanel.add(beginTime, beginTimeConstraints);

        JLabel endLabel = new JLabel("End");
        GridBagConstraints endLabelConstraints = new GridBagConstraints();
        endLabelConstraints.gridx = 0;
        endLabelConstraints.gridy = 2;
        endLabelConstraints.weightx = 1.0;
        endLabelConstraints.gridwidth = 1;
        endLabelConstraints.insets = topInsets;
        endLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        endLabelConstraints.fill = GridBagConstraints.NONE;
        absCardsPanel.add(endLabel, endLabelConstraints);
        _endDate = new RmaJCalendarField("DDMMMYYYY", "");
        GridBagConstraints endDateConstraints = new GridBagConstraints();
        endDateConstraints.gridx = 1;
        endDateConstraints.gridy = 2;
        endDateConstraints.weightx = 1.0;
        endDateConstraints.insets = topInsets;
        endDateConstraints.anchor = GridBagConstraints.NORTHWEST;
        endDateConstraints.fill = GridBagConstraints.HORIZONTAL;
        absCardsPanel.add(_endDate, endDateConstraints);
        endTime = new RmaJ24HourTimeField();
        GridBagConstraints endTimeConstraints = new GridBagConstraints();
        endTimeConstraints.gridx = 2;
        endTimeConstraints.gridy = 2;
        endTimeConstraints.weightx = 1.0;
        endTimeConstraints.insets = topInsets;
        endTimeConstraints.anchor = GridBagConstraints.NORTHWEST;
        endTimeConstraints.fill = GridBagConstraints.HORIZONTAL;
        absCardsPanel.add(endTime, endTimeConstraints);

        JPanel relCardsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbcRelCardsPanel = new GridBagConstraints();
        gbcRelCardsPanel.gridx = 1;
        gbcRelCardsPanel.gridy = 3;
        gbcRelCardsPanel.weightx = 1.0;
        gbcRelCardsPanel.weighty = 1.0;
        gbcRelCardsPanel.insets = topInsets;
        gbcRelCardsPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcRelCardsPanel.fill = GridBagConstraints.HORIZONTAL;
        this._cardPanel.add(RELATIVE, relCardsPanel);

        JLabel lengthLabel = new JLabel("Length");
        GridBagConstraints lengthConstraints = new GridBagConstraints();
        lengthConstraints.gridx = 1;
        lengthConstraints.gridy = 0;
        lengthConstraints.weightx = 1.0;
        lengthConstraints.gridwidth = 1;
        lengthConstraints.insets = topInsets;
        lengthConstraints.anchor = GridBagConstraints.NORTHWEST;
        lengthConstraints.fill = GridBagConstraints.NONE;
        relCardsPanel.add(lengthLabel, lengthConstraints);

        JLabel unitsLabel = new JLabel("Units");
        GridBagConstraints unitsLabelConstraints = new GridBagConstraints();
        unitsLabelConstraints.gridx = 2;
        unitsLabelConstraints.gridy = 0;
        unitsLabelConstraints.weightx = 1.0;
        unitsLabelConstraints.gridwidth = 1;
        unitsLabelConstraints.insets = topInsets;
        unitsLabelConstraints.anchor = GridBagConstraints.NORTHWEST;
        unitsLabelConstraints.fill = GridBagConstraints.NONE;
        relCardsPanel.add(unitsLabel, unitsLabelConstraints);

        JLabel relBeginLabel = new JLabel("Begin");
        GridBagConstraints relBeginLabelConstraints = new GridBagConstraints();
        relBeginLabelConstraints.gridx = 0;
        relBeginLabelConstraints.gridy = 1;
        relBeginLabelConstraints.weightx = 1.0;
        relBeginLabelConstraints.gridwidth = 1;
        relBeginLabelConstraints.insets = topInsets;
        relBeginLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        relBeginLabelConstraints.fill = GridBagConstraints.NONE;
        relCardsPanel.add(relBeginLabel, relBeginLabelConstraints);
        _relBeginLength = new RmaJIntegerField();
        GridBagConstraints relBeginLengthConstraints = new GridBagConstraints();
        relBeginLengthConstraints.gridx = 1;
        relBeginLengthConstraints.gridy = 1;
        relBeginLengthConstraints.weightx = 1.0;
        relBeginLengthConstraints.insets = topInsets;
        relBeginLengthConstraints.anchor = GridBagConstraints.NORTHWEST;
        relBeginLengthConstraints.fill = GridBagConstraints.HORIZONTAL;
        relCardsPanel.add(_relBeginLength, relBeginLengthConstraints);
        _relBeginUnits = new RmaJComboBox(relTimeType);
        GridBagConstraints relBeginUnitsConstraints = new GridBagConstraints();
        relBeginUnitsConstraints.gridx = 2;
        relBeginUnitsConstraints.gridy = 1;
        relBeginUnitsConstraints.weightx = 1.0;
        relBeginUnitsConstraints.insets = topInsets;
        relBeginUnitsConstraints.anchor = GridBagConstraints.NORTHWEST;
        relBeginUnitsConstraints.fill = GridBagConstraints.HORIZONTAL;
        relCardsPanel.add(_relBeginUnits, relBeginUnitsConstraints);

        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(_relTimeRadio);
        radioGroup.add(_absTimeRadio);

        // Shows the card named by the event's action command, ABSOLUTE or RELATIVE.
        ActionListener radioActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                CardLayout cl = (CardLayout) (_cardPanel.getLayout());
                cl.show(_cardPanel, event.getActionCommand());
            }
        };

        _relTimeRadio.addActionListener(radioActionListener);
        _absTimeRadio.addActionListener(radioActionListener);
        // doClick(0) selects Absolute and fires the listener at once, so the absolute card is
        // shown from the start.
        _absTimeRadio.doClick(0);

    }

    

    /**
     * Points the shared _dataManager at local or remote files to match the radios. refreshFileList
     * and openDssFile read the radio directly for their own local or remote branch.
     */
    public void localRemoteAction() {
		hec2.rts.plugin.model.DssFileManagerProxy dataManager = _dataManager;
		boolean local = _localRadio.isSelected();
		dataManager.setIsRemote(!local);
	}

	/**
	 * Takes the parameter from the C-part text; an unknown or empty C part leaves the id at -1.
	 * refreshFileList normally reaches updateDisplayLimits through updateCatalogTimes. That step
	 * is skipped when no two catalog times come back, so the explicit call below still refreshes
	 * the limits.
	 */
	public void updateParamId() {
    		String unitsString = (String)_cPartCombo.getSelectedItem();
    		// A null selection becomes "", so the Parameter constructor always gets a string.
    		if (unitsString == null) {
    			unitsString = "";
    		}
    		try {
    			Parameter p = new Parameter(unitsString);
    			_paramId = p.getParameterId();
    			System.out.println("updateParamId:paramid=" + _paramId + " for " + unitsString);
    		}
    		catch(DataSetIllegalArgumentException e) {
    			// An unrecognised parameter string resets the id, so updateDisplayLimits may infer
    			// it from grid units.
    			_paramId = -1;
    		}
    		refreshFileList();
    		updateDisplayLimits();
    	}
	

    public int getParamId() {
    	return _paramId;
    }
    private void updateDisplayLimits() {
    	/*
		 * Find the DSS pathname matching the selected path parts, then read
		 * its grids to widen the min/max display limits.
		 */
    	int displayUnitsSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
		// Pathname from the combos, with empty D and E parts, for example
		// "/GRID/BASIN/PRECIP///V/".
		DSSPathname path = new DSSPathname(buildDssPath(false));
		DSSPathname newPath = path;
		for(int i=0; i < _dssPathnameList.size(); ++i) {
			newPath = _dssPathnameList.get(i);
			// compare with the E part blanked; on a match use this path.
			String oldEPart = newPath.getEPart();
			// The built path has an empty E part, so the stored path is compared with its E part
			// blanked. A stored path that does not match gets its E part back.
			newPath.setEPart("");
			String existsPathName = newPath.toString();
			if (DSSPathname.areSamePathnames(path.toString(), existsPathName, false)) {
				path = newPath;
				break;
			}
			else {
				newPath.setEPart(oldEPart);
			}
		}
		// Queries the matched stored pathname, or the built path when none matched.
		_dssIdentifier.setDSSPath(path.toString());
		RmaListModel model = (RmaListModel)_fileList.getModel();
    	try {
    		_dssIdentifier.setStartTime(new HecTime(_filesStartTime.getText()));
    		if (_instantaneousCheck.isSelected() == true) {
    			// Instantaneous data is queried with no end time.
    			_dssIdentifier.setEndTime(null);
    		}
    		else {
				// A period record ends one interval after the start; with "1 Hour" the end is
				// start plus 3,600,000 ms. An unknown interval string gives 0, so the end equals
				// the start.
				long timeStep = getIntervalMillis(_timeInterval.getSelectedItem().toString());
				long endOfRecord;
				endOfRecord = _dssIdentifier.getStartTime().getTimeInMillis() + timeStep;
				HecTime recordEnd = new HecTime();
				recordEnd.setTimeInMillis(endOfRecord);
				_dssIdentifier.setEndTime(recordEnd);
    		}

    		// Collects the grids from every listed file into one vector before the limits are
    		// scanned.
    		Vector grids = new Vector();
			// Each file in the list is queried in turn, and grids collects the results of every
			// call.
			for(int i=0; i < model.getSize(); ++i) {
				Object obj = model.get(i);
				// Each list item's toString is used as the file name.
				_dssIdentifier.setFileName(obj.toString());
				Vector fileGrids = _dataManager.getGriddedData(_dssIdentifier, false);
				if (fileGrids != null) {
					grids.addAll(fileGrids);
				}
			}

			// The scan starts from the values already in the fields, so limits can only widen. For
			// example, fields of 0 and 50 with a grid ranging from -1 to 72.5 become -1 and 72.5.
			// Infinite grid extremes are skipped.
			double max = _maxDataVal.getValue();
			double min = _minDataVal.getValue();
			int unitSystem = displayUnitsSystem;
			String units = "";
			if (grids != null) {
				for(int i=0; i < grids.size(); ++i) {
					Object obj = grids.get(i);
					if (obj != null && obj instanceof GridInfo) {
						GridInfo g = (GridInfo)obj;
						// The units and unit system of the last grid seen are the ones applied to
						// the fields.
						units = g.getDataUnits();
						unitSystem = Units.getUnitSystemForUnits(units);
						if (max < g.getMaxValue() && g.getMaxValue() != Double.POSITIVE_INFINITY) {
							max = g.getMaxValue();
						}
						if (min > g.getMinValue() && g.getMinValue() != Double.NEGATIVE_INFINITY) {
							min = g.getMinValue();
						}
					}
				}
			}
			// With no parameter from the C part, the parameter is taken from the data units when
			// they name one.
			if (_paramId == -1 && !units.isEmpty()) {
				if (Parameter.getParameterForUnitsString(units) != null) {
					_paramId = Parameter.getParameterForUnitsString(units).getParameterId();
				}
			}
			// The values carry the parameter id and the data's unit system; the labels are set to
			// the user's display unit system.
			_minDataVal.setValue(new ParamDouble(min, _paramId, unitSystem));
			_maxDataVal.setValue(new ParamDouble(max, _paramId, unitSystem));
			_minDataValLabel.setDisplayUnitsSystem(displayUnitsSystem);
			_maxDataValLabel.setDisplayUnitsSystem(displayUnitsSystem);
    	}
    	finally {
    	}
    }
    public boolean isCanceled() {
        return _canceled;
    }

    /**
     * Returns each listed item's path relative to the watershed data directory. A wildcard item
     * returns its pattern text, not the matched files.
     */
    public List<String> getFileList() {
        RmaListModel model = (RmaListModel) _fileList.getModel();
        int nModel = model.size();
        Vector<String> pathNames = new Vector<String>(nModel);
        String direc = null;
        ProjectLocation location = RTS.getBrowserFrame().getWatershedLocation();
        if (location != null) {
            direc = location.getDataDirectory();
        }
        for (int i = 0; i < nModel; i++) {
        	FileListItem item = (FileListItem)model.elementAt(i);
        	String relativePath = RMAIO.getRelativePath(direc, item.path);
            pathNames.addElement(relativePath);
        } 
        return pathNames;
    }

    /**
     * Replaces the list. A name with "*" becomes a wildcard item, added to the list before its
     * matches are catalogued. Any other name is joined to the data directory if relative,
     * catalogued and then added. fillFilterComboBoxes clears the combos while the list is empty,
     * so cataloguing the first plain name before adding it starts the catalogue afresh.
     */
    public void setFileList(List<String> aList) {
        RmaListModel model = (RmaListModel) _fileList.getModel();
        model.removeAllElements();
        if (_fileList == null) {
            return;
        }
        int size = aList.size();
        for (int i = 0; i < size; i++) {
            String name = aList.get(i).toString();
            if (name.indexOf("*") > -1) {
            	String directory = RMAIO.getDirectoryFromPath(name);
            	FileListItem item = new FileListItem(this, name);
            	item.isWildcard = true;
                String[] files = getWildcardFiles(item);
                model.addElement(item);
            	if (files == null || files.length < 0) {
            		continue;
            	}
            	for(int j=0; j < files.length; ++j) {
                    _dssIdentifier.setFileName(directory + "/" + files[j]);
                    fillFilterComboBoxes(false);
            	}
            }
            else {
                ProjectLocation location = RTS.getBrowserFrame().getWatershedLocation();
                String defaultDir = location != null ? location.getDataDirectory() : null;
                // A relative name such as "grid/precip.dss" becomes the data directory +
                // "/grid/precip.dss"; full paths are kept.
                if (defaultDir != null && !RMAIO.isFullPath(name)) {
                	name = defaultDir + "/" + name;
                }
            	_dssIdentifier.setFileName(name);
            	fillFilterComboBoxes(false);
                model.addElement(new FileListItem(this, name));
            }
        }
    }

    public boolean isOverridedTime() {
        return _useTimePanelCheckBox.isSelected();
    }

    public boolean isMinMaxValuesOverridden() {
        return _useMinMaxPanelCheckBox.isSelected();
    }

    public double getMinDataValue() {
        return _minDataVal.getValue(); 
    }

    public double getMaxDataValue() {
        return _maxDataVal.getValue();  
    }

    /**
     * Always false when the time override is off, whatever radio is selected.
     */
    public boolean isAbsoluteTimeWindow() {
        boolean isAbs = false;
        if (isOverridedTime()) {
            isAbs = _absTimeRadio.isSelected();
		}
		return isAbs;
    }

    /**
     * Switches only the visible card; the radio selection is left unchanged.
     */
    public void setAbsoluteTimeWindow(boolean aIsUseAbs) {
    	if (aIsUseAbs){        
            ((CardLayout) (_cardPanel.getLayout())).show(_cardPanel, ABSOLUTE);
        } else {
        	((CardLayout) (_cardPanel.getLayout())).show(_cardPanel, RELATIVE);
        }
    }

    /**
     * When overriding, updateTimeWindow recomputes the window first; otherwise the time is marked
     * undefined. The internal HecTime object itself is returned.
     */
    public HecTime getStartTime() {
        if (isOverridedTime()) {
        	updateTimeWindow();
        } else {
            _beginTime.setUndefined();
        }
        return _beginTime;
    }

    public HecTime getEndTime() {
        if (isOverridedTime()) {
        	updateTimeWindow();
        } else {
            _endTime.setUndefined();
        }
        return _endTime;
    }

    /**
     * A null or undefined time clears the fields. A defined one fills them and clicks the override
     * checkbox; doClick toggles it and fires its listener. setData calls clearForm first, which
     * leaves the box unselected, so here the click turns the override on.
     */
    public void setStartTime(HecTime aTime) {
        if (aTime == null || !aTime.isDefined()) {
            _beginDate.setText("");
            beginTime.setText("");
        } else {
            _beginDate.setText("" + aTime.date(4));
            //removes the :'s from the time string
            beginTime.setText(RMAIO.removeChar(  aTime.time() + "",':'));
            _useTimePanelCheckBox.doClick(0);
        }
    }

    /**
     * Unlike setStartTime, it does not touch the override checkbox.
     */
    public void setEndTime(HecTime aTime) {
        if (aTime == null || !aTime.isDefined()) {
            _endDate.setText("");
            endTime.setText("");
        } else {
            _endDate.setText("" + aTime.date(4));
            //removes the :'s from the time string
            endTime.setText(RMAIO.removeChar(  aTime.time() + "",':'));
        }
    }

    /**
     * Returns text such as "6 Day", the length then the unit, or null when the override is off.
     */
    public String getRelStartTime() {
        if (!isOverridedTime()) {
            return null;
        }
        return _relBeginLength.getText() + " " + _relBeginUnits.getSelectedItem();
    }

    public void setRelStartTime(String aRelStartTime) {
    }

    public String getTimeStep() {
        return (String) _timeInterval.getSelectedItem();
    }

    public void setTimeStep(String aTimeStep) {
        _timeInterval.setSelectedItem(aTimeStep);
    }
    
    /**
     * Catalog times are recomputed each time the panel is shown.
     */
    public void setVisible(boolean visible) {
    	if (visible) {
    		refreshFileList();
    	}
    	super.setVisible(visible);
    }

    /**
     * The Local radio decides which chooser opens.
     */
    public void browseAction() {
    	if (_localRadio.isSelected()) {
    		browseLocal();
    	}
    	else {
    		browseRemote();
    	}
    }
    /**
     * Opens a local chooser and adds each picked file through openDssItem. In the file-name
     * checkbox mode it starts in the data directory's grid subfolder, offers "prefix*.dss" files
     * and allows one file; otherwise several may be chosen. A file already listed is reported and
     * skipped, and the catalog times are refreshed at the end.
     */
    private void browseLocal() {
        boolean multiSelect = false;
        boolean isCWMS = _cwmsGridSet.isSelected();

        Vector<String> extisUsed = new Vector<String>();
        extisUsed.addElement("*.dss");
        if (isCWMS) {
            String defaultDir = null;
			try {
				defaultDir = RTS.getBrowserFrame().getWatershedLocation().getDataDirectory();
			}
			catch(Exception e) {
				System.out.println("browseAction: RMI error getting database folder " + e);
			}
            if (defaultDir != null) {
                // The subfolder comes from the griddedDataDirectory property with backslashes
                // turned into slashes, then gets a leading and trailing "/". For example
                // "dated\db\grid" becomes "/dated/db/grid/".
                String subDir = System.getProperty("griddedDataDirectory", "/dated/db/grid").replace('\\', '/');
                if (subDir.charAt(0) != "/".charAt(0)) {
                    subDir = "/" + subDir;
                }
                if (subDir.charAt(subDir.length() - 1)
                        != "/".charAt(0)) {
                    subDir = subDir + "/";
                }
                _directory = defaultDir;

                _directory = defaultDir + "/" + subDir;
                extisUsed.clear();
                // With no prefix selected "precip" is used, so the pattern is "precip*.dss"; a
                // prefix of "airtemp" gives "airtemp*.dss".
                String prefix = (String) _fileNamePrefixCombo.getSelectedItem();
                if (prefix == null) {
                    prefix = "precip";
                }
                extisUsed.addElement(prefix + "*.dss");
            } else {
            	System.out.println("browseAction:No database folder defined");
                _directory = null;
            }
        }


        try {
			Project.getCurrentProject().getWorkspacePath();
			// With no folder chosen yet, the project's workspace path is the start folder.
			if (_directory == null){
				_directory = Project.getCurrentProject().getWorkspacePath();
			}
		} catch (Exception e) {
			throw e;
		}
		
		// The last file picked wins over both defaults.
		if (_previousLocalPath != null) {
			_directory = _previousLocalPath;
		}
		
        JFileChooser absoluteFileSelector = new JFileChooser(_directory);
        String[] list1 = new String[extisUsed.size()];
        extisUsed.toArray(list1);
        String label = extisUsed.get(0);

        try {
        	list1[0] = "dss";
            absoluteFileSelector.setFileFilter(new RMAFilenameFilter(list1, "Grid DSS"));
			absoluteFileSelector.setVisible(true);
			// Several files may be picked only outside the file-name checkbox mode.
			multiSelect = !isCWMS;
		} catch (Exception e) {
			throw e;
		}
		absoluteFileSelector.setMultiSelectionEnabled(multiSelect);
        int returnVal = JFileChooser.CANCEL_OPTION;
        File[] list = null;

        returnVal = absoluteFileSelector.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	list = absoluteFileSelector.getSelectedFiles();
            // In that mode only the single selected file is used.
            if (isCWMS) {
            	File[] tmp = new File[1];
            	tmp[0] = absoluteFileSelector.getSelectedFile();
            	list = tmp;
            }
        } else {
            return;
        }
        if (list == null || list.length < 1) {
            return;
        }

        for (int i = 0; i < list.length; i++) {
            String st = list[i].getPath();
            if (st != null) {
            	FileListItem item = new FileListItem(this, st);
				try {
					// Duplicates are found with the model's contains, so FileListItem equality
					// decides what counts as already listed.
					if (((RmaListModel) _fileList.getModel()).contains(item)) {
						JOptionPane.showMessageDialog(this, "File "+item.path+" already in list.");
						continue;
					}
				} catch (Exception e) {
					throw e;
				}
            	openDssItem(item);
            }
            // This is a file path; JFileChooser opens in its parent folder when given a file.
            _previousLocalPath = st;
        }
        // One refresh after all files are added, not one per file.
        refreshFileList();
    }

    /**
     * Adds one remote file chosen in a remote dialog. The dialog starts in the home folder +
     * "/database" + the grid subfolder, or in the folder last used remotely. A file already listed
     * is reported and not added.
     */
    private void browseRemote() {
    	hec2.rts.io.RmiFileOpener opener = new hec2.rts.io.RmiFileOpener();
		if (opener.getFileManager() == null) {
			JOptionPane.showMessageDialog(this, 
					"The RmiFileManager is unavailable.  No Remote File Selection is available", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}

        Vector<String> extisUsed = new Vector<String>();
        extisUsed.addElement("*.dss");
		
		// If the home lookup throws, this stays "", and with the default property the start folder
		// becomes "/database/dated/db/grid/".
		String defCWMSHome = "";
		try {
			defCWMSHome = hec.serversuite.b.getCWMSHome();
		}
		catch(Exception e) {
			System.out.println("browseAction: RMI error getting database folder " + e);
		}
		String subDir = System.getProperty("griddedDataDirectory", "/dated/db/grid").replace('\\', '/');
		if (subDir.charAt(0) != "/".charAt(0)) {
			subDir = "/" + subDir;
		}
		if (subDir.charAt(subDir.length() - 1)
				!= "/".charAt(0)) {
			subDir = subDir + "/";
		}
		try {
			_directory = defCWMSHome;
			// With home H and the default property this gives H + "/database/dated/db/grid/".
			_directory = defCWMSHome + "/" + 
			"database" + subDir;
			
			if (_previousRemotePath != null) {
				_directory = _previousRemotePath;
			}
		} catch (Exception e) {
			throw e;
		}

		hec2.rts.io.RemoteFileDialog chooser = new hec2.rts.io.RemoteFileDialog(_parent, true,
				_directory, extisUsed);
		try {
			chooser.setFileOpener(opener);
			chooser.setVisible(true);
			if (chooser.isCanceled()) {
				return;
			}

		} catch (Exception e) {
			throw e;
		}
		Identifier identifier = chooser.getIdentifier();
		if (identifier == null) {
			return;
		}
		String path = identifier.getPath();
		FileListItem item = new FileListItem(this, path);
		try {
			if (((RmaListModel) _fileList.getModel()).contains(item)) {
				JOptionPane.showMessageDialog(this, "File "+item.path+" already in list.");
				return; 
			}
		} catch (Exception e) {
			throw e;
		}
		// The dialog's folder is remembered before the item is opened, so the next remote browse
		// starts there.
		_previousRemotePath = chooser.getDirectory();
		openDssItem(item);
		refreshFileList();
	}
    
    /**
     * Turns the list into concrete file paths and passes them to updateCatalogTimes. A wildcard
     * item is expanded by listing its folder, locally through the FileManager or remotely through
     * the RmiFileManager with the file-name pattern. A plain item's path is used as is. An error
     * while expanding one wildcard item is printed, and that item adds nothing.
     */
    void refreshFileList() {
        Enumeration<?> enumeration = ((RmaListModel) _fileList.getModel()).elements();
        Vector<String> fileList = new Vector<String>(((RmaListModel) _fileList.getModel()).size());
        FileManager fm = FileManagerImpl.getFileManager();
    	while (enumeration.hasMoreElements()) {
            FileListItem item = (FileListItem) enumeration.nextElement();
            if (item.isWildcard) {
            	try {
            		String directory = RMAIO.getDirectoryFromPath(item.path);
            		String fileName = RMAIO.getFileFromPath(item.path);
                    RMAFilenameFilter filter = new RMAFilenameFilter("file", "");
                    List<String> files = null;
                    if (_localRadio.isSelected()) {
                       files = fm.list(directory, filter);
                    }
                    else {
                     	RmiFileManager rfm = hec2.rts.util.RmiServices.getRmiFileManager();
                     	if (rfm != null) {
                     		// The remote listing is given the pattern's file-name part to match.
                     		String[] tmpFiles = rfm.list(directory, fileName);
                     		if (tmpFiles != null) {
                     			files = Arrays.asList(tmpFiles);
                     		}
                     	}
                    }
                    
                    if (files != null) {
			            String[] filesArray = new String[files.size()];
						try {
							files.toArray(filesArray);
							if (filesArray == null || filesArray.length < 1) {
		            			continue;
		            		}
		            		for(int i=0; i < filesArray.length; ++i) {
                            		// Matched names are joined to the pattern's folder with "/".
                            		fileList.addElement(directory + "/" + filesArray[i]);
		            		}
						} catch (Exception e) {
							throw e;
						}
                    }
                    
                } catch (Exception e) {
                    System.out.println("Rmi Error talking to RmiFileManager " + e);
                }            		
            }
            else {
            	fileList.addElement(item.path);
            }
        }
    	updateCatalogTimes(fileList);
	}

    /**
     * Asks GridSet for the first and last catalogued times of the current path across the given
     * files. A new proxy is made from the remote radio's current state. Each label changes only
     * when its time is defined, so an undefined result leaves the old text.
     */
    private void updateCatalogTimes(Vector<String> fileList) {
        HecTime[] titles = GridSet.getCatalogTimes(getDSSPath(), fileList, new hec2.rts.plugin.model.DssFileManagerProxy(_remoteRadio.isSelected()));
        // Anything other than exactly two times also skips the display limit update below.
        if (titles == null || titles.length != 2) {
            return;
        }
        if (titles[0] != null && titles[0].isDefined()) {
            _filesStartTime.setText("" + titles[0]);
        }
        if (titles[1] != null && titles[1].isDefined()) {
            _filesEndTime.setText("" + titles[1]);
        }
        updateDisplayLimits();
    }

    /**
     * Opens the file, or every file matched by a wildcard item, and adds the item to the file list.
     */
    private boolean openDssItem(FileListItem item) {
        System.out.println("openDSSFile: dss file is " + item);
        // For a wildcard item each matched file is opened in turn, and one file failing does not
        // stop the rest; a plain item is added only when its file opens.
        if (item.isWildcard) {
        	String[] files = getWildcardFiles(item);
    		if (files == null || files.length < 0) {
    			return false;
    		}
        	String directory = RMAIO.getDirectoryFromPath(item.path);
    		for(int i=0; i < files.length; ++i) {
	    		openDssFile(directory + "/" + files[i]);
    		}
        }
        else {
        	if (!openDssFile(item.path)) {
        		return false;
        	}
        	
        }
        ((RmaListModel) _fileList.getModel()).addElement(item);
        // Once a file is listed, the file location choice is locked.
        _fileLocPanel.setEnabled(false);
        return false;	
    }

	/**
	 * Checks that the DSS file exists, then loads its pathnames.
	 */
	private boolean openDssFile(String fileName) {
		System.out.println("openDSSFile: " + fileName);
		// The remote branch checks existence through the RMI DSS manager, and the local branch
		// through _dataManager. With no local manager the check is skipped.
		if (_localRadio.isSelected() == false) {
			DSSManager rmiDssFileManager = hec2.rts.util.RmiServices.getRmiDssFileManager();
			if (rmiDssFileManager == null) {
				JOptionPane.showMessageDialog(this,
						"Could not connect to DssFileManager.", _programName, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else {
				try {
					if (!rmiDssFileManager.doesDSSFileExist(fileName)) {
						// The message shows the manager's cleaned form of the file name.
						String cleanFileName = rmiDssFileManager
								.cleanDSSFileName(fileName);
						JOptionPane.showMessageDialog(this, "The file "
								+ cleanFileName + "\ndoes not exist.",
								_programName, JOptionPane.WARNING_MESSAGE);
						return false;
					}
				} catch (RemoteException e) {
					System.out.println("openDSSFile: rmi exception on doesDSSFileExist() " + e);
					return false;
				}
			}
		}
		else {
			try {
				if ((_dataManager != null) && !_dataManager.doesDSSFileExist(fileName)) {
					String cleanFileName = _dataManager.cleanDSSFileName(fileName);
					JOptionPane.showMessageDialog(this, "The file "
							+ cleanFileName + "\ndoes not exist.", _programName,
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
	
			} catch (Exception nfe) {
				System.out
						.println("openDSSFile: rmi exception on doesDSSFileExist() "
								+ nfe);
				return false;
			}
		}

		
		// The search in fillFilterComboBoxes reads the shared identifier, so its file name and
		// path are set first. true keeps the current part selections, and catalogFile then reports
		// when nothing matches.
		_dssIdentifier.setFileName(fileName);
		_dssIdentifier.setDSSPath(getDSSPath());
		fillFilterComboBoxes(true);
		catalogFile();

		return true;
	}

    /**
     * Searches the current file for the selected path and returns how many pathnames came back, or
     * -1 with no manager or a failed search. With the time override on, only paths inside the
     * window count; otherwise the count is taken as 1. With a count of 0 one of three messages
     * explains why nothing matched.
     */
    private int catalogFile() {
        if (_dataManager == null) {
            return -1;
        }
        // The wait cursor is reset on both the failure return and the normal end.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Vector paths = null;
        try {
        	// Path and time window are refreshed right before the search, so it uses the current
        	// combo and field values.
        	_dssIdentifier.setDSSPath(getDSSPath());
        	updateTimeWindow();
            paths = _dataManager.searchDSSPaths(_dssIdentifier);
        } catch (Exception e) {
            System.out.println("catalogFile: rmi exception on searchDSSPaths() " + e);
            setCursor(Cursor.getDefaultCursor());
            return -1;
        }
        int pathsCount = paths.size();
        if (pathsCount < 0) {
            pathsCount = 0;
        }
        int count = 0;
        if (_useTimePanelCheckBox.isSelected()) {
            for (int i = 0; i < pathsCount; i++) {
                //restricts results to those within the selected time window
                if (isPathInTimeWindow(paths.elementAt(i).toString())) {
                    // For example, with the override on, 24 paths found and none inside the
                    // window, count stays 0 and the time window message is shown.
                    count++;
                }
            }
        } else {
        	count = 1;
        }

        if (count == 0) {
            int records = 0;
            try {
                // If counting records fails, records stays 0 and the empty-file message is shown.
                records = _dataManager.getNumberOfRecords(_dssIdentifier.getFileName());
            } catch (Exception tmpE) {
                System.out.println("catalogFile: rmi exception on numberRecords() " + tmpE);
            }
            if (records == 0) {
                JOptionPane.showMessageDialog(this, "There are no records in the HEC-DSS File.", _programName, JOptionPane.INFORMATION_MESSAGE);
            } else if (count == 0 && pathsCount > 0) {
                JOptionPane.showMessageDialog(this, "No pathnames match the Time Window given.", _programName, JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, "No pathnames match the search parameters given.", _programName, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        setCursor(Cursor.getDefaultCursor());

        return pathsCount;
    }

    /**
     * Narrows the part combos to parts that occur together with the current selections. Null or
     * blank selections become "*" and the [Empty] F marker becomes "", and D and E are always "*".
     * Every part of each matching path is collected, the four models are replaced, and selections
     * still present are restored. For example A " " and B "BASIN" search "*", "BASIN", and the A
     * combo then lists only A parts seen with that B part.
     */
    private void refreshPartCombos(Object source) {
		RmaJComboBox selectedCombo = (RmaJComboBox)source;
		Object lastPart = selectedCombo.getSelectedItem();
        String aPart = (String) _aPartCombo.getSelectedItem();
        String bPart = (String) _bPartCombo.getSelectedItem();
        String cPart = (String) _cPartCombo.getSelectedItem();
        String fPart = (String) _fPartCombo.getSelectedItem();

        String aFilter = aPart;
        String bFilter = bPart;
        String cFilter = cPart;
        String fFilter = fPart;

        if (aPart == null || aPart.equals(" ")) {
            aFilter = "*";
        }
        if (bPart == null || bPart.equals(" ")) {
            bFilter = "*";
        }
        if (cPart == null || cPart.equals(" ")) {
            cFilter = "*";
        }
        if (fPart == null || fPart.equals(" ")) {
            fFilter = "*";
        }
        if (EMPTY.equals(fPart)) {
        	fFilter = "";
        }
        Vector paths = null;
        try {
            // On a failed search the method returns early; the combos are unchanged and the
            // listeners still attached.
            paths = _dataManager.searchDSSPaths(_dssIdentifier, aFilter, bFilter, cFilter, "*", "*", fFilter);
        } catch (Exception e) {
            System.out.println("Error searching DSS Paths  " + e);
            e.printStackTrace();
            return;
        }
        removePartListeners();
        RmaListModel aModel = new RmaListModel(true);
        RmaListModel bModel = new RmaListModel(true);
        RmaListModel cModel = new RmaListModel(true);
        RmaListModel fModel = new RmaListModel(true);
        DSSPathname path = new DSSPathname();
        // Starts true and any non-empty E part makes it false, so zero matching paths also set the
        // instantaneous flag.
        boolean isInstantaneous = true;
        for (int i = 0; i < paths.size(); i++) {
        	path.setPathname((String)paths.get(i));
        	DSSPathname npath = new DSSPathname((String)paths.get(i));
        	if (!path.ePart().isEmpty()) {
        		isInstantaneous = false;
        	}
        	addIfAbsent(aModel, path.aPart());
        	addIfAbsent(bModel, path.bPart());
        	addIfAbsent(cModel, path.cPart());
        	addIfAbsent(fModel, path.fPart());
        }
        try {
        // Each new model gets the blank choice at index 0.
        aModel.insertElementAt(" ", 0);
        bModel.insertElementAt(" ", 0);
        cModel.insertElementAt(" ", 0);
        fModel.insertElementAt(" ", 0);        

        // The F model also offers [Empty] at index 1, right after the blank.
        fModel.insertElementAt(EMPTY, 1);
        
        _aPartCombo.setModel(aModel);
        _bPartCombo.setModel(bModel);
        _cPartCombo.setModel(cModel);
        _fPartCombo.setModel(fModel);
        _instantaneousCheck.setSelected(isInstantaneous);
        
        if (lastPart != null) {
        	// The combo the user changed gets its last value back through addItemExclusive, even
        	// when that value is missing from the new results.
        	selectedCombo.addItemExclusive(lastPart);
        }
        }finally {

        }
        try {
        // A previous selection is restored only when the new model still holds it; otherwise the
        // combo keeps the new model's default.
        if (((RmaListModel) _aPartCombo.getModel()).contains(aPart)) {
            _aPartCombo.setSelectedItem(aPart);
        }
        }finally {

        }
        try {
        if (((RmaListModel) _bPartCombo.getModel()).contains(bPart)) {
            _bPartCombo.setSelectedItem(bPart);
        }
        }finally {

        }
        try {
        if (((RmaListModel) _cPartCombo.getModel()).contains(cPart)) {
            _cPartCombo.setSelectedItem(cPart);
        }
        }finally {

        }
        try {
        	if (((RmaListModel) _fPartCombo.getModel()).contains(fPart)) {
        		_fPartCombo.setSelectedItem(fPart);
        	}
        }finally {

        }
        // The listeners go back on only after all four models and selections are set.
        addPartListeners();
    }

	/**
	 * Puts the blank choice at the front unless the model already has one.
	 */
	private static void insertBlankIfAbsent(RmaListModel model) {
		if (!model.contains(" ")) {
			model.insertElementAt(" ", 0);
		}
	}

	/**
	 * Appends an item unless present, so items keep the order they first appeared in.
	 */
	private static void addIfAbsent(RmaListModel model, String item) {
		if (!model.contains(item)) {
			model.addElement(item);
		}
	}

    /**
     * Catalogues the identifier's current file into the pathname lists and the part combos. New
     * pathnames are added, each combo gets every stored part plus a leading blank, and selections
     * are chosen. With addIt true the previous selections are kept, or index 0 when there was
     * none. With addIt false selections are left as the models give them. An empty file list
     * clears everything first.
     */
    protected void fillFilterComboBoxes(boolean addIt) 
    {               
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Object aPart = null;
        Object bPart = null;
        Object cPart = null;
        Object fPart = null;
        
        if (addIt) {
            aPart = _aPartCombo.getSelectedItem();
            bPart = _bPartCombo.getSelectedItem();
            cPart = _cPartCombo.getSelectedItem();
            fPart = _fPartCombo.getSelectedItem();
        }        
        
        try 
        {                                                     
            removePartListeners();                    
            
            // Callers catalogue a file before adding it to the list, so the first file finds the
            // list empty and the catalogue starts from scratch.
            if (((RmaListModel) _fileList.getModel()).size() < 1) 
            {
                _aPartCombo.removeAllItems();
                _bPartCombo.removeAllItems();
                _cPartCombo.removeAllItems();
                _fPartCombo.removeAllItems();
                _instantaneousCheck.setSelected(false);
                _pathnameList.clear();
                _dssPathnameList.clear();
            }

			Vector paths = null;
			try {
				updateTimeWindow();
				// A failed search leaves paths null; the loop then adds nothing, but the blank
				// entries are still ensured.
				paths = _dataManager.searchDSSPaths(_dssIdentifier, "");
            } catch (Exception e) {
                System.out.println("Error searching DSS Paths  " + e);
                e.printStackTrace();
            }
            
            int count = 0;
            
            if (paths != null)
            	count = paths.size();
            
            
            int pathCount = 0;
                        
            for (int i = 0; i < count; i++) 
            {                               
                String currentPathName = ((String) paths.elementAt(i)).toString();                                 
                
                DSSPathname currentPath = new DSSPathname(currentPathName);                                   
                
                try 
                {
                    // String comparison drops duplicates, so a pathname found in two files is
                    // stored once in both lists.
                    if (!_pathnameList.contains(currentPathName)) {
                        _pathnameList.add(currentPathName);
                        _dssPathnameList.add(currentPath);                              
                    }
                } finally {

                }                               
                pathCount++;
            }
            
            try 
            {
                // The blank " " entry is inserted at index 0, when not already listed, after the
                // parts are added, so it stays first.
                addPartItems(_dssPathnameList);        
                
                insertBlankIfAbsent((RmaListModel) _aPartCombo.getModel());
                insertBlankIfAbsent((RmaListModel) _bPartCombo.getModel());
                insertBlankIfAbsent((RmaListModel) _cPartCombo.getModel());
                insertBlankIfAbsent((RmaListModel) _fPartCombo.getModel());
                
				// With no files listed nothing is selected.
				if (((RmaListModel) _fileList.getModel()).size() < 1) {
					_aPartCombo.setSelectedIndex(-1);
					_bPartCombo.setSelectedIndex(-1);
					_cPartCombo.setSelectedIndex(-1);
					_fPartCombo.setSelectedIndex(-1);
				}
				else if (addIt) {
					if (aPart != null) {
						_aPartCombo.setSelectedItem(aPart);
					}
					else {
						// With no previous A part, index 0 is chosen, normally the blank entry.
						_aPartCombo.setSelectedIndex(0);
					}

					if (bPart != null) {
						_bPartCombo.setSelectedItem(bPart);
					}
					else {
						_bPartCombo.setSelectedIndex(0);
					}

					if (cPart != null) {
						_cPartCombo.setSelectedItem(cPart);
					}
					else {
						_cPartCombo.setSelectedIndex(0);
					}
					
					if (fPart != null) {
						_fPartCombo.setSelectedItem(fPart);
					}
					else {
						_fPartCombo.setSelectedIndex(0);
					}
				}
            } finally 
            {            
            }
            
            addPartListeners();
            // Removing before adding keeps exactly one registration on the instantaneous checkbox
            // across repeated calls.
            _instantaneousCheck.removeActionListener(_paramIdListener);
            _instantaneousCheck.addActionListener(_paramIdListener);
     		setCursor(Cursor.getDefaultCursor());       
        } 
        finally 
        {           
        }               
    }

    /**
     * Appends the parts of every stored pathname, not just the new ones; addItemExclusive is what
     * keeps repeated parts from piling up.
     */
    private void addPartItems(Vector pathList) {
        int pathCount = pathList.size();
        for (int i = 0; i < pathCount; i++) {
            DSSPathname currentPath = (DSSPathname) pathList.get(i);
            try {
                if (currentPath == null)
					continue;
                _aPartCombo.addItemExclusive(currentPath.aPart());
                _bPartCombo.addItemExclusive(currentPath.bPart());
                _cPartCombo.addItemExclusive(currentPath.cPart());
                _fPartCombo.addItemExclusive(currentPath.fPart());
            } finally {
            }
        }        
    }

    /**
     * The proxy's remote flag follows the Remote radio at the time of the call.
     */
    hec2.rts.plugin.model.DssFileManagerProxy createDataManager() {
    	return new hec2.rts.plugin.model.DssFileManagerProxy(_remoteRadio.isSelected());    	
    }

	/**
	 * Stores the system and passes it to setCoordinateType, which does nothing in this class.
	 */
	public void setCoordinateReferenceSystem(CoordinateReferenceSystem srs) {
		_crs = srs;
		setCoordinateType(srs);
	}
	
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return _crs;
	}
	
	/**
	 * Selects the A, B, C and F parts of a full pathname; D and E are ignored. A parse that yields
	 * fewer than six parts leaves the missing slots null.
	 */
	public void setDSSPath(String dssPath) {
		if (dssPath == null) return;
		Vector vect = DSSPathname.parseDssPath(dssPath);
		if (vect == null) return;
		vect.trimToSize();
		String[] strVect = new String[6];
		vect.copyInto(strVect);
		_aPartCombo.setSelectedItem(strVect[0]);
		_bPartCombo.setSelectedItem(strVect[1]);
		_cPartCombo.setSelectedItem(strVect[2]);
		_fPartCombo.setSelectedItem(strVect[5]);
	}
	/**
	 * Takes both listeners off the four part combos and the interval combo; addPartListeners puts
	 * them back on the same five.
	 */
	private void removePartListeners() {
		_aPartCombo.removeActionListener(_partSelectionListener);
		_aPartCombo.removeActionListener(_paramIdListener);
        _bPartCombo.removeActionListener(_partSelectionListener);
        _bPartCombo.removeActionListener(_paramIdListener);
        _cPartCombo.removeActionListener(_partSelectionListener);
        _cPartCombo.removeActionListener(_paramIdListener);
        _fPartCombo.removeActionListener(_partSelectionListener);
        _fPartCombo.removeActionListener(_paramIdListener);
        _timeInterval.removeActionListener(_paramIdListener);
	}

	/**
	 * Besides the part listener, the parameter listener goes on every part combo and the time
	 * interval. removePartListeners takes both listeners off all of them again.
	 */
	private void addPartListeners() {
		_aPartCombo.addActionListener(_partSelectionListener);
        _aPartCombo.addActionListener(_paramIdListener);
		_bPartCombo.addActionListener(_partSelectionListener);
		_bPartCombo.addActionListener(_paramIdListener);
		_cPartCombo.addActionListener(_partSelectionListener);
		_cPartCombo.addActionListener(_paramIdListener);
		_fPartCombo.addActionListener(_partSelectionListener);
		_fPartCombo.addActionListener(_paramIdListener);
        _timeInterval.addActionListener(_paramIdListener);
        
   }

    /**
     * Same as buildDssPath but prints the result.
     */
    public String getDSSPath() 
    {        
    	return buildDssPath(true);
    }
    
	/**
	 * Builds "/A/B/C///F/" from the combos. D and E are always empty, blank or null parts become
	 * empty, and [Empty] in F becomes "". For example GRID, BASIN, PRECIP and [Empty] give
	 * "/GRID/BASIN/PRECIP////".
	 */
	private String buildDssPath(boolean verbose) {
		StringBuffer dssPathName = new StringBuffer("/");

        String aPart = (String) _aPartCombo.getSelectedItem();

        if (aPart == null || aPart.trim().length() == 0) {
            dssPathName.append("");
        } else {
            dssPathName.append(aPart);
        }

        dssPathName.append("/");

        String bPart = (String) _bPartCombo.getSelectedItem();

        if (bPart == null || bPart.trim().length() == 0) {
            dssPathName.append("");
        } else {
            dssPathName.append(bPart);
        }

        dssPathName.append("/");

        String cPart = (String) _cPartCombo.getSelectedItem();

        if (cPart == null || cPart.trim().length() == 0) {
            dssPathName.append("");
        } else {
            dssPathName.append(cPart);
        }

        dssPathName.append("/");

        dssPathName.append("/");
        dssPathName.append("/");

        String fPart = (String) _fPartCombo.getSelectedItem(); 
        if (EMPTY.equals(fPart)) {
        	fPart = "";
        }
        if (fPart == null || fPart.trim().length() == 0) {
            dssPathName.append("");
        } else {
            dssPathName.append(fPart);
        }
        
        dssPathName.append("/");        
        if (verbose) {
        	System.out.println("dssPath is " + dssPathName);
        }
        return dssPathName.toString();
    }

    /**
     * Returns six parts for a search: blank or null A, B, C and F become "*", and D and E are
     * always "*". Unlike buildDssPath, an F of [Empty] is passed through as text.
     */
    private String[] getPathParts() 
    {
        Vector dssPath = new Vector();

        String aPart = (String) _aPartCombo.getSelectedItem();

        if (aPart == null || aPart.trim().length() == 0) {
            dssPath.addElement("*");
        } else {
            dssPath.addElement(new String(aPart));
        }
        
        String bPart = (String) _bPartCombo.getSelectedItem();

        if (bPart == null || bPart.trim().length() == 0) {
            dssPath.addElement("*");
        } else {
            dssPath.addElement(new String(bPart));
        }
        
        String cPart = (String) _cPartCombo.getSelectedItem();

        if (cPart == null || cPart.trim().length() == 0) {
            dssPath.addElement("*");
        } else {
            dssPath.addElement(new String(cPart));
        }
        
        dssPath.addElement("*");
        dssPath.addElement("*");
       
        String fPart = (String) _fPartCombo.getSelectedItem();

        if (fPart == null || fPart.trim().length() == 0) {
            dssPath.addElement("*");
        } else {
            dssPath.addElement(new String(fPart));
        }
        
        String[] parts = new String[dssPath.size()];
        dssPath.copyInto(parts);
        System.out.print("dssPath is ");
        for (int i = 0; i < parts.length; i++) {
        	System.out.print(parts[i] + " ");
        }
        System.out.println("");
        return parts;
    }


    /**
     * updates time window DSSIdentifier property
     */
    void updateTimeWindow() {
    	_beginTime = new HecTime(_filesStartTime.getText());
    	_endTime = new HecTime(_filesEndTime.getText());
    	_dssIdentifier.setTimeWindow(_beginTime, _endTime);
    	
        // The date field is enabled only while the override checkbox is selected
        // (setTimeControlsEnabled), so this tests for the override.
        if (!_beginDate.isEnabled()) {
        	return;
        }
        
        if (_beginDate.getText().length() < 1
                || beginTime.getText().length() < 1) {
            _beginTime.setUndefined();
        } else {        
        	_beginTime.set(_beginDate.getText(), beginTime.getText());
        }

        if (_endDate.getText().length() < 1
                || endTime.getText().length() < 1) {
            _endTime.setUndefined();
        } else {        
        	_endTime.set(_endDate.getText(), endTime.getText());
        }
        if (_beginTime.isDefined() && _endTime.isDefined()) {
        	_dssIdentifier.setTimeWindow(_beginTime, _endTime);
        }
        else {
        	_dssIdentifier.setTimeWindow(null, null);
        }
    }

    /**
     * Checks a pathname's D and E times against the override window. Text before the first colon
     * in each part is the date and the rest the time. The row must begin at or after the window's
     * begin and end at or before its end. An undefined bound on either side passes that check.
     */
    private boolean isPathInTimeWindow(String aPath) {
        //If there is no path return false
        if (aPath == null || aPath.length() < 1) {
            return false;
        }
        //If there is no time window return true
        if (_beginTime == null && _endTime == null) {
            return true;
        }
        if (!_beginTime.isDefined() && !_endTime.isDefined()) {
            return true;
        }

        String[] pathParts = H.parseDssPath(aPath);

        // Index 3 is the D part, the record's begin time, and index 4 the E part, its end time.
        String dPart = pathParts[3];
        String ePart = pathParts[4];

        if (dPart != null && dPart.length() > 0) {
            int index = dPart.indexOf(':');
            if (index > -1) {
                _rowBeginTime.set(dPart.substring(0, index),
                                  dPart.substring(index + 1));
            } else {
                _rowBeginTime.setUndefined();
            }
        }

        if (ePart != null && ePart.length() > 0) {
            int index = ePart.indexOf(':');
            if (index > -1) {
                _rowEndTime.set(ePart.substring(0, index),
                                   ePart.substring(index + 1));
            } else {
            	_rowEndTime.setUndefined();
            }
        }

        if (_beginTime.isDefined() && _rowBeginTime.isDefined()) {
            if (!_rowBeginTime.greaterThanEqualTo(_beginTime)) {
                return false;
            }
        }

        if (!_endTime.isDefined() || !_rowEndTime.isDefined()) {
            return true;
        }
        if (_rowEndTime.lessThanEqualTo(_endTime)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for null or an unknown label; "12 Hours" gives 43,200,000.
     */
    long getIntervalMillis(String intervalString) {
        if (intervalString == null) {
            return 0;
        }
        for (int i = 0; i < _intervals.length; i++) {
            if (intervalString.equals(_intervals[i])) {
                return _millis[i];
            }
        }
        return 0;
    }

    /**
     * Exact match only, defaulting to "1 Hour" (_intervals[5]). For example 1,800,000 gives "30
     * Minutes", while 1,000 gives "1 Hour".
     */
    public String getIntervalFromMillis(long millis) {
        String interval = _intervals[5];
        for (int i = 0; i < _millis.length; i++) {
            if (millis == _millis[i] && _intervals.length > i) {
                interval = _intervals[i];
                break;
            }
        }
        return interval;
    }

    public long getTimeStepInMillis() {
		return getIntervalMillis(getTimeStep());
	}
    
    protected void enterPressed() {
        JButton button = null;

        if ((button = this.getRootPane().getDefaultButton()) != null) {
        }
    }

    /**
     * Checks, in order: at least one file; A, B and C neither null nor ""; F not null. An F of ""
     * is accepted only if the F model holds "". With the min/max override on, both values must be
     * entered and min must not exceed max, equal being allowed. The time window check comes last.
     */
    public boolean isValidData() {
        RmaListModel model = (RmaListModel) _fileList.getModel();
        String aPart = (String) _aPartCombo.getSelectedItem();
        String bPart = (String) _bPartCombo.getSelectedItem();
        String cPart = (String) _cPartCombo.getSelectedItem();
        String fPart = (String) _fPartCombo.getSelectedItem();

		// Make sure at least one file was selected
		if (model.size() < 1) {
			JOptionPane.showMessageDialog(this,
					"File list can not be empty");
			_fileList.requestFocus();
			return false;
		}

		// Make sure there is at least one value in the A, B, C, and F panels
		if ((aPart == null) || (aPart.equals("")) || (bPart == null)
				|| (bPart.equals("")) || (cPart == null) 
				|| (cPart.equals("")) || fPart == null) {
			JOptionPane.showMessageDialog(this,
					"Path name selections can not be empty");
			return false;
		}
		if (fPart.equals("")) {
			if (((DefaultComboBoxModel)_fPartCombo.getModel()).getIndexOf("") == -1) {
				JOptionPane.showMessageDialog(this,
						"Path name selections can not be empty");
				return false;
			}
		}

		//Make sure the min and max data values are in the correct order as well as not empty
		if (this._useMinMaxPanelCheckBox.isSelected()) {
			// A field whose getValueUndefined returns negative infinity counts as not entered.
			if ((_maxDataVal.getValueUndefined() == Double.NEGATIVE_INFINITY)) {
				JOptionPane.showMessageDialog(this,
						"Please Enter a maximum data value");
				return false;
			}
			if ((_minDataVal.getValueUndefined() == Double.NEGATIVE_INFINITY)) {
				JOptionPane.showMessageDialog(this,
						"Please Enter a minimum data value");
				return false;
			}
			if (_minDataVal.getValue() > _maxDataVal.getValue()) {
				JOptionPane
						.showMessageDialog(this,
								"Minimum data value must be less than Maximum data value");
				return false;
			}
		}
		return validateTimeWindow();
    }

	/**
	 * An absolute window is rejected when its end comes before its start. A relative window's
	 * start is computed, but this branch returns true.
	 */
	private boolean validateTimeWindow() {
		HecTime start = null;
		HecTime end = null;
		if (isAbsoluteTimeWindow()) {
			start = getStartTime();
			end = getEndTime();

			if (end.lessThan(start)) {
				JOptionPane.showMessageDialog(this,
						"Start time must be before end time");
				_beginDate.requestFocus();
				return false;
			}
			return true;
		} else {
			String relStart = getRelStartTime();
			System.out.println("relStart is " + relStart);
			computeRelativeStart(relStart);
		}
		return true;
	}
    /**
     * Splits text like "6 Day" at the space, with RMAIO.getParam giving the units and
     * RMAIO.getType the amount. The amount in that unit is subtracted from the current time. A
     * non-numeric amount or empty text gives the current time.
     */
    private HecTime computeRelativeStart(String relTime){
        HecTime time = new HecTime();
        if (relTime != null && relTime.trim().length()>0){
            String unitsStr = RMAIO.getParam(relTime," ");
            String amountStr = RMAIO.getType(relTime, " ");
            try{
               int amount = Integer.parseInt(amountStr);

               GregorianCalendar gc = new GregorianCalendar();
               gc.add(calendarField(unitsStr), -amount);
               time.setTimeInMillis(gc.getTime().getTime());
                                             
            } catch(NumberFormatException e){
                //If theres a number format exception just use the current time
                time.setCurrent();                   
            }              
         } else{
            //If theres nothing in the length field just use the current time
            time.setCurrent();
         }
        return time;
    }

    /**
     * Maps the unit names in relTimeType to calendar fields; any other name gives -1.
     */
    private static int calendarField(String units){
        if (units.equalsIgnoreCase("Hour")){
            return GregorianCalendar.HOUR;
        }
        if (units.equalsIgnoreCase("Day")){
            return GregorianCalendar.DATE;
        }
        if (units.equalsIgnoreCase("Month")){
            return GregorianCalendar.MONTH;
        }
        if (units.equalsIgnoreCase("Year")){
            return GregorianCalendar.YEAR;
        }
        return -1;
    }

    /**
     * Resets every control to its starting state and drops the coordinate system. The min/max
     * defaults are 0 and 50, with units code 2 for precipitation and 1 otherwise.
     */
    public void clearForm() {
        ((RmaListModel) _fileList.getModel()).removeAllElements();
        _useTimePanelCheckBox.setSelected(false);
        _aPartCombo.removeAllItems();
        _bPartCombo.removeAllItems();
        _cPartCombo.removeAllItems();
        _fPartCombo.removeAllItems();
        _timeInterval.setSelectedItem("1 Hour");
        _beginDate.setText("");
        _endDate.setText("");
        beginTime.setText("");
        endTime.setText("");
        _relBeginLength.setText("");
        _relBeginUnits.setSelectedIndex(0);
        // Clicking Absolute also shows its card.
        _absTimeRadio.doClick(0);
        _filesStartTime.setText("");
        _filesEndTime.setText("");
        _crs = null;
		int units = 1;
		if (_paramId == Parameter.PARAMID_PRECIP) {
			units = 2;
		}
        _maxDataVal.setValue(new ParamDouble(50.0, _paramId, units, 0));
        _minDataVal.setValue(new ParamDouble(0.0, _paramId, units, 0));
        // doClick toggles and fires the listener, so it is used only when unselected, which turns
        // the override on and enables the fields.
        if (!_useMinMaxPanelCheckBox.isSelected()) {
        	// select it so the min/max fields are enabled
        	_useMinMaxPanelCheckBox.doClick(0);
        }
    }

    /**
     * These fields are enabled only while the min/max checkbox is selected.
     */
    private void setMinMaxControlsEnabled(boolean enableIt) {
    	_maxDataVal.setEnabled(enableIt);
    	_minDataVal.setEnabled(enableIt);
	}

    /**
     * updateTimeWindow tests _beginDate's enabled state, so these controls must follow the
     * override checkbox.
     */
    private void setTimeControlsEnabled(boolean enableIt) {
    	_beginDate.setEnabled(enableIt);
    	_endDate.setEnabled(enableIt);
    	beginTime.setEnabled(enableIt);
    	endTime.setEnabled(enableIt);
    	_relBeginLength.setEnabled(enableIt);
    	_relBeginUnits.setEnabled(enableIt);
    	_relTimeRadio.setEnabled(enableIt);
    	_absTimeRadio.setEnabled(enableIt);
	}
	/**
	 * Does nothing while the panel is hidden. A null result from the dialog is ignored; otherwise
	 * the hook runs before the system is stored.
	 */
	public void displayCoordinateDialog() {
		if (!isVisible()) {
			return;
		}
		String title = "Edit Coordinate Reference System";
		boolean isRequired = true;
		DialogDisplayer.displayDialog(this, title, isRequired, _crs, 
				new CRSDisplayer() {
					@Override
					public void displayCRS(CoordinateReferenceSystem crs) {
						if (crs != null) {
							setCoordinateType(crs);
							_crs = crs;
						}
					}
		});
	}
	protected void setCoordinateType(CoordinateReferenceSystem srs) {
	}
	/**
	 * Loads a GridSet after clearing the form. The location radio is clicked first, so its
	 * listener sets _dataManager's remote flag before any file is opened. Files, path, coordinate
	 * system, times, instantaneous flag and time step follow, then the set's catalogue and the
	 * parameter id. Min/max values are applied only when the set overrides them.
	 */
	public void setData(GridSet set) {
		clearForm();
		if (set == null) {
			return;
		}
		
		FileLocation loc = set.getFileLocation();
		if (loc == FileLocation.Remote) {
			_remoteRadio.doClick(0);
		}
		else {
			_localRadio.doClick(0);
		}
		setFileList(set.getFileList());
		setDSSPath(set.getDSSPath());
		setCoordinateReferenceSystem(set.getCoordinateReferenceSystem());
		if (set.isUndefinedTimeWindow()) {
			setStartTime(null);
			setEndTime(null);
		}
		else {
			setStartTime(set.getStartTime());
			setEndTime(set.getEndTime());
		}
		boolean dataInstantaneous = set.isInstantaneous();
		// doClick toggles, so it runs only when the state differs, and it fires the box's
		// listeners.
		if (_instantaneousCheck.isSelected() != dataInstantaneous) {
			_instantaneousCheck.doClick(0);
		}
		setTimeStep(set.getTimeStep());
		set.loadCatalog();
		updateParamId();
		if (set.isMinMaxOverridden()) {
			_useMinMaxPanelCheckBox.setSelected(true);
			setMinMaxControlsEnabled(true);
			// Units default to the display system unless the set's grid info names data units.
			int units = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
			GridInfo info = set.getGridInfo();
			double max = set.getMaximumValue();
			double min = set.getMinimumValue();
			if (info != null) {
				units = Units.getUnitSystemForUnits(info.getDataUnits());
			}
			_maxDataVal.setValue(new ParamDouble(max, _paramId, units, 0));
			_minDataVal.setValue(new ParamDouble(min, _paramId, units, 0));
		}

		set.isCWMSGridSet();
		_fileNamePrefixCombo.setSelectedItem(set.getCWMSFilePrefix());
		// The location choice stays open only when no files were loaded.
		_fileLocPanel.setEnabled(_fileList.getModel().getSize() == 0);
	}

    /**
     * The chosen wildcard is added as a single list item with isWildcard set. Its files are then
     * catalogued and the list refreshed.
     */
    protected void wildCardAction(String init) {
        WildcardFileSelector wcfs = new WildcardFileSelector(_parent, true);
        // A non-null init presets the pattern in the dialog.
        if (init != null) {
            wcfs.setSelection(init);
        }
        wcfs.setVisible(true);
        if (wcfs.isCanceled()) {
            return;
        }
        String wildcard = wcfs.getSelection();
        FileListItem item = new FileListItem(this, wildcard);
        item.isWildcard = true;
        openDssItem(item);
        // Reports, through its messages, whether the identifier's last catalogued file matches the
        // current selections.
        catalogFile();
        refreshFileList();
        System.out.println("Wildcard is " + wildcard);
    }

    private static String[] getWildcardFiles(FileListItem item) {
        FileManager fm = FileManagerImpl.getFileManager();
		WildCardFileFilter filter = null;
		try {
			String directory = RMAIO.getDirectoryFromPath(item.path);
			String fileName = RMAIO.getFileFromPath(item.path);
			filter = new WildCardFileFilter(fileName);
        } catch (Exception rmiEx) {
            System.out.println("getWildcardFiles: RMI error with RmiFileManager " + rmiEx);
        }
		return null;
	}

	/**
	 * Applies the file-name checkbox mode. The browse label changes, the time override is forced
	 * off (its doClick fires the listener that disables the time fields) and its checkbox is
	 * disabled, and the prefix controls are enabled.
	 */
	public void cmwsGridSetAction() {
        boolean isCWMS = _cwmsGridSet.isSelected();
        _browseButton.setText(isCWMS ? SELECT_FILE_LABEL : ADD_FILES_LABEL);
        if (isCWMS && _useTimePanelCheckBox.isSelected()) {
            _useTimePanelCheckBox.doClick(0);
        }
        _useTimePanelCheckBox.setEnabled(!isCWMS);
        _fileNamePrefixCombo.setEnabled(isCWMS);
        _fileNamePrefixLabel.setEnabled(isCWMS);
    }

	public boolean isCWMSGridSet() {
		return _cwmsGridSet.isSelected();
	}
    /**
     * Gets a list of file prefixes that will be used to find grid files for CWMS GridSets.<br>
     * The list contains default values contained in {@link #_filePrefixes} optionally
     * extended with a list given by the System property "GRID_UTIL_FILE_PREFIXES".<br>
     * GRID_UTIL_FILE_PREFIXES is a comma or space or semi-colon delimited list of prefixes.
     * @return A list of prefixes to be used to find grid files for CWMS GridSets.
     */
    protected String[] getFilePrefixes() {
        String prefixes = System.getProperty("GRID_UTIL_FILE_PREFIXES");
        if (prefixes == null) {
            // Without the property the default array itself is returned, not a copy. With
            // "rain;swe" the result is precip, airtemp, snow, rain, swe.
            return _filePrefixes;
        }
        StringTokenizer tok = new StringTokenizer(prefixes, ", ;");
        List<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(_filePrefixes));
        while(tok.hasMoreTokens()) {
            list.add(tok.nextToken());
        }
        String[] ret = list.toArray(new String[list.size()]);
        return ret;
    }
	/**
	 * Copies the form into the set. This includes relative file paths, the built pathname, time
	 * step, coordinate system, instantaneous flag, min/max values with their override flag, the
	 * file-name mode, and the catalogued times as the default window. It always returns true.
	 */
	public boolean storeData(GridSet set) {
		List fileList = getFileList();
		String dssPath = getDSSPath();
		String timeStep = getTimeStep();
		CoordinateReferenceSystem crs = getCoordinateReferenceSystem();
		boolean instantaneous = isInstantaneous();
		set.setMapInfo(fileList, dssPath, "", "", timeStep, false);
		set.setCoordinateReferenceSystem(crs);
		set.setInstantaneous(instantaneous);
		boolean overriden = _useMinMaxPanelCheckBox.isSelected();
		double max = getMaxDataValue();
		double min = getMinDataValue();
		set.setMinMaxOverridden(overriden);
		set.setMaximumElevation(max);
		set.setMinimumElevation(min);
		set.setIsCWMSGridSet(_cwmsGridSet.isSelected());
		HecTime start = new HecTime(_filesStartTime.getText());
		HecTime end = new HecTime(_filesEndTime.getText());

		// The default absolute window comes from the catalogued label times, not the override
		// fields.
		set.setDefaultAbsTimeWindow(start, end);
		FileLocation loc = FileLocation.Local;
		if (_remoteRadio.isSelected()) {
			loc = FileLocation.Remote;
		}
		set.setFileLocation(loc);
		return true;
	}

	public boolean isInstantaneous() {
		return _instantaneousCheck.isSelected();
	}

	/**
	 * doClick fires the shared listener, so _dataManager's remote flag changes too.
	 */
	public void clickRemoteRadioButton() {
		_remoteRadio.doClick(0);
	}
	public void clickLocalRadioButton() {
		_localRadio.doClick(0);
	}
	public boolean isRemote() {
		return _remoteRadio.isSelected();
	}

	/** Whether remote files can be chosen (a watershed connected to the server). */
	static boolean isRemoteAvailable(GridDataSelectorPanel panel) {
		return panel._remoteAvailable;
	}

	/** The record file manager the panel searches with. */
	hec2.rts.plugin.model.DssFileManagerProxy getDataManager() {
		return _dataManager;
	}

	/** The time step text in milliseconds. */
	long getTimeStepMillis(String timeStep) {
		return getIntervalMillis(timeStep);
	}

	/** Readies the panel to be shown again: it starts out not canceled. */
	void resetCanceled() {
		_canceled = false;
	}

	/**
	 * With the listeners detached, localRemoteAction cannot run while the selection changes, so
	 * _dataManager keeps its remote flag; clickRemoteRadioButton and clickLocalRadioButton change
	 * both.
	 */
	public void setRemote(boolean isRemote) {
		_localRadio.removeActionListener(_localRemoteActionListener);
		_remoteRadio.removeActionListener(_localRemoteActionListener);
		_localRadio.setSelected(!isRemote);
		_remoteRadio.setSelected(isRemote);
		_localRadio.addActionListener(_localRemoteActionListener);
		_remoteRadio.addActionListener(_localRemoteActionListener);
	}
}
