package hec2.rts.plugins.importer;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.lang.ImportException;
import hec.util.AnimatedWaitGlassPane;

import hec2.model.CaviVersion;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.rts.action.NextStepsAction;
import hec2.rts.model.Watershed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * <p>Title: Import</p>
 * <p>Description: Contains common functionality for importing from the 2x atm file.</p>
 *
 */

public class ImportCwms2xDialog extends RmaJDialog
{
	public final static String[] PLUGINS_TO_IMPORT = ImporterI18n.getI18n("ImportDialog.ImportPlugins").getStringArray();
	public final static String[] PLUGINS_TO_SAVEAS = ImporterI18n.getI18n("ImportDialog.SaveAsPlugins").getStringArray();

	/**
	 * These strings are stored in status cells and used as _iconMap keys, so they must stay
	 * distinct.
	 */
	static final String IMPORT_IN_PROCESS = "inProcess";
	static final String IMPORT_ERROR = "error";
	static final String IMPORT_SUCCESS = "success";
	static final String IMPORT_WAITING = "waiting";

	/**
	 * These indices match populateRows only when exactly four plugin names come before the time
	 * series row and the maps row.
	 */
	protected static final int TS_ICON_ROW = 4;
	protected static final int MAPS_ROW = 5;

	private Cwms2xImporter _importer;
	private String _title;

	private RmaFileChooserField _watershedFileFld;

	ButtonCmdPanel _cmdPanel;

	RmaJTextArea _progressText;

	private SwingWorker<Void, String> _worker;
	JButton _importButton;
	RmaJTable _progressTable;
	private Map<Object, Icon> _iconMap = new HashMap<Object, Icon>();

	private boolean _confirmImport = true;

	/**
	 * Both stay zero until a file is read or setIsSaveAs runs.
	 */
	private int _unitSysId = 0;
	int _gmtOffset = 0;

	private boolean _showNextSteps = false;

	CaviVersion _version;

	private JLabel _watershedFilelabel;
	boolean _isSaveAs;

	private JLabel _progressLabel;

	String[] _pluginsToCall = null;


	/**
	 * Instantiates a new import cwms2x dialog.
	 *
	 * @param frame_ the frame
	 * @param importer_ the importer
	 */
	public ImportCwms2xDialog( Frame frame_, Cwms2xImporter importer_ )
	{
		// false makes the dialog non-modal, so the caller continues while it is open.
		super( frame_, false );
		_importer = importer_;
		_pluginsToCall = PLUGINS_TO_IMPORT;
		buildLayout();
		addListeners();
		fillForm();

		pack();

	    // This overrides the packed size. pack still runs first so the components are laid out
	    // before the fixed size is applied.
	    setSize( 500, 500);

		// Centering happens after sizing, so it uses the final 500 by 500 size.
		setLocationRelativeTo(getParent());
	}


	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		// ---------- layout ----------
		getContentPane().setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();

		_title = ImporterI18n.getI18n("ImportDialog.Title").getText();
		setTitle( _title );

		_watershedFilelabel = ImporterI18n.getI18n("ImportDialog.Label.Watershed").createJLabel();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add( _watershedFilelabel, c );

		_watershedFileFld = new RmaFileChooserField();
		_watershedFileFld.setChooserTitle( ImporterI18n.getI18n("ImportDialog.Chooser.Title").getText() );
		_watershedFileFld.setChooserApproveButtonText( ImporterI18n.getI18n("ImportDialog.Chooser.Button.OK").getText() );
		java.util.List<RMAFilenameFilter> fileFilters =	new ArrayList<RMAFilenameFilter>();
		RMAFilenameFilter filter = new RMAFilenameFilter("wksp", "Workspace Files");
		fileFilters.add(filter);
		_watershedFileFld.setSelectedFilter(filter);
		_watershedFileFld.setFilters(fileFilters);
		_watershedFilelabel.setLabelFor(_watershedFileFld);
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the row, so the label and the field share the first row and each later
		// component gets a row of its own.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add( _watershedFileFld, c );

		JSeparator js = new JSeparator();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add( js, c );

