package hec2.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A window that lists the processes of the application running on this machine (the program and
 * the model servers it started) and can end them, one or all.
 */
public abstract class AbstractTaskList extends JFrame
{
	private static final long serialVersionUID = 1L;

	/** Command line words that mark a process of the application. */
	private static final String[] MARKS = {"client.RTS", "welsatra.", "hec2."};

	private final List<ProcessHandle> _processes = new ArrayList<>();
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Process", "Command"}, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable _table = new JTable(_model);

	protected AbstractTaskList(String title) {
		super(title);
		URL icon = getClass().getClassLoader().getResource(getFrameIcon());
		if (icon != null) {
			setIconImage(new ImageIcon(icon).getImage());
		}
		JButton refresh = new JButton("Refresh");
		JButton kill = new JButton("End Process");
		JButton killAll = new JButton("End All");
		refresh.addActionListener(e -> refresh());
		kill.addActionListener(e -> {
			int row = _table.getSelectedRow();
			if (row >= 0) {
				_processes.get(row).destroy();
				refresh();
			}
		});
		killAll.addActionListener(e -> killProcessesAction());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(refresh);
		buttons.add(kill);
		buttons.add(killAll);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 300);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		refresh();
	}

	/** The class path resource of the window's icon. */
	protected abstract String getFrameIcon();

	/** Lists the application's processes again. */
	public void refresh() {
		_processes.clear();
		_model.setRowCount(0);
		long self = ProcessHandle.current().pid();
		ProcessHandle.allProcesses().filter(p -> p.pid() != self).forEach(p -> {
			String cmd = p.info().commandLine().orElse("");
			for (String mark : MARKS) {
				if (cmd.contains(mark)) {
					_processes.add(p);
					_model.addRow(new Object[] {p.pid(), cmd});
					break;
				}
			}
		});
	}

	/** Ends every listed process. */
	public void killProcessesAction() {
		refresh();
		for (ProcessHandle p : _processes) {
			p.destroy();
		}
		refresh();
	}
}
