/*
 * A row filter panel for the given JTable that adds nothing to TableRowFilterPanel.
 */
package hec2.rts.editors;

import com.rma.swing.table.TableRowFilterPanel;

import javax.swing.JTable;

public class RowFilterPanel extends TableRowFilterPanel
{
    public RowFilterPanel( JTable jt )
    {
        super( jt );
    }

}
