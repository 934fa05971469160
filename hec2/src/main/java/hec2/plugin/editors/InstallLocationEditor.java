/*
 * Lets the user edit the install folder of each given plug-in in a two-column table inside a modal
 * dialog. fillForm loads the plug-ins and their folders, keeping them in a list whose order
 * matches the table rows. OK runs saveForm, which writes the second column back to each plug-in by
 * row index, and Cancel only hides the dialog.
 */
package hec2.plugin.editors;

import hec2.plugin.InstallablePlugin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the install folder of each plug-in that has an outside program, and lets the user change
 * them; OK gives the plug-ins their new folders.
 */
public class InstallLocationEditor extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final List<InstallablePlugin> _plugins = new ArrayList<>();
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Program", "Install Location"}, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the folder column can be edited; the program names stay fixed, so each row
			// keeps matching the plug-in at the same index in _plugins.
			return column == 1;
		}
	};
	private final JTable _table = new JTable(_model);

	public InstallLocationEditor() {
		setTitle("Install Locations");
		setModal(true);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			saveForm();
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(500, 250);
	}

	/** Fills the table with the plug-ins given, each an InstallablePlugin. */
	public void fillForm(List plugins) {
		_plugins.clear();
		_model.setRowCount(0);
		for (Object o : plugins) {
			InstallablePlugin p = (InstallablePlugin) o;
			_plugins.add(p);
			_model.addRow(new Object[] {p.getName(), p.getInstallLocation()});
		}
	}

	private void saveForm() {
		// Text still being typed in a cell is held by the editor, not the model; stopping the edit
		// commits it, so the loop below reads the new value.
		if (_table.isEditing()) {
			_table.getCellEditor().stopCellEditing();
		}
		for (int i = 0; i < _plugins.size(); i++) {
			Object loc = _model.getValueAt(i, 1);
			_plugins.get(i).setInstallLocation(loc == null ? null : loc.toString());
		}
	}
}
