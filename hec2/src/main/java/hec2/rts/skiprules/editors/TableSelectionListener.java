/*
 * Relays table selection changes to SkipRulesPanel.tableSelectedAction.
 */
package hec2.rts.skiprules.editors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener
{
	final SkipRulesPanel panel;

	TableSelectionListener( SkipRulesPanel p )
	{
		panel = p;
	}

	public void valueChanged( ListSelectionEvent le )
	{
		// Ignores events fired while the selection is still adjusting, so the action runs once the
		// selection settles.
		if( le.getValueIsAdjusting() ) return;
		panel.tableSelectedAction();
	}
}
