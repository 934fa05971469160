/*
 * Shows a table mapping each junction of the parent editor's plugin to a stream and a station on a
 * stream alignment, and writes those choices back through that plugin. fillPanel builds the rows
 * from the plugin's graphic elements and snaps junctions with no stream name to a stream. A
 * listener on the stream combo editor fills in a default station. savePanel writes rows back. The
 * foreground colour of each row's junction cell is the shared state: green for previously set,
 * blue for edited or accepted, default for not set. Only green or blue rows are saved, and
 * fillPanel must run before any edit because it creates the combo box and blank placeholder.
 */
package hec2.rts.plugin.reachJunctionMapper;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.map.graphicElements.JunctionElement;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ColorIcon;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This is the class for the panel that goes in the junction tab.
 */
public class JunctionStreamPanel extends JPanel
{
	public static final String TAB_NAME = "Junctions To Stream";
	/**
	 * Junction-cell colour for rows whose stream was found when loaded or that have been saved;
	 * savePanel tests for this exact instance.
	 */
	public static final Color EXISTING_COLOR = Color.GREEN.darker();
	public static final Color MODIFIED_COLOR = Color.blue;

	private ModelAlternative _malt;
	private StreamAlignmentIfc _alignment;

	private RmaJTable _junc2StreamTable;
	private JComboBox<StreamElement> _streamTablecomboBox;
	private JunctionLocationEditor _parent;
	private RmaTableModel _model;
	private JButton _acceptAllBtn;
	/**
	 * Blank-named placeholder put first in the stream combo box so a row can be cleared;
	 * updateStation and savePanel compare against it by identity.
	 */
	private StreamElement _noSelectionStream;

	public JunctionStreamPanel(JunctionLocationEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;

		layoutComponents();
		addListeners();
	}

	/**
	 * Layout the components.
	 */
	private void layoutComponents()
	{
		this.setToolTipText("");

		String[] columns = new String[] {"Junction" , "Stream" , "Station"} ;

		// Any edit colours the row's junction cell as modified so savePanel will include it;
		// column 0 is read-only because it holds the JunctionElement itself.
		_model = new RmaTableModel(columns)
		{
			@Override
			public void setValueAt(Object aValue, int row, int column)
			{
				_junc2StreamTable.setCellForeground(row, 0, MODIFIED_COLOR);
				super.setValueAt(aValue, row, column);
				// The edit was in another column, so the junction cell must be refreshed
				// separately to show its new colour.
				fireTableCellUpdated(row, 0);
			}

			@Override
			public boolean isCellEditable(int row, int column)
			{
				return (column > 0);
			}
		};
		_junc2StreamTable = new RmaJTable(this, columns);
		_junc2StreamTable.setModel(_model);
		// Column 2 holds the station and is edited as a double.
		_junc2StreamTable.setDoubleCellEditor(2);
		_junc2StreamTable.setRowHeight(_junc2StreamTable.getRowHeight() + 5);
		_junc2StreamTable.setModifiedForegroundColor(MODIFIED_COLOR);		
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_junc2StreamTable.getScrollPane(), gbc);

		JPanel colorKey = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(colorKey, gbc);

		JLabel label = new JLabel("Previous Set");
		label.setIcon(new ColorIcon(EXISTING_COLOR));
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.000;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		colorKey.add(label, gbc);
	
		label = new JLabel("Modified");
		label.setIcon(new ColorIcon(MODIFIED_COLOR));
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.000;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		colorKey.add(label, gbc);
		
		label = new JLabel("Not Set");
		// Matches the default foreground of rows that were never coloured, which savePanel skips.
		label.setIcon(new ColorIcon(_junc2StreamTable.getForeground()));
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.000;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		colorKey.add(label, gbc);

