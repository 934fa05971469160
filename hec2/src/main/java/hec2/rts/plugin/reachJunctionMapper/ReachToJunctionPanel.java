/*
 * Shows a three-column table of this plugin's reaches with their upstream and downstream
 * junctions, lets the user pick junctions from combo boxes or match them from reach names, and
 * writes edited rows back as reach-to-stream mappings. The owning editor calls fillPanel for a
 * model alternative. It loads the plugin's graphic elements, builds the junction list with a blank
 * first entry, and pre-selects junctions whose stream and station match each reach. The table
 * model records each row changed through setValueAt. savePanel validates and saves only those
 * rows, then refreshes the editor's maps and stream tab and clears the record.
 */
package hec2.rts.plugin.reachJunctionMapper;

import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.JTableHeader;

import org.apache.commons.lang.StringUtils;

import rma.lang.RmaMath;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.swing.table.ToolTipHeader;

public class ReachToJunctionPanel extends JPanel
{
	private static final String TAB_NAME = "By Junctions";
	private RmaJTable _reach2JunctionTable;
	private ModelAlternative _malt;
	private StreamAlignmentIfc _alignment;
	private ReachToStreamEditor _parent;
	private JButton _automatchBtn;
	/**
	 * Junction choices for both combo columns, with the blank _noJunctionElem at index 0. It stays
	 * null until fillPanel gets past its program and plugin checks, and autoMatchAction does
	 * nothing while it is null or empty.
	 */
	private Vector<JunctionElement> _juncs;
	private Reach2JunctionTableModel _tablemodel;
	/**
	 * Blank "no junction" entry. savePanel compares cells against it by identity to skip rows, so
	 * it must be the same object that was placed in _juncs.
	 */
	private JunctionElement _noJunctionElem;

	/**
	 * Constructs control and adds listeners
	 */
	public ReachToJunctionPanel(ReachToStreamEditor editor)
	{
		super(new GridBagLayout());
		_parent = editor;
		buildControls();
		addListeners();
	}

