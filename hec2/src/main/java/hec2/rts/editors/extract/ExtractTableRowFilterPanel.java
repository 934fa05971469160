/*
 * Builds a Swing panel of stacked text-filter rows for a table, where each row pairs search text
 * with one column or "Any Column". The rows sit in an inner grid-bag panel inside a scroll pane: a
 * permanent first row, a spacer, and rows that the +/- buttons add or remove. filterTableAction
 * turns every non-empty row into a wildcard row filter and hands the list to the table model's
 * filter to be AND-combined. getFilter and getFilterString turn rows or filters back into text,
 * and fillForm rebuilds the rows from a saved duplicate filter. Adding, removing or clearing rows
 * marks the parent as modified through RMAUtil.
 */
package hec2.rts.editors.extract;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.WildcardRowFilter;
import rma.util.RMAUtil;

public class ExtractTableRowFilterPanel extends JPanel
{
	private JTable			_table;
	/**
	 * Holds the first filter row at index 0 and the spacer at index 1, then any added rows from
	 * index 2 on. clearSearchAction, removeSubsequentFilters and fillForm all rely on this order.
	 */
	private JPanel		 	_filterPanelsPanel;
	/**
	 * This is the permanent row. It is built without a remove button, and neither clear nor
	 * removeSubsequentFilters removes it.
	 */
	private FilterPanel  	_firstFilterPanel;
	private JButton 		_clearBtn;
	
	public ExtractTableRowFilterPanel(JTable table)
	{
		super(new GridBagLayout());
		
		// A null row sorter also fails this check, so the table must already have a TableRowSorter
		// before this panel is built.
		if (!(table.getRowSorter() instanceof TableRowSorter))
		{
			throw new IllegalStateException("Table must have a TableRowSorter");
		}
		_table = table;
		buildLayout();
		
 		// This must run after buildLayout, because _clearBtn is only created there.
 		addListeners();
	}
	
	private void buildLayout()
	{
		// build form items
		TitledBorder tb = BorderFactory.createTitledBorder("Column Text Filters");
		
		
		_filterPanelsPanel = new JPanel(new GridBagLayout());
		JScrollPane jsp1 = new JScrollPane(_filterPanelsPanel);
		jsp1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jsp1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jsp1.setBorder(tb);
		
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0; 
		c1.gridy = 0;
		c1.weightx = 1;
		// With the largest vertical weight in the outer panel, the scroll pane takes all extra
		// height, and the clear-button row below keeps its preferred height.
		c1.weighty = 100;
		c1.anchor = GridBagConstraints.NORTHWEST;
		c1.fill = GridBagConstraints.BOTH;
		c1.insets = RmaInsets.INSETS0000;
		add(jsp1, c1);
		
		
		_firstFilterPanel = new FilterPanel(false);
		c1 = new GridBagConstraints();
		c1.gridx = 0; 
		c1.gridy = 0;
		c1.weightx = 1;
		c1.weighty = 0;
		c1.anchor = GridBagConstraints.NORTHWEST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = RmaInsets.INSETS0000;
		_filterPanelsPanel.add(_firstFilterPanel, c1);
		
		// smash remaining to bottom
		JPanel bottomPanel = new JPanel();
		c1 = new GridBagConstraints();
		c1.gridx = 0; 
		// Row 100000 sits below any row a filter panel normally gets. Its weighty of 100 soaks up
		// the spare height, so the filter rows stay packed at the top.
		c1.gridy = 100000;
		c1.weightx = 0;
		c1.weighty = 100;
		c1.anchor = GridBagConstraints.NORTHWEST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = RmaInsets.INSETS0000;
		_filterPanelsPanel.add(bottomPanel, c1);
		
		// clear panel
		JPanel p1 = new JPanel(new GridBagLayout());
		c1 = new GridBagConstraints();
		c1.gridx = 0; 
		c1.gridy = 1;
		c1.gridwidth = 1;
		c1.weightx = 1;
		c1.weighty = 0;
		c1.anchor = GridBagConstraints.SOUTHWEST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = RmaInsets.INSETS5505;
		add(p1, c1);
		
		_clearBtn = new JButton("Clear Text Filters");
		c1 = new GridBagConstraints();
		c1.gridx = 0; 
		c1.gridy = 0;
		c1.weightx = 0;
		c1.weighty = 0;
		c1.anchor = GridBagConstraints.SOUTH;
		c1.fill = GridBagConstraints.NONE;
		c1.insets = RmaInsets.INSETS5505;
		p1.add(_clearBtn, c1);
	}
	

