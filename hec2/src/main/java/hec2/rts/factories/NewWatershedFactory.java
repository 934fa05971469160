package hec2.rts.factories;

import com.rma.client.Browser;
import com.rma.client.NewProjectFactory;
import com.rma.commands.CreateStreamAlignment;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.MapList;
import com.rma.model.ModelI18n;
import com.rma.model.Project;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;
import com.rma.ui.NewProjectPanel;
import com.rma.ui.ProjectTab;

import hec.iconlocationset.model.IconLocationSet;

import client.RTS;
import client.RtsI18n;
import hec2.rts.action.NextStepsAction;
import hec2.rts.model.Watershed;
import hec2.rts.ui.NewWatershedPanel;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComponent;

import rma.util.RMAIO;

/**
 * This is really the NewOrSaveAsWatershedFactory. It comes into play when creating a new
 * watershed as well as a save as watershed.
 */
public class NewWatershedFactory extends NewProjectFactory{
    private NewWatershedPanel panel;
    private Watershed watershed;
    private boolean showNextSteps = true;
    /**
     * Set only by setOptionsFromWatershed when a source watershed is supplied.
     */
    protected boolean _isSaveAs;
    private com.rma.event.ProjectAdapter projectListener;
    /**
     * Created in openProject and started by ProjectOpenedListener once a real project opens.
     * CursorResetTask sets it back to null.
     */
    private Thread thread;

    /**
     * Prefills the panel from the existing project when one is set, and from the source watershed
     * in save-as mode. The panel is kept so createProject can read the user's choices.
     */
    public JComponent createNewObjectPanel() {
        NewWatershedPanel retval=null;
        retval =panel = new NewWatershedPanel();
        if (_existingProject != null) {
            panel.setSelectedName(_existingProject.getName());
            panel.setSelectedDescription(_existingProject.getDescription());
            panel.setSelectedWatershedLocation(RTS.getBrowserFrame().getWatershedLocation());
        }
        if (_startDir != null) panel.setDirectory(_startDir);
        if (watershed != null) panel.setOptionsFromWatershed(watershed);
        return retval;
    }

    /**
     * A missing time zone is rejected before the confirmation dialog appears. The modal dialog
     * blocks until it is closed, and an unconfirmed result throws with no message to abort
     * creation. Panels of other types skip all checks here, including the superclass ones.
     */
    protected void validatePanel(NewProjectPanel panel) {
        if (panel instanceof NewWatershedPanel) {
            if (((NewWatershedPanel) panel).getTimeZone() == null) {
                String prjLabel = com.rma.client.Browser.getBrowser().getProjectLabel();
                throw new IllegalStateException(RtsI18n.getI18n("NewWatershed.Msg.NoTimezone").format(prjLabel));
            }
            boolean isImport = ((NewWatershedPanel) panel).importingFromWatershed();
            NewWatershedFactory$ConfirmWatershedDlg dlg = new NewWatershedFactory$ConfirmWatershedDlg(this, (NewWatershedPanel) panel, isImport);
            dlg.setModal(true);
            dlg.setLocationRelativeTo(panel);
            dlg.setVisible(true);
            if (!dlg.isConfirmed()) {
                throw new IllegalStateException();
            }
            // Superclass validation runs only after the user has confirmed.
            super.validatePanel(panel);
        }
    }

    public void validateCrs(NewProjectPanel panel) {
        if (panel.getCoordinateReferenceSystem() == null){
            String prjLabel = com.rma.client.Browser.getBrowser().getProjectLabel();
            throw new IllegalStateException(ModelI18n.getI18n("NewProject.NoCrsSelected").format(prjLabel));
        }
    }

    /**
     * Sets the wait cursor and registers the listener before opening, so the cleanup thread starts
     * when the opened event arrives. Clearing panel sends createProject into the
     * existing-watershed branch.
     */
    public void openProject(com.rma.io.RmaFile rmaFile) {
        Browser.getBrowserFrame().setWaitCursor();
        thread = new WatershedFactoryCleanupThread(this,"Project Wait Cursor");
        projectListener = new ProjectOpenedListener(this);
        Project.addStaticProjectListener(projectListener);
        panel=null;
        super.openProject(rmaFile);
    }

    /**
     * Saves the watershed panel before creating the project.
     */
    protected Object createNewProject(NewProjectPanel panel)
    {
        if (panel instanceof NewWatershedPanel) {
            ((NewWatershedPanel)panel).savePanel();
        }
        return super.createNewProject(panel);
    }

