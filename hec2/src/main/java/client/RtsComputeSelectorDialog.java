/*
 * Extends the compute selector dialog with recompute and close-windows check boxes and buttons to
 * select or deselect all rows. It keeps both check box states in the project preference node
 * "ComputeMgr": `setVisible(true)` restores them and `closeWindow` saves them. `getCheckedSims`
 * copies the recompute choice onto each checked forecast run, so callers that read the selection
 * also apply the flag. The tree's right-click menu also offers the compute log of the node under
 * the mouse when that log file exists.
 */
package client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.I18nLookup;
import com.rma.editors.ComputeSelectorDialog;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Computable;

import hec2.rts.model.ForecastRun;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class RtsComputeSelectorDialog extends ComputeSelectorDialog
{
	private JCheckBox _recomputeAllChk;
	private JButton _selectAllBtn;
	private JButton _deselectAllBtn;
    private JCheckBox _closeWindowsChk;

    public RtsComputeSelectorDialog(Frame frame, Class[] allowableSimulations)
    {
        super(frame, allowableSimulations);
    }

    public RtsComputeSelectorDialog(Frame parent, Class allowableSimulation)
    {
        super(parent, allowableSimulation);
    }

    public RtsComputeSelectorDialog(Window parent, Class allowableSimulation)
    {
        super(parent, allowableSimulation);
    }

    protected void buildControls(String title)
    {
        // The superclass must build its controls first, because the new panel is added to the
        // content pane it lays out.
        super.buildControls(title);
        
        GridBagConstraints c = new GridBagConstraints();
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        JPanel bottomRowPanel = new JPanel(new GridBagLayout());
        
        c.gridx = 0;
        // The bottom panel goes in grid row 4 and fills the remaining width with no extra vertical
        // weight.
        c.gridy = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;  
        c.insets = rma.swing.RmaInsets.INSETS0000;
        getContentPane().add(bottomPanel, c);

        _recomputeAllChk =  RtsI18n.getI18n("ComputeSelector.Checkbox.Recompute").createJCheckBox();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets =  rma.swing.RmaInsets.INSETS5505;
        bottomPanel.add(_recomputeAllChk, c);
        
        _closeWindowsChk =  RtsI18n.getI18n("ComputeSelector.Checkbox.CloseWindows").createJCheckBox();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        // REMAINDER ends the row, so the two check boxes sit side by side and the button row
        // starts on a new line.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets =  rma.swing.RmaInsets.INSETS5505;
        bottomPanel.add(_closeWindowsChk, c);
        
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        // The button row stretches horizontally and centres its buttons, so Select All and
        // Deselect All appear together in the middle.
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;  
        c.insets = rma.swing.RmaInsets.INSETS0000;
        bottomPanel.add(bottomRowPanel, c);
        
        _selectAllBtn = RtsI18n.getI18n("ComputeSelector.Button.SelectAll").createJButton();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets =  rma.swing.RmaInsets.INSETS5505;
        bottomRowPanel.add(_selectAllBtn, c);
        
        _deselectAllBtn = RtsI18n.getI18n("ComputeSelector.Button.DeselectAll").createJButton();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets =  rma.swing.RmaInsets.INSETS5505;
        bottomRowPanel.add(_deselectAllBtn, c);

       
    }
    
    protected void addListeners()
    {
    	super.addListeners();
    	// The buttons are created in `buildControls`, so that method must have run before this
    	// one.
    	_selectAllBtn.addActionListener(new ComputeSelectorFirstListener(this));
    	_deselectAllBtn.addActionListener(new ComputeSelectorSecondListener(this));
    }

	/**
	 * Lets the listener classes in this package reach the inherited tree selection methods.
	 */
	static void selectAllInDialog(RtsComputeSelectorDialog rtsComputeSelectorDialog)
	{
		rtsComputeSelectorDialog.selectAllTreeNodes();
	}

	static void deselectAllInDialog(RtsComputeSelectorDialog rtsComputeSelectorDialog)
	{
		rtsComputeSelectorDialog.deselectAllTreeNodes();
	}

	// Builds a new popup menu for the tree node under the mouse.
	protected void buildPopupMenu(Point mousePoint)
	{
		JPopupMenu popup = new JPopupMenu();
		// The Select All item is always present, even when the click is not on a row.
		JMenuItem selectAllMenuItem = I18nLookup.getI18n("BrowserFrame.SelectAllMenu").createMenuItem();
		popup.add(selectAllMenuItem);
		selectAllMenuItem.addActionListener(_selectAllAction);
		
        javax.swing.tree.TreePath selectedTreePath =
            _simulationTree.getPathForLocation((int)mousePoint.getX(), (int)mousePoint.getY());

        // `getPathForLocation` returns null when no row is under the mouse; then only Select All
        // is shown.
        if (selectedTreePath != null)
        {
            // Assumes every tree node is a check box node.
            com.rma.swing.tree.DefaultCheckBoxNode 
                selectedTreeNode =
                    (com.rma.swing.tree.DefaultCheckBoxNode)selectedTreePath
                    .getLastPathComponent();
            Object selectedUserObject = selectedTreeNode.getUserObject();
            if (selectedUserObject instanceof Computable)
            {
                Computable computable = (Computable)selectedUserObject;
                final String logfileName = computable.getLogFile();
                FileManager fm = FileManagerImpl.getFileManager();
                // The log item is added only when the computable's log file exists. Its path is
                // set as the item's name, because the listener is built with only the dialog.
                if (fm.fileExists(logfileName))
                {
                	JMenuItem item = I18nLookup.getI18n("ManagerNode.ViewComputeLogMenu").createMenuItem();
                	item.setName(logfileName);
                	item.addActionListener(new MenuItemFileOpenListener(this));
                	popup.addSeparator();
                	popup.add(item);
                }
            }
        }
        
		popup.show(_simulationTree, (int)mousePoint.getX(), (int)mousePoint.getY());
	}

	public List<Computable> getCheckedSims()
	{
        List<Computable> computables = super.getCheckedSims();

        // One check box setting is applied to every checked forecast run. Unchecking it clears an
        // earlier force-recompute flag, and checked items that are not forecast runs are left
        // unchanged.
        boolean recompute = _recomputeAllChk.isSelected();

        for (int i = 0; i < computables.size(); i++)
        {
            Computable computable = computables.get (i);
            if (computable instanceof ForecastRun)
            {
                ForecastRun fr = (ForecastRun)computable;
                fr.setForceRecompute(recompute);
            }
        }

		return computables;
	}
	
	public void setVisible(boolean b)
	{
        // Settings are restored only when the dialog is shown, never when it is hidden.
        if (b)
        {
            Preferences preferences = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
            
            try
            {
                // With no saved "ComputeMgr" node (first use), the current tree selection and
                // check boxes are kept. Otherwise all rows are deselected and both check boxes are
                // restored, defaulting to false.
                if (preferences.nodeExists("ComputeMgr"))
                {
                    deselectAllTreeNodes();
                    preferences = preferences.node("ComputeMgr");
                    boolean recompute = preferences.getBoolean("Recompute", false);
                    boolean closeCompletedWindows = preferences.getBoolean("CloseWindows", false);
                    _recomputeAllChk.setSelected(recompute);
                    _closeWindowsChk.setSelected(closeCompletedWindows);
                }
            }
            catch (BackingStoreException e)
            {
                // A preferences failure is printed and the dialog is still shown.
                e.printStackTrace();
            }
        }

		super.setVisible(b);
	}

    /**
     * Overriding to save recompute value
     */
    @Override
    public void closeWindow()
    {
        // Called so that the recompute choice is applied to the checked forecast runs before the
        // dialog closes.
        List<Computable> checkedSims = getCheckedSims();   // already does the recompute value

        BrowserFrame browserFrame = Browser.getBrowserFrame();
        // `node` creates "ComputeMgr" if it is missing, so the next `setVisible(true)` finds it
        // and restores these values.
        Preferences preferences = browserFrame.getPreferences().getProjectPreferenceNode().node("ComputeMgr");
        preferences.putBoolean("Recompute", _recomputeAllChk.isSelected());
        preferences.putBoolean("CloseWindows", _closeWindowsChk.isSelected());
        
        super.closeWindow();
    }

    public boolean shouldCloseCompletedComputeWindows()
    {
        // Reads the live check box, so the answer reflects any change the user made after the
        // dialog opened.
        return _closeWindowsChk.isSelected();
    }
}
