package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 /**
  * Applies the panel's expression: saves the shown term and rewrites the expression text; the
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
        panel.saveForm();
    }
}
