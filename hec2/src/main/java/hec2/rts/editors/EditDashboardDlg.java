package hec2.rts.editors;

import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.IPluginAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import client.RTS;
import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.ForecastDashboardPanel;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.DefaultListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * Purpose of this class is to keep a separate list of available Actions for each Program Alternative and for each Forecast Run.  
 * As the user selects different values from the two combo boxes the displayed Available and Selected Actions change accordingly.
 */
public class EditDashboardDlg extends EditRunActionsDlg
{

	/**
	 * Alternatives whose program equals this name are the dialog's own pseudo-alternatives.
	 * getActionList resolves them by object identity, not by name.
	 */
	private static final String CAVI = RTS.getRTS().getShortAppName();
	private static final String SCRIPTS = RtsI18n.getI18n("EditDashboard.Label.Scripts").getText();
	private static final String FORECASTRUN = RtsI18n.getI18n("EditDashboard.Label.ForecastRun").getText();
	private static final String FORECAST = RtsI18n.getI18n("EditDashboard.Label.Forecast").getText();
	private static final String TEAM = "Team";

	private RmaJComboBox _selectionCombo; //ModelAlternative
	private List _selectedObjectsList;//contains the Selected Actions in the table when the forecast run combo is changed

	private ModelAlternative _forecastModelAlt; 
	private ModelAlternative _forecastRunModelAlt;
	private ModelAlternative _scriptsModelAlt;

	private RmaJComboBox _forecastRunCombo;

	private Forecast _forecast;
	
	private Object _selectedItem;//either a ForecastRun object or the String "All Forecast Runs"
	private List selectedList;

	//keys are the ModelAlternative and the list contains the Actions for each key
	private Map<Object,Object> _availableMap = new HashMap<Object,Object>(); 
	
	//keys are the ForecastRun and the list contains a Map (which has a list of Actions) for each Forecast Run.
	private Map<ForecastRun, Map<Object,Object>> _availableRunMap = new HashMap<ForecastRun, Map<Object,Object>>(); 

	//keys are the Actions for ModelAlternative that have an Icon, the Values are the Icons.
	//If the same action is a key for several plugins, the last one in wins.
	private Map<Object,Icon> _actionIconMap = new HashMap<Object,Icon>();
	private ModelAlternative _teamModelAlt;

	/**
	 * Constructor: actions of a Forecast and its Forecast Runs
	 */
	public EditDashboardDlg(Frame parent, ForecastRun run, Forecast forecast, List<Action>availableActions, List<Action>selectedActions)
	{
		// The superclass loads the passed-in lists before any combo exists. The combos and maps
		// are built afterwards.
		super(parent, run, availableActions, selectedActions, false);
	
		_forecast = forecast;
		this.setTitle("Select Workflow Actions");
		
		// This must run first. It creates the four pseudo-alternatives, and getListModel then
		// reuses them instead of making new ones. As a result, the same objects are the keys in
		// both _availableMap and every per-run map, which the identity checks in getActionList
		// rely on.
		fillSelectionCombo();
		mapForecastRunActions(forecast);

		//add the available actions for each ModelAlternative to the map
		for (int i = 0; i < _selectionCombo.getItemCount(); i++) {
			ModelAlternative modelAlt = (ModelAlternative)_selectionCombo.getItemAt(i);
			if (modelAlt == null) continue;	//should not happen
			List actions = getActionList(modelAlt);
			_availableMap.put(_selectionCombo.getItemAt(i), actions);
			
			//get the ProgramPrefs Icon for this ModelAlternative's Actions:
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
			if (plugin instanceof RtsPlugin) {
				//NOT A UNIQUE ICON PER ACTION FOR EACH MODEL ALT...	
				ProgramOrderItem poi = ((RtsPlugin)plugin).getProgramOrderItem();
				if (poi != null) {
					for (Object o : actions)
						_actionIconMap.put(o, poi.getIcon());
				}
			}
		}
		
		//set the selected combo to the first ModelAlternative
		_selectionCombo.setSelectedIndex(0); //triggers a chain reaction to load Actions

		//set the right combo to value passed in
		if (run != null)
			_forecastRunCombo.setSelectedItem(run);//triggers a chain reaction to load Actions
		else
			_forecastRunCombo.setSelectedIndex(0);
		
		setSize(700,400);
		
		//set the select actions list to those passed in to use in the Save prompt to determine if anything was
		//changed when combo selection is changed
		_selectedObjectsList = getSelectedObjectsList();

		setModified(false);
		
		// Rows of the default height would clip the 16-pixel action icons.
		_selectedTable.setRowHeight(18);//so Icon shows for Select Actions table
		_availableTable.setRowHeight(18);//so Icon shows for Available Actions table
		
		//install the icon renderers on both tables
		setActionCellRenderers((ModelAlternative)_selectionCombo.getSelectedItem());
	}