		_progressLabel = ImporterI18n.getI18n("ImportDialog.Label.Progress").createJLabel();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add( _progressLabel, c );

		_progressText = new RmaJTextArea();
		_progressText.setEditable(false);
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		// With weight 2.0 here and 1.0 on the table, the text area gets two thirds of the extra
		// height.
		c.weighty = 2.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add( new JScrollPane( _progressText ), c );

		String[] headers = new String[3];
		headers[0] = ImporterI18n.getI18n("ImportDialog.Header.Success").getText();
		headers[1] = ImporterI18n.getI18n("ImportDialog.Header.Component").getText();
		headers[2] = ImporterI18n.getI18n("ImportDialog.Header.ModelAltsImported").getText();

		_progressTable = new RmaJTable(this, headers)
		{
		  public boolean isCellEditable(int row, int column) { return false; }

		  @Override
		  public Dimension getPreferredScrollableViewportSize()
		  {
		    Dimension d = super.getPreferredScrollableViewportSize();
		    // The viewport asks for six rows. For example, a row height of 16 gives 96 pixels.
		    d.height = getRowHeight()*6;
		    return d;
		  }
		};

		// The widths add up to 483 pixels across the three columns.
		_progressTable.setColumnWidths(new int[]{125,169,189});
		_progressTable.setHorizontalAlignment(SwingConstants.CENTER,SwingConstants.LEFT);

		configureIconColumn(_progressTable, 0);

		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add( _progressTable.getScrollPane(), c );

		_importButton = ImporterI18n.getI18n("ImportDialog.Button.Import").createJButton();


		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		getContentPane().add( _importButton, c );

