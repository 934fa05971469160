// Stand-in for the host framework's action that opens the list of map windows.
package com.rma.ui.action;

import com.rma.client.Browser;
import com.rma.editors.MapsDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the maps window (or brings the open one to the front), listing the main window's maps.
 */
public class MapsDialogAction extends AbstractAction
{
	public MapsDialogAction()
	{
		super("Maps...");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		for (Frame f : Frame.getFrames())
		{
			if (f instanceof MapsDialog && f.isDisplayable())
			{
				f.setVisible(true);
				f.toFront();
				return;
			}
		}
		MapsDialog dialog = new MapsDialog(Browser.getBrowserFrame() != null
				? Browser.getBrowserFrame().getMapSchematicList() : null);
		dialog.setLocationRelativeTo(Browser.getBrowserFrame());
		dialog.setVisible(true);
	}
}
