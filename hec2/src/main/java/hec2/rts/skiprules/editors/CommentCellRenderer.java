/*
 * Draws a rules table cell as a wrapping text area; when the model is a RulesTableModel, it also
 * indents the text by the row's parenthesis depth and resizes the row so all wrapped lines show.
 */
package hec2.rts.skiprules.editors;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;

class CommentCellRenderer implements TableCellRenderer
{

	/**
	 * Supplies countWrappedLines for measuring the wrapped text.
	 */
	final SkipRulesPanel outer;

	CommentCellRenderer( SkipRulesPanel p )
	{
		outer = p;
	}

	/*
	 * Renders a cell as wrapped text, indented according to the parenthesis depth of its row.
	 */
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		// These casts assume the table is an RmaJTable and the cell value is a String.
		RmaJTable t = (RmaJTable) table;
		RmaJTextArea c = new RmaJTextArea( (String) value );
		c.setLineWrap( true );

		if( isSelected )
		{
			c.setForeground( t.getSelectionForeground() );
			c.setBackground( t.getSelectionBackground() );
		}
		else
		{
			c.setForeground( t.getCellForeground( row, column ) );
			c.setBackground( t.getDisabledBackground( row, column ) );
		}

		int lineHeight = table.getFontMetrics( table.getFont() ).getHeight();
		Insets ins = c.getInsets();
		TableModel tm = table.getModel();
		if( tm instanceof RulesTableModel )
		{
			// indent the text according to the row's relative parenthesis level
			RulesTableModel rtm = (RulesTableModel) tm;
			int depth = rtm.getRowParenthesisDepth( row );

			// Each depth level adds 8 pixels on the left, so depth 2 gives 16 extra.
			c.setMargin( new Insets( ins.top, ins.left + depth * 8, ins.bottom, ins.right ) );
			// Lines are counted against the width of column 2, whichever column is being drawn.
			int numberOfLines = outer.countWrappedLines( c, t.getColumnWidth( 2 ) );
			// Uses the insets read before the margin was changed, so 3 lines of height 16 with top
			// and bottom insets of 2 give 52.
			t.setRowHeight( row, numberOfLines * lineHeight + ins.bottom + ins.top );
		}

		return c;
	}
}