	/**
	 * Build the map of ModelAlternatives for each Forecast Run in the Forecast.  
	 */
	private void mapForecastRunActions(Forecast forecast){
		//hash map with a list of action for each ForecastRun
		if (forecast == null) return;
		
		// Each run gets its own map: the four shared pseudo-alternatives plus that run's own
		// alternatives, each mapped to its action list.
		List<ForecastRun> forecastRuns = forecast.getForecastRuns();
		for (ForecastRun run : forecastRuns) {
			Map map = new HashMap<Object, Object>();
			_availableRunMap.put(run, map);
			//now add all model alternatives for this run to the map (key is the modelAlt and value is its list of actions)
			RmaListModel lm = getListModel(run);
			for (int i = 0; i < lm.getSize(); i++) {
				ModelAlternative modelAlt = (ModelAlternative)lm.get(i);
				if (modelAlt == null) continue;	//should not happen but just in case
				List availableActions = getActionList(modelAlt);
				map.put(lm.get(i), availableActions);
				
				//get the ProgramPrefs Icon for this ModelAlternative's Actions:
				SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
				if (plugin instanceof RtsPlugin) {
					//NOT A UNIQUE ICON PER ACTION FOR EACH MODEL ALT...	
					ProgramOrderItem poi = ((RtsPlugin)plugin).getProgramOrderItem();
					if (poi != null) {
						for (Object o : availableActions)
							_actionIconMap.put(o, poi.getIcon());
					}
				}
			}
		}
	}		

	public ForecastRun getSelectedForecastRun()
	{
		// Returns null while "All Forecast Runs" is selected.
		if (_selectedItem instanceof ForecastRun)
			return (ForecastRun)_selectedItem;
		
		return null;
	}
	
