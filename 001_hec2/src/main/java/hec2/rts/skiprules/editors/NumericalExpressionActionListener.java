package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 /**
  * Applies the panel's expression through the static accessor on NumericalExpressionPanel; the
  * event is not inspected.
  */
 class NumericalExpressionActionListener
        implements ActionListener
{

    final NumericalExpressionPanel panel;

    NumericalExpressionActionListener(NumericalExpressionPanel numericalexpressionpanel)
    {
        panel = numericalexpressionpanel;

    }

    public void actionPerformed(ActionEvent actionevent)
    {
        NumericalExpressionPanel.applyExpression(panel);
    }
}
