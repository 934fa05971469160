/*
 * Presents an Expression, parsed from the constructor's string, as a two-column table of a row
 * number and each term's text, with one extra empty row after the last term. After each rebuild,
 * two per-row caches are filled: the parenthesis depth of each row first, then the value type of
 * each row, which needs the depths to pair parentheses. Editing methods add, replace and delete
 * terms and fire row events, and deleting a parenthesis also deletes its partner. Callers read the
 * caches to find matching parentheses, nesting depth and whether a row holds a scalar or
 * time-series value.
 */
package hec2.rts.skiprules.editors;

import java.util.Arrays;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.model.Expression;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.FunctionTerm;
import hec2.rts.skiprules.model.LookupOperator;
import hec2.rts.skiprules.model.PlusTerm;
import hec2.rts.skiprules.model.ScalarOperator;
import hec2.rts.skiprules.model.TimeSeriesOperator;
import hec2.rts.skiprules.model.TsTimeWindowOperator;
import rma.swing.table.AbstractRmaTableModel;

/**
 * The model for an operator table.
 */
public class ExpressionsTableModel extends AbstractRmaTableModel
{

    /**
     * Column titles, looked up once when the class loads: the row number column, then the
     * expression term column.
     */
    static String[] headers = {
        SkipRulesI18n.getI18n("LogicalExpressionEditPanel.TableColumn.Row").getText(),
        SkipRulesI18n.getI18n("LogicalExpressionEditPanel.TableColumn.Expression").getText()
    };

    /**
     * Type codes stored per row in _typeArray; UNDEFINED_TYPE is also what getRowType returns for
     * a row out of range.
     */
    public static final int UNDEFINED_TYPE = 0;

    public static final int SCALAR_TYPE = 1;

    public static final int TS_TYPE = 2;

    /**
     * One type code per table row, including the trailing empty row; null until the first rebuild.
     */
    private int[] _typeArray;

    /**
     * Nesting depth per row, where an opening row keeps the depth outside it and a closing row is
     * lowered to match its opening row.
     */
    private int[] _parenthesisDepthArray;

    private Expression _opers;


    public ExpressionsTableModel( String oprTable )
    {
        m_columnNames = headers;
        _opers = new Expression( oprTable );
        // Built before the listener is registered, so every query made after construction sees
        // caches sized to the current rows.
        rebuildCaches();
        this.addTableModelListener( new ExpressionsTableListener( this ) );
    }

    public Expression getExpressionTable()
    {
        return _opers;
    }

    private void rebuildCaches()
    {
        // Depths must come first, because computeRowTypes pairs closing rows with opening rows
        // through getMatchingParenthesisRow, which reads the depth array.
        computeParenthesisDepths();
        computeRowTypes();
    }

    private void computeParenthesisDepths()
    {
        int n = getRowCount();
        _parenthesisDepthArray = new int[n];

        // Example with terms "(", "a", ")": the opening row records 0 and raises depth to 1, "a"
        // records 1, and the closing row records 1 then is lowered to 0, so both parentheses share
        // depth 0.
        int depth = 0;
        for ( int i = 0; i < n; i++ )
        {
            ExpressionTerm oper = getOperatorAt( i );
            _parenthesisDepthArray[i] = depth;
            if ( oper != null )
            {
                // A term that has an opening parenthesis is counted only as opening, since that
                // branch is checked first.
                if ( oper.hasOpeningParen() )
                {
                    ++depth;
                }
                else if ( oper.hasClosingParen() )
                {
                    --_parenthesisDepthArray[i];
                    --depth;
                }
            }
        }

    }

