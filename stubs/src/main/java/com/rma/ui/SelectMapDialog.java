// Stand-in for the host framework's dialog choosing the map window(s) to show a layer in.
package com.rma.ui;

import com.rma.client.MapSchematic;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaJDialog;

/**
 * Asks whether to use a new map window or existing ones. With no existing map window to offer it
 * is not shown and a new map window is chosen (decideToSetVisible).
 */
public class SelectMapDialog extends RmaJDialog
{
	protected SelectMapPanel _selectMapPanel;

	public SelectMapDialog(Frame parent)
	{
		super(parent, "Select Map Window", true);
		_selectMapPanel = createSelectMapPanel();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			setCanceled(false);
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> {
			setCanceled(true);
			setVisible(false);
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(_selectMapPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(350, 300);
		setLocationRelativeTo(parent);
	}

	protected SelectMapPanel createSelectMapPanel()
	{
		return new SelectMapPanel();
	}

	/** Lists the map windows that can be chosen and shows the dialog. */
	public void fillForm(List candidateMaps)
	{
		_selectMapPanel.fillForm(candidateMaps);
		decideToSetVisible();
	}

	/**
	 * Shows the dialog when there are existing map windows to choose from; otherwise chooses a
	 * new map window without asking.
	 */
	protected void decideToSetVisible()
	{
		if (_selectMapPanel.getExistingMapList().getModel().getSize() == 0)
		{
			_selectMapPanel.getNewMapRadio().setSelected(true);
			setCanceled(false);
			return;
		}
		setCanceled(true);
		setVisible(true);
	}

	public boolean isNewMapSelected()
	{
		return _selectMapPanel.getNewMapRadio().isSelected();
	}

	/** The chosen existing map windows. */
	public MapSchematic[] getSelectedMapSchematic()
	{
		List<MapSchematic> maps = new ArrayList<>();
		for (Object o : _selectMapPanel.getExistingMapList().getSelectedValuesList())
		{
			if (o instanceof MapSchematic)
			{
				maps.add((MapSchematic) o);
			}
		}
		return maps.toArray(new MapSchematic[0]);
	}
}