		_acceptAllBtn = new JButton("Accept All");
		_acceptAllBtn.setToolTipText("Accepts all locations that aren\'t set");
		// Enabled only once fillPanel loads an alternative whose program matches the parent's
		// plugin.
		_acceptAllBtn.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.000;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_acceptAllBtn, gbc);
	}

	/**
	 * Add the button listener.
	 */
	private void addListeners()
	{
		_acceptAllBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				acceptAllRowsAction();
			}
		});
	}

	/**
	 * Mark every row with the modified colour.
	 */
	protected void acceptAllRowsAction()
	{
		// Commit any open cell edit first so the typed value reaches the model before rows are
		// marked.
		_junc2StreamTable.commitEdit(true);
		int rowCount = _junc2StreamTable.getRowCount();
		// Marks every row, including rows already shown as previously set, so the next savePanel
		// writes all of them.
		for (int i=0; i<rowCount; ++i)
		{
			_junc2StreamTable.setCellForeground(i, 0, MODIFIED_COLOR);
			_parent.setModified(true);
		}
		_junc2StreamTable.repaint();
	}

	/**
	 * The tab name.
	 */
	public String getTabname()
	{
		return TAB_NAME;
	}

	/**
	 * Fill the junction panel.
	 */
	public void fillPanel(ModelAlternative malt, StreamAlignmentIfc al)
	{
		// Rows and colours are cleared before the program check, so an alternative from another
		// program leaves an empty table.
		_junc2StreamTable.deleteCells();		
		_malt = malt;
		_alignment = al;
		_junc2StreamTable.clearColors();
		String pluginName = _parent.getPluginName();
		String altType = _malt.getProgram();
		if (!pluginName.equals(altType))
		{
			return;
		}
		_acceptAllBtn.setEnabled(true);
		Vector vectName = _alignment.getElementVector();
		Vector<StreamElement> stream_enum1 = new Vector<>(vectName);
		_noSelectionStream = new StreamElement();
		_noSelectionStream.setName("");
		// Index 0 makes the blank choice the first entry in the stream editor.
		stream_enum1.add(0,_noSelectionStream);

		_streamTablecomboBox = _junc2StreamTable.setComboBoxEditor(1, stream_enum1);

		//figure out if we have a valid Graphic Element Mapping plugin.
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_parent.getPluginName());

		if (!(plugin instanceof GraphicElementMappingPlugin))
		{
			System.out.println("fillPanel:" + plugin + " not a graphic element mapping plugin");
			return;
		}

		List graphicElements = ((GraphicElementMappingPlugin)plugin).getGraphicElements(malt);

		//collect the junctions that belong to this plugin
		List junctions = new ArrayList();
		String nameS = _parent.getPluginName();
		// Keeps a top-level junction whose program name matches; otherwise searches its secondary
		// elements, each cast to JunctionElement, for matches. Non-junction elements are ignored.
		for (int i = 0; i < graphicElements.size(); i++)
		{
			Object o = graphicElements.get(i);

			//only junction elements are used
			if (o instanceof JunctionElement)
			{
				JunctionElement je = (JunctionElement)o;
				if (nameS.equals(je.getProgramName()))
				{
					junctions.add(je);
				}
				else
				{	//look to the secondary map elements
					List secondaryElementList = je.getSecondaryElementList();
					for (int j = 0; j < secondaryElementList.size(); j++)
					{
						je = (JunctionElement)secondaryElementList.get(j);
						if (nameS.equals(je.getProgramName()))
						{
							junctions.add(je);
						}
					}
				}
			}
		}

		// Rows are appended in list order, so row index i matches junction i, which
		// setCellForeground(i, ...) relies on.
		for (int i = 0; i < junctions.size(); i++)
		{
			boolean validCell = false;
			Vector tableRow = new Vector();
			JunctionElement je = (JunctionElement)junctions.get(i);
			tableRow.add(je);

			String streamName = je.getStreamName();

			StreamElement stream = getStream(streamName);

			//snap the junction to a stream if none is set
			if (stream == null && streamName == null)
			{
				AbstractModelAlternativeManager.snapJunctionToStream(je, al);

				stream = getStream(je.getStreamName());
			}
			else
			{
				if (null != stream)
				{
					validCell = true;
				}
			}

			tableRow.add(stream);

			double station = je.getStreamStation();
			// An undefined station is shown as a blank cell rather than a number.
			if (RMAConst.isUndefinedValue(station))
			{
				tableRow.add("");
			}
			else
			{
				tableRow.add(new Double(station));
			}
			_junc2StreamTable.appendRow(tableRow);
			if (validCell)
			{
				_junc2StreamTable.setCellForeground(i, 0, EXISTING_COLOR);
			}
		}

		//Add a listener to the combo box of the table
		_streamTablecomboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				updateStation();
			}
		});
	}

	/**
	 * Find the stream by name.
	 */
	protected StreamElement getStream(String streamName)
	{
		// A null name yields null; otherwise the first stream in alignment order whose name
		// matches ignoring case, or null if none does.
		if (streamName == null)
		{
			return null;
		}
		Vector vect = _alignment.getElementVector();
		for (int i = 0; i < vect.size(); i++)
		{
			StreamElement stream = (StreamElement)vect.get(i);
			if (streamName.equalsIgnoreCase(stream.getName()))
			{
				return stream;
			}
		}
		return null;
	}

	/**
	 * Update the station.
	 */
	protected void updateStation()
	{
		// Acts only while a cell is being edited; with no editing row there is no row to update.
		int row = _junc2StreamTable.getEditingRow();
		if (row == -1)
		{
			return;
		}
		Object selectedItem = _streamTablecomboBox.getSelectedItem();
		// Choosing the blank placeholder clears the station.
		if (selectedItem == _noSelectionStream)
		{
			_junc2StreamTable.setValueAt("", row, 2);
		}
		else if (selectedItem instanceof StreamElement)
		{
			StreamElement se = (StreamElement) selectedItem;
			double uStation = se.getUpstreamNode().getStation();
			double dStation = se.getDownstreamNode().getStation();
			Object curValue = _junc2StreamTable.getValueAt(row, 2);
			// A finite existing station is kept. For example, picking a stream whose upstream
			// station is 1200.0 turns a blank cell into 1200.0 but leaves 350.5 unchanged. Writes
			// go through the model, so they also mark the row modified.
			if (curValue instanceof Double)
			{
				Double curStation = (Double) curValue;

				//only update the station if the value is infinite
				if (curStation.isInfinite())
				{
					_junc2StreamTable.setValueAt(uStation, row, 2);
				}
			}
			else
			{
				//the current value is not a number, so use the upstream station
				_junc2StreamTable.setValueAt(uStation, row, 2);
			}
		}
	}

	/**
	 * Save the info.
	 */
	public boolean savePanel()
	{
		//make sure any editing cell gets committed...
		_junc2StreamTable.commitEdit(true);
		
		int rowCount = _junc2StreamTable.getRowCount();

		//figure out if we have a valid Graphic Element Mapping plugin.
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_parent.getPluginName());

		// Without a mapping plugin nothing is written and false is returned.
		if (!(plugin instanceof GraphicElementMappingPlugin))
		{
			System.out.println("savePanel:" + plugin + " not a graphic element mapping plugin");
			return false;
		}

		GraphicElementMappingPlugin gemp = (GraphicElementMappingPlugin)plugin;

		StreamElement se = null;
		double station = Double.NaN;

		for (int i = 0; i < rowCount; i++)
		{
			Color curColor = _junc2StreamTable.getCellForeground(i, 0);
			
			//only pay attention to modified or existing colors
			if((curColor != MODIFIED_COLOR) && (curColor != EXISTING_COLOR))
			{
				continue;
			}
			JunctionElement je = (JunctionElement)_junc2StreamTable.getValueAt(i, 0);

			se = (StreamElement) _junc2StreamTable.getValueAt(i, 1);

			station = RMAIO.parseDouble(_junc2StreamTable.getValueAt(i, 2));

			Junction2StreamInfo info = new Junction2StreamInfo();
			// A null or blank-placeholder stream clears the junction's stream name and records an
			// empty name in the mapping.
			if (se != null && se != _noSelectionStream)
			{
				info.streamName = se.getName();
				je.setStreamName(info.streamName);
			}
			else
			{
				info.streamName = "";
				je.setStreamName(null);
			}
			je.setStreamStation(station);

			info.streamStation = station;
			
			gemp.setJunctionLocationMapping(_malt,je, info);
			// Saved rows turn green so they show as previously set and are written again by the
			// next save.
			_junc2StreamTable.setCellForeground(i, 0, EXISTING_COLOR);
			_junc2StreamTable.setCellForeground(i, 2, EXISTING_COLOR);
			_model.fireTableRowsUpdated(i, i);
		}

		// Maps are refreshed once, after all rows are written.
		_parent.updateMaps();
		return true;
	}

	/**
	 * Returns the class name when Alt, Shift and Ctrl are held down.
	 */
	@Override
	public String getToolTipText(MouseEvent e)
	{
		// Only with Alt, Shift and Ctrl all held is the class name returned; otherwise no tooltip.
		// The empty tooltip set in layoutComponents registers the panel so this method is
		// consulted.
		if (e.isAltDown() && e.isShiftDown() && e.isControlDown())
		{
			return this.getClass().getName();
		}
		else
		{
			return null;	
		}
	}

}
