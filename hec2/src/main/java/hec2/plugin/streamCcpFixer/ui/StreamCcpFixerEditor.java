/*
 * Lets a user pick one stream element of a stream alignment, reverse its direction, and then move
 * the computation points on that stream so they keep their place after the flip. fillForm loads
 * the alignment's elements into the combo box and finds the project's computation point manager.
 * Picking a stream fills the table with that stream's points, caches each point's coordinate, and
 * highlights and zooms to the stream on open maps. reverseStream and updateCcps are separate steps
 * that the user must run. The cached coordinates are shared between selection and update, and map
 * schematics are repainted after each change.
 */
package hec2.plugin.streamCcpFixer.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataObject;
import hec.model.StreamElement;
import hec.watershed.client.AbstractStudyGlyph;
import hec.watershed.model.ComputationPoint;

import hec2.plugin.streamCcpFixer.StreamCcpFixerPlugin;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.StudyProject;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.TextEditDlg;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;

/**
 * Non-modal editor dialog. State flows from fillForm (alignment and manager) to streamComboChanged
 * (table and coordinate cache) to updateCcps (writes new coordinates and stations onto the
 * points).
 */
public class StreamCcpFixerEditor extends RmaJDialog {
	private RmaJComboBox<StreamItem> _streamCombo;
	private JButton _reverseStreamBtn;
	private RmaJTable _ccpTable;
	private JButton _selectAllBtn;
	private JButton _deSelectAllBtn;
	private JButton _updateCcpBtn;
	private ButtonCmdPanel _cmdPanel;

	private StreamAlignmentIfc _alignment;
	private StudyProject _project;
	private ComputationPointManager _ccpMgr;
	private EnabledJPanel _tablePanel;
	/**
	 * Coordinate of each point on the selected stream, computed from its station when the stream
	 * was picked. updateCcps flips these values, so the map must be rebuilt whenever the stream
	 * changes.
	 */
	private Map<ComputationPoint, Double> _ccp2CoorMap = new HashMap<ComputationPoint, Double>();
	private RmaJTextArea _statusTxt;
	private TextEditDlg _statusTextDlg; // dialog for viewing status msgs
	private String[] _tableHeaders;
	private CcpTableModel _ccpTableModel;

	/**
	 * Controls must exist before addListeners attaches to them, and pack must follow both so the
	 * dialog sizes to the finished layout.
	 */
	public StreamCcpFixerEditor(Frame parent) {
		super(parent, false);

		buildControls();
		addListeners();
		pack();
		this.setLocationRelativeTo(this.getParent());
	}

	protected void buildControls() {
		setTitle(StreamCcpFixerPlugin.getI18n("Editor.Title").getText());

		// All rows use GridBagConstraints.RELATIVE placement. A REMAINDER gridwidth ends the
		// current row, so the order of add calls sets the visual order.
		getContentPane().setLayout(new GridBagLayout());

		// Row 1
		JLabel label = StreamCcpFixerPlugin.getI18n("Editor.Label.Stream")
				.createJLabel();
		// One constraints object is reused for every component, so each block resets every field
		// to keep earlier settings from carrying over.
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, cons);

		_streamCombo = new RmaJComboBox<StreamItem>();
		ListCellRenderer defRenderer = _streamCombo.getRenderer();
		ComboBoxCellRenderer renderer = new ComboBoxCellRenderer(this,
				defRenderer);
		_streamCombo.setRenderer(renderer);

		label.setLabelFor(_streamCombo);
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = RmaInsets.INSETS5505;
		getContentPane().add(_streamCombo, cons);

		// Row 2
		_reverseStreamBtn = StreamCcpFixerPlugin.getI18n("Editor.Button.ReverseStream")
				.createJButton();
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.NORTH;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = RmaInsets.INSETS5555;
		getContentPane().add(_reverseStreamBtn, cons);

		// Row 3
		_tablePanel = new EnabledJPanel(new GridBagLayout());
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets = RmaInsets.INSETS0000;
		getContentPane().add(_tablePanel, cons);

		_tableHeaders = new String[] {
				StreamCcpFixerPlugin.getI18n(
						"Editor.Table.Header.Ccp").getText(),
				StreamCcpFixerPlugin.getI18n(
						"Editor.Table.Header.Update").getText(),
				StreamCcpFixerPlugin.getI18n(
						"Editor.Table.Header.Station").getText() };
		// Three columns: the point object, an update checkbox, and its station. Only column 1 is
		// editable, which matches CcpTableModel.isCellEditable.
		_ccpTable = new RmaJTable(this, _tableHeaders);
		_ccpTableModel = new CcpTableModel(this);
		_ccpTable.setModel(_ccpTableModel);

