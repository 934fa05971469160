/*
 * Edits one lookup-table term of a skip rule: a name, a lookup type, and either an X/Y value table
 * or a DSS file and pathname. The type combo drives a card layout so only the inputs for the
 * chosen type show. fillPanel clears every input, then, for a LookupOperator, shows its table name
 * and the entry stored under that name in _lookupTableMap. savePanel writes the name back to that
 * operator and stores a new LookupTable under the name in the map. Values pass between arrays and
 * table rows through setTableValues and getTableValues.
 */
package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.LookupOperator;
import hec2.rts.skiprules.model.LookupTable;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.DoubleArray;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A GUI for creating lookup table definitions for SkipRules. This GUI works on
 * LookupOperator objects inherited from ExpressionTerm
 */
public class TableLookupPanel extends AbstractOperatorPanel
{
	private RmaJTextField _nameFld;
	private RmaJComboBox _lookupTypeCombo;
	private RmaJPanel _lowerPanel;
	private TimeSeriesDssPanel _dssFilePanel;
	private RmaJPanel _tablePanel;
	/**
	 * X values sit in column 0 and Y values in column 1, both edited as doubles.
	 */
	private RmaJTable _table;

	/**
	 * Term loaded by fillPanel; it is null when the last term given was not a LookupOperator,
	 * which makes savePanel return without doing anything.
	 */
	private LookupOperator _operator;

	public TableLookupPanel( ) {
		super();
		buildControls( );
		addListeners( );
	}

	protected void buildControls() {
		setToolTipText( "" );
		GridBagConstraints gridBagConstraints = new GridBagConstraints( );
		JLabel label;


		label = SkipRulesI18n.getI18n( "TableLookupPanel.Label.Name" ).createJLabel( );
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add( label, gridBagConstraints );

		_nameFld = new RmaJTextField( );
		label.setLabelFor( _nameFld );
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add( _nameFld, gridBagConstraints );


		label = SkipRulesI18n.getI18n( "TableLookupPanel.Label.Type" ).createJLabel( );
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add( label, gridBagConstraints );

		// This order makes index 0 the user-entered type, which fillPanel selects when it resets
		// the panel.
		Object[ ] combo_values = {LookupType.USER_ENTERED, LookupType.FROM_DSS};
		_lookupTypeCombo = new RmaJComboBox( combo_values );
		_lookupTypeCombo.setModifiable( true );


		label.setLabelFor( _lookupTypeCombo );
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add( _lookupTypeCombo, gridBagConstraints );

		// lower panel
		_lowerPanel = new RmaJPanel( new CardLayout( ) );
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add( _lowerPanel, gridBagConstraints );

		_tablePanel = buildTablePanel( );
		_dssFilePanel = new TimeSeriesDssPanel( );

		// Cards are keyed by each type's toString, the same key tableLookupTypeAction passes to
		// show, so the two have to stay in step.
		_lowerPanel.add( _tablePanel, combo_values[0].toString( ) );
		_lowerPanel.add( _dssFilePanel, combo_values[1].toString( ) );


		// Called once at build time so the visible card matches the combo's initial selection
		// before any item event fires.
		tableLookupTypeAction( );
	}



	private RmaJPanel buildTablePanel() {
		RmaJPanel rp = new RmaJPanel( );

		GridBagConstraints gridBagConstraintsMD = new GridBagConstraints( );
		rp.setLayout( new GridBagLayout( ) );

		String[ ] column_names = {SkipRulesI18n.getI18n( "TableLookupPanel.TableColumn.X" ).getText( ),
			SkipRulesI18n.getI18n( "TableLookupPanel.TableColumn.Y" ).getText( )};

		_table = new RmaJTable( this, column_names )
		{

			// keep an empty row below the last filled one
			@Override
			public int getRowCount( ) {
				// Reports one more row than the model holds whenever the last row has both X and Y
				// filled, so a blank row is always offered for entry: 10 rows with row 9 filled
				// report 11.
				int cnt = super.getRowCount( );
				if( getValueAt( cnt - 1, 0 ) != null && getValueAt( cnt - 1, 1 ) != null ) {
					cnt++;
				}
				return cnt;
			}

		};
		_table.setRowHeight( _table.getRowHeight() + 5 );
		_table.setDoubleCellEditor( );
		_table.setAddRemoveEnabled( true );


		gridBagConstraintsMD.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraintsMD.weightx = 1.0;
		gridBagConstraintsMD.weighty = 1.0;
		gridBagConstraintsMD.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMD.fill = GridBagConstraints.BOTH;
		gridBagConstraintsMD.insets = RmaInsets.INSETS5505;
		rp.add( _table.getScrollPane( ), gridBagConstraintsMD );


		return rp;
	}



	protected void addListeners( ) {
		_lookupTypeCombo.addItemListener( new TableLookupTypeListener( this ) );
	}



