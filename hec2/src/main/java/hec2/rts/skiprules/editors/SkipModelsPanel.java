/*
 * Lists a forecast run's model alternatives in a two-column table of checkboxes and alternatives,
 * and converts between the checked rows and a rule statement's text. setForecastRun stores the
 * run, setModelAlternative rebuilds the rows from it and detaches the current rule, fillPanel then
 * attaches a rule and checks the rows its text references, and savePanel writes the checked rows
 * back into that rule's text. Because setModelAlternative clears the rule, fillPanel has to follow
 * it before savePanel will write anything. Rows and references are matched on both alternative
 * name and program.
 */
package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.ModelReference;
import hec2.rts.skiprules.model.ModelReferenceList;
import hec2.rts.skiprules.model.RuleStatement;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.ui.ModelAlternativeCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * A GUI for selecting a set of modelalternatives from a table. Usually called
 * from within other panels to create expressions that reference a set of model alternatives.
 */
public class SkipModelsPanel extends JPanel implements SkipEditorPanel 
{
	/**
	 * Column 0 holds the Boolean check state and column 1 the ModelAlternative object itself,
	 * which fillPanel and savePanel cast back when they read it.
	 */
	private RmaJTable _modelSkipTable;
	private JButton _selectAllBtn, _deselectAllBtn;

	/**
	 * Source of the rows; while it is null, setModelAlternative leaves the table empty.
	 */
	private ForecastRun _run;
	/**
	 * Statement being edited; null means no rule is attached, and then savePanel returns false
	 * without writing.
	 */
	private RuleStatement _rule;

	public SkipModelsPanel( ) {
		super( new GridBagLayout( ) );
		buildControls( );
		addListeners( );
	}


	protected void buildControls( ) {
		// An empty tooltip registers the panel with Swing's tooltip manager, so getToolTipText
		// below is consulted on hover.
		setToolTipText( "" );

		GridBagConstraints gridBagConstraintsMD = new GridBagConstraints( );

		String title = SkipRulesI18n.getI18n( "ModelSkipPanel.Title" ).getText( );
		setBorder( BorderFactory.createTitledBorder( title ) );

		String[ ] column_names = {SkipRulesI18n.getI18n( "ModelSkipPanel.TableColumn.Select" ).getText( ),
			SkipRulesI18n.getI18n( "ModelSkipPanel.TableColumn.Model" ).getText( )};

		_modelSkipTable = new RmaJTable( this, column_names )
		{

			// Only the checkbox column accepts edits; the alternative column is display only.
			@Override
			public boolean isCellEditable( int row, int col ) {
				return  ( col==0 ) ;
			}
		};
		_modelSkipTable.setCheckBoxCellEditor( 0 );
		_modelSkipTable.setRowHeight( _modelSkipTable.getRowHeight( ) + 5 );
		_modelSkipTable.getColumnModel( ).getColumn( 1 ).setCellRenderer( new ModelAlternativeCellRenderer( ) );

		int[ ] col_widths = {140, 590};
		_modelSkipTable.setColumnWidths( col_widths );


		gridBagConstraintsMD.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraintsMD.weightx = 1.0;
		gridBagConstraintsMD.weighty = 1.0;
		gridBagConstraintsMD.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMD.fill = GridBagConstraints.BOTH;
		gridBagConstraintsMD.insets = RmaInsets.INSETS5505;
		add( _modelSkipTable.getScrollPane( ), gridBagConstraintsMD );

		JPanel btnPanel = new JPanel( new GridBagLayout( ) );
		gridBagConstraintsMD.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraintsMD.weightx = 1.0;
		gridBagConstraintsMD.weighty = 0.0;
		gridBagConstraintsMD.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMD.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsMD.insets = RmaInsets.INSETS5505;
		add( btnPanel, gridBagConstraintsMD );


		_selectAllBtn = SkipRulesI18n.getI18n( "ModelSkipPanel.Button.SelectAll" ).createJButton( );
		gridBagConstraintsMD.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridwidth = 1;
		gridBagConstraintsMD.weightx = 0.0;
		gridBagConstraintsMD.weighty = 0.0;
		gridBagConstraintsMD.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMD.fill = GridBagConstraints.NONE;
		gridBagConstraintsMD.insets = RmaInsets.INSETS5505;
		btnPanel.add( _selectAllBtn, gridBagConstraintsMD );

		_deselectAllBtn = SkipRulesI18n.getI18n( "ModelSkipPanel.Button.DeselectAll" ).createJButton( );
		gridBagConstraintsMD.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraintsMD.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraintsMD.weightx = 0.0;
		gridBagConstraintsMD.weighty = 0.0;
		gridBagConstraintsMD.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintsMD.fill = GridBagConstraints.NONE;
		gridBagConstraintsMD.insets = RmaInsets.INSETS5505;
		btnPanel.add( _deselectAllBtn, gridBagConstraintsMD );


	}

