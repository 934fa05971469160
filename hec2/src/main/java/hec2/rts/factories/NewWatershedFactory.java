/*
 * Drives creating, saving-as and opening watershed projects. createNewObjectPanel builds a
 * NewWatershedPanel prefilled from an existing project, a start directory or a watershed passed to
 * setOptionsFromWatershed. validatePanel requires a time zone and a confirmation in the
 * ConfirmWatershedDlg summary before the base checks run. createProject builds the Watershed,
 * seeds a brand-new one with defaults, and queues tab, map and import work on the event thread.
 * openProject sets up a wait cursor, a cleanup thread and a listener that starts that thread once
 * a real project opens, and the static accessors let those helper classes reach the private
 * fields.
 */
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
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * This is really the NewOrSaveAsWatershedFactory. It comes into play when creating a new
 * watershed as well as a save as watershed.
 */
public class NewWatershedFactory extends NewProjectFactory{
    /**
     * Panel last built by createNewObjectPanel; openProject sets it to null, and createProject
     * uses null to tell opening an existing watershed apart from creating one.
     */
    private NewWatershedPanel panel;
    /**
     * Source watershed for a save-as; only setOptionsFromWatershed sets it, and
     * createNewObjectPanel copies its options into the panel.
     */
    private Watershed watershed;
    private boolean showNextSteps = true;
    /**
     * Becomes true once setOptionsFromWatershed receives a non-null watershed; nothing here resets
     * it to false.
     */
    protected boolean _isSaveAs;
    /**
     * Listener registered with Project's static listeners by openProject; helper classes reach it
     * through getProjectListener.
     */
    private com.rma.event.ProjectAdapter projectListener;
    /**
     * Thread created by each openProject call, started by ProjectOpenedListener, and set back to
     * null by CursorResetTask.
     */
    private Thread thread;

    public JComponent createNewObjectPanel() {
        NewWatershedPanel retval=null;
        // The panel is kept in the field as well as returned, because createProject later reads
        // the user's selections from it.
        retval =panel = new NewWatershedPanel();
        // When an existing project is present, its name, description and the browser's current
        // watershed location are copied into the panel.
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
     * Rejection is signalled by throwing IllegalStateException; a panel that is not a
     * NewWatershedPanel skips every check, including the base validation.
     */
    protected void validatePanel(NewProjectPanel panel) {
        if (panel instanceof NewWatershedPanel) {
            // The time zone is checked first, so the user is never asked to confirm a summary that
            // lacks one.
            if (((NewWatershedPanel) panel).getTimeZone() == null) {
                String prjLabel = com.rma.client.Browser.getBrowser().getProjectLabel();
                throw new IllegalStateException(RtsI18n.getI18n("NewWatershed.Msg.NoTimezone").format(prjLabel));
            }
            boolean isImport = ((NewWatershedPanel) panel).importingFromWatershed();
            ConfirmWatershedDlg dlg = new ConfirmWatershedDlg(this, (NewWatershedPanel) panel, isImport);
            // Because the dialog is modal, setVisible blocks until it closes, and only then is
            // isConfirmed read.
            dlg.setModal(true);
            dlg.setLocationRelativeTo(panel);
            dlg.setVisible(true);
            if (!dlg.isConfirmed()) {
                // Cancelling throws with no message, which stops validation before
                // super.validatePanel runs.
                throw new IllegalStateException();
            }
            super.validatePanel(panel);
        }
    }

    /**
     * Throws IllegalStateException with a localized message naming the project label when no
     * coordinate reference system is selected.
     */
    public void validateCrs(NewProjectPanel panel) {
        if (panel.getCoordinateReferenceSystem() == null){
            String prjLabel = com.rma.client.Browser.getBrowser().getProjectLabel();
            throw new IllegalStateException(ModelI18n.getI18n("NewProject.NoCrsSelected").format(prjLabel));
        }
    }

    public void openProject(com.rma.io.RmaFile rmaFile) {
        // The cursor, thread and listener are in place before super.openProject, because the
        // projectOpened event fired during opening starts that thread.
        Browser.getBrowserFrame().setWaitCursor();
        thread = new WatershedFactoryCleanupThread(this,"Project Wait Cursor");
        projectListener = new ProjectOpenedListener(this);
        Project.addStaticProjectListener(projectListener);
        // Setting the panel to null sends the following createProject call down the
        // existing-watershed branch.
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
        // The panel's values are committed before the base factory creates the project.
        return super.createNewProject(panel);
    }

    public Watershed createProject(String name, String desc, RmaFile objFile) {
        Watershed watershed;
        try {
            if (panel !=null)
                panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            boolean firstTime = false;
            // Existence is checked before the Watershed is built, so firstTime reflects the file's
            // state on entry.
            if (!objFile.exists())
                firstTime = true;
            watershed = new Watershed(objFile);
            if (name != null)
                watershed.setName(name);
            if (desc != null)
                watershed.setDescription(desc);
            String prDir = watershed.getProjectDirectory();
            // Only a brand-new watershed gets defaults: a stream alignment at
            // <projectDir>/stream.align, study managers, and an icon set stored in
            // shared/TimeSeries.icons.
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
                // The icon file is written only when it is missing, so an existing file is kept;
                // the set is added to the watershed in either case.
                if (!iconListFile.exists()) iconList.saveData();
                watershed.addManager(iconList);

            }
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
                // The maps are added later on the event thread, and AddMapsTask then clears the
                // list.
                EventQueue.invokeLater(new AddMapsTask(this, selectedMapsList));

            	panel.getServerInfoPanel().savePanel(watershed);
                // An import runs WatershedImportTask later on the event thread; otherwise the
                // next-steps action may run at once.
                if (panel.importingFromWatershed()) {
                    EventQueue.invokeLater(new WatershedImportTask(this));
                } else {
                    nextStepsAction();
                }
            } else {//the panel = null we are opening an existing watershed.
                ProjectLocation wshAtLocation = null;
                List projectLocations = ProjectLocations.getProjectLocations(true);
                // The grandparent of the project file is compared with each location's directory;
                // for a file L/W/W.wksp the parent directory is L/W, so L is compared. If nothing
                // matches, the browser's location is left unchanged.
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
            if (panel!=null)
                panel.setCursor(Cursor.getDefaultCursor());
            RTS.getBrowserFrame().setCursor(Cursor.getDefaultCursor());
        }
        return watershed;
    }

