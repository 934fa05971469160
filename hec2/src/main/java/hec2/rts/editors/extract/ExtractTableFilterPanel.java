package hec2.rts.editors.extract;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.util.RMAIO;

/**
 * This JPanel contains 'filter' and  'clear filter' buttons.
 * 
 * The filter button changes to a blue icon when the filter is active, and
 * its tool tip is changed to reflect what the filter is.
 */
public class ExtractTableFilterPanel extends JPanel
{
	
	private JButton _filterBtn;

	private JButton _clearFilterBtn;
	private ExtractTableRowFilterDialog _filterDialog;
	private RowSorterListener _sorterListener;

	/**
	 * The default tooltip is kept so it can be restored whenever no filter is active.
	 */
	private String _filterBtnToolTip;
	
	private ExtractTable _table;
	
	private String _title;
	private ImageIcon _defaultImg;
	private ImageIcon _searchImg;


	public ExtractTableFilterPanel(ExtractTable table, String title)
	{
		super(new GridBagLayout());
		_table = table;
		_title = title;
		buildLayout(title);
		addListeners();
	}

	private void buildLayout(String title)
	{
		JLabel label = new JLabel(title);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.001;
		c.weighty = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		add(label, c);

		_defaultImg = RmaImage.getImageIcon("Images/Search.gif");
		_searchImg = RmaImage.getImageIcon("Images/SearchBlue.gif");
		
		_filterBtn = new JButton(_defaultImg);
		_filterBtn.setToolTipText( "Filter Table Contents" );
		_filterBtnToolTip = _filterBtn.getToolTipText();
		_filterBtn.setMargin(RmaInsets.INSETS0000);
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		add(_filterBtn, c);

		_clearFilterBtn = new JButton();
		// Starts disabled. It is enabled by the sorter listener when a row filter is set, or
		// directly by setFilter.
		_clearFilterBtn.setEnabled(false);
		_clearFilterBtn.setMargin(RmaInsets.INSETS0000);
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		add(_clearFilterBtn, c);

	}

	public void close()
	{
		if (_filterDialog != null && _filterDialog.isVisible()) {
			_filterDialog.dispose();
		}
	}

	protected void addListeners()
	{
		_filterBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				filterTableAction();
			}
		});
		_clearFilterBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				clearTableFilterAction();
			}
		});
	}

	protected void clearTableFilterAction()
	{
		// Only the sorter's filter is removed here. Button state and tooltip update through the
		// sorter listener added in createFilterDialog.
		if (_table.getRowSorter() != null
				&& ((TableRowSorter) _table.getRowSorter()).getRowFilter() != null) {
			((TableRowSorter) _table.getRowSorter()).setRowFilter(null);
		}
	}
	
	public void modelChanged(MasterListingTableModel model)
	{
		ExtractDuplicateFilter	filter = model.getFilter();

		// This duplicate filter comes from the model and is separate from the row sorter's filter.
		if( filter.getFilterCount() > 0 )
		{
			_filterBtn.setIcon(_searchImg);
			String html = RMAIO.toHtmlString(filter.getFilterString(model));
			_filterBtn.setToolTipText( html );
		}
		else
		{
			_filterBtn.setToolTipText( _filterBtnToolTip );
			_filterBtn.setIcon(_defaultImg);
		}
	}

	protected void filterTableAction()
	{
		if (_filterDialog == null) {
			createFilterDialog();
		}
		// The one listener moves to the current sorter, which the listing panel replaces when its
		// model changes.
		((TableRowSorter) _table.getRowSorter()).removeRowSorterListener(_sorterListener);
		((TableRowSorter) _table.getRowSorter()).addRowSorterListener(_sorterListener);

		// We want the filter dialog to popup on top of the filter button but
		// never off the screen. First grab where the popup wants to be.
		// This will be determined by the size of the dialog and the current
		// location of the filter button.
		Dimension dlogSize = _filterDialog.getSize();
		Point loc = _filterBtn.getLocationOnScreen();
		// Button at x=800 and 24 wide with a 300-wide dialog gives x=524, so the right edges line
		// up.
		int x = loc.x - dlogSize.width + _filterBtn.getSize().width;  // right end aligned
		Point vis = new Point(x, loc.y);

		// Now check if that location would place the dialog off the screen.
		if (getGraphicsConfiguration() != null && !getGraphicsConfiguration().getBounds().contains(vis))
		{
			vis = loc;
		}

		_filterDialog.setLocation(vis);
		_filterDialog.fillForm();
		_filterDialog.setVisible(true);
	}

	private void createFilterDialog()
	{
		// The panel may not be in a window yet, so the table's parent is tried. Any window that is
		// not a JDialog is cast to JFrame.
		Window window = SwingUtilities.windowForComponent(this);
		if (window == null) {
			window = SwingUtilities.windowForComponent(_table.getParent());
		}

		if (window instanceof JDialog) {
			this._filterDialog = new ExtractTableRowFilterDialog(((JDialog) window), _table, "Pathname Filters for "
					+ _title);
			_filterDialog.setMode(_title);//filtering path-names only
		} else {
			this._filterDialog = new ExtractTableRowFilterDialog(((JFrame) window), _table, "Pathname Filters for "
					+ _title);
			_filterDialog.setMode(_title);//filtering path-names only
		}

		_sorterListener = new RowSorterListener() {
			@Override
			public void sorterChanged(RowSorterEvent e)
			{
				if (_table.getRowSorter() != null && ((TableRowSorter) _table.getRowSorter()).getRowFilter() != null)
				{
					_clearFilterBtn.setEnabled(true);
				}
				else
				{
					_clearFilterBtn.setEnabled(false);
				}
				
				// The dialog's text is shown only while a row filter is set; null or empty text
				// restores the default icon and tip.
				String filter = _filterDialog.getFilter();
				if (filter != null && filter.length() != 0 && _clearFilterBtn.isEnabled()) 
				{
					String html = RMAIO.toHtmlString(filter);
					_filterBtn.setToolTipText( html );
					_filterBtn.setIcon(_searchImg);
				}
				else
				{
					_filterBtn.setToolTipText( _filterBtnToolTip );
					_filterBtn.setIcon(_defaultImg);
				}

			}
		};
		if (_table.getRowSorter() != null) {
			((TableRowSorter) _table.getRowSorter()).addRowSorterListener(_sorterListener);
		}
	}

	/**
	 * Initialize the filter to a predetermined value.
	 * 
	 * @param filterExp
	 */
	public void setFilter(String filterExp,String corrSchemeKey)
	{
		// The dialog is created on first use. The clear button is enabled at once, without waiting
		// for the sorter to report a filter.
		if (_filterDialog == null) {
			createFilterDialog();
		}
		_filterDialog.setFilter(filterExp, corrSchemeKey);
		_clearFilterBtn.setEnabled(true);
		_filterDialog.fillForm();
	}

}