    private void computeRowTypes()
    {
        int n = getRowCount();
        _typeArray = new int[n];
        Arrays.fill( _typeArray, UNDEFINED_TYPE );

        // The first row and the trailing empty row start as scalar; the loop may overwrite the
        // first row.
        if ( n > 0 )
        {
            _typeArray[0] = SCALAR_TYPE;
            _typeArray[n - 1] = SCALAR_TYPE;
        }

        // Branches may set the next row's type, so types flow down the rows; only term rows reach
        // a branch, so i + 1 is at most the trailing row and stays in the array.
        for ( int i = 0; i < n; i++ )
        {
            ExpressionTerm oper = getOperatorAt( i );
            if ( oper != null )
            {
                // A function row is scalar and marks the row after it, its argument, as time
                // series.
                if ( oper instanceof FunctionTerm )
                {
                    _typeArray[i] = SCALAR_TYPE;
                    _typeArray[i + 1] = TS_TYPE;
                }
                else if ( oper instanceof LookupOperator )
                {
                    // A lookup passes its own type on to the next row.
                    _typeArray[i + 1] = _typeArray[i];
                }
                else if ( oper instanceof TimeSeriesOperator )
                {
                    _typeArray[i] = TS_TYPE;
                }
                else if ( oper instanceof TsTimeWindowOperator )
                {
                    _typeArray[i] = TS_TYPE;
                }
                else if ( oper instanceof ScalarOperator )
                {
                    _typeArray[i] = SCALAR_TYPE;
                }
                else if ( oper instanceof PlusTerm )
                {
                    // A plus term takes the type of the row above, if there is one, and passes it
                    // to the row below.
                    if ( i - 1 >= 0 )
                    {
                        _typeArray[i] = _typeArray[i - 1];
                    }
                    _typeArray[i + 1] = _typeArray[i];
                }
                else if ( oper.hasClosingParen() )
                {
                    // A closing row that matched none of the branches above takes the type of its
                    // opening row; with no partner it keeps its current value.
                    int parenOpenRow = getMatchingParenthesisRow( i );
                    if ( parenOpenRow >= 0 )
                    {
                        _typeArray[i] = _typeArray[parenOpenRow];
                    }
                }
            }
        }
    }

    /**
     * Gives false before the caches exist; afterwards row must lie within the row count.
     */
    public boolean isScalar( int row )
    {
        if ( _typeArray == null )
        {
            return false;
        }
        return _typeArray[row] == SCALAR_TYPE;
    }

    public boolean isTimeSeries( int row )
    {
        if ( _typeArray == null )
        {
            return false;
        }
        return _typeArray[row] == TS_TYPE;
    }

    /**
     * Checks the term itself rather than the type cache, so it is false for the trailing empty
     * row.
     */
    public boolean isTimeWindow( int row )
    {
        ExpressionTerm oper = getOperatorAt( row );
        return oper instanceof TsTimeWindowOperator;
    }

    /**
     * One more than the number of terms, for the empty row where a new term can be entered; zero
     * without an expression.
     */
    @Override
    public int getRowCount()
    {
        if ( _opers == null )
        {
            return 0;
        }
        return _opers.size() + 1;
    }

    @Override
    public Object getValueAt( int rowIndex, int colIndex )
    {

        // Row numbers are 1-based for every row, including the trailing one, which has no term
        // text.
        if ( colIndex == 0 )
        {
            return rowIndex + 1;
        }

        if ( _opers == null || rowIndex < 0 || rowIndex >= _opers.size() )
        {
            return null;
        }

        if ( colIndex == 1 )
        {
            ExpressionTerm op = _opers.get( rowIndex );
            return op == null ? "** Not Set **" : op.toString();
        }

        return null;
    }

    /**
     * Inserts op before the term at row, where row may run up to the row count; with 3 terms and
     * row 4, a null goes to index 3 and op to index 4.
     */
    public void addOperator( int row, ExpressionTerm op )
    {
        if ( _opers == null )
        {
            return;
        }
        int n = getRowCount();

        if ( row == n )
        {
            // this is a special case: the row to be added is the last row
            // of this model: we need to insert an empty ExpressionTerm
            // to avoid IndexOutOfBounds exception in the expression table array.
            _opers.add( null );
        }

        _opers.add( row, op );

        // notify listeners only when the row count actually changed
        if ( n != getRowCount() )
        {
            this.fireTableRowsInserted( row, row );
        }

    }

    /**
     * Replaces the term at row; deleteRows fires its own events, so the update event is sent only
     * when the row count did not change.
     */
    public void setOperator( int row, ExpressionTerm op )
    {
        if ( _opers == null )
        {
            return;
        }

        int n = getRowCount();
        _opers.set( row, op );

        // if this row was cleared and the next row is empty too,
        // remove this row.
        if ( row > 0 && _opers.get( row ) == null && getOperatorAt( row
                + 1 ) == null )
        {
            deleteRows( new int[]
            {
                row
            } );
        }

        if ( n == getRowCount() )
        {
            this.fireTableRowsUpdated( row, row );
        }
    }

