/*
 * A dialog that lists each forecast of the current project in a table with a select check box and
 * a status column. It copies the chosen forecasts' DSS files onto their reference DSS files.
 * fillForm rebuilds the rows from the project's forecast proxies, and setSelectedForecast can then
 * pre-check one row. saveForm copies each checked forecast and writes a success icon, a failure
 * icon or nothing into its status cell. When a reference file already exists, the user is asked
 * before it is overwritten, and the inner IconRenderer draws the status column.
 */
package hec2.rts.editors.testing;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerProvider;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.model.Forecast;
import hec2.rts.util.ForecastTester;

import client.RtsI18n;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

/**
 * Lists the forecasts and lets the user select
 * which forecasts' results are copied to their reference DSS files.
 */
@SuppressWarnings("serial")
public class CopyComputeResultsDialog extends RmaJDialog
{
	/**
	 * Has three columns: a check box, the forecast's ManagerProxy, and a status icon. Only the
	 * check box column is editable.
	 */
	private RmaJTable  _copyResultsTable;

	private ButtonCmdPanel _cmdPanel;
	
	// Status images
	private ImageIcon _failedIcon;
	/**
	 * Icons that saveForm writes into the status column for a successful or a failed copy.
	 */
	private ImageIcon _successIcon;

	public CopyComputeResultsDialog(Frame parentFrame, boolean modal)
	{
		super(parentFrame, modal);
		buildControls();
		addCmdListener();
		
		// Resize window to the preferred size of its subcomponents.
		pack();	
		// Runs after pack, so the packed size is the starting point before the stored size and
		// location are applied under the copyComputeResultsDialog key.
		setSizeAndLocation();
	}

	
	protected void buildControls()
	{
		_failedIcon = RmaImage.getImageIcon("Images/delete.gif");
		_successIcon = RmaImage.getImageIcon("Images/greenArrow.gif");
		getContentPane().setLayout(new GridBagLayout());
		
		String title = RtsI18n.getI18n("CopyResultsDialog.Title").getText();
		setTitle(title);
		String[] columnNames = {RtsI18n.getI18n("CopyResultsDialog.Table.Select").getText() , 
								RtsI18n.getI18n("CopyResultsDialog.Table.Forecast").getText(),
								RtsI18n.getI18n("CopyResultsDialog.Table.Status").getText()	};
		
		_copyResultsTable = new RmaJTable( this, columnNames );
		// Column 0 edits as a check box and holds the value that saveForm reads.
		_copyResultsTable.setCheckBoxCellEditor(0);
		
		_copyResultsTable.setColumnEnabled( false, 1);		//readonly column
		_copyResultsTable.setColumnEnabled( false, 2);		//readonly column
		
		
		// last column is the centered status icon 
		_copyResultsTable.getColumnModel().getColumn( 2 ).setCellRenderer( new IconRenderer());
		_copyResultsTable.setRowHeight( _copyResultsTable.getRowHeight() + 5);	
		// Widths for the select, forecast and status columns, in that order.
		int[] columnWidths = {90,350,70};
		_copyResultsTable.setColumnWidths(columnWidths);
		
		// the table fills the remaining space
		GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,GridBagConstraints.REMAINDER,
				1,1,1,	GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
				RmaInsets.INSETS5505,0,0);
	
		getContentPane().add(_copyResultsTable.getScrollPane(), gbc ); 