	protected void addListeners( ) {
		_selectAllBtn.addActionListener( new SelectAllActionListener( this ) );
		_deselectAllBtn.addActionListener( new SelectAllListener( this ) );
	}


	/**
	 * Sets every row's checkbox to select_flag, so false unchecks all rows; with no rows it does
	 * nothing.
	 */
	protected void selectAllAction( boolean select_flag ) {
		int row_count = _modelSkipTable.getRowCount( );
		for( int i = 0; i < row_count; i++ ) {
			_modelSkipTable.setValueAt( select_flag ? true : false, i, 0 );
		}
	}

	// ======================================
	//   SkipEditorPanel interface
	// ======================================
	@Override
	public void fillPanel( SkipRuleTable table, RuleStatement rule ) {
		// Applies the parsed rule on top of a fully unchecked table, so any row the rule does not
		// reference ends up unchecked; a null rule just unchecks every row and leaves the panel
		// with no rule.
		_rule = rule;
		if( _rule == null ) {
			selectAllAction( false );
			return;
		}

		// The rule's text is parsed into references, each naming one alternative by name and
		// program.
		ModelReferenceList model_ref_list = new ModelReferenceList( _rule.getText( ) );

		int row_count = _modelSkipTable.getRowCount( );
		for( int row_num = 0; row_num < row_count; row_num++ ) {		// uncheck all rows
			_modelSkipTable.setValueAt( false, row_num, 0 );
		}

		for( int i = 0; i < model_ref_list.size( ); i++ ) {
			ModelReference mref = model_ref_list.get( i );
			if( mref == null ) {
				continue;
			}

			// if found, check corresponding row
			for( int row_num = 0; row_num < row_count; row_num++ ) {
				// Only the first row whose name and program both equal the reference gets checked;
				// a reference that matches no row changes nothing.
				ModelAlternative model_alt = ( ModelAlternative )_modelSkipTable.getValueAt( row_num, 1 );
				if( model_alt.getName( ).equals( mref.getModelAltName( ) ) &&
					model_alt.getProgram( ).equals( mref.getModelAltProgram( ) ) ) {
					_modelSkipTable.setValueAt( true, row_num, 0 );
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the rule text from scratch out of the checked rows, in table order, and returns
	 * true once it is written.
	 */
	@Override
	public boolean savePanel( ) {
		if( _rule == null ) {
			return false;
		}

		// Any open checkbox edit is committed first, so a click still held in the editor counts
		// toward the saved selection.
		_modelSkipTable.commitEdit( true );

		int cnt = _modelSkipTable.getRowCount( );
		ModelReferenceList model_ref_list = new ModelReferenceList( );
		for( int row_num = 0; row_num < cnt; row_num++ ) {
			Object obj = _modelSkipTable.getValueAt( row_num, 0 );
			// The cell is read through its string form, so only a value that prints as true, in
			// any letter case, counts as checked.
			if( obj != null && Boolean.parseBoolean( obj.toString( ) ) ) {
				ModelAlternative model_alt = ( ModelAlternative )_modelSkipTable.getValueAt( row_num, 1 );
				ModelReference mref = new ModelReference( model_alt.getName( ), model_alt.getProgram( ) );
				model_ref_list.add( mref );
			}
		}
		_rule.setText( model_ref_list.toString( ) );
		return true;
	}

	/**
	 * Rows cover only the run's alternatives from selected_index onward: with alternatives A, B,
	 * C, D and selected_index 2 the table shows C and D, while a negative index is treated as 0
	 * and all four appear.
	 */
	@Override
	public void setModelAlternative( ModelAlternative model_alt, int selected_index ) {
		// Dropping the rule here means savePanel does nothing until fillPanel attaches a rule to
		// the rebuilt rows.
		_rule = null;
		_modelSkipTable.deleteCells( );
		if( _run == null ) {
			return;
		}
		List modelAltList = _run.getModelAlternatives( null );
		if (selected_index < 0) selected_index = 0;

		for (int i = selected_index;i<modelAltList.size();i++) {
			Vector row = new Vector( );
			// Null entries in the list get no row, and every new row starts unchecked.
			if ( ( ModelAlternative )modelAltList.get(i) == null ) continue;
			row.add( false );
			row.add( modelAltList.get(i) );
			_modelSkipTable.appendRow( row );
		}
	}
	
	@Override
	public void setForecastRun( ForecastRun run ) {
		_run = run;
	}

	/**
	 * Returns the class name only while Alt, Ctrl and Shift are all held; otherwise it returns
	 * null, so no tooltip shows.
	 */
	@Override
	public String getToolTipText( MouseEvent event ) {
		if( event.isAltDown( ) && event.isControlDown( ) && event.isShiftDown( ) ) {
			return getClass( ).getName( );
		}
		return null;
	}

}
