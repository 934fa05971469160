/*
 * Provides the data acquisition tab: an optional data validation button, a scrolled scripts panel
 * and icon combo boxes, added after TimeWindowTab's own controls. When the time window changes,
 * timeWindowChanged stores it in the preferences and in the current Watershed, clears the modified
 * flag, and refreshes plot icons on the matching map schematic if this tab is active. getLookup
 * builds the DataAcqIconMode once, and the scriptable time window methods read through that mode's
 * provider. Closing or saving a watershed pushes unsaved time window edits through the same path.
 * saveState and loadState keep the icon combo state under a DataAcqTab element.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.iconlocationset.IconLocationSetDefaults;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.lang.annotation.Scriptable;
import hec.serversuite.CwmsConnection;

import client.RTS;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.model.TimeWindow2;
import hec2.rts.model.Watershed;
import hec2.rts.model.WatershedScripts;
import hec2.rts.ui.iconmode.DataAcqIconMode;
import hec2.rts.ui.iconmode.DssBrowserService;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.RmaInsets;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * The Map Schematic Panel for Data Acquisition
 */
public class DataAcqTab extends TimeWindowTab implements RtsTab,
	TimeWindowContainerListener
{
	private JPanel _dataStatusPanel;
	private String _title;
	private Icon _icon;
	private ScriptsJPanel _scriptsPanel;
	private JButton _dataValidationBtn;

	/**
	 * Shared by every instance. It is reset to now on construction and on each time window change,
	 * and getCurrentTime hands out this same object.
	 */
	private static HecTime _currentTime = new HecTime();

	/**
	 * Both stay null until getLookup first runs, which is why getTimeWindow and
	 * getTimeWindowString call getLookup before using _mode.
	 */
	Lookup mLookup = null;
	DataAcqIconMode _mode = null;

    /**
     * Holds the array passed to setValueSet itself, not a copy.
     */
    private boolean[] _valuesSet;

	public DataAcqTab() {
		_currentTime.setCurrent();
	}


	@Override
    protected void buildControls()
	{
		super.buildControls();

		_icon = RtsI18n.getI18n("RtsFrame.Module.DataAcq").getIcon();
		
		_title = RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();

		GridBagConstraints gc = new GridBagConstraints();
		// The button is created only when the browser has this action registered, so
		// _dataValidationBtn may stay null.
		BrowserAction ab = BrowserAction.findAction("","dataValidationAction");
		if(ab != null){
			_dataValidationBtn = new JButton(ab);
			gc.gridx = GridBagConstraints.RELATIVE;
			gc.gridy = GridBagConstraints.RELATIVE;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.anchor = GridBagConstraints.CENTER;
			gc.fill = GridBagConstraints.NONE;
			gc.insets = RmaInsets.INSETS5505;
			add(_dataValidationBtn, gc);
		}
		
		_dataStatusPanel = new JPanel(new GridBagLayout());
		_dataStatusPanel.setBorder(BorderFactory
			.createTitledBorder("Data Status"));
		gc = new GridBagConstraints();
		gc.gridx = GridBagConstraints.RELATIVE;
		gc.gridy = GridBagConstraints.RELATIVE;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weightx = 1.0;
		gc.weighty = 2.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = RmaInsets.INSETS5505;

		
		// Of the rows added here, only the scripts scroller has vertical weight, so it takes the
		// extra height.
		_scriptsPanel = new ScriptsJPanel(WatershedScripts.DATA_ACQ);
		gc = new GridBagConstraints();
		gc.gridx = GridBagConstraints.RELATIVE;
		gc.gridy = GridBagConstraints.RELATIVE;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = RmaInsets.INSETS5505;
		JScrollPane scroller = new JScrollPane(_scriptsPanel);
		add(scroller, gc);

		// Build the Icon Combobox panel
		_iconComboBoxesPanel = new RtsIconComboboxPanel(1, this);
        gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.;
        // Kept at the bottom left; weighty 0 holds it at its preferred height.
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.INSETS5555;
        add(_iconComboBoxesPanel, gc);

        // Runs after the optional button is built. It returns true without changing anything.
        updateDataValidationButton();
	}
	
	@Override
    protected void addListeners()
	{
		super.addListeners();
		// The tab listens to its own time window panel, so edits there reach timeWindowChanged.
		// Each tab adds its own server state listener.
		_timeWindowPanel.addTimeWindowContainerListener(this);
		CwmsConnection.addListener(new ServerStateListener(this));
	}
	
	protected boolean updateDataValidationButton()
	{
	    return true;
	}

	@Override
	public DataAcqTab clone(JFrame frame)
	{
		// State flows from this tab into the copy: enabled state, time window and icon combo
		// selections.
		DataAcqTab myClone = new DataAcqTab();
		myClone._timeWindowPanel.setEnabled(_timeWindowPanel.isEnabled());
		_timeWindowPanel.copyTo(myClone._timeWindowPanel);
		
		_iconComboBoxesPanel.clone(myClone._iconComboBoxesPanel);

		return myClone;
	}

	@Override
	public DataAcqTab clone()
	{
		return clone(null);
	}

	@Override
    public String getTabTitle()
	{
		return _title;
	}

	@Override
	public Lookup getLookup() {
		// Built only once. If the project has several icon location sets, only the first is used;
		// with no project or no sets, the mode gets none.
		if (mLookup == null)
		{
			_mode = new DataAcqIconMode(this, null, 
				new DataAcqTimeWindowProvider(this, this));
        
        Project currentProject = Project.getCurrentProject();
        if( currentProject != null){
        	List<IconLocationSet> sets  = currentProject.getManagerListForType(IconLocationSet.class);
        	IconLocationSet locationSet = null;
        	if( sets != null){
        		if(!sets.isEmpty()){
        			locationSet = sets.get(0);
        			_mode.setIconLocationSet( locationSet );
        		}
        	}
        }
        
			mLookup = Lookups.fixed(new Object[] { 
					_mode,
					IconModuleNamesProviderImpl.getInstance(),
					new DssBrowserService() 
				});
		}
		return mLookup;
		
	}

	@Override
	protected TimeWindow2 getTimeWindowFromWatershed(Project p)
	{
		// A window stored in the preferences takes priority over the watershed's own. A project
		// that is not a Watershed and has no stored window gives null.
		Preferences pref = getDataTimeWindowPrefs(false, p);
		if (pref != null)
		{
			TimeWindow2 twin = new TimeWindow2();
			twin.load(pref);
			return twin;
		}

		if (p instanceof Watershed)
		{
			return ((Watershed) p).getDataTimeWindow();
		}
		return null;
	}

	@Override
	public MapSchematic createNewMapSchematic(String title)
	{
		RtsMapSchematic schematic = new RtsMapSchematic(title,
			RtsTabType.DATA_ACQ);
		
		schematic.addInternalFrameListener(new DataAcqLayerListener(this, schematic)); 
		// Queued on the event thread, so the sync runs after this method has returned the new
		// schematic.
		EventQueue.invokeLater( new IconSyncTask( this));
		return schematic;
	}

	@Override
	public void timeWindowChanged(TimeWindowContainer panel)
	{
		// A null window leaves the watershed and the modified flag untouched, but icons are still
		// refreshed when this tab is active.
		TimeWindow2 twin = panel.getDataTimeWindow();

		_currentTime.setCurrent();

		// Update the Time Window in the Watershed.
		Watershed wshed = (Watershed) RTS.getBrowserFrame().getCurrentProject();
		// The cast above requires the current project to be a Watershed.
		if (twin != null)
		{
			Preferences pref = getDataTimeWindowPrefs(true, wshed);
			twin.store(pref);

			wshed.setDataTimeWindow(twin);
			// the watershed holds the tab's window now: nothing of it is left for its save to store
			setModified(false);
		}

		// Icons are redrawn here only when this is the frame's active tab.
		if (RTS.getBrowserFrame().getActiveTab() == this)
		{
			refreshPlotIcons(true);
		}
	}

	@Override
	public RtsTabType getMapType()
	{
		return RtsTabType.DATA_ACQ;
	}

	@Override
	public Icon getTabIcon()
	{
		return _icon;
	}

	@Override
	public boolean watershedClosing()
	{
		// Never vetoes closing; unsaved edits are stored first and then true is returned.
		if (isModified())
		{
			// the fields typed in are taken into the panel's window first
			getTimeWindowPanel().savePanel();
			timeWindowChanged(getTimeWindowPanel());
		}
		return true;
	}

	@Override
	public void clearTab()
	{
		super.clearTab();
	}

	@Override
	public void watershedOpened()
	{
		// The location set loader is queued only once getLookup has built the mode; the quality
		// updater is queued every time.
		if( _mode != null){
			EventQueue.invokeLater(new IconLocationSetLoader(this));
		}
		EventQueue.invokeLater(new IconQualityUpdater(this));
	}
	
	@Override
	public void updatePlotIcons( ){
		refreshPlotIcons(true);	
	}
	
	/**
	 * Needs a current project. Only the first schematic of this tab's map type is updated, and the
	 * loop stops there even when that schematic has no icon glyph.
	 */
	private void refreshPlotIcons(boolean watershedModification){
		IconLocationSetDefaults iconLocationSetDefaults =
			IconLocationSetDefaults.getDefault();
		List<IconLocationSet> iconLocationSets = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
		IconLocationSet iconLocationSet = null;
		if( iconLocationSets != null){
			if(!iconLocationSets.isEmpty()){
				iconLocationSet = iconLocationSets.get(0);
				// Copies the current watershed's icon quality information into the shared defaults
				// before the glyph is updated.
				iconLocationSetDefaults.setIconQualityInfo(((Watershed) Browser
						.getBrowserFrame().getCurrentProject())
						.getIconQualityInformation());
				List<MapSchematic> schematics = ((RtsFrame) Browser.getBrowserFrame())
						.getMapSchematicList();
				for (int i = 0; i < schematics.size(); i++)
				{
					if (schematics.get(i) instanceof RtsMapSchematic
							&& getMapType()
									.equals(((RtsMapSchematic) schematics.get(i))
											.getMapType()))
					{
						IconGlyph iconGlyph = (IconGlyph)(Object)schematics.get(i).getMapPanel().findGlyphOfClass(IconGlyph.class.getName());
						if(iconGlyph != null){
							iconGlyph.updatePlotIconsActions(watershedModification);
						    ((RtsMapSchematic)schematics.get(i)).getMapPanel().paintMap();
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void watershedSaving()
	{
		// Same as watershedClosing but without a result: unsaved edits are stored before the
		// watershed saves.
		if (isModified())
		{
			getTimeWindowPanel().savePanel();
			timeWindowChanged(getTimeWindowPanel());
		}
	}

	@Override
	public void saveState(Element toontTag)
	{
		// The tag is added as a child of the given element. loadState looks for it directly under
		// the document root, so a round trip needs the root element passed here.
		Element daTag = new Element("DataAcqTab");
		toontTag.addContent(daTag);
		getIconComboPanel().saveState(daTag);
	}

	@Override
	public void loadState(Document toot)
	{
		Element docTag = toot.getRootElement();
		// A missing root or a missing tag leaves the combo state as it is.
		if (docTag == null)
		{
			return;
		}
		Element daTag = docTag.getChild("DataAcqTab");
		if (daTag == null)
		{
			return;
		}
		getIconComboPanel().loadState(daTag);

	}

	@Override
	public void modeOpening()
	{
		super.modeOpening();
	}

	/**
	 * Get the time window from the Data Acquisition tab.
	 * @param startTime start time
	 * @param endTime end time
	 */
	@Override
	@Scriptable()
	public boolean getTimeWindow(HecTime startTime, HecTime endTime)
	{
		boolean valid = false;
		// Returns false without touching the arguments when either one is null. Otherwise both are
		// filled, and true is returned only if both came back defined.
		if(startTime == null || endTime == null){
			return false;
		}
	
		// Ensures _mode exists before its provider is used.
		getLookup();
		_mode.getTimeWindowProvider().getTimeWindow(startTime, endTime);
		valid = startTime.isDefined() && endTime.isDefined() ? true : false;
		
		return valid;
	}

	/**
	 * Get the time window from the Data Acquisition tab. The start and
	 * end times are joined with a semicolon.
	 * 
	 * @return String encoded start and end time
	 */
	@Override
	@Scriptable()
	public String getTimeWindowString()
	{
		String twst = null;
		String ste = null;
		
		getLookup();
		HecTime st = new HecTime();
		HecTime et = new HecTime();

		_mode.getTimeWindowProvider().getTimeWindow(st, et);			
		
		// Both times use the same HecTime format code, giving the start text, a semicolon, then
		// the end text. Neither time is checked for being defined.
		ste = st.dateAndTime(104);
		twst = ste + ";";
		
		ste = et.dateAndTime(104);
        twst = twst + ste;
			
		return twst;
	}
	
	@Override
	public void setValueSet( boolean[] isValueSet)
		{
			// Keeps the caller's array itself, so changes the caller makes later show through
			// getValueSet.
			_valuesSet = isValueSet;
		}

	@Override
	public boolean[] getValueSet()
	{
		return _valuesSet;
	}
	
    /**
     * Returns the shared instance, so a caller that changes it changes the time seen by every tab.
     */
    static HecTime getCurrentTime()
    {
    	return _currentTime;
    }

}
