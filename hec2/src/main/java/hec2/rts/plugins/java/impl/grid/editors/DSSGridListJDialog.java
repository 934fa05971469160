/*
 * Shows the grids of a grid set in a read-only table and previews the selected one on a map. The
 * table's selection is the only state the list and its preview share. Preview, Next, Previous and
 * the arrow keys all move or read that selection, then ask the preview to redraw. The preview's
 * controls must be built before its first redraw, because the redraw writes to the path label
 * those controls create.
 */
package hec2.rts.plugins.java.impl.grid.editors;

import hec.client.PreviewDialog;

import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.plugins.java.impl.grid.model.SingleGrid;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Lists the grid records a grid set finds (row, record path and file), in time order; Preview
 * shows the selected grid on a small map and steps through the rows.
 */
public class DSSGridListJDialog extends RmaJDialog
{
	private final JTable _table;
	private final List<SingleGrid> _grids;
	private GridPreviewDialog _preview;

	public DSSGridListJDialog(Dialog owner, GridSet gridSet)
	{
		super(owner, "Grid Pathnames", false);
		// Asking for the list catalogues the set if it has not been yet. Table row i is always
		// grid i here, because the rows are added in list order and no sorter is set.
		_grids = gridSet.getGridList();
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Row", "Pathname", "File"}, 0)
		{
			@Override
			public boolean isCellEditable(int row, int col)
			{
				// No cell can be edited, so the table only displays and selects.
				return false;
			}
		};
		for (int i = 0; i < _grids.size(); i++)
		{
			SingleGrid grid = _grids.get(i);
			// The Row column counts from one: grid 0 shows as row 1.
			model.addRow(new Object[] {i + 1, grid.getPathName(), grid.getDSSFilename()});
		}
		_table = new JTable(model);
		// Single selection means the preview has at most one grid to draw.
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JButton preview = new JButton("Preview");
		preview.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showPreview();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Close only hides the list, so a preview already opened keeps its owner.
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(preview);
		buttons.add(close);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 350);
		setLocationRelativeTo(owner);
	}

	private void showPreview()
	{
		// With nothing selected, the first row is picked so the preview opens on a grid. An empty
		// table stays at -1, and the preview then shows no grid.
		if (_table.getSelectedRow() < 0 && _table.getRowCount() > 0)
		{
			_table.setRowSelectionInterval(0, 0);
		}
		// One preview is made and reused. buildControls runs once, before any updateMap, because
		// updateMap writes to the label it creates.
		if (_preview == null)
		{
			_preview = new GridPreviewDialog(this);
			_preview.buildControls();
		}
		_preview.updateMap();
		_preview.setVisible(true);
	}

	/** Moves the selection by the step (within the rows) and shows that grid. */
	void step(int delta)
	{
		// Example: row 3 with delta 1 gives row 4. With nothing selected (-1), Next gives row 0. A
		// step past either end leaves the selection as it is, but the map is still redrawn.
		int row = _table.getSelectedRow() + delta;
		if (row >= 0 && row < _table.getRowCount())
		{
			_table.setRowSelectionInterval(row, row);
			// Keeps the new row in view when the preview steps past the visible part of the list.
			_table.scrollRectToVisible(_table.getCellRect(row, 0, true));
		}
		if (_preview != null)
		{
			_preview.updateMap();
		}
	}

	public String getPathname(int row)
	{
		// Rows outside the list give null rather than an exception.
		return row < 0 || row >= _grids.size() ? null : _grids.get(row).getPathName();
	}

	public SingleGrid getSingleGrid(int row)
	{
		return row < 0 || row >= _grids.size() ? null : _grids.get(row);
	}

	/**
	 * Lets the nested preview read its owner's selection.
	 */
	static JTable getTable(DSSGridListJDialog dialog)
	{
		return dialog._table;
	}

	static class GridPreviewDialog
		extends PreviewDialog {
		private JButton _nextButton;
		private JButton _prevButton;
		private JLabel _pathName;
		final DSSGridListJDialog owner;

		public GridPreviewDialog(
			DSSGridListJDialog dialog) {
			// The preview takes the list's modality.
			super(dialog, dialog.isModal());
			owner = dialog;
		}

		protected void buildControls() {
			super.buildControls();

			_pathName = new JLabel("");

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = RmaInsets.insets(5, 5, 0, 5);
			getContentPane().add(_pathName, constraints);

			// Add next/previous buttons
			JPanel p = new JPanel(new GridBagLayout());
			GridBagConstraints buttonConstraints = null;

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = RmaInsets.insets(5, 5, 0, 5);
			getContentPane().add(p, constraints);

			// Rows run down in time order, so the down arrow icon means the next (later) grid.
			_nextButton = new JButton(RmaImage.getImageIcon("Images/spinDown.gif"));
			_nextButton.setMargin(new Insets(0, 0, 0, 0));
			_nextButton.setToolTipText("Next");
			buttonConstraints = new GridBagConstraints();
			buttonConstraints.gridx = 0;
			buttonConstraints.gridy = 0;
			buttonConstraints.gridwidth = 1;
			buttonConstraints.anchor = GridBagConstraints.NORTHWEST;
			buttonConstraints.fill = GridBagConstraints.NONE;
			buttonConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
			p.add(_nextButton, buttonConstraints);

			_prevButton = new JButton(RmaImage.getImageIcon("Images/spinUp.gif"));
			_prevButton.setMargin(new Insets(0, 0, 0, 0));
			_prevButton.setToolTipText("Previous");
			buttonConstraints = new GridBagConstraints();
			buttonConstraints.gridx = 1;
			buttonConstraints.gridy = 0;
			buttonConstraints.gridwidth = 1;
			buttonConstraints.anchor = GridBagConstraints.NORTHWEST;
			buttonConstraints.fill = GridBagConstraints.NONE;
			buttonConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
			p.add(_prevButton, buttonConstraints);

			// Button behaviour comes from PreviewNextListener and PreviewPreviousListener. The key
			// bindings below only click these buttons.
			_nextButton.addActionListener(new PreviewNextListener(this));
			_prevButton.addActionListener(new PreviewPreviousListener(this));

			AbstractAction previousAction = new AbstractAction() {
				public void actionPerformed(ActionEvent event) {
					// Pressing the key clicks the button, so the keys and the buttons share one
					// path through the preview listeners. The bindings sit in the content pane's
					// focused input map, so the arrows act only while it has focus.
					_prevButton.doClick(0);
				}
			};
			((JComponent) getContentPane()).getActionMap().put("previous", previousAction);
			// The Down key goes to this action under "next". The Up key goes to the previous
			// action, which is also registered under "prev".
			AbstractAction nextAction = new AbstractAction() {
				public void actionPerformed(ActionEvent event) {
					_nextButton.doClick(0);
				}
			};
			((JComponent) getContentPane()).getActionMap().put("next", nextAction);
			((JComponent) getContentPane()).getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "next");

			((JComponent) getContentPane()).getActionMap().put("prev", previousAction);
			((JComponent) getContentPane()).getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "prev");

			// Sizes the dialog to the controls added above.
			pack();
		}

		protected void updateMap() {
			// The list's selection alone decides which grid is drawn.
			int rowNum = DSSGridListJDialog.getTable(owner).getSelectedRow();
			java.util.Vector managers = new java.util.Vector(1);
			setTitle("Row " + DSSGridListJDialog.getTable(owner).getValueAt(rowNum, 0));
			_pathName.setToolTipText(owner.getPathname(rowNum));
			if (rowNum == -1) {
				// An empty manager list clears the map.
				getMapPanel().resetManagerMaps(managers);
				getMapPanel().paintMap();
				_pathName.setText("No Grid to Display");
				return;
			}
			SingleGrid manager = owner.getSingleGrid(rowNum);
			if (manager == null) {
				getMapPanel().resetManagerMaps(managers);
				getMapPanel().paintMap();
				_pathName.setText("No Grid to Display");
				return;
			}
			// Only the selected grid is drawn.
			managers.add(manager);
			getMapPanel().resetManagerMaps(managers);
			_pathName.setText(manager.getPathName());
			getMapPanel().paintMap();
		}
	}
}
