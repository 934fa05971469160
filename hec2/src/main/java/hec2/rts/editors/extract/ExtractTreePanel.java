/*
 * Shows the extract or post groups of a project as rows of a table and lets the user create,
 * rename, copy, reorder, delete, save and run them. Each group is a data-exchange configuration
 * stored as an XML file under the project's shared folder for the current base path. A row holds a
 * NodeExchangeConfigurationData; in run mode it is preceded by a run checkbox and, for post
 * groups, followed by F-part and ensemble cells. Running converts each group to a forecast
 * configuration and queues an exchange task plus a SwingWorker on one static single-thread
 * executor, so every group of every panel runs strictly in submission order. Static value counters
 * filled by those workers decide the completed or failed message that a finish task queued after
 * all groups reports.
 */
package hec2.rts.editors.extract;

import com.rma.client.BrowserPreferences;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.tree.CheckNode;

import hec.appInterface.Workspace;
import hec.cwmsVue.CwmsVueBrowser;
import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.data.IllegalTimeException;
import hec.data.meta.Catalog;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.model.DxForecastCallable;
import hec.dataexchange.model.DxForecastOperationLogGenerator;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.ExchangeAction;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.data.PostExchange;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.dataexchange.services.factories.DataStoreFactory;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.MappedDataOperation;
import hec.db.CatalogDao;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.model.IForecast;
import hec.serversuite.ServerSuiteUtil;
import hec.ui.ProgressListener;
import hec.util.FileUtilities;

import client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.editors.EmailConfigurationPage;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.ui.ForecastTimeWindowPanel;
import hec2.ui.ProgressMessageListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.services.tz.TimeZoneDisplayService;
import rma.swing.RmaJColorButton;
import rma.swing.RmaJPanel;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.swing.tree.RmaJTree;
import rma.swing.tree.RmaTreeModel;
import rma.util.RMAFile;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Implements DataExchangeListener so mapping edits made elsewhere reach the rows through
 * dataValueChanged, dataValueRemoved and dataValuesChanged; each of them ends by re-firing the
 * current selection so views bound to the selected group redraw.
 */