	/**
	 * Utility method to add a model alternative to the left side
	 */
	@SuppressWarnings({ "unchecked" })
	protected RmaListModel<ModelAlternative> getListModel(ForecastRun run)
	{
		// The list always starts with the four pseudo-alternatives in a fixed order, followed by
		// the run's non-null alternatives. A null run yields only the four.
		RmaListModel modelAltList = new RmaListModel(false);
	
		//The terms forecast, forecast run, and models should match what get transferred to the workflow tables.
		if (_forecastModelAlt == null) {
			_forecastModelAlt = new ModelAlternative();
			_forecastModelAlt.setName(FORECAST);
			_forecastModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.Forecast").getText());
			_forecastModelAlt.setProgram(CAVI);
		}
		modelAltList.addElement(_forecastModelAlt);

		if (_forecastRunModelAlt == null) {
			_forecastRunModelAlt = new ModelAlternative();
			_forecastRunModelAlt.setName(FORECASTRUN);
			_forecastRunModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.ForecastRun").getText());
			_forecastRunModelAlt.setProgram(CAVI);
		}
		modelAltList.addElement(_forecastRunModelAlt);

		if (_scriptsModelAlt == null) {
			_scriptsModelAlt = new ModelAlternative();
			_scriptsModelAlt.setName(SCRIPTS);
			_scriptsModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.Scripts").getText());
			_scriptsModelAlt.setProgram(CAVI);
		}
		modelAltList.addElement(_scriptsModelAlt);

		if (_teamModelAlt == null) {
			_teamModelAlt = new ModelAlternative();
			_teamModelAlt.setName(TEAM);
			_teamModelAlt.setDescription(TEAM);
			_teamModelAlt.setProgram(CAVI);
		}
		modelAltList.addElement(_teamModelAlt);

		//add models
		List<ModelAlternative> models = new ArrayList<ModelAlternative>();
		if (run != null) 
			models = run.getModelAlternatives();

		for (ModelAlternative alt : models) {
			if (alt != null) 
				modelAltList.addElement(alt);
		}
		return modelAltList;    
	}

	
	@SuppressWarnings({ "unchecked" })
	protected void fillSelectionCombo() {
		//right combo
		RmaListModel rlm = new RmaListModel(false);
		if (_forecast != null)
			rlm.addAll(_forecast.getForecastRuns());
		//add an item at the top
		rlm.add(0, "All Forecast Runs");
		
		//left combo
		RmaListModel lm = new RmaListModel(false);

		//The terms forecast, forecast run, and models should match what get transferred to the workflow tables.
		_forecastModelAlt = new ModelAlternative();
		_forecastModelAlt.setName(FORECAST);
		_forecastModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.Forecast").getText());
		_forecastModelAlt.setProgram(CAVI);
		lm.addElement(_forecastModelAlt);

		_forecastRunModelAlt = new ModelAlternative();
		_forecastRunModelAlt.setName(FORECASTRUN);
		_forecastRunModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.ForecastRun").getText());
		_forecastRunModelAlt.setProgram(CAVI);
		lm.addElement(_forecastRunModelAlt);

		_scriptsModelAlt = new ModelAlternative();
		_scriptsModelAlt.setName(SCRIPTS);
		_scriptsModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.Scripts").getText());
		_scriptsModelAlt.setProgram(CAVI);
		lm.addElement(_scriptsModelAlt);

		_teamModelAlt = new ModelAlternative();
		_teamModelAlt.setName(TEAM);
		_teamModelAlt.setDescription(TEAM);
		_teamModelAlt.setProgram(CAVI);
		lm.addElement(_teamModelAlt);

		//add models
		List<ModelAlternative> models = new ArrayList<ModelAlternative>();
		if (_forecast != null) {
			List<ForecastRun> forecastRuns = _forecast.getForecastRuns();
			for (ForecastRun run : forecastRuns) { 
				// Alternatives are concatenated run by run without de-duplication. An alternative
				// shared by two runs is listed twice.
				models.addAll( run.getModelAlternatives());
			}

			for (ModelAlternative alt : models) {
				if (alt != null)
					lm.addElement(alt);
			}
		}

		//Replace the labels for the combos with combo boxes:
		
		GridBagLayout gbl = (GridBagLayout)_tablePanel.getLayout();
		// The combo takes over the label's grid cell, so it lands exactly where the label was.
		GridBagConstraints gbc = gbl.getConstraints(_filterAvailableTxt);
		
		//Replace filter available label with Selection Combo:
		_selectionCombo = new RmaJComboBox(lm);
		_selectionCombo.setToolTipText("Select Actions to add to Workflow tabs listed on the right");
		// Entries are shown as "program - display name". The placeholder string and ForecastRun
		// items fall back to the default rendering.
		_selectionCombo.setRenderer(new MyComboboxRenderer());//so that item program-string is shown to start with and not the ModelAlternative
		_tablePanel.remove(_filterAvailableTxt);
		_tablePanel.add(_selectionCombo, gbc);
		_selectionCombo.addItemListener( new SelectionComboListener());

		//Replace filter selected label with Forecast Run combo:
		gbc = gbl.getConstraints(_filterSelectedTxt);
		_forecastRunCombo = new RmaJComboBox(rlm);
		_forecastRunCombo.setToolTipText("<html>Select <B>All Forecast Runs</B> to add Actions to all Workflow tabs or<BR>select the individual Forecast Runs to add Actions to only that Forecast Run</html>");
		_forecastRunCombo.setRenderer(new MyComboboxRenderer());
		_tablePanel.remove(_filterSelectedTxt);
		_tablePanel.add(_forecastRunCombo, gbc);
		_forecastRunCombo.addItemListener( new ForecastRunComboListener());
	}

	
	
	/**
	 * A ForecastRun saves to that run only. Any other object saves with null, which applies to all
	 * runs. The method always reports success.
	 */
	public boolean saveForm(Object objToEdit, List listBeforeChanges)
	{
		List selectedList = listBeforeChanges;


		if (objToEdit instanceof ForecastRun)
		{
			ForecastDashboardPanel.saveForecastRunActions((ForecastRun)objToEdit, selectedList);
		}
		else //all Forecast Runs selected from the combo
		{
			ForecastDashboardPanel.saveForecastRunActions(null, selectedList);
		}

		return true;
	}