	/**
	 * Builds the controls comprising the panel
	 */
	protected void buildControls()
	{
		setToolTipText("");
		String[] headers =
		{ " \nReach", "Upstream\nJunction", "Downstream\nJunction" };
		_reach2JunctionTable = new RmaJTable(this, headers)
		{
			// In the two junction columns, a cell holding a JunctionElement gets an HTML tip with
			// its name, stream and station. Every other cell falls back to the table's default
			// tip.
			@Override
			public String getToolTipText(MouseEvent e)
			{
				String tip = null;
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				if (column == 1 || column == 2)
				{
					Object val = getValueAt(row, column);
					if(val instanceof JunctionElement)
					{
						JunctionElement elem = (JunctionElement)val;
						return "<html>Junction:" + elem.getName() + "<br>Stream:" + elem.getStreamName() + "<br>Station:" + elem.getStreamStation();
					}
				}
				tip = super.getToolTipText(e);
				return tip;
			}
		};

		_tablemodel = new Reach2JunctionTableModel(this, headers);
		_reach2JunctionTable.setModel(_tablemodel);
		_reach2JunctionTable.setMlHeaderRenderer();

		// Add tooltips to the column headers
		JTableHeader header = _reach2JunctionTable.getTableHeader();
		if (header instanceof ToolTipHeader)
		{
			ToolTipHeader tipHeader = (ToolTipHeader) header;
			String pluginName = _parent.getPluginName();
			tipHeader.setToolTipStrings(new String[]
			{ pluginName + " Reach To Map to Junctions",
					"The Upstream " + pluginName + " Junction", "The Downstream " + pluginName + " Junction" });
		}
		// The reach column is read-only here and also in the model's isCellEditable.
		_reach2JunctionTable.setColumnEnabled(false, 0);
		// Empty editors until fillPanel supplies the junction list.
		_reach2JunctionTable.setComboBoxEditor(1, new Vector<JunctionElement>());
		_reach2JunctionTable.setComboBoxEditor(2, new Vector<JunctionElement>());

		_reach2JunctionTable.setRowHeight(_reach2JunctionTable.getRowHeight()+5);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		add(_reach2JunctionTable.getScrollPane(), gbc);

		_automatchBtn = new JButton("Automatically Match");
		_automatchBtn.setToolTipText(
				"<html>Attempts to automatically select the upstream and<br>downstream junctions based on the reach name, if the <br>reach name includes the upstream & downstream junctions names.");

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_automatchBtn, gbc);
	}

	/**
	 * Adds listeners to the controls constructed in buildControls
	 */
	protected void addListeners()
	{
		_automatchBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				autoMatchAction();
			}
		});

	}

	/**
	 * Matches the selected rows, or every row when none is selected. It then shows a reminder to
	 * check the results even if no cell changed.
	 */
	protected void autoMatchAction()
	{
		if (_juncs == null || _juncs.isEmpty())
		{
			return;
		}

		int[] rows = _reach2JunctionTable.getSelectedRows();
		if(rows != null && rows.length > 0)
		{
			for(int i=0; i<rows.length; ++i)
			{
				autoMatchRow(rows[i]);
			}
		}
		else
		{
			int count = _reach2JunctionTable.getRowCount();
			for(int i=0; i<count; ++i)
			{
				autoMatchRow(i);
			}
		}
		JOptionPane.showMessageDialog(this,
				"An attempt to match the upstream and downstream junctions has\n" + "been performed.\n"
						+ "Please verify all the rows for accuracy",
				"Validate Changes", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Splits the reach name in column 0 into upstream and downstream parts and matches them into
	 * columns 1 and 2. Names with no known delimiter are left untouched. Each write goes through
	 * the model's setValueAt, so a matched row counts as modified.
	 */
	private void autoMatchRow(int i)
	{
		String rName = ((ReachElement) _reach2JunctionTable.getValueAt(i, 0)).getName();
		String[] names = splitReachName(rName);
		if (names != null)
		{
			matchJunction(names[0], i, 1);
			matchJunction(names[1], i, 2);
		}
	}

	/**
	 * Tries delimiters in a fixed order and the first one found wins. For example,
	 * "Dam-Town_to_Mouth" splits on "-" into "Dam" and "Town_to_Mouth". Because "_" is tried after
	 * "_to_", "A_to_B" gives "A" and "B", not "A" and "to_B".
	 */
	private String[] splitReachName(String rName)
	{
		// split name on each possible delimiter
		String[] names = splitAt(rName, "-");
		if (names != null)
			return names;
		names = splitAt(rName, "_to_");
		if (names != null)
			return names;
		names = splitAt(rName, " to ");
		if (names != null)
			return names;
		names = splitAt(rName, "_");
		if (names != null)
			return names;
		return null;
	}

	/**
	 * Splits only at the first occurrence of delim and trims both halves, returning null if delim
	 * is absent. Either half may be empty; for example, "-B" gives "" and "B".
	 */
	private static String[] splitAt(String rName, String delim)
	{
		int i = rName.indexOf(delim);
		if (i > -1)
		{
			String[] ret = new String[2];
			ret[0] = rName.substring(0, i).trim();
			ret[1] = rName.substring(i + delim.length()).trim();
			return ret;
		}
		return null;
	}

	/**
	 * Makes up to three passes and stops at the first hit: an exact name ignoring case, then a
	 * junction whose name starts with name ignoring case, then the smallest Levenshtein distance.
	 * In the last pass ties go to the earliest junction, and the blank entry can win. For example,
	 * for "AB" against only "XYZW", the distances are 2 to the blank entry and 4 to "XYZW".
	 */
	private void matchJunction(String name, int row, int col)
	{
		int size = _juncs.size();
		for (int i = 0; i < size; i++)
		{

			if (name.equalsIgnoreCase(_juncs.get(i).getName()))
			{
				_reach2JunctionTable.setValueAt(_juncs.get(i), row, col);
				return;
			}
		}

		String tempName = name.toLowerCase();
		for (int i = 0; i < size; i++)
		{

			if (_juncs.get(i).getName() != null && _juncs.get(i).getName().toLowerCase().startsWith(tempName))
			{
				_reach2JunctionTable.setValueAt(_juncs.get(i), row, col);
				return;
			}
		}

		// if no match found, pick the junction with the name that is
		// closest
		int dist = Integer.MAX_VALUE;
		JunctionElement match = null;
		for (int i = 0; i < size; i++)
		{
			JunctionElement j = _juncs.get(i);
			if (j == null || j.getName() == null)
				continue;
			int d = StringUtils.getLevenshteinDistance(j.getName(), name);
			if (d < dist)
			{
				match = j;
				dist = d;
			}
		}
		if (match != null)
		{
			_reach2JunctionTable.setValueAt(match, row, col);
		}
		return;
	}

	public String getTabname()
	{
		return TAB_NAME;
	}

	public void fillPanel(ModelAlternative malt, StreamAlignmentIfc alignment)
	{
		// The table and modified record are cleared first, so an alternative of another program or
		// an unsuitable plugin leaves an empty table.
		_reach2JunctionTable.deleteCells();
		_tablemodel.clearModified();
		_malt = malt;
		// Must be set before buildJunctionList, which snaps junctions onto this alignment.
		_alignment = alignment;
		String pluginName = _parent.getPluginName();
		if (!pluginName.equals(_malt.getProgram()))
			return;
		// / get junction elements
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);
		if (plugin instanceof GraphicElementMappingPlugin == false)
		{
			System.out.println("fillPanel:plugin" + plugin + " not a graphic element mapping plugin");
			return;
		}
		List<GraphicElement> elems = ((GraphicElementMappingPlugin)plugin).getGraphicElements(malt);
		_juncs = buildJunctionList(elems);
		_reach2JunctionTable.setComboBoxEditor(1, _juncs);
		_reach2JunctionTable.setComboBoxEditor(2, _juncs);

		List<ReachElement> reaches = new ArrayList<ReachElement>();
		// Reaches owned by this plugin are used directly. Other reaches contribute only those
		// secondary elements whose program is this plugin.
		for (int i = 0; i < elems.size(); i++)
		{
			Object obj = elems.get(i);
			if (obj instanceof ReachElement == false)
				continue;
			ReachElement re = (ReachElement) obj;
			String programName = re.getProgramName();
			if (pluginName.equals(programName))
			{
				reaches.add(re);
			}
			else
			{
				List secElements = re.getSecondaryElementList();
				for (int j = 0; j < secElements.size(); j++)
				{
					ReachElement re2 = (ReachElement) secElements.get(j);
					if (pluginName.equals(re2.getProgramName()))
					{
						reaches.add(re2);
					}
				}
			}
		}

		for (int i = 0; i < reaches.size(); i++)
		{
			Vector<Object> row = new Vector<Object>();
			ReachElement re = reaches.get(i);
			row.add(re);
			// Pre-selects the junctions lying on the reach's stream at its upstream and downstream
			// stations. A null result leaves the cell empty.
			row.add(findJunction(_juncs, re.getStreamName(), re.getUpstreamStation()));
			row.add(findJunction(_juncs, re.getStreamName(), re.getDownstreamStation()));
			_reach2JunctionTable.appendRow(row);
		}
		// Cleared again so that loading the rows never counts as a user edit.
		_tablemodel.clearModified();
	}

	/**
	 * Returns the first junction whose stream equals streamName ignoring case and whose station is
	 * within 1E-3 of station. It returns null when streamName is null or nothing matches.
	 */
	private static JunctionElement findJunction(Vector<JunctionElement> juncs, String streamName, double station)
	{
		if(streamName == null)
			return null;
		for (int i = 0; i < juncs.size(); i++)
		{
			JunctionElement elem = juncs.get(i);
			if(streamName.equalsIgnoreCase(elem.getStreamName()))
			{
				if(RmaMath.equals(station, elem.getStreamStation(), 1E-3))
				{
					return elem;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps only JunctionElements, snapping any with no stream name, and inserts a new blank entry
	 * at index 0. Each call replaces _noJunctionElem, so table rows and the identity checks in
	 * savePanel depend on the same fillPanel call.
	 */
	private Vector<JunctionElement> buildJunctionList(List<GraphicElement> elems)
	{
		Vector<JunctionElement> juncs = new Vector<JunctionElement>();
		for (int i = 0; i < elems.size(); i++)
		{
			Object obj = elems.get(i);
			if(obj instanceof JunctionElement)
			{
				JunctionElement je = (JunctionElement)obj;
				snapIfNeeded(je, _alignment);;
				juncs.add(je);
			}
		}
		_noJunctionElem = new JunctionElement();
		_noJunctionElem.setName("");
		juncs.add(0, _noJunctionElem);
		return juncs;
	}

	/**
	 * Only junctions without a stream name are snapped to the alignment. Junctions already on a
	 * stream keep their stream and station.
	 */
	private static void snapIfNeeded(JunctionElement je, StreamAlignmentIfc alignment)
	{
		String streamName = je.getStreamName();
		if (streamName != null)
			return;
		// / snap junction to the stream
		AbstractModelAlternativeManager.snapJunctionToStream(je, alignment);
	}

	/**
	 * Commits any open cell edit first, so the last value typed is counted. The first pass
	 * collects every modified row whose upstream and downstream are the same non-blank junction
	 * into one HTML error and saves nothing if there are any. The second pass saves rows with both
	 * junctions set and silently skips rows with a blank or empty side.
	 */
	public boolean savePanel()
	{
		_reach2JunctionTable.commitEdit(true);
		// validate before saving data: the upstream and downstream junctions
		// of a reach must not be the same junction
		StringBuilder sb = new StringBuilder();
		List<Integer> modRows = _tablemodel.getModifiedRows();
		for (int i = 0; i < modRows.size(); i++)
		{
			int row = modRows.get(i);
			JunctionElement je1 = (JunctionElement)_reach2JunctionTable.getValueAt(row, 1);
			JunctionElement je2 = (JunctionElement)_reach2JunctionTable.getValueAt(row, 2);
			if (je1 == null || je1 == _noJunctionElem)
			{
				continue;
			}
			if (je1 == je2) // intentionally ==. same object
			{
				if (sb.length() == 0)
				{
					sb.append("<html>");
				}
				else
				{
					sb.append("<br>");
				}
				sb.append(_reach2JunctionTable.getValueAt(row, 0).toString() + " has the same Junction for upstream and downstream.");
			}
		}
		if (sb.length() > 0)
		{
			JOptionPane.showMessageDialog(this, sb, "Invalid Junction Assignments",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// / get junction elements
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_parent.getPluginName());
		if (plugin instanceof GraphicElementMappingPlugin == false)
		{
			System.out.println("savePanel:plugin" + plugin + " not a graphic element mapping plugin");
			return false;
		}
		GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin) plugin;

		for (int i = 0; i < modRows.size(); i++)
		{
			int row = modRows.get(i);
			ReachElement elem = (ReachElement) _reach2JunctionTable.getValueAt(row, 0);
			JunctionElement elem1 = (JunctionElement) _reach2JunctionTable.getValueAt(row, 1);
			JunctionElement elem2 = (JunctionElement) _reach2JunctionTable.getValueAt(row, 2);
			if (elem1 == _noJunctionElem || elem2 == _noJunctionElem || elem1 == null || elem2 == null)
			{
				continue;
			}
			Reach2StreamInfo rsi = new Reach2StreamInfo();
			// The stream is taken from the upstream junction only. The reach element itself is
			// updated in place and is also passed to the plugin.
			rsi.stream = elem1.getStreamName();
			rsi.upstreamStation = elem1.getStreamStation();
			rsi.downstreamStation = elem2.getStreamStation();
			
			elem.setStreamName(elem1.getStreamName());
			elem.setUpstreamStation(elem1.getStreamStation());
			elem.setDownstreamStation(elem2.getStreamStation());

			mappingPlugin.setReachToStreamMapping(_malt, elem, rsi);
		}

		// Refilling the stream tab from the new mappings is why ReachToStreamEditor.saveForm saves
		// the stream tab before this one.
		_parent.updateMaps();
		_parent.getReachToStreamPanel().fillPanel(_malt, _alignment);
		_tablemodel.clearModified();
		return true;
	}

	/**
	 * The panel shows no tip unless Alt, Shift and Ctrl are all held, which shows the class name.
	 */
	@Override
	public String getToolTipText(MouseEvent e)
	{
		if (e.isAltDown() && e.isShiftDown() && e.isControlDown())
		{
			return this.getClass().getName();
		}
		return null;
	}
	/**
	 * Gives the static nested model access to the table so it can colour and repaint rows.
	 */
	static RmaJTable getTable(ReachToJunctionPanel panel)
	{
		return panel._reach2JunctionTable;
	}

	/**
	 * Modified rows are kept in a set, so a row edited twice is listed once. getModifiedRows
	 * returns a new list in the set's iteration order.
	 */
	public static class Reach2JunctionTableModel extends RmaTableModel
	{
		Set<Integer> _modifiedRows = new HashSet<Integer>();
		final ReachToJunctionPanel panel;
		public Reach2JunctionTableModel(ReachToJunctionPanel panel, String[] columnNames)
		{
			super(columnNames);
			this.panel = panel;
		}

		/**
		 * Every write, whether a user edit or an auto-match, marks the row and colours its reach
		 * cell with the table's modified colour.
		 */
		@Override
		public void setValueAt(Object aValue, int row, int column)
		{
			super.setValueAt(aValue, row, column);
			_modifiedRows.add(row);
			ReachToJunctionPanel.getTable(panel).setCellForeground(row, 0, ReachToJunctionPanel.getTable(panel).getModifiedForegroundColor());
			ReachToJunctionPanel.getTable(panel).repaint();
		}

		/**
		 * Also clears all cell colours, which removes the reach highlighting.
		 */
		public void clearModified()
		{
			_modifiedRows.clear();
			ReachToJunctionPanel.getTable(panel).clearColors();
			ReachToJunctionPanel.getTable(panel).repaint();
		}

		public List<Integer> getModifiedRows()
		{
			List<Integer> rows = new ArrayList<Integer>();
			rows.addAll(_modifiedRows);
			return rows;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column > 0;
		}
	}
	
}
