/*
 * Forwards every action event to selectAllAction on the models panel, always passing false.
 */
package hec2.rts.skiprules.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener
{
	final SkipModelsPanel panel;

	SelectAllListener( SkipModelsPanel p )
	{
		panel = p;
	}

	public void actionPerformed( ActionEvent ae )
	{
		panel.selectAllAction( false );
	}
}
