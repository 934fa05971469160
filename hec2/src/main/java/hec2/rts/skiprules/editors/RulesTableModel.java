package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.RuleStatement;
import hec2.rts.skiprules.model.SkipRuleTable;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import rma.swing.table.AbstractRmaTableModel;

/**
 * <p>
 * Provides access to rule statements via a JTable's data model. Manages a list of
 * statements that are exposed by the table model.
 * </p>
 */
public class RulesTableModel extends AbstractRmaTableModel {

	/**
	 * Built once when the class loads. The order Row, Condition, Rule matches column indexes 0, 1
	 * and 2 in getValueAt.
	 */
	static String[] headers = {
		SkipRulesI18n.getI18n("SkipRulesPanel.TableColumn.Row").getText(),
		SkipRulesI18n.getI18n("SkipRulesPanel.TableColumn.Condition").getText(),
		SkipRulesI18n.getI18n("SkipRulesPanel.TableColumn.Rule").getText()
	};

	private SkipRuleTable _rules;
	/**
	 * Holds one depth per table row, including the trailing pseudo-row.
	 */
	private int[] _parenthesisDepthArray;

	/**
	 * Construct a table model that manages a set of rule statements and implements
	 * the TableModel interface so that the rules can be rendered in a JTable.
	 * 
	 * @param rules skip rule to be managed in a tabular format
	 */
	public RulesTableModel( SkipRuleTable rules ) {
		m_columnNames = headers;
		_rules = rules;
		// This must run after _rules is set, because getRowCount reads it.
		updateParenthesisDepths();
		addTableModelListener( new RulesTableModelListener(this) );
	}

	/**
	 * Update the block heading indentation.
	 */
	void updateParenthesisDepths() {
		// The row count includes the pseudo-row. getRuleAt gives null there, so its heading counts
		// as "" and it keeps the final depth.
		int nRules = this.getRowCount();
		_parenthesisDepthArray = new int[nRules];
		int depth = 0;
		for ( int rIdx = 0; rIdx < nRules; rIdx++ ) {
			RuleStatement rule = getRuleAt( rIdx );
			String heading = rule == null ? "" : rule.getHeading();
			// The opening row is counted inside its block and the closing row outside it. For
			// example, headings "(", x, ")" give depths 1, 1, 0. An unmatched ")" can push the
			// depth below zero.
			if ( "(".equals( heading ) )
				depth++;
			else if ( ")".equals( heading ) )
				depth--;
			_parenthesisDepthArray[rIdx] = depth;
		}
	}

	/**
	 * Returns the number of rules statements plus one pseudo-row.
	 * @return number of rows
	 */
	@Override
	public int getRowCount() {
		// A null table has no rows at all, not even the pseudo-row.
		if ( _rules == null ) {
			return 0;
		}
		// One extra row follows the rules; for example, 3 rules give 4 rows.
		return _rules.size() + 1;
	}

	/**
	 * Which data to display in which column.
	 * @param rowIndex index above which to put the value
	 * @param columnIndex which column in which to put the value
	 * @return the text for this cell
	 */
	@Override
	public Object getValueAt( int rowIndex, int columnIndex ) {
		// Column 0 is answered before the null checks, so every row, the pseudo-row included,
		// shows a number. Row 0 shows 1.
		if (columnIndex == 0) {
			// Show Row Number, starting at 1
			return rowIndex + 1;
		}

		if ( _rules == null ) {			// just checking nulls
			return null;
		}
		RuleStatement rule = _rules.get( rowIndex );
		if ( rule == null ) {
			return null;
		}

		switch ( columnIndex ) {
		case 0:
			// Row Number handled above
			break;

		case 1:
			return rule.getHeading();

		case 2:
			return rule.getText();
		}
		return null;
	}

	/**
	 * Get the parenthesis depth to use for the indentation of the cell.
	 * @param rowIndex which row number to examine
	 * @return how many parenthesis to indent for
	 */
	public int getRowParenthesisDepth( int rowIndex ) {
		// Out-of-range rows, negatives included, are not indented.
		if ( rowIndex < 0 || rowIndex >= _parenthesisDepthArray.length ) {
			return 0;
		}
		return _parenthesisDepthArray[ rowIndex ];
	}

	/**
	 * Add a rule statement to the table.
	 * @param row rule table row index
	 * @param ruleStmt the rule to add
	 */
	public void addRule( int row, RuleStatement ruleStmt) {
		if (_rules == null) {
			return;
		}

		// The size is compared before and after because the table may not grow. The insert event
		// fires only when it did.
		int nOldRows = getRowCount();
		_rules.add( row, ruleStmt );

		// possibly got newly added. 
		if ( nOldRows != getRowCount() ) {
			fireTableRowsInserted( row, row );
		}
	}

	/**
	 * Delete a set of rows from the rule tree, together with the rows
	 * holding their matching parenthesis.
	 * @param rows the rows to delete
	 */
	public void deleteRows( int[] rows ) {
		int length = rows.length;
		// Indexes are removed highest first, so each removal leaves the lower indexes still queued
		// unchanged. The set also drops duplicates when a row and its partner are both selected.
		// For example, selecting row 2 whose match is 5 removes 5, then 2.
		SortedSet<Integer> rowsToDelete = new TreeSet<>( Collections.reverseOrder() );
		for ( int i=0; i<length; i++ ) {
			rowsToDelete.add( rows[i] );
			rowsToDelete.add( getMatchingParenthesisRow( rows[i] ) );
		}

		// -1 comes from rows with no match or out of range. The last row is the pseudo-row and has
		// no rule to remove.
		rowsToDelete.remove( -1 );
		rowsToDelete.remove( getRowCount() - 1 );
		for ( int row : rowsToDelete ) {
			_rules.remove( row );
			fireTableRowsDeleted( row, row );
		}

		// This follows the per-row events so that every row is redrawn after the deletions.
		fireTableDataChanged();
	}

