/*
 * Fills the panel's current sub-panel from one expression term while the parent ignores modified
 * events, so change notices raised by the fill itself are dropped. It is meant to be run later as
 * a Runnable.
 */
package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.model.ExpressionTerm;

 class FillPanelRunnable
        implements Runnable
{

    final ExpressionTerm model;
    final NumericalExpressionPanel panel;
    FillPanelRunnable(NumericalExpressionPanel numericalexpressionpanel, ExpressionTerm expressionterm)
    {
        panel = numericalexpressionpanel;
        model = expressionterm;
    }

    public void run()
    {
        try
        {
            panel._parent.setIgnoreModifiedEvents(true);
            panel._currentPanel.fillPanel(model);
        }
        finally
        {
            // Being in finally, reporting is switched back on even when fillPanel throws;
            // otherwise the parent would keep ignoring every later edit.
            panel._parent.setIgnoreModifiedEvents(false);
        }
    }
}
