package hec2.rts.editors.modellinking.dataexchange.table;

import com.rma.model.Project;

import hec.dataexchange.services.ui.DataExchangeMappedDataEditor;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import rma.swing.RmaJDescriptionField;
import rma.swing.table.RmaCellEditor;

public class FileCellEditor extends RmaCellEditor
{
	private DataExchangeMappedDataEditor mDataEditor;
	private Component mComponent = null;
	private String mSource = "dss-timeseries";

	/**
	 * Creates a cell editor from a text field
	 * that starts edit mode on a single click
	 */
	public FileCellEditor( String source, JTextField field )
	{
		super( field );
		// One click starts editing.
		setClickCountToStart( 1 );
		mSource = source;
	}

	/*
	Gets the value of the cell
	*/
	@Override
	public Object getCellEditorValue()
	{
		Object obj = null;
		// Once a delegate component is set, only its text is returned. A component that is neither
		// a text component nor a description field gives null.
		if( mComponent != null )
		{
			if( mComponent instanceof  JTextComponent )
				obj = ((JTextComponent)mComponent).getText();
			else if( mComponent instanceof RmaJDescriptionField )
				obj = ((RmaJDescriptionField)mComponent).getText();
		}
		else
			obj = super.getCellEditorValue();
		
		return obj;
	}
	
	/*
	Set up the table for viewing or editing a file.
	We're getting the file browser from *DssFileCellEditor*.
	*/
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column )
	{		
		TableModel model = table.getModel();

		if( model instanceof TimeSeriesTableModel ||
			model instanceof MappedDataTableModel ||
			model instanceof PostModelOutputTableModel )
		{
			// The delegate gets the model row, so sorted or filtered tables still reach the right
			// record.
			int modelRow = table.convertRowIndexToModel(row);
			
			// value must not be null here.
			String strPath = value.toString();
			if( mSource.equals( "dss-timeseries" ) )			
			{
				if( strPath != null && !strPath.isEmpty() )
				{
					File f = new File(strPath);					
					boolean bPathIsValid = false;
					if( f != null && f.exists() && f.isFile() )
						bPathIsValid = true;
					if( !bPathIsValid )
					{	//may not be the full path to a file; could be a path relative to the project directory
						Project project = Project.getCurrentProject();
						String strProjectPath = project.getProjectDirectory();
						strProjectPath += "\\" + strPath;						
						f = new File(strProjectPath);
						if( f != null && f.exists() && f.isFile() )
							bPathIsValid = true;
						else
						{	//may be a relative path to the Project/Plan; we're not doing anything about this case yet
							String strRelative = "";
						}
					}					
				}
			}
			// mComponent is kept so that getCellEditorValue reads the delegate's text.
			mComponent = DssFileCellEditor.getInstance().getTableCellEditorComponent(table, value, isSelected, modelRow, column);
			
		}
		else
		{
			// send anything else directly to the super class
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		return mComponent;
	}
}
