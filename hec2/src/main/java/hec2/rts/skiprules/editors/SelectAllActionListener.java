/*
 * Each action event makes the panel select every entry by calling selectAllAction with true; the
 * event is not inspected.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class SelectAllActionListener
        implements ActionListener
{

    final SkipModelsPanel panel;

    SelectAllActionListener(SkipModelsPanel skipmodelspanel)
    {
        panel = skipmodelspanel;

    }

    public void actionPerformed(ActionEvent actionevent)
    {
        panel.selectAllAction(true);
    }
}
