package hec2.rts.ui;

import com.rma.client.I18nLookup;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.swing.CloneablePanel;

import client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;
import rma.util.RMAFile;
import rma.util.RMAIO;

/**
	Panel to edit Forecast name, description and location in the watershed.
*/
public class ForecastNameDescPanel extends CloneablePanel
{
	/**
		Forecast Name field
	*/
	private RmaJTextField			_nameFld;

	/**
		Forecast Description panel
	*/
	private RmaJDescriptionField	_descFld;

	/**
		Forecast Folder field
	*/
	private RmaJTextField			_folderFld;

	/**
		Forecast to be edited
	*/
	private Forecast				_forecast;

	/**
		Forecast label class to get tooltip
	*/
	private JLabel _nameLbl;


//  ----========----     Constructors     ----========----
	public ForecastNameDescPanel()
	{
		// The no-argument form shows only the name row. The description and folder fields are
		// still built but never added to the layout.
		super(new GridBagLayout());
		buildControls(false);
		addListeners();

	}

	/**
	 * showDetails decides whether the description and folder rows are added to the layout.
	 */
	public ForecastNameDescPanel(boolean showDetails)
	{
		super(new GridBagLayout());
		buildControls(showDetails);
		addListeners();
	}

//  ----========----     Instance Methods     ----========----
	/**
		Build the controls for the forecast name, description and folder.
		<p>
		@param	showDetails		Set to true to make the Description and Folder fields and labels visible.
	*/
	private void buildControls(boolean showDetails)
	{
		// The label is kept in a field so addListeners can attach the popup listener to it.
		_nameLbl = RtsI18n.getI18n("ForecastTab.Label.Forecast").createJLabel();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=GridBagConstraints.RELATIVE;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=1;
		c.weightx=0.0;
		c.weighty=0.0;
		c.anchor=c.NORTHWEST;
		c.fill=c.NONE;
		c.insets=RmaInsets.INSETS5505;
		add(_nameLbl, c);

		_nameFld = new RmaJTextField()
		{
			// The tooltip is built on each hover, so it follows the current forecast and folder
			// text. With no forecast it shows just the name text.
			@Override
			public String getToolTipText(java.awt.event.MouseEvent event)
			{
				
				if (getForecast(ForecastNameDescPanel.this) == null)
				{
					return getText();
				}
				String desc = RMAIO.toHtmlString(getForecast(ForecastNameDescPanel.this).getDescription());

		//Clean up the html string so it is properly formed.
				desc = RMAIO.replace(desc, "<html>", "");
				desc = RMAIO.replace(desc, "</html>", "");
				
				String tt = "<html>";
				desc = desc.trim();
				// The description line appears only when it is not blank, but the folder line
				// always appears. For example, "Spring run" with folder "forecast/A" gives
				// "<html>Description:<br>Spring run<br>Folder:<br>forecast/A</html>".
				if (desc != null && !desc.isEmpty()) tt += "Description:<br>" + desc + "<br>";
				return tt + "Folder:<br>" + getFolderField(ForecastNameDescPanel.this).getText() + "</html>";
			}
		};
		// The name field is read-only here. Names change through setForecastName.
		_nameFld.setEditable(false);
		_nameLbl.setLabelFor(_nameFld);

		c.gridx=GridBagConstraints.RELATIVE;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=c.REMAINDER;
		c.weightx=1.0;
		c.weighty=0.0;
		c.anchor=c.NORTHWEST;
		c.fill=c.HORIZONTAL;
		c.insets=RmaInsets.INSETS5505;
		add(_nameFld, c);

//----=====     Conditionally build the components for the description and folder     -----=====
		JLabel descLbl = RtsI18n.getI18n("ForecastTab.Label.Description").createJLabel();
		c.gridx=GridBagConstraints.RELATIVE;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=1;
		c.weightx=0.0;
		c.weighty=0.0;
		c.anchor=c.NORTHWEST;
		c.fill=c.NONE;
		c.insets=RmaInsets.INSETS5505;
		// Each label and field is created even when hidden, so setForecast, the getters and clone
		// work for either layout.
		if (showDetails)
		{
			add(descLbl, c);
		}

		_descFld = new RmaJDescriptionField();
		descLbl.setLabelFor(_descFld);
		_descFld.setEditable(false);

		c.gridx=GridBagConstraints.RELATIVE;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=c.REMAINDER;
		c.weightx=1.0;
		c.weighty=0.0;
		c.anchor=c.NORTHWEST;
		c.fill=c.HORIZONTAL;
		c.insets=RmaInsets.INSETS5505;
		if (showDetails)
		{
			add(_descFld, c);
		}

		JLabel folderLbl = RtsI18n.getI18n("ForecastTab.Label.Folder").createJLabel();
		c.gridx=GridBagConstraints.RELATIVE;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=1;
		c.weightx=0.0;
		c.weighty=0.0;
		c.anchor=c.NORTHWEST;
		c.fill=c.NONE;
		c.insets=RmaInsets.INSETS5505;
		if (showDetails)
		{
			add(folderLbl, c);
		}

		_folderFld = new RmaJTextField();
		_folderFld.setEditable(false);
		folderLbl.setLabelFor(_folderFld);

		c.gridx=GridBagConstraints.RELATIVE;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=c.REMAINDER;
		c.weightx=1.0;
		c.weighty=0.0;
		c.anchor=c.NORTHWEST;
		c.fill=c.HORIZONTAL;
		c.insets=RmaInsets.INSETS5505;

		if (showDetails)
		{
			add(_folderFld, c);
		}
	}

