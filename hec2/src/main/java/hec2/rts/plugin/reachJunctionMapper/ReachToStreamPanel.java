/*
 * Swing panel with a four-column table in which each reach of the editor's plugin is given a
 * stream from the stream alignment, plus upstream and downstream stations. fillPanel must run
 * before the other methods: it stores the model alternative and alignment, installs a stream combo
 * box editor whose first choice is blank, adds one row per reach and attaches
 * StreamSelectionListener. Picking a stream calls updateUpDownStream, which clears the stations
 * for the blank choice, or otherwise fills them from the stream's end nodes when they are empty or
 * infinite. savePanel reads each row back, writes the values onto the ReachElement, passes the
 * mapping to the plugin and asks the parent editor to refresh its maps.
 */
package hec2.rts.plugin.reachJunctionMapper;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.JTableHeader;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ToolTipHeader;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ReachToStreamPanel extends JPanel {
  private static final String TAB_NAME = "By Streams";
  private RmaJTable _reach2StreamTable;
  private ModelAlternative _malt;
  private StreamAlignmentIfc _alignment;
  private JComboBox _streamTablecomboBox;
  private ReachToStreamEditor _parent;
  private String _pluginName;
  private StreamElement _noSelectionStream;
  
  public ReachToStreamPanel(ReachToStreamEditor parent) {
    super(new GridBagLayout());
    _parent = parent;
    buildControls();
  }
  
  protected void buildControls() {
	  // Each "\n" splits a header into two lines for the multi-line header renderer set below.
	  String[] columns = new String[4];
	  columns[0] = " \nReach";
	  columns[1] = " \nStream";
	  columns[2] = "Upstream\nStation";
	  columns[3] = "Downstream\nStation";
	  
	  _reach2StreamTable = new RmaJTable(this,columns);
	  _reach2StreamTable.setMlHeaderRenderer();
	  
	  JTableHeader header = _reach2StreamTable.getTableHeader();
	  String prog = _parent.getPluginName();
	  if(header instanceof ToolTipHeader){
		  ((ToolTipHeader)header).setToolTipStrings(new String[]{prog + " Reach To Map to a Stream",
				  "Stream in Stream Alignment the " + prog + " Reach is located on",
				  "The Upstream Station the Reach Starts at on the selected Stream",
				  "The Downstream Station the Reach ends at on the selected Stream"});
	  }
	  
	  // Column 0 holds the ReachElement object itself and is read-only, so savePanel can cast it
	  // back.
	  _reach2StreamTable.setColumnEnabled(false,0);
	  _reach2StreamTable.setPrecision(3);
	  _reach2StreamTable.setDoubleCellEditor(2);
	  _reach2StreamTable.setDoubleCellEditor(3);
	  
	  // add 5 pixels to the row height
	  int optimumR = _reach2StreamTable.getRowHeight()+5;
	  _reach2StreamTable.setRowHeight(optimumR);
	  _reach2StreamTable.deleteCells();
	  
	  GridBagConstraints gbc = new GridBagConstraints();
	  gbc.gridx = 0;
	  gbc.gridy = 0;
	  gbc.weightx = 1;
	  gbc.weighty = 1;
	  gbc.anchor = GridBagConstraints.NORTHWEST;
	  gbc.fill = GridBagConstraints.BOTH;
	  gbc.insets = RmaInsets.INSETS5505;
	  
	  add(_reach2StreamTable.getScrollPane(),gbc);
  }
  
  public String getTabname() {
    return TAB_NAME;
  }
  
  public void fillPanel(ModelAlternative ma,StreamAlignmentIfc alignment) {
	  // Rows are cleared first so that refilling for another alternative does not keep stale rows.
	  _reach2StreamTable.deleteCells();
	  _malt = ma;
	  _alignment = alignment;
	  
	  Vector vElements = _alignment.getElementVector();
	  // Copying means that adding the blank choice leaves the alignment's own vector untouched.
	  Vector vStreams = new Vector(vElements);
	  
	  // add a null selection option
	  _noSelectionStream = new StreamElement();
	  _noSelectionStream.setName("");
	  vStreams.add(0,_noSelectionStream);
	  _streamTablecomboBox = _reach2StreamTable.setComboBoxEditor(1,vStreams);
	  
	  String pluginName = _parent.getPluginName();
	  SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);
	  // For a plugin that is not a mapping plugin the table stays empty and no selection listener
	  // is attached.
	  if(! (plugin instanceof GraphicElementMappingPlugin)) {
		  System.out.println("fillPanel:Plugin " + plugin + " not a Reach/Junction Mapping plugin");
		  return;
	  }
	  
	  List oLs = ((GraphicElementMappingPlugin)plugin).getGraphicElements(ma);
	  List reachList = new ArrayList();
	  // since this mapping is By Streams, only add the reaches to the mapping table.
	  Object o;
	  for(int i = 0; i < oLs.size(); i++) {
		  o = oLs.get(i);
		  if(o instanceof ReachElement) {
			  ReachElement element = (ReachElement)o;
			  // A top-level reach from another program adds only those of its secondary reaches
			  // whose program name matches this plugin.
			  if(pluginName.equals(element.getProgramName())) reachList.add(element);
			  else {
				  List list = element.getSecondaryElementList();
				  for(int j = 0; j < list.size();j++) {
					  ReachElement element2 = (ReachElement)list.get(j);
					  if(pluginName.equals(element2.getProgramName()))
						  reachList.add(element2);
				  }
			  }
		  }
	  }

	  for(int i = 0; i < reachList.size(); i++) {
		  Vector v = new Vector();
		  ReachElement re = (ReachElement)reachList.get(i);
		  v.add(re);
		  // A null or unmatched stream name leaves the stream cell null.
		  v.add(getStream(re.getStreamName()));
		  double upStream = re.getUpstreamStation();
		  // Undefined stations show as empty cells rather than numbers.
		  if(RMAConst.isUndefinedValue(upStream)) v.add("");
		  else v.add(new Double(upStream));
		  double downStream = re.getDownstreamStation();
		  if(RMAConst.isUndefinedValue(downStream)) v.add("");
		  else v.add(new Double(downStream));
		  
		  _reach2StreamTable.appendRow(v);
	  }

	  _streamTablecomboBox.addItemListener(new StreamSelectionListener(this));
  }
  
  protected void updateUpDownStream() {
	  // The method acts only while a cell is being edited, because the editing row is the row
	  // whose stream choice changed.
	  int row = _reach2StreamTable.getEditingRow();
	  if(row == -1) return;

	  Object oStream = _streamTablecomboBox.getSelectedItem();
	  if(oStream == _noSelectionStream) {
		  _reach2StreamTable.setValueAt("",row,2);
		  _reach2StreamTable.setValueAt("",row,3);
		  return;
	  }
	  
	  if(oStream instanceof StreamElement) {
		  StreamElement element = (StreamElement)oStream;
		  double us = element.getUpstreamNode().getStation();
		  double ds = element.getDownstreamNode().getStation();
		  
		  // don't change the value if the value is already set to a real value
		  oStream = _reach2StreamTable.getValueAt(row,2);
		  if(oStream instanceof Double) {
			  Double tempD = (Double)oStream;
			  if(tempD.isInfinite()) _reach2StreamTable.setValueAt(us,row,2);
		  }
		  else _reach2StreamTable.setValueAt(us,row,2);
		  
		  oStream = _reach2StreamTable.getValueAt(row,3);
		  if(oStream instanceof Double) {
			  Double tempD = (Double)oStream;
			  if(tempD.isInfinite()) _reach2StreamTable.setValueAt(ds,row,3);
		  }
		  else _reach2StreamTable.setValueAt(ds,row,3);
	  }
  }
  
  /**
   * The search is case-insensitive and linear, and returns the first match or null; it needs the
   * alignment set by fillPanel.
   */
  protected StreamElement getStream(String name) {
	  if(name == null) return null;
	  Vector v = _alignment.getElementVector();
	  StreamElement element;
	  for(int i = 0; i < v.size(); i++) {
		  element = (StreamElement)v.get(i);
		  if(name.equalsIgnoreCase(element.getName())) return element;
	  }
	  return null;
  }
  
  public boolean savePanel() {
	  // The pending edit is committed first, so the value in the active cell is included in what
	  // is read below.
	  _reach2StreamTable.commitEdit(true);
	  
	  int rows = _reach2StreamTable.getRowCount();
	  String pluginName = _parent.getPluginName();
	  SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);	  
	  if(! (plugin instanceof GraphicElementMappingPlugin)) {
		  System.out.println("fillPanel:Plugin " + plugin + " not a GraphicElement Mapping plugin");
		  return false;
	  }
	  
	  GraphicElementMappingPlugin plugin2 = (GraphicElementMappingPlugin)plugin;
	  
	  for(int i = 0; i < rows; i++) {
		  ReachElement re = (ReachElement)_reach2StreamTable.getValueAt(i,0);
		  StreamElement stream = (StreamElement)_reach2StreamTable.getValueAt(i,1);
		  double upStation = RMAIO.parseDouble(_reach2StreamTable.getValueAt(i,2));
		  double downStation = RMAIO.parseDouble(_reach2StreamTable.getValueAt(i,3));
		  Reach2StreamInfo info = new Reach2StreamInfo();
		  // With no stream or the blank choice, the mapping stores an empty string while the reach
		  // gets a null stream name.
		  if(stream != null && stream != _noSelectionStream) {
			  info.stream = stream.getName();
			  re.setStreamName(info.stream);
		  }
		  else {
			  info.stream = "";
			  re.setStreamName(null);
		  }
		  re.setUpstreamStation(upStation);
		  re.setDownstreamStation(downStation);
		  
		  info.upstreamStation = upStation;
		  info.downstreamStation = downStation;
		  // The plugin is called once per row, so every reach shown is written, changed or not.
		  plugin2.setReachToStreamMapping(_malt,re,info);
	  }
	  
	  // The maps are refreshed once, after all rows are stored.
	  _parent.updateMaps();
	  _reach2StreamTable.clearColors();
	  
	  return true;
  }
}

/**
 * Forwards each item event from the stream combo box to the panel; a JComboBox fires one event for
 * the deselected item and one for the selected item, so a change runs updateUpDownStream twice,
 * and the second run sees the new choice.
 */
class StreamSelectionListener implements ItemListener {
	private ReachToStreamPanel _parent;
	public StreamSelectionListener(ReachToStreamPanel parent) {
		super();
		_parent = parent;
	}

	public void itemStateChanged(ItemEvent ie) {
		// update the up and down stream fields
		_parent.updateUpDownStream();
	}
	
}