    protected void nextStepsAction() {
        // Runs NextStepsAction with a null event, and only while showNextSteps is true (the
        // default).
        if (showNextSteps) {
            new NextStepsAction().actionPerformed(null);
        }
    }

    public void setOptionsFromWatershed(Watershed wshd) {
        // A null watershed is ignored and leaves any earlier save-as state as it was.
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

    /**
     * Returns the value it stores, so it can be used inside an expression.
     */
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

    /**
     * Returns the panel it stores, so it can be used inside an expression.
     */
    static NewWatershedPanel setPanel(NewWatershedFactory factory, NewWatershedPanel panel) {
        factory.panel = panel;
        return panel;
    }

    /**
     \class Summary dlg to confirm specifications of a new watershed.
     */
    static class ConfirmWatershedDlg extends RmaJDialog {
        /**
         The following strings are for displaying values on the confirmation page.

         */
        private String _name;
        private String _description;
        private String _wLocation;
        private String _uSystem;
        private String _coordSystem;
        private String _importingFromLocation;
        private String _tz;
        private String _server;
        /**
         * Only ENGLISH_UNIT_SYSTEM is compared in init; any other unit value is shown with the SI
         * label.
         */
        private static final int ENGLISH_UNIT_SYSTEM= 1;
        private static final int SI_UNIT_SYSTEM= 2;
        private ButtonCmdPanel _okCancel;
        /**
         * Starts false, so the dialog counts as not confirmed unless something sets it before it
         * closes.
         */
        boolean _confirmed = false;
        final NewWatershedFactory factory;

        /**
         * The dialog is parented to the panel's window, and init runs before buildLayout because
         * the layout's labels read the strings that init fills in.
         */
        ConfirmWatershedDlg(NewWatershedFactory factory, NewWatershedPanel panel, boolean importingFrom) {
            super(SwingUtilities.windowForComponent(panel));
            this.factory = factory;
            init(panel);
            buildLayout(importingFrom);
            pack();
        }

        /**
         * Lays out, one row each, the title label, the field-name label with the values label
         * beside it, a note, and the OK/Cancel panel.
         */
        private void buildLayout(boolean importingFrom) {
            setTitle(RtsI18n.getI18n("NewWatershedConfirmation.Title.WatershedSummary").getText());
            getContentPane().setLayout(new java.awt.GridBagLayout());
            String importingFromLab = importingFrom ? RtsI18n.getI18n("NewWatershedConfirmation.Label.ImportingFrom").getText() : "";
            // The import line is added to both the names label and the values label only when
            // importing, so the two columns stay in step.
            String forImport = importingFrom ? "<p>" + _importingFromLocation + "</p>" : "";
            JLabel label1 = new JLabel(RtsI18n.getI18n("NewWatershedConfirmation.Label.WatershedSummary").getText());
            GridBagConstraints aGbc = new GridBagConstraints();
            aGbc.gridx = GridBagConstraints.RELATIVE;
            aGbc.gridy = GridBagConstraints.RELATIVE;
            aGbc.gridwidth = GridBagConstraints.REMAINDER;
            aGbc.weightx = 0.0D;
            aGbc.weighty = 0.0D;
            aGbc.anchor = GridBagConstraints.NORTHWEST;
            aGbc.fill = GridBagConstraints.NONE;
            aGbc.insets = RmaInsets.INSETS5505;
            getContentPane().add(label1, aGbc);

            JLabel label2 = new JLabel(RtsI18n.getI18n("NewWatershedConfirmation.Label.Fields1").getText() + importingFromLab +
                RtsI18n.getI18n("NewWatershedConfirmation.Label.Fields2").getText());
            aGbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
            aGbc.insets = new java.awt.Insets(5, 10, 5, 5);
            aGbc.anchor = java.awt.GridBagConstraints.WEST;
            aGbc.gridx=0;
            aGbc.gridy=1;
            aGbc.gridwidth=1;
            aGbc.weightx=0.0;
            aGbc.weighty=0.0;
            getContentPane().add(label2, aGbc);
            // Each value gets its own HTML paragraph, so its line sits beside the matching name in
            // label2.
            JLabel label3 = new JLabel("<html><p>" + _name + "</p>" + "<p>" + _description + "</p>" + "<p>" + _wLocation + "</p>" + "<p>" + _uSystem + "</p>" + "<p>" + _coordSystem + "</p>" + forImport + "<p>" + _tz + "</p>" + "<p>" + _server + "</p></html>" );
            aGbc.gridx = GridBagConstraints.RELATIVE;
            aGbc.gridy = GridBagConstraints.RELATIVE;
            aGbc.gridwidth = GridBagConstraints.REMAINDER;
            aGbc.weightx = 0.0D;
            aGbc.weighty = 0.0D;
            aGbc.anchor = GridBagConstraints.NORTHWEST;
            aGbc.fill = GridBagConstraints.NONE;
            aGbc.insets = RmaInsets.INSETS5505;
            getContentPane().add(label3, aGbc);

            JLabel label4 = new JLabel(RtsI18n.getI18n("NewWatershedConfirmation.Label.Note").getText());
            aGbc.fill = java.awt.GridBagConstraints.NONE;
            aGbc.insets = new java.awt.Insets(5, 10, 5, 5);
            aGbc.gridx = GridBagConstraints.RELATIVE;
            aGbc.gridy = GridBagConstraints.RELATIVE;
            aGbc.gridwidth = GridBagConstraints.REMAINDER;
            aGbc.weightx = 0.0D;
            aGbc.weighty = 0.0D;
            aGbc.anchor = GridBagConstraints.NORTHWEST;
            aGbc.fill = GridBagConstraints.NONE;
            aGbc.insets = RmaInsets.INSETS5505;
            // JDialog.add passes the component on to the content pane, like the other
            // getContentPane().add calls.
            add(label4, aGbc);

            _okCancel = new ButtonCmdPanel(12);
            aGbc.insets = new java.awt.Insets(4, 2, 2, 4);
            aGbc.gridx = GridBagConstraints.RELATIVE;
            aGbc.gridy = GridBagConstraints.RELATIVE;
            aGbc.gridwidth = GridBagConstraints.REMAINDER;
            aGbc.weightx = 1.0D;
            aGbc.weighty = 0.0D;
            aGbc.anchor = java.awt.GridBagConstraints.NORTHEAST;
            aGbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
            aGbc.insets = RmaInsets.INSETS5555;
            getContentPane().add(_okCancel, aGbc);
            addListeners();
        }

        private void addListeners() {
            _okCancel.addCmdPanelListener(new ConfirmWatershedButtonListener(this));
        }

        public boolean isConfirmed() {
            return _confirmed;
        }

        public void init(NewWatershedPanel panel) {
            _name = panel.getSelectedName();
            _description = panel.getSelectedDescription();
            _wLocation = panel.getSelectedPath();
            // A unit value equal to ENGLISH_UNIT_SYSTEM shows the English label; every other value
            // shows the SI label.
            _uSystem = panel.getSelectedUnitSystem() == ENGLISH_UNIT_SYSTEM ? RtsI18n.getI18n("NewWatershedConfirmation.Units.English").getText() :
                RtsI18n.getI18n("NewWatershedConfirmation.Units.SI").getText();
            _importingFromLocation = panel.getImportingFromWatershedPath();
            _server = panel.getServerInfoPanel().getSelectedServerName();
            // A missing time zone or coordinate system becomes an empty string, so the summary
            // shows a blank line instead of "null".
            if (panel.getTimeZone() != null) {
                _tz = panel.getTimeZone().getDisplayName();
            } else {
                _tz = "";
            }
            if (panel.getCoordinateReferenceSystem() != null) {
                _coordSystem = panel.getCoordinateReferenceSystem().getName();
            } else {
                _coordSystem = "";
            }
        }
    }
}