public class ExtractTreePanel
	extends RmaJPanel
	implements DataExchangeListener, CwmsVueBrowserInterface
	{
	private javax.swing.JPanel _treePanel;
	private javax.swing.JPanel _buttonPanel;
	private RmaTreeModel _treeModel;
	private RmaJTree _tree;
	private Dimension _tableSize = new Dimension(1200, 100);
	private javax.swing.JPopupMenu _groupPopupMenu;
	private javax.swing.JMenuItem _deleteGroupMenuItem;
	private javax.swing.JMenuItem _runGroupMenuItem;
	private javax.swing.JMenuItem _selectAllMenuItem;
	private javax.swing.JMenuItem _selectNoneMenuItem;
	private javax.swing.JMenuItem _moveToTopMenuItem;
	private javax.swing.JMenuItem _moveToBottomMenuItem;
	private javax.swing.JMenuItem _runSelectedGroupsMenuItem;
	private javax.swing.JMenuItem _runAllGroupsMenuItem;
	private javax.swing.JMenuItem _renameGroupMenuItem;
	private javax.swing.JPopupMenu _groupsPopupMenu;
	private javax.swing.JMenuItem _newGroupMenuItem;
	/**
	 * True in edit mode. fillTable(Forecast) adds the leading run checkbox to each row only when
	 * this is false, which is what moves the group object to column 1.
	 */
	private boolean _bEdit;
	/**
	 * When non-null, makeIdUnique checks the children of this node for name clashes instead of
	 * scanning the table rows.
	 */
	private javax.swing.tree.DefaultMutableTreeNode _groupNode = null;
	private GroupsTableModel _tableModel;
	private ExtractTable _table;
	private javax.swing.JPanel _tablePanel;
	private MyListSelectionModel _selectionModel;
	private ExtractTableFilterPanel _filterPanel;
	private javax.swing.JScrollPane _tableScrollPane;
	private javax.swing.JMenuItem _moveUpMenuItem;
	private javax.swing.JMenuItem _moveDownMenuItem;
	private javax.swing.JMenuItem _editGroupMenuItem;
	private javax.swing.JMenuItem _copyGroupMenuItem;
	private javax.swing.JMenuItem _newGroupMenuItem2;
	private JCheckBoxMenuItem _runAsDefaultGroupMenuItem;
	private javax.swing.JMenuItem _colorMenuItem;
	/**
	 * Colour used by DataExchangeSetRenderer for groups marked Run As Default; it is read from the
	 * preferences in the constructor and replaced by the colour menu action.
	 */
	private java.awt.Color _exchangeColor;
	private RmaJColorButton _colorBtn;
	/**
	 * Column holding the NodeExchangeConfigurationData of each row: 0 in edit mode, 1 in run mode
	 * because column 0 then holds the run checkbox Boolean. Every getRow(i).get(_dataColIndex) in
	 * this class depends on the row layout built by fillTable matching this value.
	 */
	private int _dataColIndex = 0;
	/**
	 * Sub-folder under the project's shared directory whose XML files are listed, deleted and
	 * renamed as groups; setBasePath replaces it and a fill must follow to reload the rows.
	 */
	private String _basePath = "extract";
	/**
	 * True when the groups are extract groups, false for post groups; it picks labels, the row
	 * layout, the storage-rule side in addNewGroup2Table and the action run by runConfig.
	 */
	private boolean _bExtract;
	/**
	 * Counts how many groups write to each destination data id. It stays null until getUsedMap
	 * creates it, and copyGroup adds to it afterwards.
	 */
	private HashMap<String,Integer> _usedMap;
	private CwmsVueBrowser _browser;
	private ProgressListener _progressListener;
	private javax.swing.JButton _newGroupBtn;
	private IExtractEditListener _extractEditListener;
	/**
	 * Last local and remote paths chosen in the new-group dialog, handed back to the next dialog
	 * so the user starts where they left off.
	 */
	private String _localPath;
	private String _remotePath;
	/**
	 * One executor shared by every panel. Exchange callables, their SwingWorkers, queued messages
	 * and finish tasks all go here, and because it has a single thread they execute one at a time
	 * in the order they were submitted.
	 */
	private static java.util.concurrent.ExecutorService _instance;
	/**
	 * Number of values moved by extract workers since the last extract was queued;
	 * runExtractAction resets it and addFinishNotifier1 reads it to choose the completed or failed
	 * message.
	 */
	private static int _values = 0;
	/**
	 * Number of values moved by post workers since the last post was queued; runPostAction resets
	 * it, getNumPosted returns it and addFinishNotifier1 reads it.
	 */
	private static int _postValues = 0;
	/**
	 * Progress listeners waiting for a finish message, keyed by the extract flag so extract and
	 * post listeners are flushed separately by addQueuedFinishNotifiers.
	 */
	private static java.util.Map<Boolean, java.util.List<ProgressListener>> _finishNotifiersMap = new java.util.HashMap<Boolean, java.util.List<ProgressListener>>();


	/**
	 * The colour is loaded before components are built because buildEditMenu seeds the colour
	 * button with it. buildComponents must run before either menu builder since both call
	 * _table.setPopupMenu, and buildListeners runs last because it attaches to whichever menu
	 * items the chosen mode created.
	 */
	public ExtractTreePanel(boolean bEdit, boolean bExtract )
		{
		super();

		// Load extract preferences
		BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
		// With no saved value the default is Color.blue; the same node and key are written back by
		// the colour menu action.
		java.util.prefs.Preferences prefNode = prefs.getNode("ExtractEditorColor");		
		int iCol = prefNode.getInt( "FRunDefaultColor", Color.blue.getRGB());
		_exchangeColor = new Color(iCol);
		
		// Must be assigned before buildComponents, because buildTablePanel passes it to the table
		// model and the new-group button label depends on it.
		_bExtract = bExtract;
		buildComponents(bEdit);
		if ( bEdit)
			{
			buildEditMenu();
			_bEdit = true;
			_dataColIndex = 0;
			}
		else
			{
			buildRunMenu();
			_bEdit = false;
			// Run mode puts the selection checkbox in column 0, so the group object is found in
			// column 1.
			_dataColIndex = 1;
			}
		buildListeners();
		}

	private void buildComponents(boolean bEdit)
		{
		setLayout( new java.awt.GridBagLayout());
		_tablePanel = buildTablePanel(bEdit);

		java.awt.GridBagConstraints gbc1 = new java.awt.GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc1.insets = new java.awt.Insets(4,2,2,4);
		gbc1.fill = java.awt.GridBagConstraints.BOTH;
		gbc1.weightx = 10;
		gbc1.weighty = 10;
		this.add( _tablePanel, gbc1);
		
		// The New Group button exists only in edit mode; its label follows _bExtract.
		if ( bEdit )
			{
			if ( _bExtract == true )
				{
				_newGroupBtn = new javax.swing.JButton("New Extract Group...");				
				}
			else
				{
				_newGroupBtn = new javax.swing.JButton("New Post Group...");				
				}
			_newGroupBtn.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent e)
					{
					newGroup();
					}
				});
			
			gbc1 = new java.awt.GridBagConstraints();
			gbc1.gridx = 0;
			gbc1.gridy = 1;
			gbc1.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gbc1.insets = new java.awt.Insets(4,2,2,4);
			gbc1.fill = java.awt.GridBagConstraints.BOTH ;
			gbc1.weightx = 10;
			// A zero vertical weight keeps the button at its preferred height while the table
			// panel above takes all extra space.
			gbc1.weighty = 0;
			this.add( _newGroupBtn, gbc1);
			}
		}

	/**
	 * Builds two popups: the group menu for a row under the pointer and a smaller menu offering
	 * only New, used on an empty table or blank area.
	 */
	private void buildEditMenu()
		{
		_groupsPopupMenu = new javax.swing.JPopupMenu();
		_newGroupMenuItem = new javax.swing.JMenuItem("New...");
		_groupsPopupMenu.add(_newGroupMenuItem);
				
		// The overridden show decides which of the two menus to display from the point clicked, so
		// callers can always ask for the group menu.
		_groupPopupMenu = new javax.swing.JPopupMenu()
			{
			public void show(Component comp, int x, int y)
				{
				if ( _table.getRowCount() == 0 )
					// if the table is empty just bring up a groupsPopupMenu
					_groupsPopupMenu.show(comp, x, y);
				else
					{
					int iRow = _table.rowAtPoint(new java.awt.Point(x,y));
					if ( iRow > -1 )
						// if there is a row under the point bring up the regular group menu
						super.show(comp, x, y);
					else
						// otherwise bring up the 'broader' group menu
						_groupsPopupMenu.show(comp, x, y);
					}
				}
			};
		// A second New item is needed because a Swing menu item can belong to only one popup, and
		// the empty-area menu already owns _newGroupMenuItem.
		_newGroupMenuItem2 =  new javax.swing.JMenuItem("New...");
		_groupPopupMenu.add(_newGroupMenuItem2);
		_deleteGroupMenuItem = new javax.swing.JMenuItem("Delete...");
		_groupPopupMenu.add(_deleteGroupMenuItem);
		_renameGroupMenuItem = new javax.swing.JMenuItem("Rename...");
		_groupPopupMenu.add(_renameGroupMenuItem);
		_copyGroupMenuItem = new javax.swing.JMenuItem("Save As...");
		_groupPopupMenu.add(_copyGroupMenuItem);
		_groupPopupMenu.add( new javax.swing.JSeparator());
		// Its check state is set from the clicked row in the table's mouseReleased handler before
		// the menu is shown, so it always reflects that group.
		_runAsDefaultGroupMenuItem = new JCheckBoxMenuItem("Run As Default");		
		_colorBtn = new RmaJColorButton();
		_colorBtn.setColor(_exchangeColor);
		_colorMenuItem = new javax.swing.JMenuItem( "Run As Default Color...");
		// The colour button's icon is reused so the menu item shows the current run-as-default
		// colour.
		_colorMenuItem.setIcon( _colorBtn.getIcon());		
		_groupPopupMenu.add(_colorMenuItem);
		_groupPopupMenu.add(_runAsDefaultGroupMenuItem);
		_groupPopupMenu.add( new javax.swing.JSeparator());
		_moveUpMenuItem = new javax.swing.JMenuItem( "Move Up");
		_groupPopupMenu.add(_moveUpMenuItem);
		_moveDownMenuItem = new javax.swing.JMenuItem( "Move Down");
		_groupPopupMenu.add(_moveDownMenuItem);
		_moveToTopMenuItem = new javax.swing.JMenuItem( "Move To Top");
		_groupPopupMenu.add(_moveToTopMenuItem);
		_moveToBottomMenuItem = new javax.swing.JMenuItem( "Move To Bottom");
		_groupPopupMenu.add(_moveToBottomMenuItem);
		_table.setPopupMenu( _groupPopupMenu);
		}

	/**
	 * The run menu has no edit actions; selection and move items operate on the checkbox column
	 * and row order.
	 */
	private void buildRunMenu()
		{
		_groupPopupMenu = new javax.swing.JPopupMenu();
		_runGroupMenuItem = new javax.swing.JMenuItem("Run Group");
		_groupPopupMenu.add(_runGroupMenuItem);
		_groupPopupMenu.add(new javax.swing.JSeparator());
		_selectAllMenuItem = new javax.swing.JMenuItem("Select All");
		_groupPopupMenu.add(_selectAllMenuItem);
		_selectNoneMenuItem = new javax.swing.JMenuItem("Select None");
		_groupPopupMenu.add(_selectNoneMenuItem);
		_groupPopupMenu.add(new javax.swing.JSeparator());
		_moveUpMenuItem = new javax.swing.JMenuItem( "Move Up");
		_groupPopupMenu.add(_moveUpMenuItem);
		_moveDownMenuItem = new javax.swing.JMenuItem( "Move Down");
		_groupPopupMenu.add(_moveDownMenuItem);
		_moveToTopMenuItem = new javax.swing.JMenuItem("Move To Top");
		_groupPopupMenu.add(_moveToTopMenuItem);
		_moveToBottomMenuItem = new javax.swing.JMenuItem( "Move To Bottom");
		_groupPopupMenu.add(_moveToBottomMenuItem);
		
		_table.setPopupMenu( _groupPopupMenu);
		}

	/**
	 * Creates the table model, selection model and table that every other method works on, so it
	 * must run before any menu or listener code touches _table.
	 */
	private javax.swing.JPanel buildTablePanel(boolean bEdit)
		{
		javax.swing.JPanel tablePanel = new javax.swing.JPanel();
		tablePanel.setBorder(BorderFactory.createLineBorder(java.awt.Color.BLACK));

		tablePanel.setLayout( new java.awt.GridBagLayout());

		_tableModel = new GroupsTableModel(bEdit);
		// Reads the _bExtract field, which the constructor has already set.
		_tableModel.setExtract(_bExtract);
		_selectionModel = new MyListSelectionModel();
		// Single selection is enforced because the move, rename, copy and delete actions all act
		// on one getSelectedRow value.
		_selectionModel.setSelectionMode( javax.swing.ListSelectionModel.SINGLE_SELECTION);
		_table = new ExtractTable();

		_filterPanel = new ExtractTableFilterPanel( _table , "");

		// The second child of the filter panel is placed in the scroll pane's upper right corner,
		// and the vertical bar is always shown so that corner always exists.
		_table.getScrollPane().setCorner(javax.swing.ScrollPaneConstants.UPPER_RIGHT_CORNER, _filterPanel.getComponent(1));
		_table.getScrollPane().setVerticalScrollBarPolicy( javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		_table.setDragEnabled(true);
		_table.setDropMode(DropMode.ON);
		_table.setPopupMenuEnabled(true);

		// Rows are made five pixels taller than the look-and-feel default.
		_table.setRowHeight( _table.getRowHeight() + 5);
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.insets = new java.awt.Insets(4,2,2,4);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		_tableScrollPane = new javax.swing.JScrollPane( _table );
		tablePanel.add( _tableScrollPane, gbc);

		return tablePanel;
		}

	/**
	 * Every item is null-checked because each mode creates only its own menu items; listeners are
	 * attached only to those that exist.
	 */
	private void buildListeners()
		{
		if ( _colorMenuItem != null )
			{
			_colorMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
					{
					// The button is seeded with the current colour, its own action is triggered,
					// and whatever colour it then holds becomes the new run-as-default colour, is
					// stored in the preferences and is shown by repainting the table.
					_colorBtn.setColor(_exchangeColor);
					_colorBtn.actionPerformed(null);
					_exchangeColor = _colorBtn.getColor();
					_colorMenuItem.setIcon(_colorBtn.getIcon());
					
					// Save the choice in the preferences
					BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
					java.util.prefs.Preferences prefNode = prefs.getNode("ExtractEditorColor");		
					prefNode.putInt("FRunDefaultColor", _exchangeColor.getRGB());
					_table.repaint();
					}
				});
			}

		if ( _runAsDefaultGroupMenuItem != null )
			{
			_runAsDefaultGroupMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent e)
					{
					// Toggles run-as-default on the selected row and marks both the group and the
					// panel modified, so the renderer adds the default label and the bold
					// asterisk.
					int iRow = _table.getSelectedRow();
					if ( iRow < 0 )
						return;
					NodeExchangeConfigurationData nodeData = (NodeExchangeConfigurationData) (_table.getRow(iRow).get(_dataColIndex));
					nodeData.setRunAsDefault( _runAsDefaultGroupMenuItem.getState());
					nodeData.setModified(true);
					setModified(true);
					}
				});
			}

		if ( _editGroupMenuItem != null )
			{
			_editGroupMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent e)
					{
					_extractEditListener.showPropPanel();
					}
				});
			}

		if ( _newGroupMenuItem != null )
			{
			_newGroupMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent e)
					{
					newGroup();
					}
				});
			}

		if ( _newGroupMenuItem2 != null )
			{
			_newGroupMenuItem2.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent e)
					{
					newGroup();
					}
				});
			}

		if ( _copyGroupMenuItem != null )
			{
			_copyGroupMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if (_table != null)
						{
						// Save As asks for a name, cancels on null, and rejects any name already
						// used by a row; the current name of the source row counts as used, so
						// accepting the offered name shows the error.
						int iRow = _table.getSelectedRow();
						if ( iRow < 0 )
							return;

						Object obj = _table.getRow(iRow).get(_dataColIndex);
						String oldName = obj.toString();
						String newName = (String) javax.swing.JOptionPane.showInputDialog(ExtractTreePanel.this, "Name:","Save Group As", javax.swing.JOptionPane.QUESTION_MESSAGE, null, null, oldName);
						if (newName == null)
							{
							// cancelled
							return;
							}

						// validate no name conflict with other group names
						for ( int i=0; i<_tableModel.getRowCount(); ++i )
							{
							Object obj2 = _tableModel.getRow(i).get(_dataColIndex);
							NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) obj2;
							if ( data.toString().equals(newName) )
								{
								javax.swing.JOptionPane.showMessageDialog(ExtractTreePanel.this, "Group "+newName+" already exists!", "Error - Copy", javax.swing.JOptionPane.ERROR_MESSAGE);
								return;
								}
							}
						copyGroup( iRow, newName);
						}
					}
				});
			}

		if ( _renameGroupMenuItem != null )
			{
			_renameGroupMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if (_tree != null)
						{
						TreePath path = _tree.getSelectionPath();
						if ( path == null )
							return;
						Object obj = path.getLastPathComponent();
						if ( obj instanceof CheckNode )
							{
							CheckNode checkNode = (CheckNode) obj;
							String oldName = checkNode.toString();
							String newName = (String) javax.swing.JOptionPane.showInputDialog(ExtractTreePanel.this, "Name:","Rename Group", javax.swing.JOptionPane.QUESTION_MESSAGE, null, null, oldName);
							if (newName == null)
								{
								// cancelled
								return;
								}
							// An unchanged name returns before the clash check; otherwise the row
							// would collide with its own name and report that the group exists.
							if (newName.equals(oldName))
								return;

							// validate no name conflict with other group names
							for ( int i=0; i<_tableModel.getRowCount(); ++i )
								{
								Object obj2 = _tableModel.getRow(i).get(_dataColIndex);
								NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) obj2;
								if ( data.toString().equals(newName) )
									{
									javax.swing.JOptionPane.showMessageDialog(ExtractTreePanel.this, "Group "+newName+" already exists!", "Error - Rename", javax.swing.JOptionPane.ERROR_MESSAGE);
									return;
									}
								}
							// This tree branch also renames the XML file on disk, while the table
							// branch below changes only the in-memory group and leaves the file to
							// the next save.
							rename( checkNode, newName);
							}
						}
					else if ( _table != null )
						{
						int iRow = _table.getSelectedRow();
						if ( iRow < 0 )
							return;

						Object obj = _table.getRow(iRow).get(_dataColIndex);
						String oldName = obj.toString();
						String newName = (String) javax.swing.JOptionPane.showInputDialog(ExtractTreePanel.this, "Name:","Rename Group", javax.swing.JOptionPane.QUESTION_MESSAGE, null, null, oldName);
						if (newName == null)
							{
							// cancelled
							return;
							}
						if (newName.equals(oldName))
							return;

						// validate no name conflict with other group names
						for ( int i=0; i<_tableModel.getRowCount(); ++i )
							{
							Object obj2 = _tableModel.getRow(i).get(_dataColIndex);
							NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) obj2;
							if ( data.toString().equals(newName) )
								{
								javax.swing.JOptionPane.showMessageDialog(ExtractTreePanel.this, "Group "+newName+" already exists!", "Error - Rename", javax.swing.JOptionPane.ERROR_MESSAGE);
								return;
								}
							}
						// The table branch reaches rename(int, String), which marks the row
						// modified and refreshes listeners.
						rename( iRow, newName);
						}
					}
				});
			}

		if ( _moveToBottomMenuItem != null )
			{
			_moveToBottomMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if (_tree != null)
						{
						TreePath path = _tree.getSelectionPath();
						Object obj = path.getLastPathComponent();
						if ( obj instanceof CheckNode )
							{
							CheckNode checkNode = (CheckNode) obj;
							TreeNode parentNode = checkNode.getParent();
							// The node is removed first, so the child count read next already
							// excludes it and inserting at that count places it last.
							_treeModel.removeNodeFromParent( checkNode );
							int nCount = _treeModel.getChildCount(parentNode);
							_treeModel.insertNodeInto( checkNode, (DefaultMutableTreeNode) parentNode, nCount );
							path = new TreePath(checkNode.getPath());
							_tree.setSelectionPath(path);
							}
						}
					else if ( _table != null )
						{
						int selRow = _table.getSelectedRow();
						if ( selRow < 0 )
							return;
						// The row vector is taken before deleteRow and appended again, then the
						// new last row is selected so further moves continue from it.
						java.util.Vector rowData = _table.getRow(selRow);
						_table.deleteRow(selRow);
						_table.appendRow(rowData);
						_table.setRowSelectionInterval( _table.getRowCount()-1, _table.getRowCount()-1);

						NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
						data.setModified(true);
						setModified(true);
						}
					}
				});
			}

		if ( _moveToTopMenuItem != null )
			{
			_moveToTopMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if (_tree != null)
						{
						TreePath path = _tree.getSelectionPath();
						Object obj = path.getLastPathComponent();
						if ( obj instanceof CheckNode )
							{
							CheckNode checkNode = (CheckNode) obj;
							TreeNode parentNode = checkNode.getParent();
							_treeModel.removeNodeFromParent( checkNode );
							_treeModel.insertNodeInto( checkNode, (DefaultMutableTreeNode) parentNode, 0 );
							path = new TreePath(checkNode.getPath());
							_tree.setSelectionPath(path);
							}
						}
					else if ( _table != null )
						{
						int selRow = _table.getSelectedRow();
						if ( selRow < 0 )
							return;
						// Move To Top deletes the row and reinserts the same vector at index 0,
						// then marks the group modified so its row shows the asterisk.
						java.util.Vector rowData = _table.getRow(selRow);
						_table.deleteRow(selRow);
						_table.insertRow(rowData,0);

						NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
						data.setModified(true);
						_table.setRowSelectionInterval(0,0);
						setModified(true);
						}
					}
				});
			}

		if ( _moveUpMenuItem != null )
			{
			_moveUpMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if (_table != null)
						{
						int selRow = _table.getSelectedRow();
						// A test of selRow greater than 0 ignores both the first row and no
						// selection (-1). For selRow 3 the row is removed and reinserted at 2, and
						// row 2 is selected.
						if ( selRow > 0 )
							{
							java.util.Vector rowData = _table.getRow(selRow);
							_table.deleteRow(selRow);
							_table.insertRow(rowData,selRow-1);
							_table.setRowSelectionInterval( selRow-1, selRow-1);

							NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
							data.setModified(true);
							setModified(true);
							}
						}
					}
				});
			}

		if ( _moveDownMenuItem != null )
			{
			_moveDownMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if (_table != null)
						{
						int selRow = _table.getSelectedRow();
						// Move Down needs a selection that is not the last row; with 5 rows only
						// indices 0 to 3 move, and index 2 ends at 3.
						if ( selRow > -1 && selRow < _table.getRowCount()-1 )
							{
							java.util.Vector rowData = _table.getRow(selRow);
							_table.deleteRow(selRow);
							_table.insertRow(rowData,selRow+1);
							_table.setRowSelectionInterval( selRow+1, selRow+1);

							NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
							data.setModified(true);
							setModified(true);
							}
						}
					}
				});
			}

		if ( _deleteGroupMenuItem != null )
			{
			_deleteGroupMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if (_tree != null)
						{
						TreePath path = _tree.getSelectionPath();
						Object obj = path.getLastPathComponent();
						if ( obj instanceof CheckNode )
							{
							CheckNode checkNode = (CheckNode) obj;
							// Any answer other than Yes leaves the group untouched.
							if ( javax.swing.JOptionPane.YES_OPTION == javax.swing.JOptionPane.showConfirmDialog(ExtractTreePanel.this, "Delete " + obj.toString() + " ?","Delete Group", javax.swing.JOptionPane.YES_NO_OPTION))
								{
								// The previous leaf is read before removal, because once detached
								// the node can no longer find its neighbour; that leaf becomes the
								// new selection and then the XML file is deleted.
								TreeNode prevNode = checkNode.getPreviousLeaf();
								_treeModel.removeNodeFromParent( checkNode );
								if ( prevNode != null )
									{
									TreeNode[] treepath = _treeModel.getPathToRoot( prevNode );
									TreePath thePath = new TreePath(treepath);
									_tree.setSelectionPath(thePath);
									}
								delete(checkNode);
								}
							}
						}
					else if ( _table != null )
						{
						int selRow = _table.getSelectedRow();
						if ( selRow < 0 )
							return;

						// The table branch removes only the row and tells the edit listener the
						// panel is modified; the file disappears when saveTable clears the
						// directory and rewrites the remaining rows.
						NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)(_tableModel.getRow(selRow).get(_dataColIndex));
						if ( javax.swing.JOptionPane.YES_OPTION == javax.swing.JOptionPane.showConfirmDialog(ExtractTreePanel.this, "Delete Group " + data.toString() + " ?","Delete Group", javax.swing.JOptionPane.YES_NO_OPTION))
							{
							_extractEditListener.setModified(true);
							_table.deleteRow(selRow);
							// The selection moves to the row above; deleting row 0 clamps to 0,
							// which selects the former row 1.
							int newSel = selRow-1;
							if ( newSel < 0 )
								newSel = 0;
							_table.setSelectedIndices(new int[]{newSel,newSel});
							}
						}
					}
				});
			}

		if ( _selectNoneMenuItem != null )
			{
			_selectNoneMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if ( _tree != null )
						{
						for (int i = 0; i < _tree.getRowCount(); i++)
							{
							TreePath path = _tree.getPathForRow(i);
							Object obj = path.getLastPathComponent();
							if (obj instanceof CheckNode)
								{
								CheckNode checkNode = (CheckNode) obj;
								checkNode.setSelected(false);
								}
							}
						_tree.repaint();
						}
				else if ( _table != null )
						{
						// Select None and Select All exist only in the run menu, where column 0 of
						// the model is the run checkbox Boolean; the data-changed event repaints
						// every checkbox.
						for ( int i=0; i<_tableModel.getRowCount(); ++i)
							_tableModel.setValueAt(false, i, 0);
						_tableModel.fireTableDataChanged();
						}

					}
				});
			}

		if ( _selectAllMenuItem != null )
			{
			_selectAllMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if ( _tree != null )
						{
						for (int i = 0; i < _tree.getRowCount(); i++)
							{
							TreePath path = _tree.getPathForRow(i);
							Object obj = path.getLastPathComponent();
							if (obj instanceof CheckNode)
								{
								CheckNode checkNode = (CheckNode) obj;
								checkNode.setSelected(true);
								}
							}
						_tree.repaint();
						}
					else if ( _table != null )
						{
						for ( int i=0; i<_tableModel.getRowCount(); ++i)
							_tableModel.setValueAt(true, i, 0);
						_tableModel.fireTableDataChanged();
						}
					}
				});
			}

		if ( _runGroupMenuItem != null )
			{
			_runGroupMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if ( _tree != null )
						{
						TreePath path = _tree.getSelectionPath();
						Object obj = path.getLastPathComponent();
						if ( obj instanceof CheckNode )
							{
							CheckNode checkNode = (CheckNode) obj;
							runNode(checkNode);
							}
						}
					else if ( _table != null )
						{
						// Save the enclosing run dialog
						java.awt.Component comp = getParent();
						while ( comp != null && !(comp instanceof ExtractRunDlg))
							comp = comp.getParent();
						// Walks up the parent chain to the enclosing ExtractRunDlg and saves it
						// first, so the forecast files reflect the dialog's current state before
						// the group runs.
						if ( comp != null && comp instanceof ExtractRunDlg )
							{
							ExtractRunDlg runDlg = (ExtractRunDlg)comp;
							runDlg.save();
							}

						// run the selected group
						int selRow = _table.getSelectedRow();
						if ( selRow < 0 )
							return;
						// Runs only the selected row, using the progress listener created by the
						// last runSelected or runAll.
						NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) 
							_tableModel.getRow(_table.convertRowIndexToModel(selRow)).get(_dataColIndex);
							runConfig(_bExtract, data, _progressListener);
						}
					}
				});
			}

		if ( _runAllGroupsMenuItem != null )
			{
			_runAllGroupsMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					runAll();
					}
				});
			}

		if ( _runSelectedGroupsMenuItem != null )
			{
			_runSelectedGroupsMenuItem.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
					{
					if ( _tree != null )
						{
						// In the tree form, row 1 is taken as the node whose children are the
						// groups; only checked children run.
						TreePath treePath = _tree.getPathForRow(1);
						DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
						int nChild = groupNode.getChildCount();
						for ( int i=0; i<nChild; ++i )
							{
							TreeNode treeNode = groupNode.getChildAt(i);
							if ( treeNode instanceof CheckNode )
								{
								CheckNode checkNode = (CheckNode)treeNode;
								if ( checkNode.isSelected() )
									runNode(checkNode);
								}
							}
						}
					else if ( _table != null )
						{
						// Save the enclosing run dialog
						java.awt.Component comp = getParent();
						while ( comp != null && !(comp instanceof ExtractRunDlg))
							comp = comp.getParent();
						if ( comp != null )
							((ExtractRunDlg)comp).save();

							// View rows are converted to model rows so sorting or filtering of the
							// table does not change which groups are read, while the run order
							// still follows the visible order.
							for ( int i=0; i<_table.getRowCount(); ++i )
							{
							int modelRow = _table.convertRowIndexToModel(i);
							if ( (Boolean)_tableModel.getValueAt( modelRow, 0 ))
								{
								NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) 
									(_tableModel.getRow(modelRow).get(_dataColIndex));
								runConfig(_bExtract, data, _progressListener);
								}
							}
						}
					}
				});
			}
		// The row under the pointer is selected on release so every popup action works on the
		// clicked row; a release outside any row clears the selection and returns without showing
		// a menu.
		_table.addMouseListener(new java.awt.event.MouseAdapter()
			{
			@Override
			public void mouseReleased(MouseEvent e)
				{
				// Select the row under the mouse pointer
				int r = _table.rowAtPoint(e.getPoint());
				if (r >= 0 && r < _table.getRowCount()) {
					_table.setRowSelectionInterval(r, r);
				} else {
					_table.clearSelection();
				}

				// The move items are enabled for the row before the menu is shown, using the rules
				// in enableMoveMenuItems.
				int rowindex = _table.getSelectedRow();
				if (rowindex < 0)
					{
					return;
					}

					enableMoveMenuItems(rowindex);

					// The menu opens only when this release event is the platform's popup trigger
					// and it came from the table itself.
					if (e.isPopupTrigger() && e.getComponent() instanceof JTable )
						{
						// Set checkBox to reflect selection
						if ( _runAsDefaultGroupMenuItem != null )
							{
							// The run-as-default check item is synchronised with the clicked group
							// each time, since the menu is shared by all rows.
							java.util.Vector columnVector = ((RmaTableModel)_table.getModel()).getRow(rowindex);
							Object obj = columnVector.get(_dataColIndex);
							NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) obj;
							_runAsDefaultGroupMenuItem.setState(data.isRunAsDefault());
							}

						_groupPopupMenu.show(e.getComponent(), e.getX(), e.getY());
						}
				}
			});

		}

	
	/**
	 * With 5 rows and index 4, Move Up and Move To Top are enabled while Move Down and Move To
	 * Bottom are disabled; with index 0 it is the other way round.
	 */
	private void enableMoveMenuItems(int index)
		{
		_moveUpMenuItem.setEnabled(index>0);
		_moveToTopMenuItem.setEnabled(index>0);

		_moveDownMenuItem.setEnabled(index<_table.getRowCount()-1);
		_moveToBottomMenuItem.setEnabled(index<_table.getRowCount()-1);
		
		}

	/**
	 * Runs the groups that are checked in the table.
	 * 
	 * @param bExtract true to extract, false to post
	 */
	public void runSelected(boolean bExtract)
	{
			// Runs nothing when there is no table. The executor is created first so message
			// notifiers issued while queuing are not dropped, then a new progress window is opened
			// for this batch.
			if ( _table != null )
			{
				if ( _instance == null )
					_instance = java.util.concurrent.Executors.newSingleThreadExecutor();
				
			if ( bExtract )
				{
				_progressListener = new ProgressMessageListener("Extract");
				_progressListener.setStayOnTop(true);
				}
			else
				{
				_progressListener = new ProgressMessageListener("Post");
				_progressListener.setStayOnTop(true);
				}
			// The progress total is the number of mappings in both the ad hoc and the regular
			// exchange set of every checked row; for two checked groups of 3+5 and 0+2 mappings
			// the listener starts at 10.
			int totalCount = 0;
			for ( int i=0; i<_table.getRowCount(); ++i )
				{
				int modelRow = _table.convertRowIndexToModel(i);
				if ( (Boolean)_tableModel.getValueAt( modelRow, 0 ))
					{
					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)
					( _tableModel.getRow(modelRow).get(_dataColIndex));
					totalCount += data.getAdhocExchangeSet().getMappingSet().size();
					totalCount += data.getExchangeSet().getMappingSet().size();
					}
				}
			_progressListener.start(totalCount);
			_progressListener.progress( 0 );
			
			Forecast fcst = RTS.getBrowserFrame().getForecastTab().getForecast();
			
			try
				{
				if (bExtract)
					{
					if ( fcst != null && fcst.getExtractLog() != null && fcst.getExtractLog().getFile() != null)
						// close the log file writer before the exchange runs
						fcst.getExtractLog().getFile().getBufferedWriter().close();
						
					}
				else
					{
					if ( fcst != null && fcst.getPostLog() != null && fcst.getPostLog().getFile() != null )
						// close the log file writer before the exchange runs
						fcst.getPostLog().getFile().getBufferedWriter().close();
					}
				}
			catch (IOException e)
				{
				// Failing to close the log writer is only logged; the groups are still queued.
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log( Level.SEVERE, "failed to clear log file.", e );
				}
			
			// now add runners
			for ( int i=0; i<_table.getRowCount(); ++i )
				{
				int modelRow = _table.convertRowIndexToModel(i);
				if ( (Boolean)_tableModel.getValueAt( modelRow, 0 ))
					{
					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData)
						( _tableModel.getRow(modelRow).get(_dataColIndex));

					runConfig( _bExtract, data, _progressListener );
					}
				}
			// The finish task is queued after all group tasks, so on the single-thread executor
			// its message is produced only after every preceding exchange callable and worker
			// background step has executed.
			addFinishNotifier( bExtract, _progressListener ); 
			addQueuedFinishNotifiers( _bExtract );
			}
	}
	
	/**
	 * Runs all groups in the table.
	 */
	public void runAll()
		{
		// Same flow as runSelected but every row runs regardless of its checkbox, and the executor
		// is left for runConfig or the run actions to create.
		if ( _table != null )
			{
			
			if ( _bExtract )
				{
				_progressListener = new ProgressMessageListener("Extract");
				_progressListener.setStayOnTop(true);
				}
			else
				{
				_progressListener = new ProgressMessageListener("Post");
				_progressListener.setStayOnTop(true);
				}
			int totalCount = 0;
			// Sums the mappings of both exchange sets of every row, so the progress total matches
			// the number of mappings queued.
			for ( int i=0; i<_table.getRowCount(); ++i )
				{
				int modelRow = _table.convertRowIndexToModel(i);

				NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) 
					( _tableModel.getRow(modelRow).get(_dataColIndex));
				
				totalCount += data.getAdhocExchangeSet().getMappingSet().size();
				totalCount += data.getExchangeSet().getMappingSet().size();
				}
			_progressListener.start(totalCount);
			_progressListener.progress(0);
			Forecast fcst = RTS.getBrowserFrame().getForecastTab().getForecast();
			try
				{
				if (_bExtract)
					{
					if ( fcst != null && fcst.getExtractLog() != null && fcst.getExtractLog().getFile() != null)
						// close the log file writer before the exchange runs
						fcst.getExtractLog().getFile().getBufferedWriter().close();
					
					}
				else
					{
					if ( fcst != null && fcst.getPostLog() != null && fcst.getPostLog().getFile() != null )
						// close the log file writer before the exchange runs
						fcst.getPostLog().getFile().getBufferedWriter().close();
					}
				}
			catch (IOException e)
				{
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log( Level.SEVERE, "failed to clear log file.", e );
				}
			
			// Each row is converted and queued in view order; each call returns once its tasks are
			// submitted, without waiting for the exchange.
			for ( int i=0; i<_table.getRowCount(); ++i )
				{
				int modelRow = _table.convertRowIndexToModel(i);
				NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) (_tableModel.getRow(modelRow).get(_dataColIndex));
				runConfig(_bExtract, data, _progressListener);
				}

			addFinishNotifier( _bExtract, _progressListener );
			addQueuedFinishNotifiers( _bExtract);
			}
		}

	public static void addQueuedFinishNotifiers( boolean bExtract )
		{
		// Submits one finish task per waiting listener and then clears the list, so a later run
		// does not notify the same listener again.
		java.util.List<ProgressListener> listeners = _finishNotifiersMap.get(bExtract);
		if ( listeners != null )
			{
			for ( int i=0; i<listeners.size(); ++i )
				addFinishNotifier1(bExtract, listeners.get(i) );
			listeners.clear();
			}
		}
	public static void addFinishNotifier( boolean bExtract, ProgressListener progressListener )
		{
		// A null listener is ignored, and the list for the flag is created on first use.
		if ( progressListener == null )
			return;
			{
			java.util.List<ProgressListener> listenerList = 
				_finishNotifiersMap.get(bExtract);
			if ( listenerList == null )
				{
				listenerList = new java.util.ArrayList<ProgressListener>();
				_finishNotifiersMap.put(bExtract, listenerList);
				}
			listenerList.add(progressListener);
			}
		}
	public static void addMessageNotifier( final String message, final ProgressListener progressListener )
		{
		if ( progressListener == null )
			return;
			{
			// Messages are delivered only when the executor already exists; otherwise they are
			// dropped. Once queued they appear after the work submitted before them.
			if ( _instance != null )
				{
				java.lang.Runnable sw = new java.lang.Runnable()
					{
					public void run()
						{
						progressListener.progress(message);
						}
					};
					_instance.submit(sw);
				}
			}
		}
	public static int getNumPosted()
		{
		// Reflects only the posts that ran since the last post was queued, because runPostAction
		// resets the counter at queue time.
		return _postValues;
		}

	private static void addFinishNotifier1(
		final boolean bExtract,
		final ProgressListener progressListener )
		{
		// The executor is created lazily here so a finish task can be queued even if no group was
		// submitted.
		if ( progressListener == null )
			return;
		if ( _instance == null )
			_instance = java.util.concurrent.Executors.newSingleThreadExecutor();

		if ( _instance != null )
			{
			java.lang.Runnable sw = new java.lang.Runnable()
				{
				public void run()
					{
					// The counters are read when the task executes, after all earlier tasks. Any
					// moved value means success: an extract batch that moved 120 values reports
					// Extract completed!, while one that moved none reports Extract failed!.
					// finish() then ends the listener.
					if (bExtract)
						{
						if (_values > 0)
							{
							progressListener.progress("Extract completed!");
							}
						else
							{
							progressListener.progress("Extract failed!");
							}
						}
					else
						{
						if ( _postValues > 0)
							{
							progressListener.progress("Post completed!");
							}
						else
							progressListener.progress("Post failed!");
						}
					progressListener.finish();
					}
				};
			_instance.submit(sw);
			}
		}

	

	/**
	 * Runs the node represented by the given checknode
	 * 
	 * @param checkNode
	 */
	private void runNode(CheckNode checkNode)
		{
		// The user object of the node must be a NodeExchangeConfigurationData; it is run with the
		// panel's current extract flag and progress listener.
		Object usrObj = checkNode.getUserObject();
		NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData)usrObj;
		runConfig(_bExtract, configData, _progressListener);
		}

	/**
	 * Queues the given configuration on the shared executor.
	 * 
	 * @param configData
	 */
	public static void runConfig( 
		boolean bExtract, 
		final NodeExchangeConfigurationData configData, 
		ProgressListener progressListener )
		{
		// A null group runs nothing but still makes sure the shared executor exists, so later
		// addMessageNotifier calls are not dropped.
		if ( configData == null )
			{
			if ( _instance == null )
				_instance = java.util.concurrent.Executors.newSingleThreadExecutor();
			return;
			}
	
		// The group name for messages comes from the data's toString, the same text shown in the
		// table.
		DataExchangeConfiguration dataExchangeConfiguration = configData.getConfiguration();
		String grpName = configData.toString();
		
		// Without an open forecast the group is not converted or run; a warning goes to the
		// listener, when there is one, instead.
		Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
		if ( forecast != null )
			{
			String forecastName = forecast.getName();
			String forecastDssFilePath = forecast.getAbsoluteForecastPath(forecast.getForecastDSSFilename());
			
			try
				{
				// The base configuration is rewritten for the forecast's name and its DSS file
				// before the run; a conversion failure prints the stack trace and the group is
				// skipped without a progress message.
				DataExchangeConfiguration forecastConfiguration = 
					DxForecastUtil.convertBaseToForecast( 
						dataExchangeConfiguration, forecastName, forecastDssFilePath );
					
				if (bExtract)
					runExtractAction(forecastConfiguration, grpName, progressListener);
				else
					{
					runPostAction( forecastConfiguration, grpName, progressListener );
					}
				}
			catch ( DataExchangeRenameException e )
				{
				e.printStackTrace();
				}
			catch (DataExchangeXmlException e)
				{
				e.printStackTrace();
				}
			}
		else
			{
			if ( progressListener != null )
				progressListener.progress(grpName + " did not run: no forecast open!", ProgressListener.MessageType.WARNING);
			if ( _instance == null )
				_instance = java.util.concurrent.Executors.newSingleThreadExecutor();
			}
		}

	public void setBasePath( boolean bExtract, String basePath )
		{
		// Switches the mode and folder together and tells the table model the new mode; the rows
		// are not reloaded until a fill method runs.
		_bExtract = bExtract;
		_basePath = basePath;
		_tableModel.setExtract(bExtract);
		}

	/**
	 * Gets a list of base model configurations
	 * 
	 * @param configurationList
	 */
	public static void getBaseConfigurationList( 
		String basePath, 
		java.util.List<DataExchangeConfiguration> configurationList,
		java.util.List<File> fileList)
		{
		// Path parts are joined with backslash separators under the project's shared folder.
		String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory()
				+ "\\" + "shared" + "\\" + basePath + "\\";

		RmaFile direc = new RmaFile(baseConfigurationFilePath);
		// Every file in the folder is read as a configuration, without an extension filter; when
		// the folder is missing listFiles returns null and both lists stay untouched.
		File[] files = direc.listFiles();
		if (files != null)
			{
			for (File xmlFile : files)
				{
				String filePath = xmlFile.getAbsolutePath();
				DataExchangeConfiguration configuration = 
					ModelDataLocationUtil.getBaseConfiguration(filePath);
				// Both lists grow together, so index i of configurationList belongs to index i of
				// fileList; fillTable(Forecast) relies on that pairing.
				configurationList.add(configuration);
				fileList.add(xmlFile);
				}
			}
		}
	
	public void delete( CheckNode node )
		{
		String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory()
			+ "\\" + "shared" + "\\" + _basePath + "\\";
		// The file name is the node's display text plus .xml in the base folder.
		String fileName = baseConfigurationFilePath + node.toString() + ".xml";
		RmaFile file = new RmaFile(fileName);

		file.delete();
		}
	
	public void rename( CheckNode node, String name )
		{
		String baseConfigurationFilePath = Project.getCurrentProject().getProjectDirectory()
			+ "\\" + "shared" + "\\" + _basePath + "\\";
		String fileName = baseConfigurationFilePath + node.toString() + ".xml";
		String renamedFileName = baseConfigurationFilePath + name + ".xml";
		RmaFile renamedFile = new RmaFile(renamedFileName);
		RmaFile file = new RmaFile(fileName);
		// The file is renamed first and the group object second; nodeChanged then makes the tree
		// redraw the new name.
		file.renameTo(renamedFile);
		
		Object usrObj = node.getUserObject();
		NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData)usrObj;
		DataExchangeConfiguration configuration = configData.getConfiguration();
		configData.setName(name);
		_treeModel.nodeChanged(node);
		}
	
	public void rename( int iRow, String name )
		{
		Object usrObj = _tableModel.getRow(iRow).get(_dataColIndex);
		NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData)usrObj;
		configData.setName(name);
		configData.setModified(true);
		setModified(true);
		// Only the in-memory group is renamed; the row repaint shows the new name and refresh
		// re-fires the selection so detail views update.
		_tableModel.fireTableRowsUpdated(iRow, iRow);
		refresh();
		}
	
	private void copyGroup( int iRow, String name )
		{
		Object usrObj = _tableModel.getRow(iRow).get(_dataColIndex);
		NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData)usrObj;
		// The copy gets the new name and is inserted directly below the source row as a
		// one-element row vector.
		NodeExchangeConfigurationData nodeData = configData.copy();
		nodeData.setName(name);
		
		Vector rowData = new Vector();
		rowData.add( nodeData );
		_table.insertRow(rowData, iRow+1);

		// Adds the copy's destination data ids to the usage counts; _usedMap must already exist,
		// which getUsedMap guarantees.
		int nCount = nodeData.getCount();
		String prevRecord = "";
		for ( int j=0; j<nCount; ++j )
			{
			MappedData destData = nodeData.getDestinationData(j);
			String strRecord = destData.getDataId();
			if ( strRecord != prevRecord )
				{
				Integer nUsed = _usedMap.get(strRecord);
				if ( nUsed == null )
					_usedMap.put(strRecord, 1);
				else
					_usedMap.put(strRecord, ++nUsed);
				}
			prevRecord = strRecord;
			}
		}

	public void fillForm(Forecast forecast)
		{
		fillTable(forecast);
		}

	public void close()
		{
		// Stops an active cell edit so a value still being typed, such as an F-part, is committed
		// to the model before it is read.
		if ( _table.getCellEditor() != null )
			_table.getCellEditor().stopCellEditing();
		}

	public boolean save( String path, Forecast forecast )
		{
		String forecastName = forecast.getName();
		String forecastDssFilePath = forecast.getAbsoluteForecastPath(forecast.getForecastDSSFilename());

		// Creating, deleting and recreating the directory leaves it present and empty, so the rows
		// written below are the only files in it.
		java.io.File filePath = new java.io.File(path);
		filePath.mkdirs();
		FileUtilities.deleteDirectory(filePath); // get rid of the old
		filePath.mkdir(); // put the new directory back

		for (int i = 0; i < _tableModel.getRowCount(); i++)
			{
			Object usrObj = _tableModel.getRow(i).get(_dataColIndex);
			Object selObj = _tableModel.getRow(i).get(0);			
			if (usrObj instanceof NodeExchangeConfigurationData)
				{
				// Column 2 holds the F-part and column 3 the ensemble only in the post run layout,
				// which has 4 columns; these values are copied into the group before it is
				// written.
				if ( _tableModel.getColumnCount() > 2 )
					{
					Object overrideObj = _tableModel.getRow(i).get(2);
					((NodeExchangeConfigurationData)usrObj).setFSub((String)overrideObj);
					}
				if ( _tableModel.getColumnCount() > 3 )
					{
					Object overrideObj = _tableModel.getRow(i).get(3);
					((NodeExchangeConfigurationData)usrObj).setEnsemble((String)overrideObj);
					}
				// The group lists its exchange sets into this list; those sets are the ones placed
				// into the fresh configuration below.
				java.util.List<DataExchangeSet> exchangeSetList = new java.util.ArrayList<DataExchangeSet>();
				((NodeExchangeConfigurationData)usrObj).addToExchangeList(exchangeSetList);

				for ( DataExchangeSet dataExchangeSet : exchangeSetList )
					{
					dataExchangeSet = ((NodeExchangeConfigurationData)usrObj).getExchangeSet();
					dataExchangeSet.setSortOrder(i);
					}

				// The group's own configuration supplies the data stores, time window and later
				// the relative times restored after writing.
				DataExchangeConfiguration masterConfiguration = 
					((NodeExchangeConfigurationData)usrObj).getConfiguration();

				// Suffix counter for duplicate file names: if Group.xml already exists the next
				// tries are Group0.xml, Group1.xml and so on until createNewFile succeeds.
				Integer index = 0;
				String name = ((NodeExchangeConfigurationData)usrObj).toString();
				// Rows with an empty name are not written at all.
				if ( ! name.isEmpty() )
					{
					// first make the file name valid for this OS
					String filename = RMAIO.userNameToFileName(name);
				
					// ensure the name is unique before we create the file
					String strPath = path + filename + ".xml";

					java.io.File outFile = new java.io.File( strPath);
					try
						{
						while (!outFile.createNewFile())
							{
							String altFileName = filename + index.toString();
							++index;
							strPath = path + altFileName + ".xml";
							outFile = new java.io.File(strPath);
							}
						}
						catch (IOException ex)
							{
							Logger logger = Logger.getLogger(this.getClass().getName());
							logger.log(Level.SEVERE,"failed to create file " + strPath, ex);
							// If a file cannot be created the row is skipped and the rest are
							// still written.
							continue;
							}
					// A fresh configuration from the registered factory receives only the exchange
					// sets and the data stores they reference, so stores not used by the group are
					// left out.
					DataExchangeFactoryUtil<DataExchangeConfiguration,DataExchangeConfigurationFactory> factoryUtil = 
						new DataExchangeFactoryUtil<DataExchangeConfiguration,DataExchangeConfigurationFactory>(
							DataExchangeConfiguration.class, 
							DataExchangeConfigurationFactory.class );

					String lookupPath = "dataexchange/configuration/dataexchange-configuration";
					DataExchangeConfiguration configuration = factoryUtil.newInstanceByPath(lookupPath);
					List<DataExchangeSet> exchangeList = configuration.getDataExchangeSetList();

					// datastores of the new configuration
					Map<String,DataStore> dataStoreMap = new HashMap<String,DataStore>();
					try
						{
						dataStoreMap = configuration.getDataStoreMap();
						}
					catch (DataExchangeXmlException ex)
						{
						Logger logger = Logger.getLogger(this.getClass().getName());
						logger.log(Level.SEVERE, "failed to retrieve datastore map.", ex);
						}

					// Add each exchange and copy the datastores it references from the masterConfiguration
					for ( DataExchangeSet dataExchangeSet : exchangeSetList )
						{
						// Each set's A and B references are looked up by id in the group's
						// configuration and copies are stored under the same ids, so the
						// references resolve in the new file; a store that cannot be found is
						// logged and left out.
						exchangeList.add( dataExchangeSet);
						DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
						DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
						DataStore dataStoreA = null ,dataStoreB = null;
						if ( dataStoreRefA != null )
							{
							String strRefA = dataStoreRefA.getId();
							try
								{
								dataStoreA = masterConfiguration.getDataStore( strRefA );
								}
							catch ( DataExchangeXmlException ex )
								{
								Logger logger = Logger.getLogger(this.getClass().getName());
								logger.log(Level.SEVERE, "failed to get datastore " + strRefA +".", ex );
								}
							}
						if ( dataStoreRefB != null )
							{
							String strRefB = dataStoreRefB.getId();
							try
								{
								dataStoreB = masterConfiguration.getDataStore( strRefB );
								}
							catch ( DataExchangeXmlException ex )
								{
								Logger logger = Logger.getLogger(this.getClass().getName());
								logger.log(Level.SEVERE, "failed to get datastore " + strRefB + ".", ex);
								}
							}
						
						try
							{
							if ( dataStoreA != null )
							{
							DataStore newDataStore = (DataStore)dataStoreA.copy();
							
							dataStoreMap.put( dataStoreRefA.getId(), newDataStore );
							}
							
							if ( dataStoreB != null )
								{
							    DataStore newDataStore = (DataStore)dataStoreB.copy();
								dataStoreMap.put( dataStoreRefB.getId(), newDataStore );
								}
							
							configuration.setDataStoreMap(dataStoreMap);
							configuration.setDataExchangeSetList(exchangeList);
							}
						catch (DataExchangeXmlException ex)
							{
							Logger logger = Logger.getLogger(this.getClass().getName());
							logger.log( Level.SEVERE, "failed to copy datastore.", ex);
							}
						}
					
					// The configured window holds relative start and end strings; they are turned
					// into absolute dates for this forecast before writing.
					TimeWindow cfgTimeWindow = masterConfiguration.getTimeWindow();			
					TimeWindow configTimeWindow = configuration.newTimeWindow();
					
					if ( cfgTimeWindow != null )
						{
						
						// Get start time from config and calculate model time window start date
						String strStart = cfgTimeWindow.getStart();
						// Each string names a time item resolved against the forecast plus an
						// offset in milliseconds; an item resolving to T with an offset of
						// -3,600,000 gives T minus one hour.
						ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem( strStart );
						long startTime = ExtractTimeProvider.getTime( timeItem, forecast );
						long offset = ExtractTimeProvider.getOffsetTime( strStart );		
						startTime += offset;
						Date renderStartDate = new Date(startTime);
		
						// Get end time from config and calculate model time window end date
						String strEnd = cfgTimeWindow.getEnd();
						timeItem = ExtractTimeProvider.getTimeItem( strEnd );
						long endTime = ExtractTimeProvider.getTime( timeItem, forecast );
						offset = ExtractTimeProvider.getOffsetTime( strEnd );
						endTime += offset;
						Date renderEndDate = new Date(endTime);
		
						//Save start and end date in the config
						configTimeWindow.setStartDate( renderStartDate );
						configTimeWindow.setEndDate( renderEndDate );
						}
					try
						{
						// A group without a window keeps none, so its run uses the forecast's window.
						configuration.setTimeWindow( cfgTimeWindow != null ? configTimeWindow : null );
						}
					catch (DataExchangeXmlException ex)
						{
						Logger logger = Logger.getLogger(this.getClass().getName());
						logger.log(Level.SEVERE, "failed to set time window.", ex);
						}
					try
						{
						configuration = 
							DxForecastUtil.convertBaseToForecast( 
								configuration, forecastName, forecastDssFilePath );
						// After conversion to the forecast, every set's exchange flag is set from
						// the row's column 0 value; fillTable(Forecast) reads it back to preset
						// the run checkbox.
						java.util.List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
						for ( DataExchangeSet dataExchangeSet : dataExchangeSetList )
							dataExchangeSet.setExchangeData((Boolean)selObj);
						}
					catch (Exception ex)
						{	
						Logger logger = Logger.getLogger(this.getClass().getName());
						logger.log(Level.SEVERE, "failed to convert configuration from base to forecast.", ex);
						}


					// When the element has no document nothing is written and the file created
					// above stays empty.
					Element element = configuration.getElement();
					Document doc = element.getDocument();
					if (doc != null)
						{
						try (java.io.FileOutputStream result = new java.io.FileOutputStream( outFile ))
							{
							new XMLOutputter(Format.getPrettyFormat()).output(doc, result);
							}
						catch (IOException ex)
							{
							Logger logger = Logger.getLogger(this.getClass().getName());
							logger.log(Level.SEVERE, "Failed to write dataexchange configuration file.(" + getClass().getName() + ")", ex);
							logger.log(Level.SEVERE, ex.getMessage(), ex);
							}
						}
					
					// Restore the relative start and end of the time window
					if ( cfgTimeWindow != null )
						{
						configuration.getTimeWindow().setStart(cfgTimeWindow.getStart());
						configuration.getTimeWindow().setEnd(cfgTimeWindow.getEnd());
						}
					
					((NodeExchangeConfigurationData)usrObj).setConfiguration(configuration);
					}
				}
			}

		// Returns true even when rows were skipped; failures appear only in the log.
		return true;
		}

	private boolean saveTable( String path )
		{
		// Existing files in the folder are deleted before writing, so deleted or renamed groups
		// leave no stale file behind.
		java.io.File filePath = new java.io.File(path);
		filePath.mkdirs();
		for ( java.io.File file : filePath.listFiles())
			file.delete();

		for (int i = 0; i < _tableModel.getRowCount(); i++)
			{
			Object usrObj = _tableModel.getRow(i).get(_dataColIndex);
			if (usrObj instanceof NodeExchangeConfigurationData)
				{
				NodeExchangeConfigurationData nodeData = (NodeExchangeConfigurationData) usrObj;
				// The row index is stored as the sort order, which the fill methods use to restore
				// the same order when sorting.
				nodeData.setSortOrder( i );
				nodeData.save( path );
				}
			}
		_table.repaint();
		return true;
		}

	public boolean save(String path)
		{
		// Returns false when the tree model or the table is missing; only the table form is saved.
		if ( _treeModel != null )
			return false;
		else
		if ( _table == null )
			return false;
		else
			return saveTable(path);
		}
	
	public String getOracleName()
		{
		return "oracle";
		}

	public boolean isExtract()
		{
		return _bExtract;
		}

	private boolean addNewGroup2Table(
		String name, 
		String type, 
		String source, 
		String strFile, 
		String strHost,
		int iPort,
		boolean bDefault,
		String startTime,
		String endTime,
		String fString,
		Map<String,String> storageMap,
		Map<String, Object> paramMap )
		{
		// first make sure the group doesn't already exist
		for ( int i=0; i<_tableModel.getRowCount(); ++i )
			{
			// A name already used by a row makes the call return false with nothing created.
			Object obj = _tableModel.getRow(i).get(_dataColIndex);
			NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) obj;
			if ( data.toString().equals(name) )
				return false;
			}

		try
		{
			
			
		// The source datastore of the new group
		DataStore newDataStore = null;
		
		// Make a new base configuration
		DataExchangeFactoryUtil<DataExchangeConfiguration,DataExchangeConfigurationFactory> factoryUtil = 
			new DataExchangeFactoryUtil<DataExchangeConfiguration,DataExchangeConfigurationFactory>(
				DataExchangeConfiguration.class, 
				DataExchangeConfigurationFactory.class );
		
		String lookupPath = "dataexchange/configuration/dataexchange-configuration";	
		// A new configuration is made from the registered factory and given its base stores; the
		// model plugin and forecast DSS stores fetched further down come from this initialisation.
		DataExchangeConfiguration configuration = factoryUtil.newInstanceByPath(lookupPath);
		
		// Initialize the base configuration
		DxForecastUtil.initializeBaseConfiguration(configuration);

		Map<String,DataStore> dataStoreMap = configuration.getDataStoreMap();

		// Determine the data store type from the source
		String dataStoreLookupPath = "dataexchange/datastore/" + source; 
		// A DataStoreFactory registered under the source name builds the source store from
		// paramMap, with the host added first; the store map is fetched again after that call.
		Lookup lookup = Lookups.forPath( dataStoreLookupPath );
		DataStoreFactory dataStoreFactory = (DataStoreFactory)lookup.lookup(DataStoreFactory.class);

		DataExchangeSet newSet1 = null;
		
		if (dataStoreFactory != null)
			{
			paramMap.put("host",strHost);
			newDataStore = (DataStore)
				dataStoreFactory.getDataStore(configuration,paramMap);
			dataStoreMap = configuration.getDataStoreMap();
			
			}
		
		// Without a factory-built store the source name picks a fallback: reuse or create an
		// Oracle store, find or create a remote DSS store, or otherwise find or create a local
		// file store.
		if ( newDataStore == null )
			{
			// The first Oracle store already in the configuration is reused; only when none exists
			// is one created and added to the map.
			if ( source.equals( "Oracle" ))
				{
				for ( DataStore dataStore : dataStoreMap.values() )
					{
					if ( dataStore instanceof DataStoreoracle )
						{
						newDataStore = dataStore;
						break;
						}
					}
				if ( newDataStore == null )
					{
					newDataStore = ModelDataLocationUtil.getOracleDataStore( configuration );
					dataStoreMap.put(newDataStore.getId(), newDataStore );
					configuration.setDataStoreMap( dataStoreMap );
					}
				}
			else if ( source.equals( "dss-remote-grids" ) ||
					  source.equals( "dssfilemanager" ))
				{
				// Existing stores are searched for one pointing at the same file, skipping
				// forecast-dss; files are compared by relative path.
				for ( DataStore dataStore : dataStoreMap.values() )
					{
					if ( dataStore.getId().equals( "forecast-dss" ))
						continue;
					if ( type.equals("ts-dataexchange-set") )
						{
						if ( dataStore instanceof DataStoredssfile )
							{
							String path = ((DataStoredssfile) dataStore).getDssFilePath();
					
							RMAFile file1 = new RMAFile(strFile);
							RMAFile file2 = new RMAFile(path);
							String relPath1 = file1.getRelativePath();
							String relPath2 = file2.getRelativePath();
							if ( ! relPath1.equals( relPath2 ))
								continue;
					
							newDataStore = dataStore;
							break;
							}
						}
					if ( type.equals("grid-dataexchange-set") )
						{
						// For grid sets, a file name without extension that splits into exactly 3
						// dot-separated parts is matched against grid stores by their URL and
						// description; any other name is matched as a DSS file.
						String strNameNoExt = RMAIO.getFileNameNoExtension(strFile);
						String parts[] = strNameNoExt.split("\\.");
						
						if (parts.length == 3)
							{
							if ( dataStore instanceof DataStoreGridFiles )
								{
								DataStoreGridFiles dataStoreGrid = ((DataStoreGridFiles) dataStore);
								
								RMAFile file1 = new RMAFile(strFile);
								String strName = dataStoreGrid.getUrl();
								strName += "/" + dataStoreGrid.getDescription();
								strName = RMAIO.parsePathName(strName);
								strName = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), strName, false, false );
								RMAFile file2 = new RMAFile(strName);
								
								String relPath1 = file1.getRelativePath();
								String relPath2 = file2.getRelativePath();
								
								if ( ! relPath1.equals( relPath2 ))
									continue;
								newDataStore = dataStore;
								break;
								}
							}
						else if ( dataStore instanceof DataStoredssfile )
							{
							String path = ((DataStoredssfile) dataStore).getDssFilePath();
					
							RMAFile file1 = new RMAFile(strFile);
							RMAFile file2 = new RMAFile(path);
							String relPath1 = file1.getRelativePath();
							String relPath2 = file2.getRelativePath();
							if ( ! relPath1.equals( relPath2 ))
								continue;
					
							newDataStore = dataStore;
							break;
							}
						}
					}
	
				if ( newDataStore == null )
					{
					// Picks the first free id: REMOTEDSS, then REMOTEDSS_0, REMOTEDSS_1 and so on;
					// if REMOTEDSS and REMOTEDSS_0 exist the new store gets REMOTEDSS_1.
					String dataStoreId = "REMOTEDSS";
					Integer index = 0;
					while ( dataStoreMap.containsKey( dataStoreId ))
						{
						dataStoreId = "REMOTEDSS_" + index.toString();
						++index;
						}
						
					// A remote time-series source becomes a dssfilemanager store with the file
					// path, host and port.
					if ( type.equals( "ts-dataexchange-set" ))
						{
						DataStoredssfilemanager theDssStore = 
							(DataStoredssfilemanager)configuration.newDataStore( "dssfilemanager", dataStoreId );
						theDssStore.setDssFilePath( strFile );
						newDataStore = theDssStore;
						theDssStore.setPort( iPort );
						theDssStore.setHost( strHost );							
						}
					
					if ( type.equals( "grid-dataexchange-set"))
						{
						String nameNoExt = RMAIO.getFileNameNoExtension(strFile);
						String parts[] = nameNoExt.split("\\.");
						// A file named flow.x.y.dss has the base name flow.x.y, which splits into
						// 3 parts, so a dss-remote-grids store is made with parameter flow and the
						// file's name and directory; other names fall back to a dssfilemanager
						// store.
						if ( parts.length == 3 )
							{
							String strMo = parts[2];
							String strYear = parts[1];
							String strParam = parts[0];
							
							DataStore dataStore = 
								configuration.newDataStore( "dss-remote-grids", dataStoreId );
							
							DataStoreGridFiles theGridStore = (DataStoreGridFiles)dataStore;
							theGridStore.setParameter( strParam );
							theGridStore.setDescription( RMAIO.getFileFromPath(strFile) );
							theGridStore.setDirectory( RMAIO.getDirectoryFromPath(strFile) );
							((DataStoreNetwork)dataStore).setPort( iPort );
							((DataStoreNetwork)dataStore).setHost( strHost );
																
							newDataStore = theGridStore;
							}
						else
							{
							DataStoredssfilemanager theDssStore = 
								(DataStoredssfilemanager)configuration.newDataStore( "dssfilemanager", dataStoreId );
							theDssStore.setDssFilePath( strFile );
							newDataStore = theDssStore;
							theDssStore.setPort( iPort );
							theDssStore.setHost( strHost );							
							}
						}
						
					// The new store is registered under its unique id and the map is written back
					// to the configuration.
					dataStoreMap.put( dataStoreId, newDataStore );
					configuration.setDataStoreMap( dataStoreMap );
					}
				}
			else //file ref
				{
				// File references follow the same matching rules as the remote case but create
				// local stores: dssfile for time series and dss-local-grids for three-part grid
				// names.
				for ( DataStore dataStore : dataStoreMap.values() )
					{
					if ( dataStore.getId().equals( "forecast-dss" ))
						continue;
					if ( type.equals("ts-dataexchange-set") )
						{
						if ( dataStore instanceof DataStoredssfile )
							{
							String path = ((DataStoredssfile) dataStore).getDssFilePath();
					
							RMAFile file1 = new RMAFile(strFile);
							RMAFile file2 = new RMAFile(path);
							String relPath1 = file1.getRelativePath();
							String relPath2 = file2.getRelativePath();
							if ( ! relPath1.equals( relPath2 ))
								continue;
					
							newDataStore = dataStore;
							break;
							}
						}
					if ( type.equals("grid-dataexchange-set") )
						{
						String strNameNoExt = RMAIO.getFileNameNoExtension(strFile);
						String parts[] = strNameNoExt.split("\\.");
						if ( parts.length == 3 )
							{
							if ( dataStore instanceof DataStoreGridFiles )
								{
								DataStoreGridFiles dataStoreGrid = ((DataStoreGridFiles) dataStore);
								
								RMAFile file1 = new RMAFile(strFile);
								String strName = dataStoreGrid.getUrl();
								strName += "/" + dataStoreGrid.getDescription();
								strName = RMAIO.parsePathName(strName);
								strName = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), strName, false, false );
								RMAFile file2 = new RMAFile(strName);
								
								String relPath1 = file1.getRelativePath();
								String relPath2 = file2.getRelativePath();
								
								if ( ! relPath1.equals( relPath2 ))
									continue;
								newDataStore = dataStore;
								break;
								}
							}
						else if ( dataStore instanceof DataStoredssfile )
							{
							String path = ((DataStoredssfile) dataStore).getDssFilePath();
					
							RMAFile file1 = new RMAFile(strFile);
							RMAFile file2 = new RMAFile(path);
							String relPath1 = file1.getRelativePath();
							String relPath2 = file2.getRelativePath();
							if ( ! relPath1.equals( relPath2 ))
								continue;
					
							newDataStore = dataStore;
							break;
							}
						}
					}
	
				if ( newDataStore == null )
					{
					// Local ids follow the same scheme as remote ones: DSS, then DSS_0, DSS_1 and
					// so on.
					String dataStoreId = "DSS";
					Integer index = 0;
					while ( dataStoreMap.containsKey( dataStoreId ))
						{
						dataStoreId = "DSS_" + index.toString();
						++index;
						}
						
					if ( type.equals( "ts-dataexchange-set" ))
						{
						DataStoredssfile theDssStore = 
							(DataStoredssfile)configuration.newDataStore( "dssfile", dataStoreId );
						theDssStore.setDssFilePath( strFile );
						newDataStore = theDssStore;
						}
					
					if ( type.equals( "grid-dataexchange-set"))
						{
						String nameNoExt = RMAIO.getFileNameNoExtension(strFile);
						String parts[] = nameNoExt.split("\\.");
						if ( parts.length == 3 )
							{
							String strMo = parts[2];
							String strYear = parts[1];
							String strParam = parts[0];
							
							DataStoreGridFiles theGridStore = 
								(DataStoreGridFiles)configuration.newDataStore( "dss-local-grids", dataStoreId );
							theGridStore.setParameter( strParam );
							theGridStore.setDescription( RMAIO.getFileFromPath(strFile) );
							theGridStore.setDirectory( RMAIO.getDirectoryFromPath(strFile) );
							newDataStore = theGridStore;
							}
						else
							{
							DataStoredssfile theDssStore = 
								(DataStoredssfile)configuration.newDataStore( "dssfile", dataStoreId );
							theDssStore.setDssFilePath( strFile );
							newDataStore = theDssStore;
							}
						}
						
					dataStoreMap.put( dataStoreId, newDataStore );
					configuration.setDataStoreMap( dataStoreMap );
					}
				}
			}

			// set the time window start and end
			TimeWindow timeWindow = configuration.newTimeWindow();
			timeWindow.setStart( startTime);
			timeWindow.setEnd( endTime );
			// Make two new exchange sets: one to the model plugin, one to the forecast dss

			newSet1 = configuration.newDataExchangeSet( 
				null, name, 
				type );
			
			
			// Two sets of the same type are made: the first, named after the group, writes to the
			// model plugin store and the second, with 1 appended, writes to the forecast DSS
			// store; both read from the source store chosen above.
			DataExchangeSet newSet2 = configuration.newDataExchangeSet( 
				null, name +"1", 
				type );	
			
			
			DataStore modelPluginStore = configuration.getDataStore( DxForecastUtil.getBaseDataModelPluginDataStoreId() );
			DataStore forecastStore = configuration.getDataStore( DxForecastUtil.getBaseDataForecastDssFileDataStoreId() );

			// References and storage rules are set only when a source store was found or made.
			if ( newDataStore != null )
				{
				newSet1.setDataStoreRefA( dataStoreMap, newDataStore.getDataStoreRef());
				newSet1.setDataStoreRefB( dataStoreMap, modelPluginStore.getDataStoreRef());
				
				newSet2.setDataStoreRefA( dataStoreMap, newDataStore.getDataStoreRef());
				newSet2.setDataStoreRefB( dataStoreMap, forecastStore.getDataStoreRef());
				
				// Extract groups attach the storage rules to the B side of both sets; post groups
				// attach them to the A side.
				if ( isExtract() )
					{
					for ( String strKey : storageMap.keySet())
						{
						newSet1.getDataStoreRefB().setStoreRule(strKey,storageMap.get(strKey));
						newSet2.getDataStoreRefB().setStoreRule(strKey,storageMap.get(strKey));
						}	
					}
				else
					{
					for ( String strKey : storageMap.keySet())
						{
						newSet1.getDataStoreRefA().setStoreRule(strKey,storageMap.get(strKey));
						newSet2.getDataStoreRefA().setStoreRule(strKey,storageMap.get(strKey));
						}	
					}
				}

			// The default flag decides whether both sets exchange data.
			newSet1.setExchangeData(bDefault);
			newSet2.setExchangeData(bDefault);

			NodeExchangeConfigurationData rowData = new NodeExchangeConfigurationData(
				configuration, newSet1, newSet2, true);
			rowData.setFSub(fString);
			java.util.Vector<NodeExchangeConfigurationData> vec = new java.util.Vector<>();
			vec.add(rowData);
			((RmaTableModel) _table.getModel()).addRow(vec);
			// The row is appended with the group as its only cell, the edit layout, and the new
			// last row is selected.
			_table.setSelectedIndices(new int[]{_table.getRowCount()-1,_table.getRowCount()-1});

			// Marks the panel modified, which also refreshes the selection listeners.
			setModified(true);
			return true;
			}
		catch (DataExchangeXmlException e)
			{
			// Any XML failure while building the group is logged and the method returns false
			// without adding a row.
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log( Level.SEVERE, "Unable to create new group.", e );
			return false;
			}
		}

	/**
	 * Adds a new group to the table.
	 */
	public boolean addNewGroup(
		String name, 
		String type, 
		String source, 
		String strFile, 
		String strHost,
		int iPort,
		boolean bDefault,
		String startTime,
		String endTime,
		String fString,
		Map<String, String> storageMap, 
		Map<String, Object> paramMap)
		{
		// Returns false when there is no table model.
		if ( _tableModel != null )
			{
			return addNewGroup2Table(name, type, source, strFile, strHost, iPort, bDefault, startTime, endTime, fString, storageMap, paramMap );
			}
		else
			{
				
				return false;
			}
		}

	public void fillForm()
		{
		fillTable();
		}

	public void fillTable(Forecast forecast)
		{

		// The model is cleared and set again so the table rebuilds its columns before renderers
		// and editors are attached to them.
		_tableModel.clearAll();
		_table.setModel(_tableModel);
		_table.getColumnModel().getColumn(_dataColIndex).setCellRenderer(new DataExchangeSetRenderer());
		// With more than one column, column 0 is the run checkbox; its width is fixed to the
		// checkbox's preferred height.
		if ( _table.getColumnCount() > 1 )
			{
			    JCheckBox checkBox = new JCheckBox();
			    _table.getColumnModel().getColumn(0).setCellRenderer(new RmaCellRenderer(checkBox));
			    _table.getColumnModel().getColumn(0).setCellEditor(new RmaCellEditor(new JCheckBox()));
				_table.getColumnModel().getColumn(0).setMinWidth(checkBox.getPreferredSize().height);
				_table.getColumnModel().getColumn(0).setMaxWidth(checkBox.getPreferredSize().height);
				}
		// With three or more columns, column 2 is the F-part cell: an editable combo offering
		// ExtractGroupDlg._fPartSubs, so a value outside the list can be typed.
		if ( _table.getColumnCount() >= 3 )
			{
				MyComboBoxRenderer theRenderer;
				JComboBox  theEditComboBox = new JComboBox( ExtractGroupDlg._fPartSubs );
				theEditComboBox.setEditable(true);
				_table.getColumnModel().getColumn(2).setCellEditor( new MyComboBoxEditor(theEditComboBox));
				theRenderer = new MyComboBoxRenderer( ExtractGroupDlg._fPartSubs );
				theRenderer.setEditable(true);
				_table.getColumnModel().getColumn(2).setCellRenderer(new MyComboBoxRenderer( ExtractGroupDlg._fPartSubs ));
			}

		_table.setSelectionModel(_selectionModel);
		_table.setRowSelectionAllowed(true);
		// Removes any rows left in the table so only the groups read below remain.
		while (_table.getRowCount() > 0)
			{
			_table.removeLastRow();
			}

		//Set up table info
		
	  java.util.List<DataExchangeConfiguration> configurationList = new java.util.ArrayList<DataExchangeConfiguration>();
	  java.util.List<File> fileList = new java.util.ArrayList<File>();
	  
	  // Reads every base configuration of the current folder together with its file.
	  getBaseConfigurationList(_basePath, configurationList, fileList );
	
		java.util.List<NodeExchangeConfigurationData> exchangeSetList 
			= new java.util.ArrayList<NodeExchangeConfigurationData>();

		// add the base data configurations
		for (int i = 0; i < configurationList.size(); i++)
			{
			DataExchangeConfiguration dataExchangeConfiguration = 
				configurationList.get(i);
			java.util.List<DataExchangeSet> dataExchangeSetList = dataExchangeConfiguration.getDataExchangeSetList();
			// Configurations without exchange sets are skipped; the index loop keeps the file list
			// aligned.
			if ( ! dataExchangeSetList.isEmpty()) 
				{
				DataExchangeSet exchangeSet1 = dataExchangeSetList.get(0);
				DataExchangeSet exchangeSet2 = null;
				if ( dataExchangeSetList.size() > 1 )
					exchangeSet2 = dataExchangeSetList.get(1);

				// The forecast keeps its own copy of each group file under its shared folder with
				// the same file name; the first set of that copy supplies the sort order, override
				// version and run checkbox.
				String forecastFilePath = forecast.getForecastDirectory() 
					+ "/" + "shared" + "/" + _basePath + "/" + fileList.get(i).getName();
					String basepath = Project.getCurrentProject().getProjectDirectory() + "\\" + "shared" + "\\" + _basePath + "\\";
					String name = exchangeSet1.getId();
					String baseFilePath = basepath + name +".xml";
					baseFilePath = fileList.get(i).getAbsolutePath();
				
				DataExchangeConfiguration forecastConfiguration = 
					ModelDataLocationUtil.getForecastConfiguration1(
						forecastFilePath, baseFilePath,
						forecast, 0);
				DataExchangeSet exchangeSet = forecastConfiguration.getDataExchangeSetList().get(0);
				int index = exchangeSet.getSortOrder();
				exchangeSet1.setSortOrder(exchangeSet.getSortOrder());
				exchangeSet1.setOverrideVersion( exchangeSet.getOverrideVersion() );
				NodeExchangeConfigurationData data = 
					new NodeExchangeConfigurationData(
						dataExchangeConfiguration,
						exchangeSet1, exchangeSet2, false);
				data.selectForRun( exchangeSet.isExchangeData() );
				exchangeSetList.add(data);
				}
			}

		// Groups are sorted by their natural order, which follows the sort order restored from the
		// forecast copy.
		Collections.sort(exchangeSetList);
		for ( int i=0; i<exchangeSetList.size(); ++i )
			{
			NodeExchangeConfigurationData data = exchangeSetList.get(i);
			java.util.Vector rowData = new java.util.Vector();
			// Row layout: run checkbox only in run mode, then the group, then F-part and ensemble
			// only for post groups. A post run row therefore has 4 columns, matching the column
			// checks in save.
			if ( ! _bEdit )
				rowData.add( data.isSelectedForRun() );
			rowData.add(data);
			if ( ! _bExtract )
				{
				rowData.add( data.getFSub());
				rowData.add( data.getEnsemble());
				}
			_table.appendRow(rowData);
			}
		// The first row is selected so detail views have a group to show.
		if ( _table.getRowCount() > 0 )
			_table.setRowSelectionInterval(0, 0);
		}

	public void fillTable()
		{
		// Modified events are held back while the table is rebuilt; they are turned on again at
		// the end, or from the catalog thread below when a group uses an Oracle store.
		setFowardModifiedEvents(false);

		_tableModel.clearAll();
		_table.setModel(_tableModel);
		_table.getColumnModel().getColumn(_dataColIndex).setCellRenderer(new DataExchangeSetRenderer());
		_table.setSelectionModel(_selectionModel);
		_table.setRowSelectionAllowed(true);
		while (_table.getRowCount() > 0)
			{
			_table.removeLastRow();
			}

		//Set up table info
		
	  java.util.List<DataExchangeConfiguration> configurationList = 
		  new java.util.ArrayList<DataExchangeConfiguration>();
	  java.util.List<File> fileList = new java.util.ArrayList<File>();
	  
	  getBaseConfigurationList( _basePath, configurationList, fileList);
	
		java.util.List<NodeExchangeConfigurationData> exchangeSetList 
			= new java.util.ArrayList<>();

		// add the base data configurations
		for (DataExchangeConfiguration dataExchangeConfiguration : configurationList)
			{
			java.util.List<DataExchangeSet> dataExchangeSetList = 
				dataExchangeConfiguration.getDataExchangeSetList();
			if ( ! dataExchangeSetList.isEmpty()) 
				{
				DataExchangeSet exchangeSet1 = dataExchangeSetList.get(0);
				DataExchangeSet exchangeSet2 = null;
				if ( dataExchangeSetList.size() > 1 )
					exchangeSet2 = dataExchangeSetList.get(1);

				NodeExchangeConfigurationData data = 
					new NodeExchangeConfigurationData(
						dataExchangeConfiguration,
						exchangeSet1, exchangeSet2, false);
				exchangeSetList.add(data);
				}
			}

		// Records whether any group uses an Oracle store, which decides if the catalog of database
		// time series ids is fetched.
		boolean bOracle = false;
		Collections.sort(exchangeSetList);
		for (NodeExchangeConfigurationData data : exchangeSetList )
			{
			if ( data.isOracle() )
				bOracle = true;
			java.util.Vector<NodeExchangeConfigurationData> rowData = new java.util.Vector<>();
			rowData.add(data);
			_table.appendRow(rowData);
			}
			
		if ( bOracle )
			{
			// Fetches the catalog on a separate thread so the panel stays responsive while the
			// database query runs.
			Runnable runnable = 
				new Runnable()
					{			
					@Override
					public void run()
						{
						Logger logger = Logger.getLogger(ExtractTreePanel.class.getName());
						logger.log( Level.FINER, "CWMS database time series catalog retrieval thread run");
						long t1 = System.currentTimeMillis();
						DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
						// The try-with-resources closes the DAO after the query; any failure is
						// logged and leaves the records unchanged.
						try(CatalogDao catalogDao = (CatalogDao)dataAccessFactory.getDao(
							CatalogDao.class, dataAccessFactory.getPooledConnection()))
							{
							// The catalog is read only while connected; rows that cannot be
							// converted to a description are skipped.
							if ( ServerSuiteUtil.isConnected())
								{
								Catalog timeSeriesCatalog = catalogDao.getTimeSeriesCatalog();
								List rows = timeSeriesCatalog.getRows();
								java.util.List<String> pathList = new ArrayList<>(); 
								for ( int ii=0; ii<rows.size(); ++ii )
									{
									DescriptionTx desc = 
										DescriptionTxCatalogQuery.convertToDescription( (List)rows.get(ii) );
									if ( desc != null )
										pathList.add( desc.toString() );
									}
								String[] array = new String[pathList.size()];
								pathList.toArray(array);
								
								// The collected ids become the static record list used by
								// NodeExchangeConfigurationData.
								NodeExchangeConfigurationData.setCWMSRecords(array);
								}
							// The forwarding switch is flipped back on the event thread, since it
							// changes Swing component state.
							java.awt.EventQueue.invokeLater(
								new Runnable()
									{
									public void run()
										{
										setFowardModifiedEvents( true );
										}
									});
							}
						catch ( Throwable t )
							{
							logger = Logger.getLogger(ExtractTreePanel.class.getName());
							logger.log( Level.SEVERE, "Error retrieving CWMS database time series catalog.", t);
							java.awt.EventQueue.invokeLater(() -> setFowardModifiedEvents( true ));
							}
						// The elapsed time is logged at FINE level whether or not the query
						// succeeded.
						long t2 = System.currentTimeMillis();
						logger = Logger.getLogger(ExtractTreePanel.class.getName());
						logger.log(
							Level.FINE, 
							"Time to build listing of Oracle time series ids: " + (t2-t1) + " ms.");
						}
					};
			Thread thread = new Thread( runnable );
			Logger logger = Logger.getLogger(ExtractTreePanel.class.getName());
			logger.log( Level.FINER, "CWMS database time series catalog thread start");
			thread.start();
			}
		else
			setFowardModifiedEvents(true);
		}

	public void select()
		{
		// Selects the first cell, row 0 and column 0.
		_table.changeSelection(0, 0, false, false);
		}

	public java.util.List<DataExchangeSet> getUsed()
		 {
		 // Collects the exchange sets of every row in view order.
		 java.util.List<DataExchangeSet> usedList = new java.util.ArrayList<>();
		 for ( int i=0; i<_table.getRowCount(); ++i )
			 {
			 NodeExchangeConfigurationData data = 
				 (NodeExchangeConfigurationData)((RmaTableModel)(_table.getModel())).getRow(i).get(_dataColIndex);
			 data.addToExchangeList(usedList);
			 }
		 return usedList;
		 }

	public Map<String,Integer> getUsedMap()
		{
		// The map is rebuilt from scratch on each call; for post groups it is returned empty.
		if ( _usedMap == null )
			_usedMap = new HashMap<String,Integer>();
		else
			_usedMap.clear();

		if ( ! _bExtract )
			return _usedMap;
		for ( int i=0; i<_table.getRowCount(); ++i )
			{
			NodeExchangeConfigurationData data = 
				(NodeExchangeConfigurationData)((RmaTableModel)(_table.getModel())).getRow(i).get(_dataColIndex);
			int nCount = data.getCount();
			String prevRecord = "";
			// Counts destination data ids across groups, skipping null destinations; if groups A
			// and B both write id X, X maps to 2.
			for ( int j=0; j<nCount; ++j )
				{
				MappedData destData = data.getDestinationData(j);
				if ( destData != null )
					{
					String strRecord = destData.getDataId();
					if ( strRecord != prevRecord )
						{
						Integer nUsed = _usedMap.get(strRecord);
						if ( nUsed == null )
							_usedMap.put(strRecord, 1);
						else
							_usedMap.put(strRecord, ++nUsed ); 
						}
					prevRecord = strRecord;
					}
				}
			}
		return _usedMap;
		}

	public void addConfigData( NodeExchangeConfigurationData configData  )
		{
		java.util.Vector<NodeExchangeConfigurationData> vec = new java.util.Vector<>();
		vec.add( configData );
		// Appends the group as a one-element row, the edit-mode layout.
		_table.appendRow( vec );
		}

	private void makeIdUnique( DataExchangeSet dataExchangeSet )
		{
		// Appends _0, _1 and so on to the set's id until no group has that name; for G when G and
		// G_0 exist the result is G_1.
		String strName = dataExchangeSet.getId();
		// determine whether the name needs to be edited
		boolean bFound = true;
		String newName = strName;
		Integer count = 0;
		// Each new candidate restarts the scan from the first row, because it may clash with a row
		// already passed.
		while (bFound) // edit the name and check again
			{
			bFound = false;
			if ( _groupNode != null )
				{
				for ( int i=0; i<_groupNode.getChildCount(); ++i )
					{
					String exName = _groupNode.getChildAt(i).toString();
					if ( exName.equals(newName))
						{
						bFound = true;
						newName = strName + "_" + count.toString();
						++count;
						break;
						}
					}
				}
			else if ( _table != null )
				{
				for ( int i=0; i<_table.getRowCount(); ++i )
					{
					String exName = _table.getRow(i).get(_dataColIndex).toString();
					if ( exName.equals(newName))
						{
						bFound = true;
						newName = strName + "_" + count.toString();
						++count;
						break;
						}
					}
				}
			}
		dataExchangeSet.setId(newName);
		}

	public void addTreeSelectionListener( javax.swing.event.TreeSelectionListener selectionListener )
		{
		// Listeners are attached only when a tree exists.
		if ( _tree != null )
			{
			_tree.addTreeSelectionListener( selectionListener );
			}
		}

	public void addEditListener( IExtractEditListener listener )
		{
		// Only one edit listener is kept; a later call replaces the earlier one.
		_extractEditListener = listener;
		}

	public void addTableSelectionListener( javax.swing.event.ListSelectionListener selectionListener )
		{
		if ( _selectionModel != null )
			{
			// These listeners also receive the events re-fired by refresh.
			_selectionModel.addListSelectionListener( selectionListener );
			}
		}
	
	public void addTableModelListener( javax.swing.event.TableModelListener tableModelListener)
		{
		_tableModel.addTableModelListener(tableModelListener);
		}
	
	/**
	 * Mouse handler for a checkbox tree: a click within the checkbox width from the node's left
	 * edge toggles a group, a right click on a group selects it and shows the group menu, and a
	 * right click on row 1 shows the groups menu.
	 */
	public class CheckTreeManager extends MouseAdapter implements javax.swing.event.TreeSelectionListener
		{
		private JTree tree = new JTree();
		/**
		 * Hotspot width is the preferred width of a plain JCheckBox.
		 */
		int hotspot = new JCheckBox().getPreferredSize().width;

		public CheckTreeManager( javax.swing.JTree tree )
			{
			this.tree = tree;
			tree.addMouseListener(this);
			}

		public void mouseClicked( MouseEvent me )
			{
			TreePath path = tree.getPathForLocation(me.getX(), me.getY());
			if ( path == null )
				{
				if ( SwingUtilities.isRightMouseButton(me) )
					_groupsPopupMenu.show(me.getComponent(), me.getX(), me.getY());
				return;
				}

			Object obj = path.getLastPathComponent();
			if ( obj instanceof CheckNode )
				{
				CheckNode checkNode = (CheckNode) obj;

				if ( me.getX() <= tree.getPathBounds(path).x + hotspot )
					checkNode.setSelected(! checkNode.isSelected());
				else if ( SwingUtilities.isRightMouseButton(me) )
					{
					tree.setSelectionPath(path);
					_groupPopupMenu.show(me.getComponent(), me.getX(), me.getY());
					}
				}
			else if ( SwingUtilities.isRightMouseButton(me))
				{
				if ( tree.getRowForPath(path) == 1 )
					_groupsPopupMenu.show(me.getComponent(), me.getX(), me.getY());
				}

			// treeDidChange makes the tree re-lay out and repaint so toggled checkboxes show at
			// once.
			tree.treeDidChange();
			}

		public void valueChanged( TreeSelectionEvent e )
			{
			tree.treeDidChange();
			}
		}

	/**
	 * Draws a group node as a checkbox on the left with the default label in the centre; any other
	 * node uses the default renderer alone.
	 */
	private class CheckBoxNodeRenderer extends javax.swing.JPanel implements javax.swing.tree.TreeCellRenderer
		{
		private Color textForeground, textBackground;
		DefaultTreeCellRenderer defRenderer = new DefaultTreeCellRenderer();
		JCheckBox checkBox = new JCheckBox();

		public CheckBoxNodeRenderer()
			{
			super();
			setLayout(new BorderLayout());
			setOpaque(false);
			checkBox.setOpaque(false);

			checkBox.addActionListener(new java.awt.event.ActionListener()
				{
				public void actionPerformed( java.awt.event.ActionEvent e )
					{
					}
				});
			}

		public Component getTreeCellRendererComponent( JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
			{
			String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, false);
			if ( value instanceof CheckNode)
				{
				TreePath path = tree.getPathForRow(row);
				if (  path != null )
					{
					Object obj = path.getLastPathComponent();
					if ( obj instanceof CheckNode )
						{
						CheckNode checkNode = (CheckNode) obj;
						checkBox.setSelected(checkNode.isSelected());
						}
					}
				checkBox.setEnabled(tree.isEnabled());

				// The same panel is reused for every cell, so its children are removed and added
				// again on each call.
				removeAll();
				add(checkBox, BorderLayout.WEST);
				add(defRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus), BorderLayout.CENTER);
				return this;
				}
			return defRenderer.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
			}
		}

	/**
	 * The modal dialog blocks until closed; the last local and remote paths are kept for the next
	 * dialog, and true means it was not cancelled.
	 */
	public boolean newGroup()
		{
		ExtractGroupDlg dlg = new ExtractGroupDlg(this);
		dlg.setModal(true);
		dlg.setLocationRelativeTo(this);
		
		if ( _localPath != null )
			dlg.setDefaultLocalPath(_localPath);
		if ( _remotePath != null )
			dlg.setDefaultRemotePath(_remotePath);
			
		if ( _bExtract )
			dlg.setTitle("New Extract Group");
		else
			dlg.setTitle("New Post Group");
		dlg.setTimeWindow(_bExtract);
		// Returns only after the modal dialog closes.
		dlg.setVisible(true);
		
		_localPath = dlg.getDefaultLocalPath();
		_remotePath = dlg.getDefaultRemotePath();

		return !dlg.cancel();
		}

	public ExtractTable getTable()
		{
		return _table;
		}

	public void editGroup()
		{
		int index = _table.getSelectedRow();
		// The selected index is checked against the model row count, and nothing opens when no row
		// is selected.
		if ( _tableModel != null && _tableModel.getRowCount() > index && index > -1 )
			{
			java.util.Vector rowData = _tableModel.getRow(index);
			NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) 
				rowData.get(_dataColIndex);
			ExtractGroupDlg dlg = new ExtractGroupDlg(this, true);
			dlg.fill(data);
			dlg.setModal(true);
			dlg.setLocationRelativeTo(this);

			if ( _bExtract )
				dlg.setTitle("Edit Extract Group");
			else
				dlg.setTitle("Edit Post Group");
			dlg.setVisible(true);
			}
		}

	
	/**
	 * Queues the post of the given forecast configuration on the shared executor.
	 * 
	 * @param forecastConfiguration
	 * @param grpName
	 * @param progressListener
	 */
	private static void runPostAction(
		final DataExchangeConfiguration forecastConfiguration, 
		final String grpName,
		final ProgressListener progressListener )
		{
		// Resets the post counter at queue time, then gathers the forecast, its run window, time
		// zone and settings into the initializer map handed to the exchange callable.
		_postValues = 0;
		RTS.getBrowser();
		Workspace wksp = RTS.getBrowser().getWorkspace();
		TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
		Forecast fcst = RTS.getBrowserFrame().getForecastTab().getForecast();
		String forecastName = fcst.getName();
		ForecastRunTimeWindow runTimeWindow = fcst.getRunTimeWindow();

		// The default post window runs from the forecast's lookback time to its end time.
		HecTime extractStartTime = runTimeWindow.getLookbackTime();
		HecTime extractEndTime = runTimeWindow.getEndTime();

		// The calendar is cleared and set to the watershed time zone so both HecTime values
		// convert to milliseconds in that zone.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.clear();
		cal.setTimeZone( watershedTimeZone );
		long startTime = extractStartTime.getTimeInMillis(cal);
		long endTime = extractEndTime.getTimeInMillis(cal);
		String forecastDirectory = fcst.getForecastDirectory();

		String workspacePath = wksp.getWorkspacePath();
	
		java.util.Map<Object, Object> initializer = new java.util.HashMap<Object, Object>();
		initializer.put(IForecast.class, fcst);
	
		// An empty data location map is supplied under DATALOCATION_MAP; only the post path adds
		// it.
		Map<String, Map<String, Map<String, Map<String, String>>>>  dataLocationMap = 
			new HashMap< String, Map<String, Map<String, Map<String, String>>>>();
		initializer.put("DATALOCATION_MAP", dataLocationMap );
		
		int unitSystem = fcst.getProject().getUnitSystem();
		initializer.put( "UNIT_SYSTEM", unitSystem );
		
		TimeZoneDisplayService tzs = rma.services.ServiceLookup.getTimeZoneDisplayService();

		if ( tzs != null )
			{
			TimeZone tz = tzs.getTimeZone();
			if ( tz != null )
				{
				String tzId = tz.getID();
				initializer.put( "DISPLAY_TIMEZONE", tzId );
				}
			}

		if (progressListener != null)
			{
			initializer.put( ProgressListener.class, progressListener );
			}

		// Email settings are read only when the post exchange has email actions.
		PostExchange postExchange = forecastConfiguration.getPostExchange();
		List<ExchangeAction> actionList = postExchange.getActions( "email" );
		String password = "";
		int port = 0;
		String user = "";
		String host = "";
		
		// Retrieve email data if necessary
		if ( ! actionList.isEmpty() )
			{
			// Get email settings from preference store
			BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
			Preferences node = prefs.getNode(RTS.getRTS().getAppType());
		 				 			
 			host = node.get("EmailHostProp", "");
 			// A port of -1 means unset; a missing host, port or user shows a warning and the post
 			// still continues without a password.
 			port = node.getInt("EmailPortProp", -1);
 			user = node.get("EmailUserProp", "");
 				
 			if ( host.isEmpty() || port == -1 || user.isEmpty())
 				{
				javax.swing.JOptionPane.showMessageDialog(
				        null,
				        "The email configuration data is incomplete.\n"
				        + "Please check the Options dialog's Email Configuration tab "
				        + "accessed through the Tools -> Options menu.",
				        "Missing Email Configuration Data",
				        javax.swing.JOptionPane.WARNING_MESSAGE);
 				}
 			else
 				// get the password
 				{
 				password = EmailConfigurationPage.getPassword();
 				}
			}

		
		// Set the dbConnection and DataAccessFactory
		DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
		// When a data access factory exists, both it and its connection go into the initializer.
		if ( dataAccessFactory != null )
			{
			DbConnection dbConnection = dataAccessFactory.getDbConnection();
			initializer.put(DbConnection.class, dbConnection);
			initializer.put(DataAccessFactory.class, dataAccessFactory);
			}
		
		DxForecastCallable dxCallable = new DxForecastCallable();
		dxCallable.initialize(initializer);
		// The callable is flagged as a post, not an extract.
		dxCallable.setExtract( false );
		
		
		// A group using an Oracle store cannot post without a data access factory; a message is
		// queued and the group is skipped.
		if ( ModelDataLocationUtil.isOracleDataStoreUsed( forecastConfiguration, false ) )
			{
			if ( dataAccessFactory == null )
				{
				addMessageNotifier("No Oracle connection, skipping Oracle Post Group: " + grpName, progressListener );
				Logger logger = Logger.getLogger("ExtractRunAction");
				logger.log(Level.WARNING, "No Oracle connection, skipping Oracle Post Group: " + grpName );
				logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
				logger.log(Level.WARNING, "Error posting data.");
				return;
				}
			else
				{
				try
					{
					ModelDataLocationUtil.updateOracleDataStore( 
						forecastConfiguration, dataAccessFactory );
					}
				catch ( Exception e )
					{
					Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
					logger.log(Level.WARNING, "Unable to update forecast extract Oracle database.", e);
					}
				}
			}
		java.util.List<DataStoreNetwork> networkDataStoreList = 
			ModelDataLocationUtil.getNetworkDataStoresUsed(
				forecastConfiguration, true );
		// Groups using network stores return here without a message while the server suite is
		// disconnected, so no progress is added for them.
		if ( ! networkDataStoreList.isEmpty() )
			{
			if ( ! ServerSuiteUtil.isConnected() )
				{
					return;
				}
			}
		
			// The forecast window is the default; a configured window replaces it with resolved
			// relative times.
			Date renderStartDate = new Date(startTime);
			Date renderEndDate = new Date(endTime);
			TimeWindow cfgTimeWindow = forecastConfiguration.getTimeWindow();			
			if ( cfgTimeWindow != null )
				{
				// Get start time from config and calculate model time window start date
				String strStart = cfgTimeWindow.getStart();
				ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem( strStart );
				startTime = ExtractTimeProvider.getTime( timeItem, fcst );
				long offset = ExtractTimeProvider.getOffsetTime( strStart );		
				startTime += offset;
				renderStartDate = new Date(startTime);
	
				// Get end time from config and calculate model time window end date
				String strEnd = cfgTimeWindow.getEnd();
				timeItem = ExtractTimeProvider.getTimeItem( strEnd );
				endTime = ExtractTimeProvider.getTime( timeItem, fcst );
				offset = ExtractTimeProvider.getOffsetTime( strEnd );
				endTime += offset;
				renderEndDate = new Date(endTime);
				}
			// A resolved start later than the end skips the group with a warning in the log and
			// the progress window.
			if ( startTime > endTime )
				{
				Logger logger = Logger.getLogger("ExtractRunAction");
				logger.log(Level.WARNING, "Post group " + grpName + ": Start Time is past End Time. Post skipped.");
				progressListener.progress("Post group " + grpName + ": Start Time is past End Time. Post skipped.");
				return;
				}
			
			Date dataStartDate = renderStartDate;
			Date dataEndDate = renderEndDate;
			RtsFrame frame = RTS.getBrowserFrame();
			
			// always use the active forecast run; with none selected the group does not run
			ForecastRun run = frame.getForecastTab().getActiveForecastRun();
			if ( run == null )
				{
				progressListener.progress(grpName + " did not run: no forecast run selected!", ProgressListener.MessageType.WARNING);
				return;
				}
			// The key of the active forecast run drives F-part expansion and version substitution.
			String strKey = run.getKey();

			java.util.List<DataExchangeSet> dataExchangeSetList = forecastConfiguration.getDataExchangeSetList();
			// Expand wildcarded F parts and apply override versions
			for ( DataExchangeSet dataExchangeSet : dataExchangeSetList )
			
				{
				// Mappings are rewritten per set: wildcard F-parts are expanded and override
				// versions substituted.
				String overrideVersion = dataExchangeSet.getOverrideVersion();
				MappingSet mappingSet = dataExchangeSet.getMappingSet();
				java.util.List<Mapping> mappingList = new java.util.ArrayList<Mapping>();
				java.util.List<Integer> removeMappingList = new java.util.ArrayList<Integer>();
				for ( int i=0; i<mappingSet.size(); ++i )
					{
					Mapping mapping = mappingSet.get(i);
					MappedData mappedData = ModelDataLocationUtil.getDestination(mapping);
					MappedData destMappedData = ModelDataLocationUtil.getSource(mapping);
					// A source that is a DSS time series is given the watershed time zone's
					// display name.
					if ( destMappedData instanceof Idss_timeseries )
						{
						String name = watershedTimeZone.getDisplayName();
						String id = watershedTimeZone.getID();
						
						((Idss_timeseries)destMappedData).setTimeZone(name);
						}
					
					// Model plugin data has no DSS pathname, so it is left unchanged.
					if ( ! ( mappedData instanceof ModelPluginMappedData ))
						{
						String dataId = mappedData.getDataId();
						DSSPathname pathName = new DSSPathname( dataId );
						String fPart = pathName.getFPart();
						// The regular expression matches an F-part made only of percent signs,
						// such as %%%; any other F-part is not expanded.
						if ( fPart.matches( "%%*" ))
							{
							// We're going to replace the mapping with the multiple mappings so remove the
							// original
							removeMappingList.add(i);
							String newFPart = "";
							// One copy is made per run-key prefix of 2, 4, 6 and more characters,
							// up to the F-part length. For key ABCD--EF and F-part %%%% the
							// prefixes are AB, ABCD, ABCD--, ABCD--EF; ABCD-- ends with -- and is
							// skipped.
							for ( int j=0; j<fPart.length() && strKey.length() >= 2*(j+1); ++j )
								{
								newFPart = strKey.substring( 0, 2*(j+1) );
								if ( ! newFPart.endsWith( "--" ))
									{
									try
										{
										// Each copy gets the prefix as its destination F-part;
										// with an override version its source F-part becomes the
										// substituted version for that prefix, run name and window
										// start.
										Mapping newMapping = (Mapping)mapping.copy();
										MappedData newMappedData = ModelDataLocationUtil.getDestination(newMapping);
										pathName.setFPart(newFPart);
										newMappedData.setDataId(pathName.getPathname());
										// if we have an override version then do the substitution for the new mapping
										if ( overrideVersion != null )
											{
											MappedData newDestData = ModelDataLocationUtil.getSource(newMapping);
											String destDataId = newDestData.getDataId();
											DSSPathname pathname = new DSSPathname( destDataId );
											Date forecastTime = null;
											try
												{
												// If the start date cannot be read the forecast time
												// stays null and substitution still runs.
												forecastTime = cfgTimeWindow != null ? cfgTimeWindow.getStartDate() : renderStartDate;
												}
											catch (IllegalTimeException e1)
												{
												// ignored; the forecast time stays null
												}
											String newVersion = ModelDataLocationUtil.versionSubstitution( overrideVersion, newFPart, run.getName(), forecastTime );
											pathname.setFPart( newVersion );
											destDataId = pathname.getPathname();
											newDestData.setDataId(destDataId);
											}
										mappingList.add(newMapping);
										}
									catch (DataExchangeXmlException e)
										{
										e.printStackTrace();
										}
									}
								}
							}
						else // we aren't wildcarded
							{
							// Replace any substitutable version patterns
							if ( overrideVersion != null )
								{
								MappedData newDestData = ModelDataLocationUtil.getSource(mapping);
								String destDataId = newDestData.getDataId();
								DSSPathname pathname = new DSSPathname( destDataId );
								Date forecastTime = null;
								try
									{
									forecastTime = cfgTimeWindow != null ? cfgTimeWindow.getStartDate() : renderStartDate;
									}
								catch (IllegalTimeException e1)
									{
									// ignored; the forecast time stays null
									}
								// A mapping that is not wildcarded uses the full run key in the
								// substitution.
								String newVersion = ModelDataLocationUtil.versionSubstitution( overrideVersion, run.getKey(), run.getName(), forecastTime );
								pathname.setFPart( newVersion );
								destDataId = pathname.getPathname();
								newDestData.setDataId(destDataId);
								}
							}
						}
					}
				// Indices are removed only after the loop so they stay valid during iteration;
				// expanded mappings are then appended at the end.
				if ( removeMappingList.size() > 0 )
					{
					int[] indexes = new int[removeMappingList.size()];
					for ( int i=0; i<removeMappingList.size(); ++i )
						indexes[i] = removeMappingList.get(i);
					mappingSet.remove( indexes );
					}
				for ( Mapping mapping : mappingList )
					{
					try
						{
						mappingSet.add(mapping);
						}
					catch (DataExchangeXmlException e)
						{
						e.printStackTrace();
						}
					}
				}
			
		dxCallable.setDataExchangeConfiguration( forecastConfiguration );
		dxCallable.setDefaultStartDate( dataStartDate );
		dxCallable.setDefaultEndDate( dataEndDate );
		dxCallable.setForecastName( forecastName );
		dxCallable.setForecastDirectory( forecastDirectory );
		dxCallable.setWatershedDir(workspacePath); 		
		// Every mapping is exchanged, not only flagged or changed data.
		dxCallable.setExchangeFlaggedMappingsOnly(false);
		boolean exchangeChangedDataOnly = false;
		dxCallable.setExchangeChangedDataOnly(exchangeChangedDataOnly);
				
		// The callable is submitted before the worker. The worker's future.get blocks the single
		// executor thread, so placing it ahead of its own callable would stop the queue forever.
		if ( _instance == null )
			_instance = java.util.concurrent.Executors.newSingleThreadExecutor();
	
		final java.util.concurrent.ExecutorService instance = _instance;
		java.util.concurrent.Future<Map<String, DataExchangeStatisticsModel>> future = instance.submit( dxCallable );
		final DataExchangeConfiguration fconfiguration = forecastConfiguration;
	
		javax.swing.SwingWorker<Map<String, DataExchangeStatisticsModel>,Void> sw = 
			new javax.swing.SwingWorker<Map<String, DataExchangeStatisticsModel>,Void>()
			{
			@Override
			protected Map<String, DataExchangeStatisticsModel> doInBackground() throws Exception 
				{
				Map<String, DataExchangeStatisticsModel> map = future.get();
				if ( map == null )
					map = new HashMap<String, DataExchangeStatisticsModel>();
				map.entrySet();
				// The operation name is a static setting on DataExchangeStatisticsModel, so it is
				// set on every run.
				DataExchangeStatisticsModel.setOperation("post");
				java.util.Map<String,hec.io.Identifier> logfileMap = new java.util.HashMap<String, hec.io.Identifier>();
				java.util.List<String> writeOrder = new java.util.ArrayList<String>();
				java.util.List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
				
				// Build list of streams in correct order
				for ( DataExchangeSet dataExchangeSet : dataExchangeSetList )
					{
					boolean exchangeData = dataExchangeSet.isExchangeData();
						String id = dataExchangeSet.getId();
						DataExchangeStatisticsModel stats = map.get(id);
						// Value counts from exchange statistics are added to the static post
						// counter; each set with statistics is logged to the forecast post log in
						// set order.
						if ( stats != null )
							{
							java.util.List<MappedDataOperation> statList 
								= stats.getStatisticsList();
							for ( MappedDataOperation stat : statList )
								{
								if ( stat instanceof MappedDataExchange )
									{
									MappedDataExchange dataExchange = ((MappedDataExchange)stat);
									_postValues += dataExchange.getValueCount();
									}
								}
							
							// Log File
							logfileMap.put( id, fcst.getPostLog() );
							writeOrder.add(id);
							}
					}
	
				String operationType = "post " + grpName;
	
				// The log generator writes the collected statistics for this group and window into
				// the post log.
				DxForecastOperationLogGenerator logGenerator = 
					new DxForecastOperationLogGenerator( 
						fcst, future, logfileMap, writeOrder, operationType, true );
				logGenerator.setDefaultTimeWindow(dataStartDate, dataEndDate);
				logGenerator.initialize(initializer);
					logGenerator.run();
				
				return map;
				}
			@Override
			protected void done()
				{
				try
					{
					Map<String, DataExchangeStatisticsModel> map = get();
					if ( progressListener != null )
						{
						java.util.List<DataExchangeSet> dataExchangeSetList = 
							fconfiguration.getDataExchangeSetList();
						// done runs on the event thread and advances progress by the total mapping
						// count of the forecast configuration; failures are logged.
						int count=0;
						for ( DataExchangeSet dataExchangeSet : dataExchangeSetList )
							count += dataExchangeSet.getMappingSet().size();
						progressListener.incrementProgress( count );
						}
					}
				catch (InterruptedException e)
					{
					Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
					logger.log(Level.WARNING, "Error extracting data.", e);
					}
				catch (ExecutionException e)
					{
					Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
					logger.log(Level.WARNING, "Error extracting data.", e);
					}
				}};
			// Queued behind its callable; its background step runs on the executor thread, while
			// done runs later on the event thread.
			instance.submit( sw );
		}

	/**
	 * Queues the extract of the given forecast configuration on the shared executor.
	 * 
	 * @param forcastConfiguration
	 * @param grpName
	 * @param progressListener
	 */
	private static void runExtractAction(
		final DataExchangeConfiguration forcastConfiguration, 
		final String grpName, 
		final ProgressListener progressListener )
		{
		// Retrieve time window
		// Calculate start and end times in millis
		_values = 0;
		// Same flow as runPostAction but the extract counter is reset, the extract window is used,
		// and no email settings, data location map or access factory are added.
		RTS.getBrowser();
		Workspace wksp = RTS.getBrowser().getWorkspace();
		
		TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();

		DssFileManagerImpl dssFileManager = DssFileManagerImpl.getDssFileManager();
		Forecast fcst = RTS.getBrowserFrame().getForecastTab().getForecast();
		String forecastName = fcst.getName();
		ForecastRunTimeWindow runTimeWindow = fcst.getRunTimeWindow();
	
		// The default extract window runs from the forecast's extract start time to its extract
		// end time.
		HecTime extractStartTime = runTimeWindow.getExtractStartTime();
		HecTime extractEndTime = runTimeWindow.getExtractEndTime();
		
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.clear();
		cal.setTimeZone( watershedTimeZone );
		long startTime = extractStartTime.getTimeInMillis(cal);
		long endTime = extractEndTime.getTimeInMillis(cal);
		String forecastDirectory = fcst.getForecastDirectory();
		String workspacePath = wksp.getWorkspacePath();
		
		java.util.Map<Object, Object> initializer = new java.util.HashMap<Object, Object>();
		
		initializer.put( IForecast.class, fcst );
		
		int unitSystem = fcst.getProject().getUnitSystem();
		initializer.put( "UNIT_SYSTEM", unitSystem);
		
		if ( progressListener != null )
			initializer.put( ProgressListener.class, progressListener );
		
		TimeZoneDisplayService tzs = rma.services.ServiceLookup.getTimeZoneDisplayService();
		if ( tzs != null )
			{
			TimeZone tz = tzs.getTimeZone();
			if ( tz != null )
				{
				String tzId = tz.getID();
				initializer.put( "DISPLAY_TIMEZONE", tzId );
				}
			}
		
		// Set the dbConnection
		DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
		// Only the database connection is added to the initializer.
		if ( dataAccessFactory != null )
			initializer.put(DbConnection.class, dataAccessFactory.getDbConnection());
		
		DxForecastCallable dxCallable = new DxForecastCallable();
		dxCallable.initialize(initializer);
		
		List<DataExchangeSet> exchangeSetList = forcastConfiguration.getDataExchangeSetList();
	
		
		// Oracle groups without a data access factory are skipped with a queued message; otherwise
		// the Oracle store is updated first, and a failure there is only logged.
		if ( ModelDataLocationUtil.isOracleDataStoreUsed( forcastConfiguration, false ) )
			{
			if ( dataAccessFactory == null )
				{
				addMessageNotifier("No Oracle connection, skipping Oracle Extract Group: " + grpName, progressListener );
				Logger logger = Logger.getLogger("ExtractRunAction");
				logger.log(Level.WARNING, "No Oracle connection, skipping Oracle Extract Group: " + grpName );
				logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
				logger.log(Level.WARNING, "Error extracting data.");
				return;
				}
			else
				{
				try
					{
					ModelDataLocationUtil.updateOracleDataStore( 
						forcastConfiguration, dataAccessFactory );
					}
				catch ( Exception e )
					{
					Logger logger = Logger.getLogger("ExtractRunAction");
					logger.log(Level.WARNING, "Unable to update forecast extract Oracle database.", e);
					}
				}
			}
		java.util.List<DataStoreNetwork> networkDataStoreList = 
			ModelDataLocationUtil.getNetworkDataStoresUsed(
				forcastConfiguration, true );
		// Groups using network stores return without a message while the server suite is
		// disconnected.
		if ( ! networkDataStoreList.isEmpty() )
			{
			if ( ! ServerSuiteUtil.isConnected() )
				{
				return;
				}
			}
			
			Date renderStartDate = new Date(startTime);
			Date renderEndDate = new Date(endTime);
			// A configured window overrides the default with relative times resolved for the
			// forecast, using the same time item and offset rule as the save path.
			TimeWindow cfgTimeWindow = forcastConfiguration.getTimeWindow();
			
			if ( cfgTimeWindow != null )
				{
				// Get start time from config and calculate model time window start date
				String strStart = cfgTimeWindow.getStart();
				ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem( strStart );
				startTime = ExtractTimeProvider.getTime( timeItem, fcst );
				long offset = ExtractTimeProvider.getOffsetTime( strStart );		
				startTime += offset;
				renderStartDate = new Date(startTime);
	
				// Get end time from config and calculate model time window end date
				String strEnd = cfgTimeWindow.getEnd();
				timeItem = ExtractTimeProvider.getTimeItem( strEnd );
				endTime = ExtractTimeProvider.getTime( timeItem, fcst );
				offset = ExtractTimeProvider.getOffsetTime( strEnd );
				endTime += offset;
				renderEndDate = new Date(endTime);
				}
			// A start after the end skips the group and reports it to the log and the progress
			// window.
			if ( startTime > endTime )
				{
				Logger logger = Logger.getLogger("ExtractRunAction");
				logger.log(Level.WARNING, "Extract group " + grpName + ": Start Time is past End Time. Extract skipped.");
				progressListener.progress("Extract group " + grpName + ": Start Time is past End Time. Extract skipped.");
				return;
				}
			
			Date dataStartDate = renderStartDate;
			Date dataEndDate = renderEndDate;
			
			// The callable is set to exchange every mapping in the resolved window.
			dxCallable.setDataExchangeConfiguration( forcastConfiguration );
			dxCallable.setDefaultStartDate( dataStartDate );
			dxCallable.setDefaultEndDate( dataEndDate );
			dxCallable.setForecastName( forecastName );
			dxCallable.setForecastDirectory( forecastDirectory );
			dxCallable.setWatershedDir(workspacePath); 		
			dxCallable.setExchangeFlaggedMappingsOnly(false);
			boolean exchangeChangedDataOnly = false;
			dxCallable.setExchangeChangedDataOnly(exchangeChangedDataOnly);
			
			if ( _instance == null )
				_instance = java.util.concurrent.Executors.newSingleThreadExecutor();
	
			// As in the post path, the callable is queued before its worker, since the worker
			// blocks on its future.
			java.util.concurrent.Future<Map<String, DataExchangeStatisticsModel>> future = _instance.submit( dxCallable );
			final DataExchangeConfiguration fconfiguration = forcastConfiguration;
			
			javax.swing.SwingWorker<Map<String, DataExchangeStatisticsModel>,Void> sw = 
				new javax.swing.SwingWorker<Map<String, DataExchangeStatisticsModel>,Void>()
				{
				@Override
				protected Map<String, DataExchangeStatisticsModel> doInBackground() throws Exception 
					{
					Map<String, DataExchangeStatisticsModel> map = future.get();
					// A null result map skips logging and counting.
					if ( map != null )
						{
						DataExchangeStatisticsModel.setOperation("extract");
						java.util.Map<String,hec.io.Identifier> logfileMap = new java.util.HashMap<String, hec.io.Identifier>();
						java.util.List<String> writeOrder = new java.util.ArrayList<String>();
						java.util.List<DataExchangeSet> dataExchangeSetList = fconfiguration.getDataExchangeSetList();
						// only the first reported set writes the report header
						boolean addToLog = true;
						
						// Build list of streams in correct order
						for ( DataExchangeSet dataExchangeSet : dataExchangeSetList )
							{
							String id = dataExchangeSet.getId();
							DataExchangeStatisticsModel stats = map.get(id);
							if ( stats != null )
								{
								// Only the first set with statistics writes the report header, so
								// the header appears once per group.
								stats.setReportHeader( addToLog );
								addToLog = false;
								logfileMap.put( id, fcst.getExtractLog() );
								writeOrder.add(id);
								java.util.List<MappedDataOperation> statList 
									= stats.getStatisticsList();
								for ( MappedDataOperation stat : statList )
									{
									if ( stat instanceof MappedDataExchange )
										{
										MappedDataExchange dataExchange = ((MappedDataExchange)stat);
										// Value counts are added to the static extract counter,
										// which decides the finish message.
										_values += dataExchange.getValueCount();
										}
									}
								
								}
							}
	
						// The log generator writes this group's statistics into the forecast
						// extract log.
						String operationType = "extract " + grpName;
						DxForecastOperationLogGenerator logGenerator = 
							new DxForecastOperationLogGenerator(
								fcst, future, logfileMap, writeOrder, operationType, true );
						logGenerator.setDefaultTimeWindow(dataStartDate, dataEndDate);
						logGenerator.initialize(initializer);
						logGenerator.run();
						}
					return map;
					}
				@Override
				protected void done()
					{
					try
						{
						Map<String, DataExchangeStatisticsModel> map = get();
						java.util.List<DataExchangeSet> dataExchangeSetList = 
							fconfiguration.getDataExchangeSetList();
						// done runs on the event thread and adds the forecast configuration's
						// mapping count to the progress, whatever the outcome.
						int count=0;
						for ( DataExchangeSet dataExchangeSet : dataExchangeSetList )
							count += dataExchangeSet.getMappingSet().size();
						if ( progressListener != null )
							progressListener.incrementProgress( count );
						
						}
					catch (InterruptedException e)
						{
						Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
						logger.log(Level.WARNING, "Error extracting data.", e);
						}
					catch (ExecutionException e)
						{
						Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
						logger.log(Level.WARNING, "Error extracting data.", e);
						}
					}};
				// Submitted after its callable so the callable has finished when the worker asks
				// for its result.
				_instance.submit( sw );
		}

	/**
	 * Builds a connection for the db-dbi plugin with a security login shown, single-server mode
	 * and default user key assignment.
	 */
	private static DbConnection getDbConnection()
		{
		final String _dbPlugin = "db-dbi";
		DbConnection _dbConnection = new DbConnection( _dbPlugin );
		_dbConnection.setShowSecurityLogin(true);
		_dbConnection.setSecurityClassName( "wcds.dbi.client.DbiClientSecurityImpl" );
		_dbConnection.setSingleServerMode(true);
		_dbConnection.setAssignDefaultUserKey(true);
		return _dbConnection;
		}

	private static DataAccessFactory getDataAccessFactory()
		{
		DataAccessFactory dataAccessFactory = null;
		try
			{
			// Any failure, including a missing module, is logged and gives null.
			dataAccessFactory = ConnectionFactory.newInstance( ExtractTreePanel.getDbConnection() );
			}
		catch(java.lang.Throwable e)
			{
			Logger logger = Logger.getLogger("ExtractTreePanel");
			logger.log(Level.SEVERE, "Unable to load Oracle database access module.", e);
			}

		return dataAccessFactory;
		}

	/**
	 * Takes the handler and registers it with this table
	 * 
	 * @param transferHandler
	 */
	public void connectTo(MappingTransferHandler transferHandler)
		{
		// The handler targets this table and becomes its transfer handler, enabling drops onto
		// rows.
		transferHandler.setTarget( _table, true );
		_table.setTransferHandler(transferHandler);
		}
	
	public class MyListSelectionModel extends javax.swing.DefaultListSelectionModel
		{
		/**
		 * Returns the group of the lead selection or null when nothing valid is selected; the
		 * index is used directly as a model row.
		 */
		public NodeExchangeConfigurationData getSelectedObj()
			{
			int index = getLeadSelectionIndex();
			if ( _tableModel != null && _tableModel.getRowCount() > index && index > -1 )
				{
				java.util.Vector rowData = _tableModel.getRow(index);
				return (NodeExchangeConfigurationData) 
					rowData.get(_dataColIndex);
				}
			return null;
			}

		public void refresh()
			{
			int index = getLeadSelectionIndex();
			// Re-fires a change for the lead index so listeners re-read the selected group without
			// changing the selection.
			fireValueChanged(index,index);
			}
		}

	private class DataExchangeSetRenderer extends javax.swing.JLabel implements javax.swing.table.TableCellRenderer
		{
		public DataExchangeSetRenderer()
			{
			}
		@Override
		public Component getTableCellRendererComponent(
			javax.swing.JTable table,
			Object data,
			boolean isSelected,
			boolean arg3,
			int row,
			int column)
			{
			
			// The label text is the group name, with the default note when it runs by default,
			// turned into bold HTML with an asterisk when modified. A modified default group North
			// shows <html><b>North (Runs by Default)*</html>.
			NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData)data;
			String strVal = configData.toString();
			if ( configData.isRunAsDefault() )
				strVal = strVal + " (Runs by Default)";
			if ( configData.isModified() )
				{
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("<html><b>");
				strBuilder.append(strVal);
				strBuilder.append("*</html>");
				strVal = strBuilder.toString();
				}
			// Opaque so the background colour set below is painted.
			setOpaque(true);
			setText(strVal);
			// Selection colours win; otherwise run-as-default groups use the chosen colour and
			// others use the table's own colours.
			if ( isSelected )
				{
				Color back=table.getSelectionBackground();
				setBackground(back);
				Color front=table.getSelectionForeground();
				setForeground(front);
				}
			else if ( configData.isRunAsDefault() ) // run-as-default groups use the chosen color
				{
				setForeground(_exchangeColor);
				setBackground(_table.getBackground());
				}
			else
				{
				setForeground(_table.getForeground());
				setBackground(_table.getBackground());
				}
			return this;
			}
		}

	public void refresh()
		{
		_selectionModel.refresh();
		}

	/**
	 * Reads column 0, where the group sits in edit mode; in run mode column 0 holds the Boolean
	 * checkbox, so the instanceof test skips every row.
	 */
	public void dataValueChanged( String from, String to )
		{
		for ( int i=0; i<_table.getRowCount(); ++i )
			{
			Object obj = _table.getValueAt(i, 0);
			if ( obj instanceof NodeExchangeConfigurationData)
				{
				NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData)obj;
				configData.updateMappedData( from, to );
				}
			}
		
		_selectionModel.refresh();
		}

	/**
	 * Removes the data id from every group in column 0, then re-fires the selection.
	 */
	public void dataValueRemoved( String removed )
		{
		for ( int i=0; i<_table.getRowCount(); ++i )
			{
			Object obj = _table.getValueAt(i, 0);
			if ( obj instanceof NodeExchangeConfigurationData)
				{
				NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData)obj;
				configData.removeMappedData( removed );
				}
			}
		_selectionModel.refresh();
		}

	public Component getComponent()
		{
		return this;
		}

	/**
	 * After the base class records the state, a true value also re-fires the selection so detail
	 * views redraw.
	 */
	public void setModified( boolean bModified)
		{
		super.setModified(bModified);
		if ( bModified )
			{
			refresh();
			}
		}

	// Pathname replacement is not supported by this panel.
	public void replacePathnames(Vector selectionList)
		{
		}
	
	/**
	 * A null cell shows a non-editable combo; otherwise the combo is made editable and its text
	 * field shows the cell text, so values typed outside the list still display.
	 */
	class MyComboBoxRenderer extends JComboBox implements TableCellRenderer
		{
		
		  public MyComboBoxRenderer(String[] items)
			  {
		    super(items);
		  }

		  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			  {
		    if (value == null)
				{
		    	setEditable(false);
		    	return this;
				}
		    setEditable(true);
		    ComboBoxEditor theEditor = getEditor();
		    if ( theEditor != null )
				{
		    	Component component = theEditor.getEditorComponent();
		    	if ( component != null && component instanceof JTextField && value != null )
					((JTextField)component).setText(value.toString());
				}
		    return this;
		  }
		}
	
	class MyComboBoxEditor extends DefaultCellEditor
	{
	  public MyComboBoxEditor(JComboBox comboBox)
	  {     
	  	super(comboBox);
	  }
	  
	  /**
	   * A null cell starts at the first list entry and cannot be typed into; any other value
	   * leaves the combo editable.
	   */
	  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	  {
	    JComboBox comboBox = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
	    int ndx = comboBox.getSelectedIndex();        
	    if (value == null) 
	      {
	    	comboBox.setSelectedIndex(0);
	    	comboBox.setEditable(false);
	      }
	    else
			comboBox.setEditable(true);

	    return comboBox;
	  }
	}

	/**
	 * Re-fires the selection so views showing the selected group reload its mappings.
	 */
	@Override
	public void dataValuesChanged()
		{
		_selectionModel.refresh();
		}
	}