	/**
		Add listeners to the controls
	*/
	protected void addListeners()
	{
		// The label's mouse listener is what calls nameLblPopupMenu.
		_nameFld.addFocusListener(new ForecastNameFocusListener(this));
		_nameLbl.addMouseListener(new NameLabelPopupListener(this));
	}

	/**
		Put up a browse folder popup menu item for the Forecast label.
		<p>
		@param	point		Location to place the popoup menu.
	*/
	protected void nameLblPopupMenu(Point point)
	{
		if( _forecast == null )
		{
			// Don't popup on an empty panel.
			return;
		}

		JPopupMenu popupMenu = new JPopupMenu();

		String panelName = RtsI18n.getI18n("ForecastTab.Panel.Models").getText();

		// The menu item text takes panelName as its argument.
		JMenuItem item = I18nLookup.getI18n("ProjectNode.Action.BrowserFolder").
			createMenuItem( new Object[]{ panelName } );

		item.addActionListener( new BrowseFolderListener(this) );
		popupMenu.add(item);

		// The point must be in the label's coordinates, since the menu is shown relative to
		// _nameLbl.
		popupMenu.show(_nameLbl, (int) point.getX(), (int) point.getY());
	}

	/**
		Browse the forecast folder.
	*/
	protected void browseForecastFolder()
	{
		// This needs a forecast set, which nameLblPopupMenu ensures. A failure to launch
		// explorer.exe is only printed to standard output.
		try
		{
			String folder = _forecast.getForecastDirectory();
			File f = new File(folder);
			Runtime.getRuntime().exec(new String[]{ "explorer.exe", f.getAbsolutePath() });
		}
		catch(IOException ioe)
		{
			System.out.println("browseForecastFolder:Exception " + ioe );
		}
	}

	/**
	 * Returns true only when a different Forecast already has the typed name, after warning the
	 * user. A match with the forecast being edited is not a duplicate.
	 */
	protected boolean nameInUse()
	{
		Project watershed = Project.getCurrentProject();
		String name = _nameFld.getText();

		Manager proxy = watershed.getManager(name, Forecast.class);
	  	if( proxy == null )
	  	{
	  		return false;
	  	}

	  	if(proxy != _forecast )
	  	{
			JOptionPane.showMessageDialog(ForecastNameDescPanel.this,
				"There is already a Forecast with the name " + name +
				". Please enter a different name",
				"Duplicate Name",
				JOptionPane.WARNING_MESSAGE);
			return true;
	  	}
	  	return false;
	}