	protected void forecastRunComboChanged()
	{
		// The prompt needs the previous selection and its table contents. _selectedItem and the
		// selected table are captured here, before both are replaced below. invokeLater shows the
		// prompt after this combo event has finished.
		if(isModified())
		{
			selectedList = getSelectedObjectsList();
			SwingUtilities.invokeLater(new SaveActionsPrompt(this, _selectedItem, selectedList));
		}
		
		List actionList = null;
		
		Object objToEdit = _forecastRunCombo.getSelectedItem();		
		// The new selection is recorded only after the old one was handed to the prompt.
		_selectedItem = objToEdit;
		
		if (_selectedItem instanceof ForecastRun) {//an individual FR selected
			actionList = ForecastDashboardPanel.loadForecastRunActions(new ArrayList(), (ForecastRun)objToEdit);
			_availableMap = _availableRunMap.get(_selectedItem); //get the map for this FR
		}
		else {//must be "All Forecast Runs" selected
			actionList = ForecastDashboardPanel.loadGlobalActions(new ArrayList());
			// When all runs are selected, the per-run maps are merged into one. The shared
			// pseudo-alternative keys take the list from whichever run the HashMap iterates last.
			_availableMap = new HashMap<Object,Object>();
			
			for (Iterator it = _availableRunMap.values().iterator(); it.hasNext();) {
				Map map = (Map)it.next();
				for (Iterator<Map.Entry> it2 = map.entrySet().iterator(); it2.hasNext();) {
					Map.Entry entry = it2.next();
					_availableMap.put(entry.getKey(), entry.getValue()); 
				}
			}
		}

		//set the selected Action rows based on what is stored in the model
		_selectedTable.deleteCells();
		appendSelectedRows(actionList);
		// This is the new baseline for isModified, so freshly loaded actions do not count as
		// changes.
		_selectedObjectsList = getSelectedObjectsList();

		ModelAlternative alt = (ModelAlternative)_selectionCombo.getSelectedItem();
		List availableActions = (List)_availableMap.get(alt);
		// An alternative that belongs to a different run has no entry in this run's map and shows
		// no available actions.
		if (availableActions == null)
			availableActions = Collections.EMPTY_LIST;

		setData(availableActions, _selectedObjectsList);
	}
	
	protected void selectionComboChanged() {
		ModelAlternative alt = (ModelAlternative)_selectionCombo.getSelectedItem();
		// The same fallback applies as in forecastRunComboChanged: a missing entry gives an empty
		// list.
		List title = (List)_availableMap.get(alt);
		if (title == null)
			title = Collections.EMPTY_LIST;
		setData(title, getSelectedObjectsList());
		setActionCellRenderers(alt);
	}
	

	private void setActionCellRenderers(ModelAlternative alt)
	{
		_availableTable.getColumnModel().getColumn(0).setCellRenderer(new ModelAlternativeCellRenderer());
		_selectedTable.getColumnModel().getColumn(0).setCellRenderer( new ModelAlternativeCellRenderer());	    
	}	
	
	
	/**
	 * Removes from the list every object that is already in the selected table.
	 */
	private void removeSelectedActions(List<?> selList)
	{
		// Matches use equals. A list entry matching several table rows is queued once per row,
		// which removeAll tolerates.
		ArrayList removeList = new ArrayList();

		for (Object objInList : selList)
		{
			//loop through selected table
			for (int row = 0; row < _selectedTable.getRowCount(); row++)
			{
				Object objInTable = _selectedTable.getModel().getValueAt(row, 0);
				if (objInTable.equals(objInList))
					removeList.add(objInList);
			}
		}

		selList.removeAll(removeList);
	}

	private void setModelAlternativeOnActions(List list, ModelAlternative modelAlt)
	{
		if (list == null) return;

		for (int i = 0; i < list.size(); i++)
		{
			// Entries that are not IPluginAction are left untouched.
			if ((Action)list.get(i) instanceof IPluginAction)
			{
				((IPluginAction)list.get(i)).setModelAlternative(modelAlt);
			}
		}
	}

	private void appendAvailableRows(List list)
	{
        for(int i=0; i<list.size(); i++)
        {
        	Vector rowData = new Vector(1);
        	rowData.add(list.get(i));
        	_availableTable.appendRow(rowData);
        }
	}

	private void appendSelectedRows(List list)
	{
        for(int i=0; i<list.size(); i++)
        {
        	Vector rowData = new Vector(1);
        	rowData.add(list.get(i));
        	_selectedTable.appendRow(rowData);
        }
	}
	
	public boolean isModified()
	{
		if (_selectedObjectsList == null) return false;

		getSelectedObjectsList();
		if (_selectedObjectsList.equals(getSelectedObjectsList()) == false){
			return true;
		}

		return false;
	}

	/**
	 * was the remove button pressed
	 */
	@Override
	protected void actionRemove()
	{
		super.actionRemove();
		ModelAlternative alt = (ModelAlternative) _selectionCombo.getSelectedItem();
		// After a removal, the available list is rebuilt from the map for the current alternative,
		// minus what is still selected.
		setData((List)_availableMap.get(alt), getSelectedObjectsList());
		setActionCellRenderers(alt);
	}

