/*
 * Builds a dialog for choosing a grid set. It places a GridDataSelectorPanel above a row with a
 * pathname-list button and OK/Cancel, and forwards its form getters and setters to that panel,
 * which holds the form state. The constructor builds the controls, then attaches the listeners,
 * then packs. The listener classes receive the dialog and set its cancel flag through the static
 * setCanceled. Escape and Enter are bound on the root pane once, guarded by flags. Static setup
 * parses two coordinate reference systems from well-known text, and the dialog also maps interval
 * lengths to labels and builds file prefixes from a system property.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.DialogDisplayer;

import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rma.swing.RmaJDialog;
import rma.util.RMAIO;

public class GridDataSelector extends RmaJDialog {
    /**
     * Public shared CRS built in the static block. It stays null if its text fails to parse,
     * because the error is only posted.
     */
    public static CoordinateReferenceSystem HRAP;

    public static CoordinateReferenceSystem SHG;

    private static final String EMPTY = "[Empty]";

    private static final String ADD_FILES_LABEL = "Add File(s)";

    private static final String SELECT_FILE_LABEL = "Select File";

    public static final String ABSOLUTE = "absolute";

    public static final String RELATIVE = "relative";

    public static final String DEF_TITLE = "Select Grid Set";

    /**
     * Parallel to _millis: index j labels the duration _millis[j], so both arrays must keep the
     * same length and order.
     */
    String[] _intervals = new String[] { "5 Minutes", "10 Minutes", "15 Minutes", "20 Minutes", "30 Minutes",
            "1 Hour", "2 Hours", "3 Hours", "6 Hours", "12 Hours", "1 Day", "1 Week" };

    /**
     * Each product is computed in int and widened to long. The largest, one week, is 604,800,000
     * ms, which is still within int range.
     */
    long[] _millis = new long[] { 5 * 60 * 1000, 10 * 60 * 1000, 15 * 60 * 1000, 20 * 60 * 1000, 30 * 60 * 1000,
            60 * 60 * 1000, 2 * 60 * 60 * 1000, 3 * 60 * 60 * 1000, 6 * 60 * 60 * 1000, 12 * 60 * 60 * 1000,
            24 * 60 * 60 * 1000, 7 * 24 * 60 * 60 * 1000 };

    /**
     * Default prefixes that getFilePrefixes always places first.
     */
    String[] _filePrefixes = new String[] { "precip", "airtemp", "snow" };

    /**
     * Starts false and changes only through the static setCanceled.
     */
    private boolean _canceled = false;

    private String _programName = "HEC-GridUtil";

    /**
     * Taken from the panel in addListeners, so it is null until the constructor has run that step.
     */
    private hec2.rts.plugin.model.DssFileManagerProxy _dataManager = null;

    private String _directory = null;

    private Vector<String> _pathnameList = new Vector<String>();

    private Vector<DSSPathname> _dssPathnameList = new Vector<DSSPathname>();

    private ActionListener _al;

    private ActionListener _paramIdListener;

    private DSSIdentifier _dssIdentifier = new DSSIdentifier();

    private HecTime _rowBeginTime = new HecTime();

    private HecTime _rowEndTime = new HecTime();

    private String relTimeType[] = { "Hour", "Day", "Month", "Year", };

    CoordinateReferenceSystem _crs = null;

    private JButton _cancelButton;

    private JButton _okButton;

    private JButton _displayListButton;

    public GridDataSelectorPanel _gridDataSelectorPanel;

    /**
     * These flags make registerEscapeKey and registerEnterKey idempotent. Both are called from
     * buildControls and again from addListeners, and the second call binds nothing new.
     */
    private boolean _escapeRegistered;

    private boolean _enterRegistered;

    static {
        // Each parse has its own try, so a failure for HRAP still lets SHG be built.
        try {
            HRAP = CRS
                    .getDefault()
                    .parseWkt(
                              "PROJCS[\"Polar Stereographic (HRAP)\", \n  GEOGCS[\"GEOCS\", \n    DATUM[\"Sphere of Radius 6371200 Meters\", \n      SPHEROID[\"SPHERE\", 6371200.0, 0.0]], \n    PRIMEM[\"Greenwich\", 0.0], \n    UNIT[\"degree\", 0.017453292519943295], \n    AXIS[\"Geodetic longitude\", EAST], \n    AXIS[\"Geodetic latitude\", NORTH]], \n  PROJECTION[\"Stereographic_North_Pole\"], \n  PARAMETER[\"semi_major\", 6371200.0], \n  PARAMETER[\"semi_minor\", 6371200.0], \n  PARAMETER[\"central_meridian\", -105.0], \n  PARAMETER[\"Standard_Parallel_1\", 60.0], \n  PARAMETER[\"scale_factor\", 1.0], \n  PARAMETER[\"false_easting\", 1905000.0], \n  PARAMETER[\"false_northing\", 7620000.0], \n  UNIT[\"m\", 1.0], \n  AXIS[\"X\", EAST], \n  AXIS[\"Y\", NORTH]]");
        }
        catch (CRSException e) {
            // Posted with no parent window because no dialog exists while the class is
            // initialising.
            RMAIO.postError(null, e.getMessage());
        }
        try {
            SHG = CRS
                    .getDefault()
                    .parseWkt(
                              "PROJCS[\"Albers Equal-Area Conic (SHG)\", \n  GEOGCS[\"GEOCS\", \n    DATUM[\"GRS 1980(NAD83)\", \n      SPHEROID[\"GRS80\", 6378137.0, 298.257222101]], \n    PRIMEM[\"Greenwich\", 0.0], \n    UNIT[\"degree\", 0.017453292519943295], \n    AXIS[\"Geodetic longitude\", EAST], \n    AXIS[\"Geodetic latitude\", NORTH]], \n  PROJECTION[\"Albers_Conic_Equal_Area\"], \n  PARAMETER[\"central_meridian\", -96.0], \n  PARAMETER[\"latitude_of_origin\", 23.0], \n  PARAMETER[\"standard_parallel_1\", 29.5], \n  PARAMETER[\"false_easting\", 0.0], \n  PARAMETER[\"false_northing\", 0.0], \n  PARAMETER[\"standard_parallel_2\", 45.5], \n  UNIT[\"m\", 1.0], \n  AXIS[\"X\", EAST], \n  AXIS[\"Y\", NORTH]]");
        }
        catch (CRSException e) {
            RMAIO.postError(null, e.getMessage());
        }
    }

    public GridDataSelectorPanel getGridDataSelectorPanel() {
        // The panel is created lazily with this dialog as owner, and every later delegating call
        // reuses the same instance. buildControls is normally the first caller.
        if (_gridDataSelectorPanel == null) _gridDataSelectorPanel = new GridDataSelectorPanel(this);
        return _gridDataSelectorPanel;
    }

    /**
     * Order matters: buildControls creates the buttons that addListeners wires up, and pack sizes
     * the dialog only after all components are added.
     */
    public GridDataSelector(Frame owner, boolean modal) {
        super(owner, modal);
        buildControls();
        addListeners();
        pack();
        setLocation();
    }

    protected void buildControls() {
        registerEnterKey(true);
        registerEscapeKey(true);
        // The later pack in the constructor replaces this size with the layout's preferred size.
        setSize(550, 370);
        setTitle(DEF_TITLE);
        getContentPane().setLayout(new GridBagLayout());

        Insets insets = new Insets(5, 5, 0, 5);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The panel spans four columns and six rows. With weighty 1 and fill BOTH, it takes the
        // extra space as the dialog grows.
        gbc.gridwidth = 4;
        gbc.gridheight = 6;
        gbc.weightx = 2;
        gbc.weighty = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        getContentPane().add(getGridDataSelectorPanel(), gbc);

        _displayListButton = new JButton("Pathname List");
        _displayListButton.setMnemonic('n');
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        // GridBagLayout skips empty rows, so gridy 10 simply places this row below the panel's
        // rows 0 to 5.
        cons.gridy = 10;
        cons.weightx = 0;
        cons.insets = new Insets(5, 10, 5, 0);
        cons.anchor = GridBagConstraints.SOUTHWEST;
        cons.fill = GridBagConstraints.NONE;
        // JDialog.add forwards to the content pane, so this button lands in the same grid as the
        // panel.
        add(_displayListButton, cons);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.gridx = 1;
        gbc_panel.gridy = 10;
        gbc_panel.weightx = 1.0;
        gbc_panel.gridwidth = 4;
        gbc_panel.insets = new Insets(5, 5, 5, 5);
        gbc_panel.anchor = GridBagConstraints.SOUTHEAST;
        gbc_panel.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(panel, gbc_panel);
        _okButton = new JButton("OK");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        // In the button panel only OK has horizontal weight. Its column absorbs all the extra
        // width and, anchored SOUTHEAST, pushes both buttons to the right edge.
        gbc.weightx = 1.0E-3;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(_okButton, gbc);

        _cancelButton = new JButton("Cancel");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weighty = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(_cancelButton, gbc);
    }

    protected void addListeners() {
        _okButton.addActionListener(new SelectorOkListener(this));
        _cancelButton.addActionListener(new SelectorCancelListener(this));
        addWindowListener(new GridDataSelectorWindowListener(this));
        _displayListButton.addActionListener(new PathnameListListener(this));
        // Enter then triggers OK through the root pane's default button.
        getRootPane().setDefaultButton(_okButton);
        registerEscapeKey(true);
        registerEnterKey(true);
        // Needs the panel, which exists by now because buildControls added it.
        _dataManager = getGridDataSelectorPanel().getDataManager();
    }

    protected void registerEscapeKey(boolean register) {
        // A second registration is skipped. Unregistering always runs and clears the flag even if
        // nothing was bound. The stroke fires on key release and only while focus is inside the
        // dialog.
        if (register && !_escapeRegistered) {
            getRootPane().registerKeyboardAction(new EscapeKeyListener(this),
                                                 KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                                                 JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            _escapeRegistered = true;
        }
        else if (!register) {
            getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true));
            _escapeRegistered = false;
        }
    }

    protected void registerEnterKey(boolean register) {
        // Mirrors registerEscapeKey for the Enter key.
        if (register && !_enterRegistered) {
            getRootPane().registerKeyboardAction(new EnterKeyListener(this),
                                                 KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
                                                 JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            _enterRegistered = true;
        }
        else if (!register) {
            getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true));
            _enterRegistered = false;
        }
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public List<String> getFileList() {
        return getGridDataSelectorPanel().getFileList();
    }

    public void setFileList(List<String> fileList) {
        getGridDataSelectorPanel().setFileList(fileList);
    }

    public void setGridSetName(String s) {
        // For example, s "Basin" gives the title "Select Grid Set Basin". Repeated calls replace
        // the suffix rather than append, because the title is rebuilt from DEF_TITLE each time.
        super.setTitle(DEF_TITLE + " " + s);
    }

    public void setStartTime(HecTime startTime) {
        getGridDataSelectorPanel().setStartTime(startTime);
    }

    public void setEndTime(HecTime endTime) {
        getGridDataSelectorPanel().setEndTime(endTime);
    }

    public String getRelStartTime() {
        return getGridDataSelectorPanel().getRelStartTime();
    }

    public void setRelStartTime(String relStartTime) {
    }

    public String getTimeStep() {
        return getGridDataSelectorPanel().getTimeStep();
    }

    public void setTimeStep(String timeStep) {
        getGridDataSelectorPanel().setTimeStep(timeStep);
    }

    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        getGridDataSelectorPanel().setCoordinateReferenceSystem(crs);
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return getGridDataSelectorPanel().getCoordinateReferenceSystem();
    }

    public void setDSSPath(String aPath) {
        getGridDataSelectorPanel().setDSSPath(aPath);
    }

    public String getDSSPath() {
        return getGridDataSelectorPanel().getDSSPath();
    }

    public String getIntervalFromMillis(long millis) {
        // Falls back to "1 Hour" when millis matches no entry. For example, 900,000 matches index
        // 2 and returns "15 Minutes", while 7,200,001 matches nothing and returns "1 Hour". The
        // loop does not stop at the first match, but the durations are distinct, so at most one
        // index matches.
        String period = _intervals[5];
        for (int j = 0; j < _millis.length; ++j) {
            if (millis == _millis[j]) {
                if (j < _intervals.length) {
                    period = _intervals[j];
                }
            }
        }
        return period;
    }

    public long getTimeStepInMillis() {
        // Converts the panel's current time-step label back to milliseconds using the panel's own
        // conversion, not the _millis table.
        return getGridDataSelectorPanel().getTimeStepMillis(getTimeStep());
    }

    protected void enterPressed() {
        if (getRootPane().getDefaultButton() != null) {
        }
    }

    public void escapePressed() {
        // doClick(0) runs the Cancel button's action listeners as a real click would, so Escape
        // and Cancel share one path.
        _cancelButton.doClick(0);
    }

    public boolean isValidData() {
        return getGridDataSelectorPanel().isValidData();
    }

    public void clearForm() {
        getGridDataSelectorPanel().clearForm();
    }

    @Override
    public void setVisible(boolean aFlag) {
        // The panel's resetCanceled() runs only when the dialog is being shown, and always before
        // super makes it visible.
        if (aFlag) {
            getGridDataSelectorPanel().resetCanceled();
        }
        super.setVisible(aFlag);
    }

    public void displayCoordinateDialog() {
        // Does nothing while the dialog is hidden. It passes this dialog's own _crs field as the
        // starting system, not the panel's.
        if (!isVisible()) return;

        DialogDisplayer.displayDialog(this, "Edit Coordinate Reference System", true, _crs, new SelectorCrsDisplayer(this));
    }

    public void setData(GridSet aSet) {
        // Clears the form first, so values from an earlier set are reset before the new one is
        // loaded.
        clearForm();
        getGridDataSelectorPanel().setData(aSet);
    }

    protected String[] getFilePrefixes() {
        // Without the property, the shared _filePrefixes array itself is returned, so a caller
        // that changes it changes later results.
        String userList = System.getProperty("GRID_UTIL_FILE_PREFIXES");
        if (userList == null) {
            return _filePrefixes;
        }
        // Tokens are split on commas, spaces and semicolons. The defaults come first and
        // duplicates are kept, so "rain; snow" yields precip, airtemp, snow, rain, snow. An empty
        // property yields a copy of the defaults.
        StringTokenizer tokenizer = new StringTokenizer(userList, ", ;");
        List<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(_filePrefixes));
        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }
        return list.toArray(new String[list.size()]);
    }

    public boolean storeData(GridSet set) {
        return getGridDataSelectorPanel().storeData(set);
    }

    static boolean setCanceled(GridDataSelector dialog, boolean canceled) {
        // Static so that classes holding the dialog can set the private flag. It returns the value
        // just assigned.
        return dialog._canceled = canceled;
    }
}
