package hec2.rts.editors.extract;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JViewport;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import rma.swing.RmaJTable;

/**
 * Table shared by several listing models; each override branches on the model type, so the same
 * table behaves differently for group listings, master listings and groups.
 */
public class ExtractTable extends RmaJTable
{
	private JMenuItem _editEnsembleMi;

	@Override
	protected void fireTableChangeEvent(int firstRow, int lastRow, int column, int type, int size)
	{
		super.fireTableChangeEvent(firstRow, lastRow, column, type, size);
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		// A null event skips the JTable update, but the model-specific handling below still runs.
		if(e!=null)
			super.tableChanged(e);
		if(getModel() instanceof GroupListingTableModel)
		{
			if(((GroupListingTableModel)getModel()).notifyParent())
			{
				super.setModified(true);
			}
		}
		else if(getModel() instanceof MasterListingTableModel)
		{
			// Widths are fitted only once per request. The flag is cleared afterwards, so later
			// change events leave user-set widths alone.
			if(((MasterListingTableModel)getModel()).getAdjustMe())
			{
				for(MasterListingTableModel.COL col: MasterListingTableModel.COL.values())
				{
					if(((MasterListingTableModel)getModel()).isColumnVisible(col.getColumnNumber()))
					{
						adjustColumnWidthtoFitData(col.getColumnNumber(), 0);
					}
				}
				((MasterListingTableModel)getModel()).setAdjustMe(false);
			}
		}
	}
	
