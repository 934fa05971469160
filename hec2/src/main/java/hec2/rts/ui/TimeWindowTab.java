package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.client.ClientConfig;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.model.TimeWindow2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TimeZone;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import rma.swing.RmaInsets;

/**
 * Tab built around a TimeWindowPanel. Subclasses decide which time window of the project it shows.
 */
@SuppressWarnings({"RedundantIfStatement", "unchecked"})
public abstract class TimeWindowTab extends AbstractRtsTab {

    protected TimeWindowPanel _timeWindowPanel;

    public TimeWindowTab() {
        this(null);
    }

    // Controls are built before listeners are added, so the listeners can rely on
    // _timeWindowPanel. Both calls are overridable and run before subclass field initializers.
    public TimeWindowTab(JFrame parent) {
        super(new GridBagLayout());
        buildControls(parent);
        addListeners();
    }

    // The parent frame is not used by default. Subclasses may override this to use it.
    protected void buildControls(JFrame parent) {
        buildControls();
    }

    @SuppressWarnings({"SameParameterValue"})
    protected void buildControls() {

        // The client configuration decides whether the user can edit the time window in this tab.
        boolean allowEditTimeWindow
                = ClientConfig.getBoolean("TimeWindowTabs.AllowEditTimeWindow");

        _timeWindowPanel = new TimeWindowPanel(allowEditTimeWindow);

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.INSETS5505;
        
        
        add(_timeWindowPanel, gc);
    }

    @Override
    protected void addListeners(){
        super.addListeners();
        // The listener is static on Project, so it keeps receiving project events for the life of
        // this tab.
        Project.addStaticProjectListener(new TimeWindowProjectListener(this));
    }
    
    /**
     * Fills the TimeWindowPanel with the time window of the given project.
     * @see TimeWindowPanel#fillPanel(hec2.rts.model.TimeWindow2, java.util.TimeZone, boolean)
     * @param project the current project
     */
    protected void fillTimeWindowPanel(Project project) {
        TimeWindow2 timeWindow = getTimeWindowFromWatershed(project);
        // Times are shown in the project's own time zone.
        TimeZone timeZone = project.getTimeZone();
        fillTimeWindow(timeWindow, timeZone);
        // the watershed's own time window, just shown, is no change of the tab
        setModified(false);
    }
    
    /**
     * Gets the TimeWindow for the given project
     * @return TimeWindow
     */
    protected abstract TimeWindow2 getTimeWindowFromWatershed(Project project);

    public TimeWindowPanel getTimeWindowPanel() {
        return _timeWindowPanel;
    }

    /**
     * Fills the timeWindow... Sets the start time, end time
     * and time zone.
     */
    public void fillTimeWindow(TimeWindow2 timeWindow, TimeZone timeZone) {
        getTimeWindowPanel().fillPanel(timeWindow, timeZone, true);
    }

    @Override
    public void clearTab() {
       _timeWindowPanel.clearPanel();
       // emptied with the watershed closed: no change of the tab
       setModified(false);
    }

    /**
     * Gets start and end time for this tabs specific TimeWindow.
     *
     * @param fromTime start time for this tab
     * @param endTime end time for this tab
     */
    public abstract boolean getTimeWindow(HecTime fromTime, HecTime endTime);

    /**
     * Gets this tabs TimeWindow
     * @return TimeWindow
     */
    public TimeWindow2 getTimeWindow() {
        return _timeWindowPanel.getDataTimeWindow();
    }

    // Returns the node "DataTimeWindow/<user>" under the project's preferences. With doCreate it
    // is created if missing. Otherwise null is returned when it is absent, when the backing store
    // fails, or when the browser has no preferences.
    protected Preferences getDataTimeWindowPrefs(boolean doCreate, Project watershed) {

        BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
        if (prefs != null) {
            Preferences projectPrefs = prefs.getProjectPreferenceNode(watershed);
            Preferences dataTimeWindow = null;
            if (doCreate) {
                dataTimeWindow = projectPrefs.node("DataTimeWindow");
                return dataTimeWindow.node(Browser.getBrowser().getUser());
            }
            else {
                try {
                    if (projectPrefs.nodeExists("DataTimeWindow")) {
                        dataTimeWindow = projectPrefs.node("DataTimeWindow");
                        if (dataTimeWindow.nodeExists(Browser.getBrowser().getUser())) {
                            return dataTimeWindow.node(Browser.getBrowser().getUser());
                        }
                    }
                }
                catch (BackingStoreException e) {
                    // A store failure looks the same as a missing node.
                    return null;
                }
            }
        }
        return null;
    }
}
