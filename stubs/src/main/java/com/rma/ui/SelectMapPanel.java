// Stand-in for the host framework's panel choosing an existing map window or a new one.
package com.rma.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * "New map window" or "Existing map window" with the list of existing ones, shown by their titles.
 */
public class SelectMapPanel extends JPanel
{
	private final JRadioButton _newMapRadio = new JRadioButton("New Map Window");
	private final JRadioButton _existingMapRadio = new JRadioButton("Existing Map Window:");
	private final JList _existingMapList = new JList(new DefaultListModel());

	public SelectMapPanel()
	{
		super(new BorderLayout(5, 5));
		ButtonGroup group = new ButtonGroup();
		group.add(_newMapRadio);
		group.add(_existingMapRadio);
		_newMapRadio.setSelected(true);
		_existingMapList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_newMapRadio.addActionListener(e -> _existingMapList.setEnabled(false));
		_existingMapRadio.addActionListener(e -> _existingMapList.setEnabled(true));
		_existingMapList.setEnabled(false);
		add(_newMapRadio, BorderLayout.NORTH);
		JPanel existing = new JPanel(new BorderLayout());
		existing.add(_existingMapRadio, BorderLayout.NORTH);
		existing.add(new JScrollPane(_existingMapList), BorderLayout.CENTER);
		add(existing, BorderLayout.CENTER);
	}

	/** Lists the candidate map windows. */
	public void fillForm(List candidateMaps)
	{
		DefaultListModel model = new DefaultListModel();
		if (candidateMaps != null)
		{
			for (Object o : candidateMaps)
			{
				model.addElement(o);
			}
		}
		_existingMapList.setModel(model);
		_existingMapRadio.setEnabled(!model.isEmpty());
	}

	public JList getExistingMapList()
	{
		return _existingMapList;
	}

	public JRadioButton getExistingMapRadio()
	{
		return _existingMapRadio;
	}

	public JRadioButton getNewMapRadio()
	{
		return _newMapRadio;
	}
}
