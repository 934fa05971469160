/*
 * Builds the Swing panel that edits one extract or post group: the data store location, time
 * window, storage options, run flag, F-part and ensemble members. The constructor must build the
 * path field first, because DataStoreUIGroup wraps it and supplies the host and user panels that
 * the layout needs. setDataExchangeSet switches the panel to another
 * NodeExchangeConfigurationData: it first writes the widget values back into the previous
 * configuration, then loads the new one into the widgets. save checks that the time window is in
 * chronological order and then copies the widget values into the current configuration. The path
 * field holds paths relative to the project directory or as "$"-variable paths, and expands them
 * when they are read.
 */
package hec2.rts.editors.extract;

import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreGridFiles;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoredssfile;
import hec.dataexchange.services.data.DataStoredssfilemanager;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.ui.DataStoreUIGroup;
import hec.dataexchange.services.ui.StoragePanel;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.io.Identifier;
import hec.lang.ApplicationProperties;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ServerInfo;

import client.RTS;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.io.NoNetworkDialogs;
import hec2.rts.io.RemoteFileDialog;
import hec2.rts.io.PathNameParser;

import java.awt.CardLayout;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import rma.swing.FlatPanelButton;
import rma.swing.MilitaryDateTimeField;
import rma.swing.RmaImage;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;
import rma.swing.text.PathnameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 Allows user to specify properties of the Group, such as the time window,
 source datastore, etc.
 <br/>
 Listens for DocumentEvents from the source text field.  If the text field is 
 modified, it is marked as modified and the table header of the parent
 listing panel is updated.
 
 @see ExtractGroupDlg                               
 */
@SuppressWarnings({"rawtypes", "checkstyle:linelength"})
public class ExtractGroupPanel extends JPanel {

	// Display text for the read-only type field, chosen from the mapping types "ts-mapping" and
	// "grid-mapping" in setType and setDataExchangeSet.
	private static final String TIME_SERIES = "Time Series";
	private static final String GRIDDED_DATA = "Gridded Data";
	
	/** map between each data store type and its label */
	private Map<Class, JLabel> _dataStoreLabelMap = new HashMap<>();
	
	/** read-only text field containing type */
	private RmaJTextField _typeField;
	
	/** panel containing dataStoreLabelMap */
	private JPanel _dataStoreLabelPanel;

	private JPanel _dataStoreFieldPanel;
	
	/** 
     * Field that contains the path to the data store file (or folder). 
     */
    private RmaFileChooserField _textField;

    /** the time window */
    private ExtractTimeWindowPanel _timeWindowPanel;

    /** configuration of the group or table */
    private NodeExchangeConfigurationData _configData;
    
    /** source location */    
    private JPanel _locationPanel;

	// Built by DataStoreUIGroup and hidden at first. Its visibility decides whether browsing opens
	// the remote file dialog or the local chooser, and isNetwork reports it.
	private JPanel _hostPanel;

	// Sits in the same grid cell (0,2) as the host panel and is also hidden at first.
	private JPanel _userPanel;

	// Shown for time-series mappings and hidden for gridded ones. Its map is written into the
	// configuration under the extract or post key given by the bExtract argument.
	private StoragePanel _storagePanel;

	// The label and tooltip depend on _bExtract. Its state is written through setRunAsDefault both
	// on save and when the panel switches configuration.
	private RmaJCheckBox _runAsDefaultCheckbox;

	private JLabel _fLabel;

	// F-part choice, shown only for post groups. Index 0 is stored as null; any other index stores
	// the selected item's text.
	private RmaJComboBox _fCombo;

	// Wraps _textField and supplies the path, the label and text field for each data store type,
	// the host and user panels, and the isOracle answer.
	private DataStoreUIGroup _dataStoreUIGroup;

	// Holds the text field that DataStoreUIGroup returns for the current data store. For post
	// time-series groups it also holds the substitute button.
	private JPanel _dataStoreTextFieldPanel;

	// Fixed at construction. It picks the extract or post wording and decides whether the ensemble
	// widgets exist. setDataExchangeSet and save take their own bExtract argument for F-part
	// visibility and the storage map key.
	private boolean _bExtract;
	
	private JLabel _ensembleLabel;

	// Created only when _bExtract is false, so it stays null on extract panels; the code that uses
	// it checks for null or for a post call.
	private RmaJDescriptionField _ensembleField;
	
    private JPanel _typePanel;

    // Always created. It is shown only when the source data store is a DSS file, DSS file manager
    // or grid files store.
    private JPanel _ensemblePanel;
    
    // Opens SubstituteDlg on the current path text. A non-null result replaces the path, and that
    // goes through the relative-path setText override.
    private JButton _substituteButton = new JButton("Insert Filename Subs...");
    
    // Reassigned on every createShortCutPanel call, so buttons added after a call use the newest
    // listener.
    ActionListener _shortcutActionListener;
    
    /**
     Constructor
     */
    public ExtractGroupPanel(boolean bExtract) {
    	super();
    	_bExtract = bExtract;
    	// The order is required: DataStoreUIGroup takes _textField, buildComponents asks that
    	// group for the host and user panels, and buildListeners needs _fCombo and _textField to
    	// exist.
    	buildTextField();
    	_dataStoreUIGroup = new DataStoreUIGroup(_textField, null, null);
    	buildComponents();
    	buildListeners();
    }