		_ccpTable.setMlHeaderRenderer().setSeparatorToken("|");
		_ccpTable.setColumnEnabled(false, 0); // no cbox, not editable
		_ccpTable.setColumnEnabled(false, 2); // no cbox, not editable
		_ccpTable.setAddRemoveEnabled(false);
		_ccpTable.setCheckBoxCellEditor(1);
		_ccpTable.setDoubleCellEditor(2);
		// Widths in the same order as _tableHeaders.
		int[] columnWidths = new int[] { 215, 90, 150 };
		_ccpTable.setColumnWidths(columnWidths);

		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets = RmaInsets.INSETS5505;
		_tablePanel.add(_ccpTable.getScrollPane(), cons);

		// Row 3 - inner panel
		JPanel selectBtns = new JPanel(new GridBagLayout());
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.NORTH;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = RmaInsets.INSETS5505;
		_tablePanel.add(selectBtns, cons);

		_selectAllBtn = StreamCcpFixerPlugin.getI18n("Editor.Button.SelectAll")
				.createJButton();
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = RmaInsets.INSETS5505;
		selectBtns.add(_selectAllBtn, cons);

		_deSelectAllBtn = StreamCcpFixerPlugin.getI18n(
				"Editor.Button.DeselectAll").createJButton();
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = RmaInsets.INSETS5505;
		selectBtns.add(_deSelectAllBtn, cons);

		// Update CCP btn (still row 3)
		_updateCcpBtn = StreamCcpFixerPlugin.getI18n("Editor.Button.UpdateCcp")
				.createJButton();
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.NORTH;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = RmaInsets.INSETS5505;
		_tablePanel.add(_updateCcpBtn, cons);

		// Row 4
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.SOUTHWEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = RmaInsets.INSETS0000;
		getContentPane().add(bottomPanel, cons);

		// Row4 - status textarea
		_statusTxt = new RmaJTextArea();
		_statusTxt.setEditable(false);
		JScrollPane statusPane = new JScrollPane(_statusTxt);
		statusPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = 1;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets = RmaInsets.INSETS5555;
		bottomPanel.add(statusPane, cons);

