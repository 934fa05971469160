/*
 * Shows a forecast's four run-window times in four date-time panels: start of forecast, start of
 * extract, start of simulation and end of forecast. The panels sit in a titled panel with a
 * time-zone row, an optional edit button and an optional extract button with a status label.
 * setForecast loads the forecast's window through setRunTimeWindow and listens for "RunTimeWindow"
 * changes to reload it. getRunTimeWindow and savePanel read the panels back into a new window and
 * store it on the forecast, and isValidTimes checks that the times are defined and ordered. A
 * popup copies the times to the system clipboard as text and can paste them back, and further
 * actions clear the time windows in the forecast's extract configuration file or run every extract
 * configuration with a progress dialog.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.ClientConfig;
import com.rma.client.I18nLookup;
import com.rma.model.Project;
import com.rma.swing.BasePanel;

import hec.appInterface.Workspace;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.TimeWindow;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import client.RTS;
import client.RtsI18n;
import hec2.rts.action.RunExtractForecastAction;
import hec2.rts.editors.ForecastTimeWindowEditor;
import hec2.rts.editors.extract.ExtractTreePanel;
import hec2.rts.editors.extract.NodeExchangeConfigurationData;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.Watershed;
import hec2.ui.ProgressMessageListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.lang.Modifiable;
import rma.services.ServiceLookup;
import rma.swing.DateTimePanel;
import rma.swing.FormManagementListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * ForecastTimeWindowPanel provides the UI for displaying forecast times.
 * It can show an extract button.
 */