    /**
     * Existence is checked before the Watershed is built. Only a new file gets the default stream
     * alignment, the study managers and the time series icon set.
     */
    public Watershed createProject(String name, String desc, RmaFile objFile) {
        Watershed watershed;
        try {
            if (panel !=null)
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            boolean firstTime = false;
            if (!objFile.exists())
                firstTime = true;
            watershed = new Watershed(objFile);
            if (name != null)
                watershed.setName(name);
            if (desc != null)
                watershed.setDescription(desc);
            String prDir = watershed.getProjectDirectory();
            if (firstTime) {
                String dssFileName = prDir + "/stream.align";
                RmaFile dssFile = FileManagerImpl.getFileManager().getFile(dssFileName);
                CreateStreamAlignment ceFact = new CreateStreamAlignment(watershed,  RtsI18n.getI18n("StreamAlignment.DefaultName").getText(),
                        "", dssFile, dssFile.exists(), false);
                ceFact.getAlignment().saveData();
                watershed.createStudyManagers();

                RmaFile iconListFile = FileManagerImpl.getFileManager().getFile(prDir + "/shared/" +
                        "TimeSeries.icons");

                IconLocationSet iconList = new IconLocationSet();
                iconList.setName("Time Series Icons");
                iconList.setFile(iconListFile);
                // An existing icon file is kept rather than overwritten, but the set is still
                // registered.
                if (!iconListFile.exists()) iconList.saveData();
                watershed.addManager(iconList);

            }
            // The tab switch, map loading and import are queued on the event thread, so they run
            // after this method returns.
            ProjectTab watershedTab = RTS.getBrowserFrame().getWatershedTab();
            if (watershedTab != null) {
                // select the watershed tab in the browser while we work to create the watershed
				EventQueue.invokeLater(new SelectTabTask(this, watershedTab));
            }
            //Add maps to the Map viewer
            if (panel != null ) {
                ProjectLocation selectedWatershedLocation = panel.getSelectedWatershedLocation();
                RTS.getBrowserFrame().setWatershedLocation(selectedWatershedLocation);
                watershed.setTimeZone(panel.getTimeZone());
                MapList selectedMapsList =
                    panel.getSelectedMapsList();
                EventQueue.invokeLater(new AddMapsTask(this, selectedMapsList));

            	panel.getServerInfoPanel().savePanel(watershed);
                // When importing from another watershed, the next-steps action is not offered.
                if (panel.importingFromWatershed()) {
                    EventQueue.invokeLater(new WatershedImportTask(this));
                } else {
                    nextStepsAction();
                }
            } else {//the panel = null we are opening an existing watershed.
                // When opening an existing watershed, this picks the registered location whose
                // directory equals the project file's grandparent directory. If nothing matches,
                // the browser's location is left unchanged.
                ProjectLocation wshAtLocation = null;
                List projectLocations = ProjectLocations.getProjectLocations(true);
                String pathAtLocation = objFile.getParentFile().getParent();
                for (int i = 0; i < projectLocations.size(); i++) {
                    wshAtLocation = (ProjectLocation) projectLocations.get(i);
                    if (RMAIO.pathsEqual(pathAtLocation, wshAtLocation.getProjectDirectory())) {
                        RTS.getBrowserFrame().setWatershedLocation(wshAtLocation);
                        break;
                    }
                }
            }
        } finally {
            // Cursors are restored even if creation throws.
            if (panel!=null)
                panel.setCursor(Cursor.getDefaultCursor());
            RTS.getBrowserFrame().setCursor(Cursor.getDefaultCursor());
        }
        return watershed;
    }

    /**
     * Suppressed when setShowNextSteps(false) was called.
     */
    protected void nextStepsAction() {
        if (showNextSteps) {
            new NextStepsAction().actionPerformed(null);
        }
    }

    /**
     * A null watershed is ignored. Otherwise this switches to save-as mode, and the watershed
     * prefills the next panel.
     */
    public void setOptionsFromWatershed(Watershed wshd) {
        if (wshd ==null)
            return;
        this.watershed = wshd;
        _isSaveAs = true;
    }

    public void setShowNextSteps(boolean showNextSteps) {
        this.showNextSteps = showNextSteps;
    }

    // Accessors used by the helper classes of this factory.
    static com.rma.event.ProjectAdapter getProjectListener(NewWatershedFactory factory) {
        return factory.projectListener;
    }

    static Thread setThread(NewWatershedFactory factory, Thread thread) {
        factory.thread = thread;
        return thread;
    }

    static Thread getThread(NewWatershedFactory factory) {
        return factory.thread;
    }

    static NewWatershedPanel getPanel(NewWatershedFactory factory) {
        return factory.panel;
    }

    static boolean isShowNextSteps(NewWatershedFactory factory) {
        return factory.showNextSteps;
    }

    static NewWatershedPanel setPanel(NewWatershedFactory factory, NewWatershedPanel panel) {
        factory.panel = panel;
        return panel;
    }

}
