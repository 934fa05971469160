/*
 * Modal chooser built on MoverDialog2 where the user picks and orders actions. With a model
 * alternative, the offered items come from that alternative's plugin, either output reports or
 * edit actions. With a forecast run, the caller supplies both lists. getActionsType reports which
 * constructor was used.
 */
package hec2.rts.editors;

import hec.gui.MoverDialog2;

import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.ui.RtsTabType;

import java.awt.Frame;
import java.util.List;

import javax.swing.Action;

@SuppressWarnings("unused")
public class EditRunActionsDlg extends MoverDialog2
{
	/**
	 * Values returned by getActionsType: a forecast run gives APPLY_TO_ALTERNATIVE, otherwise
	 * APPLY_TO_ALL.
	 */
	public static final int APPLY_TO_ALL = 0;
	public static final int APPLY_TO_ALTERNATIVE = 1;
	private ModelAlternative _modelAlt;
	private List<Action> _actions;
	private boolean _editingReports;
	/**
	 * Set only by the forecast-run constructor; getActionsType tests whether it is null.
	 */
	protected ForecastRun _forecastRun;

	/**
	 * Construct a EditRunActionsDlg used with Simulations
	 * @param parent
	 * @param modelAlt
	 * @param actions
	 * @param editingReports
	 */
	public EditRunActionsDlg(Frame parent, ModelAlternative modelAlt, List<Action> actions, boolean editingReports)
	{
		super(parent, true);
		setTitle("Select Actions");
		setMoveUpDownVisible(true);
		_modelAlt = modelAlt;
		_actions = actions;
		// Stored before fillForm, which reads all three fields.
		_editingReports = editingReports;
		fillForm();
	}

	/**
	 * Construct a EditRunActionsDlg used with Forecast Definitions
	 * @param parent
	 * @param run
	 * @param allActions
	 * @param selectedActions
	 * @param editingReports
	 */
	public EditRunActionsDlg(Frame parent, ForecastRun run, List<Action> allActions, List<Action> selectedActions, boolean editingReports)
	{
		super(parent, true);
		setTitle("Select Actions");
		setMoveUpDownVisible(true);
		_forecastRun = run;
		_editingReports = editingReports;
		fillForecastRunForm(allActions, selectedActions);
	}


	@Override
	protected void buildControls()
	{
		super.buildControls();
	}

	private void fillForm()
	{
		// The plugin is chosen by the alternative's program.
		RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(_modelAlt.getProgram());
		if(_editingReports)
		{
			List<OutputElement> reports = plugin.getOutputReports(_modelAlt);
			for(int i = 0; i < reports.size(); ++i)
			{
				// Each report is tied to the alternative before it is offered.
				reports.get(i).setModelAlternative(_modelAlt);
			}
			setData(reports, _actions);
		}
		else
		{
			// The plugin.getEditActions() depend on the tab type, so we need to force it to return forecast actions.
			_modelAlt.setTabType(RtsTabType.FORECAST.getTabOrdinal());
			List<EditAction> actions = plugin.getEditActions(_modelAlt);
			// Resets the tab type to -1 after the call, so the alternative does not keep the
			// forced forecast value.
			_modelAlt.setTabType(-1);
			setData(actions, _actions);
		}
	}

	private void fillForecastRunForm(List<Action> allActions, List<Action> selectedActions)
	{
		// Both lists come straight from the caller with no plugin lookup.
		setData(allActions, selectedActions);
	}

	public int getActionsType()
	{
		if( _forecastRun == null)
			return APPLY_TO_ALL;
		else
			return APPLY_TO_ALTERNATIVE;
	}
}
