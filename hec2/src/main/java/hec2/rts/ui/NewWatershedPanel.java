/*
 * Builds the dialog page for creating a new watershed. It swaps the inherited file picker for a
 * combo box of project locations, and adds an options panel for map layers, time zone, server
 * settings and an optional import source. The inherited name field is checked against the selected
 * factory when it loses focus. The chosen location directory plus the entered name give the target
 * path. setOptionsFromWatershed seeds and locks the options from an existing watershed, and that
 * watershed then takes precedence as the import source.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.NewObjectDialog;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocationManager;
import com.rma.swing.BasePanel;
import com.rma.ui.NewProjectPanel;

import hec.gui.TimeZonePanel;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.actions.ProjectLocationActions;
import client.RTS;
import client.RtsI18n;
import hec2.rts.factories.NewWatershedFactory;
import hec2.rts.factories.ServerInfoPageFactory;
import hec2.rts.model.Watershed;
import hec2.rts.net.NetworkSettings;
import hec2.rts.plugins.importer.ImporterI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.text.FilenameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class NewWatershedPanel extends NewProjectPanel
{
	/**
	 * Built first in createControls, because fillLocationsCombo and the location listeners read
	 * its import field.
	 */
	private WatershedOptionsPanel _panel;
	private JPanel _locationsPanel;
	private RmaJComboBox<ProjectLocation> _locationsCombo;
	private JButton _locationsBtn;
	/**
	 * Set only through setImporting, and reported by WatershedOptionsPanel.importingFromWatershed
	 * when no source watershed has been set.
	 */
	private boolean _importing; 
	String _text = "";
	/**
	 * Non-null once setOptionsFromWatershed has run; from then on it overrides the options panel
	 * as the import source.
	 */
	private Watershed _sourceWksp;	
	
	@Override
	protected void createControls() 
	{
		// The base controls must exist first, since the layout below borrows _filePanel's
		// constraints and reuses _fileLabel.
		super.createControls();
		setNameDocument(new FilenameDocument());
		_panel = new WatershedOptionsPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 6; gbc.weightx = 1; gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000; 	
		add(_panel, gbc);	
		
		// The locations panel takes the file panel's exact grid slot in the name panel, so the
		// rest of the inherited layout stays untouched.
		gbc = ((GridBagLayout)_namePanel.getLayout()).getConstraints(_filePanel);
		_namePanel.remove(_filePanel);
		_locationsPanel = new JPanel(new GridBagLayout());
		_namePanel.add(_locationsPanel, gbc);

		_fileLabel.setText(RtsI18n.getI18n("NewWatershedDialog.Label.Locations").getText());

		// The tooltip shows the selected location's project directory, and falls back to the
		// default tooltip when nothing is selected.
		_locationsCombo = new RmaJComboBox<ProjectLocation>() {
			@Override
			public String getToolTipText(MouseEvent e) {
				Object item = getSelectedItem();
				if (item instanceof ProjectLocation) {
					return ((ProjectLocation)item).getProjectDirectory();
				}
				return super.getToolTipText();
			}};
			
		_fileLabel.setLabelFor(_locationsCombo);
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = 1; gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_locationsPanel.add(_locationsCombo, gbc);
		_locationsBtn = new JButton("...");
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.weightx = 0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0500;
		_locationsPanel.add(_locationsBtn, gbc);
		// Filling before the item listener is attached means the initial selection fires no
		// listener, so the import folder is synced by the direct call inside fillLocationsCombo.
		fillLocationsCombo();
		_locationsBtn.addActionListener(new CreateLocationListener(this));		
		_locationsCombo.addItemListener(new ImportFileItemListener(this));	
		
		_namePanel.getNameField().addFocusListener(new NameFieldFocusListener(this));
	}

	/**
	 * Empty names are skipped, so a blank field keeps whatever colour and tooltip it already had.
	 * Validation runs only when this panel sits in a NewObjectDialog whose chosen factory is a
	 * NewWatershedFactory. A rejected path turns the text red and shows the exception message as
	 * its tooltip; a valid one restores the look-and-feel colour and clears the tooltip.
	 */
	protected void nameFieldFocusLost() {
		String name = getSelectedName();
		if (!name.isEmpty()) {
			Window dlg = SwingUtilities.windowForComponent(this);
			if (dlg instanceof NewObjectDialog) {
				NewObjectFactory factory = ((NewObjectDialog) dlg).getSelectedFactory();
				if (factory instanceof NewWatershedFactory) {
					NewWatershedFactory wsFactory = ((NewWatershedFactory) factory);
					try {
						wsFactory.validateProjectPath(this);
						_namePanel.getNameField().setForeground(UIManager.getColor("TextField.Foreground"));
						_namePanel.getNameField().setToolTipText(null);
					}
					catch (IllegalStateException e) {
						_namePanel.getNameField().setForeground(Color.RED);
						_namePanel.getNameField().setToolTipText(e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Points the import chooser's starting directory at the selected location, so browsing for a
	 * source opens there; does nothing if no location is selected.
	 */
	protected void updateImportFileFldFolder() {
		ProjectLocation item = (ProjectLocation) _locationsCombo.getSelectedItem();
		if (item != null) {
			if (_panel._importWatershedFld != null) {
				_panel._importWatershedFld.setDefaultPath(item.getProjectDirectory());
			}
		}
	}
	
	/**
	 * Rebuilds the model from ProjectLocationManager each time and selects the first entry if
	 * there is one, so any previous selection is lost. Callers that need to keep it must restore
	 * it themselves.
	 */
	protected void fillLocationsCombo()
	{
		List<ProjectLocation> locations = ProjectLocationManager.getProjectLocations(true);
		RmaListModel<ProjectLocation> rlm = new RmaListModel<ProjectLocation>(false, locations);
		_locationsCombo.setModel(rlm);
		if (rlm.getSize() > 0) {
			_locationsCombo.setSelectedIndex(0);
		}
		updateImportFileFldFolder();
	}
	
	/**
	 * Captures the current selection before the dialog, because the refill that follows resets the
	 * combo to index 0. The old item is reselected only if the new model still contains it.
	 */
	protected void createWatershedLocationAction() {
		ProjectLocationActions actions = new ProjectLocationActions();
		Object item = _locationsCombo.getSelectedItem();
		JDialog dlg = (JDialog)SwingUtilities.windowForComponent(this);
		actions.displayCreateProjectLocationDialog(dlg);
		fillLocationsCombo();
		if (item != null) {
			if (((RmaListModel<?>)_locationsCombo.getModel()).contains(item)) {
				_locationsCombo.setSelectedItem(item);
			}
		}
	}
	
	/**
	 * Null is ignored, so the current selection is kept.
	 */
	public void setSelectedWatershedLocation(ProjectLocation pl) {
		if (pl != null) {
			_locationsCombo.setSelectedItem(pl);
		}
	}

	public ProjectLocation getSelectedWatershedLocation() {
		Object item = _locationsCombo.getSelectedItem();
		// Returns null when the combo is empty or holds a non-location item.
		return item instanceof ProjectLocation ? (ProjectLocation)item : null;
	}
	
	@Override
	protected JFileChooser createFileChooser(String initialFldr)
	{
		JFileChooser jfc = super.createFileChooser(initialFldr);
		// Adds the shortcut accessory to the chooser that the base panel creates.
		jfc.setAccessory(new ShortcutsAccessory(jfc, "demo"));
		return jfc;
	}
	
	public void savePanel() 
	{
		_panel.savePanel();
	}
	
	/**
	 * Resolves the same location-plus-name path as getSelectedPath, through the file manager; null
	 * when no location is selected.
	 */
	public RmaFile getSelectedFile() {
		String path = null;
		Object item = _locationsCombo.getSelectedItem();
		if (item instanceof ProjectLocation) {
			// The entered name is converted to a file name before it is joined to the location
			// directory.
			path = RMAIO.concatPath(((ProjectLocation)item).getProjectDirectory(), RMAIO.userNameToFileName(_namePanel.getName()));
			return FileManagerImpl.getFileManager().getFile(path);
		}
		return null;
		
	}

	public String getSelectedPath() {
		String path = null;
		Object item = _locationsCombo.getSelectedItem();
		if (item instanceof ProjectLocation) {
			path = RMAIO.concatPath(((ProjectLocation)item).getProjectDirectory(), RMAIO.userNameToFileName(_namePanel.getName()));
		}
		return path;
	}
	
	public SelectedMapsList getSelectedMapsList() {
		return _panel.getSelectedMapsList();
	}
	
	/**
	 * A watershed passed to setOptionsFromWatershed always counts as an import, whatever the flag
	 * holds.
	 */
	public boolean importingFromWatershed() {
		if (_sourceWksp != null)
			return true;

		return _panel.importingFromWatershed();
	}
	
	public String getImportingFromWatershedPath() {
		if (_sourceWksp != null)
			return _sourceWksp.getProjectFile().getAbsolutePath();
		
		return _panel.getImportingFromWatershedPath();

	}
	
	public TimeZone getTimeZone() {
		return _panel.getTimeZone();
	}
	
	void setImporting(boolean importing) {
		_importing = importing;
	}

	public ServerInfoPropertiesPage getServerInfoPanel() {
		return _panel._serverInfoPanel;
	}
	
	/**
	 * Copies the source watershed's settings and locks them: the time zone panel is disabled only
	 * if the copy actually produced a selection, while the coordinate system and units are
	 * disabled unconditionally. The import field is hidden because the source is already known.
	 */
	public void setOptionsFromWatershed(Watershed watershed) {
		if (watershed == null) return;
				
		_panel._tzPanel.setSelectedTimeZone(watershed.getTimeZone(), true);
		if (_panel._tzPanel.getSelectedTimeZone() != null)  {
			_panel._tzPanel.setEnabled(false);
		}
		setCoordinateReferenceSystem(watershed.getCoordinateReferenceSystem());
		setCoordinateReferenceSystemButtonEnabled(false);
		
		_panel._importWatershedFld.setVisible(false);
		setDescription(watershed.getDescription());
		
		setUnitsComboSelection(watershed.getUnitSystem());
		setUnitsComboEnabled(false);
		
		// Prefers the location of the application frame's current watershed; if it has none, the
		// combo keeps its selection.
		ProjectLocation pl = RTS.getRtsFrame().getWatershedLocation();
		if (pl != null) {
			_locationsCombo.setSelectedItem(pl);
		}
		
		if (_panel._serverInfoPanel != null) {
			_panel._serverInfoPanel.setOptionsFromWatershed(watershed);
		}
		
		// Stored last, so importingFromWatershed and getImportingFromWatershedPath switch to the
		// source only after all fields are seeded.
		_sourceWksp = watershed;
		
	}

	/**
	 * Inner class that creates all the sub-components for the general options
	 * for creating the watershed
	 */
	public class WatershedOptionsPanel extends BasePanel
	{		
		private JButton _addMapsBtn;
		private SelectedMapsList _sml;
		private TimeZonePanel _tzPanel;
		private BrowserAction _addMapsAction;
		private String _addMapButtonText;
		private JCheckBox _importWatershedCheck;
		protected NewWatershedImportFieldPanel _importWatershedFld;
		/**
		 * Starting folder for the map browser, taken from the CWMS_HOME system property;
		 * addMapsAction later replaces it with the last map chosen.
		 */
		private String _defaultLocation = System.getProperty("CWMS_HOME");
		private JLabel _mapLayersLabel;
		/**
		 * Set to true only when loadTimeZoneFromFile finds no zone matching the file's offset.
		 */
		private boolean _timeZoneEnabled = false;
		private ServerInfoPropertiesPage _serverInfoPanel;
		/**
		 * Explicit handle on the enclosing panel for code that is given this options panel.
		 */
		final NewWatershedPanel owner = NewWatershedPanel.this;

		public WatershedOptionsPanel()
		{
			super(new GridBagLayout());
			buildControls();
			addListeners();
		}
		
		public String getImportingFromWatershedPath() {
			return _importWatershedFld.getPath();
		}

		public boolean importingFromWatershed() {
			return NewWatershedPanel.this._importing;
		}

		/**
		 * Method to build the UI
		 */
		protected void buildControls()
		{			
			// Created here and given a listener in addListeners, but never placed in any layout by
			// this method.
			_importWatershedCheck = RtsI18n.getI18n("NewWatershedPanel.Check.ImportWatershed").createJCheckBox();
			GridBagConstraints gbc = new GridBagConstraints();
			// Most rows are added to the outer _namePanel rather than to this panel, so the grid
			// rows chosen here (5, 8, 9) interleave with the inherited name rows.
			gbc.gridx = 0; gbc.gridy = 6;  gbc.gridwidth = GridBagConstraints.REMAINDER; 
			gbc.weightx = 0; gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			
			JLabel serverLbl = RtsI18n.getI18n("NewWatershedPanel.Label.Server").createJLabel();			
			gbc.gridx = 0; gbc.gridy = 8;
			gbc.gridwidth = 1; gbc.weightx = 0; gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5,5,0,5);
			if (NetworkSettings.isNetworkable()) {
				_namePanel.add(serverLbl, gbc);
			}
			
			// The server page is always built, so getServerInfoPanel and setOptionsFromWatershed
			// can use it even when it is never shown.
			ServerInfoPageFactory factory = new ServerInfoPageFactory();
			_serverInfoPanel = (ServerInfoPropertiesPage)factory.createPropertyPage(null);
			_serverInfoPanel.getServerInfoPanel().setServerUrlPanelVisible(false);
			_serverInfoPanel.getServerInfoPanel().setServerLabelVisible(false);			
			
			gbc.gridx = 1; gbc.gridy = 8;
			gbc.gridwidth = 2; gbc.weightx = 1; gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS0000;
			if (NetworkSettings.isNetworkable()) {
				_namePanel.add(_serverInfoPanel, gbc);
			}
			
			// Always constructed, even when the import row is not laid out, because the location
			// listeners and setOptionsFromWatershed call it.
			_importWatershedFld = new NewWatershedImportFieldPanel("Browse...");

			// The import row is shown only when the Has2_1Importer system property is "true".
			if (Boolean.getBoolean("Has2_1Importer")) {
				JLabel importLbl = RtsI18n.getI18n("NewWatershedPanel.Label.ImportWatershed").createJLabel();
				gbc.gridx = 0; gbc.gridy = 9;
				gbc.gridwidth = 1; gbc.weightx = 0; gbc.weighty = 0;
				gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.NONE;
				gbc.insets = RmaInsets.insets(5,5,0,5);
				_namePanel.add(importLbl, gbc);
				
				_importWatershedFld.setChooserTitle(ImporterI18n.getI18n("ImportDialog.Chooser.Title").getText());
				_importWatershedFld.setChooserApproveButtonText("Select");
				_importWatershedFld.setEnabled(true);
				List<RMAFilenameFilter> filters = new ArrayList<RMAFilenameFilter>();
				filters.add(new RMAFilenameFilter("wksp", "2.x Workspace Files"));
				RMAFilenameFilter rf = new RMAFilenameFilter("wtrshd", "3.x Watershed Files");
				filters.add(rf);
				_importWatershedFld.setFilters(filters);
				// addChoosableFileFilter also makes the filter current, so the watershed filter is
				// preselected even though setFilters already listed it.
				_importWatershedFld.setSelectedFilter(rf);
				importLbl.setLabelFor(_importWatershedFld);
				gbc.gridx = 1; gbc.gridy = 9;
				gbc.gridwidth = GridBagConstraints.REMAINDER; 
				gbc.weightx = 1; gbc.weighty = 0;
				gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = RmaInsets.INSETS5505;
				_namePanel.add(_importWatershedFld, gbc);
			}
			
			_mapLayersLabel = RtsI18n.getI18n("NewWatershedPanel.Label.MapLayers").createJLabel();
			gbc.gridx = 0; gbc.gridy = 5;
			gbc.gridwidth = 1; gbc.weightx = 0; gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			_namePanel.add(_mapLayersLabel, gbc);
			
			_addMapButtonText = RtsI18n.getI18n("NewWatershedPanel.Button.AddMaps").getText();

			// Kept so that its display name can restore the button label when a map selection is
			// cleared.
			_addMapsAction = BrowserAction.findAction("","addMapAction");
			_addMapsBtn = new JButton(_addMapButtonText);
			gbc.gridx = 1; gbc.gridy = 5;
			gbc.gridwidth = 1; gbc.weightx = 1; gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			_namePanel.add(_addMapsBtn, gbc);
			
			_tzPanel = new TimeZonePanel();
			_tzPanel.clearPanel();
			gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER; gbc.weightx = 1; gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			// Only the time zone panel goes into this panel itself; RELATIVE and REMAINDER place
			// it on its own row after anything already added.
			add(_tzPanel, gbc);
		}
				
		/**
		 * Add all the required listeners
		 */
		protected void addListeners()
		{
			_addMapsBtn.addActionListener(new AddMapsListener(this));
			
			_importWatershedCheck.addActionListener(new WatershedOptionsActionListener(this));
			// Guards the import field before reaching its path document.
			if (_importWatershedFld != null) {
				_importWatershedFld.getPathField().getDocument().addDocumentListener(new ImportPathDocumentListener(this));
			}
		}
	
		/**
		 * Reads the GMT offset and unit system ID from a settings file and applies
		 * them to the units and time zone selections.
		 * @param filename the settings file to read
		 * @throws IOException if the file cannot be opened or read
		 */
		void loadTimeZoneFromFile(String filename) throws IOException
		{
			// Stays -30 unless the file has a GmtOffset entry with a value, and is then used as is
			// for the zone search.
			int tzOffset = -30;
			boolean tzFound = false;
			boolean usFound = false;
			int unitsID = -1;
			BufferedReader br = null;

			try
			{
				FileInputStream fstream = new FileInputStream(filename);
				DataInputStream in = new DataInputStream(fstream);
				br = new BufferedReader(new InputStreamReader(in));
				String line = null;			
				// Reading stops as soon as both keys have been seen. A key line without '=' still
				// counts as found, but keeps the default value. For example, "GmtOffset=-5" gives
				// -5.
				while ((line = br.readLine()) != null)
				{
					if (line.startsWith("GmtOffset"))
					{
						if (line.contains("="))
						{
							tzOffset = Integer.parseInt(line.split("=")[1]);
						}
						tzFound = true;
						if(usFound) break;
					}
					if (line.startsWith("UnitSystemID"))
					{
						if (line.contains("="))
						{
							unitsID = Integer.parseInt(line.split("=")[1]);
						}
						usFound = true;
						if(tzFound) break;
					}
				}
				//apply the units selection
				if(unitsID > -1) NewWatershedPanel.this.setUnitsComboSelection(unitsID);
				
				//set the timezone
				String id = "";
				// US zones take priority. Only if none matches are the standard identifiers tried.
				// Both carry a prefix up to ')' that is stripped before the lookup.
				id = findZoneByOffset(TimeZonePanel.getUsTimeZoneIdentifiers(), tzOffset);
				// A US zone match is applied and the method returns without trying the standard
				// list.
				if (!"".equals(id)) {
					_tzPanel.setSelectedTimeZone(java.util.TimeZone.getTimeZone(id.substring(id.indexOf(')')+1)));
					return;
				}
				else {		
					id = findZoneByOffset(_tzPanel.getStdTimeZoneIdentifiers(), tzOffset);
					// No match in either list leaves the time zone panel unchanged and only
					// records that the user must choose a zone.
					if ("".equals(id)) {
						_timeZoneEnabled = true;
						return;
					}
					else {
						_tzPanel.setSelectedTimeZone(java.util.TimeZone.getTimeZone(id.substring(id.indexOf(')')+1)), true);
					}
				}
			}
			finally
			{
				// Closing the outer reader releases the whole stream chain, including when parsing
				// throws.
				if (br != null) br.close();
			}
		}
		
		/**
		 * Returns the first entry whose embedded hour offset equals tzOffset, or "" when none
		 * does. With a space before the colon, the number runs from the first space to the first
		 * colon, so "x -5:00" yields -5. Without a space it runs from the first '-' to the colon,
		 * so "GMT-7:00" yields -7. Entries without a colon are skipped.
		 */
		private String findZoneByOffset(List<String>list, int tzOffset) {
			String id = "";
			for (int i=0; i<list.size(); i++) {
				id  = list.get(i);
				if (id.contains(" ") && id.contains(":")) {
					if (Integer.parseInt(id.substring(id.indexOf(' '),id.indexOf(':')).trim()) == tzOffset) {
						return id;
					}
				}
				else if (id.contains(":")) {
					if (Integer.parseInt(id.substring(id.indexOf('-'),id.indexOf(':')).trim()) == tzOffset) {
						return id;
					}
				}
			}
			return "";
		}
		
		void refreshImportCheck() {
			_importWatershedCheck.isSelected();
		}
		
		protected void addMapsAction()
		{
			String path = "";
			// An empty default location falls back to the path in the inherited file field.
			if ("".equals(_defaultLocation)) {
				path = _fileTxt.getPath();
			}
			else {
				path = _defaultLocation;
			}
			
			SelectedMapsList sml = Browser.getBrowserFrame().selectMaps(path);
			
			// A null or empty result keeps any earlier selection; the label is reset only when
			// nothing was ever chosen.
			if(sml != null && sml.size() > 0)
			{
				_sml = sml;
				File[] selectedMapFiles = _sml.getSelectedMapFiles();

				if (selectedMapFiles != null)
				{
					//build a html tooltip
					StringBuilder toolTipBuff = new StringBuilder();
					toolTipBuff.append("<html>");
					// The tooltip lists one absolute path per line. The default location ends up
					// as the last file, so the next browse starts beside it.
					for (int i = 0; i < selectedMapFiles.length; i++)
					{
						if (i > 0) toolTipBuff.append("<br>");
						toolTipBuff.append(selectedMapFiles[i].getAbsolutePath());
						_defaultLocation = selectedMapFiles[i].getAbsolutePath();
					}
					toolTipBuff.append("</html>");
					_addMapsBtn.setToolTipText(toolTipBuff.toString());
					String text = _addMapButtonText;
					// The label gets the file count appended, so three maps add " (3)" to the
					// translated text.
					text += " (" + (selectedMapFiles.length) + ")";
					_addMapsBtn.setText(text);
					
					//If coordinate system is currently X-Y, suggest changing to first maps
					if (NewWatershedPanel.this.getCoordinateReferenceSystem() == null || 
							"X-Y".equalsIgnoreCase(NewWatershedPanel.this.getCoordinateReferenceSystem().getName()))
					{
						for (int i = 0; i < selectedMapFiles.length; i++)
						{
							String projFile;
							// The projection file is expected beside the map, with the same base
							// name and a .prj extension.
							projFile = RMAIO.getPathNoExtension(selectedMapFiles[i].getAbsolutePath()).concat(".prj");
							if (new File(projFile).exists()) {
								// Only the first map that has a .prj file is offered; the loop
								// ends after this prompt whatever the answer.
								int val = JOptionPane.showConfirmDialog(this, "Would you like to set this Watershed's Coordinate System to the "
																			+selectedMapFiles[i].getName() + " coordinate system?", "Set Watershed Coordinate System", JOptionPane.YES_NO_OPTION);
								if (val == JOptionPane.YES_OPTION)
								{
									//Set the CRS
									BufferedReader bReader = null;
									String wktString = "";
									try {
										CRS crs = CRS.getDefault();
										bReader = new BufferedReader(new FileReader(projFile));
										String projData = "";
										// Lines are joined with no separator, so the WKT text is
										// parsed as one continuous string.
										while ((projData = bReader.readLine()) != null) {
											wktString = wktString.concat(projData);
										}
										CoordinateReferenceSystem cs = crs.parseWkt(wktString);
										NewWatershedPanel.this.setCoordinateReferenceSystem(cs);	
										break;
									}
									catch (IOException | CRSException e)
									{
										e.printStackTrace();
										JOptionPane.showMessageDialog(this, "Unable to read map coordinate system.  " +
												"The Watershed Coordinate System will not be set", "Error", JOptionPane.ERROR_MESSAGE);
									}
									finally
									{
										try
										{
											if (bReader != null) bReader.close();
										}
										catch (java.io.IOException e) {}
									}
									break;
								}
								break;
							}
						}
					}
				}
			}
			else
			{
				if(_sml == null)
				{
					// Restores the action's own name as the label, so the earlier count suffix
					// disappears.
					_addMapsBtn.setText((String) _addMapsAction.getValue(Action.NAME));
					_addMapsBtn.setToolTipText("");
				}
			}
		}

		public SelectedMapsList getSelectedMapsList()
		{
			return _sml;
		}
		
		/**
		 * Hours offset as reported by the time zone panel.
		 */
		public int getTimezoneOffset()
		{
			return _tzPanel.getHoursOffset();
		}
		
		public java.util.TimeZone getTimeZone()
		{
			return _tzPanel.getSelectedTimeZone();
		}
		
		public void savePanel( )
		{
		//not worried about anything for now.
		}

		// Accessors used by the import field's listeners in this package.
		JCheckBox getImportWatershedCheck() {
			return _importWatershedCheck;
		}

		TimeZonePanel getTzPanel() {
			return _tzPanel;
		}

		JLabel getMapLayersLabel() {
			return _mapLayersLabel;
		}

		JButton getAddMapsButton() {
			return _addMapsBtn;
		}

		/**
		 * Static accessors let package listeners read or replace where the map browser starts.
		 */
		static String getDefaultLocation(WatershedOptionsPanel panel) {
			return panel._defaultLocation;
		}

		static void setDefaultLocation(WatershedOptionsPanel panel, String location) {
			panel._defaultLocation = location;
		}

		/**
		 * Read-only path field and browse button. The shared chooser holds the title, filters and
		 * start directory that the enclosing panel configures.
		 */
		public class NewWatershedImportFieldPanel extends RmaJPanel {
			
			String _buttonText;
			RmaJTextField _pathField;
			RmaJButton _browseButton;
			int _canceled;
			JFileChooser _chooser = new JFileChooser();
			final WatershedOptionsPanel optionsPanel = WatershedOptionsPanel.this;

			public NewWatershedImportFieldPanel(String buttonText) {
				super(new GridBagLayout());
				_buttonText = buttonText;
				buildControls();
			}
			
			protected void buildControls() {
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1; gbc.weighty = 0;
				gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = RmaInsets.INSETS0005; 
				_pathField = new RmaJTextField();
				// Not editable, so text reaches the field only by code, for example from a browse
				// listener; the document listener added by the options panel sees those changes.
				_pathField.setEditable(false);
				add(_pathField, gbc);
		
				gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 0; gbc.weighty = 0;
				gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.NONE;
				gbc.insets = RmaInsets.INSETS5505;
				_browseButton = new RmaJButton(_buttonText);
				add(_browseButton);		
		
				addListeners();
			}
			
			protected void addListeners() {
				_browseButton.addActionListener(new BrowseFileListener(this));
			}
			
			/**
			 * Called with the selected location's directory whenever the location changes.
			 */
			protected void setDefaultPath(String path) {
				_chooser.setCurrentDirectory(new File(path));
			}
			
			protected void setChooserTitle(String title) {		
				_chooser.setDialogTitle(title);
			}
			
			protected void setChooserApproveButtonText(String text) {		
				_chooser.setApproveButtonText(text);
			}
			
			protected void setSelectedFilter(RMAFilenameFilter filter) {		
				_chooser.addChoosableFileFilter(filter);
			}
			
			/**
			 * Turns off the all-files filter and limits selection to files, so only the listed
			 * types can be picked; filters are appended after any already present.
			 */
			protected void setFilters(List<RMAFilenameFilter> filters) {	
				_chooser.setAcceptAllFileFilterUsed(false);
				_chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				for (int i=0; i<filters.size(); i++) {
					FileFilter filter = (FileFilter)filters.get(i);
					_chooser.addChoosableFileFilter(filter);
				}		
			}
			
			/**
			 * Returns the field's text, which may be empty when nothing has been browsed.
			 */
			protected String getPath() {
				return _pathField.getText();
			}
			
			protected RmaJButton getButton() {
				return _browseButton;
			}
			
			protected RmaJTextField getPathField() {
				return _pathField;
			}
		}

	}

}
