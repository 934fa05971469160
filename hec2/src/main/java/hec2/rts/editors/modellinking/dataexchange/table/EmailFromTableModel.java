/*
 * Holds email rows in two parallel lists, one with the From value and one with the address, kept
 * at equal length.
 */
package hec2.rts.editors.modellinking.dataexchange.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.table.RmaTableModel;

public class EmailFromTableModel extends RmaTableModel
{
	/**
	 * List used to hold the from data.
	 */
	private List<String> _fromList = new ArrayList<String>();
	/**
	 * List used to hold the address data.
	 */
	private List<String> _addressList = new ArrayList<String>();
	   
	/*
	Adds a row to the email From table
	*/
	@Override
	public void addRow(Vector data)
	{
		// A vector with fewer than two elements adds a default row with "to" and an empty address.
		if( data.size() < 2 )
		{
			_fromList.add("to");
			_addressList.add("");
		}
		else
		{
			_fromList.add( data.get( 0 ).toString() );
			_addressList.add( data.get( 1 ).toString() );
		}		
		// The new row is the last index, for example 2 after the third add.
		fireTableRowsInserted(_fromList.size() - 1, _fromList.size() - 1);
	}

	/*
	Clears the contents of the table
	*/
	@Override
	public void clearAll()
	{
		// The count is taken before clearing, because getRowCount reads the list size.
		int rc = getRowCount();
		_fromList.clear();
		_addressList.clear();
		if( rc > 0 )
			fireTableRowsDeleted(0, rc - 1);
	}
	
	@Override
	public int getColumnCount() 
	{
		return 2;
	}

	@Override
	public int getRowCount() 
	{
		return _fromList.size();
	}

	@Override
	public void setValueAt( Object value, int rowIndex, int columnIndex )
	{
		// Any column other than 0 writes to the address list.
		if( columnIndex == 0 )
			_fromList.set(rowIndex, value.toString() );
		else
			_addressList.set(rowIndex, value.toString() );
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		Object value;
		if( columnIndex == 0 )
			value = _fromList.get(rowIndex);
		else
			value = _addressList.get(rowIndex);
		return value;
	}

}
