/*
 * Opens a data status summary window for the current watershed. The window is wired to the local
 * DSS file manager, to the server suite's remote DSS manager when one exists, and to the data
 * access factory. The data acquisition tab's time window is read in the watershed time zone and
 * shifted to the display time zone for the window. Those times and a shared default directory are
 * stored in a project preference node. The watershed's icon quality string is passed to the window
 * and also supplies its no-report hours. The inner subclass converts the times it reports from the
 * client zone back to the project zone.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserPreferences;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.csinterface.DSSManager;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.db.DataAccessFactory;
import hec.dssgui.DataReferenceSet;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.serversuite.ServerSuiteUtil;

import hec2.io.DssFileManagerBridge;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.model.TimeWindow2;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import rma.services.ServiceLookup;

public class DataStatusSummaryAction extends BrowserAction {

    private static final Logger LOGGER = Logger
            .getLogger(DataStatusSummaryAction.class.getName());

    public DataStatusSummaryAction() {
        super(RtsI18n.getI18n("DataStatusSummary.Menu"), null,
                "dataStatusSummaryAction");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
        DSSManager remoteManager = ServerSuiteUtil.getDssManager();
        DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
        DssFileManagerBridge dssFileManagerBridge = 
                new DssFileManagerBridge(dssFileManager);
        // remoteManager is null when the server suite has no DSS manager. The remote bridge is
        // then null too, and the summary gets only the local bridge.
        DssFileManagerBridge dssRemoteFileManagerBridge = 
                remoteManager == null ? null : new DssFileManagerBridge(remoteManager);
        // This is a static switch on DataStatusSummary, set before the window is built, so it
        // applies to the class rather than to this instance.
        DataStatusSummary.setShowRetainTimeWindow(false);
        DataStatusSummary dataStatusSummary = 
                new MyDataStatusSummary(this, 
                    ServiceLookup.getTimeZoneDisplayService().getTimeZone(), 
                    dataAccessFactory, 
                    ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem(), 
                    dssFileManagerBridge, 
                    dssRemoteFileManagerBridge);

        // The casts require the browser frame to be an RtsFrame and the current project to be a
        // Watershed.
        TimeWindow2 timeWindow = ((RtsFrame) Browser.getBrowserFrame()).getDataAcqTab().getTimeWindow();
        Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
        TimeZone watershedTimeZone = watershed.getTimeZone();
        // Both HecTimes start from calendars in the watershed zone and are then filled in place by
        // getTimeWindow, so the window's values are read as watershed times.
        HecTime start = new HecTime(Calendar.getInstance(watershedTimeZone));
        HecTime end = new HecTime(Calendar.getInstance(watershedTimeZone));
        timeWindow.getTimeWindow(start, end);
        // The times are shifted into the display time zone because the summary was built with that
        // zone as its client zone; MyDataStatusSummary shifts them back when asked.
        start = HecTime.convertToTimeZone(start, watershedTimeZone, 
                ServiceLookup.getTimeZoneDisplayService().getTimeZone());
        end = HecTime.convertToTimeZone(end, watershedTimeZone, 
                ServiceLookup.getTimeZoneDisplayService().getTimeZone());
        dataStatusSummary.setTimes(start, end);

        BrowserPreferences browserPreferences =
            Browser.getBrowserFrame().getPreferences(); // project
                                                        // Preferences
                                                        // tree
        Preferences projectsNode = browserPreferences
                .getProjectPreferenceNode();
        Preferences preferences = projectsNode
                .node(DataStatusSummary.class.getName());
        // The default directory is the project's shared folder, joined with a forward slash.
        String directory = watershed.getProjectDirectory() + "/shared";
        preferences.put("defaultDir", directory);
        
        // The stored strings are the display-zone times after the conversion above, so the
        // preferences match the times given to setTimes.
        preferences.put("startTime", start.toString());
        preferences.put("endTime", end.toString());
        dataStatusSummary.setPreferences(preferences);
        dataStatusSummary.setFileOpener(FileManagerImpl.getFileManager());
        String qualityInfo = watershed.getIconQualityInformation();
        dataStatusSummary.setIconQualityInformation(qualityInfo);
        // Scans the comma-separated quality string for a no-report label and takes the token after
        // it as hours. Example: "No Report Time,3,No Report,Magenta" matches on the first token,
        // reads "3", sets 3.0 no-report hours and stops.
        StringTokenizer st = new StringTokenizer(qualityInfo, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equalsIgnoreCase("Absent Time") || token.equalsIgnoreCase("No Report Time")) {
                token = st.nextToken();
                try {
                    Double value = Double.valueOf(token);
                    // Zero or negative values are not applied, but they still end the scan through
                    // the break below.
                    if (value > 0.0) {
                        dataStatusSummary.setNoReportHours(value);
                    }
                }
                catch (RuntimeException ex) {
                    LOGGER.log(Level.WARNING, "Failed to parse token {0}", token);
                    LOGGER.log(Level.FINE, "Caused by: ", ex);
                    // A token that is not a number is skipped, and the scan goes on looking for
                    // another matching label later in the string.
                    continue;
                }
                break;
            }
        }
        dataStatusSummary.setEditable(true);
        dataStatusSummary.setLocalDataListFile(true);
        dataStatusSummary.setLocation(100, 200);
        dataStatusSummary.setVisible(true);
        // The raise is queued on the event thread, so it runs after the current event has been
        // handled.
        SwingUtilities.invokeLater(dataStatusSummary::toFront);

    }

    /**
     * Summary window that keeps its inputs in the client (display) zone but reports start and end
     * times in the current project's zone.
     */
    private class MyDataStatusSummary extends DataStatusSummary {

        /**
         * Cleared each time Oracle browsing starts.
         */
        DataReferenceSet _prevSelectionList = new DataReferenceSet();

        /**
         * Passes the paths straight to addPathnames.
         */
        public void replacePathnames(Vector paths) {
            addPathnames(paths);
        }

        @Override
        protected void browseOracle() {
            _prevSelectionList.clear();
            super.browseOracle();
        }

        public MyDataStatusSummary(Object parent, TimeZone clientTimeZone, 
                                    DataAccessFactory dataAccessFactory, 
                                    int unitSystem, 
                                    DssManagerBridge dssManager, 
                                    DssManagerBridge remoteManager) {
            super(parent, clientTimeZone, dataAccessFactory, unitSystem,
                    dssManager, remoteManager);

        }

        public TimeZone getProjectTimeZone() {
            Watershed watershed = (Watershed) Browser.getBrowserFrame()
                    .getCurrentProject();
            return watershed.getTimeZone();
        }

        @Override
        public HecTime getStartTime() {
            // return HecTime in Project timezone
            HecTime hecTime = super.getStartTime();
            HecTime startTimeProject = new HecTime(hecTime);
            // Converts a copy rather than the superclass's object. Example: 06:00 in a client zone
            // one hour ahead of the project comes back as 05:00.
            startTimeProject = HecTime.convertToTimeZone(startTimeProject
                    , getClientTimeZone(), Project.getCurrentProject().getTimeZone());
            return startTimeProject;
        }

        @Override
        public HecTime getEndTime() {
            // return HecTime in Project timezone
            HecTime hecTime = super.getEndTime();
            HecTime endTimeProject = new HecTime(hecTime);
            // Same conversion as getStartTime, from the client zone to the current project's zone.
            endTimeProject = HecTime.convertToTimeZone(endTimeProject
                    , getClientTimeZone(), Project.getCurrentProject().getTimeZone());
            return endTimeProject;
        }

    }

}