		// Row4 - Editor command panel
		int buttonMask = 256;
		_cmdPanel = new ButtonCmdPanel(buttonMask);
		cons.gridx = GridBagConstraints.RELATIVE;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.SOUTHWEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = RmaInsets.INSETS5555;
		bottomPanel.add(_cmdPanel, cons);

	}

	private void addListeners() {
		_reverseStreamBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reverseStream();
			}
		});

		_selectAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllCcps();
			}
		});

		_deSelectAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deselectAllCcps();
			}
		});

		_updateCcpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateCcps();
			}
		});

		// Only SELECTED events reload the table. The DESELECTED event that comes with every change
		// is ignored, so the table is not rebuilt twice.
		_streamCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					streamComboChanged();
				}
			}
		});

		_ccpTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Skips the intermediate events of a drag selection, so maps are updated
						// once when the selection settles.
						if (e.getValueIsAdjusting())
							return;

						selectCcpsOnMaps();
					}
				});

		// double click on the status area opens the messages dialog
		_statusTxt.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					displayStatusMessages();
				}
			}
		});

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * Mirrors the table's row selection onto every map that has a study glyph. An empty selection
	 * clears each glyph's selection. Otherwise each selected row's point (column 0) is selected on
	 * each glyph, using false for both flags of selectCompPt.
	 */
	private void selectCcpsOnMaps() {
		int[] selRows = _ccpTable.getSelectedRows();

		String glyphClassName = AbstractStudyGlyph.class.getName();
		List maps = Browser.getBrowserFrame()
				.getMapSchematicsContainingGlyphType(glyphClassName);
		if (maps == null)
			return;

		if (selRows == null || selRows.length == 0) {
			// clear glyph selection
			for (int i = 0; i < maps.size(); i++) {
				MapSchematic ms = (MapSchematic) maps.get(i);
				MapGlyph mglyph = ms.getMapPanel().findGlyphOfClass(
						glyphClassName);
				AbstractStudyGlyph swg = (AbstractStudyGlyph) mglyph;

				swg.clearSelection();
			}
			return;
		}

		for (int i = 0; i < maps.size(); i++) {
			MapSchematic ms = (MapSchematic) maps.get(i);
			MapGlyph mglyph = ms.getMapPanel().findGlyphOfClass(glyphClassName);
			AbstractStudyGlyph swg = (AbstractStudyGlyph) mglyph;
			if (mglyph == null)
				continue;

			for (int s = 0; s < selRows.length; s++) {
				ComputationPoint cp = (ComputationPoint) _ccpTable
						.getValueAt(selRows[s], 0);

				swg.selectCompPt(cp, false, false);
			}
		}
	}

	/**
	 * The messages dialog is created once and reused. Its text is copied from the status area on
	 * each call, so it shows everything appended so far.
	 */
	protected void displayStatusMessages() {
		if (_statusTextDlg == null) {
			_statusTextDlg = new TextEditDlg(this, true);
			String msgsText = StreamCcpFixerPlugin.getI18n("StatusMsgsDlg.Title").getText();
			_statusTextDlg.setTitle(msgsText);
			_statusTextDlg.setEditable(false);
			_statusTextDlg.setText(_statusTxt.getText());

			_statusTextDlg.setVisible(true);
		} else {
			_statusTextDlg.setText(_statusTxt.getText());
			_statusTextDlg.setVisible(true);
		}
	}

	/**
	 * Rebuilds the table and coordinate cache for the newly selected stream. The old rows and
	 * cache are cleared before the manager check, so with no manager the table stays empty.
	 */
	protected void streamComboChanged() {
		StreamItem si = (StreamItem) _streamCombo.getSelectedItem();
		if (si == null) {
			return;
		}

		StreamElement stream = si.getStream();

		// fill ccp table with CCPs on this stream
		_ccpTable.deleteCells();
		_ccp2CoorMap.clear();

		if (_ccpMgr == null)
			return;

		// Every returned point starts checked for update because setCcps defaults every flag to
		// true.
		List<ComputationPoint> ccps = getCcpsForStream(_ccpMgr, stream);

		_ccpTableModel.setCcps(ccps);

		for (int i = 0; i < ccps.size(); i++) {
			ComputationPoint cp = ccps.get(i);
			// The coordinate is taken from the station under the stream's current direction,
			// before any later reverseStream call.
			double coord = stream.getCoordByStation(cp.getStreamStation());

			_ccp2CoorMap.put(cp, coord);
		}

		// highlight on any map schematics
		selectStreamOnMaps(stream);
	}

	/**
	 * Collects the manager's points whose stream id equals the element's index. A null stream
	 * gives an empty list, and no match also gives an empty list.
	 */
	private static List<ComputationPoint> getCcpsForStream(
			ComputationPointManager ccpMgr, StreamElement stream) {
		List<ComputationPoint> list = new ArrayList<ComputationPoint>();

		if (stream == null)
			return list;

		int streamIndex = stream.getIndex();
		DataObject[] dos = ccpMgr.getObjects();
		for (int i = 0; i < dos.length; i++) {
			ComputationPoint cp = (ComputationPoint) dos[i];
			if (cp.getStreamId() == streamIndex) {
				list.add(cp);
			}
		}

		return list;
	}

	/** selects a stream element on open maps that include this stream */
	private void selectStreamOnMaps(StreamElement stream) {
		List maps = Browser.getBrowserFrame()
				.getMapSchematicsContainingManager((Manager) _alignment);

		for (int i = 0; i < maps.size(); i++) {
			MapSchematic ms = (MapSchematic) maps.get(i);
			MapGlyph mglyph = ms.getMapPanel().findGlyphForMapObject(
					_alignment);
			if (mglyph instanceof StreamAlignmentGlyph) {
				StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) mglyph;
				glyph.selectElement(stream.getName(), false, false);

				zoomToElement(ms, stream, glyph);
			}
		}
	}

	/**
	 * Builds a world bounding rectangle over every vertex of the stream's line. It then converts
	 * the rectangle to local map units with the glyph's scale and zooms the map panel to it.
	 */
	private static void zoomToElement(MapSchematic ms, StreamElement stream,
			StreamAlignmentGlyph glyph) {
		// zoom to extents in local
		WorldRect wrect = new WorldRect();

		Vector pts = stream.getLine().pts;

		for (int i = 0; i < pts.size(); i++) {
			WorldPt pt = (WorldPt) pts.get(i);
			wrect.grow(pt);
		}

		LocalRect lrect = ms.getMapPanel().scale(glyph).wr2lr(wrect);

		ms.getMapPanel().zoomIn(lrect);
	}

	/**
	 * Moves each checked point to its mirrored position along the selected stream. It logs the
	 * count and then one line per point with its old and new station.
	 */
	private void updateCcps() {

		StreamItem si = (StreamItem) _streamCombo.getSelectedItem();
		if (si == null) {
			return;
		}

		StreamElement stream = si.getStream();

		List<ComputationPoint> ccps = getCheckedCcps();

		String msgsText = StreamCcpFixerPlugin.getI18n("Editor.Msg.SelectedCcps")
				.format(new Object[] { Integer.valueOf(ccps.size()), stream.getName() });
		_statusTxt.append(msgsText);

		for (int i = 0; i < ccps.size(); i++) {
			ComputationPoint cp = ccps.get(i);
			// A point with no cached coordinate gets null from the map, fails the instanceof test,
			// and is skipped.
			Double coordToUse = _ccp2CoorMap.get(cp);
			if (coordToUse instanceof Double) {
				// Kept only for the status message. The station is overwritten below.
				double oldStation = cp.getStreamStation();

				// flip using length 1
				coordToUse = 1 - coordToUse;

				// finally set ccp coordinate to the flipped value
				cp.setStreamCoord(coordToUse);
				// The new station is derived from the flipped coordinate, so coordinate and
				// station stay consistent on the point.
				double newStation = stream.getStationByCoord(coordToUse);
				cp.setStreamStation(newStation);

				msgsText = StreamCcpFixerPlugin.getI18n("Editor.Msg.CcpUpdated")
						.format(new Object[] { cp.getName(), Double.valueOf(oldStation),
								Double.valueOf(newStation) });
				_statusTxt.append(msgsText);

				// any map that has both alignment and CCP might need to
				// update the map
				repaintMaps();
			}
		}

		// Column 2 reads the station live from each point, so a repaint is enough to show the new
		// values.
		_ccpTable.repaint();
	}

	/**
	 * Repaints every map schematic that shows the alignment's manager.
	 */
	private void repaintMaps() {
		List maps = Browser.getBrowserFrame()
				.getMapSchematicsContainingManager((Manager) _alignment);

		for (int i = 0; i < maps.size(); i++) {
			MapSchematic ms = (MapSchematic) maps.get(i);
			ms.paintMap();
		}
	}

	/**
	 * Rows whose column 1 value, as text, parses to true with Boolean.parseBoolean
	 * (case-insensitive "true"). Returned in table row order.
	 */
	private List<ComputationPoint> getCheckedCcps() {
		List<ComputationPoint> list = new ArrayList<ComputationPoint>();
		int rows = _ccpTable.getRowCount();
		for (int i = 0; i < rows; i++) {
			String value = _ccpTable.getValueAt(i, 1).toString();
			boolean boolVal = Boolean.parseBoolean(value);
			if (boolVal) {
				ComputationPoint cp = (ComputationPoint) _ccpTable.getValueAt(
						i, 0);
				list.add(cp);
			}
		}
		return list;
	}

	private void deselectAllCcps() {
		setAllChecked(false);
	}

	private void selectAllCcps() {
		setAllChecked(true);
	}

	/**
	 * Goes through setValueAt, so the model fires a cell update for each row and the checkboxes
	 * redraw.
	 */
	private void setAllChecked(boolean newState) {
		int rows = _ccpTable.getRowCount();
		for (int i = 0; i < rows; i++) {
			_ccpTable.setValueAt(newState, i, 1);
		}
	}

	/**
	 * Reverses only the stream element's direction and marks its combo item so the renderer shows
	 * the check icon. The points are not moved here; updateCcps does that as a separate step.
	 */
	private void reverseStream() {
		StreamItem si = (StreamItem) _streamCombo.getSelectedItem();
		if (si == null) {
			return;
		}

		StreamElement stream = si.getStream();
		stream.reverseDirection();
		si.setReversed();
		_streamCombo.repaint();

		String msg = StreamCcpFixerPlugin.getI18n("Editor.Msg.StreamReversed")
				.format(stream.getName());
		_statusTxt.append(msg);

		repaintMaps();
	}

	/**
	 * Loads a new alignment into the form. A null alignment leaves the form cleared.
	 */
	public void fillForm(StreamAlignmentIfc alignment) {
		clearForm();

		if (alignment == null) {
			return;
		}

		String preMsg = StreamCcpFixerPlugin.getI18n("Editor.Msg.UsingAlignment")
				.format(alignment.getName());
		_statusTxt.append(preMsg);

		_alignment = alignment;

		// One StreamItem per alignment element, in the alignment's element order.
		Vector elemVec = _alignment.getElementVector();
		List<StreamItem> list = new ArrayList<StreamItem>(elemVec.size());
		for (int i = 0; i < elemVec.size(); i++) {
			StreamElement elem = (StreamElement) elemVec.get(i);
			StreamItem si = new StreamItem(this, elem);
			list.add(si);
		}

		RmaListModel listModel = new RmaListModel(true, list);
		_streamCombo.setModel(listModel);

		// set up ccp manager to allow update to ccps on editor's ccp table
		Project project = Project.getCurrentProject();
		// The table area stays disabled unless the current project is a StudyProject with at least
		// one ComputationPointManager. In that case the first manager is used.
		_tablePanel.setEnabled(false);
		if (project instanceof StudyProject) {
			_project = (StudyProject) project;
			List ccpMgrList = _project
					.getManagerListForType(ComputationPointManager.class);
			if (ccpMgrList.size() > 0) {
				_ccpMgr = (ComputationPointManager) ccpMgrList.get(0);
				_tablePanel.setEnabled(true);
			}
		}

		// Selecting index 0 comes after _ccpMgr is set because the resulting selection event runs
		// streamComboChanged, which returns early with no manager.
		if (listModel.size() > 0) {
			_streamCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Opens an empty editor with no alignment loaded, so the combo box and table stay empty.
	 */
	public static void main(String[] args) {
		new StreamCcpFixerEditor(new JFrame()).setVisible(true);
	}

	
	/**
	 * Decorates the combo box's default renderer instead of drawing itself. It adds a check icon
	 * to items whose stream has been reversed.
	 */
	public static class ComboBoxCellRenderer extends JLabel implements ListCellRenderer {
		private ListCellRenderer _defaultRenderer;
		private ImageIcon _checkedIcon;
		private ImageIcon _noIcon;

		public ComboBoxCellRenderer(StreamCcpFixerEditor editor,
				ListCellRenderer defRenederer) {
			super();

			setBackground(UIManager.getColor("List.textBackground"));
			setForeground(UIManager.getColor("List.textForeground"));
			setOpaque(true); // this cell to have non transparent background
			if (defRenederer instanceof JLabel) {
				JLabel defLabel = (JLabel) defRenederer;
				// Puts the label text to the left, so the check icon shows after the stream name.
				defLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			}

			_checkedIcon = RmaImage.getImageIcon("Images/check16x16.gif");
			_noIcon = RmaImage.getImageIcon("ToolTipText");
			_defaultRenderer = defRenederer;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			Component comp = _defaultRenderer.getListCellRendererComponent(list,
					value, index, isSelected, cellHasFocus);

			// The icon is cleared for items that are not reversed because the default renderer
			// reuses one component for all rows. Otherwise a previous row's icon would remain.
			if (value instanceof StreamItem) {
				if (comp instanceof JLabel) {
					if (((StreamItem) value).beenReversed()) {
						((JLabel) comp).setIcon(_checkedIcon);
					} else {
						((JLabel) comp).setIcon(null);
					}
				}
			}

			return comp;
		}
	}

	/**
	 * Table model backed by two parallel lists, the points and their update flags. Both lists have
	 * the same length and are rebuilt together in setCcps.
	 */
	public static class CcpTableModel extends AbstractRmaTableModel {
		private List<ComputationPoint> _ccpList;
		private List<Boolean> _selectedList;

		public CcpTableModel(StreamCcpFixerEditor editor) {
			super();
			// Shares the editor's header array, so the editor must build _tableHeaders before it
			// creates this model.
			m_columnNames = editor._tableHeaders;

			_ccpList = new ArrayList<ComputationPoint>();
			_selectedList = new ArrayList<Boolean>();
		}

		/**
		 * Copies the given points into the model's own list and sets every update flag to true. It
		 * then notifies the table so rows are redrawn.
		 */
		public void setCcps(List<ComputationPoint> ccps) {
			_ccpList.clear();
			_ccpList.addAll(ccps);

			_selectedList.clear();
			for (int i = 0; i < _ccpList.size(); i++) {
				_selectedList.add(true);
			}

			fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int r, int c) {
			return c == 1; // only second colum is editable
		}

		@Override
		public int getRowCount() {
			return _ccpList.size();
		}

		@Override
		public Object getValueAt(int r, int c) {

			if (r < -1 || r >= _ccpList.size())
				return null;
			if (c < -1 || c >= m_columnNames.length) {
				return null;
			}

			switch (c) {
			case 0:
				return _ccpList.get(r);
			case 1:
				return _selectedList.get(r); // boolean entries
			case 2:
				return _ccpList.get(r).getStreamStation();
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(Object value, int r, int c) {
			if (r < -1 || r >= _ccpList.size())
				return;
			if (c < -1 || c >= m_columnNames.length) {
				return;
			}

			if (c == 1) {
				boolean flag = Boolean.parseBoolean(value.toString());
				_selectedList.set(r, flag);

				fireTableCellUpdated(r, c);
			}
		}

	}
}
