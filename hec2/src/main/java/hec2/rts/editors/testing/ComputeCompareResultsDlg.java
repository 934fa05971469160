/*
 * A frame that keeps a list of compute testing config files, lets the user add one through a file
 * chooser, and starts a CompareResultsThread for the selected file. The list lives in the combo
 * box model: it is loaded from the ComputeTesting/configfiles preferences node when the form is
 * filled and written back when the window closes. Starting a run disables Run test and shows the
 * wait cursor. compareComplete later hands control back to the event thread through
 * CompareCompleteRunnable, which undoes both. The listener and runnable classes of this package
 * call back into the protected methods and static accessors.
 */
package hec2.rts.editors.testing;

import com.rma.client.Browser;
import com.rma.client.ComputeProgressPanelParent;
import com.rma.ui.ComputeProgressPanel;
import com.rma.util.I18n;

import hec.hecmath.DataSetResults;

import client.RtsI18n;
import client.RTS;
import hec2.rts.editors.ResultsWindow;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Runs the compute for a selected config file and compares the results.
 */
@SuppressWarnings("serial")
public class ComputeCompareResultsDlg extends RmaJFrame  implements ComputeProgressPanelParent
{
	private String _title;		
	
	/**
	 * Holds the known config file paths as Strings. Its model is the list that savePreferences
	 * persists and that loadConfigFileList replaces.
	 */
	private RmaJComboBox  _configFileCombo;
	private JButton       _selectFileBtn;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Folder the file chooser opens in. It is null until a new config file is chosen, and then
	 * holds that file's parent folder.
	 */
	private String        _startingPath;
	
	/**
	 * Starts checked and is exposed to the package through getComputeFirstCheck.
	 */
	private JCheckBox _computeFirstCheck;
	
	/**
	 * Holds whatever panel setProgressPanel adds, and is hidden while empty.
	 */
	private JPanel    _progressPanel;
	/**
	 * Assigned only through the static setComputePanel accessor; nothing else in this class writes
	 * it.
	 */
	private ComputeProgressPanel _computePanel;
	
	/**
	 * Constructs the window, initially invisible.
	 */
	public ComputeCompareResultsDlg(Frame parentFrame, boolean modal)
    {
	    // Order matters here: the controls must exist before listeners are attached to them, and
	    // the combo must exist before fillForm sets its model.
	    buildControls();	
	    addListeners();
	    fillForm();
	  
	    // Resize window to the preferred size of its subcomponents.
		pack();
		
		// A fixed size replaces the packed size, and then restoreWindowLocation centers the window
		// and applies any stored size and location.
		setSize(500, 150);
		restoreWindowLocation();
    }
	
	protected void buildControls()
	{
		// Closing goes through CompareDlgWindowListener to closeWindowAction, which saves the list
		// and hides the frame instead of disposing it.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE );
		getContentPane().setLayout( new GridBagLayout());
		
		_title = RtsI18n.getI18n("ComputeCompareResultsDlg.Title" ).getText();
		setTitle(_title);
		
		// Label and config file combo
		JLabel label = RtsI18n.getI18n("ComputeCompareResultsDlg.Label.ConfigFile").createJLabel();		
		// Components use RELATIVE positions, so each one is placed to the right of the previous
		// one until a REMAINDER width ends the row.
		GridBagConstraints gbc = new GridBagConstraints(
				GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1,1,0,0,	
				GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
				RmaInsets.INSETS5505,0,0);
				
		getContentPane().add(label, gbc);
		
		_configFileCombo = new RmaJComboBox();
		label.setLabelFor(_configFileCombo);
		// Only the combo gets horizontal weight, so it takes the extra width of the first row.
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,1,1,1,0,	GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,RmaInsets.INSETS5505,0,0);
	
		getContentPane().add(_configFileCombo, gbc );
		