    private void buildListeners() {
    	_substituteButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent arg0) {
    			SubstituteDlg subsDlg = new SubstituteDlg(ExtractGroupPanel.this, _textField.getText());
    			subsDlg.setVisible(true);
    			// Reads the result as soon as setVisible returns; null means no change, and the
    			// path is left as it is.
    			String newText = subsDlg.getNewText();
    			if (newText != null) {
    				_textField.setText(newText);
    			}
    		}
    	});
    	_fCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Every entry except the first can be edited, so index 0 stays a fixed choice and
				// the others can be typed over.
				_fCombo.setEditable(_fCombo.getSelectedIndex() != 0);
				
			}
		});
    	// Listen to DocumentEvents, so we can tell when the location changes.
    	_textField.getDocument().addDocumentListener(new DocumentListener() {

    		// All three callbacks do the same work: they mark the field modified and, only when
    		// this panel's direct parent is an ExtractListingPanel, refresh that panel's table
    		// header. A deeper ancestor is not found.
    		public void removeUpdate(DocumentEvent e) {
    			_textField.setModified(true);
    			Container parent = getParent();
    			if (parent instanceof ExtractListingPanel) {
    				ExtractListingPanel listingPanel = (ExtractListingPanel) parent;
    				listingPanel.updateTableHeader();
    			}
    		}

    		public void insertUpdate(DocumentEvent e) {
    			_textField.setModified(true);
    			Container parent = getParent();
    			if (parent instanceof ExtractListingPanel) {
    				ExtractListingPanel listingPanel = (ExtractListingPanel) parent;
    				listingPanel.updateTableHeader();
    			}
    		}

    		public void changedUpdate(DocumentEvent e) {
    			_textField.setModified(true);
    			Container parent = getParent();
    			if (parent instanceof ExtractListingPanel) {
    				ExtractListingPanel listingPanel = (ExtractListingPanel) parent;
    				listingPanel.updateTableHeader();
    			}
    		}
		});
	}

	/** 
     * Build Text Field for data store's URL.
     */
    private void buildTextField() {
        // setText stores a shortened relative form, getText expands it back to a usable path, and
        // displayFileChooserDialog picks remote or local browsing from the host panel's
        // visibility.
        _textField = new RmaFileChooserField() {
        	/**
             * Convert a relative path to a path compatible with CWMS.
             * <br>If the path is relative to CWMS home, start with the CWMS Home variable.
             * @param path relative path
             * @return the converted path
             */
            private String getCWMSRelativePath(String path) {
                String cwmsHome = RTS.getRTS().getCwmsHome();
                // RMAIO.getRelativePath gives the path back unchanged when it cannot be made
                // relative to the getCwmsHome directory. Only a changed result gets the "$" + home
                // variable + "/" prefix, so a relative form "shared/a.dss" becomes "$" + variable
                // + "/shared/a.dss".
                String newPath = RMAIO.getRelativePath(cwmsHome, path);
                if (!newPath.equals(path)) {
                	// Path is now relative to CWMS home.
                	String cwmsVar = ApplicationProperties.getAppHomeVariable();
                	newPath = "$"+cwmsVar+"/"+newPath;
                }
            	return newPath;
            }

        	//Override setText to set the relative path
            public void setText(String text) {
            	// The project-directory conversion runs first, and the home-directory conversion
            	// is then applied to its result before the text is stored.
            	String relPath = RMAIO.getRelativePath(
            			Project.getCurrentProject().getProjectDirectory(), 
            			text, true, false);
            	relPath = getCWMSRelativePath(relPath);
            	super.setText(relPath);
            }
            
            public String getPath() {
                String strPath = getText();
                // Takes the expanded text from getText and passes it through RMAIO.parsePathName.
                strPath = RMAIO.parsePathName(strPath);
                return strPath;
            }

            //Override getText to get the full path
            public String getText() {
                String strPath = super.getText();
                // A full path is returned as is. A plain relative path is joined to the project
                // directory with a backslash, so "data\a.dss" becomes projectDir + "\data\a.dss".
                // A "$" path keeps its variable, gets forward slashes and has its separators
                // trimmed.
                if (!RMAIO.isFullPath(strPath)) {
                    if (!strPath.startsWith("$")) {
                        strPath = Project.getCurrentProject().getProjectDirectory() + "\\" + strPath;
                    }
                    else {
                        strPath = strPath.replace("\\", "/");
                        StringBuffer bufferPath = new StringBuffer(strPath);
                        RMAIO.trimSeparators(bufferPath);
                        strPath = bufferPath.toString();
                    }
                }
                return strPath;
            }

            public boolean displayFileChooserDialog() {
            	// Remote browsing is used only while the host panel is visible. Every remote
            	// branch returns true, including the two that only show the no-server message.
            	if (_hostPanel.isVisible()) {
            		FileOpener fileOpener = ServerSuiteUtil.getRemoteFileOpener();
            		if (fileOpener == null) {
            			NoNetworkDialogs.showMessageDialog(this);
            			return true;
            		}
            		ServerInfo serverInfo = ServerSuiteUtil.getServer();
            		if (serverInfo == null) {
            			NoNetworkDialogs.showMessageDialog(this);
            			return true;
            		}
                    // Copies the current server's host, and its port when one is known, into the
                    // UI group before the dialog opens.
                    _dataStoreUIGroup.setHostText(serverInfo.getHost());
                    if (serverInfo.getPort() != null) {
                    	_dataStoreUIGroup.setPort(serverInfo.getPort());
                    }

            		JFrame topFrame = (JFrame)SwingUtilities.getWindowAncestor(this);
            		RemoteFileDialog rmiFileDialog = new RemoteFileDialog(topFrame, false);
            		rmiFileDialog.setFileOpener(fileOpener);
            		List<String> fileMask = new ArrayList<>();
            		fileMask.add("*.DSS");
            		rmiFileDialog.setFileMask(fileMask);
            		rmiFileDialog.addPropertyChangeListener(new PropertyChangeListener() {
            			public void propertyChange(PropertyChangeEvent evt) {
            				// Acts on either selection property. Directories are ignored, and an
            				// empty relative path does not overwrite the field.
            				if (evt.getPropertyName().equals("FILE_SELECTED_PROPERTY") ||
            						evt.getPropertyName().equals("PATHS_SELECTED_PROPERTY")) {
            					Object src = evt.getSource();
            					if (src instanceof RemoteFileDialog) {
            						RemoteFileDialog rmiFileDialog = (RemoteFileDialog)src;
            						Identifier remoteId = rmiFileDialog.getIdentifier();
            						if (!remoteId.isDirectory()) {
            			                String path = rmiFileDialog.getCWMSRelativePath();
            			                if (!path.isEmpty()) {
            			                    setText(path);
            			                }
            						}
            					}
            				}
            			}
            		});

            		// The start directory and default file name come from the current expanded
            		// path after PathNameParser.parsePathName.
            		String path = getText();
            		path = PathNameParser.parsePathName(path);
            		String directory = RMAIO.getDirectoryFromPath(path);
            		String fileName = RMAIO.getFileFromPath(path);

            		rmiFileDialog.setStartDir(directory);
            		rmiFileDialog.setDefaultFilename(fileName);
            		rmiFileDialog.setVisible(true);
            		return true;
            	}
            	else { // File Chooser Dialog
            		// The shortcut panel is rebuilt for every local dialog, so its buttons reflect
            		// the workspace and home directory at that moment.
            		setFileChooserAccessory(createShortCutPanel());
            		return super.displayFileChooserDialog();
            	}
            }
        };
        // The DSS filter is the only filter, and it is also made the selected one below.
        RMAFilenameFilter filter = new RMAFilenameFilter("dss", "DSS Files");
        java.util.List filters = new ArrayList(1);
        filters.add(filter);
        _textField.setFilters(filters);
        _textField.setFileChooserAccessory(createShortCutPanel());
        
        String configurationFilePath = Project.getCurrentProject().getProjectDirectory();
        // The local chooser starts in the project directory when the field gives no other path.
        _textField.setDefaultPath(configurationFilePath);
        _textField.setSelectedFilter(filter);

        Document doc = _textField.getDocument();
        if (doc instanceof PathnameDocument) {
            PathnameDocument pathNameDoc = (PathnameDocument) doc;
            // Lets "$" be typed, so paths that begin with the home variable can be entered by
            // hand.
            pathNameDoc.addAllowableChar('$', -1); // CWMS Home/Shared Directory
        }
    }
    
    // Lays out row 0 with the type panel across three columns and row 1 with the location panel
    // across two. Row 2 has the host and user panels in the same cell at column 0 and the time
    // window at column 1. The storage panel's wrapper sits in column 2 across rows 1 and 2.
    private void buildComponents() {
    	GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        
        _typePanel = buildTypePanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.weightx = 1;
        gbc.weighty = 1;
        add(_typePanel, gbc);
        
        _locationPanel = buildLocationPanel();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        add(_locationPanel, gbc);
        
        _hostPanel = _dataStoreUIGroup.buildHostPanel();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 1;
        add(_hostPanel, gbc);
        _hostPanel.setVisible(false);

        _userPanel = _dataStoreUIGroup.buildUserPanel();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 1;
        add(_userPanel, gbc);
        _userPanel.setVisible(false);
        
        _timeWindowPanel = new ExtractTimeWindowPanel();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        add(_timeWindowPanel, gbc);
        
        JPanel panel = new JPanel();
        panel.setLayout(gridBagLayout);
        _storagePanel = new StoragePanel();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        panel.add(_storagePanel, gbc);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridheight = 2;
        gbc.weightx = 0;
        gbc.weighty = 1;
        add(panel, gbc);
    }
    
    // Builds one row holding the type label and field, the run checkbox, the F-part label and
    // combo, and the ensemble panel in grid columns 0 to 5.
    private JPanel buildTypePanel() {
    	JPanel panel = new JPanel();
    	GridBagLayout gridBagLayout = new GridBagLayout();
        panel.setLayout(gridBagLayout);

        JLabel typeLabel = new JLabel("Type:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        panel.add(typeLabel, gbc);
        
        _typeField = new RmaJTextField();
        // Read-only, because only setType and setDataExchangeSet fill it.
        _typeField.setEditable(false);
        _typeField.setText("");
        _typeField.setColumns(8);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        panel.add(_typeField, gbc);

        String txt, tooltip;
        // Extract groups use run-by-default wording; post groups use the run post list wording
        // with an HTML tooltip.
        if (_bExtract) {
        	txt = "Run by Default";
        	tooltip = "Runs the Extract Group when a new Forecast is created";
        } else {
        	txt = "Select in Run Post List";
        	tooltip = 
        			"<html>Selects the Post Group in the Run Post List.<br>"+
        			"The Post Group will run when the Post is<br>"+
        			"triggered in the Modeling Tab for Forecast Runs.";
        }
        _runAsDefaultCheckbox = new RmaJCheckBox(txt);
        _runAsDefaultCheckbox.setToolTipText(tooltip);
        // Selected until setDataExchangeSet loads the stored isRunAsDefault value.
        _runAsDefaultCheckbox.setSelected(true);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        panel.add(_runAsDefaultCheckbox, gbc);

        _fLabel = new JLabel("F-Part:");
        _fLabel.setToolTipText("Applies to Forecast Keys");
        _fLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        panel.add(_fLabel, gbc);
        
        _fCombo = new RmaJComboBox();
        _fCombo.setToolTipText("Applies to Forecast Keys");
        _fCombo.setFixedSize(false);
        // Filled from ExtractGroupDlg._fPartSubs. setDataExchangeSet refills it from the same
        // array and matches stored values by index, so the combo order must match the array order.
        for (String fPartSub : ExtractGroupDlg._fPartSubs) {
        	_fCombo.addItem(fPartSub);
        }
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 1;
        panel.add(_fCombo, gbc);
        _fCombo.setModifiable(true);
        
        _ensemblePanel = new JPanel();
        // Only post panels get the label and field; an extract panel keeps an empty
        // _ensemblePanel.
        if (!_bExtract) {
            _ensembleLabel = new JLabel("Ens. Members:");
            _ensemblePanel.add(_ensembleLabel);

        	_ensembleField = new RmaJDescriptionField();
        	_ensemblePanel.add(_ensembleField);
        }

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 1;
        panel.add(_ensemblePanel, gbc);
        return panel;
	}

	/** 
     * Builds the location panel containing 
     * <code>_dataStoreLabelPanel</code> and 
     * <code>_dataStoreTextFieldPanel</code>
     * @return The location panel.
     */
    private JPanel buildLocationPanel() {
        // The label panel goes in column 0. The text field panel spans columns 1 to 4 and takes
        // all the extra width.
        JPanel panel = new JPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        panel.setLayout(gridBagLayout);

        _dataStoreLabelPanel = new JPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        panel.add(_dataStoreLabelPanel, gbc);

        _dataStoreTextFieldPanel = new JPanel();
        _dataStoreTextFieldPanel.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 2, 2, 4);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 4;
        gbc.weightx = 1;
        gbc.weighty = 0;
        panel.add(_dataStoreTextFieldPanel, gbc);
        return panel;
    }
    
    public void setType(String strType) {
    	// Any type other than the two known mapping strings clears the field.
    	if (strType.equals("ts-mapping")) {
        	_typeField.setText(TIME_SERIES);
    	} else if (strType.equals("grid-mapping")) {
        	_typeField.setText(GRIDDED_DATA);
    	} else {
        	_typeField.setText("");
    	}
	}

	/** Field that lets user change date.  */
    private class MyRmaJDescriptionField extends RmaJDescriptionField
    {
        /** Date field or <code>null</code> if none. */
        private MilitaryDateTimeField _dateField = null;

        /** 
         * Sets date field. 
         * @param dateField Date field.
         */
        public void setDateField(MilitaryDateTimeField dateField)
        {
            _dateField = dateField;
        }

        /** Override to launch a date picker. */
        public void displayChooserDialog()
        {
            // Does nothing without a date field. Otherwise it clears the field's modified flag
            // before showing its date chooser.
            if (_dateField != null)
            {
                _dateField.setModified(false);
                _dateField.displayChooserDialog();
                _dateField.getDate();
            }
        }
    }

	// Looks up the data store by the source reference id. It returns null when there is no
	// reference or when the lookup throws, which is logged. It must not be called before
	// setDataExchangeSet has set _configData.
	public DataStore getDataStore() {
		DataStore dataStore = null;
        DataStoreRef dataStoreRef = _configData.getSourceDataStoreRef();
        if (dataStoreRef != null) {
        	try {
        		dataStore = _configData.getConfiguration().getDataStore(dataStoreRef.getId());
        	} catch (DataExchangeXmlException e) {
        		Logger logger = Logger.getLogger("ExtractGroupPanel");
        		logger.log(Level.WARNING, "Unable to get datastore.", e);
        	}
        }
        return dataStore;
	}
	
	/**
	 * Returns true if panel uses oracle.
	 */
    public boolean isOracle() {
    	// Delegates to DataStoreUIGroup; getSourceName, save and setDataExchangeSet skip all path
    	// handling when it is true.
    	return _dataStoreUIGroup.isOracle();
    }
    
    public String getMappingType() {
    	// Before any configuration has been set, this reports "ts-mapping".
    	if (_configData != null) {
    		return _configData.getMappingType();
    	}
    	return "ts-mapping";
    }

	/** 
     * Sets data exchange to display.
     * @param configData Data exchange configuration info.
     */
    public void
            setDataExchangeSet(NodeExchangeConfigurationData configData, 
            		boolean bExtract) {

    	// A null configuration hides every sub panel and the panel itself, and leaves _configData
    	// and its values unchanged.
    	if (configData == null) {
    		_locationPanel.setVisible(false);
    		_timeWindowPanel.setVisible(false);
    		_hostPanel.setVisible(false);
    		_storagePanel.setVisible(false);
    		_typePanel.setVisible(false);
    		setVisible(false);
    		return;
    	}
    	_locationPanel.setVisible(true);
    	_timeWindowPanel.setVisible(true);
    	_hostPanel.setVisible(true);
    	_storagePanel.setVisible(true);
    	_typePanel.setVisible(true);
    	this.setVisible(true);

    	
    	// The write-back runs only when a different configuration comes in. Passing the same
    	// object again skips it, and the widgets are reloaded from that object, which replaces
    	// edits that were not saved.
    	if (_configData != configData) {
    		if (_configData != null) {
    			boolean isOracle = isOracle();
    			// Pushes the shown path into the old data store. For grid files, the name without
    			// its extension must split into exactly three dot parts: "/x/PRECIP.A.B.dss" gives
    			// parameter "PRECIP", description "PRECIP.A.B.dss" and directory "/x". Any other
    			// count leaves the store unchanged.
    			if (!isOracle) {
    				String strSource = getSourceName(false);
    				DataStoreRef dataStoreRef = _configData.getSourceDataStoreRef();
    				try {
    					DataStore dataStore = 
    							_configData.getConfiguration().getDataStore(dataStoreRef.getId());
    					if (dataStore instanceof DataStoredssfile) {
    						DataStoredssfile dssFileStore = (DataStoredssfile)dataStore;
    						dssFileStore.setDssFilePath(strSource);
    					}
    					else if (dataStore instanceof DataStoredssfilemanager) {
    						DataStoredssfilemanager dssFileStore = (DataStoredssfilemanager)dataStore;
    						dssFileStore.setDssFilePath(strSource);
    					}
    					else if (dataStore instanceof DataStoreGridFiles) {
    						String strNameNoExt = RMAIO.getFileNameNoExtension(strSource);
    						String[] nameParts = strNameNoExt.split("\\.");
    						if (nameParts.length == 3) {
	    						String strParam = nameParts[0];
		    					DataStoreGridFiles theGridStore = (DataStoreGridFiles)dataStore;
		    					theGridStore.setParameter(strParam);
		    					theGridStore.setDescription(RMAIO.getFileFromPath(strSource));
	    						theGridStore.setDirectory(RMAIO.getDirectoryFromPath(strSource));
    						}
    					}
    				} catch (DataExchangeXmlException e) {
    					Logger logger = Logger.getLogger("ExtractGroupPanel");
    					logger.log(Level.WARNING, "Unable to get datastore.", e);
    				}
    			}
    			
    			if (_fCombo.isVisible()) {
    				String fString = null;
    				// Same rule as in save: index 0 stores null, and any other index stores the
    				// selected text.
    				int index = _fCombo.getSelectedIndex();
    				if (index != 0) {
    					fString = (String)_fCombo.getSelectedItem();
    				}
    				_configData.setFSub(fString);
    			}
    			
    			if (_ensembleField != null && _ensembleField.isVisible()) {
    				String ensemble = _ensembleField.getText();
    				_configData.setEnsemble(ensemble);
    			}
    			
    			String startTime = _timeWindowPanel.getStartTime();
    			String endTime = _timeWindowPanel.getEndTime();
    			// A missing time window is created before start and end are set. The null check
    			// covers newTimeWindow returning null.
    			TimeWindow timeWindow = _configData.getConfiguration().getTimeWindow();
    			if (timeWindow == null) {
    				timeWindow = _configData.getConfiguration().newTimeWindow();
    			}
    			if (timeWindow != null) {
    				timeWindow.setStart(startTime);
    				timeWindow.setEnd(endTime);
    			}
    			
				// The storage map is written under the key chosen by this call's bExtract
				// argument, not by _bExtract.
				if (_storagePanel.isVisible()) {
					Map<String, String> storageMap = new HashMap<>();
					storageMap = _storagePanel.getStorageMap();
					_configData.setStorageMap(bExtract, storageMap);
				}
				
				_configData.setRunAsDefault(_runAsDefaultCheckbox.isSelected());
	    	}
	    	if (configData != null && configData.getSourceDataStoreRef() != null) {
	    		DataStoreRef dataStoreRef = configData.getSourceDataStoreRef();
				try {
					DataStore dataStore = 
							configData.getConfiguration().getDataStore(dataStoreRef.getId());
					// The ensemble panel is shown only for DSS file, DSS file manager and grid
					// files stores. A lookup error leaves its visibility as it was.
					if (dataStore instanceof DataStoredssfile 
		    				|| dataStore instanceof DataStoreGridFiles 
		    				|| dataStore instanceof DataStoredssfilemanager) {
		    			_ensemblePanel.setVisible(true);
		    		} else {
		    			_ensemblePanel.setVisible(false);
		    		}
				} catch (DataExchangeXmlException e) {
					Logger logger = Logger.getLogger("ExtractGroupPanel");
					logger.log(Level.WARNING, "Unable to get datastore.", e);
				}
	    	}
    	}
    	
        // Replaced only after the write-back above, because that step must still read and write
        // the old configuration.
        _configData = configData;

        // A gridded mapping hides the storage panel. Unknown types leave the type field and the
        // storage panel's visibility as they were set earlier.
        String strType = configData.getMappingType();
        if (strType.equals("ts-mapping")) {
        	_typeField.setText(TIME_SERIES);
        	_storagePanel.setVisible(true);
        } else if (strType.equals("grid-mapping")) {
        	_typeField.setText(GRIDDED_DATA);
        	_storagePanel.setVisible(false);
        }

        DataStoreRef dataStoreRef = configData.getSourceDataStoreRef();
        if (dataStoreRef != null) {
        	try {
        		DataStore dataStore = 
        				configData.getConfiguration().getDataStore(dataStoreRef.getId());
        		// A reference to a missing data store hides the whole panel and stops loading;
        		// _configData already points at the new configuration.
        		if (dataStore == null) {
        			setVisible(false);
        			return;
        		}
        		dataStore.getUrl();

        		// One label is created per concrete data store class and reused. All cached labels
        		// are hidden, and then only the current one is shown.
        		JLabel dataStoreLabel = _dataStoreLabelMap.get(dataStore.getClass());
        		if (dataStoreLabel == null) {
        			dataStoreLabel = _dataStoreUIGroup.createLabel(dataStore);
        			_dataStoreLabelPanel.add(dataStoreLabel);
        			_dataStoreLabelMap.put(dataStore.getClass(), dataStoreLabel);
        		}
        		for (JLabel aLabel : _dataStoreLabelMap.values()) {
        			aLabel.setVisible(false);
        		}

        		dataStoreLabel.setVisible(true);
        		RmaJTextField dataStoreTextField = _dataStoreUIGroup.getTextField(dataStore);
        		if (dataStoreTextField != null) {
        			GridBagConstraints gbc = new GridBagConstraints();
        			gbc.fill = GridBagConstraints.HORIZONTAL;
        			gbc.insets = new Insets(4, 2, 2, 4);
        			gbc.gridx = 0;
        			gbc.gridy = 0;
        			gbc.weightx = 1;
        			gbc.weighty = 1;
        			_dataStoreTextFieldPanel.add(dataStoreTextField, gbc);
        			// The substitute button is added only for post panels with time-series
        			// mappings, and is visible only when the returned field is a file chooser
        			// field. In every other case it is hidden.
        			if (!_bExtract && strType.equals("ts-mapping")) {
            			gbc = new GridBagConstraints();
            			gbc.fill = GridBagConstraints.HORIZONTAL;
            			gbc.insets = new Insets(4, 2, 2, 4);
            			gbc.gridx = 1;
            			gbc.gridy = 0;
            			gbc.weightx = 0;
            			gbc.weighty = 1;
            			_dataStoreTextFieldPanel.add(_substituteButton, gbc);
                		_substituteButton.setVisible(dataStoreTextField instanceof RmaFileChooserField);
        			} else {
                		_substituteButton.setVisible(false);
        			}
        			_dataStoreUIGroup.setVisible(dataStoreTextField);
        		}
        		// The data store is given to the UI group after its text field has been placed.
        		_dataStoreUIGroup.setDataStore(dataStore, bExtract);

    			// When a server is connected, its host and port replace whatever setDataStore
    			// showed.
    			if (ServerSuiteUtil.isConnected()) {
    				ServerInfo serverInfo = ServerSuiteUtil.getServer();
    				String host = serverInfo.getHost();
    				_dataStoreUIGroup.setHostText(host);

    				if (serverInfo.getPort() != null) {
    					int iport = (int) serverInfo.getPort();
    					_dataStoreUIGroup.setPort(iport);
    				}
    			}

    			DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
    			// The standard URL from the server's data access factory is passed to the UI
    			// group. Failures are logged and loading continues.
    			if (dataAccessFactory != null) {
    				try {
    					String strUrl = ModelDataLocationUtil.getStdUrl(dataAccessFactory);
    					_dataStoreUIGroup.setDataAccessFactory(strUrl);
    				} catch (Exception ex) {
    					Logger logger = Logger.getLogger("DataStoreUIGroup");
    					logger.log(Level.WARNING, "Unable to update Oracle database.", ex);
    				}
    			}
        	}
        	catch (DataExchangeXmlException e) {
        		// An XML error hides the panel and returns before the storage options, run flag,
        		// time window and F-part are loaded.
        		Logger logger = Logger.getLogger(getClass().getName());
        		logger.log(Level.WARNING, "Error in XML data exchange.", e);
        		setVisible(false);
        		return;
        	}
        }
        if (_storagePanel.isVisible()) {
			// Post groups fill the options from the UI group's data store. Extract groups show
			// card "a" of the storage panel's CardLayout and the DSS options. The stored map is
			// applied after that.
			if (!bExtract) {
				_storagePanel.fillOptions(_dataStoreUIGroup.getDataStore());
			} else {
		    	CardLayout cardLayout = (CardLayout)_storagePanel.getLayout();
		        cardLayout.show(_storagePanel, "a");
				_storagePanel.fillDSSStorageOptions();
			}
			Map<String, String> storageMap = configData.getStorageMap(bExtract);
			_storagePanel.setStorageMap(storageMap);
        }
        _runAsDefaultCheckbox.setSelected(configData.isRunAsDefault());

		TimeWindow timeWindow = 
   				configData.getConfiguration().getTimeWindow();
   		_timeWindowPanel.setTimeWindow(timeWindow);
  		
        strType = configData.getMappingType();
        if (strType.equals("ts-mapping")) {
        	_typeField.setText(TIME_SERIES);
        } else if (strType.equals("grid-mapping")) {
        	_typeField.setText(GRIDDED_DATA);
        }
        
		// F-part widgets follow this call's bExtract argument. The post branch uses
		// _ensembleField, so the argument must match the constructor flag, because that field
		// exists only when _bExtract was false.
		_fCombo.setVisible(!bExtract);
		_fLabel.setVisible(!bExtract);
        if (!bExtract) {
        	String ensemble = configData.getEnsemble();
        	_ensembleField.setText(ensemble);
        	_ensembleField.setEnabled(configData.hasEnsemble());
        	// The combo is refilled, and a stored F string is matched against
        	// ExtractGroupDlg._fPartSubs by position. With no match, entry 3 is selected and the
        	// stored text is written into the combo's editor. A null value leaves the selection
        	// the refill produced.
        	_fCombo.removeAllItems();
        	for (String fPartSub : ExtractGroupDlg._fPartSubs) {
        		_fCombo.addItem(fPartSub);
        	}
        	String strF = configData.getFSub();
        	if (strF != null) {
        		boolean bFound = false;
        		for (int i=0; i<ExtractGroupDlg._fPartSubs.length;i++) {
        			if (strF.equals(ExtractGroupDlg._fPartSubs[i])) {
        				_fCombo.setSelectedIndex(i);
        				bFound = true;
        				break;
        			}
        		}
        		if (!bFound) {
        			_fCombo.setSelectedIndex(3);
        			((JTextField)_fCombo.getEditor().getEditorComponent()).setText(strF);
        		}
        	}
        }
    }
    
    /**
     * Returns the source path: relative to the project directory, or, if it
     * starts with a variable, as is (optionally parsed).
     * @param parsed whether a variable path is parsed
     * @return the source path, or an empty string for Oracle
     */
    public String getSourceName(boolean parsed) {
        // With project directory C:\proj, the path C:\proj\data\a.dss is returned in the form
        // RMAIO.getRelativePath gives relative to C:\proj. A "$" path is returned as is, or after
        // PathNameParser.parsePathName when parsed is true. When isOracle is true the result is
        // an empty string.
        boolean isOracle = isOracle();
        if (!isOracle) {
        	String strPath = _dataStoreUIGroup.getPath();
        	if (!strPath.startsWith("$")) {
        		String relPath = 
        				RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), strPath);
        		return relPath;
        	}
        	if (parsed) {
        		strPath = PathNameParser.parsePathName(strPath);
        	}
        	return strPath;
        }
        return "";
	}
	
	public boolean isNetwork() {
		// True whenever the host panel is visible. setDataExchangeSet shows that panel for every
		// non-null configuration.
		return _hostPanel.isVisible();
	}

	/**
     * Copies stored text onto dataExchange.
     * 
     */
    public boolean save(boolean bExtract) {
    	// The start and end are checked before they or any other value are written. An order
    	// message is shown, and false is returned, leaving those values untouched.
    	TimeWindow timeWindow = 
				_configData.getConfiguration().getTimeWindow();
    	if (timeWindow == null) {
    		timeWindow = _configData.getConfiguration().newTimeWindow();
    	}
		String startTime = _timeWindowPanel.getStartTime();
		String endTime = _timeWindowPanel.getEndTime();
		
		String compareChronologicalOrderMessage = ExtractTimeProvider.getCompareChronologicalOrderMessage(startTime, endTime);

		if (compareChronologicalOrderMessage != null)
		{
			JOptionPane.showMessageDialog(this, compareChronologicalOrderMessage);
			return false;
		}
		
		timeWindow.setStart(startTime);
		timeWindow.setEnd(endTime);
		
		try {
			// A failure here is logged, and save still goes on and returns true.
			_configData.getConfiguration().setTimeWindow(timeWindow);
		}
		catch (DataExchangeXmlException ex) {
			Logger logger = Logger.getLogger(getClass().getName());
			logger.log(Level.SEVERE, ex.getMessage(), ex);
		}

		if (_fCombo.isVisible()) {
			String fString = null;
			int index = _fCombo.getSelectedIndex();
			if (index != 0) {
				fString = (String)_fCombo.getSelectedItem();
			}
			_configData.setFSub(fString);
		}
		
		if (_storagePanel.isVisible()) {
			Map<String, String> storageMap = _storagePanel.getStorageMap();
			_configData.setStorageMap(bExtract, storageMap);
		}

		// The ensemble is written only for post saves on a panel that has the ensemble field.
		if (!bExtract && _ensembleField != null) {
			String strEnsemble = _ensembleField.getText();
			_configData.setEnsemble(strEnsemble);
		}
		_configData.setRunAsDefault(_runAsDefaultCheckbox.isSelected());
		// The UI group saves first, so the path it returns, stored through setDssFilePath,
		// reflects the edited fields.
		_dataStoreUIGroup.save();
		String path = _dataStoreUIGroup.getPath();
		_configData.setDssFilePath(path);
		
        boolean isOracle = isOracle();
        // Only DSS file and DSS file manager stores get the relative source path here. Grid file
        // stores are updated only in setDataExchangeSet.
        if (!isOracle) {
        	String strSource = getSourceName(false);
			DataStoreRef dataStoreRef = _configData.getSourceDataStoreRef();
			if(dataStoreRef != null) {
				try {
					DataStore dataStore = 
							_configData.getConfiguration().getDataStore(dataStoreRef.getId());
					if (dataStore instanceof DataStoredssfile) {
						DataStoredssfile dssFileStore = (DataStoredssfile)dataStore;
						dssFileStore.setDssFilePath(strSource);
					}
					else if (dataStore instanceof DataStoredssfilemanager) {
						DataStoredssfilemanager dataStoreFileManager = (DataStoredssfilemanager)dataStore;
						dataStoreFileManager.setDssFilePath(strSource);
					}
				} catch (DataExchangeXmlException e) {
					e.printStackTrace();
				}
			}
       }
		return true;
    }
    
	/*
	 * Creates a DBI database connection.
	 */
	private static DbConnection getDbConnection()
	{
		// Builds a "db-dbi" connection that shows the security login, uses the named security
		// class and runs in single-server mode.
		String _dbPlugin = "db-dbi";
		DbConnection _dbConnection = new DbConnection(_dbPlugin);
		
		_dbConnection.setShowSecurityLogin(true);
		_dbConnection.setSecurityClassName("wcds.dbi.client.DbiClientSecurityImpl");
		_dbConnection.setSingleServerMode(true);

		return _dbConnection;
	}

	private static DataAccessFactory getDataAccessFactory() {
		DataAccessFactory dataAccessFactory = null;
		try {
			// Catches Throwable, so errors while loading the database module are logged and give
			// null instead of reaching the caller.
			dataAccessFactory = ConnectionFactory.newInstance(getDbConnection());
		} catch (Throwable e) {
			Logger logger = Logger.getLogger("ExtractTreePanel");
			logger.log(Level.SEVERE, "Unable to load Oracle database access module.", e);
		}
		return dataAccessFactory;
	}

	/**
	 * Creates the panel of directory shortcut buttons for the file chooser.
	 * @return the shortcut panel
	 */
    private JPanel createShortCutPanel()
    {
        Insets zeroInsets = new Insets(0,0,0,0);
    	// A button click walks up the button's parents to the enclosing JFileChooser and sets its
    	// current directory to the button's name, which addShortcutButton set to the location
    	// path. Buttons without a name, or outside a chooser, are ignored.
    	_shortcutActionListener = new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                Object src = e.getSource();
                if (src instanceof JButton) {
	                JButton btn = (JButton)src;
	                if (btn.getName() != null) {
	                	// find parent JFileChooser
	                	Container parent  = btn.getParent();
	                	while (parent != null && !(parent instanceof JFileChooser)) {
	                		parent = parent.getParent();
	                	}
	                	if (parent != null) {
	                		String directory = btn.getName();
	                		File direc = new File(directory);
	                		JFileChooser fileChooser = (JFileChooser) parent;
	                		fileChooser.setCurrentDirectory(direc);
	                	}
	                }
                }
            }
        };
        // A six-row grid with one column, so each shortcut button takes one row.
        JPanel shortCutPanel = new JPanel(new GridLayout(6, 1));
        shortCutPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        shortCutPanel.setBackground(java.awt.Color.gray);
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

    protected void fillShortCutPanel(JPanel panel)
    {
        // Adds nothing when no application is running. Otherwise it adds a workspace button when a
        // workspace exists, then a home button from the application property named by the home
        // variable. A "." value on a non-networked application is replaced with the user.dir
        // directory.
        if ( AppDaddy.getApp() != null )
        {
            String appHome = null;
            if (appHome == null && AppDaddy.getWorkspace() != null)
                addShortcutButton(panel, "Watershed", AppDaddy.getWorkspace().getWorkspacePath(), "Images/desktop.gif");
            if (appHome == null)
                appHome = AppDaddy.getApp().getApplicationProperty(ApplicationProperties.getAppHomeVariable());
            if (".".equals(appHome)&& !AppDaddy.getApp().isNetworked())
                appHome = System.getProperty("user.dir");
            addShortcutButton(panel, ApplicationProperties.getAppHomeVariable(), appHome, "Images/documents.gif");

        }
    }

	public void addShortcutButton(JPanel shortCutPanel, String buttonText, String location, String iconName)
	{
		// A null location or an icon that fails to load prints a message and adds no button. The
		// location becomes the button's name for the shortcut listener and its tooltip text.
		if (location == null)
		{
		    System.out.println("addShortcutButton: no location specified for "+buttonText);
			return;
		}
		Icon icon = null;
		if (iconName == null)
		{
			iconName = "Images/directory.gif";
			icon = RmaImage.getImageIcon(iconName);
		}
		else
			icon = RmaImage.getImageIcon(iconName);
		if (icon == null)
		{
		    System.out.println("addShortcutButton: failed to load icon "+iconName);
			return;
		}
		FlatPanelButton button = new FlatPanelButton(buttonText, icon);
		button.setName(location);
		button.addActionListener(_shortcutActionListener);
		button.setBackground(java.awt.Color.gray);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setMargin(new Insets(0,5,0,5));
		button.setToolTipText(location);
		shortCutPanel.add(button);
	}
	
	public void update() {
		// Re-reads hasEnsemble into the field's enabled state. A post panel must have a
		// configuration set before this is called.
		if (_ensembleField != null) {
			_ensembleField.setEnabled(_configData.hasEnsemble());
		}
	}

	public Map<String, Object> getUserData()
	{
		// Delegates to DataStoreUIGroup and returns its data map.
		return _dataStoreUIGroup.getData();
	}
}