	private void addListeners()
	{
		_clearBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				clearSearchAction();
			}
        });
	}

	protected void clearSearchAction()
	{
		// This walks backwards so that removing a child does not shift the indices still to be
		// visited. It stops before index 0, so the first row is kept and the spacer is skipped by
		// the type check.
		for (int i=_filterPanelsPanel.getComponentCount()-1; i > 0 ; --i)
		{
			Component component = _filterPanelsPanel.getComponent(i);
			if (component instanceof FilterPanel)
			{
				_filterPanelsPanel.remove(component);
			}
		}
		_filterPanelsPanel.revalidate();
		_filterPanelsPanel.repaint();
		// Resets the kept row to empty text with "Any Column" selected, which is the same state
		// fillForm(null) gives a new row.
		_firstFilterPanel.setFilter("", "Any Column");
		RMAUtil.setParentModified(this);
	}
	
	/**
	 * Put Wildcard filters from the filter panels on the filter of the table model.
	 * This DOES NOT change the rowsorter on the JTable,
	 * leaving the sort mechanics unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void filterTableAction()
	{
		int componentCount = _filterPanelsPanel.getComponentCount();
		List filters = new ArrayList(componentCount);
		// Rows follow component order: the first row, then the added rows in the order they were
		// added. Empty rows add no filter, so if every row is blank the list passed on is empty.
		for (int index = 0; index < componentCount; ++index)
		{
			Component component = _filterPanelsPanel.getComponent(index);
			if (component instanceof FilterPanel)
			{
				FilterPanel fp = (FilterPanel) component;
				String text = fp.getSearchText();
				int column = fp.getSearchColumn();
				
				if (text.length() > 0)
				{
					// The column is a table model index, or -1 for "Any Column", as given by
					// getSearchColumn.
					filters.add(new MyWildcardRowFilter(text, column));
				}	
			}	
		}
		
		MasterListingTableModel model = (MasterListingTableModel)_table.getModel();
        model.getFilter().andFilter(filters);
	}
	
	protected void removeFilterPanel(FilterPanel fp)
	{
		_filterPanelsPanel.remove(fp);
		RMAUtil.setParentModified(this);
		
		// relayout the window after removing the panel
		Window w = SwingUtilities.windowForComponent(this);
		w.invalidate();
		w.validate();
		w.repaint();	
	}
	
	protected void addFilterPanel(FilterPanel fpp)
	{
		FilterPanel fp = new FilterPanel(true);
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridx = 0;
		// The children are the first panel, the spacer, then the added panels. The new panel gets
		// the row after the highest row used by any filter panel, so new rows go below earlier
		// ones. The new panel is always appended at the end, whichever + was pressed.
		GridBagLayout gbl = (GridBagLayout) _filterPanelsPanel.getLayout();
		int maxRow = 0;
		for (Component comp : _filterPanelsPanel.getComponents())
		{
			if (comp instanceof FilterPanel)
			{
				maxRow = Math.max(maxRow, gbl.getConstraints(comp).gridy);
			}
		}
		// Example: with the first row at 0 and added rows at 1 and 2, the new row gets 3. The
		// spacer is not a FilterPanel, so its row 100000 is ignored here.
		c1.gridy = maxRow + 1;
		c1.weightx = 0;
		c1.weighty = 0;
		c1.anchor = GridBagConstraints.NORTHWEST;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.insets = RmaInsets.INSETS0000;
		_filterPanelsPanel.add(fp, c1); 
		
		RMAUtil.setParentModified(this);
		
		// relayout the window after adding the panel
		Window w = SwingUtilities.windowForComponent(this);
		w.invalidate();
		w.validate();
		w.repaint();
		
	}

	/**
	 * Erases the subsequent search criteria forms, leaving the 
	 * first one in place with its current value
	 */
	public void removeSubsequentFilters()
	{
		int componentCount = _filterPanelsPanel.getComponentCount();
		// The loop stops at index 2, so it removes only the added rows. Those are the only
		// children that can be cast to FilterPanel without failing, since index 1 is the spacer.
		if (componentCount > 1)
		{
			for (int index = componentCount-1; index > 1; --index)
			{
				FilterPanel fp = (FilterPanel) _filterPanelsPanel.getComponent(index);
				removeFilterPanel(fp);
			}
		}
	}

	public void setFilter(String filter, String colName)
	{
		// Removes the extra rows first, so the new filter is the only active one.
		// filterTableAction then applies it to the model straight away.
		removeSubsequentFilters();
		// colName is matched against the combo's entries, so it should be one of the header texts
		// or "Any Column".
		_firstFilterPanel.setFilter(filter, colName);
		filterTableAction();
	}
	/**
	 * Get a description of the non-empty filters, one per line.
	 */
	public String getFilter()
	{
		StringBuffer buf = new StringBuffer();
		int compCount = _filterPanelsPanel.getComponentCount();
		for (int i=0; i<compCount; ++i)
		{
			Component comp = _filterPanelsPanel.getComponent(i);
			if (comp instanceof FilterPanel)
			{
				FilterPanel fp = (FilterPanel) comp;
				String search = fp.getSearchText();
				fp.getSearchColumn();
				if (search.length() > 0)
				{
					// A separator is written only after an entry has already been written.
					if (buf.length() > 0)
					{
						buf.append("\n");
					}
					buf.append(search);
					buf.append(" in ");
					// The column text is the combo's shown header name, not a model index.
					// Example: "abc*" on column "Name" gives the line "abc* in Name".
					buf.append(fp.getSearchColumnText());
				}
			}
		}
		return buf.toString();
	}
	
	public void fillForm(ExtractDuplicateFilter df)
	{
		clearSearchAction();
		// load after pre-pack
		Window window = SwingUtilities.windowForComponent(this);
		// Packs the window after the rows are cleared, before new rows are added, as the comment
		// above says.
		window.pack();
		
		int filterCount = df.getFilterCount();
		// The first row already exists, so filterCount - 1 rows are added. Example: 3 saved
		// filters add 2 rows, giving three FilterPanels in total.
		for (int i=1; i<filterCount; ++i)
		{
			FilterPanel fp = new FilterPanel(true);
			addFilterPanel(fp);
		}
		int componentCount = _filterPanelsPanel.getComponentCount();
		int filterIndex = 0;
		for (int index=0; index<componentCount; ++index)
		{
			Component component = _filterPanelsPanel.getComponent(index);
			if (component instanceof FilterPanel)
			{
				// Filters are assigned in component order, skipping the spacer. So saved filter 0
				// goes to the first row and each later filter goes to the row added after it.
				RowFilter filter = df.getFilter(filterIndex++);
				FilterPanel fp = (FilterPanel) component;
				fp.fillForm(filter);
			}	
		}
	}

	public static String getFilterString(RowFilter filter, MasterListingTableModel model)
	{
		StringBuilder sb = new StringBuilder();
		if (filter instanceof MyWildcardRowFilter)
		{
			sb.append(((MyWildcardRowFilter)filter)._filter);
			sb.append(" in ");
			// _col is a model index, so the name comes from the model, not from the view headers.
			// Any filter type other than MyWildcardRowFilter gives an empty string.
			if (((MyWildcardRowFilter)filter)._col > -1)
			{
				sb.append(model.getColumnName(((MyWildcardRowFilter)filter)._col));
			}	
			else
			{
				sb.append("Any Column");
			}	
		}
		return sb.toString();
	}
	
	/**
	 * One set of filter controls - either the base one or one of the
	 * ones added through the +/- buttons
	 */
	private class FilterPanel extends JPanel
	{
		private RmaJTextField		_searchTxtFld;
		private RmaJComboBox 	_columnsCombo;
		private JButton 		_addButton;
		private JButton 		_removeButton;
		
		/**
		 * The constructor runs buildControls, then fillForm(null), then addListeners. The order
		 * matters: fillForm fills the combo that buildControls created and selects "Any Column",
		 * and addListeners needs both buttons to exist.
		 */
		FilterPanel(boolean isExtraPanel)
		{
			super(new GridBagLayout());
			buildControls(isExtraPanel);
			fillForm(null);
			addListeners();
		}
		
		public int getSearchColumn()
		{
			// Combo positions follow the column model, so they are view indices.
			int selected = _columnsCombo.getSelectedIndex();
			// The last combo entry is always "Any Column" (see fillForm), so it maps to -1. Other
			// entries map to the table model index of their column.
			if (selected == _columnsCombo.getItemCount()-1)
			{
				return -1;
			}
			return ExtractTableRowFilterPanel.this._table.convertColumnIndexToModel(selected);
		}
		public String getSearchColumnText()
		{
			// The selection is null when nothing is selected, for example after fillForm could not
			// find the saved column in the view. In that case this returns an empty string.
			String t = (String) _columnsCombo.getSelectedItem();
			if (t == null)
			{
				return "";
			}
			return t;
		}
		
		public String getSearchText()
		{
			return _searchTxtFld.getText();
		}
		
		protected void buildControls(boolean isExtraFinterPanel)
		{
			// build form items
			
			JLabel forLbl = new JLabel("Filter For:");
			GridBagConstraints c1 = new GridBagConstraints();
			c1.gridx = 0; 
			c1.gridy = 0;
			c1.weightx = 0;
			c1.weighty = 0;
			c1.anchor = GridBagConstraints.NORTHWEST;
			c1.fill = GridBagConstraints.NONE;
			c1.insets = RmaInsets.INSETS5505;
			add(forLbl, c1);
			
			_searchTxtFld = new RmaJTextField();
			_searchTxtFld.setToolTipText("<html>The case insensitive text to search the table for.<br>" +
					"To perform a 'starts with' search add a '*' to the end.</html>");
			_searchTxtFld.setColumns(10);
			c1 = new GridBagConstraints();
			c1.gridx = 1; 
			c1.gridy = 0;
			c1.weightx = 1;
			c1.weighty = 0;
			c1.anchor = GridBagConstraints.NORTHWEST;
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.insets = RmaInsets.INSETS5505;
			add(_searchTxtFld, c1);
			
			JLabel sepLbl = new JLabel("in");
			c1 = new GridBagConstraints();
			c1.gridx = 3; 
			c1.gridy = 0;
			c1.weightx = 0;
			c1.weighty = 0;
			c1.anchor = GridBagConstraints.NORTHWEST;
			c1.fill = GridBagConstraints.NONE;
			c1.insets = RmaInsets.INSETS5505;
			add(sepLbl, c1); 
			
			_columnsCombo = new RmaJComboBox();
			_columnsCombo.setModifiable(true);
			c1 = new GridBagConstraints();
			c1.gridx = 4; 
			c1.gridy = 0;
			c1.weightx = 1;
			c1.weighty = 0;
			c1.anchor = GridBagConstraints.NORTHWEST;
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.insets = RmaInsets.INSETS5505;
			add(_columnsCombo, c1); 

			_addButton = new JButton("+");
			_addButton.setToolTipText("Add another search criteria");
			c1 = new GridBagConstraints();
			c1.gridx = 5; 
			c1.gridy = 0;
			c1.weightx = 0;
			c1.weighty = 0;
			c1.anchor = GridBagConstraints.NORTHWEST;
			c1.fill = GridBagConstraints.NONE;
			c1.insets = RmaInsets.INSETS5505;
			if (!isExtraFinterPanel)
			{
				// first filter panel, shift the add button over to line up with remove buttons
				c1.insets = RmaInsets.insets(5,5,0,_addButton.getPreferredSize().width + 12);
			}	
			else
			{
				c1.insets = RmaInsets.INSETS5505;
			}	
			add(_addButton, c1); 

			// The button is created even when it is not added to the panel, so addListeners can
			// register on it without a null check.
			_removeButton = new JButton("-");
			_removeButton.setToolTipText("Remove search criteria");
			c1 = new GridBagConstraints();
			c1.gridx = 6; 
			c1.gridy = 0;
			c1.weightx = 0;
			c1.weighty = 0;
			c1.anchor = GridBagConstraints.NORTHWEST;
			c1.fill = GridBagConstraints.NONE;
			c1.insets = RmaInsets.INSETS5505;
			if (isExtraFinterPanel)   // only for extra items
				add(_removeButton, c1); 
		}

		/** populate the fields from an existing filter */
		public void fillForm(RowFilter filter)
		{
			TableColumnModel tcm =  ExtractTableRowFilterPanel.this._table.getColumnModel();
			// The combo is rebuilt from scratch on every call. It gets one entry per column in the
			// column model, in view order, plus "Any Column" last.
			int count = tcm.getColumnCount(); // does not consider hidden columns
			RmaListModel model = new RmaListModel(false);
			for (int i=0; i<count; ++i)
			{
				String colName = tcm.getColumn(i).getHeaderValue().toString();
				model.addElement(colName);
			}
			model.addElement("Any Column");
			_columnsCombo.setModel(model);
			if (filter != null && filter instanceof MyWildcardRowFilter)
			{
				MyWildcardRowFilter wf = (MyWildcardRowFilter) filter;
				if (wf._col > -1)
				{
					// wf._col is a table model index; select its current view position.
					_columnsCombo.setSelectedIndex(ExtractTableRowFilterPanel.this._table.convertColumnIndexToView(wf._col));
				}
				else
				{
					_columnsCombo.setSelectedIndex(model.getSize()-1);
				}
				_searchTxtFld.setText(wf._filter);
			}
			else
			{
				_columnsCombo.setSelectedIndex(model.getSize()-1);
			}
		}
		
		protected void addListeners()
		{
			_addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// The row passed in is ignored by addFilterPanel, which always appends a new
					// row at the bottom.
					addFilterPanel(FilterPanel.this);
				}
	        });
			_removeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					removeFilterPanel(FilterPanel.this);
				}
	        });
		}

		/** Sets the search text and combo box value for this filter */
		public void setFilter(String msg, String colDescription)
		{
			_searchTxtFld.setText(msg);
			// Selection is by item text, so it depends on the combo holding an entry equal to
			// colDescription.
			_columnsCombo.setSelectedItem(colDescription);
		}
	}

	private class MyWildcardRowFilter extends WildcardRowFilter
	{
		/**
		 * The pattern and column are kept here so that getFilterString and FilterPanel.fillForm
		 * can read them back.
		 */
		public String _filter;
		/**
		 * Holds a table model index, or -1 to search any column, matching what getSearchColumn
		 * returns.
		 */
		public int _col;
		public MyWildcardRowFilter(String filter, int col)
		{
			super(filter,col);
			this._filter = filter;
			this._col = col;
		}
	}
	

}
