package hec2.rts.editors.modellinking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that forwards to the navigation panel's next action
 *
 */
class NavPanelNextListener implements	ActionListener
{
	NavPanel np;

	/**
	 * Keeps the panel whose nextAction every click calls.
	 */
	NavPanelNextListener( NavPanel np )
	{
		this.np = np;
	}

	/**
	 * Tells the navigation panel to go to the next record
	 */
	public void actionPerformed( ActionEvent e )
	{
		np.nextAction();
	}
}
