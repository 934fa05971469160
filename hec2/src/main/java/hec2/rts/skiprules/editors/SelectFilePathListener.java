/*
 * Passes every action event to the panel's file path selection handler, without reading the event.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFilePathListener implements ActionListener
{

    final TimeSeriesDssPanel panel;


    SelectFilePathListener( TimeSeriesDssPanel panel )
    {
        this.panel = panel;
    }


    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.selectFilePathAction();
    }
}