		_cmdPanel = new ButtonCmdPanel(256);
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5555;
		getContentPane().add( _cmdPanel, c );
	}

	/**
	 * Configure the icon column for one of the tables
	 * @param table RmaJTable to have its icon column configured
	 * @param column int index of the column to be configured
	 */
	private void configureIconColumn(RmaJTable table, int column)
	{
	  // An out-of-range column is skipped without error.
	  if ( column >= table.getColumnModel().getColumnCount() )
	  {
	    return;
	  }
	  TableColumn tc = table.getColumnModel().getColumn(column);
	  if ( tc == null )
	  {
	    return;
	  }
	  JLabel l = new JLabel();
	  l.setHorizontalAlignment(JLabel.CENTER );
	  tc.setCellRenderer( createIconRenderer() );
	}

	/**
	 * Create an icon renderer for the success column of the transfer result tables
	 * @return IconRenderer
	 */
	private TableCellRenderer createIconRenderer()
	{
	  return new IconRenderer(this);
	}

	/**
	 * Creates the listeners.
	 */
	private void addListeners()
	{
		_importButton.addActionListener( new ImportButtonListener(this));

		_watershedFileFld.addFileSelectedListener( new WatershedFileSelectedListener(this));

		_cmdPanel.addCmdPanelListener( new ImportDialogCloseListener(this));
	}

	/**
	 * Close dialog.
	 */
	protected void closeDialog()
	{
		if(_worker != null)
		{
			// With false, a worker that is already running is not interrupted; it only stops early
			// if it checks isCancelled.
			_worker.cancel(false);
		}
		setVisible( false );
		if(_showNextSteps)
		{
			// The action is called with a null event, so it must not depend on the event.
			new NextStepsAction().actionPerformed(null);
		}

	}

	/**
	 * Sets the watershed path.
	 *
	 * @param path the new watershed path
	 */
	public void setWatershedPath( String path)
	{
		if( path != null)
		{
			// Only a path ending in wksp is treated as 2x; any other ending switches the dialog to
			// 3x titles and labels.
			if( path.endsWith( "wksp" ) )
			{
				_version = CaviVersion.Cavi2x;
			}
			else
			{
				_version = CaviVersion.Cavi3x;
				_title = ImporterI18n.getI18n("ImportDialog.Title3x").getText();
				setTitle(_title);
				_watershedFilelabel.setText( ImporterI18n.getI18n("ImportDialog.Label.Watershed3x").getText());
			}
			_watershedFileFld.setText( path );
			// If user has explicitly given filename then import w/o asking.
			_confirmImport = false;
			// The import is deferred to windowOpened so it runs after the dialog is shown, not
			// during this call.
			this.addWindowListener(
							new WindowAdapter()
							{
								public void windowOpened(WindowEvent e)
								{
									importAction();
								}
							});
		}

	}

	/***
	 * Starts the import of the selected watershed file in a SwingWorker thread.
	 * During the operation the import and close buttons are disabled and a glass pane is displayed.
	 */
	protected void importAction()
	{


		String path = _watershedFileFld.getPath();
		RmaFile rf = FileManagerImpl.getFileManager().getFile(path);
		// A missing file returns silently, with no message and no change to the buttons.
		if(!rf.exists())
		{
			return;
		}
		if(confirmImport())
		{
			// 256 is the same button mask the command panel was built with, so this disables that
			// panel button while the worker runs.
			_cmdPanel.getButton( 256 ).setEnabled( false );
			_importButton.setEnabled( false );
			int rows = _progressTable.getRowCount();
			for( int row=0; row< rows; row++)
			{
				// Every row is reset to waiting, so icons from an earlier run do not carry over.
				_progressTable.setValueAt( IMPORT_WAITING, row, 0  );
			}
			// The current glass pane is captured before setGlassPane replaces it; afterwards
			// getGlassPane would return the wait pane.
			final Component previousGlassPane = this.getGlassPane();
			final AnimatedWaitGlassPane awgp = new AnimatedWaitGlassPane();
			awgp.setColor(Color.BLACK);
			this.setGlassPane( awgp );
			awgp.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			if(_isSaveAs)
			{
				awgp.setMessage("Saving Watershed As" );
			}
			else
			{
				awgp.setMessage("Importing Watershed" );

			}
			awgp.setActive(true);
			awgp.setVisible(true);
			_worker = new ImportWorker( this, path, rf, awgp, previousGlassPane);
			_worker.execute();

		}
	}

	/**
	 * Confirm import.  This is called to confirm with the user whether to proceed with the import.
	 *
	 * @return true, if successful
	 */
	private boolean confirmImport()
	{
		if(_confirmImport)
		{
			int selection = JOptionPane.showConfirmDialog(
								this,
								ImporterI18n.getI18n("ImportDialog.Msg.ConfirmImport").getText(),
								ImporterI18n.getI18n("ImportDialog.Msg.ConfirmImport.Title").getText(),
								JOptionPane.YES_NO_OPTION);
			// Closing the confirm box yields CLOSED_OPTION, which counts as no.
			return selection == JOptionPane.YES_OPTION ? true : false;
		}
		else
		{
			return true;
		}

	}

	/**
	 * Gets the watershed maps.  Reads the atm file, picking up the unit system and
	 * GMT offset and reading through the map sections.
	 *
	 * @param fileName the file name
	 *
	 * @return the watershed maps
	 */
	protected java.util.List<File> getWatershedMaps( String fileName)
	{
		String line;

		String mapDir = RMAIO.getDirectoryFromPath( fileName );
		RmaFile rf = FileManagerImpl.getFileManager().getFile(fileName);
		BufferedReader br = rf.getBufferedReader();
		ArrayList<File> maps = new ArrayList<File>();
		if(br == null)
		{
			return new ArrayList<File>(0);
		}
		try
		{
			// Keys are found by substring anywhere in the trimmed line. Lines inside a map section
			// are consumed by readMapPath, so a UnitSystemID or GmtOffset there is never seen
			// here.
			while((line = br.readLine()) != null)
			{
				line = line.trim();
				if(line.indexOf( "MapBegin" ) > -1)
				{
					String mapPath = readMapPath( br, mapDir );
					if(mapPath != null) maps.add( new File( mapPath ) );
				}
				else if(line.indexOf("UnitSystemID") > -1)
				{
					// Each match overwrites the field, so the last occurrence in the file wins.
					// These fields are set as a side effect of reading the maps.
					_unitSysId = RMAIO.parseInt( RMAIO.getParam( line, "=" ));
				}
				else if(line.indexOf( "GmtOffset" ) > -1)
				{
					_gmtOffset = RMAIO.parseInt( RMAIO.getParam( line, "=" ));
				}
			}
		}
		catch(IOException ioe)
		{
			// A read error keeps whatever values were parsed before the failure and is only
			// printed, not rethrown.
			System.out.println("getWatershedMaps:error reading " + rf.getAbsolutePath() + " Error:" + ioe);
		}
		finally
		{
			try
			{
				if(br != null)
				{
					br.close();
				}
			}
			catch(IOException ioe)
			{}
		}
		return maps;
	}

	/**
	 * Reads section labeled MapBegin.  Returns the path to the map if it is currently shown on screen,
	 * otherwise null.
	 *
	 * @param br the br
	 * @param mapDir the map dir
	 *
	 * @return the map path
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private String readMapPath(BufferedReader br, String mapDir) throws IOException
	{
		String mapPath = null;
		String line;
      String keyWord;
      String parameter;
      boolean shown = false;
      while((line = br.readLine()) != null)
      {
      	keyWord = RMAIO.getType( line, "=" );
    	   parameter = RMAIO.getParam(line, "=");
    	   // The MapEnd check comes first, so a MapEnd line ends the section even if it also holds
    	   // a key. If the stream ends without MapEnd, the loop stops at end of file.
    	   if(line.indexOf("MapEnd") > -1)
    	   {
    	   	break;
    	   }
    	   else if(keyWord.compareTo("Path") == 0)
			{
				// A relative path is resolved against the directory of the file being read. If
				// there are several Path lines, the last one wins.
				if(RMAIO.isFullPath( parameter ) )
				{
					mapPath = parameter;
				}
				else
				{
					mapPath = RMAIO.makeAbsolutePath(mapDir, parameter);
				}

			}
    	   else if( keyWord.compareTo("Shown") == 0)
    	   {
    	   	// Boolean.valueOf gives true only for "true" in any case. A missing, misspelled or
    	   	// absent Shown leaves the map hidden.
    	   	shown = Boolean.valueOf(parameter).booleanValue();
    	   }
      }
		return shown ? mapPath : null;
	}

	/**
	 * Imports a plugin interface call.  This is called in a loop for existing plugins or
	 *  potential plugins to be called.
	 *
	 * @param plugin the plugin
	 * @param ws the ws
	 * @param wkspFile the wksp file
	 *
	 * @return true, if successful
	 *
	 * @throws ImportException the import exception
	 */
	boolean importPlugin( NonInteractiveImportablePlugin plugin, Watershed ws, File wkspFile )
		throws ImportException
	{
		return plugin.importWatershed( ws, wkspFile, _version );
	}






	/**
	 * Called to populate the form with initial values.
	 */
	protected void fillForm()
	{
		// Rows are built before the icons are registered. The IMPORT_ status strings stored in
		// column 0 are the keys for these icons.
		populateRows();
		ImageIcon importIcon = RmaImage.getImageIcon("Images/comp16x16.gif");
		_iconMap.put( IMPORT_IN_PROCESS, importIcon );
		ImageIcon errorIcon = RmaImage.getImageIcon("Images/error16x16.gif");
		_iconMap.put( IMPORT_ERROR, errorIcon );
		ImageIcon successIcon = RmaImage.getImageIcon("Images/greenArrow.gif");
		_iconMap.put( IMPORT_SUCCESS, successIcon);
		ImageIcon waitIcon = RmaImage.getImageIcon( "Images/wait16x16.gif" );
		_iconMap.put( IMPORT_WAITING, waitIcon);
	}


	/**
	 * Populate progress result rows.
	 */
	private void populateRows()
	{
		// Existing rows are cleared first, so setIsSaveAs can rebuild the table for its own plugin
		// list.
		_progressTable.deleteCells();

		Vector row;
		for(int i = 0; i < _pluginsToCall.length; i++)
		{
			row = new Vector(2);
    		// An empty status matches no key in _iconMap, so the status cell stays blank until the
    		// import sets a status. Only two values are added, so the third column starts empty.
    		row.add("");
    		row.add(_pluginsToCall[i]);
			_progressTable.appendRow(row);
		}
		// The table ends up with one row per plugin plus two, for time series and maps. For
		// example, four plugins give six rows.
		row = new Vector(2);
		row.add("");
		row.add( ImporterI18n.getI18n("ImportDialog.Component.TimeSeries").getText() );
		_progressTable.appendRow(row);
		row = new Vector(2);
		row.add("");
		row.add( ImporterI18n.getI18n("ImportDialog.Component.Maps").getText() );
		_progressTable.appendRow(row);

	}


	/**
	 * Sets the show next steps.
	 *
	 * @param showNextSteps the new show next steps
	 */
	public void setShowNextSteps(boolean showNextSteps)
	{
		_showNextSteps = showNextSteps;
	}


	/**
	 * Sets the checks if is save as.
	 *
	 * @param saveAs the new checks if is save as
	 */
	public void setIsSaveAs(boolean saveAs)
	{
		_isSaveAs = saveAs;
		if(!saveAs)
		{
			return;
		}
		_title = ImporterI18n.getI18n("ImportDialog.Title.SaveAs").getText();
		setTitle( _title );
		_progressLabel.setText( ImporterI18n.getI18n("ImportDialog.Label.SaveAsProgress").getText() );
		// The path cannot be edited, nor the import run again, in save-as mode. The plugin list
		// switches before the rows are rebuilt.
		_watershedFileFld.setEditable(false);
		_importButton.setVisible(false);
		_pluginsToCall = PLUGINS_TO_SAVEAS;
		// The current project must be a Watershed, or the cast fails. Its offset replaces the
		// default of zero because no file is read in this mode.
		_gmtOffset = ((Watershed)Project.getCurrentProject()).getGmtOffset();
		populateRows();


	}


	/**
	 * This TableCellRenderer implementation renders the success column for
	 * the import results tables. Rows containing either Components or Model
	 * Alternatives are displayed
	 */
	public static class IconRenderer extends JLabel implements TableCellRenderer
	{
	  private boolean _useSelectionBackground;
	  private final ImportCwms2xDialog dialog;

	  /**
	   * Creates a renderer that takes its icons from the given dialog.
	   *
	   * @param dialog the dialog holding the icons
	   */
	  public IconRenderer(ImportCwms2xDialog dialog)
	  {
		super();
		this.dialog = dialog;
		setOpaque( true );
		setHorizontalAlignment(JLabel.CENTER);
	  }


	  /**
	   * Answers that 'this' JLabel is the TableCellRenderer (this), so the
	   * table does no additional renderer extensions.
	   * <br>
	   *
	   * @param table Table to be rendered
	   * @param value Value to be rendered
	   * @param isSelected If <code>true</code>, the cell is selected
	   * @param hasFocus If <code>true</code> the component has the user's focus
	   * @param row Row index
	   * @param column Column index
	   * @return Component object
	   */
	  public  Component getTableCellRendererComponent (
	    JTable table,
	    Object  value,
	    boolean isSelected,
	    boolean hasFocus,
	    int     row,
	    int     column )
	  {

	    // add color to row background
	    if ( isSelected )
	    {
	      setForeground( table.getSelectionForeground() );
	      super.setBackground( table.getSelectionBackground() );
	    }
	    else
	    {
	      // The table must be an RmaJTable, or this cast fails.
	      RmaJTable rmaTable = (RmaJTable) table;
	      // The progress table never allows editing, so its cells always take the disabled
	      // background.
	      if ( table.isCellEditable( row, column ) )
	      {
	        setBackground( rmaTable.getCellBackground(row, column) );
	      }
	      else
	      {
	        setBackground( rmaTable.getDisabledBackground(row, column) );
	      }
	      setForeground( table.getForeground() );
	    }
	    // end of add color
	    setIcon(getIconFor(value));

	    return this;
	  }


	  /**
	   * Returns the icon registered for the given import status value.
	   *
	   * @param value import status value
	   * @return Icon for the status, or null if none
	   */
	  protected Icon getIconFor( Object value )
	  {
	    // An unknown status, or one compared by value with no registered key, gives a null icon
	    // and an empty cell.
	    return dialog._iconMap.get( value );
	  }
	}
} // End Import class definition