	public boolean isCellSelected(int row, int column)
	{
		//Warning: this overrides behavior of JTable
		//--------------------------------------------
		//In RmaJTable row minus column is allowable selection (paired selection).
		//We will allow this but also make every selected row selected for paired column selections.
		boolean isSelected= super.isCellSelected(row, column);
		
		// Any cell in a selected row reports selected. Whole rows highlight even when the
		// underlying selection is a paired row/column one.
		int[] selectedRows = getSelectedRows();
		for(int selectedRow: selectedRows)
			if(row==selectedRow)
				return true;
		
		return isSelected;
	}
	
	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Negative indices come from rowAtPoint or columnAtPoint missing every cell, and are
		// rejected before reaching the model.
		if(row<0)
			return false;
		if(column<0)
			return false;
		return super.isCellEditable(row, column);
	}
	
	//------------------------------------------------------------------------------//
	// these methods just call the equivalent MasterListingTableModel method
	//------------------------------------------------------------------------------//	
	public boolean isColumnVisible(String col_name)
	{
		return ((MasterListingTableModel) this.getModel()).isColumnVisible(col_name);
	}
	
	public boolean isColumnVisible(int col_num)
	{
		return ((MasterListingTableModel) this.getModel()).isColumnVisible(col_num);
	}

	public void changeSelection(int rowIndex, int columnIndex,
			boolean toggle, boolean extend) 
	{
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}
	
	/**
	 * Only group listing models accept paste. The whole clip text goes into the single target
	 * cell, and 0 is returned whatever happens.
	 */
	protected int pasteCell(String clipText, int startRow, int startCol)
	{
		if(getModel() instanceof GroupListingTableModel)
		{
			this.setValueAt(clipText, startRow, startCol);
		}
		return 0;
	}
	
	@Override
	public String getToolTipText(MouseEvent e)
	{
		// call the super version. It creates the tooltip
		// it uses the row number
		// from the up-to-date version of the column list
		Point p = e.getPoint();
		int colIndex = columnAtPoint(p);
		int realRowIndex = rowAtPoint(p);

		// Outside every cell the tooltip is a single space, not the default text.
		if (realRowIndex < 0 || colIndex < 0)
		{
			return " ";
		}
		
		// Group listing models are excluded here so they reach the next branch, which adds
		// ensemble text only on the record columns.
		if(getModel() instanceof MasterListingTableModel && !(getModel() instanceof GroupListingTableModel))
		{
			StringBuilder sb= new StringBuilder("<html><body>");
			sb.append(super.getToolTipText(e));
			sb.append("<BR>");
				
			// Sorting, filtering and column moves reorder the view, so the model is queried with
			// converted indices.
			int modelRowIndex = convertRowIndexToModel(realRowIndex);
			int modelColIndex = convertColumnIndexToModel(colIndex);
			sb.append(((MasterListingTableModel)getModel()).getToolTip(modelRowIndex, modelColIndex));

			sb.append("</body></html>");
			return sb.toString();
		}
		
		else if(getModel() instanceof GroupListingTableModel)
		{
			int modelRowIndex = convertRowIndexToModel(realRowIndex);
			int modelColIndex = convertColumnIndexToModel(colIndex);

			if(	modelColIndex == GroupListingTableModel.COLUMNS.SOURCE_RECORD.ordinal() || 
				modelColIndex == GroupListingTableModel.COLUMNS.DESTINATION_RECORD.ordinal()	)
			{
				String str = super.getToolTipText(e);
				if(((GroupListingTableModel)getModel()).isEnsemble(modelRowIndex))
				{
					String ensemblePart = ((GroupListingTableModel)getModel()).getEnsembleText(modelRowIndex);
					str += ensemblePart;
				}
				return str;
			}						
		}

		return super.getToolTipText(e);
	}
	
	/**
	 * Always column 0, so copy never depends on which column the user clicked.
	 */
	@Override
	public int getSelectedColumn()
	{
		// In this table we don't do column selection and data copy.
		return 0;
	}

	@Override
	public void paste()
	{
		// Set before the model check, so adding rows stays off even when this paste does nothing.
		setPasteAddsRows(false);	// don't allow them to add unneeded rows. might make sense elsewhere but not here
		if(getModel() instanceof GroupListingTableModel)
		{
			super.paste();							// just call the super
		}
	}
	
	public void cut(){}
	
	/**
	 * returns a boolean value, that tells the parent view/layout whether the scrollable
	 * component's height should be forced so as to fill the viewport's height. Default
	 * implementation is to return false.
	 */
	public boolean getScrollableTracksViewportHeight() 
	{
		// The table stretches to fill the viewport only when its rows are shorter than it. For
		// example, preferred height 200 in a 500-pixel viewport returns true, so the area below
		// the rows is table background.
		Container parent = getParent();
		if(!(parent instanceof JViewport))
			return false;
		
		int pref_hgt = getPreferredSize().height;
		int parent_hgt = parent.getHeight();
		return pref_hgt < parent_hgt;
	}	
	
	//=============================================================================	  	 
	// the following are just conveniences to set and get column visibility	  	 
	//=============================================================================

	/**
	 * Shows or hides a column in the table 
	 * @param col_name the name of the column
	 * @param bShow true for show, false to hide
	 */
	public void showTableColumn(String col_name, boolean bShow)
	{
		((MasterListingTableModel) this.getModel()).showColumn(col_name, bShow);
		int index=((MasterListingTableModel) this.getModel()).getColumnIndex(col_name);		
		TableColumn col = this.getColumnModel().getColumn(convertColumnIndexToView(index));

		if(bShow)
		{
			// Showing restores a resizable range and starts at 100 before fitting to the data.
			col.setMinWidth(10);
			col.setMaxWidth(100000);
			col.setPreferredWidth(100);
			adjustColumnWidthtoFitData(index, 0);
		}
		else
		{
			// Hiding uses zero widths instead of removing the column, so column model positions
			// stay the same.
			col.setMinWidth(0);
			col.setMaxWidth(0);
			col.setPreferredWidth(0);
		}
	}

	public void showTableColumn(int col_num, boolean bShow)
	{
		((MasterListingTableModel) this.getModel()).showColumn(col_num, bShow);
		
		TableColumn col = this.getColumnModel().getColumn(convertColumnIndexToView(col_num));

		if(bShow)
		{
			col.setMinWidth(10);
			col.setMaxWidth(100000);
			col.setPreferredWidth(100);
			adjustColumnWidthtoFitData(col_num, 0);
		}
		else
		{
			col.setMinWidth(0);
			col.setMaxWidth(0);
			col.setPreferredWidth(0);
		}
	}
	
	@Override
	public void setTransferHandler(TransferHandler newHandler)	{
		super.setTransferHandler(newHandler);
	}
	
	@Override
	public void setModified(boolean b)
	{
		// Only a groups model passes the flag to the superclass. For a group listing only true is
		// acted on; false changes nothing here.
		if( this.getModel() instanceof GroupsTableModel)
			super.setModified(b);
		
		if (b && ( this.getModel() instanceof GroupListingTableModel ))
		{
			( (GroupListingTableModel) this.getModel() ).setModified( b );

			ExtractEditor parent = null;
			Container tmp_parent = this.getParent();
			// Walks up the containment hierarchy to the first ExtractEditor. If there is none,
			// nothing is repainted.
			while(tmp_parent != null)
			{
				if( tmp_parent instanceof ExtractEditor)
				{
					parent = (ExtractEditor)tmp_parent;
					break;
				}
				tmp_parent=tmp_parent.getParent();
			}
			
			if(parent!=null)
			{
				parent.repaint();
			}
		}
	}
	
	@Override
	protected JTableHeader createDefaultTableHeader() 
	{	
		return new JTableHeader(columnModel) {
			public String getToolTipText(MouseEvent e)
			{
				java.lang.String tip = "";
				Point p = e.getPoint();
				// The view column is mapped to its model index, so the tip follows the column
				// after reordering. Every other column gets an empty tip.
				int vci = columnModel.getColumnIndexAtX(p.x);
				int mci = columnModel.getColumn(vci).getModelIndex();
				
				//===============================================================
				// Edit the Tool Tip to match the layout of the panel
				//===============================================================				
				if (ExtractTable.this.getModel() instanceof GroupListingTableModel) // only group listing for now
				{
					if(((GroupListingTableModel)ExtractTable.this.getModel()).isExtractMode())
					{
						if (mci == GroupListingTableModel.COLUMNS.SOURCE_RECORD.ordinal() )
							return "Where the extracted data is coming from.";
						else if (mci == GroupListingTableModel.COLUMNS.DESTINATION_RECORD.ordinal())
							return "Where the extracted data is being written to.";
					}
					else
					{
						if (mci == GroupListingTableModel.COLUMNS.SOURCE_RECORD.ordinal() )
							return "Where the posted data is coming from.";
						else if (mci == GroupListingTableModel.COLUMNS.DESTINATION_RECORD.ordinal())
							return "Where the posted data is being written to.";
					}
				}				
				//===============================================================
				// End of editing the Tool Tip to match the layout of the panel
				//===============================================================
				return tip;
			}
		};
	}
	
	/**
	 * Each call creates a new item and replaces the stored one; only the latest item is enabled or
	 * disabled on click.
	 */
	public JMenuItem getEnsembleMenu()
	{
		_editEnsembleMi = new JMenuItem("Edit Ensemble Members");
		return _editEnsembleMi;
	}
	
	
	@Override
	public void mouseClicked(MouseEvent me)
	{
		// The menu item is enabled only for exactly one selected row that is both ad hoc and an
		// ensemble.
		int sel = getSelectedRowCount();
		if ( null != _editEnsembleMi ) 
		{
			if (sel!=1)
			{
				_editEnsembleMi.setEnabled(false);
			}
			else
			{
				int selRow = convertRowIndexToModel(getSelectionModel().getMinSelectionIndex());

				if (	( (MasterListingTableModel) this.getModel()).isAdHoc(selRow))
				{
					if ( ( (GroupListingTableModel) this.getModel()).isEnsemble(selRow))
						_editEnsembleMi.setEnabled(true);
					else
						_editEnsembleMi.setEnabled(false);
				}
				else
					_editEnsembleMi.setEnabled(false);
			}
		}
		// The item's enabled state is set before the superclass handles the click.
		super.mouseClicked(me);
	}
}
