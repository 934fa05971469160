// Stand-in for the host framework's time-series data set dialog: the data set's records with their
// record file and path, which the user edits; OK writes them back and sets ok.
package hec.server;

import hec.model.TSDataSet;
import hec.model.TSRecord;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TSDataSetDialog extends JDialog
{
	/** Set when the user closed the dialog with OK. */
	protected boolean ok;
	private TSDataSet _dataSet;
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Name", "Parameter", "File", "Path"}, 0)
	{
		@Override
		public boolean isCellEditable(int row, int col)
		{
			return col >= 2;
		}
	};
	private final JTable _table = new JTable(_model);

	public TSDataSetDialog()
	{
		setTitle("Time-Series Data");
		setModal(true);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK"), cancel = new JButton("Cancel");
		okButton.addActionListener(e -> {
			if (_table.isEditing())
			{
				_table.getCellEditor().stopCellEditing();
			}
			apply();
			ok = true;
			setVisible(false);
		});
		cancel.addActionListener(e -> {
			ok = false;
			setVisible(false);
		});
		buttons.add(okButton);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(640, 360);
	}

	public void setTSDataSet(TSDataSet dataSet)
	{
		_dataSet = dataSet;
		_model.setRowCount(0);
		for (TSRecord r : records())
		{
			_model.addRow(new Object[] {r.getName(), r.getParamName(), r.getDSSFilename(), r.getDSSPathname()});
		}
	}

	public TSDataSet getTSDataSet()
	{
		return _dataSet;
	}

	private List<TSRecord> records()
	{
		return _dataSet == null ? List.of() : _dataSet.getTSRecords();
	}

	private void apply()
	{
		List<TSRecord> recs = records();
		for (int i = 0; i < recs.size() && i < _model.getRowCount(); i++)
		{
			Object f = _model.getValueAt(i, 2), p = _model.getValueAt(i, 3);
			recs.get(i).setDSSFilename(f == null ? null : f.toString());
			recs.get(i).setDSSPathname(p == null ? null : p.toString());
		}
	}
}