	/**
	 * @return the real model for this table view.
	 */
	public SkipRuleTable getSkipRuleTable() {
		return _rules;
	}

	/**
	 * Get the specific skip rule at the indicated row.
	 * @param rowIndex row to ask for
	 * @return the skip rule at this row
	 */
	public RuleStatement getRuleAt( int rowIndex ) {
		// Returns null for the pseudo-row as well as for out-of-range indexes.
		if ( _rules == null || rowIndex < 0 || rowIndex >= _rules.size() ) {
			return null;
		}
		return _rules.get( rowIndex );
	}

	/****
	 * 
	 * The following methods are pass-throughs to the skip rule table
	 */

	/**
	 * Is there an 'if' statement in this script?
	 * @return true if one found
	 */
	public boolean hasIf() {
		// Each pass-through answers false, -1 or null for a null table instead of failing.
		// Row-based ones also reject the pseudo-row and out-of-range rows before reaching the
		// table.
		if ( _rules == null ) {
			return false;
		}
		return _rules.hasIf();
	}

	/**
	 * Where is the if statement in this script.
	 * @return the row that points to the if statement.
	 */
	public int getIfRow() {
		if ( _rules == null ) {
			return -1;
		}
		return _rules.getIfIndex();
	}

	/**
	 * Is there an else statement in this script?
	 * @return true if one found
	 */
	public boolean hasElse() {
		if ( _rules == null ) {
			return false;
		}
		return _rules.hasElse();
	}

	/**
	 * Where is the else statement in this script.
	 * @return the row that points to the else statement.
	 */
	public int getElseRow() {
		if ( _rules == null ) {
			return -1;
		}
		return _rules.getElseIndex();
	}

	/**
	 * Is there an ElseIf statement in this script?
	 * @return true if one found
	 */
	public boolean hasElseIf() {
		if ( _rules == null ) {
			return false;
		}
		return _rules.hasElseIf();
	}

	/**
	 * Index of the last elseif, else or if statement.
	 * @return the row that points to the last elseif, else or if statement.
	 */
	public int getLastBoolRow() {
		if ( _rules == null ) {
			return -1;
		}
		return _rules.getLastBoolIndex();
	}

	/**
	 * Is there an End statement in this script?
	 * @return true if one found
	 */
	public boolean hasEnd() {
		if ( _rules == null ) {
			return false;
		}
		return _rules.hasEnd();
	}

	/**
	 * Where is the End statement in this script.
	 * @return the row that points to the End statement.
	 */
	public int getEndRow() {
		if ( _rules == null ) {
			return -1;
		}
		return _rules.getEndIndex();
	}

	/**
	 * Indicate if rule statement at the given rowIndex is
	 * enclosed in parenthesis.
	 * @param rowIdx tree node to be checked
	 * @return true if in parenthesis
	 */
	public boolean isBetweenParenthesis( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return false;
		}
		return _rules.isBetweenParenthesis( rowIdx );
	}

	/**
	 * Get the row index of the parenthesis that matches the
	 * one at the given row.
	 * @param rowIdx row to start the search
	 * @return the row at the other parenthesis
	 */
	public int getMatchingParenthesisRow( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return -1;
		}
		return _rules.getMatchingParenthesisIdx( rowIdx );
	}

	/**
	 * Get the rule statement for the specific row index found using
   * getMatchingParenthesisRow
	 * @param rowIdx matching row index
	 * @return the rule object at or null if not found
	 */
	public RuleStatement getMatchingParenthesisRule( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return null;
		}
		return _rules.getMatchingParenthesisRule( rowIdx );
	}

	/**
	 * Indicate if this row's statement contains boolean text.
	 * @param rowIdx row to check
	 * @return true if this row uses 'text' variable
	 */
	public boolean hasBooleanText( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return false;
		}
		return _rules.hasBooleanText( rowIdx );
	}

	/**
	 * Indicate if this row's statement is an instruction.
	 * @param rowIdx row to check
	 * @return true if this row's is an instruction
	 */
	public boolean isInstruction( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return false;
		}
		return _rules.isInstruction( rowIdx );
	}

	/**
	 * Get the nearest instruction statement above this rowIdx.
	 * @param rowIdx index to start
	 * @return the row of the nearest instruction or -1 if not found.
	 */
	public int prevInstructionRow( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return -1;
		}
		return _rules.prevInstructionIdx( rowIdx );
	}

	/**
	 * Get the nearest instruction statement above this rowIdx as a rule.
	 * @param rowIdx index to start
	 * @return the rule for the nearest instruction or null if not found.
	 */
	public RuleStatement prevInstructionRule( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return null;
		}
		return _rules.prevInstructionRule( rowIdx );
	}

	/**
	 * Get the nearest instruction statement below this rowIdx.
	 * @param rowIdx index to start
	 * @return the row of the nearest instruction or -1 if not found.
	 */
	public int nextInstructionRow( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return -1;
		}
		return _rules.nextInstructionIdx( rowIdx );
	}

	/**
	 * Get the nearest instruction statement below this rowIdx as a rule.
	 * @param rowIdx index to start
	 * @return the rule for the nearest instruction or null if not found.
	 */
	public RuleStatement nextInstructionRule( int rowIdx ) {
		if ( _rules == null || rowIdx < 0 || rowIdx >= _rules.size() ) {
			return null;
		}
		return _rules.nextInstructionRule( rowIdx );
	}

}
