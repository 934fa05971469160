package hec2.rts.editors.sync;

import com.rma.client.Browser;

import client.RtsI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * <b>Files2SyncDialog</b> shows a table of files with their logical block, date and size,
 * together with a button command panel.
 */
public class Files2SyncDialog extends RmaJDialog
{
    private RmaJTable _filesTable;
    private ButtonCmdPanel _cmdPanel;

    /**
     * Constructs an instance of the <code>Files2SyncDialog</code>.
     * @param parent The parent dialog associated with this dialog.
     */
    public Files2SyncDialog(JDialog parent)
    {
	// Construction order matters: the controls must exist before the listener is attached, and the
	// saved preferences are applied last.
	super(parent, true);
	buildControls();
	addCommandListener();
	// pack and centering give a default size and position. Saved preferences, if any, then
	// override both.
	pack();
	setLocationRelativeTo(getParent());
	restoreWindowSizeLocation();
    }

    /**
     * Handles the placement and construction of all the widgets (table, button command panel, etc).
     */
    protected void buildControls()
    {
        // set the layout manager
        getContentPane().setLayout(new GridBagLayout());

        // set title
	setTitle(RtsI18n.getI18n("Files2SyncDialog.Title").getText());

        // set the headers
        String[] tableHeaders = new String[]
        {
    		RtsI18n.getI18n("Files2SyncDialog.Header.LogicalBlock").getText(),
    		RtsI18n.getI18n("Files2SyncDialog.Header.File").getText(),
    		RtsI18n.getI18n("Files2SyncDialog.Header.Date").getText(),
    		RtsI18n.getI18n("Files2SyncDialog.Header.Size").getText()
        };

        // instantiate the table
        _filesTable = new RmaJTable(this, tableHeaders);

        // add table to contentpane
	GridBagConstraints gbc = new GridBagConstraints();
	// REMAINDER puts the table on its own row, and weightx/weighty of 1.0 let it absorb all extra
	// space when the dialog is resized.
	gbc.gridx=GridBagConstraints.RELATIVE;
	gbc.gridy=GridBagConstraints.RELATIVE;
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.anchor=GridBagConstraints.NORTHWEST;
	gbc.fill=GridBagConstraints.BOTH;
	gbc.insets=RmaInsets.INSETS5505;
	getContentPane().add(_filesTable.getScrollPane(), gbc);

	// create the button panel
	_cmdPanel = new ButtonCmdPanel(256);
	gbc.gridx=GridBagConstraints.RELATIVE;
	gbc.gridy=GridBagConstraints.RELATIVE;
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	gbc.weightx = 1.0;
	// A weighty of 0 keeps the button panel at its preferred height under the table.
	gbc.weighty = 0.0;
	gbc.anchor=GridBagConstraints.SOUTHWEST;
	gbc.fill=GridBagConstraints.HORIZONTAL;
	gbc.insets=RmaInsets.INSETS5555;
	getContentPane().add(_cmdPanel, gbc);
    }

    /**
     * Adds the listener for the command panel buttons.
     */
    private void addCommandListener()
    {
	_cmdPanel.addCmdPanelListener(
		new Files2SyncButtonListener(this));
    }

    /**
     * Handles restoring window size and location if preferences have been set up.
     */
    private void restoreWindowSizeLocation()
    {
        // This key must match the one used when saving in setVisible, or the saved bounds are
        // never found.
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "Files2SyncDialog");
    }

    @Override
    public void setVisible(boolean b)
    {
       // Bounds are saved before the dialog is hidden.
       if (b == false)
       {
           // save window only when hiding it
           Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "Files2SyncDialog");
       }

       super.setVisible(b);

    }
}
