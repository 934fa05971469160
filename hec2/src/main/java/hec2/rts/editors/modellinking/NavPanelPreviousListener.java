/*
 * Forwards each press of the previous control to the navigation panel's previous action.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavPanelPreviousListener implements ActionListener
{
	NavPanel np;

	NavPanelPreviousListener( NavPanel np )
	{
		this.np = np;
	}

	public void actionPerformed(ActionEvent e)
	{
		np.previousAction();
	}
}