public class ForecastTimeWindowPanel extends BasePanel
        implements Cloneable, FormManagementListener, Modifiable, PropertyChangeListener
{
	Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());

    /**
     * Selectors for addFocusListener and removeFocusListener; any other value makes those methods
     * act on all four date-time panels at once.
     */
    public static final int FORECAST_FIELD = 0;
    public static final int SIMULTION_START_FIELD = 1;
    public static final int EXTRACT_START_FIELD = 2;
    public static final int FORECAST_END_FIELD = 3;


    /**
     * Created in buildControls and read or written by nearly every other method; the three start
     * panels are switched to beginning-of-day display there, the end panel is not.
     */
    private DateTimePanel _startForecastDateTimePanel;
    private DateTimePanel _startExtractDateTimePanel;
    private DateTimePanel _startSimulationDateTimePanel;
    private DateTimePanel _endForecastDateTimePanel;

    /**
     * Shows the display time zone or the watershed time zone, chosen by _useDisplayTz; setTimeZone
     * replaces the value set in buildControls.
     */
    private TimeZoneJLabel _tzLabel;

    /**
     * Last window given to setRunTimeWindow, possibly null; getRunTimeWindow builds a fresh window
     * from the panels instead of updating this one.
     */
    private ForecastRunTimeWindow _rtw;
    private JButton _runExtractBtn;
    private String _noForecastStatus;
    private Forecast _forecast;
    private boolean _showExtractButton;
    /**
     * Set only through setModified, which also pushes the state to parents or children.
     */
    private boolean _modified;
    /**
     * Built in addListeners, so every constructed panel has one; isTimeWindowValid delegates to
     * it.
     */
    private TimeWindowFocusValidator _validator;
    /**
     * False until setAllowTimeWindowPaste(true); paste is offered only when this and
     * _directlyEditable are both true.
     */
    private boolean _allowsPaste;

    private AbstractAction _runFullActionMenu;
    private AbstractAction _runSelectedActionMenu;
    private AbstractAction _runFullAction;
    private AbstractAction _runSelectedAction;
    private AbstractAction _resetTimeWindowActionMenu;
    private AbstractAction _resetTimeWindowAction;
    private AbstractAction _resetAllTimeWindowActionMenu;
    private AbstractAction _resetAllTimeWindowAction;

    /**
     * Read by package classes through the static isUpdateTimesFromStart accessor.
     */
    private boolean _updateTimesFromStart;

    private JLabel _extractStatusLbl;
    /**
     * Set by setContinueForecast, which also locks and clears the panels when true.
     */
    private boolean _continueForecast;
    private JButton _editTimeWindowBtn;
    /**
     * Decides whether the panels are editable in setFieldsEnabled and setPanelLocked, whether the
     * edit button is laid out and whether paste is offered.
     */
    private boolean _directlyEditable;
    /**
     * Chooses the time-zone label text, turns time-zone conversion on the four date-time panels on
     * or off, and picks the zone shown in setTimeZone.
     */
    private boolean _useDisplayTz;
    /**
     * Number of isValidTimes calls in progress; any call made while another is still running is
     * forced silent, so nested validation adds no dialogs.
     */
    private int _validating = 0;

    /**
     * ctor - Creates a new instance of ForecastTimeWindowPanel
     *
     * @param showExtractButton   boolean - if true, display the Run Extract button with this Panel
     * @param updateTimesFromStart boolean - whether the other times are updated from the start of forecast
     * @param directlyEditable boolean - allow for direct edit on date time panels
     */
    public ForecastTimeWindowPanel(boolean showExtractButton, boolean updateTimesFromStart,
            boolean directlyEditable) {
        // Uses the display time zone by default.
        this(showExtractButton, updateTimesFromStart, directlyEditable, true);
    }

    /**
     * ForecastTimeWindowPanel constructor.
     *
     * @param showExtractButton   boolean - if true, display the Run Extract button with this Panel.
     * @param updateTimesFromStart boolean - whether the other times are updated from the start of forecast.
     * @param directlyEditable boolean - allow for direct edit on date time panels
     * @param useDisplayTz boolean - if true, use the display time zone for date time panels
     */
    public ForecastTimeWindowPanel(boolean showExtractButton, boolean updateTimesFromStart,
            boolean directlyEditable, boolean useDisplayTz) {
        super(new GridBagLayout());

        _showExtractButton = showExtractButton;
        _updateTimesFromStart = updateTimesFromStart;
        _directlyEditable = directlyEditable;
        _useDisplayTz = useDisplayTz;
        // Flags are stored first because buildControls reads _useDisplayTz and _directlyEditable;
        // buildControls must run before addListeners, which attaches listeners to the panels and
        // the edit button it creates.
        buildControls(showExtractButton);
        addListeners();
    }

    /**
     * buildControls
     *
     * @param showExtractButton boolean
     */
    protected void buildControls(boolean showExtractButton) {
        // Each row is a label one column wide followed by a component with gridwidth REMAINDER,
        // which ends the row, so components stack one row per time. The method ends with the
        // fields disabled, since no forecast is set yet.
        JPanel twp = new JPanel(new GridBagLayout());
        String label = RtsI18n.getI18n("ForecastTab.Panel.TimeWindow").getText();
        twp.setBorder(BorderFactory.createTitledBorder(label));

        GridBagConstraints gbc = new GridBagConstraints();
        // RELATIVE for both axes places each component right after the previous one in the same
        // row.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        // The inner titled panel takes all extra space of the outer panel in both directions.
        add(twp, gbc);

        JLabel startForecastTimeLabel = RtsI18n.getI18n("ForecastTab.Label.StartOfForecast").createJLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(3, 5, 0, 5);
        startForecastTimeLabel.setToolTipText(RtsI18n.getI18n("ForecastTimeWindow.ForecastStartToolTip").getToolTipText());
        twp.add(startForecastTimeLabel, gbc);

        String timeLabel = RtsI18n.getI18n("ForecastTab.Label.Time").getText();

        _startForecastDateTimePanel = new DateTimePanel(1, null, timeLabel, "DDMMMYYYY");
        // Start times are shown as beginning of day, the same display setRunTimeWindow and
        // getRunTimeWindow use for them.
        _startForecastDateTimePanel.showTimeAsBeginningOfDay(true);
        _startForecastDateTimePanel.setUseTimeZoneConversion(_useDisplayTz);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        twp.add(_startForecastDateTimePanel, gbc);

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // A separator spanning the row divides the start of forecast from the other three times.
        twp.add(new JSeparator(), gbc);

        JLabel startExtractTimeLabel = RtsI18n.getI18n("ForecastTab.Label.StartOfExtract").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        startExtractTimeLabel.setToolTipText(RtsI18n.getI18n("ForecastTimeWindow.ForecastExtractStartToolTip").getToolTipText());
        twp.add(startExtractTimeLabel, gbc);

        // Uses the same time label and date format as the start-of-forecast panel.
        _startExtractDateTimePanel = new DateTimePanel(1, null, timeLabel, "DDMMMYYYY");
        _startExtractDateTimePanel.showTimeAsBeginningOfDay(true);
        _startExtractDateTimePanel.setUseTimeZoneConversion(_useDisplayTz);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        twp.add(_startExtractDateTimePanel, gbc);

        JLabel startSimulationTimeLabel = RtsI18n.getI18n("ForecastTab.Label.StartOfSimulation").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        startSimulationTimeLabel.setToolTipText(RtsI18n.getI18n("ForecastTimeWindow.ForecastStartSimulationToolTip").getToolTipText());
        twp.add(startSimulationTimeLabel, gbc);

        _startSimulationDateTimePanel = new DateTimePanel(1, null, timeLabel, "DDMMMYYYY");
        _startSimulationDateTimePanel.showTimeAsBeginningOfDay(true);
        _startSimulationDateTimePanel.setUseTimeZoneConversion(_useDisplayTz);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        twp.add(_startSimulationDateTimePanel, gbc);

        JLabel endForecastTimeLabel = RtsI18n.getI18n("ForecastTab.Label.EndOfForecast").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        endForecastTimeLabel.setToolTipText(RtsI18n.getI18n("ForecastTimeWindow.ForecastEndToolTip").getToolTipText());
        twp.add(endForecastTimeLabel, gbc);

        // Unlike the start panels, this one is not switched to beginning-of-day display, matching
        // the end-of-day reading that isValidTimes expects.
        _endForecastDateTimePanel = new DateTimePanel(1, null, timeLabel, "DDMMMYYYY");
        _endForecastDateTimePanel.setUseTimeZoneConversion(_useDisplayTz);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.001;  // only one item should get extra space when resized
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        twp.add(_endForecastDateTimePanel, gbc);

        JLabel timeZoneLabel;
        // The label text names which zone the times are in, chosen by the same flag passed to
        // TimeZoneJLabel.
        if (_useDisplayTz) {
            timeZoneLabel = RtsI18n.getI18n("DisplayTimeZone.Label").createJLabel();
        } else {
            timeZoneLabel = RtsI18n.getI18n("WatershedTimeZone.Label").createJLabel();
        }
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        twp.add(timeZoneLabel, gbc);

        // Starts with the display service's zone; setTimeZone may later show the watershed's zone
        // instead.
        _tzLabel = new TimeZoneJLabel(_useDisplayTz);
        _tzLabel.setTimeZone(ServiceLookup.getTimeZoneDisplayService().getTimeZone());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5005;
        twp.add(_tzLabel, gbc);


        // Always created, because setFieldsEnabled and addListeners use it, but laid out only when
        // the panels are not directly editable and the client config flag is true.
        _editTimeWindowBtn = I18nLookup.getI18n("BrowserFrame.EditMenu").createJButton();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        if (!_directlyEditable
                && ClientConfig.getBoolean("ForecastTab.HasTimeWindowEditButton")) {
            twp.add(_editTimeWindowBtn, gbc);
        }

        JPanel buttonPanel = new JPanel(new GridBagLayout()); // create a new panel to hold the button and status label
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        // Without the extract button the button panel, and with it the button and status label,
        // never enter the layout.
        if (showExtractButton) {
            twp.add(buttonPanel, gbc);
        }

        //-------------------------------------------------------------------------------------------//
        GridBagConstraints buttonPanelGbc = new GridBagConstraints();

        // The button opens the Run Extract dialog for the forecast tab's forecast.
        if (showExtractButton) {
            _runSelectedAction = new RunExtractForecastAction();
        }
        // Built in every case because setForecast enables and disables it; the text set next
        // replaces whatever the action gives.
        _runExtractBtn = new RmaJButton(_runSelectedAction);
        _runExtractBtn.setText("Run Extract");
        _runExtractBtn.setEnabled(false);
        buttonPanelGbc.gridx = GridBagConstraints.RELATIVE;
        buttonPanelGbc.gridy = GridBagConstraints.RELATIVE;
        buttonPanelGbc.gridwidth = 1;
        buttonPanelGbc.weightx = 0.0;
        buttonPanelGbc.weighty = 0.0;
        buttonPanelGbc.anchor = GridBagConstraints.WEST;
        buttonPanelGbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanelGbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_runExtractBtn, buttonPanelGbc);

        // The status text and label are prepared here; the label joins the button panel only when
        // the extract button is shown.
        _noForecastStatus = RtsI18n.getI18n("ForecastTab.Status.NoForecast").getText();
        _extractStatusLbl = new JLabel();
        buttonPanelGbc.gridx = GridBagConstraints.RELATIVE;
        buttonPanelGbc.gridy = GridBagConstraints.RELATIVE;
        buttonPanelGbc.gridwidth = GridBagConstraints.REMAINDER;
        buttonPanelGbc.weightx = 1.0;
        buttonPanelGbc.weighty = 0.0;
        buttonPanelGbc.anchor = GridBagConstraints.NORTHWEST;
        buttonPanelGbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanelGbc.insets = RmaInsets.INSETS5505;

        if (showExtractButton) {
            buttonPanel.add(_extractStatusLbl, buttonPanelGbc);
        }
        // Stays disabled until setForecast receives a forecast.
        setFieldsEnabled(false);
    }

    /**
     * setForecast - sets the forecast for the panel.
     *
     * @param forecast Forecast
     */
    public void setForecast(Forecast forecast) {
        // Panels are cleared first so no values from the previous forecast remain, and the old
        // forecast's listener is removed so its later changes no longer reach this panel.
        clearDateTimePanels();
        if (_forecast != null) {
            _forecast.removePropertyChangeListener(this);
        }
        // Assigned before setRunTimeWindow, which reads the time zone from this forecast's
        // project.
        _forecast = forecast;
        if (_forecast != null) {
            setRunTimeWindow(_forecast.getRunTimeWindow());
            _runExtractBtn.setEnabled(true);
            // Registered after loading; later "RunTimeWindow" changes reload the panels through
            // propertyChange.
            _forecast.addPropertyChangeListener(this);
        } else {
            _runExtractBtn.setEnabled(false);
        }
        // Fields and edit button are enabled exactly when a forecast is set.
        setFieldsEnabled(_forecast != null);
    }

    /**
     * Two modes. If the panels are not directly editable and enabled is true, they are enabled but
     * made read-only, with no border and no calendar tool, so changes go through the edit button.
     * Otherwise enabled state and calendar tool follow the flag and the border is the
     * look-and-feel text field border when enabled, none when disabled. Example: directly editable
     * false, enabled true gives setEditable(false) and a null border; directly editable true,
     * enabled true leaves editability untouched and restores the border.
     */
    public void setFieldsEnabled(boolean enabled) {
        // The edit button follows the flag in both modes.
        _editTimeWindowBtn.setEnabled(enabled);
        if (!_directlyEditable && enabled) {
            _startForecastDateTimePanel.setEnabled(enabled);
            _startExtractDateTimePanel.setEnabled(enabled);
            _startSimulationDateTimePanel.setEnabled(enabled);
            _endForecastDateTimePanel.setEnabled(enabled);
            _startForecastDateTimePanel.setEditable(!enabled);
            _startExtractDateTimePanel.setEditable(!enabled);
            _startSimulationDateTimePanel.setEditable(!enabled);
            _endForecastDateTimePanel.setEditable(!enabled);
            _startForecastDateTimePanel.setTextFieldBorder(null);
            _startExtractDateTimePanel.setTextFieldBorder(null);
            _startSimulationDateTimePanel.setTextFieldBorder(null);
            _endForecastDateTimePanel.setTextFieldBorder(null);
            _startForecastDateTimePanel.setDateFieldCalendarToolEnabled(!enabled);
            _startExtractDateTimePanel.setDateFieldCalendarToolEnabled(!enabled);
            _startSimulationDateTimePanel.setDateFieldCalendarToolEnabled(!enabled);
            _endForecastDateTimePanel.setDateFieldCalendarToolEnabled(!enabled);
        } else {
            _startForecastDateTimePanel.setEnabled(enabled);
            _startExtractDateTimePanel.setEnabled(enabled);
            _startSimulationDateTimePanel.setEnabled(enabled);
            _endForecastDateTimePanel.setEnabled(enabled);
            _startForecastDateTimePanel.setDateFieldCalendarToolEnabled(enabled);
            _startExtractDateTimePanel.setDateFieldCalendarToolEnabled(enabled);
            _startSimulationDateTimePanel.setDateFieldCalendarToolEnabled(enabled);
            _endForecastDateTimePanel.setDateFieldCalendarToolEnabled(enabled);
            Border border = null;
            if (enabled) {
                border = UIManager.getBorder("TextField.border");
            }
            _startForecastDateTimePanel.setTextFieldBorder(border);
            _startExtractDateTimePanel.setTextFieldBorder(border);
            _startSimulationDateTimePanel.setTextFieldBorder(border);
            _endForecastDateTimePanel.setTextFieldBorder(border);
        }
    }

    /**
     * savePanel
     * @return boolean
     */
    public boolean savePanel() {
        // Without a forecast there is nothing to save; true is returned on every path.
        if (_forecast == null) {
            return true;
        }
        // Replaces the forecast's window with a new one read from the panels.
        ForecastRunTimeWindow rtw = getRunTimeWindow();
        _forecast.setRunTimeWindow(rtw);
        return true;
    }

    /**
     * setRunTimeWindow
     *
     * @param rtw ForecastRunTimeWindow
     */
    public void setRunTimeWindow(ForecastRunTimeWindow rtw) {
        // Stores the window, clears the panels and, for null, leaves them cleared. A non-null
        // window needs _forecast set, since the zone comes from its project.
        _rtw = rtw;
        clearDateTimePanels();
        if (_rtw == null) {
            return;
        }
        // This zone comes from the forecast's project, while clearDateTimePanels and
        // setDateTimeFromString use the current project's zone.
        TimeZone tz =_forecast.getProject().getTimeZone();

        // Start forecast
        String dateTime = _rtw.getStartTimeString();
        // Each stored string is parsed into a HecTime; the three start times display as beginning
        // of day, the end time does not.
        HecTime hecTime = new HecTime(dateTime);
        hecTime.showTimeAsBeginningOfDay(true);
        _startForecastDateTimePanel.setDateTime(hecTime, tz);

        dateTime = _rtw.getExtractStartTimeString();
        hecTime = new HecTime(dateTime);
        hecTime.showTimeAsBeginningOfDay(true);
        _startExtractDateTimePanel.setDateTime(hecTime, tz);

        // The window's lookback time is what the start-of-simulation panel shows; getRunTimeWindow
        // maps it back the same way.
        dateTime = _rtw.getLookbackTimeString();
        hecTime = new HecTime(dateTime);
        hecTime.showTimeAsBeginningOfDay(true);
        _startSimulationDateTimePanel.setDateTime(hecTime, tz);

        dateTime = _rtw.getEndTimeString();
        hecTime = new HecTime(dateTime);
        hecTime.showTimeAsBeginningOfDay(false);
        _endForecastDateTimePanel.setDateTime(hecTime, tz);
    }

    public ForecastRunTimeWindow getRunTimeWindow() {
        // Each read value is wrapped in a new HecTime, and the start-of-simulation panel fills the
        // lookback time.
        ForecastRunTimeWindow rtw = new ForecastRunTimeWindow();

        // Reading switches all four panels to beginning-of-day display, including the end panel,
        // which is set back to its end-of-day reading afterwards (isValidTimes reads it so).
        _startExtractDateTimePanel.showTimeAsBeginningOfDay(true);
        _startForecastDateTimePanel.showTimeAsBeginningOfDay(true);
        _endForecastDateTimePanel.showTimeAsBeginningOfDay(true);
        _startSimulationDateTimePanel.showTimeAsBeginningOfDay(true);

        rtw.setExtractStartTime(new HecTime(_startExtractDateTimePanel.getDateTime().elementAt(0)));

        rtw.setStartTime(new HecTime(_startForecastDateTimePanel.getDateTime().elementAt(0)));
        rtw.setEndTime(new HecTime(_endForecastDateTimePanel.getDateTime().elementAt(0)));
        rtw.setLookbackTime(new HecTime(_startSimulationDateTimePanel.getDateTime().elementAt(0)));
        rtw.setExtractStartTime(new HecTime(_startExtractDateTimePanel.getDateTime().elementAt(0)));

        // Only the end panel is set back; the start panels stay at the beginning-of-day display
        // buildControls gave them.
        _endForecastDateTimePanel.showTimeAsBeginningOfDay(false);

        return rtw;
    }

    private void clearDateTimePanels() {
        // An undefined time is set in the current project's zone before clear, so each panel holds
        // no defined value afterwards.
        HecTime hecTime = new HecTime();
        hecTime.setUndefined();
        TimeZone tz = Project.getCurrentProject().getTimeZone();
        _startForecastDateTimePanel.setDateTime(hecTime, tz);
        _startForecastDateTimePanel.clear();
        _endForecastDateTimePanel.setDateTime(hecTime, tz);
        _endForecastDateTimePanel.clear();
        _startSimulationDateTimePanel.setDateTime(hecTime, tz);
        _startSimulationDateTimePanel.clear();
        _startExtractDateTimePanel.setDateTime(hecTime, tz);
        _startExtractDateTimePanel.clear();
    }

    /**
     * addListeners
     */
    protected void addListeners() {
        // Only the start-of-forecast panel gets this listener.
        _startForecastDateTimePanel.addDateTimeFocusListener(new TimeWindowFocusListener(this));

        // Kept for isTimeWindowValid; it is not registered on any component here.
        _validator = new TimeWindowFocusValidator(this);

        TimeWindowPopupListener popupListener = new TimeWindowPopupListener(this);

        // One listener serves the outer panel and all four date-time panels, so right-clicks over
        // any of them reach the same popup logic.
        this.addMouseListener(popupListener);
        _startExtractDateTimePanel.addMouseListener(popupListener);
        _startSimulationDateTimePanel.addMouseListener(popupListener);
        _startForecastDateTimePanel.addMouseListener(popupListener);
        _endForecastDateTimePanel.addMouseListener(popupListener);

        // The listener is attached even when the button is not in the layout.
        _editTimeWindowBtn.addActionListener(new EditTimeWindowListener(this));
    }


    /**
     * Validation runs through the validator built in addListeners, not through isValidTimes
     * directly.
     */
    public boolean isTimeWindowValid() {
        return _validator.validateTimes();
    }

    /**
     * editTimeWindowAction - UI for modifying the forecast time window
     */
    protected void editTimeWindowAction() {
        // isCanceled is read right after setVisible returns. A cancel marks this panel and its
        // children unmodified and changes nothing else. Otherwise the panels are reloaded from the
        // forecast, the forecast tab is told to recompute everything, and the panel and its
        // parents are marked modified.
        ForecastTimeWindowEditor twed = new ForecastTimeWindowEditor(
                Browser.getBrowserFrame(), _forecast);
        twed.setVisible(true);
        if (twed.isCanceled()) {
            setModified(false);
            return;
        }
        // Reloading with the same forecast removes and re-adds this panel as listener, so it stays
        // registered once.
        setForecast(_forecast);
        RTS.getRTS().getBrowserFrame().getForecastTab().setRecomputeAll(true);
        setModified(true);
    }


    /**
     * addFocusListener
     *
     * @param _listener FocusListener
     */
    public void addFocusListener(FocusListener _listener, int which) {
        // Example: which = 2 adds the listener to the start-of-extract panel only; which = 9
        // matches no case and adds it to all four.
        switch (which) {
            case FORECAST_FIELD:
                _startForecastDateTimePanel.addDateTimeFocusListener(_listener);
                break;
            case SIMULTION_START_FIELD:
                _startSimulationDateTimePanel.addDateTimeFocusListener(_listener);
                break;
            case EXTRACT_START_FIELD:
                _startExtractDateTimePanel.addDateTimeFocusListener(_listener);
                break;
            case FORECAST_END_FIELD:
                _endForecastDateTimePanel.addDateTimeFocusListener(_listener);
                break;
            default:
                _startForecastDateTimePanel.addDateTimeFocusListener(_listener);
                _startSimulationDateTimePanel.addDateTimeFocusListener(_listener);
                _startExtractDateTimePanel.addDateTimeFocusListener(_listener);
                _endForecastDateTimePanel.addDateTimeFocusListener(_listener);
        }
    }

    /**
     * removeFocusListener
     *
     * @param _listener FocusListener
     */
    public void removeFocusListener(FocusListener _listener, int which) {
        // Mirrors addFocusListener, including the all-panels default.
        switch (which) {
            case FORECAST_FIELD:
                _startForecastDateTimePanel.removeDateTimeFocusListener(_listener);
                break;
            case SIMULTION_START_FIELD:
                _startSimulationDateTimePanel.removeDateTimeFocusListener(_listener);
                break;
            case EXTRACT_START_FIELD:
                _startExtractDateTimePanel.removeDateTimeFocusListener(_listener);
                break;
            case FORECAST_END_FIELD:
                _endForecastDateTimePanel.removeDateTimeFocusListener(_listener);
                break;
            default:
                _startForecastDateTimePanel.removeDateTimeFocusListener(_listener);
                _startSimulationDateTimePanel.removeDateTimeFocusListener(_listener);
                _startExtractDateTimePanel.removeDateTimeFocusListener(_listener);
                _endForecastDateTimePanel.removeDateTimeFocusListener(_listener);
        }
    }

    /**
     * displayTimeWindowPopup
     *
     * @param me MouseEvent
     */
    protected void displayTimeWindowPopup(MouseEvent me) {
        // Without a forecast no popup is shown.
        if (_forecast == null) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();

        // Copy is always offered once a forecast is set.
        JMenuItem copyTw = new JMenuItem("Copy TimeWindow");
        copyTw.addActionListener(new CopyTimeWindowListener(this));
        popup.add(copyTw);

        // Paste appears only when both flags are true and the clipboard passes the checks in
        // getClipboardTimeWindow.
        if (_allowsPaste && _directlyEditable){
            String timeWindow = getClipboardTimeWindow();
            if (timeWindow != null) {
                StringTokenizer parts = new StringTokenizer(timeWindow, "\n");
                JMenuItem pasteTw = new JMenuItem("Paste TimeWindow");
                pasteTw.addActionListener(new PasteTimeWindowListener(this));
                popup.add(pasteTw);
            }
        }

        // Shown at the click point, relative to the component that received the event.
        popup.show(me.getComponent(), me.getX(), me.getY());
    }

    /**
     * Returns the clipboard text only when it is a string starting with "TimeWindow:" that splits
     * into exactly five newline-separated tokens; otherwise null. Any exception while reading,
     * such as a non-text clipboard, also gives null. Example: copyTimeWindow's output
     * "TimeWindow:\nA\nB\nC\nD\n" gives the tokens header, A, B, C and D, five in all, because the
     * trailing newline adds no empty token.
     */
    private String getClipboardTimeWindow(){
        Transferable contents = getToolkit().getSystemClipboard().getContents(this);
        String timewindow = null;
        if (contents != null) {
            try{
                timewindow = (String) contents.getTransferData(DataFlavor.stringFlavor);
                if (timewindow == null || timewindow.startsWith("TimeWindow:") == false) {
                    return null;
                }
                // Prints accepted-prefix text to standard output before the count check.
                System.out.println("getClipboardTimeWindow:timewindow=" + timewindow);
                StringTokenizer parts = new StringTokenizer(timewindow, "\n");
                // StringTokenizer merges consecutive newlines, so blank lines never count as
                // tokens.
                if (parts.countTokens() != 5) {
                    return null;
                }
            }catch(Exception e){
                return null;
            }
            return timewindow;
        }
        return null;
    }

    /**
     * copyTimeWindow
     */
    protected void copyTimeWindow(){
        // Writes a header line then the times in the order extract, simulation, forecast, end,
        // each followed by a newline. That is the order pasteTimeWindow reads, not the panels'
        // display order. Spaces are removed from each formatted time.
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

        // Append copied time window to string

        StringBuffer sb = new StringBuffer();
        sb.append("TimeWindow:");
        sb.append("\n");

        sb.append(RMAIO.removeChar(_startExtractDateTimePanel.getDateTime().element(0).dateAndTime(104), ' '));
        sb.append("\n");
        sb.append(RMAIO.removeChar(_startSimulationDateTimePanel.getDateTime().element(0).dateAndTime(104), ' '));
        sb.append("\n");
        sb.append(RMAIO.removeChar(_startForecastDateTimePanel.getDateTime().element(0).dateAndTime(104), ' '));
        sb.append("\n");
        sb.append(RMAIO.removeChar(_endForecastDateTimePanel.getDateTime().element(0).dateAndTime(104), ' '));
        sb.append("\n");

        StringSelection ss = new StringSelection(sb.toString());
        // The selection is passed as both contents and owner.
        cb.setContents(ss, ss);

    }

    /**
     * pasteTimeWindow
     */
    protected void pasteTimeWindow(){
        // Reads the clipboard again at paste time and relies on the five-token form that
        // getClipboardTimeWindow accepts.
        String contents = getClipboardTimeWindow();

        StringTokenizer parts = new StringTokenizer(contents, "\n");

        // skip the "TimeWindow:" header
        parts.nextToken();

        String extractStr = parts.nextToken();
        String simStr = parts.nextToken();
        String forecastStr = parts.nextToken();
        String endStr = parts.nextToken();

        // Values go straight into the panels in the current project's zone; nothing is validated
        // or marked modified here.
        setDateTimeFromString(extractStr,_startExtractDateTimePanel);
        setDateTimeFromString(simStr,_startSimulationDateTimePanel);
        setDateTimeFromString(forecastStr,_startForecastDateTimePanel);
        setDateTimeFromString(endStr,_endForecastDateTimePanel);
    }

    /**
     * setDateTimeFromString
     *
     * @param dateTimeStr String
     * @param dtp DateTimepanel
     */
    private void setDateTimeFromString(String dateTimeStr, DateTimePanel dtp){
        HecTime hecTime;
        TimeZone tz = Project.getCurrentProject().getTimeZone();
        // The HecTime string constructor parses the token, and the panel receives it in the
        // current project's zone.
        hecTime = new HecTime(dateTimeStr);
        dtp.setDateTime(hecTime, tz);
    }

    /**
     * resetTimeWindowExtractForecastAction - Resets the forecast extract time window to null.
     */
    protected void resetTimeWindowExtractForecastAction() {
        // Needs a non-null _forecast. The forecast's data exchange configuration is loaded through
        // ModelDataLocationUtil together with the workspace's shared forecast-extract.xml path,
        // built with backslash separators. Only the top-level time window's start and end are
        // cleared before writing back.
        String configFullFilename = null;
        configFullFilename = _forecast.getForecastDataExchangeConfigurationFile();

        Browser browser = RTS.getBrowser();
        Workspace workspace = browser.getWorkspace();

        DataExchangeConfiguration config = ModelDataLocationUtil.getForecastConfiguration(
                configFullFilename,
                workspace.getWorkspacePath() + "\\" + "shared" + "\\" + "forecast-extract.xml",
                _forecast,
                0);

        // With no top-level window nothing is cleared, yet the configuration is still written.
        TimeWindow timeWindow = config.getTimeWindow();
        if (timeWindow != null) {
            timeWindow.setStartDate(null);
            timeWindow.setEndDate(null);
        }

        // A write failure leaves the in-memory changes in place.
        writeConfiguration(config, configFullFilename);
    }

    /**
     * resetAllTimeWindowExtractForecastAction - Resets the forecast extract time window and
     * the time windows of all its mappings to null.
     */
    protected void resetAllTimeWindowExtractForecastAction() {
        // Same load as resetTimeWindowExtractForecastAction, but the clearing also reaches every
        // mapping in every data exchange set. Example: two sets with three and zero mappings clear
        // the top window plus three mapping windows, skipping any mapping whose window is null.
        String configFullFilename = null;
        configFullFilename = _forecast.getForecastDataExchangeConfigurationFile();

        Browser browser = RTS.getBrowser();
        Workspace workspace = browser.getWorkspace();

        DataExchangeConfiguration config = ModelDataLocationUtil.getForecastConfiguration(
                configFullFilename,
                workspace.getWorkspacePath() + "\\" + "shared" + "\\" + "forecast-extract.xml",
                _forecast,
                0);

        // Reset link time window first
        TimeWindow timeWindow = config.getTimeWindow();
        if (timeWindow != null) {
            timeWindow.setStartDate(null);
            timeWindow.setEndDate(null);
        }

        // Now reset time windows for mapping sets
        List dataExchangeSetList = config.getDataExchangeSetList();

        for (Iterator it = dataExchangeSetList.iterator(); it.hasNext();) {
            DataExchangeSet dataExchangeSet = (DataExchangeSet) it.next();

            // Each set's mapping set is walked by index; mappings without a time window are
            // skipped.
            MappingSet mappingSet = dataExchangeSet.getMappingSet();
            for (int j = 0; j < mappingSet.size(); j++) {
                timeWindow = mappingSet.get(j).getTimeWindow();

                if (timeWindow != null) {
                    timeWindow.setEndDate(null);
                    timeWindow.setStartDate(null);
                }
            }
        }

        writeConfiguration(config, configFullFilename);
    }

    /**
     * Writes the configuration back over its file in pretty format, only when its element belongs
     * to a document. A write failure is logged and not shown to the user.
     */
    private void writeConfiguration(DataExchangeConfiguration config, String configFullFilename) {
        // Nothing is written when the configuration element has no document. Otherwise the whole
        // document replaces the file's contents, and the stream is closed by try-with-resources
        // even on failure.
        Document doc = config.getElement().getDocument();
        if (doc != null) {
            File outputFile = new File(configFullFilename);
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
                outputter.output(doc, fos);
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Failed to write dataexchange configuration file.", ex);
            }
        }
    }

    /**
     * Loads the base extract configurations, pairs each with the forecast's own copy to take sort
     * order and run selection, and sorts them into execution order. A progress dialog sized to the
     * selected mappings is started, a run with no configuration data goes first, then each
     * selected configuration runs, and finish notifiers are added last.
     */
    public void runNewExtractAction(boolean governor) {
        List dataSetList = new ArrayList();
        List<File> files = new ArrayList();

        // Fills both lists in parallel; files.get(ii) is taken to belong to dataSetList.get(ii).
        ExtractTreePanel.getBaseConfigurationList("extract", dataSetList, files);

        List nodeConfigurationData = new ArrayList();
        for (int ii = 0; ii < dataSetList.size(); ii++) {
            DataExchangeConfiguration config = (DataExchangeConfiguration) dataSetList.get(ii);
            List dataSetList2 = config.getDataExchangeSetList();
            // A configuration with no data exchange sets is skipped. Otherwise the first set is
            // the extract set and the second, when present, the forecast set.
            if (!dataSetList2.isEmpty()) {
                DataExchangeSet extractDataSet = (DataExchangeSet) dataSetList2.get(0);
                DataExchangeSet forecastDataSet = null;
                if (dataSetList2.size() > 1) {
                    forecastDataSet = (DataExchangeSet) dataSetList2.get(1);
                }

                // Path of the forecast's own copy of this configuration file, under the forecast
                // directory.
                String simCdfDirPath = _forecast.getForecastDirectory()
                    + "/shared/extract/" + files.get(ii).getName();

                Project project = Project.getCurrentProject();
                
                String projectDir = project.getProjectDirectory() + "\\shared\\extract\\";

                String configFilename = extractDataSet.getId();
                String configFullFilename = projectDir + configFilename + ".xml";

                DataExchangeConfiguration extractFileConfig = null;
                // Loads the forecast's copy, using the base file's absolute path alongside it.
                extractFileConfig = ModelDataLocationUtil.getForecastConfiguration1(
                        simCdfDirPath, files.get(ii).getAbsolutePath(), _forecast, 0);

                // get(0) needs the forecast copy to hold at least one data exchange set.
                List dataSetList1 = extractFileConfig.getDataExchangeSetList();
                DataExchangeSet extractDataSet1 = (DataExchangeSet) dataSetList1.get(0);

                // copy sort order and run flag from the forecast's extract configuration
                extractDataSet.setSortOrder(extractDataSet1.getSortOrder());
                
                NodeExchangeConfigurationData extractNodeConfigurationData = new NodeExchangeConfigurationData(
                    config, extractDataSet, forecastDataSet, false);
                // The entry is selected for running exactly when the copy's first set exchanges
                // data.
                extractNodeConfigurationData.selectForRun(extractDataSet1.isExchangeData());
                nodeConfigurationData.add(extractNodeConfigurationData);
            }
        }

        // Sort into execution order
        Collections.sort(nodeConfigurationData);

        // Sum of adhoc and exchange mapping counts over selected entries only. Example: selected
        // entries with 4+3 and 2+5 mappings plus one unselected give 14; with no entries it stays
        // 0.
        int progressMax = 0;
        ProgressMessageListener progressListener = null;
        // Progress window titled "Extract" and kept on top while jobs run.
        progressListener = new ProgressMessageListener("Extract");
        progressListener.setStayOnTop(true);

        if (nodeConfigurationData.size() > 0) {
            for (int ih = 0; ih < nodeConfigurationData.size(); ih++) {
                NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) nodeConfigurationData.get(ih);
                if (data.isSelectedForRun() == true) {
                    progressMax += data.getAdhocExchangeSet().getMappingSet().size() + data.getExchangeSet().getMappingSet().size();
                }
            }
        }
        // Started with the total before any job runs, then set to zero.
        progressListener.start(progressMax);
        progressListener.progress(0);

        // run with no configuration data first
        ExtractTreePanel.runConfig(true, null, progressListener);

        // remaining selected jobs
        for (int ivv = 0; ivv < nodeConfigurationData.size(); ivv++) {
            // Jobs run in the sorted order; unselected entries are skipped.
            NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) nodeConfigurationData.get(ivv);
            if (data.isSelectedForRun() == true) {
                ExtractTreePanel.runConfig(true, data, progressListener);
            }
        }

        // Add process finish notifier
        ExtractTreePanel.addFinishNotifier(true, progressListener);
        // Queued finish notifiers are added after this run's own finish notifier.
        ExtractTreePanel.addQueuedFinishNotifiers(true);
    }


    /**
     * updateTimes
     */
    protected void updateTimes() {
        // Builds a default window from the current start of forecast through
        // ForecastTab.fillInRunTimeWindow. Its values go only into panels the user has not
        // modified; the start-of-forecast panel itself is never changed. Example: if only the end
        // was edited, just the extract and simulation starts are refreshed.
        ForecastRunTimeWindow rtw = new ForecastRunTimeWindow();
        HecTime startTime = getForecastStartTime();
        ForecastTab.fillInRunTimeWindow(rtw, startTime);
        HecTimeArray dtArray = new HecTimeArray(1);
        // One single-element array in the current project's zone carries each value in turn.
        dtArray.setTimeZone(Project.getCurrentProject().getTimeZone());

        if (!_endForecastDateTimePanel.isModified()) {
            dtArray.set(0, rtw.getEndTime());
            _endForecastDateTimePanel.setDateTime(dtArray);
        }
        // Switched only after the end time is placed, so the end panel gets the array with its
        // default display and the two start panels get it at beginning of day.
        dtArray.showTimeAsBeginningOfDay(true);

        if (!_startExtractDateTimePanel.isModified()) {
            dtArray.set(0, rtw.getExtractStartTime());
            _startExtractDateTimePanel.setDateTime(dtArray);
        }

        if (!_startSimulationDateTimePanel.isModified()) {
            dtArray.set(0, rtw.getLookbackTime());
            _startSimulationDateTimePanel.setDateTime(dtArray);
        }

        // Repaints so refreshed values show at once.
        repaint();
    }

    /**
     * Reports the construction flag, not whether the panels are editable right now.
     */
    public boolean isEditable() {
        return _directlyEditable;
    }

    @Override
    public ForecastTimeWindowPanel clone() {
        // The new panel is built with the same flags. Only the values of its four fields are then
        // copied from this panel. The components laid out and wired by the constructor stay in the
        // layout, and the forecast and run time window are not carried over.
        ForecastTimeWindowPanel panel = new ForecastTimeWindowPanel(_showExtractButton,
                _updateTimesFromStart, _directlyEditable, _useDisplayTz);

        panel._startForecastDateTimePanel.setDateTime(_startForecastDateTimePanel.getDateTime());
        panel._startExtractDateTimePanel.setDateTime(_startExtractDateTimePanel.getDateTime());
        panel._startSimulationDateTimePanel.setDateTime(_startSimulationDateTimePanel.getDateTime());
        panel._endForecastDateTimePanel.setDateTime(_endForecastDateTimePanel.getDateTime());

        return panel;
    }

    /**
     * Only the panel contents are cleared; the forecast, stored window and modified flag stay as
     * they were.
     */
    public void clearPerformed() {
        _startForecastDateTimePanel.clear();
        _startExtractDateTimePanel.clear();
        _startSimulationDateTimePanel.clear();
        _endForecastDateTimePanel.clear();
    }


    /**
     * Like setFieldsEnabled but leaves the edit button and calendar tools alone. When unlocking a
     * panel that is not directly editable, it is enabled read-only with no border. In every other
     * case enabled follows !locked and the look-and-feel border is applied, even when locked.
     * Example: locked true gives disabled panels that keep the text field border.
     */
    public void setPanelLocked(boolean locked) {
        boolean enabled = !locked;
        if (!_directlyEditable && enabled) {
            _startForecastDateTimePanel.setEnabled(enabled);
            _startExtractDateTimePanel.setEnabled(enabled);
            _startSimulationDateTimePanel.setEnabled(enabled);
            _endForecastDateTimePanel.setEnabled(enabled);
            _startForecastDateTimePanel.setEditable(!enabled);
            _startExtractDateTimePanel.setEditable(!enabled);
            _startSimulationDateTimePanel.setEditable(!enabled);
            _endForecastDateTimePanel.setEditable(!enabled);
            _startForecastDateTimePanel.setTextFieldBorder(null);
            _startExtractDateTimePanel.setTextFieldBorder(null);
            _startSimulationDateTimePanel.setTextFieldBorder(null);
            _endForecastDateTimePanel.setTextFieldBorder(null);
        } else {
            _startForecastDateTimePanel.setEnabled(enabled);
            _startExtractDateTimePanel.setEnabled(enabled);
            _startSimulationDateTimePanel.setEnabled(enabled);
            _endForecastDateTimePanel.setEnabled(enabled);
            Border border = UIManager.getBorder("TextField.border");
            _startForecastDateTimePanel.setTextFieldBorder(border);
            _startExtractDateTimePanel.setTextFieldBorder(border);
            _startSimulationDateTimePanel.setTextFieldBorder(border);
            _endForecastDateTimePanel.setTextFieldBorder(border);
        }
    }

    public boolean isModified() {
        return _modified;
    }

    /**
     * True is passed upward through RMAUtil.setParentModified, false downward through
     * RMAUtil.setChildrenUnmodified.
     */
    public void setModified(boolean modified) {
        _modified = modified;
        if (_modified) {
            RMAUtil.setParentModified(this);
        } else {
            RMAUtil.setChildrenUnmodified(this);
        }
    }

    /**
     * Null is ignored and the panels keep their values. The forecast and its listener are not
     * changed, so setRunTimeWindow still takes its zone from the forecast set earlier, which must
     * be non-null.
     */
    public void fillPanelFrom(Forecast rec) {
        if (rec != null) {
            setRunTimeWindow(rec.getRunTimeWindow());
        }
    }

    /**
     * Read only when the popup is built, so it takes effect from the next right-click.
     */
    public void setAllowTimeWindowPaste(boolean allowsPaste){
        _allowsPaste = allowsPaste;
    }

    public HecTime getForecastStartTime() {
        // Returns the first element of the panel's array as getDateTime provides it, without a new
        // HecTime.
        return _startForecastDateTimePanel.getDateTime().elementAt(0);
    }

    public String getForecastStartTimeStringUnconverted() {
        // Date and time text without time-zone conversion, joined by one space.
        String date = _startForecastDateTimePanel.getDateUnconverted();
        String time = _startForecastDateTimePanel.getTimeUnconverted();
        return date + " " + time;
    }

    /**
     * True locks all four panels and clears them; false makes them editable again but restores no
     * values. _directlyEditable is not consulted.
     */
    public void setContinueForecast(boolean val) {
        _continueForecast = val;
        _startForecastDateTimePanel.setEditable(!val);
        _startExtractDateTimePanel.setEditable(!val);
        _startSimulationDateTimePanel.setEditable(!val);
        _endForecastDateTimePanel.setEditable(!val);
        if (val) {
            _startForecastDateTimePanel.clear();
            _startExtractDateTimePanel.clear();
            _startSimulationDateTimePanel.clear();
            _endForecastDateTimePanel.clear();
        }
    }

    public boolean isValidTimes() {
        // Shows a warning dialog on the first failed check, unless a validation is already
        // running.
        return isValidTimes(true);
    }

    /**
     * Checks run in a fixed order and the first failure returns false with its one warning. Ties:
     * start of simulation or extract equal to start of forecast passes, because greaterThan is
     * strict, but an end equal to the start of forecast fails. Example: end not after start and
     * extract after start reports only the end message, since that check comes first.
     */
    public boolean isValidTimes(boolean dispMsgs) {
        // A nested call never shows dialogs, whatever dispMsgs says.
        if (_validating > 0) {
            dispMsgs = false;
        }
        _validating++;
        try {
        HecTime t1 = new HecTime(_startExtractDateTimePanel.getDateTime().elementAt(0));
        HecTime t2 = new HecTime(_startForecastDateTimePanel.getDateTime().elementAt(0));
        HecTime t3 = new HecTime(_endForecastDateTimePanel.getDateTime().elementAt(0));
        HecTime t4 = new HecTime(_startSimulationDateTimePanel.getDateTime().elementAt(0));
        String timeStr = t3.getTime(false);
        // A time ending in 0000 means the end was entered as the start of a day; this runs before
        // the undefined checks, so it can fire first.
        if (timeStr.endsWith("0000")) {
            if (dispMsgs) {
                JOptionPane.showMessageDialog(this, "End of Forecast time is entered as a start time", "Invalid Time", JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        if (!t1.isDefined()) {
            if (dispMsgs) {
                JOptionPane.showMessageDialog(this, "Start of Extract is undefined", "Invalid Time", JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        if (!t2.isDefined()) {
            if (dispMsgs) {
                JOptionPane.showMessageDialog(this, "Start of Forecast is undefined", "Invalid Time", JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        if (!t3.isDefined()) {
            if (dispMsgs) {
                JOptionPane.showMessageDialog(this, "End of Forecast is undefined", "Invalid Time", JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        if (!t4.isDefined()) {
            if (dispMsgs) {
                JOptionPane.showMessageDialog(this, "Start of Simulation is undefined", "Invalid Time", JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        if (t3.lessThanEqualTo(t2)) {
            if (dispMsgs) {
                JOptionPane.showMessageDialog(this, "Start of Forecast must be before end of Forecast", "Invalid Time", JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        if (t4.greaterThan(t2)) {
            if (dispMsgs) {
                JOptionPane.showMessageDialog(this, "Start of Simulation must be before Start of Forecast", "Invalid Time", JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        if (t1.greaterThan(t2)) {
            if (dispMsgs) {
                JOptionPane.showMessageDialog(this, "Start of Extract must be before Start of Forecast", "Invalid Time", JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        return true;
        } finally {
            // Runs on every return and on exceptions, so the count always returns to its earlier
            // value.
            _validating--;
        }
    }

    /**
     * setTimeZone
     *
     * @param timeZone TimeZone
     */
    public void setTimeZone(TimeZone timeZone) {
        // The four panels always get the given zone.
        _startExtractDateTimePanel.setTimeZone(timeZone);
        _startForecastDateTimePanel.setTimeZone(timeZone);
        _endForecastDateTimePanel.setTimeZone(timeZone);
        _startSimulationDateTimePanel.setTimeZone(timeZone);
        // The label shows the given zone, except when the display zone is off and the current
        // project is a Watershed, in which case it shows the watershed's zone.
        TimeZone tz = timeZone;
        if (!_useDisplayTz) {
            Project project = Project.getCurrentProject();
            if (project instanceof Watershed) {
                tz = ((Watershed) project).getTimeZone();
            }
        }
        _tzLabel.setTimeZone(tz);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // A null event is ignored.
        if (e == null) {
            return;
        }

        String property = e.getPropertyName();

        // Only a "RunTimeWindow" change, matched ignoring case, whose new value is a
        // ForecastRunTimeWindow reloads the panels; a null or other value leaves them as they are.
        if ("RunTimeWindow".equalsIgnoreCase(property)) {
            Object obj = e.getNewValue();
            if (obj instanceof ForecastRunTimeWindow) {
                setRunTimeWindow((ForecastRunTimeWindow) obj);
            }
        }
    }

    /**
     * Static accessors give other classes in this package access to private state without public
     * getters.
     */
    static boolean isUpdateTimesFromStart(ForecastTimeWindowPanel panel) {
        return panel._updateTimesFromStart;
    }

    static DateTimePanel getStartExtractDateTimePanel(ForecastTimeWindowPanel panel) {
        return panel._startExtractDateTimePanel;
    }

    static DateTimePanel getStartForecastDateTimePanel(ForecastTimeWindowPanel panel) {
        return panel._startForecastDateTimePanel;
    }

    static DateTimePanel getEndForecastDateTimePanel(ForecastTimeWindowPanel panel) {
        return panel._endForecastDateTimePanel;
    }

    static DateTimePanel getStartSimulationDateTimePanel(ForecastTimeWindowPanel panel) {
        return panel._startSimulationDateTimePanel;
    }
}
