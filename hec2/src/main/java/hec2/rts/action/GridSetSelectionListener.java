package hec2.rts.action;

import com.rma.model.ManagerProxy;

import client.RTS;

import hec2.rts.ui.DataVisTab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaJObjectCheckBoxMenuItem;

/**
 * Listens to the grid set items of the Gridded Data menu: choosing a grid set opens it in the
 * maps of the data visualization tab, choosing "None" closes the grid shown there.
 */
public class GridSetSelectionListener implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (!(e.getSource() instanceof RmaJObjectCheckBoxMenuItem))
		{
			return;
		}
		Object selected = ((RmaJObjectCheckBoxMenuItem) e.getSource()).getObject();
		DataVisTab tab = RTS.getBrowserFrame().getDataVisTab();
		if (tab != null)
		{
			tab.openGridSet(selected instanceof ManagerProxy ? (ManagerProxy) selected : null);
		}
	}
}
