/*
 * Forwards each action event to the results panel's print handler. The event object is not passed
 * along.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintResultsAction implements ActionListener
{
    final ResultsWindow.ResultsPanel panel;
    
    PrintResultsAction(ResultsWindow.ResultsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.printResultsAction();
    }
}