		// Button
		_selectFileBtn = RtsI18n.getI18n("ComputeCompareResultsDlg.Button.SelectFile").createJButton();
		// The REMAINDER width ends the first row after the select file button.
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,GridBagConstraints.REMAINDER,
				1,0,0,	GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
				RmaInsets.INSETS5505,0,0);
		
		getContentPane().add(_selectFileBtn, gbc);

		_computeFirstCheck = RtsI18n.getI18n("ComputeCompareResultsDlg.Check.ComputeFirst").createJCheckBox();
		_computeFirstCheck.setSelected(true);
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,GridBagConstraints.REMAINDER,
				1,0,.01,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
				RmaInsets.INSETS5505,0,0);
		
		getContentPane().add(_computeFirstCheck, gbc);

		// Button Row
		_cmdPanel = new ButtonCmdPanel( 264);	
		// Button 8 is the run test button; its text and settings come from the RunTest i18n entry.
		JButton button = _cmdPanel.getButton( 8);
		I18n i18n = RtsI18n.getI18n("ComputeCompareResultsDlg.Button.RunTest" );
		button.setText( i18n.getText());
		i18n.configureButton( button);
		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,GridBagConstraints.REMAINDER,
				1,1,0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5555,0,0);

		getContentPane().add( _cmdPanel, gbc );
		
		// progress status panel		
		_progressPanel = new JPanel(new GridBagLayout());
		// The progress area takes all extra space in both directions, but it stays hidden until
		// setProgressPanel adds a panel.
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,GridBagConstraints.REMAINDER,
				1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
				RmaInsets.INSETS5505,0,0);
		
		getContentPane().add( _progressPanel, gbc);	
		_progressPanel.setVisible(false);
	}
	
	protected void addListeners()
	{
		// Each listener holds this frame and calls back into its package-level methods.
		_configFileCombo.addItemListener(		new ConfigComboItemListener(this));
		_cmdPanel.addCmdPanelListener( 			new CompareDlgCmdListener(this));
	    _selectFileBtn.addActionListener(    	new SelectFileActionListener(this));
	    addWindowListener( 						new CompareDlgWindowListener(this));	    
	}
	
	protected void selectConfigFileAction()
	{
		// The chooser comes from the browser frame and opens in the folder of the last config file
		// that was added.
		JFileChooser fileChooser = Browser.getBrowserFrame().getFileChooser( _startingPath);
		RMAFilenameFilter filter = new RMAFilenameFilter("xml","Compute Testing Config Files");
		fileChooser.addChoosableFileFilter( filter );
		fileChooser.setFileFilter( filter );		

		int returnVal  = fileChooser.showOpenDialog(this);
		// Cancel, or an error in the chooser, leaves the list unchanged.
		if( returnVal  != JFileChooser.APPROVE_OPTION)     			// Cancel	
			return;
			
		File file = fileChooser.getSelectedFile();
		
		if( file == null)
			return;
			
		String path = file.getAbsolutePath();				
		// A path already in the list is only selected by isNewConfigFile, and the starting folder
		// is not updated.
		if( !isNewConfigFile(path))
			return;
		
		_startingPath = file.getParent();			
		
		RmaListModel model = (RmaListModel) _configFileCombo.getModel();
		// The combo model is the RmaListModel installed by loadConfigFileList, which is why this
		// cast holds.
		model.addElement( path);
		
		// Selecting the new path fires ConfigComboItemListener, which enables Run test.
		_configFileCombo.setSelectedItem( path );	
	}
	
	private boolean isNewConfigFile( String path )
	{	
		// Scans every entry. On a match by RMAIO.pathsEqual it selects the existing entry and
		// returns false, so the chooser never adds a duplicate.
		int count = _configFileCombo.getItemCount();
		
		for( int i = 0; i < count; i++)
		{
			String config = (String) _configFileCombo.getItemAt( i );
			
			if( config != null && RMAIO.pathsEqual( config, path ))
			{
				_configFileCombo.setSelectedItem(config);
				return false;
			}
		}
				
		return true;
	}
	
	protected void configFileComboSelected()
	{
		// Run test is enabled only while an entry is selected. An index of -1 means nothing is
		// selected, for example when the stored list was empty.
		_cmdPanel.getButton( 8 ).setEnabled( _configFileCombo.getSelectedIndex() > -1);
	}
	
	protected void runTestAction()
	{
		String configFile = (String) _configFileCombo.getSelectedItem();
		// With no selection it only re-syncs the button state and does nothing else.
		if( configFile == null)
		{
			configFileComboSelected();
			return;
		}
		
		// disable the run test button while computing.
		_cmdPanel.getButton( 8 ).setEnabled( false );
		
		// The button and the cursor are restored by CompareCompleteRunnable once compareComplete
		// is called.
		setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		
		Thread computeThread = new CompareResultsThread( this, "Compute Results Thread", configFile);
        // Priority 3 is below Java's normal priority of 5. The compute runs off the event thread,
        // so the frame stays responsive.
        computeThread.setPriority( 3);
        computeThread.start();	
	}
	
	protected void setProgressPanel( Container panel, boolean isAdd)
	{
		// When isAdd is true, the panel is put into the progress area and the area is shown. When
		// it is false, the panel is taken out and the area is hidden. Both cases repack, so the
		// frame grows or shrinks to fit.
		if( isAdd)
		{
			GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
					GridBagConstraints.RELATIVE,GridBagConstraints.REMAINDER,
					1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
					RmaInsets.INSETS0000,0,0);
			
			_progressPanel.add(panel, gbc);
			_progressPanel.setVisible(true);

			pack();
			revalidate();
		}
		else
		{			
			_progressPanel.remove(panel);	
			_progressPanel.setVisible(false);		
			pack();		
			revalidate();			
		}
		
	}
	
	protected void displayResults( Map<String,DataSetResults> results )
	{
		// Null results are only logged, and an empty map opens no window.
		if( results == null)
		{
			System.out.println("displayResults:no results to display");
			return;
		}
		
		Set<String> keys = results.keySet();
		
		for( String key : keys)
		{
			DataSetResults dsr = results.get( key );
			// One ResultsWindow is opened for each key, and each gets the selected config path and
			// the full results map.
			ResultsWindow resultsWin = new ResultsWindow( getSelectedConfigFile() ,results);

			System.out.println("displayResults: Results for " + key + " is " + dsr);
			resultsWin.setVisible(true);
		}			
	}
	
	private String getSelectedConfigFile()
	{
		return (String) _configFileCombo.getSelectedItem();
	}
	
	protected void compareComplete()
	{
		// This may be called from the compute thread, so the UI work is posted to the event
		// thread, where Swing components must be changed.
		EventQueue.invokeLater(new CompareCompleteRunnable(this) );	
	}
	
	public void fillForm()
	{
		loadConfigFileList();
	}

	protected void closeWindowAction()
	{
		// The list is saved before the window is hidden; setVisible(false) then records the window
		// size and location.
		savePreferences();
		setVisible( false );
	}
	
	private void savePreferences()
	{
		// Config paths are stored under the ComputeTesting/configfiles node of the browser
		// preferences.
		Preferences node = RTS.getBrowserFrame().getPreferences().getNode("ComputeTesting").node("configfiles");

		int count = _configFileCombo.getItemCount();
		int keyInt = 0;
		
		// Old keys are removed first, so a shorter list leaves no stale entries beyond the new
		// count.
		clearPreferences(node);
		
		for( int i = 0 ; i < count ; i++)
		{
			String file = (String) _configFileCombo.getItemAt(i);
			
			if( file == null)
				continue;
			
			// Keys are numbered from 0 with no gaps even when null items are skipped. For example,
			// items [a, null, b] give 0=a, 1=b and a count of 2.
			String key = String.valueOf(keyInt++);
			node.put(key , file);
		}
		
		node.putInt("count", keyInt);
	}
	
	private void clearPreferences( Preferences node )
	{
		try {
		    // A store failure is printed, and the new values are still written afterwards.
		    node.clear();
		} catch (BackingStoreException e) {
		    e.printStackTrace();
		}
	}
	
	private void loadConfigFileList()
	{
		RmaListModel model = new RmaListModel(false );
		Preferences prefs = RTS.getBrowserFrame().getPreferences().getNode("ComputeTesting").node("configfiles");
		
		try {
			if( prefs == null)
				return;		// model will be empty
			
			// A missing count means there are no entries. Keys 0 to count-1 are read, matching
			// what savePreferences writes.
			int count =  prefs.getInt("count", 0 );
				
			for( int i = 0; i < count ; i++)
			{
				String key = String.valueOf(i);				
				String configFile = prefs.get(key, null);
				// Absent or empty entries are skipped rather than added as blank items.
				if( configFile == null || configFile.isEmpty())
					continue;
				
				model.addElement(configFile);
			}				
		}
		finally
		{
			// Runs on every path, including the early return, so the combo always gets a model,
			// which is empty if nothing was stored.
			_configFileCombo.setModel(model);
		}
	}
	
	/**
	 * Centers the window on the browser frame and applies the saved size and location.
	 */
	private void restoreWindowLocation()
	{
		setLocationRelativeTo( Browser.getBrowserFrame());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation( this, "ComputeCompareResultsWindow");
	}
	
	@Override
	public void setVisible( boolean b)
	{
		super.setVisible( b);
		
		if( !b)
		{		
			// save the window location.
			Browser.getBrowserFrame().getPreferences().setWindowSizeLocation( this, "ComputeCompareResultsWindow");
		}
	}
	
	/**
	 * Returns the cancel button, which closes this window.
	 */
	@Override
	public JButton getCloseCancelButton()
	{
		// Button 256 is the cancel button that CompareDlgCmdListener handles.
		return _cmdPanel.getButton( 256);
	}
	/**
	 * Closes this window.
	 * @param b
	 */
	public void closeDialog(boolean b)
	{
		closeWindowAction();
	}
	
	// accessors used by the helper classes of this package
	static ComputeProgressPanel getComputePanel( ComputeCompareResultsDlg dlg )
	{
		return dlg._computePanel;
	}
	
	static ComputeProgressPanel setComputePanel( ComputeCompareResultsDlg dlg, ComputeProgressPanel panel )
	{
		// Stores the panel and returns it, so a caller can assign it and use it in one expression.
		dlg._computePanel = panel;
		return panel;
	}
	
	static JCheckBox getComputeFirstCheck( ComputeCompareResultsDlg dlg )
	{
		return dlg._computeFirstCheck;
	}
	
	static ButtonCmdPanel getCmdPanel( ComputeCompareResultsDlg dlg )
	{
		return dlg._cmdPanel;
	}
	
}