	/**
	 * True when any Forecast in the current project has the typed name, including the one being
	 * edited.
	 */
	protected boolean isExistingForecast()
	{
		Project watershed = Project.getCurrentProject();
		String name = _nameFld.getText();

		Manager manager = watershed.getManager(name, Forecast.class);
		return !(manager == null );
	}

	/**
		Takes the name entered and update the folder field with a default folder name.
		The default forecast folder = "forecast" + RMAFile.separator + <ForecastName>
		<p>
	*/
	protected void updateForecastFolder()
	{
		// An empty name restores the forecast's own name, or clears the field when no forecast is
		// set. The folder is left unchanged.
		String name = _nameFld.getText();
		if(name == null || name.isEmpty() )
		{
			if( _forecast == null )
			{
				_nameFld.clearPerformed();
			}
			else
			{
				_nameFld.setText( _forecast.getName() );
			}
		}
		else
		{
			// The lookup uses the edited forecast's stored name, not the typed one, so a
			// registered forecast keeps its folder even when renamed. With no forecast set, the
			// default folder is filled in.
			if (_forecast != null && Project.getCurrentProject().getManager(_forecast.getName(), Forecast.class) != null)
			{
				// Editing an existing forecast - leave the forecast folder alone
				return;
			}
			// For example, the name "Spring" gives "forecast", the separator, then "Spring".
			String folder = "forecast" + RMAFile.separator + name;

			_folderFld.setText(folder);
		}
	}

//  ----========----     Accessors     ----========----
	/**
		Set the Forecast to be editied. If we are not editing a Forecast
		then null should be given.

		@param	forecast	New forecast to edit, or null.
	*/
	public void setForecast(Forecast forecast)
	{
		_forecast = forecast;
		if( _forecast != null )
		{
			String forecastDir = _forecast.getForecastDirectory();
			// The folder is shown as the forecast's path relative to its directory.
			String tempPath = _forecast.getRelativePath(forecastDir);

			_nameFld.setText(_forecast.getName());
			_descFld.setText(_forecast.getDescription());
			_folderFld.setText(tempPath);
		}
		else
		{
			_nameFld.setText("");
			_descFld.setText("");
			_folderFld.setText("");
		}
		// The description is editable only while a forecast is set.
		_descFld.setEditable(_forecast != null );
	}

	/**
		Set the description text as if read from a file.
		<p>
		@param	description		The Description to be set.
	*/
	public void setDescription(String description)
	{
		// Clearing first means a null description leaves the field empty rather than keeping the
		// old text.
		_descFld.clearPerformed();
		if(description != null )
		{
			_descFld.setText(description);
		}
	}

	/**
		Set the name of the forecast as if read from a file.
		<p>
		@param	name		The Forecast name to be set.
	*/
	public void setForecastName(String name)
	{
		_nameFld.setText(name);
	}

	public String getForecastName()
	{
		return _nameFld.getText();
	}

	public String getDescription()
	{
		return _descFld.getText();
	}

	public String getFolder()
	{
		return _folderFld.getText();
	}

	public void clearPerformed()
	{
		_nameFld.setText("");
		_descFld.setText("");
		_folderFld.setText("");
	}

/*
		Set or clear the panel locked
		<p>
		@param locked True to lock the the panel.
 */
	public void setPanelLocked( boolean locked  )
	{
		// The folder field is not touched because it is always read-only.
		boolean enabled = !locked;
		_nameFld.setEnabled( enabled );
		_descFld.setEnabled( enabled );
	}

	@Override
	public ForecastNameDescPanel clone()
	{ 
		// The clone shares its documents with this panel, so text changes show in both. It has no
		// forecast and uses the name-only layout.
		ForecastNameDescPanel component = new ForecastNameDescPanel();
		component._nameFld.setDocument(_nameFld.getDocument());
		component._descFld.setDocument(_descFld.getDocument());
		component._folderFld.setDocument(_folderFld.getDocument());
		return component;
	}

	/**
	 * These static accessors let the tooltip field reach the panel's private state.
	 */
	static Forecast getForecast(ForecastNameDescPanel p)
	{
		return p._forecast;
	}

	static RmaJTextField getFolderField(ForecastNameDescPanel comp)
	{
		return comp._folderFld;
	}

}
