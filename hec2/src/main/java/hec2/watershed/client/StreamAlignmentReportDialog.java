/*
 * Builds a read-only table that lists, for each stream of the alignment given by setAlignment, the
 * computation points on that stream in order of station. fillForm gathers the points of every
 * ComputationPointManager of the current project and sorts them once. It then walks the
 * alignment's streams in order and adds the points whose stream id equals the stream's index.
 * setAlignment must come before fillForm; without an alignment or project the table stays empty.
 */
package hec2.watershed.client;

import com.rma.model.Project;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataObject;
import hec.model.StreamElement;
import hec.watershed.model.ComputationPoint;

import hec2.watershed.model.ComputationPointManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Reports the computation points of the stream alignment: for each stream, its computation
 * points in order of station.
 */
public class StreamAlignmentReportDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private StreamAlignmentIfc _alignment;
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Stream", "Computation Point", "Station"}, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public StreamAlignmentReportDialog() {
		setTitle("Computation Points Report");
		getContentPane().add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
		setSize(500, 400);
	}

	public void setAlignment(StreamAlignmentIfc alignment) {
		_alignment = alignment;
	}

	/** Fills the report from the alignment and the watershed's computation points. */
	public void fillForm() {
		// Clearing first makes a repeated call replace the rows, and an early return leaves the
		// table empty.
		_model.setRowCount(0);
		if (_alignment == null || Project.getCurrentProject() == null) {
			return;
		}
		List<ComputationPoint> points = new ArrayList<>();
		for (ComputationPointManager mgr : Project.getCurrentProject().getManagerListForType(ComputationPointManager.class)) {
			for (DataObject o : mgr.getObjects()) {
				if (o instanceof ComputationPoint) {
					points.add((ComputationPoint) o);
				}
			}
		}
		// Sorting once before the stream loop keeps each stream's rows in station order: stations
		// 5.0, 2.5 and 9.0 list as 2.5, 5.0, 9.0.
		points.sort(Comparator.comparingDouble(ComputationPoint::getStreamStation));
		for (Object o : _alignment.getElementVector()) {
			if (!(o instanceof StreamElement)) {
				continue;
			}
			StreamElement stream = (StreamElement) o;
			for (ComputationPoint cp : points) {
				if (cp.getStreamId() == stream.getIndex()) {
					_model.addRow(new Object[] {stream.getName(), cp.getName(), cp.getStreamStation()});
				}
			}
		}
	}
}
