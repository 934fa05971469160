/*
 * Tells the navigation panel when a combo item is selected, ignoring the deselection event Swing
 * fires for the previous item.
 */
package hec2.rts.editors.modellinking;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class NavPanelComboListener implements ItemListener
{
	NavPanel np;

	NavPanelComboListener(NavPanel n)
	{
		np = n;
	}
	public void itemStateChanged(ItemEvent e)
	{
		if(e.getStateChange()==ItemEvent.DESELECTED)
			return;

		np.comboItemSelected();
	}
}
