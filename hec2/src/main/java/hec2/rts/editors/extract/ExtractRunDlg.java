/*
 * Hosts a tree panel of extracts above a button panel in one dialog, set up either for extracts or
 * for post runs. The constructor builds the layout. createPostRunDlg then switches _path and
 * _bExtract, which fillForm, runSelected and save read later to pick the tree's base path and the
 * folder under the forecast's shared directory. runAll, runSelected and save each delegate to the
 * tree panel.
 */
package hec2.rts.editors.extract;

import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * UI for running and saving.
 *
 */
public class ExtractRunDlg extends RmaJDialog
{
	private ExtractTreePanel		_treeScrollPanel;
	private MappingTransferHandler	_transferHandler;
	private RunExtractBtnPanel		_runExtractBtnPanel;
	/**
	 * Folder name under the forecast's shared directory and base path for the tree: "extract" by
	 * default, "post" for post-run dialogs.
	 */
	private String					_path = "extract";
	/**
	 * True for the extract editor, false for post; createPostRunDlg is the one place that clears
	 * it.
	 */
	private boolean					_bExtract = true;
	
	/**
	 * Constructor.
	 * 
	 * @param parent
	 */
	public ExtractRunDlg( JFrame parent)
	{
		super(parent);
		_transferHandler = new MappingTransferHandler( false);
		buildControls();
	}

	/**
	 * Create post run dialog. 
	 * 
	 * @param parent
	 * @return
	 */
	public static ExtractRunDlg createPostRunDlg( JFrame parent)
	{
		ExtractRunDlg dlg = new ExtractRunDlg(parent);
		
		// This title replaces the extract title that buildControls set during construction.
		String title = RtsI18n.getI18n("PostRunEditor.Title").getText();
		dlg.setTitle(title);
		// These fields change after the constructor has built the controls, so they take effect
		// only where fillForm, runSelected and save read them.
		dlg._path = "post";
		dlg._bExtract = false;
		return dlg;
	}
	
	
	/**
	 * Build the UI components.
	 */
	protected void buildControls()
	{
		getContentPane().setLayout( new BorderLayout());
        
		String title = RtsI18n.getI18n("ExtractRunEditor.Title").getText();
		setTitle(title);

		JPanel contentPane = new JPanel( new GridBagLayout());
		getContentPane().add( contentPane, BorderLayout.CENTER);

		_treeScrollPanel = new ExtractTreePanel( false, _bExtract);
		_treeScrollPanel.connectTo(_transferHandler);
		
		// Shrinks the tree panel's own preferred size by 100 wide and 200 high before pack() sizes
		// the dialog.
		Dimension dim = _treeScrollPanel.getPreferredSize();
		dim.width -= 100;
		dim.height -= 200;
		_treeScrollPanel.setPreferredSize(dim);
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		
		contentPane.add( _treeScrollPanel, gbc);

		_runExtractBtnPanel = new RunExtractBtnPanel(this);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		
		contentPane.add( _runExtractBtnPanel, gbc);
		
		// pack() runs after both panels are added so the dialog sizes to them.
		pack();	
		
		buildActions();
	}

	/**
	 * Build component actions.
	 */
	private void buildActions()
	{
		
	}
	
	/**
	 * Load all of the forecast data
	 * into the form.
	 * 
	 * @param forecast
	 */
	public void fillForm( Forecast forecast)
	{
		_treeScrollPanel.setBasePath(_bExtract, _path);
		_treeScrollPanel.fillForm( forecast);
	}
	
	/**
	 * Close the dialog and clean up any data.
	 */
	public void close()
	{
		_treeScrollPanel.close();
		
		dispose();
	}	

	/**
	 * Command to run all extracts.
	 */
	public void runAll()
	{
		_treeScrollPanel.runAll();		
	}
	
	/**
	 * Save the extract file then run
	 * the selected extracts.
	 */
	public void runSelected()
	{
		// Save comes first, then the selected extracts run in this dialog's extract or post mode.
		save();
		_treeScrollPanel.runSelected(_bExtract);		
	}

	/**
	 * Save the extract file.
	 */
	public void save()
	{
		// Uses the forecast currently open in the browser's forecast tab, not the one passed to
		// fillForm; with none open there is nowhere to save.
		Forecast forecast =	RTS.getBrowserFrame().getForecastTab().getForecast();
		if ( forecast == null )
			return;
		// For example, with _path "post" this gives the forecast directory followed by
		// /shared/post/, with a trailing slash.
		String forecastFilePath = forecast.getForecastDirectory() + "/shared/" + _path + "/";
        _treeScrollPanel.save(  forecastFilePath, forecast);
	}	
}
