/*
 * Recomputes the model's parenthesis depths after every table change, whatever rows or event type
 * the change reports.
 */
package hec2.rts.skiprules.editors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

 class RulesTableModelListener
        implements TableModelListener
{

    final RulesTableModel model;

    RulesTableModelListener(RulesTableModel rulestablemodel)
    {
        model = rulestablemodel;

    }

    public void tableChanged(TableModelEvent tablemodelevent)
    {
        model.updateParenthesisDepths();
    }
}
