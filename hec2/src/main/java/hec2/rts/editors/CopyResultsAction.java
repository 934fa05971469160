/*
 * Hands each action event to the results panel's copy-to-clipboard handler. The event itself is
 * not used.
 */
package hec2.rts.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyResultsAction implements ActionListener
{
    final ResultsWindow.ResultsPanel panel;
    
    CopyResultsAction(ResultsWindow.ResultsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.copyResultsToClipboardAction();
    }
}
