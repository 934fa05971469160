package hec2.rts.plugins.java.impl.grid.editors;

import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.plugins.java.impl.grid.model.SingleGrid;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJDialog;

/**
 * Lists the grid records a grid set finds (row, record path and file), in time order; Preview
 * shows the selected grid on a small map and steps through the rows.
 */
public class DSSGridListJDialog extends RmaJDialog
{
	private final JTable _table;
	private final List<SingleGrid> _grids;
	private DSSGridListJDialog$GridPreviewDialog _preview;

	public DSSGridListJDialog(Dialog owner, GridSet gridSet)
	{
		super(owner, "Grid Pathnames", false);
		_grids = gridSet.getGridList();
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Row", "Pathname", "File"}, 0)
		{
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		for (int i = 0; i < _grids.size(); i++)
		{
			SingleGrid grid = _grids.get(i);
			model.addRow(new Object[] {i + 1, grid.getPathName(), grid.getDSSFilename()});
		}
		_table = new JTable(model);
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
		if (_table.getSelectedRow() < 0 && _table.getRowCount() > 0)
		{
			_table.setRowSelectionInterval(0, 0);
		}
		if (_preview == null)
		{
			_preview = new DSSGridListJDialog$GridPreviewDialog(this);
			_preview.buildControls();
		}
		_preview.updateMap();
		_preview.setVisible(true);
	}

	/** Moves the selection by the step (within the rows) and shows that grid. */
	void step(int delta)
	{
		int row = _table.getSelectedRow() + delta;
		if (row >= 0 && row < _table.getRowCount())
		{
			_table.setRowSelectionInterval(row, row);
			_table.scrollRectToVisible(_table.getCellRect(row, 0, true));
		}
		if (_preview != null)
		{
			_preview.updateMap();
		}
	}

	public String getPathname(int row)
	{
		return row < 0 || row >= _grids.size() ? null : _grids.get(row).getPathName();
	}

	public SingleGrid getSingleGrid(int row)
	{
		return row < 0 || row >= _grids.size() ? null : _grids.get(row);
	}

	static JTable a(DSSGridListJDialog dialog)
	{
		return dialog._table;
	}
}