	protected void tableLookupTypeAction( ) {
		// The cast relies on every combo item being a LookupType, as buildControls creates them.
		LookupType item = ( LookupType )_lookupTypeCombo.getSelectedItem( );

		CardLayout cl = ( CardLayout )_lowerPanel.getLayout( );
		cl.show( _lowerPanel, item.toString( ) );
	}



	/**
	 * Load LookupOperator into panel
	 */
	@Override
	public void fillPanel( ExpressionTerm exp_term ) {
		// Any cell still being edited is committed before the table is cleared and refilled, so
		// the editor is not left open over rows about to be replaced.
		_table.commitEdit( true );

		// init
		_nameFld.setText( "" );
		// Resets to the first type and an empty table of 10 rows, so a term that is not a lookup,
		// or a name with no stored table, leaves the panel blank.
		_lookupTypeCombo.setSelectedIndex( 0 );
		_dssFilePanel.setDssFilename( "" );
		_dssFilePanel.setDssPathname( "" );
		setTableValues( null, null );

		// return after clearing, if not lookup operator
		if( !( exp_term instanceof LookupOperator ) ) {
			_operator = null;
			return;
		}
		_operator = ( LookupOperator )exp_term;
		String table_name = _operator.getTableName( );
		_nameFld.setText( table_name == null ? "" : table_name );

		// The stored table is found by name; a name with no entry leaves only the name field
		// filled and the defaults above in place.
		LookupTable table = _lookupTableMap.get( table_name );
		if( table == null ) {
			return;
		}
		LookupType lookup_type = table.getLookupType( );
		_lookupTypeCombo.setSelectedItem( lookup_type );
		_dssFilePanel.setDssFilename( table.getDssFilename( ) );
		_dssFilePanel.setDssPathname( table.getDssPathname( ) );
		setTableValues( table.getXValues( ), table.getYValues( ) );
	}

	/**
	 * Clears the table and appends max(count, 10) rows, so at least 10 rows exist. With 3 X and 5
	 * Y values there are 10 rows, X filling rows 0-2 and Y rows 0-4; a null array counts as zero
	 * values.
	 */
	private void setTableValues( double[ ] xvals, double[ ] yvals ) {
		_table.deleteCells( );
		int xcnt = xvals == null ? 0 : xvals.length;
		int ycnt = yvals == null ? 0 : yvals.length;
		int cnt = Math.max( xcnt, ycnt );
		_table.appendRows( Math.max( cnt, 10 ) );
		for( int i = 0; i < xcnt; i++ ) {
			_table.setValueAt( xvals[i], i, 0 );
		}
		for( int i = 0; i < ycnt; i++ ) {
			_table.setValueAt( yvals[i], i, 1 );
		}
	}


	/**
	 * Save OperatorPanel to the ExpressionTerm passed to fillPanel( )
	 */
	@Override
	public void savePanel( ) {
		// Any earlier map entry under the same name is replaced, and a null name is stored under
		// the empty string.
		if( _operator == null ) {
			return;
		}
		_table.commitEdit( true );
		String table_name = _nameFld.getText( );

		table_name = table_name == null ? "" : table_name;
		// save table name
		_operator.setTableName( table_name );

		// remember in map
		LookupTable table = new LookupTable( );
		table.setName( table_name );
		table.setLookupType( ( LookupType )_lookupTypeCombo.getSelectedItem( ) );
		table.setDssFilename( _dssFilePanel.getDssFilename( ) );
		table.setDssPathname( _dssFilePanel.getDssPathname( ) );

		// The two arrays come back from getTableValues with equal lengths, X first and Y second.
		double[ ][ ] values = getTableValues( );
		if( values != null ) {
			table.setXValues( values[ 0 ] );
			table.setYValues( values[ 1 ] );
		}

		_lookupTableMap.put( table_name, table );

	}

	/**
	 * Keeps only rows where both X and Y pass RMAConst.isValidValue, in row order, and drops a row
	 * as a pair when either side fails. For rows (1,2), (3,bad), (5,6) the result is X {1,5} and Y
	 * {2,6}. The row count includes the extra row added by the getRowCount override.
	 */
	private double[ ][ ] getTableValues( ) {
		int row_count = _table.getRowCount( );
		DoubleArray xx = new DoubleArray( ), yy = new DoubleArray( );

		for( int i = 0; i < row_count; i++ ) {
			double xval = RMAIO.parseDouble( _table.getValueAt( i, 0 ) );
			double yval = RMAIO.parseDouble( _table.getValueAt( i, 1 ) );
			if( !RMAConst.isValidValue( xval ) || !RMAConst.isValidValue( yval ) ) {
				continue;
			}
			xx.add( xval );
			yy.add( yval );
		}
		double[ ][ ] values = { xx.toArray( ), yy.toArray( )};
		return values;
	}

}
