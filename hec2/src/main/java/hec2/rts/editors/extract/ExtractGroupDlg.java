/*
 * Dialog for creating or editing an extract or post group: the user names it, picks a data type, a
 * source or destination (a DSS file, an Oracle store or a network server), storage rules, a time
 * window and an F-part substitution. The constructors build the widgets, then wire the listeners,
 * then select the first type and source so the listeners lay out the matching fields. Choosing a
 * source rebuilds the type list and the location, network and storage fields. OK checks the inputs
 * and then either asks the owning ExtractTreePanel to add a new group or writes the changes into
 * the NodeExchangeConfigurationData passed to fill. The file field converts between full paths,
 * project-relative paths and '$'-variable paths, and its chooser can browse a remote server.
 */
package hec2.rts.editors.extract;

import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.ui.DataStoreComboBox;
import hec.dataexchange.services.ui.StoragePanel;
import hec.dataexchange.services.ui.UserPanel;
import hec.io.Identifier;
import hec.lang.ApplicationProperties;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ServerInfo;

import client.RTS;
import hec2.rts.io.NoNetworkDialogs;
import hec2.rts.io.RemoteFileDialog;
import hec2.rts.io.PathNameParser;
import hec2.rts.net.NetworkSettings;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;

import rma.swing.FlatPanelButton;
import rma.swing.RmaImage;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;
import rma.swing.text.PathnameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ExtractGroupDlg extends RmaJDialog
{
	/**
	 * Maps both ways between the type keys used in configurations and the names shown in the type
	 * combo. One lookup turns "ts-dataexchange-set" into "Time Series" and the reverse lookup
	 * turns it back. The source listener uses the key-to-name direction and the type listener uses
	 * the name-to-key direction.
	 */
	private Map<String, String> typeMap = new HashMap<String, String>()
	{
		{
			put("ts-dataexchange-set", "Time Series");
			put("grid-dataexchange-set", "Gridded Data");
			put("Time Series", "ts-dataexchange-set");
			put("Gridded Data", "grid-dataexchange-set");
		}
	};;
	/**
	 * Display names and type keys are paired by index: entry 0 is time series and entry 1 is
	 * gridded. The OK handler converts between them with that pairing.
	 */
	private String[] _typeData = { "Time Series", "Gridded Data" };
	private String[] _types = { "ts-dataexchange-set",  "grid-dataexchange-set" };
	/**
	 * F-part choices. Index 0 means no substitution, so OK passes a null F-part for it, and fill
	 * matches a stored F-part against these strings to restore the selection.
	 */
	public static String[] _fPartSubs = { "As Specified", "$ForecastRunName", "$ForecastRunKey","$ForecastRunName - $ForecastRunKey", "$CurrentTime\"EEE\"", "$ForecastTime\"EEE\""};
	ExtractTreePanel _parent;
	/**
	 * Group being edited. It is set only by fill, so edit mode needs fill to run before OK is
	 * pressed.
	 */
	private NodeExchangeConfigurationData _data;
	private RmaJButton _addBtn;
	private RmaJTextField _nameField;
	private RmaJButton _closeBtn;
	private RmaJComboBox _typeComboBox;
	private DataStoreComboBox _srcComboBox;
	private JLabel _locLabel;
	private JLabel _oraLabel;
	private RmaFileChooserField _locField;
	private RmaFileChooserField _remoteField;
	private RmaJTextField _oraField;
	private ExtractTimeWindowPanel _timeWindowPanel;
	/**
	 * True when editing an existing group. It must be set before buildComponents, which builds the
	 * name, type and source controls disabled when it is true.
	 */
	private boolean _bEdit = false;
	private RmaJCheckBox _runAsDefaultCheckbox;
	private JLabel _srcLabel;
	private RmaJComboBox _fCombo;
	private JLabel _fLabel;
	private RmaJCheckBox _runAutoCheckbox;
	private JLabel _network;
	private JPanel _networkPanel;
	private RmaJTextField _hostField;
	private RmaJIntegerField _portField;
	private StoragePanel _storagePanel;
	/**
	 * Directory remembered from the last time-series file choice; it seeds the local chooser's
	 * default path.
	 */
	private String _localPath;
	/**
	 * Directory remembered from the last network file choice; it becomes the start folder of the
	 * remote dialog.
	 */
	private String _remotePath;
	/**
	 * Mirrors the parent's isExtract. It picks which storage map is read and written, and whether
	 * fill shows Oracle storage rules.
	 */
	private boolean _bExtract;
	/** Stays true unless OK created or changed the group. */
	private boolean _bCancel = true;
	private UserPanel _userPanel;
	private JLabel _userLabel;
	private RmaJTextField _userField;
	private JLabel _passLabel;
	private RmaJTextField _passField;
	/**
	 * Shared by every shortcut button. It must exist before addShortcutButton runs, which
	 * createShortCutPanel ensures by creating it first.
	 */
	ActionListener _shortcutActionListener;


	/**
	 * Builds a dialog for a new group. _parent is assigned before buildComponents because building
	 * reads _parent.isExtract() for the checkbox text and the source list. Selecting index 0 in
	 * both combos after buildListeners lets the listeners set up the storage card, the type list
	 * and the network fields for the first source.
	 */
	public ExtractGroupDlg(ExtractTreePanel extractTreePanel)
	{
		super(SwingUtilities.windowForComponent(extractTreePanel));
		_parent = extractTreePanel;
		setTitle("New Extract Group");
		buildComponents();
		buildListeners();
		_typeComboBox.setSelectedIndex(0);
		_srcComboBox.setSelectedIndex(0);
		// For a post group the source combo names a destination and the F-part controls stay
		// visible. For an extract they are hidden, so OK sends a null F-part.
		if(!extractTreePanel.isExtract())
		{
			_bExtract = false;
			_srcLabel.setText("Destination:");
		}
		else
		{
			_bExtract = true;
			_fCombo.setVisible(false);
			_fLabel.setVisible(false);
			_runAutoCheckbox.setVisible(false);
		}
		// The automatic-run checkbox ends up hidden in both modes.
		_runAutoCheckbox.setVisible(false);
		pack();
	}

	/**
	 * Same as the first constructor but titled for editing. With bEdit true the name, type and
	 * source controls are built disabled, and OK updates the data set by fill instead of adding a
	 * group.
	 */
	public ExtractGroupDlg(ExtractTreePanel extractTreePanel, boolean bEdit)
	{
		super(SwingUtilities.windowForComponent(extractTreePanel));
		// _bEdit is assigned before buildComponents because buildNamePanel reads it.
		_bEdit = bEdit;
		_parent = extractTreePanel;
		setTitle("Edit Extract Group");
		buildComponents();
		buildListeners();
		_typeComboBox.setSelectedIndex(0);
		_srcComboBox.setSelectedIndex(0);
		if(!extractTreePanel.isExtract())
		{
			_bExtract = false;
			_srcLabel.setText("Destination:");
		}
		else
		{
			_bExtract = true;
			_fCombo.setVisible(false);
			_fLabel.setVisible(false);
			_runAutoCheckbox.setVisible(false);
		}
		_runAutoCheckbox.setVisible(false);
		pack();
	}

	private void buildListeners()
	{
		// OK stays disabled while the name is empty. All three document callbacks recompute this,
		// so typing, deleting and attribute changes all keep the button state current.
		_nameField.getDocument().addDocumentListener( new DocumentListener()
		{
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				_addBtn.setEnabled(!_nameField.getText().isEmpty());
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				_addBtn.setEnabled(!_nameField.getText().isEmpty());
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				_addBtn.setEnabled(!_nameField.getText().isEmpty());
			}
		});

		// The F-part combo becomes editable for every entry except the first, so the user can
		// adjust a substitution pattern while "As Specified" stays fixed.
		_fCombo.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				_fCombo.setEditable(_fCombo.getSelectedIndex() != 0);
			}
		});

		// Gridded data hides the storage panel, so OK sends an empty storage map for it. The
		// source combo is then given the matching type key so it can offer only sources for that
		// type.
		_typeComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				if(_typeData[1] == _typeComboBox.getSelectedItem())
				{
					_storagePanel.setVisible(false);
				}
				else
				{
					_storagePanel.setVisible(true);
				}
				String theType = (String) _typeComboBox.getSelectedItem();
				_srcComboBox.setType(typeMap.get(theType));
				pack();
			}
		});

		// OK handler: it gathers the inputs, checks them, and either adds a new group or updates
		// _data. Each failed check shows a message and returns before dispose, so the dialog stays
		// open for correction.
		_addBtn.addActionListener(
				                         new ActionListener()
				                         {
					                         @Override
					                         public void actionPerformed(ActionEvent e)
					                         {
						                         String groupName = _nameField.getText();
						                         String strType = (String) _typeComboBox.getSelectedItem();
						                         // Converts the shown name into its type key. Only
						                         // time series remembers the chosen file's directory
						                         // in _localPath.
						                         if(strType.equals(_typeData[0]))
						                         {
							                         strType = _types[0];
							                         _localPath = RMAIO.getDirectoryFromPath(_locField.getText());
						                         }
						                         else
						                         {
							                         strType = _types[1];
						                         }
						                         Map<String, Object> paramMap = _srcComboBox.getParamMap();
						                         String strSource = (String) _srcComboBox.getSelectedItem();
						                         // For network sources the combo's item is replaced
						                         // by a fixed source key chosen by the data type. The
						                         // file's directory is remembered in _remotePath for
						                         // the next remote browse.
						                         if (_srcComboBox.showNetworkInfo())
						                         {
							                         if (strType.equals(_types[1]))
							                         {
								                         strSource = "dss-remote-grids";
							                         }
							                         else
							                         {
							                             strSource = "dssfilemanager";
							                         }
						                             _remotePath = RMAIO.getDirectoryFromPath(_locField.getText());
						                         }
						                         String strFile = _locField.getText();
						                         String startTime = _timeWindowPanel.getStartTime();
						                         String endTime = _timeWindowPanel.getEndTime();
						                         // fString stays null when the F-part combo is
						                         // hidden, as for extract groups, or when index 0 is
						                         // chosen.
						                         String fString = null;
						                         if(_fCombo.isVisible())
						                         {
							                         int index = _fCombo.getSelectedIndex();
							                         if(index != 0)
							                         {
								                         fString = (String) _fCombo.getSelectedItem();
							                         }
						                         }
						                         boolean runDefault = _runAsDefaultCheckbox.isSelected();
						                         // Only file-based and network sources need a file.
						                         // The name is lowercased first, so both "A.DSS" and
						                         // "a.dss" pass the extension check.
						                         if (_srcComboBox.isLocalFile() || _srcComboBox.showNetworkInfo())
						                         {
							                         String temp = strFile.toLowerCase();
							                         if(temp.isEmpty())
							                         {
								                         JOptionPane.showMessageDialog(ExtractGroupDlg.this, "File not selected");
								                         return;
							                         }
							                         if (!temp.endsWith(".dss") == true)
							                         {
								                         JOptionPane.showMessageDialog(ExtractGroupDlg.this, "Invalid file name");
								                         return;
							                         }
						                         }
						                         // A non-null message means the start and end times
						                         // are not in order; the message is shown as it is
						                         // returned.
						                         String compareChronologicalOrderMessage = ExtractTimeProvider.getCompareChronologicalOrderMessage(startTime, endTime);
						                         if(compareChronologicalOrderMessage!=null)
						                         {
							                         JOptionPane.showMessageDialog(ExtractGroupDlg.this, compareChronologicalOrderMessage);
							                         return;
						                         }
						                         // Starts empty so that a hidden storage panel, as
						                         // for gridded data, yields an empty map.
						                         Map<String, String> storageMap = new HashMap<>();
							                     if(_storagePanel.isVisible())
						                         {
							                         storageMap = _storagePanel.getStorageMap();
						                         }
						                         if(!_bEdit)
						                         {
							                         // Host and port default to null and 0. The Oracle
							                         // field is used when it is showing and editable;
							                         // otherwise host and port come from the network row,
							                         // and only from fields that are visible.
							                         String strHost = null;
							                         int port = 0;
							                         if (_oraField.isVisible() && _oraField.isEditable())
							                         {
								                         strHost = _oraField.getText();
							                         }
							                         else if (_networkPanel.isVisible())
							                         {
								                         if (_hostField.isVisible())
							                             {
								                             strHost = _hostField.getText();
							                             }
								                         if (_portField.isVisible())
							                             {
								                             port = _portField.getValue();
							                             }
							                         }
							                         // A false return means the parent already has a
							                         // group with this name.
							                         if(!_parent.addNewGroup(groupName, strType, strSource, strFile, strHost, port, runDefault, startTime, endTime, fString, storageMap, paramMap))
							                         {
								                         JOptionPane.showMessageDialog(ExtractGroupDlg.this, "Group already exists");
								                         return;
							                         }
						                         }
						                         else
						                         {
							                         // Edit mode writes only storage, time window,
							                         // F-part, run-by-default and file path. Name, type
							                         // and source are not changed, which matches their
							                         // disabled controls.
							                         _data.setStorageMap(_bExtract, storageMap);
							                         DataExchangeConfiguration config = _data.getConfiguration();
							                         _data.setModified(true);
							                         TimeWindow timeWindow = config.getTimeWindow();
							                         // A configuration with no time window gets one from
							                         // newTimeWindow before the start and end are set.
							                         if(timeWindow == null)
							                         {
								                         timeWindow = config.newTimeWindow();
							                         }
							                         timeWindow.setStart(startTime);
							                         timeWindow.setEnd(endTime);
							                         _data.setFSub(fString);
							                         _data.setRunAsDefault(runDefault);
							                         _data.setDssFilePath(strFile);
							                         // make sure it is modified even when user just opens and presses ok button
							                         _parent.setModified(true);
						                         }
						                         _bCancel = false;
						                         dispose();
					                         }
				                         });
		// On a source change this refreshes the storage options and card, narrows the type combo
		// to the source's types, shows or hides the network row, and hands the location fields to
		// the source combo to fill.
		_srcComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_srcComboBox.getSelectedItem();
				// The combo is disabled in edit mode, so in that case fill loads the DSS storage
				// options itself.
				if(_srcComboBox.isEnabled())
				{
					_storagePanel.fillDSSStorageOptions();
				}
				CardLayout cardLayout = (CardLayout) _storagePanel.getLayout();
				cardLayout.show(_storagePanel, _srcComboBox.getStoragePanel());
				// Converts the source's type keys into shown names and drops keys that typeMap
				// does not know. Example: a list holding only "grid-dataexchange-set" gives
				// ["Gridded Data"], so "Time Series" is removed below.
				List<String> typeList = _srcComboBox.getTypeList();
				List<String> types = new ArrayList<String>();
				for(String theType : typeList)
				{
					String aType = typeMap.get(theType);
					if(aType != null)
					{
						types.add(aType);
					}
				}
				// Items to drop are collected first and removed in a second pass, because removing
				// inside the index loop would shift the remaining indexes.
				List<String> removeList = new ArrayList<>();// we can't do removes while iterating
				for(int i = 0; i < _typeComboBox.getItemCount(); ++i)
				{
					String strItem = (String) _typeComboBox.getItemAt(i);
					boolean bKeep = false;
					for(String strType : types)
					{
						if(strType.equals(strItem))
						{
							bKeep = true;
						}
					}
					if(!bKeep)
					{
						removeList.add(strItem);
					}
				}
				for(String strRemove : removeList)
				{
					_typeComboBox.removeItem(strRemove);
				}
				for(String strType : types)
				{
					_typeComboBox.addItemExclusive(strType);
				}
				boolean bShow = _srcComboBox.showNetworkInfo();
				_network.setVisible(bShow);
				_networkPanel.setVisible(bShow);
				String strOracle = _parent.getOracleName();
				// Default location for the source is the application home variable written as a
				// '$' path, "$" + variable + "/". Server host and port stay null when no server is
				// known, and the port also stays null when the server reports none.
				String strLocName = "$" + ApplicationProperties.getAppHomeVariable() + "/";
				String hostName = null;
				Integer port = null;
				ServerInfo serverInfo = ServerSuiteUtil.getServer();
				if(serverInfo != null)
				{
					hostName = serverInfo.getHost();
					if(serverInfo.getPort() != null)
					{
						port = serverInfo.getPort();
					}
				}
				_srcComboBox.setStorageField(_locLabel, _locField, _oraLabel, _oraField, _hostField, _portField, _storagePanel,_userPanel, strLocName, strOracle, hostName, port);
				pack();
			}
		});
		// Cancel closes the dialog without touching the parent or _data.
		_closeBtn.addActionListener(
				                           new ActionListener()
				                           {
					                           @Override
					                           public void actionPerformed(ActionEvent e)
					                           {
						                           dispose();
					                           }
				                           });
	}

	/**
	 * Stacks five rows: the name/type/source panel, the storage panel, the checkboxes, the time
	 * window and the buttons. Only the button row has weighty, so any extra height goes below the
	 * content.
	 */
	private void buildComponents()
	{

		getContentPane().setLayout(new GridBagLayout());
		JPanel namePanel = buildNamePanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		getContentPane().add(namePanel, gbc);
		_storagePanel = new StoragePanel();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		getContentPane().add(_storagePanel, gbc);
		JPanel checkPanel = new JPanel();
		checkPanel.setLayout(new GridBagLayout());
		// The run-by-default checkbox is one field whose text and tooltip change with the parent's
		// mode; it starts selected.
		if(_parent.isExtract())
		{
			_runAsDefaultCheckbox = new RmaJCheckBox("Run by Default");
			_runAsDefaultCheckbox.setToolTipText("<html> Runs the Extract Group when a new Forecast is created");
		}
		else
		{
			_runAsDefaultCheckbox = new RmaJCheckBox("Select in Run Post List");
			_runAsDefaultCheckbox.setToolTipText("<html>Selects the Post Group in the Run Post List.<br> The Post Group will run when the Post is<br>triggered in the Modeling Tab for Forecast Runs");
		}
		_runAsDefaultCheckbox.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		checkPanel.add(_runAsDefaultCheckbox, gbc);
		_runAutoCheckbox = new RmaJCheckBox("Run Automatically");
		_runAutoCheckbox.setSelected(false);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		checkPanel.add(_runAutoCheckbox, gbc);
		// Filler with a large weightx that takes the spare width, so the checkboxes stay at the
		// left.
		JPanel dummy;
		dummy = new JPanel();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 10.;
		gbc.weighty = 0.;
		checkPanel.add(dummy, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		getContentPane().add(checkPanel, gbc);
		_timeWindowPanel = new ExtractTimeWindowPanel();
		// Starts with no time window; fill or setTimeWindow replaces it later.
		_timeWindowPanel.setTimeWindow(null);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		getContentPane().add(_timeWindowPanel, gbc);

		JPanel btnPanel = buildBtnPanel();
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0.;
		gbc.weighty = 1.;
		getContentPane().add(btnPanel, gbc);
	}

	private JPanel buildBtnPanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);
		// Weighted filler that pushes OK and Cancel to the right edge.
		JPanel dummyPanel = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.gridwidth = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		panel.add(dummyPanel, gbc);
		_addBtn = new RmaJButton("OK");
		// Disabled until the name field holds text; the name field's document listener turns it
		// on.
		_addBtn.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_addBtn, gbc);
		_closeBtn = new RmaJButton("Cancel");
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_closeBtn, gbc);
		return panel;
	}

	/**
	 * Host and port are read-only. They are filled from the server info when browsing, from a
	 * network data store in fill, or by setStorageField.
	 */
	private JPanel buildNetworkPanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);

		JLabel label = new JLabel("Host:");
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(6, 0, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 1.;
		panel.add(label, gbc);
		_hostField = new RmaJTextField();
		_hostField.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		panel.add(_hostField, gbc);

		label = new JLabel("Port:");
		gbc = new GridBagConstraints();

		gbc.insets = new Insets(6, 2, 2, 4);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 1.;
		panel.add(label, gbc);
		_portField = new RmaJIntegerField();
		_portField.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 0);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		panel.add(_portField, gbc);
		return panel;
	}

	/**
	 * Builds the top panel's rows 0 to 6: name, type, source, network, user, location and F-part.
	 */
	private JPanel buildNamePanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);
		JLabel label = new JLabel("Name:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 2, 2, 4); //top,left,bottom,right
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 1.;
		panel.add(label, gbc);
		_nameField = new RmaJTextField();
		if(_bEdit)
		{
			_nameField.setEnabled(false);
		}
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		panel.add(_nameField, gbc);
		JLabel typeLabel = new JLabel("Type:");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(typeLabel, gbc);
		_typeComboBox = new RmaJComboBox();
		_typeComboBox.addItemExclusive(_typeData[0]);
		_typeComboBox.addItemExclusive(_typeData[1]);
		_typeComboBox.setEnabled(!_bEdit);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_typeComboBox, gbc);
		_srcLabel = new JLabel("Source:");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_srcLabel, gbc);
		// The source combo is built for the parent's mode and for whether the network check
		// passes.
		_srcComboBox = new DataStoreComboBox(_parent.isExtract(), NetworkSettings.isNetworkable());
		_srcComboBox.setEnabled(!_bEdit);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_srcComboBox, gbc);
		_network = new JLabel("Network:");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_network, gbc);
		_networkPanel = buildNetworkPanel();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_networkPanel, gbc);
		_userPanel = new UserPanel();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_userPanel, gbc);
		// The file label and the Oracle label share row 5, as do the file field and the Oracle
		// field below. The code that shows one pair hides the other, as fill does.
		_locLabel = new JLabel("File:");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_locLabel, gbc);
		_oraLabel = new JLabel("Oracle:");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_oraLabel, gbc);
		// File field that stores paths relative to the project directory or as '$' variable paths.
		// Its chooser switches between a remote dialog and the local one.
		_locField = new RmaFileChooserField()
		{
			@Override
			public String getPath()
			{
				// Returns the expanded text from getText, run through RMAIO.parsePathName.
				String path = getText();
				path = RMAIO.parsePathName(path);
				return path;
			}

			/* Builds a full path from a project-relative path; paths starting
			 * with '$' are kept as variable paths with normalized separators.
           	 */
			@Override
			public String getText()
			{
				// Example: "shared\\a.dss" becomes the project directory + "\\shared\\a.dss". A
				// full path is returned unchanged.
				String strPath = super.getText();
				if(!RMAIO.isFullPath(strPath))
				{
					if(!strPath.startsWith("$"))
					{
						strPath = Project.getCurrentProject().getProjectDirectory() + "\\" + strPath;
					}
					else
					{
						strPath = strPath.replace("\\", "/"); // replace all backslash in Windoze path to slashes
						StringBuffer bufferPath = new StringBuffer(strPath);
						RMAIO.trimSeparators(bufferPath);
						strPath = bufferPath.toString();
					}
				}
				return strPath;
			}

			/**
			 * Get the directory name and file name relative to the CWMS root directory
			 * from the full path. If the path doesn't start with the CWMS path, then revert back to the path
			 * the RMA would come up with
			 */
			private String getCWMSRelativePath(String path)
			{
				String cwmsHome = RTS.getRTS().getCwmsHome();
				String newPath = RMAIO.getRelativePath(cwmsHome, path);
				// A result that differs from the input means the path lay under the home directory
				// and is now relative, so it gets the "$" variable prefix. An unchanged result is
				// returned as is.
				if(!newPath.equals(path))
				{
					String cwmsVar = ApplicationProperties.getAppHomeVariable();
					newPath = "$" + cwmsVar + "/" + newPath;
				}
				return newPath;
			}

			@Override
			public void setText(String text)
			{
				// Shortens incoming paths in two stages, first relative to the project directory
				// and then relative to the home directory, so getText can rebuild them.
				String relPath = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), text, true, false);
				relPath = getCWMSRelativePath(relPath);
				super.setText(relPath);
			}

			@Override
			public boolean displayFileChooserDialog()
			{
				boolean bRet = true;
				if(_srcComboBox.showNetworkInfo())
				{
					if(!ServerSuiteUtil.isConnected())
					{
						NoNetworkDialogs.showMessageDialog(this);
						return bRet;
					}
					FileOpener fileOpener = ServerSuiteUtil.getRemoteFileOpener();
					ServerInfo serverInfo = ServerSuiteUtil.getServer();
					if(serverInfo != null)
					{
						// Shows the connected server in the read-only network row before browsing.
						_hostField.setText(serverInfo.getHost());
						if(serverInfo.getPort() != null)
						{
							_portField.setValue(serverInfo.getPort());
						}
					}
					if(fileOpener != null)
					{
						RemoteFileDialog rmiFileDialog = new RemoteFileDialog(ExtractGroupDlg.this, false);
						rmiFileDialog.setFileOpener(fileOpener);
						List<String> fileMask = new ArrayList<>();
						fileMask.add("*.DSS");
						rmiFileDialog.setFileMask(fileMask);
						rmiFileDialog.addPropertyChangeListener(new PropertyChangeListener()
						{
							@Override
							public void propertyChange(PropertyChangeEvent evt)
							{
								// Only a selection that is not a directory updates the field. It
								// goes through setText, so the path is shortened again.
								if(evt.getPropertyName().equals("FILE_SELECTED_PROPERTY") || evt.getPropertyName().equals("PATHS_SELECTED_PROPERTY"))
								{
									Object src = evt.getSource();
									if(src instanceof RemoteFileDialog)
									{
										{
											RemoteFileDialog rmiFileDialog = (RemoteFileDialog) src;
											Identifier remoteId = rmiFileDialog.getIdentifier();
											if(!remoteId.isDirectory())
											{
												String path = rmiFileDialog.getCWMSRelativePath();
												_locField.setText(path);
											}
										}
									}
								}
							}
						});
						String path = _locField.getText();
						path = PathNameParser.parsePathName(path);
						String currDir = RMAIO.getDirectoryFromPath(path);
						String fileName = RMAIO.getFileFromPath(path);
						// Starts in the last remembered remote directory, or otherwise in the
						// current field path's directory, with the current file name preselected.
						rmiFileDialog.setStartDir(_remotePath != null ? _remotePath : currDir);
						rmiFileDialog.setDefaultFilename(fileName);
						rmiFileDialog.setVisible(true);
					}
				}
				else
				{
					// Non-local sources return the chooser's own result. Local DSS files first
					// select the first filter, which is the DSS filter set below, and then return
					// true.
					if(!_srcComboBox.isLocalFile())
					{
						bRet = super.displayFileChooserDialog();

					}
					else
					{
						if(!super.getFilters().isEmpty() && super.getFilters().get(0) instanceof FileFilter)
						{
							super.setSelectedFilter((FileFilter) super.getFilters().get(0));
						}
						super.displayFileChooserDialog();
					}
				}
				return bRet;
			}
		};
		// Accessory panel holding the Watershed and application-home shortcut buttons.
		_locField.setFileChooserAccessory(createShortCutPanel());
		Document doc = _locField.getDocument();
		if(doc instanceof PathnameDocument)
		{
			PathnameDocument pathNameDoc = (PathnameDocument) doc;
			// Lets the document accept '$', the first character of the variable paths built by
			// getCWMSRelativePath and read by getText.
			pathNameDoc.addAllowableChar('$', 0);
		}
		RMAFilenameFilter filter = new RMAFilenameFilter("dss", "DSS Files");
		List filters = new ArrayList(1);
		filters.add(filter);
		// _localPath is still null while the constructor builds, so the chooser starts in the
		// project's shared folder until setDefaultLocalPath changes it.
		String configurationFilePath = Project.getCurrentProject().getProjectDirectory() + "\\shared\\";
		_locField.setDefaultPath(_localPath != null ? _localPath : configurationFilePath);
		_locField.setFilters(filters);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_locField, gbc);
		_oraField = new RmaJTextField();
		_oraField.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		panel.add(_oraField, gbc);
		_fLabel = new JLabel("F-Part:");
		_fLabel.setToolTipText("Applies to Forecast Keys");
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 1;
		gbc.weightx = 0.;
		gbc.weighty = 1.;
		panel.add(_fLabel, gbc);
		_fCombo = new RmaJComboBox();
		_fCombo.setToolTipText("Applies to Forecast Keys");
		// Items are added in _fPartSubs order, so the combo indexes match the array indexes that
		// fill relies on.
		for(String fPartSub : _fPartSubs)
		{
			_fCombo.addItem(fPartSub);
		}
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.gridwidth = 1;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		panel.add(_fCombo, gbc);
		return panel;
	}

	public void setTimeWindow(boolean bExtract)
	{
		_timeWindowPanel.setTimeWindow(bExtract);
	}

	/**
	 * Loads an existing group into the controls and keeps it in _data for the edit path of OK. The
	 * time-series branch restores the storage map for the current mode; gridded data hides
	 * storage.
	 */
	public void fill(NodeExchangeConfigurationData data)
	{
		_data = data;
		_nameField.setText(data.toString());
		DataStoreRef dataStoreRefA = data.getSourceDataStoreRef();
		if(data.getMappingType().equals("grid-mapping"))
		{
			_typeComboBox.setSelectedItem(_typeData[1]);
			_storagePanel.setVisible(false);
		}
		else
		{
			_storagePanel.setVisible(false);
			CardLayout cardLayout = (CardLayout) _storagePanel.getLayout();
			cardLayout.show(_storagePanel, "a"); // TODO: make this a static or something
			_typeComboBox.setSelectedItem(_typeData[0]);
			_storagePanel.fillDSSStorageOptions();
			Map<String,String> storageMap=data.getStorageMap(_bExtract);
			_storagePanel.setStorageMap(storageMap);
		}
		try
		{
			// The shown location depends on the store kind. Example: a grid store with URL "u" and
			// description "d" shows "u/d", a DSS file manager store shows its file path, and other
			// stores show their URL. A missing source reference leaves the name empty and
			// dataStoreA null, which falls through to the file branch.
			DataStore dataStoreA = null;
			String dataStoreAName = "";
			if(dataStoreRefA != null)
			{
				dataStoreA = data.getConfiguration().getDataStore(dataStoreRefA.getId());
				if(dataStoreA instanceof DataStoreGridFiles)
				{
					dataStoreAName = dataStoreA.getUrl() + "/" + ((DataStoreGridFiles) dataStoreA).getDescription();
				}
				else if(dataStoreA instanceof DataStoredssfilemanager)
				{
					dataStoreAName = ((DataStoredssfilemanager) dataStoreA).getDssFilePath();
				}
				else
				{
					dataStoreAName = dataStoreA.getUrl();
				}
			}
			if(dataStoreA != null && dataStoreA instanceof DataStoreoracle)
			{
				_srcComboBox.setSelectedItem(dataStoreA);
				_locField.setVisible(false);
				_locLabel.setVisible(false);
				_oraField.setVisible(true);
				_oraField.setText(dataStoreAName);
				_oraLabel.setVisible(true);
				// Oracle storage rules apply only to post groups. The stored rule is selected and
				// the Oracle card is shown.
				if(!_bExtract)
				{
					_storagePanel.fillOracleStorageOptions();
					String strRule = dataStoreRefA.getStoreRule("oracle-ts-store-rule");
					_storagePanel.setSelectedRule(dataStoreA, strRule);
					CardLayout cardLayout = (CardLayout) _storagePanel.getLayout();
					cardLayout.show(_storagePanel, "b");
				}
			}
			else if(dataStoreA != null && dataStoreA instanceof DataStoreNetwork)
			{
				// Network stores show the file path together with their own host and port.
				DataStoreNetwork dataStoreNetwork = (DataStoreNetwork) dataStoreA;
				_srcComboBox.setSelectedItem(dataStoreA);
				_locField.setVisible(true);
				_locField.setText(dataStoreAName);
				_locLabel.setVisible(true);
				_oraField.setVisible(false);
				_oraLabel.setVisible(false);
				_hostField.setText(dataStoreNetwork.getHost());
				_portField.setValue(dataStoreNetwork.getPort());
			}
			else
			{
				_srcComboBox.setSelectedItem(dataStoreA);
				_locField.setVisible(true);
				_locField.setText(dataStoreAName);
				_locLabel.setVisible(true);
				_oraField.setVisible(false);
				_oraLabel.setVisible(false);
			}
		}
		catch(DataExchangeXmlException e1)
		{
			// A lookup failure is printed, and loading continues with the remaining settings.
			e1.printStackTrace();
		}
		_runAsDefaultCheckbox.setSelected(data.isRunAsDefault());
		TimeWindow timeWindow = data.getConfiguration().getTimeWindow();
		_timeWindowPanel.setTimeWindow(timeWindow);
		String strF = _data.getFSub();
		// A stored F-part equal to a preset selects that entry. Any other text selects index 3 and
		// then overwrites the combo's editor with the stored text; index 3 is non-zero, which the
		// F-part listener treats as editable. Example: "Custom" shows as editable text "Custom".
		if(strF != null)
		{
			boolean bFound = false;
			for(int i = 0; i < _fPartSubs.length; ++i)
			{
				if(strF.equals(_fPartSubs[i]))
				{
					_fCombo.setSelectedIndex(i);
					bFound = true;
					break;
				}
			}
			if(!bFound)
			{
				_fCombo.setSelectedIndex(3);
				((JTextField) _fCombo.getEditor().getEditorComponent()).setText(strF);
			}
		}
	}

	/**
	 * Stores the remembered local directory. A null path clears the remembered value but leaves
	 * the chooser's current default unchanged.
	 */
	public void setDefaultLocalPath(String path)
	{
		_localPath = path;
		if(path != null)
		{
			_locField.setDefaultPath(_localPath);
		}
	}

	/**
	 * Only stored here; it takes effect on the next remote browse.
	 */
	public void setDefaultRemotePath(String path)
	{
		_remotePath = path;
	}

	public String getDefaultRemotePath()
	{
		return _remotePath;
	}

	public String getDefaultLocalPath()
	{
		return _localPath;
	}

	/**
	 * Creates the shared shortcut listener first, then a six-row grid panel, and fills the panel
	 * with buttons.
	 */
	private JPanel createShortCutPanel()
	{
		// Intialize some common variables.
		Insets zeroInsets = new Insets(0, 0, 0, 0);
		_shortcutActionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Each shortcut button stores its directory as its component name. The listener
				// walks up the parents to the enclosing JFileChooser, since the panel sits inside
				// it as an accessory, and moves the chooser to that directory. Buttons with no
				// name, or outside a chooser, do nothing.
				Object src = e.getSource();
				if(src instanceof JButton)
				{
					JButton btn = (JButton) src;
					if(btn.getName() != null)
					{
						Container parent = btn.getParent();
						while(parent != null && !(parent instanceof JFileChooser))
						{
							parent = parent.getParent();
						}
						if(parent != null)
						{
							String directory = btn.getName();
							File direc = new File(directory);
							JFileChooser fileChooser = (JFileChooser) parent;
							fileChooser.setCurrentDirectory(direc);
						}
					}
				}
			}
		};
		// Build the shortcut panel.
		JPanel shortCutPanel = new JPanel(new GridLayout(6, 1));
		shortCutPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		shortCutPanel.setBackground(Color.gray);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 2;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = zeroInsets;
		fillShortCutPanel(shortCutPanel);
		return shortCutPanel;
	}

	/**
	 * Adds buttons only when an application is running. appHome is null at both checks, so a
	 * Watershed button appears whenever a workspace exists, and the home button uses the
	 * application property named by the home variable.
	 */
	protected void fillShortCutPanel(JPanel panel)
	{
		if(AppDaddy.getApp() != null)
		{
			String appHome = null;
			// Add a "Watershed" button that opens the file chooser at the workspace directory.
			if(appHome == null && AppDaddy.getWorkspace() != null)
			{
				addShortcutButton(panel, "Watershed", AppDaddy.getWorkspace().getWorkspacePath(), "Images/desktop.gif");
			}
			if(appHome == null)
			{
				appHome = AppDaddy.getApp().getApplicationProperty(ApplicationProperties.getAppHomeVariable());
			}
			// Add a button for the application home directory, resolving "." to the working directory.
			if(".".equals(appHome) && !AppDaddy.getApp().isNetworked())
			{
				appHome = System.getProperty("user.dir");
			}
			addShortcutButton(panel, ApplicationProperties.getAppHomeVariable(), appHome, "Images/documents.gif");
		}
	}

	/**
	 * Adds one flat button whose name holds the target directory for _shortcutActionListener. A
	 * null location, or an icon that fails to load, is logged to standard output and adds nothing;
	 * a null icon name falls back to the directory icon. Example: a null location for "Watershed"
	 * prints a message and returns.
	 */
	public void addShortcutButton(JPanel shortCutPanel, String buttonText, String location, String iconName)
	{
		if(location == null)
		{
			System.out.println("addShortcutButton: no location specified for " + buttonText);
			return;
		}
		Icon icon = null;
		if(iconName == null)
		{
			String defaultIconPath = "Images/directory.gif";
			iconName = defaultIconPath;
			icon = RmaImage.getImageIcon(iconName);
		}
		else
		{
			icon = RmaImage.getImageIcon(iconName);
		}
		if(icon == null)
		{
			System.out.println("addShortcutButton: failed to load icon " + iconName);
			return;
		}
		FlatPanelButton button = new FlatPanelButton(buttonText, icon);
		button.setName(location);
		button.addActionListener(_shortcutActionListener);
		button.setBackground(Color.gray);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setMargin(new Insets(0, 5, 0, 5));
		button.setToolTipText(location);
		shortCutPanel.add(button);
	}

	/** True when the dialog was closed without OK. */
	public boolean cancel()
	{
		return _bCancel;
	}
}
