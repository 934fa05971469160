/*
 * On a double click, finds the plugin table row under the pointer and asks the page to display
 * that plugin's info.
 */
package hec2.rts.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PluginInfoPageMouseListener extends MouseAdapter
{
	final PluginInfoPage page;

	PluginInfoPageMouseListener( PluginInfoPage page )
	{
		super();
		this.page = page;
	}

	public void mouseClicked(MouseEvent evt)
	{
		if (evt.getClickCount() == 2)
		{
			int row = PluginInfoPage.getPluginTable(page).rowAtPoint(evt.getPoint());
			// rowAtPoint gives -1 when no row lies under the point, so nothing is shown.
			if (row == -1) return;
			page.displayPluginInfo(row);
		}
	}
}
