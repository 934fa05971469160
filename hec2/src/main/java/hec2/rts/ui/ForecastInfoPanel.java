/*
 * Editor panel for one forecast, with a name and description section, a read-only table of its
 * runs, and a read-only table of the model alternatives of the selected run. fillPanel rebuilds
 * the run table from a Forecast and stores it in _forecast, which the model table and savePanel
 * both read. Programmatic table filling is wrapped in setIgnoreModifiedEvents so it is not treated
 * as a user edit. Only the description is written back on save.
 */
package hec2.rts.ui;

import hec.gui.AbstractEditorPanel;
import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import hec2.plugin.model.ModelAlternative;
import client.ForecastTabKeys;
import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class ForecastInfoPanel extends AbstractEditorPanel {

	private String _tabname;

    private RmaJTextField _forecastNameFld;
    private ForecastNameDescPanel _nameDescPanel;
    private RmaJTable _runTable;
    private RmaJTable _modelsTable;
    
    private Forecast _forecast;
    
	
    /**
     * @param owner
     */
    public ForecastInfoPanel( JDialog owner ) {
        super(new GridBagLayout());
        // buildControls creates _runTable, so it must run before the selection listener is
        // attached to that table.
        buildControls();
        addRunSelectionListener();
    }
    
    
    protected void buildControls()
    {
	    _tabname = RtsI18n.getI18n(ForecastTabKeys.FORECAST_INFO_PANEL_NAME).getText();

        _nameDescPanel = new ForecastNameDescPanel(true);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE; 
        c.gridy = GridBagConstraints.RELATIVE; 
        // REMAINDER makes each component end its row, so the three stack vertically; weighty 0
        // here gives all spare height to the two tables.
        c.gridwidth = GridBagConstraints.REMAINDER; 
        c.weightx = 1.0; 
        c.weighty = 0.0; 
        c.anchor = GridBagConstraints.NORTHWEST; 
        c.fill = GridBagConstraints.HORIZONTAL; 
        c.insets = RmaInsets.INSETS5505;
        add( _nameDescPanel, c );
        
        String[] columntitles = { "Forecast Run", "Description", "File" };
        // Column 0 holds the ForecastRun object itself, not its name, so fillModelAltTable can
        // cast it back.
        _runTable = new RmaJTable(this, columntitles)
	    {
			@Override
			public boolean isCellEditable(int rowIndex, int vColIndex) {
	            return false; 
	        }
	    };
	    // Whole-row, single selection means getSelectedRow identifies exactly one run.
	    _runTable.setCellSelectionEnabled(false);
	    _runTable.setRowSelectionAllowed(true);
	    _runTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE; 
        c.gridy = GridBagConstraints.RELATIVE; 
        c.gridwidth = GridBagConstraints.REMAINDER; 
        c.weightx = 1.0; 
        // The run and model tables share spare height equally, since both have weighty 1.0.
        c.weighty = 1.0; 
        c.anchor = GridBagConstraints.NORTHWEST; 
        c.fill = GridBagConstraints.BOTH; 
        c.insets = RmaInsets.INSETS5505;
        add( _runTable.getScrollPane(), c );
        
        String[] paramTitles = {"Program", "Model Alternative", "Description", "F-Part", "Last Computed"};
        _modelsTable = new RmaJTable(this, paramTitles)
        {
        	@Override
        	public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false; 
            }
        };
        c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE; 
        c.gridy = GridBagConstraints.RELATIVE; 
        c.gridwidth = GridBagConstraints.REMAINDER; 
        c.weightx = 1.0; 
        c.weighty = 1.0; 
        c.anchor = GridBagConstraints.NORTHWEST; 
        c.fill = GridBagConstraints.BOTH; 
        c.insets = RmaInsets.INSETS5505;
        // The models table gets a plain JScrollPane, while the run table is added through its own
        // getScrollPane.
        JScrollPane scrollPane = new JScrollPane(_modelsTable);
        add(scrollPane, c);
        
    }
    
    
    private void addRunSelectionListener()
    {
        _runTable.getSelectionModel().addListSelectionListener(new ForecastSelectionListener(this));
    }
    
    
    protected void fillModelAltTable()
    {
        {
            // getSelectedRow is -1 with no selection; the models table is cleared before that
            // check, so no selection leaves it empty.
            int row = _runTable.getSelectedRow();
            _modelsTable.deleteCells();
            if (row < 0)
            	return;
            ForecastRun run = (ForecastRun)_runTable.getValueAt(row, 0);
            List<ModelAlternative> modelAltList = run.getModelAlternatives();
            // _forecast must already be set by fillPanel, since it supplies the last compute times
            // below; the finally block restores modified events even if filling throws.
            setIgnoreModifiedEvents(true);
            try
            {
	            for( int i = 0; i < modelAltList.size(); i++ )
	            {
	            	Vector row2data = new Vector();
	                ModelAlternative ma = modelAltList.get(i);
	                // Null alternatives are skipped, so a run with three entries, one of them
	                // null, shows two rows.
	                if( ma != null )
	                {
	                	row2data.add(ma.getProgram());
	                	row2data.add(ma);
	                	row2data.add(ma.getDescription());
	                	row2data.add( run.getFPart(ma) );
	                	HecTime lastComputeTime = _forecast.getLastComputeTime(run, ma);
	                	// A missing compute time still fills the fifth cell with null, keeping
	                	// values aligned with the five columns.
	                	if (lastComputeTime != null)
	                		row2data.add(lastComputeTime);
	                	else
	                		row2data.add(null);
	                	_modelsTable.appendRow( row2data );
	                }
	            }
            }
            finally
            {
            	setIgnoreModifiedEvents(false);
            }
        }
    }
    
    
    public String getTabname()
    {
        return _tabname;
	}


	/**
	 * Updates the display to show the specified data. If the specified object does not match the
	 * objects that the panel expects, ie is not the appropriate class, or is an object for which the
	 * panel is not intended, do nothing.
	 * @param obj - the object to use to fill the panel's controls
	 */
	public void fillPanel( NamedType obj )
    {
        // Any other type, including null, leaves the panel untouched.
        if (!(obj instanceof Forecast))
            return;
        
        setIgnoreModifiedEvents(true);
        try
        {
	        _runTable.deleteCells();
	        Forecast forecast = (Forecast)obj;
            _forecast = forecast;
            
	    	_nameDescPanel.setForecast(forecast);
	        
	        //Load the forecast runs into the Forecast Run table
	        List<ForecastRun> forecastRunList = forecast.getForecastRuns();
	        List<String> usedPrograms = new ArrayList<String>();
	        for( int i = 0; i < forecastRunList.size(); i++ )
	        {
	            ForecastRun forecastRun = forecastRunList.get(i);
	            List<ModelAlternative> modelAlternatives = forecastRun.getModelAlternatives();
	            for (int m = 0; m < modelAlternatives.size(); ++m){
	            	ModelAlternative ma = modelAlternatives.get(m);
                    if( ma != null ){
                    	String program = ma.getProgram();
                    	if (!usedPrograms.contains(program))
                    		usedPrograms.add(program);
                    }
	            }
	            
	            // Cell order matches the run table's column titles: run, description, absolute
	            // file path.
	            Vector row = new Vector(3);
	            row.add(forecastRun);
	            row.add(forecastRun.getDescription());
	            row.add(forecastRun.getFile().getAbsoluteFile());
	            _runTable.appendRow(row);
	        }
	        
            // The model table belonged to the old selection, so it is cleared; with at least one
            // run, a refresh task is queued on the event dispatch thread to run after this call
            // and its finally block complete.
            _modelsTable.deleteCells();
            if (_runTable.getRowCount() > 0)
            {
            	EventQueue.invokeLater(new ModelAltRefreshTask(this));
            }
	
        }
        finally
        {
        	setIgnoreModifiedEvents(false);
        }
	}
	
	
    /**
     * obj is ignored; the description goes to the forecast stored by the last fillPanel call and
     * to the forecast tab, and the result is always true.
     */
    public boolean savePanel( NamedType obj )
	{
		String desc = _nameDescPanel.getDescription();
        _forecast.setDescription(desc);
        
        // refresh the Forecast tab
        RTS.getBrowserFrame().getForecastTab().setDescription(desc);
        
        return true;
    }
    

    // Accessor used by the panel's helper classes in this package.
    static RmaJTable getRunTable(ForecastInfoPanel panel)
    {
        return panel._runTable;
    }
}
