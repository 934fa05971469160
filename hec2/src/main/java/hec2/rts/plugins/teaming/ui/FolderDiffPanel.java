/*
 * Shows a folder on a shared watershed file server (the master) next to a local folder, as two
 * aligned tree tables, and marks entries that are missing on one side or differ. fillPanel lists
 * both trees, starts a DifferenceFinder, then starts one CheckSumWorker per tree. The
 * DifferenceFinder waits on a latch until both workers finish. It then inserts blank placeholder
 * rows wherever one side lacks an entry, so that row N means the same entry in both tables. That
 * row alignment lets expansion, selection and vertical scrolling be mirrored by row index, with
 * pairs of guard flags stopping each mirrored event from echoing back.
 */
package hec2.rts.plugins.teaming.ui;

import com.rma.io.FileManagerImpl;

import hec.heclib.util.HecTime;
import hec.io.Identifier;

import hec2.rts.model.SharedLocation;
import hec2.rts.plugins.teaming.TeamingI18n;
import hec2.rts.plugins.teaming.model.TeamUtils;
import hec2.rts.plugins.teaming.util.IdentifierComparator;
import hec2.rts.plugins.teaming.util.IdentifierNodeComparator;
import hec2.rts.server.SharedWatershedFileServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

import rma.swing.ColorIcon;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.swing.table.DecimalCellRenderer;
import rma.util.RMAIO;
import rma.util.RMASort;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FolderDiffPanel extends EnabledJPanel {

	// Column indexes used by the node getValueAt methods and configureTable; they must stay in the
	// same order as the entries of _headers.
	public final static int FILE_COL = 0;
	public final static int SIZE_COL = 1;
	public final static int CRC_COL = 2;
	public final static int DATE_COL = 3;
	// System property naming an external diff program; when it is unset, the Diff menu item is
	// never offered and diffFileAction does nothing.
	private final static String DIFF_EXE_PROP = "TeamFileDiffExe";
	private String _masterFolder;
	private String _localFolder;
	private SharedWatershedFileServer _fileServer;
	private JXTreeTable _masterTable;
	private JXTreeTable _localTable;
	private JSplitPane _splitPane;
	private TreeTableModel _masterTableModel;
	private TreeTableModel _localTableModel;
	private String[] _headers;
	private DifferenceFinder _diffFinder;
	// Each pair of flags is set while one side pushes a change to the other, so that the listener
	// on the other side ignores the echoed event instead of pushing it back.
	private boolean _masterTreeChanging;
	private boolean _localTreeChanging;
	private JScrollPane _localScrollPane;
	private JScrollPane _masterScrollPane;
	private boolean _localScrollChange;
	private boolean _masterScrollChange;
	private boolean _masterSelectionChanging;
	private boolean _localSelectionChanging;
	private RmaJTextField _masterFolderFld;
	private RmaJTextField _localFolderFld;
	private FolderDiffDlg _parent;

	// The legend, DiffTableCellRenderer and the ColorIcons all read these two colors, so changing
	// one keeps them consistent.
	public static final Color MISSING_COLOR = Color.BLUE;
	public static final Color DIFF_COLOR = Color.RED;


	// Only builds the widgets and wires the listeners; both tables stay empty until fillPanel is
	// called.
	public FolderDiffPanel(FolderDiffDlg parent, String masterFolder, String localFolder, SharedWatershedFileServer fileServer)
	{
		super(new GridBagLayout());
		_parent = parent;
		_masterFolder = masterFolder;
		_localFolder = localFolder;
		_fileServer = fileServer;
		buildControls();
		addListeners();
	}
	/**
	 * method to build the UI.
	 */

	private void buildControls() {
		JLabel label = TeamingI18n.getI18n("FolderDiffPanel.Label.Master").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = .01;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		label = TeamingI18n.getI18n("FolderDiffPanel.Label.Local").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = .01;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		// The length of this array sets the column count of every node and model, and its order
		// must match the column constants.
		_headers = new String[]{TeamingI18n.getI18n("FolderDiffPanel.Header.File").getText(),
				TeamingI18n.getI18n("FolderDiffPanel.Header.Size").getText(),
				TeamingI18n.getI18n("FolderDiffPanel.Header.Crc").getText(),
				TeamingI18n.getI18n("FolderDiffPanel.Header.Date").getText()};


		JPanel masterPanel = new JPanel(new GridBagLayout());
		_masterFolderFld = new RmaJTextField();
		_masterFolderFld.setBorder(null);
		_masterFolderFld.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		masterPanel.add(_masterFolderFld, gbc);
		// Overriding getToolTipText gives a tooltip per row, and the empty setToolTipText call
		// registers the table with Swing's ToolTipManager so the override is consulted at all.
		_masterTable = new JXTreeTable() {
			public String getToolTipText(MouseEvent e) {
				return getTableToolTipText(this, e.getPoint());
			}
		};
		_masterTable.setToolTipText("");
		// Single selection keeps the selection mirroring simple, because exactly one row index is
		// copied to the other table.
		_masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_masterScrollPane = new JScrollPane(_masterTable);
		masterPanel.add(_masterScrollPane, gbc);

		JPanel localPanel = new JPanel(new GridBagLayout());
		_localFolderFld = new RmaJTextField();
		_localFolderFld.setBorder(null);
		_localFolderFld.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		localPanel.add(_localFolderFld, gbc);
		_localTable = new JXTreeTable() {
			public String getToolTipText(MouseEvent e) {
				return getTableToolTipText(this, e.getPoint());
			}
		};
		_localTable.setToolTipText("");
		_localTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_localScrollPane = new JScrollPane(_localTable);
		localPanel.add(_localScrollPane, gbc);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, masterPanel, localPanel);

		// A weight of 0.5 splits any extra width equally, so the two tables keep roughly the same
		// width when the dialog is resized.
		_splitPane.setResizeWeight(0.5);
		add(_splitPane, gbc);

		JPanel legendPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(legendPanel, gbc);

		ColorIcon icon = new ColorIcon(MISSING_COLOR);
		label = TeamingI18n.getI18n("FolderDiffPanel.Label.Missing").createJLabel();
		label.setIcon(icon);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		legendPanel.add(label, gbc);

		icon = new ColorIcon(DIFF_COLOR);
		label = TeamingI18n.getI18n("FolderDiffPanel.Label.Different").createJLabel();
		label.setIcon(icon);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		legendPanel.add(label, gbc);
	}

	/**
	 * method to add listeners to UI
	 */
	private void addListeners() {

		// A right-click on the panel outside the tables opens the grid menu, while a right-click
		// on a table row opens the row menu.
		addMouseListener(new MouseAdapter() {
			//Handle popup menus

			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
					displayPopupMenu(e.getPoint());
			}

		});

		// Expanding or collapsing a node in either table repeats the action at the same row in the
		// other table.
		_masterTable.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeCollapsed(TreeExpansionEvent evt) {
				masterTreeCollapsed(evt.getPath());
			}

			@Override
			public void treeExpanded(TreeExpansionEvent evt) {
				masterTreeExpanded(evt.getPath());
			}
		});

		_localTable.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeCollapsed(TreeExpansionEvent evt) {
				localTreeCollapsed(evt.getPath());
			}

			@Override
			public void treeExpanded(TreeExpansionEvent evt) {
				localTreeExpanded(evt.getPath());
			}
		});

		_masterTable.addMouseListener(new MouseAdapter() {
			//Handle popup menus

			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
					displayPopupMenu(_masterTable, e.getPoint());
			}

		});

		_localTable.addMouseListener(new MouseAdapter() {
			//Handle popup menus

			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
					displayPopupMenu(_localTable, e.getPoint());
			}

		});
		// Both vertical scroll bars are kept at the same value; this lines rows up only because
		// placeholder rows give both trees the same shape.
		_masterScrollPane.getVerticalScrollBar().addAdjustmentListener((e) -> {
			masterScrollAdjusted(e.getValue());
		});
		_localScrollPane.getVerticalScrollBar().addAdjustmentListener((e) -> {
			localScrollAdjusted(e.getValue());
		});

		// Selecting a row in either table selects the same row index in the other.
		_localTable.getTreeSelectionModel().addTreeSelectionListener((e) -> {
			localSelectionChanged(e.getPath());
		});
		_masterTable.getTreeSelectionModel().addTreeSelectionListener((e) -> {
			masterSelectionChanged(e.getPath());
		});

	}

	// Shows the row menu for a file row, and shows nothing for folder rows or empty space. The
	// Diff item is added only when DIFF_EXE_PROP is set and the shared watershed location is
	// LocalNetwork.
	protected void displayPopupMenu(JXTreeTable table, Point point) {
		TreePath path = table.getPathForLocation(point.x, point.y);
		if (path == null)
			return;
		Object obj = path.getLastPathComponent();

		if(obj instanceof FolderNode)
			return;

		JPopupMenu menu = new JPopupMenu();
		JMenuItem mi = TeamingI18n.getI18n("FolderDiffPanel.MenuItem.Details").createMenuItem();
		// The actions capture the click point rather than the node, and each action finds the row
		// again from that point.
		mi.addActionListener((e) -> {
			displayFileDetails(point);
		});
		menu.add(mi);

		String exe = System.getProperty(DIFF_EXE_PROP);
		if (exe != null) {
			if(TeamUtils.getSharedWatershedLocation() == SharedLocation.LocalNetwork) {
				mi = TeamingI18n.getI18n("FolderDiffPanel.MenuItem.Diff").createMenuItem();
				mi.addActionListener((e) -> {
					diffFileAction(point);
				});
				menu.add(mi);
			}
		}

		menu.show(table, point.x, point.y);
	}

	// Runs the external diff program as "exe masterPath localPath" for the file at the clicked
	// row.
	private void diffFileAction(Point point) {
		if (point == null)
			return;

		String exe = System.getProperty(DIFF_EXE_PROP);
		if (exe == null) {
			System.out.println("diffFileAction:no property "+DIFF_EXE_PROP+" defined");
			return;
		}

		// The point is resolved against the local table, and the master row with the same index is
		// taken as its partner; this relies on both tables having the same rows.
		TreePath localPath = _localTable.getPathForLocation(point.x, point.y);
		if (localPath == null)
			return;

		int row = _localTable.getRowForPath(localPath);
		if (row < 0)
			return;

		TreePath masterPath = _masterTable.getPathForRow(row);
		if (masterPath == null)
			return;

		Object localObj = localPath.getLastPathComponent();
		Object masterObj = masterPath.getLastPathComponent();
		// Nothing runs unless both rows are file or folder nodes, so a click in a column area with
		// no node is ignored.
		if ((localObj instanceof IdentifierNode) && (masterObj instanceof IdentifierNode)) {
			IdentifierNode masterNode = (IdentifierNode) masterObj;
			IdentifierNode localNode = (IdentifierNode) localObj;

			List<String> cmd = new ArrayList<String>();
			cmd.add(exe);
			cmd.add(masterNode.getIdentifier().getPath());
			cmd.add(localNode.getIdentifier().getPath());
			// The process is started and left running; the panel neither waits for it nor reads
			// its output, and a start failure is only printed to the console.
			ProcessBuilder builder = new ProcessBuilder(cmd);
			try {
				builder.start();
			} catch (IOException e) {
				System.out.println("diffFileAction:exception running "+cmd+" "+e);
			}
		}

	}

	// Finds the master and local nodes of the clicked row in the same way as diffFileAction, then
	// opens NodeDetailsDlg on the pair.
	private void displayFileDetails(Point point) {
		if (point == null)
			return;

		TreePath localPath = _localTable.getPathForLocation(point.x, point.y);
		if (localPath == null)
			return;

		int row = _localTable.getRowForPath(localPath);
		if (row < 0)
			return;

		TreePath masterPath = _masterTable.getPathForRow(row);
		if (masterPath == null)
			return;

		Object localObj = localPath.getLastPathComponent();
		Object masterObj = masterPath.getLastPathComponent();
		if ((localObj instanceof IdentifierNode) && (masterObj instanceof IdentifierNode)) {
			IdentifierNode masterNode = (IdentifierNode) masterObj;
			IdentifierNode localNode = (IdentifierNode) localObj;

			NodeDetailsDlg dlg = new NodeDetailsDlg(SwingUtilities.windowForComponent(this), masterNode, localNode);
			dlg.setVisible(true);
		}

	}

	// The tooltip is the toString of the node under the pointer, which for both node types is the
	// identifier name; it is null over empty space.
	private static String getTableToolTipText(JXTreeTable table, Point point) {
		if (table == null || point == null)
			return null;

		TreePath path = table.getPathForLocation(point.x, point.y);
		if (path == null)
			return null;
		Object obj = path.getLastPathComponent();
		if (obj != null) {
			return obj.toString();
		}
		return null;
	}

	// Mirrors a master selection onto the same row in the local table. A row outside the local
	// table's range is ignored. The flag is cleared in finally, so an exception cannot leave the
	// local side muted.
	protected void masterSelectionChanged(TreePath masterPath) {

		if (_localSelectionChanging)
			return;

		_masterSelectionChanging = true;

		if (masterPath == null)
			_localTable.clearSelection();
		try {
			int row = _masterTable.getRowForPath(masterPath);
			if (row > -1 && row < _localTable.getRowCount())
				_localTable.setRowSelectionInterval(row, row);
		} finally {
			_masterSelectionChanging = false;
		}

	}

	// Mirror image of masterSelectionChanged, copying the local row index onto the master table.
	protected void localSelectionChanged(TreePath localPath) {
		if (_masterSelectionChanging)
			return;

		_localSelectionChanging = true;

		if (localPath == null)
			_masterTable.clearSelection();

		try {
			int row = _localTable.getRowForPath(localPath);
			if (row > -1 && row < _masterTable.getRowCount())
				_masterTable.setRowSelectionInterval(row, row);
		} finally {
			_localSelectionChanging = false;
		}

	}

	// Copies the master scroll value to the local bar; setting that bar fires localScrollAdjusted,
	// which returns early because _masterScrollChange is set.
	protected void masterScrollAdjusted(int value) {
		if (_localScrollChange)
			return;

		_masterScrollChange = true;
		try {
			_localScrollPane.getVerticalScrollBar().setValue(value);
		} finally {
			_masterScrollChange = false;
		}

	}

	// Copies the local scroll value to the master bar, with the master flag blocking the echo in
	// the same way.
	private void localScrollAdjusted(int value) {

		if (_masterScrollChange)
			return;

		_localScrollChange = true;
		try {
			_masterScrollPane.getVerticalScrollBar().setValue(value);
		} finally {
			_localScrollChange = false;
		}

	}

	// Expands the same row in the local table. The early return for an unmatched row still runs
	// the finally block, so the guard flag is always reset.
	protected void masterTreeExpanded(TreePath path) {
		if (_localTreeChanging)
			return;
		_masterTreeChanging = true;
		try {
			int row = _masterTable.getRowForPath(path);
			if (row == -1 || row >= _localTable.getRowCount())
				return;
			_localTable.expandRow(row);
		} finally {
			_masterTreeChanging = false;
		}

	}

	// Collapses the same row in the local table, with the same guard and range check as
	// masterTreeExpanded.
	protected void masterTreeCollapsed(TreePath path) {
		if (_localTreeChanging)
			return;
		_masterTreeChanging = true;
		try {
			int row = _masterTable.getRowForPath(path);
			if (row == -1 || row >= _localTable.getRowCount())
				return;
			_localTable.collapseRow(row);
		} finally {
			_masterTreeChanging = false;
		}

	}

	// Expands the matching master row; the _localTreeChanging flag makes masterTreeExpanded skip
	// the echoed event.
	protected void localTreeExpanded(TreePath path) {
		if (_masterTreeChanging)
			return;
		_localTreeChanging = true;
		try {
			int row = _localTable.getRowForPath(path);
			if (row == -1 || row >= _masterTable.getRowCount())
				return;
			_masterTable.expandRow(row);
		} finally {
			_localTreeChanging = false;
		}

	}

	// Collapses the matching master row, with the local flag blocking the echoed event.
	protected void localTreeCollapsed(TreePath path) {

		if (_masterTreeChanging)
			return;
		_localTreeChanging = true;
		try {
			int row = _localTable.getRowForPath(path);
			if (row == -1 || row >= _masterTable.getRowCount())
				return;
			_masterTable.collapseRow(row);

		} finally {
			_localTreeChanging = false;
		}

	}

	// Builds the grid menu; the check marks reflect the master table's grid state, which the two
	// actions always copy to both tables.
	protected void displayPopupMenu(Point point) {

		JPopupMenu popup = new JPopupMenu();
		JMenu gridsMenu = TeamingI18n.getI18n("FolderDiffPanel.Menu.ShowGrids").createMenu();
		popup.add(gridsMenu);

		JCheckBoxMenuItem hGridMenu = TeamingI18n.getI18n("FolderDiffPanel.MenuItem.Horizontal").createCheckBoxMenuItem();
		hGridMenu.setSelected(_masterTable.getShowHorizontalLines());
		hGridMenu.addActionListener((e) -> {
			horizontalGridAction();
		});
		gridsMenu.add(hGridMenu);

		JCheckBoxMenuItem vGridMenu = TeamingI18n.getI18n("FolderDiffPanel.MenuItem.Vertical").createCheckBoxMenuItem();
		vGridMenu.setSelected(_masterTable.getShowVerticalLines());
		vGridMenu.addActionListener((e) -> {
			verticalGridAction();
		});
		gridsMenu.add(vGridMenu);

		popup.show(this, point.x, point.y);

	}

	// Flips vertical lines and keeps horizontal lines as they are; both tables take the state read
	// from the master table, so they cannot drift apart.
	private void verticalGridAction() {
		boolean vShown = _masterTable.getShowVerticalLines();
		boolean hShown = _masterTable.getShowHorizontalLines();

		_masterTable.setShowGrid(hShown, !vShown);
		_localTable.setShowGrid(hShown, !vShown);

	}

	// Flips horizontal lines and keeps vertical lines, applying the master table's state to both
	// tables.
	private void horizontalGridAction() {

		boolean vShown = _masterTable.getShowVerticalLines();
		boolean hShown = _masterTable.getShowHorizontalLines();

		_masterTable.setShowGrid(!hShown, vShown);
		_localTable.setShowGrid(!hShown, vShown);

	}

	// The order matters: both models must exist before findDifferences and calcCRCs, because the
	// workers read _masterTableModel and _localTableModel. The DifferenceFinder starts first but
	// blocks on its latch until both checksum workers are done.
	public void fillPanel() {

		_masterFolderFld.setText(_masterFolder);
		_localFolderFld.setText(_localFolder);

		fillMasterTable();
		fillLocalTable();
		findDifferences();
		calcCRCs();

		//wait until after component is repainted.
		EventQueue.invokeLater(() ->{
			// Deferred, so the split is set after the newly filled tables have been laid out.
			_splitPane.setDividerLocation(.5);
		});

	}

	// Starts one background checksum pass per tree. A local file is read with RMAIO, and any
	// failure gives -1. A master checksum comes from the file server. Each worker's done counts
	// down the DifferenceFinder latch.
	private void calcCRCs() {

		CheckSumWorker localWorker = new CheckSumWorker(_localTable, _localTableModel) {

			@Override
			protected long calcCheckSum(String path) {
				long chkSum = -1;
				try {
					chkSum = RMAIO.getCheckSum(new File(path));
				} catch(Exception e) {
					chkSum = -1;
				}
				return chkSum;
			}
		};
		localWorker.execute();
		
		CheckSumWorker masterWorker = new CheckSumWorker(_masterTable, _masterTableModel) {

			@Override
			protected long calcCheckSum(String path) {
				return _fileServer.getCheckSum(path);
			}
		};
		masterWorker.execute();

	}

	// Builds a root-first TreePath by walking up the parents. For example, a file c under folder b
	// under the root Master gives the path [Master, b, c].
	public TreePath getPath(TreeNode treeNode) {
		List<Object> nodes = new ArrayList<Object>();
		TreeNode node = treeNode;
		while (node != null) {
			nodes.add(node);
			node = node.getParent();
		}
		Collections.reverse(nodes);
		return new TreePath(nodes.toArray());
	}

	private void findDifferences() {

		_diffFinder = new DifferenceFinder();
		_diffFinder.execute();

	}

	// The master root is a named TreeTableNode that carries the folder identifier, so placeholder
	// paths can later be built under it. configureTable is queued with invokeLater here but called
	// directly for the local table.
	private void fillMasterTable() {

		_parent.setMessage("FIlling Master Information...");
		TreeTableNode root = new TreeTableNode("Master");

		Identifier id = new Identifier(_masterFolder);
		root.setIdentifier(id);

		fillTreeModel(_masterFolder, root, _fileServer);

		_masterTableModel = new TreeTableModel(root, _headers);
		_masterTable.setTreeTableModel(_masterTableModel);

		EventQueue.invokeLater(() ->{
			configureTable(_masterTable);
		});

	}

	private void fillLocalTable() {
		_parent.setMessage("FIlling Local Information...");


		TreeTableNode root = new TreeTableNode("Local");

		Identifier id = new Identifier(_localFolder);
		root.setIdentifier(id);

		fillTreeModel(_localFolder, root);

		_localTableModel = new TreeTableModel(root, _headers);
		_localTable.setTreeTableModel(_localTableModel);

		configureTable(_localTable);

	}

	// Shows size and CRC as whole numbers with thousands separators. When the tree renderer is a
	// JXTree.DelegatingRenderer, its delegate is wrapped in DiffTableCellRenderer; that wrapper is
	// what colors missing or differing rows. Any other renderer is left unchanged and gets no
	// coloring.
	private void configureTable(JXTreeTable table) {
		TableColumn tc1 = table.getColumnModel().getColumn(SIZE_COL);
		TableColumn tc3 = table.getColumnModel().getColumn(CRC_COL);
		DecimalCellRenderer renderer = new DecimalCellRenderer(0);
		renderer.setShowCommas(true);

		tc1.setCellRenderer(renderer);
		tc3.setCellRenderer(renderer);
		TreeCellRenderer rend = table.getTreeCellRenderer();
		if(rend instanceof JXTree.DelegatingRenderer) {
			JXTree.DelegatingRenderer r1 = (JXTree.DelegatingRenderer)rend;
			rend = r1.getDelegateRenderer();
			DiffTableCellRenderer diffrenderer = new DiffTableCellRenderer(rend);
			r1.setDelegateRenderer(diffrenderer);
		}
		table.getTableHeader().setReorderingAllowed(false);
		table.setEditable(false);
	}

	// Adds one node per entry of startingFolder to root, with FolderNode for directories and
	// TreeTableNode for files, and recurses into each directory.
	private void fillTreeModel(String startingFolder, AbstractMutableTreeTableNode root, SharedWatershedFileServer fileServer) {
		List<Identifier> localFileList = fileServer.getFileList(startingFolder, null, false);
		// Sorting both trees with the same comparator puts matching entries in the same order
		// before the comparison inserts placeholders.
		sortList(localFileList);

		for(int i = 0; i < localFileList.size(); ++i){
			Identifier id = localFileList.get(i);
			// Entries whose names start with ".block.revision" are left out of the tree at every
			// level.
			if(! id.getName().startsWith(".block.revision")) {

				if (id.isDirectory()) {
					FolderNode fNode = new FolderNode(id);
					root.add(fNode);
					fillTreeModel(id.getPath(), fNode, fileServer);
				} else {
					TreeTableNode node = new TreeTableNode(id);
					root.add(node);
				}
			}
		}

	}

	// Same walk as the file-server overload, but the listing comes from FileManagerImpl's file
	// manager.
	private void fillTreeModel(String startingFolder, AbstractMutableTreeTableNode root) {
		List<Identifier> localFileList = FileManagerImpl.getFileManager().getFileList(startingFolder, null, false);
		sortList(localFileList);

		for(int i = 0; i < localFileList.size(); ++i){
			Identifier id = localFileList.get(i);
			if(! id.getName().startsWith(".block.revision")) {

				if (id.isDirectory()) {
					FolderNode fNode = new FolderNode(id);
					root.add(fNode);
					fillTreeModel(id.getPath(), fNode);
				} else {
					TreeTableNode node = new TreeTableNode(id);
					root.add(node);
				}
			}
		}

	}

	private static void sortList(List<Identifier> fileList) {

		Collections.sort(fileList, new IdentifierComparator());

	}

	// Node for a file row, and also for each tree root. A node built from a plain name has no
	// identifier and shows only that name. A node built from an Identifier shows the name, size,
	// checksum and date.
	public class TreeTableNode extends AbstractMutableTreeTableNode implements IdentifierNode{

		private String _name;
		private Date _date;
		private Identifier _id;
		private long _crc;
		private boolean _different;
		private boolean _missingOther;

		public TreeTableNode(String name){
			_name = name;
		}

		public TreeTableNode(Identifier id) {
			super(id);
			setIdentifier(id);
			// The date is taken once, when the node is built, from the identifier's lastModified
			// value.
			_date = new Date(id.lastModified());
		}

		public void setIdentifier(Identifier id) {
			_id = id;
		}

		/**
		 * When _name is set, only the file column shows it and every other column is blank.
		 * Placeholders set _name to "", so a missing entry appears as an empty row that still
		 * keeps the two tables aligned.
		 */
		public Object GetValueAt(int column) {
			if (_name != null) {
				if (column == FILE_COL) {
					return _name;
				} else {
					return "";
				}
			}

			switch (column) {
			case FILE_COL:
				return _id.getName();

			case SIZE_COL:
				// The size is read from the identifier on each call; for a placeholder row it
				// never shows, because _name is set.
				return _id.length();

			case CRC_COL:
				// This value stays 0 until the CheckSumWorker for this tree sets it.
				return _crc;

			case DATE_COL:
				return _date;

			default:
				break;
			}




			return null;
		}

		public List<MutableTreeTableNode> GetChildren() {			return children;
		}

		@Override
		public String toString() {

			return _id.getName();
		}

		/**
		 * @return
		 * @see org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode#getColumnCount()
		 */

		public int getColumnCount() {
			return _headers.length;
		}

		/**
		 * @param column
		 * @return
		 * @see org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode#getValueAt(int)
		 */

		@Override
		public Object getValueAt(int column) {
			return GetValueAt(column);
		}

		/**
		 * Setting true also marks the parent, but the parent is a FolderNode or a root, and
		 * FolderNode does not pass the flag further up. For example, a missing file directly under
		 * the root marks the root. Setting false never clears the parent.
		 */
		@Override
		public void setMissingOther(boolean missing) {
			_missingOther = missing;
			if(_missingOther){
				IdentifierNode p = (IdentifierNode)getParent();
				if(p != null)
					p.setMissingOther(missing);
			}

		}

		@Override
		public boolean isMissingOther() {
			return _missingOther;
		}

		/**
		 * Passes a true flag to the parent in the same way as setMissingOther, so a differing file
		 * also marks its immediate folder.
		 */
		@Override
		public void setDifferent(boolean different) {
			_different = different;
			if(_different){
				IdentifierNode p = (IdentifierNode)getParent();
				if(p != null)
					p.setDifferent(different);
			}

		}

		@Override
		public boolean isDifferent() {
			return _different;
		}

		/**
		 * @return the identifier
		 */
		public Identifier getIdentifier() {
			return _id;
		}

		@Override
		public void setCheckSum(long chkSum) {
			_crc = chkSum;

		}

		@Override
		public long getCheckSum() {
			return _crc;
		}

		@Override
		public void setName(String name) {
			this._name = name;

		}

		/**
		 * Re-sorts the children with IdentifierNodeComparator; DifferenceFinder calls this after
		 * inserting placeholders.
		 */
		@Override
		public void sortChildrenByName() {
			Collections.sort(children, new IdentifierNodeComparator());

		}
	}

	// Tree-column renderer that wraps the table's own renderer and changes only the label color. A
	// missing file is blue, and missing wins over different. A differing file is red.
	class DiffTableCellRenderer implements TableCellRenderer, TreeCellRenderer
	{
		private TreeCellRenderer _defRenderer;

		public DiffTableCellRenderer(TreeCellRenderer defRenderer)
		{
			_defRenderer = defRenderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// The table path reaches the wrapped renderer through a cast to TableCellRenderer.
			Component comp = ((TableCellRenderer)_defRenderer).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			return comp;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component comp = null;
			try{
				boolean different = false;
				boolean missing = false;
				// A folder folds missing into different, so a folder is shown red whether it is
				// missing or holds a difference. Its leaf flag comes from FolderNode.isLeaf, which
				// is always false, so even an empty folder gets a folder icon.
				if(value instanceof FolderNode){
					FolderNode fnode = (FolderNode)value;
					leaf = fnode.isLeaf();
					different = fnode.isDifferent() | fnode.isMissingOther();
				}
				else if (value instanceof TreeTableNode){
					TreeTableNode ttNode = (TreeTableNode)value;
					different = ttNode.isDifferent();
					missing = ttNode.isMissingOther();
				}


				comp = _defRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				// Only JLabel components are colored; any other component from the wrapped
				// renderer is returned as it is.
				if(comp instanceof JLabel){
					JLabel lbl = (JLabel)comp;
					if(missing){
						lbl.setForeground(MISSING_COLOR);
					}else if(different){
						lbl.setForeground(DIFF_COLOR);
					}

				}

			}catch (Exception e) {
				e.printStackTrace();

			}
			return comp;

		}
	}

	// Tree-table model that hands values and children to the AbstractMutableTreeTableNode nodes;
	// the header array supplies the column count and names.
	public class TreeTableModel extends AbstractTreeTableModel {
		TreeTableNode _root;
		String[] _header;

		public TreeTableModel(TreeTableNode root, String... header) {
			super(root);
			_root = root;
			_header = header;
		}

		@Override
		public int getColumnCount() {
			return _header.length;
		}

		@Override
		public String getColumnName(int column) {
			return _header[column];
		}

		@Override
		public Object getValueAt(Object node, int column) {
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode)node;
			return treenode.getValueAt(column);
		}

		@Override
		public Object getChild(Object node, int index) {
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode)node;
			return treenode.getChildAt(index);
		}

		@Override
		public int getChildCount(Object parent) {
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode)parent;
			return treenode.getChildCount();
		}

		@Override
		public int getIndexOfChild(Object parent, Object child) {

			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode)parent;
			// The child is found by identity, not by equals.
			for(int i = 0; i < treenode.getChildCount(); ++i){
				if(treenode.getChildAt(i) == child)
					return i;
			}
			return 0;
		}

		@Override
		public boolean isLeaf(Object node) {
			AbstractMutableTreeTableNode treenode = (AbstractMutableTreeTableNode)node;
			// Leaf status comes from the child count, so a folder with no children counts as a
			// leaf here even though FolderNode.isLeaf returns false.
			return treenode.getChildCount() > 0 ? false: true;
		}

		@Override
		public Object getRoot() {

			return _root;
		}
	}

	// Node for a directory row. It shows only its name, has no checksum (getCheckSum returns -1
	// and setCheckSum ignores its argument), and its flags are not passed to its parent.
	public class FolderNode extends AbstractMutableTreeTableNode implements IdentifierNode{

		private Identifier _id;
		private boolean _missingOther;
		private boolean _different;
		private String _name;

		public FolderNode(Identifier id) {

			_id = id;
		}

		public void sortChildrenByTime() {

			List<Integer> keys = new ArrayList<Integer>();
			for(int i = 0; i < children.size(); ++i){
				Object kidObj = children.get(i);
				if(kidObj instanceof TreeTableNode){
					TreeTableNode node = (TreeTableNode)kidObj;
					HecTime time = (HecTime)node.getValueAt(DATE_COL);
					keys.add(time.value());
				}
			}
			RMASort.quickSort(keys, children);

		}

		/**
		 * Orders the children with IdentifierNodeComparator, the same order TreeTableNode uses.
		 */
		@Override
		public void sortChildrenByName() {
			Collections.sort(children, new IdentifierNodeComparator());

		}

		/**
		 * A placeholder folder has _name set to "", so its file column shows a blank; otherwise
		 * the column shows the identifier name, and all other columns are blank.
		 */
		public Object GetValueAt(int column) {
			if (_name != null) {
				if (column == FILE_COL) {
					return _name;
				} else {
					return "";
				}
			}

			if(column == FILE_COL)
				return _id.getName();

			return "";
		}

		public List<MutableTreeTableNode> getChildren() {
			return children;
		}

		@Override
		public String toString() {
			return _id.getName();
		}

		@Override
		public int getColumnCount() {
			return _headers.length;
		}

		/**
		 * @param column
		 * @return
		 * @see org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode#getValueAt(int)
		 */

		@Override
		public Object getValueAt(int column) {
			return GetValueAt(column);
		}

		/**
		 * @return
		 * @see org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode#isLeaf()
		 */

		@Override
		public boolean isLeaf() {

			return false;
		}

		@Override
		public void setMissingOther(boolean missing) {
			_missingOther = missing;

		}

		@Override
		public boolean isMissingOther() {

			return _missingOther;
		}

		@Override
		public void setDifferent(boolean different) {
			_different = different;

		}

		@Override
		public boolean isDifferent() {
			return _different;
		}

		@Override
		public Identifier getIdentifier() {
			return _id;
		}

		@Override
		public void setCheckSum(long chkSum) {
			return;
		}

		@Override
		public long getCheckSum() {
			return -1;
		}

		@Override
		public void setName(String name) {
			_name = name;
		}

	}


	// Background comparison of the two trees. The latch starts at 2, one count per CheckSumWorker,
	// so the comparison starts only after every file checksum has been set.
	class DifferenceFinder extends SwingWorker<Integer, IdentifierNode>{

		private CountDownLatch _latch = new CountDownLatch(2);
		public DifferenceFinder()
		{}

		@Override
		public Integer doInBackground() {
			try {
				_latch.await();
			} catch (InterruptedException e) {}

			// Comparison starts at the two roots and recurses into the folders that match.
			IdentifierNode localRoot = (IdentifierNode)_localTableModel.getRoot();
			IdentifierNode masterRoot = (IdentifierNode)_masterTableModel.getRoot();
			compareDifferences(localRoot, masterRoot);
			return 0;
		}

		/**
		 * Runs two passes with the roles swapped. Pass one adds master placeholders for local-only
		 * children. The maps are then rebuilt because the master children changed, and pass two
		 * adds local placeholders for master-only children. Afterwards both nodes hold the same
		 * child keys, and matched subfolders are compared again in the second pass with their
		 * roles reversed.
		 */
		private void compareDifferences(IdentifierNode localNode, IdentifierNode masterNode) {

			_parent.setMessage("Fining Differences for " + localNode.toString());
			Map<String, IdentifierNode> localMap = new HashMap<String, IdentifierNode>();
			Map<String, IdentifierNode> masterMap = new HashMap<String, IdentifierNode>();
			fillMap(localMap, localNode);
			fillMap(masterMap, masterNode);
			// Additions to the master node are remembered here and published below, as are
			// those made to the local side by the second pass.
			boolean masterNodeAdded = findDifferences(localNode, localMap, masterNode, masterMap);
			if(localNode.getChildCount() != masterNode.getChildCount())
				System.out.println("compareDifferences: '"+ localNode.toString() + "' master has "
					+masterNode.getChildCount() + " local has " + localNode.getChildCount());


			// The maps are rebuilt here because the first pass may have inserted new children into
			// masterNode.
			localMap.clear();
			fillMap(localMap, localNode);
			masterMap.clear();
			fillMap(masterMap, masterNode);

			boolean localNodeAdded = findDifferences(masterNode, masterMap, localNode, localMap);
			if(localNode.getChildCount() != masterNode.getChildCount())
				System.out.println("compareDifferences: '"+ localNode.toString() + "' local has "
						+localNode.getChildCount() + " master has " + masterNode.getChildCount());

			if(masterNodeAdded)
				publish(masterNode);
			if(localNodeAdded)
				publish(localNode);

		}

		/**
		 * Walks the keys of the first side and compares each entry with the entry under the same
		 * key on the second side. The parameter names match only the first pass; in the second
		 * pass the master node arrives as localNode. The result is true when at least one
		 * placeholder was added to the second side.
		 */
		private boolean findDifferences(IdentifierNode localNode, Map<String, IdentifierNode> localMap, IdentifierNode masterNode,
				Map<String, IdentifierNode> masterMap) {
			Set<String> localKeys = localMap.keySet();
			Iterator<String> localIter = localKeys.iterator();
			boolean masterNodeAdded = false;
			// Placeholders and their indexes, added on the event thread in one go before the sort.
			List<IdentifierNode> placeholders = new ArrayList<>();
			List<Integer> placeholderIndexes = new ArrayList<>();
			while(localIter.hasNext()){
				String fName = localIter.next();
				fName = fName.toLowerCase();
				IdentifierNode localIdNode = localMap.get(fName);
				IdentifierNode masterIdNode = masterMap.get(fName);
				// An entry missing on the other side gets a placeholder. Its identifier is a copy
				// of the source identifier, with its path moved under the other folder. For
				// example, sub/a.txt missing under master folder M gets the path M/a.txt, via
				// RMAIO.concatPath.
				if(masterIdNode == null){
					int idx = localNode.getIndex(localIdNode);
					String path = masterNode.getIdentifier().getPath();
					path = RMAIO.concatPath(path, localIdNode.getIdentifier().getName());
					Identifier id = new Identifier(localIdNode.getIdentifier());
					id.setPath(path);
					IdentifierNode missingChildNode;
					// A missing folder gets an empty placeholder FolderNode. Pass two then finds
					// it matched with the real folder and recurses, so it is filled with
					// placeholders for everything inside that folder.
					if(localIdNode.getIdentifier().isDirectory()){
						missingChildNode = new FolderNode(id);
					}else {
						missingChildNode = new TreeTableNode(id);
					}
					missingChildNode.setName("");
					// The placeholder goes at the same index it has on the source side, or at the
					// end if that index is past the last child; the sort at the end of this method
					// fixes the final order anyway.
					placeholders.add(missingChildNode);
					placeholderIndexes.add(idx);
					localIdNode.setMissingOther(true);
					masterNodeAdded = true;
				}else{
					// Two folders are compared recursively. Local folder against master file
					// counts as different. Every other pair is compared by checksum and length, so
					// two files of 100 bytes with checksums 123 and 456 are both marked different.
					if( localIdNode.getIdentifier().isDirectory() && masterIdNode.getIdentifier().isDirectory()){
						compareDifferences(localIdNode, masterIdNode);
					}else if(localIdNode.getIdentifier().isDirectory() && ! masterIdNode.getIdentifier().isDirectory()){
						localIdNode.setDifferent(true);
						masterIdNode.setDifferent(true);
					}else{
						if(localIdNode.getCheckSum() != masterIdNode.getCheckSum()
								|| localIdNode.getIdentifier().length()  != masterIdNode.getIdentifier().length()){
							localIdNode.setDifferent(true);
							masterIdNode.setDifferent(true);
						}
					}
				}
			}

			// The second side is always re-sorted, even when nothing was added, so the orders of
			// the two trees keep matching.
			runOnEventThread(() -> {
				for(int i = 0; i < placeholders.size(); i++){
					int idx = placeholderIndexes.get(i);
					if( idx >= masterNode.getChildCount()){
						((AbstractMutableTreeTableNode) masterNode).add(placeholders.get(i));
					}else{
						((AbstractMutableTreeTableNode) masterNode).insert(placeholders.get(i), idx);
					}
				}
				masterNode.sortChildrenByName();
			});
			return masterNodeAdded;
		}

		/**
		 * Runs on the event thread with the batch of published nodes. The owning model is chosen
		 * by comparing the first element of the node's path with the master root. A
		 * structure-changed event at that path makes the table rebuild the subtree that gained
		 * placeholders.
		 */
		@Override
		public void process(List<IdentifierNode> nodes) {
			if(nodes == null || nodes.isEmpty())
				return;
			for(int n = 0; n < nodes.size(); ++n){
				TreePath path = getPath(nodes.get(n));
				TreeTableModel model = null;
				if(path.getPath()[0] == _masterTableModel.getRoot()){
					model = _masterTableModel;
				}else{
					model = _localTableModel;
				}

				TreeModelListener[] listeners = model.getTreeModelListeners();
				if (listeners != null) {
					TreeModelEvent event = new TreeModelEvent(model, path);
					for (int i = 0; i < listeners.length; ++i) {
						listeners[i].treeStructureChanged(event);
					}
				}
			}

			_localTable.repaint();
			_masterTable.repaint();


		}

		/**
		 * Keys are the lowercased identifier names, so keys that differ only in letter case are
		 * treated as the same entry; if two children share a lowercased key, the later one
		 * replaces the earlier.
		 */
		private void fillMap(Map<String, IdentifierNode> map, IdentifierNode node) {

			int childCnt = node.getChildCount();
			for(int i = 0 ; i < childCnt; ++i){
				IdentifierNode child = (IdentifierNode)node.getChildAt(i);
				map.put(child.getIdentifier().getName().toLowerCase(), child);
			}
		}

		/**
		 * Runs on the event thread once the comparison ends: it configures the local table again
		 * and calls resetGlassPane on the dialog.
		 */
		@Override
		public void done() {
			configureTable(_localTable);
			_parent.resetGlassPane();
		}

		/**
		 * Called once by each CheckSumWorker when it finishes; the second call releases
		 * doInBackground.
		 */
		public void countDown() {

			_latch.countDown();
		}

		private void runOnEventThread(Runnable r) {
			try {
				EventQueue.invokeAndWait(r);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

	}

	// Contract shared by FolderNode and TreeTableNode, which lets the comparison, the checksum
	// workers and the renderer treat folder and file rows alike.
	public interface IdentifierNode extends  MutableTreeTableNode{

		public Identifier getIdentifier();

		public void setCheckSum(long chkSum);

		public long getCheckSum();

		public void setMissingOther(boolean missing);

		public boolean isMissingOther();

		public void setDifferent(boolean different);

		public boolean isDifferent();

		public void setName(String name);

		public void sortChildrenByName();

	}

	// Walks one tree in the background, recursing into directories, and sets a checksum on every
	// file node; each checksum is published so the table repaints as progress is made.
	abstract class CheckSumWorker extends SwingWorker<Integer, AbstractMutableTreeTableNode> {

		private JXTreeTable _table;
		private FolderDiffPanel.TreeTableModel _tableModel;

		CheckSumWorker(JXTreeTable table, TreeTableModel tableModel) {
			_table = table;
			_tableModel = tableModel;
		}

		@Override
		public Integer doInBackground() {

			// The root itself gets no checksum; only its descendants are visited.
			AbstractMutableTreeTableNode root = (AbstractMutableTreeTableNode) _tableModel.getRoot();
			calcNodesCrc(root);

			return 0;
		}

		private void calcNodesCrc(AbstractMutableTreeTableNode parent) {


			int cnt = parent.getChildCount();
			for(int i = 0; i < cnt; ++i){
				IdentifierNode node = (IdentifierNode)parent.getChildAt(i);
				Identifier id = node.getIdentifier();
				if(id.isDirectory())
					calcNodesCrc((AbstractMutableTreeTableNode)node);
				else{
					String path = id.getPath();
					long chkSum = calcCheckSum(path);
					node.setCheckSum(chkSum);
					publish((AbstractMutableTreeTableNode)node);
				}
			}

		}

		/**
		 * Returns the checksum of the file at the given path; the local worker returns -1 on
		 * failure.
		 */
		protected abstract long calcCheckSum(String path) ;

		@Override
		public void process(List<AbstractMutableTreeTableNode> nodes) {
			if(nodes == null || nodes.isEmpty())
				return;

			// Publishing can merge several nodes into one batch, so the message names only the
			// first node of the batch.
			_parent.setMessage("Calculating CheckSum " + nodes.get(0).toString());
			_table.repaint();
		}

		/**
		 * SwingWorker calls done even when doInBackground ends with an exception, so the latch is
		 * counted down and the comparison is not left waiting.
		 */
		@Override
		public void done() {
			if(_diffFinder != null)
				_diffFinder.countDown();
		}

	}

}
