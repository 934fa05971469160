/*
 * Commits the skip rules panel's current editor whenever an action fires, without reading the
 * event.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SkipRulesActionListener implements ActionListener
{

    final SkipRulesPanel panel;


    SkipRulesActionListener( SkipRulesPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        panel.commitCurrentPanel( );
    }
}
