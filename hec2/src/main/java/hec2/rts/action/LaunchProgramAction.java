package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.MapObjectInterface;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that launches the program of a program order item.
 * One action is kept per program name.
 */
public class LaunchProgramAction extends AbstractAction
{
	private ProgramOrderItem _poi;
	private String _pluginName;
	/**
	 * Cache keyed by program order item name and shared by both factory methods, so there is one
	 * action per program name for the life of the class.
	 */
	private static Map _actions = new HashMap();
	
	/**
	 * returns the shared action for the plugin's program order item, or null if there is none
	 */
	public static LaunchProgramAction getLaunchProgramAction(RtsPlugin pi)
	{
		
		// A plugin without a program order item gets no action.
		if ((pi == null) || (pi.getProgramOrderItem() == null))
		{
			return null;
		}
		
		ProgramOrderItem poi = pi.getProgramOrderItem();
		
		// The first item cached under a name is kept; a later item with the same name gets the
		// action built from the earlier one.
		LaunchProgramAction action = (LaunchProgramAction) _actions.get(poi.getName());
		if (action == null)
		{
			action = new LaunchProgramAction(poi);
			_actions.put(poi.getName(), action);
		}
		
		return action;
	}
	
	/**
	 * returns the shared action for the program order item, or null if poi is null
	 * @param poi
	 * @return
	 */
	public static LaunchProgramAction getLaunchProgramAction(ProgramOrderItem poi)
	{
		if (poi == null)
		{
			return null;
		}
		
		LaunchProgramAction action = (LaunchProgramAction) _actions.get(poi.getName());
		if (action == null)
		{
			action = new LaunchProgramAction(poi);
			_actions.put(poi.getName(), action);
		}
		
		return action;
	}
	
	/**
	 * private; actions are created through getLaunchProgramAction so there is one per program
	 */
	private LaunchProgramAction(ProgramOrderItem poi)
	{
		_poi = poi;
		
		// Name, icon and tooltip are fixed at construction from the program order item.
		String displayValue = RtsI18n.getI18n("LaunchProgram.Action").format(_poi.getName());
		
		putValue(SMALL_ICON, _poi.getIcon());
		putValue(Action.NAME, displayValue);
		putValue(Action.DEFAULT, _poi.getName());
		putValue(Action.SHORT_DESCRIPTION, _poi.getDescription());
	}
	
	public ProgramOrderItem getProgramOrderItem()
	{
		return _poi;
	}
	
	
	
	
	/**
	 * @param b - enable or disable the action
	 */
	public void setEnabled(boolean b) {
		
		super.setEnabled(b);
	}
	
	
	
	
	/**
	 * Run a program with this action.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// figure out which map is active
		MapSchematic mapSchematic = Browser.getBrowserFrame().getActiveMapWindow();
		// With no active map, there is no forecast run to take an alternative from.
		if (mapSchematic == null)
		{
			// if we don't have a map, then don't try to use a model alternative
			launchProgram(null);
			return;
		}
		
		// see if the map has a ForecastRunGlyph
		ForecastRunGlyph rg = (ForecastRunGlyph) mapSchematic.getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName());
		if (rg == null)
		{
			// if there's no forecast run glyph, dont try to get the run
			launchProgram(null);
			return;
		}
		
		MapObjectInterface moi = rg.getMap();
		if (moi instanceof ForecastRun)
		{
			ForecastRun run = (ForecastRun) moi;
			List modelAlts = run.getModelAlternatives();
			List match = new ArrayList();
			for (int i = 0; i < modelAlts.size(); i++)
			{
				// if the program order item associated with this model alternative
				// equals the program order item for this action, use the model alternative
				// (there is exactly 1 program order item per action)
				ModelAlternative modelAlt = (ModelAlternative) modelAlts.get(i);
				ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(modelAlt.getProgram());
				if (poi != null && poi.equals(_poi))
				{
					match.add(modelAlt);
				}
			}
			
			// An alternative is passed on only when exactly one matches this program.
			if (match.size() == 1)
			{
				// if we found 1 and only 1 model alternative to match this program,
				// then run the program with that alternative
				launchProgram((ModelAlternative) match.get(0));
				return;
			}
			else
			{
				// we either found 0 or >1, so just start up the program without a model alternative
				launchProgram(null);
				return;
			}
		}
		else
		{
			// the run glyph doesn't hold a forecast run, so launch without a model alternative
			launchProgram(null);
			return;
		}
	}
	
	public void launchProgram(ModelAlternative ma)
	{
		// The plugin is looked up by the item's name, so that name must match the plugin's name.
		SimpleRtsPlugin srp = RtsPluginManager.getPlugin(_poi.getName());
		if (srp == null)
		{
			System.out.println("launchProgram: failed to find plugin for "+_poi);
			return;
		}
		// A plugin found but not an RtsPlugin launches nothing.
		if (srp instanceof RtsPlugin)
		{
			RtsPlugin plugin = (RtsPlugin)srp;
			if (ma == null)
				System.out.println("launchProgram:telling "+plugin+" to display with no model alternative");
			else
				System.out.println("launchProgram:telling "+plugin+" to display with "+ma);
			
			// The application is shown with ma when given. Otherwise it is shown with the current
			// forecast's first alternative for this program, or with none if there is no forecast
			// or no such alternative.
			Forecast fcast = ((RtsFrame)Browser.getBrowserFrame()).getForecastTab().getForecast();
			if (ma != null) {
				plugin.displayApplication(ma);
			}else if (fcast == null) {
				plugin.displayApplication(null);
			}else {
				List modelAlternatives = fcast.getModelAlternatives(_poi.getName());
				if (modelAlternatives.size() == 0)
					plugin.displayApplication(null);
				else
					plugin.displayApplication((ModelAlternative)modelAlternatives.get(0));
			}
		}
			
	}
	
	public String toString()
	{
		return (String) getValue(Action.NAME);
	}
}
