package hec2.rts.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import client.ArchiveInfo;
import client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
	Global Forecast options page for general, non-model specific option
	information.
 */
public class ForecastOptionsPage extends PropertiesPage
{

	/**
		Default forecast archive folder
	 */
	private RmaFileChooserField	_archiveFolderFld;

	/**
		Archive naming options
	 */
	private JLabel				_archiveNamingOptionsLabel;

	/**
		Default forecast archive name
	 */
	private RmaJTextField		_archiveNameFld;

	/**
		Title of this panel
	 */
	private String				_title;

	/**
		Open project label to give directions if no project is opened
	 */
	private JLabel				_openProjectLabel;


	/**
	 * The command manager is set before the controls are built.
	 */
	public ForecastOptionsPage(CommandManager cmdManager)
	{
		super(new GridBagLayout());

		setCommandManager(cmdManager);

		buildControls();
		addListeners();
	}

	/**
		Construct Forecast options page.
	 */
	protected void buildControls()
	{
		_title = RtsI18n.getI18n("ForecastOptions.Title").getText();

		GridBagConstraints c = new GridBagConstraints();

		// ******************************
		// Populate Archive Naming Options
		// ******************************
		// Label
		_archiveNamingOptionsLabel = new JLabel(
			RtsI18n.getI18n("ForecastOptions.Label.ArchiveNameOptions").
				getText());
		// An untitled border frames the label as a section heading.
		_archiveNamingOptionsLabel.setBorder(
			BorderFactory.createTitledBorder(""));
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = c.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = c.NORTHWEST;
		c.fill = c.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		add(_archiveNamingOptionsLabel, c);
		// Archive path
		JLabel archiveFolderLabel = RtsI18n.getI18n("ForecastOptions.Label.Archive").
			createJLabel();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = c.NORTHWEST;
		c.fill = c.NONE;
		c.insets = RmaInsets.INSETS5505;
		add(archiveFolderLabel, c);
		_archiveFolderFld = new RmaFileChooserField();
		_archiveFolderFld.setOpenDirectory();
		archiveFolderLabel.setLabelFor(_archiveFolderFld);
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = c.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = c.NORTHWEST;
		c.fill = c.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		add(_archiveFolderFld, c);
		// Archive name
		JLabel archiveNameLabel = RtsI18n.getI18n("ForecastOptions.Label.ArchiveName").
			createJLabel();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = c.NORTHWEST;
		c.fill = c.NONE;
		c.insets = RmaInsets.INSETS5505;
		add(archiveNameLabel, c);
		_archiveNameFld = new RmaJTextField();
		archiveNameLabel.setLabelFor(_archiveNameFld);
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = c.REMAINDER;
		c.weightx = 1.0;
		// This is the only row with vertical weight. It takes the spare height, which pushes the
		// open-project label to the bottom.
		c.weighty = 0.001;
		c.anchor = c.NORTHWEST;
		c.fill = c.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		add(_archiveNameFld, c);

		// Open Project
		_openProjectLabel = RtsI18n.getI18n("ForecastOptions.Label.OpenProject").
			createJLabel();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = c.REMAINDER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = c.SOUTHWEST;
		c.fill = c.NONE;
		c.insets = RmaInsets.INSETS5505;
		add(_openProjectLabel, c);
	}


	/**
		Add the necessary listeners.
	 */
	protected void addListeners()
	{
	}


	/**
		Set the panel fields with the values from the project.
		<p>
		@param project The project associated with the values.
	 */
	public void fillPanel(Project project)
	{
		// Make sure we reset the field values
		clearPanel();

		// See if we have a watershed open
		if( !(project instanceof Watershed ) )
		{
			// Without a Watershed the page shows the directions and disables itself, leaving the
			// fields cleared.
			_openProjectLabel.setVisible(true);
			setEnabled(false);
			return;
		}
		else
		{
			// Enable our panel and hide the directions
			_openProjectLabel.setVisible(false);
			setEnabled(true);
		}

		Watershed watershed = (Watershed)project;
		ArchiveInfo ap = watershed.getDefaultArchiveOptions();
		// With no archive options, the fields stay as clearPanel left them.
		if( ap == null )
		{
			// Do nothing
			return;
		}

		// Default forecast archive folder
		String defaultArchiveFolder = ap.getArchiveFolder();
		// A null value leaves the cleared field rather than setting null.
		if( defaultArchiveFolder != null )
		{
			_archiveFolderFld.setText(defaultArchiveFolder);
		}

		// Default forecast archive name
		String defaultArchiveName = ap.getArchiveName();
		if( defaultArchiveName != null )
		{
			_archiveNameFld.setText(defaultArchiveName);
		}
	}


	/**
		Clear the field values in the panel.
	 */
	protected void clearPanel()
	{
		_archiveFolderFld.clearPerformed();
		_archiveNameFld.clearPerformed();
	}


	/**
		Set the modified project values from the panel.
		<p>
		@param project The project to set modified values for.
	 */
	public boolean savePanel(Project project)
	{
		// See if we have a watershed open
		if( !(project instanceof Watershed ) )
		{
			// Nothing is saved here, yet the method still returns true.
			_openProjectLabel.setVisible(true);
			setEnabled(false);
			return true;
		}

		Watershed watershed = (Watershed)project;

		// A fresh ArchiveInfo replaces the defaults wholesale. Anything not set below keeps
		// whatever a new ArchiveInfo holds.
		ArchiveInfo ap = new ArchiveInfo();

		// Default forecast archive folder
		ap.setArchiveFolder(_archiveFolderFld.getPath());

		// Default forecast archive name
		ap.setArchiveName(_archiveNameFld.getText());

		// Save changes
		watershed.setDefaultArchiveOptions(ap);

		// Let Watershed know that it has been modified
		watershed.setModified(true);
		// The watershed is always marked modified, even when nothing changed.
		return true;
	}


	/**
		@return Name of this options page
	 */
	public String getTabName()
	{
		return _title;
	}
}
