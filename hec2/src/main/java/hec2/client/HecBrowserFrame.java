package hec2.client;

import com.rma.client.BrowserFrame;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The main window of the client programs: the framework's browser window, which the forecasting
 * application's window fills with its tabs, menus and tool bars. It adds the data viewer of the
 * record files.
 */
public class HecBrowserFrame extends BrowserFrame
{
	private static final long serialVersionUID = 1L;

	public HecBrowserFrame() {
		super();
	}

	/**
	 * Opens the data viewer on the record file: the file's record path names, and the times and
	 * values of the time series chosen among them. Without a file the user picks one.
	 */
	public void dssvueAction(String dssPath) {
		if (dssPath == null) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			dssPath = chooser.getSelectedFile().getAbsolutePath();
		}
		String file = dssPath;
		Vector<String> paths = DssFileManagerImpl.getDssFileManager().searchDSSPaths(file, null);
		JList<String> pathList = new JList<>(paths);
		DefaultTableModel values = new DefaultTableModel(new Object[] {"Date / Time", "Value"}, 0);
		pathList.addListSelectionListener(e -> {
			if (e.getValueIsAdjusting() || pathList.getSelectedValue() == null) {
				return;
			}
			values.setRowCount(0);
			TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(file, pathList.getSelectedValue()), false);
			if (tsc == null) {
				return;
			}
			HecTime time = new HecTime();
			for (int i = 0; i < tsc.numberValues; i++) {
				time.set(tsc.times[i]);
				values.addRow(new Object[] {time.dateAndTime(), tsc.values[i]});
			}
		});
		JFrame viewer = new JFrame("Data Viewer - " + new File(file).getName());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(pathList), new JScrollPane(new JTable(values)));
		split.setDividerLocation(380);
		viewer.getContentPane().add(split, BorderLayout.CENTER);
		viewer.setSize(800, 450);
		viewer.setLocationRelativeTo(this);
		viewer.setVisible(true);
	}
}
