/*
 * Backs a groups table in two layouts. In edit mode it has one column whose header names the group
 * type. Otherwise it has an unlabeled column 0 and a Group column, plus F-Part and Ensemble
 * columns for post groups. Column 1 holds the NodeExchangeConfigurationData that decides whether a
 * row's ensemble cell can be edited.
 */
package hec2.rts.editors.extract;

import java.util.Vector;

import rma.swing.table.RmaTableModel;

/**
 * Table Model used to display Extract Groups.
 *				
 */
@SuppressWarnings("serial")
public class GroupsTableModel extends RmaTableModel
{	
	/**
	 * True gives the single-column edit table; false gives the multi-column table with editable
	 * cells.
	 */
	private boolean					_bEdit = true;
	/**
	 * Defaults to extract; setExtract(false) switches to the post layout, which changes column
	 * count, headers and editability.
	 */
	private boolean 				_bExtract = true;
	
	/**
	 * Constructor.
	 * 
	 * @param bEdit
	 */
	public GroupsTableModel( boolean bEdit)
	{
		super();   
		_bEdit = bEdit;
  	}
		
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 * 
	 * Return true if this is not edit and column is 0; for post groups
	 * the f-part column and, when the group has an ensemble, the
	 * ensemble column are editable too.
	 */
	@Override
	public boolean isCellEditable( int row, int col)
	{
		// Outside edit mode, column 0 is editable in every row.
		if( !_bEdit && col==0)
			return true;
		if( !_bEdit && !_bExtract && col==2)
			return true;
		
		if( !_bEdit && !_bExtract && col == 3) 
		{
			// Reads the row's column 1 value directly, so it must be a
			// NodeExchangeConfigurationData or the cast fails.
			Vector theRow = (Vector)rows.get(row);
			NodeExchangeConfigurationData configData = 
				(NodeExchangeConfigurationData)theRow.get(1);
			
			if( !configData.hasEnsemble())
				return false;
			else
				return true;
		}
		
		return false;
	}
	
	/**
	 * Set this to either an extract (true) or post (false)
	 * editor. 
	 * @param bExtract
	 */
	
	public void setExtract(boolean bExtract) 
	{
		_bExtract = bExtract;
	}

	/**
	 * If the first f-part choice is selected for f-part, set it back to blank.
	 */
	@Override
	public void setValueAt( Object value, int iRow, int iCol)
	{
		// Choosing the first entry of ExtractGroupDlg._fPartSubs stores null, so the cell reads
		// blank.
		if( iCol==2 && value != null && value.toString().equals(ExtractGroupDlg._fPartSubs[0]))
			value = null;
		super.setValueAt(value, iRow, iCol);
	}
	

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName()
	 * 
	 * return column headers
	 */
	@Override
	public String getColumnName( int column)
	{
		// In edit mode every column shares one header naming the group type.
		if( _bEdit)
		{
			if( _bExtract)
				return "Extract Groups";
			else
				return "Post Groups";
		}
			
		if( column == 0)
			return "";
			
		if( column == 1)
			return "Group";
			
		if( column == 2)
			return "F-Part";
			
		else // Ensemble
		{
			return "Ensemble";
		}
	}
		
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 * 
	 * Return number of columns.
	 */
	@Override
	public int getColumnCount() 
	{
		// Counts are 1 for edit, 2 for extract and 4 for post; the header and editability checks
		// assume this layout.
		if( _bEdit)
			return 1;
		if(_bExtract)
			return 2;
		else
			return 4;
	}	
	
	@Override
	public int getRowCount()
	{
		int nCount = super.getRowCount();
		return nCount;
	}
}