	/**
	 * We need to get the action list based on the program that is in the model alternative
	 */
	 protected List getActionList(ModelAlternative modelAlt)
	 {
		// A null alternative gives an empty, modifiable list.
		if (modelAlt == null) return new ArrayList(0);

		String program = modelAlt.getProgram();
		if (CAVI.equals(program))
		{//special case for the alternatives of this application
			// These are identity comparisons, so only the four instances created in
			// fillSelectionCombo match. Any other alternative with this program falls through to
			// the empty list.
			if (_forecastModelAlt == modelAlt) {
				return RTS.getBrowserFrame().getForecastTab().getForecastActions();
			}
			else if (_forecastRunModelAlt == modelAlt) {
				return RTS.getBrowserFrame().getForecastTab().getForecastRunActions();
			}
			else if (_scriptsModelAlt == modelAlt) {
				return RTS.getBrowserFrame().getForecastTab().getScriptActions();
			}
			else if (_teamModelAlt == modelAlt) {
				return RTS.getBrowserFrame().getForecastTab().getTeamActions();
			}
		}
		else
		{
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
			RmaListModel model = new RmaListModel(false);

			if (plugin instanceof RtsPlugin) {
				RtsPlugin rtsPlugin = (RtsPlugin)plugin;
				List list = new ArrayList();

				//get the actions that would show up on the workflow tabs and
				//set the modelAlt on them
				modelAlt.setTabType(RtsTabType.FORECAST.getTabOrdinal());
				List actionList = rtsPlugin.getEditActions(modelAlt);
				if (actionList != null) {
					list.addAll(actionList);
					for (int i = 0; i < actionList.size(); i++) 
						((EditAction)actionList.get(i)).setModelAlternative(modelAlt);
				}

				//also include the output reports so they can be chosen on this dialog
				actionList = rtsPlugin.getOutputReports(modelAlt);
				if (actionList != null)
					list.addAll(actionList);

				return list;
			}
		}
		
		return new ArrayList(0);
	 }	 
	 
	 
	 class IconCellRenderer extends DefaultTableCellRenderer
	 {
		 /**
		  * When the icon is null, the label is left as the superclass configured it.
		  */
		 Icon _modelIcon = null;
		 public IconCellRenderer(Icon modelIcon)
		 {
			 _modelIcon = modelIcon;
		 }

		 public Component getTableCellRendererComponent(JTable table, Object value,
				 boolean isSelected, boolean hasFocus,
				 int row, int column)
		 {
			 Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			 if ((c instanceof JLabel) && _modelIcon != null)
			 {
				 ((JLabel)c).setIcon(_modelIcon);
			 }
			 return c;
		 }
	 }
	
	 
	 class MyComboboxRenderer extends DefaultListCellRenderer
	 {
		 public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		 {
			 // The superclass call sets colors and default text on this label, which is then
			 // returned as the renderer.
			 super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			 
			 if (value instanceof ModelAlternative) {
				 ModelAlternative modelAlt = (ModelAlternative)value;
				 String text = modelAlt.getProgram() + " - " + modelAlt.getDisplayName();
				 setText(text);				 
			 }
			 return this;
		 }
	 }
	 
	 class ModelAlternativeCellRenderer extends DefaultTableCellRenderer
	 {
		 public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			//ModelAlternative comes from each plugin and has the program set so we know which plugin it is from
			//and the name set but it does not have the icon set, but that is what the program order item stores, so get right icon via the plugin
			Icon icon = null;
			ModelAlternative modelAlt = null; 
			
			//Can give a action that is associated with this program an icon and that should show up:
			if (value instanceof Action)
				icon = (Icon)((Action)value).getValue(Action.SMALL_ICON);
			
			if (icon == null) {
				icon = _actionIconMap.get(value);
			}
			
			if (icon == null) {
				if (value instanceof EditAction) {
					EditAction ea = (EditAction)value;
					modelAlt = ea.getModelAlternative();				
				}
				else if (value instanceof OutputElement) {
					OutputElement oe = (OutputElement)value;
					modelAlt = oe.getModelAlternative();				
				}
			}
			
			if (modelAlt != null) {
				 SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
				 if (plugin instanceof RtsPlugin) {
					 ProgramOrderItem poi = ((RtsPlugin)plugin).getProgramOrderItem();
					 if (poi != null)
						 icon = poi.getIcon();
				 }
			}
			
             Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
             if ((c instanceof JLabel)){
				 ((JLabel)c).setIcon(icon);
             }
             return c;
		 }
	 }
	 
	
	 /** 
 	*  Monitors the selection of Alternative (program) from the left drop down.
 	*/
	class SelectionComboListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent evt) { 
			// A selection change fires both DESELECTED and SELECTED. Reacting only to SELECTED
			// runs the handler once per change.
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				selectionComboChanged();
			}
		}
	}
 
	class ForecastRunComboListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent evt) { 
			// Reacting only to SELECTED gives one handler call, and so at most one save prompt,
			// per change.
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				forecastRunComboChanged();
			}
		}
	}

}