		// Button Row
		_cmdPanel = new ButtonCmdPanel( 272);		
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,GridBagConstraints.REMAINDER,
				1,1,0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,
				RmaInsets.INSETS5555,0,0);
		
		getContentPane().add( _cmdPanel, gbc);
	}
	
	private void addCmdListener()
	{
		// Button clicks are handled by CopyResultsButtonListener, which holds this dialog.
		_cmdPanel.addCmdPanelListener(new CopyResultsButtonListener(this));
	}
	
	
	public void fillForm()
	{
		// Rows from an earlier fill are removed first, so calling fillForm again does not
		// duplicate forecasts.
		_copyResultsTable.deleteCells();
		Project currentProject = Project.getCurrentProject();
		List< ManagerProxy> proxies = currentProject.getManagerProxyListForType( Forecast.class );
		
		String className = Forecast.class.getName();
		
		for( int i = 0; i < proxies.size(); i++)
		{
			ManagerProxy proxy = proxies.get( i );
			// Only proxies whose class name exactly equals Forecast's name are listed.
			if( className.equals( proxy.getClassName()))
			{
				// Only the select and forecast cells are supplied; the status cell stays empty
				// until saveForm fills it.
				Vector<Object> v = new Vector<Object>( 2 ); 
				v.add( Boolean.FALSE );
				v.add(proxies.get(i));	
				_copyResultsTable.appendRow(v);
			}
		}
		
		// A new sorter bound to the current model is installed on every fill, so model and view
		// row order can differ afterwards.
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>( _copyResultsTable.getModel());
		_copyResultsTable.setRowSorter( sorter );	
	}
	
	protected void saveForm()
	{		
		// Reads the model directly, so the row indexes here are model rows, whatever the sort
		// order.
		RmaTableModel model = (RmaTableModel)_copyResultsTable.getModel();
		int count = model.getRowCount();
		
		for( int i = 0; i < count; i++)
		{
			Object obj =  model.getValueAt(i,0);
			// A row counts as checked when the value is Boolean.TRUE or its text parses as true,
			// such as the string "true". Anything else, including FALSE, skips the row.
			if( obj != Boolean.TRUE && !Boolean.parseBoolean( obj.toString()))
				continue;
			
			// Column 1 holds the ManagerProxy that fillForm put there.
			ManagerProxy proxy = (ManagerProxy) model.getValueAt(i, 1);
			// The loop walks model rows, but the table's setValueAt takes view coordinates. After
			// sorting, model row 0 can sit at view row 2, so the index is converted first.
			int viewRow = _copyResultsTable.convertRowIndexToView(i);
			switch( copyForecastResults(proxy) )
			{
				case 0:	_copyResultsTable.setValueAt(_successIcon, viewRow,2);
						break;
						
				case 1:	_copyResultsTable.setValueAt(_failedIcon, viewRow,2);
		    			break;
		    		
				// Code 2, a declined overwrite, clears the status cell, so no icon from an earlier
				// pass remains.
				default:_copyResultsTable.setValueAt(null, viewRow,2);
						break;
			}			    	
		}
		
		// Repaint the table to redraw change
		_copyResultsTable.repaint();
	}
	
	/*
	 * 	Return 0 for success, 1 for failure, 2 for no overwrite
	 */
	private int copyForecastResults( ManagerProxy proxy )
	{
		// A forecast that cannot be loaded counts as a failure.
		Forecast forecast = (Forecast)proxy.loadManager();
		if( forecast == null)
		{
			System.out.println("saveResults:failed to load Forecast " + proxy.getName());
			return 1;
		}
		
		// copy the forecast's DSS file to the reference DSS file
		String tempDssFile = forecast.getForecastDSSFilename();
		// The forecast's own DSS file is the source, and ForecastTester supplies the path of the
		// reference file it is copied onto.
		String referenceDssFile = ForecastTester.getReferenceDssFile(forecast);
		
		// if a reference file exists ask to overwrite
		RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(referenceDssFile);

    	// Only an existing reference file triggers the overwrite question; otherwise the copy goes
    	// ahead.
    	if( rmaFile.exists())
		{
			String msg = RtsI18n.getI18n("CopyResultsDialog.Msg.OverwriteReferenceResults").format( rmaFile.getAbsolutePath());
			String title = RtsI18n.getI18n("CopyResultsDialog.Msg.OverwriteReferenceResults.Title").getText();
			int value = JOptionPane.showConfirmDialog(this, msg,title,JOptionPane.YES_NO_OPTION);
		 
			// Answering No or closing the prompt returns 2, which leaves the status cell empty
			// instead of showing a failure.
			if( JOptionPane.YES_OPTION != value)
				return 2; 			// no overwrite- not an error.
		} 		
    	
    	// The result of the copy decides between 0 and 1.
    	boolean copied = DssFileManagerProvider.getDssFileManager().copyFile(tempDssFile, referenceDssFile);
    	return copied ? 0 : 1;
	}
	
	protected void setSizeAndLocation()
	{
		setLocationRelativeTo( getParent());
		com.rma.client.Browser.getBrowserFrame().getPreferences().setWindowSizeLocation( this, "copyComputeResultsDialog");
	}	
	
	@Override
	public void setVisible( boolean b )
	{
		// After the superclass call, hiding the dialog also saves its size and location under the
		// key that setSizeAndLocation uses.
		super.setVisible( b );
		
		if( !b )
			com.rma.client.Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation( this, "copyComputeResultsDialog");		
	}	
	
	public void setSelectedForecast( Forecast forecast )
	{
		// A null forecast, or one with no proxy in the current project, leaves every check box as
		// it was.
		if(forecast == null)
			return;
		
	    Project proj = com.rma.model.Project.getCurrentProject();	    
	    ManagerProxy proxy = proj.getManagerProxy( forecast );
	    if(proxy == null)
	        return;
	    
	    int rows = _copyResultsTable.getRowCount();
	    for( int x = 0; x < rows; x++)
	    {
	        Object pxy = _copyResultsTable.getValueAt(x, 1);
	        // Proxies are matched by identity, so this depends on the project returning the same
	        // proxy object that fillForm put in the table. Only the first match is checked.
	        if(pxy == proxy)
	        {
	            _copyResultsTable.setValueAt( Boolean.TRUE, x, 0);		// checkbox column
	            break;
	        }
	    }
	}
	
	/**
	 * A renderer that displays a cell containing an Icon, centered.
	 */
	@SuppressWarnings("serial")
	public class IconRenderer extends JLabel implements TableCellRenderer
	{
		private boolean _useSelectionBackground;

		public IconRenderer()
		{
			super();
			// Opaque, so the background color chosen for each cell is actually painted.
			setOpaque( true );

			setHorizontalAlignment(SwingConstants.CENTER);		// make the icon centered in this column
		}
		
	    @Override
	    public Component getTableCellRendererComponent( JTable table, Object value,
												                boolean isSelected, 
												                boolean hasFocus,
												                int r, 
												                int c )
	    {
	        // The background follows the cell state: selection colors, the normal cell color for
	        // editable cells, or the disabled color otherwise. The status column is read-only, so
	        // unselected status cells take the disabled color.
	        if ( isSelected )
	        {
	            setForeground( table.getSelectionForeground() );
	            super.setBackground( table.getSelectionBackground() );
	        }
	        else if(table.isCellEditable( r, c ))
	        {
	            // The cast requires an RmaJTable; this renderer is installed only on the status
	            // column of the results table.
	            setBackground( ((RmaJTable)table).getCellBackground( r, c ) );
	            setForeground( table.getForeground() );
	        }
	        else
	        {
	            setBackground( ((RmaJTable)table).getDisabledBackground( r, c ) );
	            setForeground( table.getForeground() );
	        }

	        // Any non-Icon value, such as the null written for a skipped copy, shows an empty
	        // cell, because no text is ever set.
	        if( value instanceof Icon)
	        	setIcon( (Icon) value );
	        else
	        	setIcon(null);
	        
	        // The same label is returned for every cell, set up fresh on each call.
	        return this;
	    }
	}
	
}
