/*
 * Builds a two-column table from the current watershed's default stream alignment, pairing each
 * stream name with its present alias. Only the alias column can be edited in a modal dialog. On
 * OK, every row is written back to the watershed's alias manager and saved. Nothing changes when
 * the project is not a watershed, when it has no alignment, or when the dialog is cancelled.
 */
package hec2.actions;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.model.StreamAlignAliasManager;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the aliases of the watershed's streams in a table of stream names and aliases, and saves
 * them with the watershed's stream alignment alias manager.
 */
public class StreamAlignAliasAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	public StreamAlignAliasAction() {
		super("Stream Alignment Aliases...");
	}

	public void actionPerformed(ActionEvent e) {
		Project project = Project.getCurrentProject();
		// Any other kind of project ends the action silently, with no message.
		if (!(project instanceof Watershed)) {
			return;
		}
		Watershed ws = (Watershed) project;
		StreamAlignmentContainer alignment = ws.getDefaultAlignment();
		if (alignment == null) {
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "The watershed has no stream alignment.");
			return;
		}
		StreamAlignAliasManager mgr = ws.getStreamalignAliasManager();
		List<String> names = new ArrayList<>();
		// Only stream elements get rows, in the element vector's order; other element types are
		// skipped.
		for (Object o : ((StreamAlignmentIfc) alignment).getElementVector()) {
			if (o instanceof StreamElement) {
				names.add(((StreamElement) o).getName());
			}
		}
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Stream", "Alias"}, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// Column 1 holds the alias. Stream names stay fixed because they are the keys
				// passed back to setAlias.
				return column == 1;
			}
		};
		for (String name : names) {
			model.addRow(new Object[] {name, mgr.getAlias(name)});
		}
		JTable table = new JTable(model);
		if (JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), new JScrollPane(table), "Stream Alignment Aliases",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		// A cell still being edited when OK is pressed has not reached the model yet; stopping the
		// editor commits it so the typed alias is saved.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		for (int i = 0; i < model.getRowCount(); i++) {
			Object alias = model.getValueAt(i, 1);
			// Every row is written, including unchanged ones, and a null cell passes null as the
			// alias.
			mgr.setAlias((String) model.getValueAt(i, 0), alias == null ? null : alias.toString());
		}
		// Saved once, after all rows have been set.
		mgr.saveData();
	}
}
