package hec2.rts.editors.sync;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.model.Project;

import client.RtsI18n;

import hec.gui.PanelEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * <b>RevisionHistoryDialog</b> displays the revision history of one or more logical blocks,
 * one panel per block.
 */
public class RevisionHistoryDialog extends PanelEditor
{
    private RmaJTextField _watershedFld;
    private DssFileManager _dssManager;

    /**
     * Constructs an instance of this dialog.
     *
     * @param parent The parent dialog associated with this dialog.
     */
    public RevisionHistoryDialog(JDialog parent)
    {
        // Both constructors run the same steps in the same order, so any change must be made to
        // both.
        super(parent, true);
        buildControls();
        setWindowSizeAndLocation();
        addListeners();
    }

    /**
     * Constructs an instance of this dialog.
     *
     * @param parent The parent frame associated with this dialog.
     */
    public RevisionHistoryDialog(JFrame parent)
    {
        super(parent, true);
        buildControls();
        setWindowSizeAndLocation();
        addListeners();
    }

    /**
     * Builds the title and the read-only watershed field.
     */
    protected void buildControls()
    {
        setTitle(RtsI18n.getI18n("RevisionHistDlg.Title").getText());
        JPanel wshdCtrlPln = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=RmaInsets.INSETS5505;
        // The top row holds the label and field. It spans the full width and takes no vertical
        // space beyond its preferred height.
        getContentPane().add(wshdCtrlPln, gbc);

        JLabel lbl = RtsI18n.getI18n("RevisionHistDlg.Label.Watershed").createJLabel();
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=1;
        // A weightx of 0 keeps the label at its preferred width, so the field gets all extra
        // width.
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets=RmaInsets.INSETS5505;
        wshdCtrlPln.add(lbl, gbc);
        _watershedFld = new RmaJTextField();
        // The field is display-only. fillForm fills it with the current project name.
        _watershedFld.setEditable(false);
        gbc.gridx=GridBagConstraints.RELATIVE;
        gbc.gridy=GridBagConstraints.RELATIVE;
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=RmaInsets.INSETS5505;
        wshdCtrlPln.add(_watershedFld, gbc);
    }

    /**
     * Sets the DSS manager that is passed to the revision history panels.
     *
     * @param manager The DSS manager to use when opening files.
     */
    public void setDssManager(DssFileManager manager)
    {
        _dssManager = manager;
    }

    /**
     * Currently, this dialog has no listeners.
     */
    protected void addListeners()
    {
    }

    /**
     * Calls methods that restore the preference information for this dialog.
     */
    protected void setWindowSizeAndLocation()
    {
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "revisionHistoryDialog");
    }

    /**
     * Fills in the dialog with one revision history panel per logical block node.
     * <p>
     * @param someBlockNodes Tree node objects containing the logical block information
     * needed to display their change history.
     */
    public void fillForm(List<LogicalBlockNode> someBlockNodes)
    {
        // add a panel for each block node
        for (int i=0; i<someBlockNodes.size(); i++)
        {
            LogicalBlockNode blockNode = someBlockNodes.get(i);
            // This builds the server folder plus the last element of the first local folder, even
            // for root nodes. Each node needs at least one folder and a server folder.
            String remoteDataFolder =
                    RMAIO.concatPath(blockNode.getServerWatershedFolder(), RMAIO.getFileFromPath(blockNode.getFolders()[0]));
            RevisionHistoryPanel revHistPanel = new RevisionHistoryPanel(blockNode.getName(), remoteDataFolder);
            // Panels receive the manager only here, so setDssManager must be called before
            // fillForm to reach them.
            revHistPanel.setDssManager(_dssManager);
            revHistPanel.fillPanel();
            this.addPanel(revHistPanel);
        }
        Project proj = Project.getCurrentProject();
        _watershedFld.setText(proj.getName());
        // pack and centering give a default layout. Saved preferences are applied last so they
        // win.
        pack();
        setLocationRelativeTo(getParent());
        setWindowSizeAndLocation();
    }

    /**
     * This method displays just a single revision history including the local revision number.
     * @param blockName name of the logical block the panel should be associated with/display revision information for
     * @param fpathname pathname that will be used to generate revision file history
     * @param localRevision The local revision.
     */
    public void fillForm(String blockName, String fpathname, int localRevision)
    {
        fillForm(blockName, fpathname, localRevision, null);
    }

    /**
     *
     * @param blockName name of the logical block the panel should be associated with/display revision information for
     * @param mainFpathname pathname that will be used to generate revision file history
     * @param localRevision The local revision.
     * @param fpathnames additional pathnames to include (may be null)
     */
    public void fillForm(String blockName, String mainFpathname, int localRevision, List<String> fpathnames)
    {
        RevisionHistoryPanel revHistPanel = null;

        if (fpathnames != null)
        {
            // The main pathname goes first. For example, two extra pathnames give an array of
            // three with the main one at index 0.
            String filePathnames[] = new String[fpathnames.size() + 1];
            filePathnames[0] = mainFpathname;
            for (int i=0; i<fpathnames.size(); i++)
            {
                filePathnames[i+1] = fpathnames.get(i);
            }
            revHistPanel = new RevisionHistoryPanel(blockName, filePathnames);
        }
        else
        {
            revHistPanel = new RevisionHistoryPanel(blockName, mainFpathname);
        }
        // Only this variant passes a local revision; the node-list variant leaves it unset.
        revHistPanel.setLocalRevision(localRevision);
        revHistPanel.setDssManager(_dssManager);
        revHistPanel.fillPanel();
        this.addPanel(revHistPanel);
        Project proj = Project.getCurrentProject();
        _watershedFld.setText(proj.getName());
        pack();
        setLocationRelativeTo(getParent());
        setWindowSizeAndLocation();
    }

    protected int getButtonCmdPanelButtons()
    {
        return 8;
    }

    /**
     * Handles saving GUI component information upon hiding.
     *
     * @param b Whether or not we need to be visible.
     */
    @Override
    public void setVisible(boolean b)
    {
        // The dialog is hidden before its bounds are saved, the opposite order from
        // Files2SyncDialog. The key must match the one used when restoring.
        super.setVisible(b);
        if (b == false)
        {
            // save window only when hiding it
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "revisionHistoryDialog");
        }
    }
}