    public void deleteRows( int[] rows )
    {
        int n = rows.length;
        // Indexes are kept in descending order so removing a higher row never shifts a row still
        // to be removed; the set also drops duplicates.
        SortedSet<Integer> delete_rows = new TreeSet<Integer>( Collections.
                reverseOrder() );
        for ( int i = 0; i < n; i++ )
        {
            delete_rows.add( rows[i] );
            // Adds the partner parenthesis so a pair is removed together; the depths read here
            // still describe the rows before any removal.
            int pairRow = getMatchingParenthesisRow( rows[i] );
            delete_rows.add( pairRow );
        }
        // Drops the -1 from rows without a partner and the trailing empty row. Example: with terms
        // "(", "a", ")" and rows {0}, the set is {2, 0}, so ")" then "(" are removed.
        delete_rows.remove( -1 );
        delete_rows.remove( this.getRowCount() - 1 );

        for ( int deleteRow : delete_rows )
        {
            _opers.remove( deleteRow );
            this.fireTableRowsDeleted( deleteRow, deleteRow );
        }
        this.fireTableDataChanged();
    }

    /**
     * True for rows strictly inside a pair; a parenthesis row itself has the outer depth, so it
     * gives false unless it is nested.
     */
    public boolean isBetweenParenthesis( int row )
    {
        if ( _parenthesisDepthArray == null || row < 0 || row
                >= _parenthesisDepthArray.length )
        {
            return false;
        }

        return _parenthesisDepthArray[row] > 0;
    }

    /**
     * Scans from a parenthesis row toward its partner for the nearest row at the same depth with
     * the opposite parenthesis; gives -1 for other rows, empty rows or no partner.
     */
    public int getMatchingParenthesisRow( int row )
    {
        if ( _parenthesisDepthArray == null || row < 0 || row
                > _parenthesisDepthArray.length )
        {
            return -1;
        }

        ExpressionTerm oper = getOperatorAt( row );
        if ( oper == null )
        {
            return -1;
        }
        else if ( oper.hasOpeningParen() )
        {
            // Forward scan: with depths 0, 1, 0 for "(", "a", ")", row 0 stops at row 2.
            int depth = _parenthesisDepthArray[row];
            int n = _parenthesisDepthArray.length;
            for ( int i = row + 1; i < n; i++ )
            {
                if ( _parenthesisDepthArray[i] == depth )
                {
                    ExpressionTerm oper2 = getOperatorAt( i );
                    if ( oper2 != null && oper2.hasClosingParen() )
                    {
                        return i;
                    }
                }
            }
        }
        else if ( oper.hasClosingParen() )
        {
            int depth = _parenthesisDepthArray[row];
            for ( int i = row - 1; i >= 0; i-- )
            {
                if ( _parenthesisDepthArray[i] == depth )
                {
                    ExpressionTerm oper2 = getOperatorAt( i );
                    if ( oper2 != null && oper2.hasOpeningParen() )
                    {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Gives 0 for rows outside the cache.
     */
    public int getRowParenthesisDepth( int row )
    {
        if ( row < 0 || row >= _parenthesisDepthArray.length )
        {
            return 0;
        }

        return _parenthesisDepthArray[row];
    }

    public int getRowType( int row )
    {
        if ( row < 0 || row >= _typeArray.length )
        {
            return 0;
        }

        return _typeArray[row];
    }

    public ExpressionTerm getMatchingParenthesisOperator( int row )
    {
        int row2 = getMatchingParenthesisRow( row );
        if ( row2 < 0 )
        {
            return null;
        }

        return this.getOperatorAt( row2 );
    }

    public ExpressionTerm getOperatorAt( int row )
    {
        if ( _opers == null || row < 0 || row >= _opers.size() )
        {
            return null;
        }

        return _opers.get( row );
    }

    /**
     * Text of the whole expression as Expression renders it, or null without one.
     */
    public String getExpressionString()
    {
        if ( _opers == null )
        {
            return null;
        }
        return _opers.toString();
    }

    /**
     * This is intended to be called by ExpressionsTableListener. It's here for
     * package-private access to the private rebuildCaches function.
     */
    static void rebuildCaches( ExpressionsTableModel model )
    {
        model.rebuildCaches();
    }
}
