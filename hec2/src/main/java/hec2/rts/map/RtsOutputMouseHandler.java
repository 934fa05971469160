/*
 * Supplies icons, enablement and configuration for output actions on RTS map graphic elements.
 * Icons come from the RTS plugin registered for an element class. Output actions appear only
 * outside the project tab and while the map shows a forecast run, found through its
 * ForecastRunGlyph, and each action is pointed at the forecast selected in the forecast tab.
 */
package hec2.rts.map;

import hec.map.MapPanel;

import hec2.model.ProgramOrderItem;
import hec2.plugin.action.OutputElement;
import hec2.plugin.map.AbstractGraphicElementMouseHandler;
import client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.Map;

import javax.swing.Icon;

/**
 *  Mouse handler for output actions of rts graphic elements
 * 
 */
public class RtsOutputMouseHandler extends AbstractGraphicElementMouseHandler 
{

	public RtsOutputMouseHandler(MapPanel mapPanel) 
	{
		super(mapPanel);
	}
	
	@Override
	protected Icon getIcon(String class1) 
	{
		// Falls back to _emptyIcon when no plugin is registered, the plugin is not an RtsPlugin,
		// it has no program order item, or that item has no icon.
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin( class1);
		if (plugin == null)
		{
			return _emptyIcon;
		}
		else if (plugin instanceof RtsPlugin)
		{
			ProgramOrderItem poi = ((RtsPlugin) plugin).getProgramOrderItem();
			if (poi == null)
			{
				return _emptyIcon;
			}
			else
			{
				Icon icon = poi.getIcon();
				if (icon == null)
				{
					return _emptyIcon;
				}
				return icon;
			}
		}
		else
		{
			return _emptyIcon;
		}
	}

	@Override
	protected boolean isActionEnabled(OutputElement out) 
	{
		// get the information for the current map, if present
		ForecastRun forecastRun = getForecastRun();
		if (forecastRun != null)
		{
			return isOutputEnabledFor(out, forecastRun);
		}
		return true;
	}
	
	/**
	 * Gets the information about the current forecast run
	 * @return the forecast run shown on the map, or null
	 */
	private ForecastRun getForecastRun()
	{
		// The glyph is found by class name on this handler's map panel; a missing glyph, or one
		// whose map is not a ForecastRun, gives null.
		ForecastRunGlyph glyph = (ForecastRunGlyph) _mapPanel.findGlyphOfClass(ForecastRunGlyph.class.getName());
		if (glyph == null)
			return null;
		if (glyph.getMap() instanceof ForecastRun)
		{
			return (ForecastRun) glyph.getMap();
		}
		return null;
	}

	private boolean isOutputEnabledFor( OutputElement out, ForecastRun forecastRun)
	{
		if (forecastRun == null)
			return true;
		
		Map map = (Map) _simIsModelComputed.get( forecastRun);
		out.getModelAlternative();
		return true;
	}

	@Override
	protected void configureOutputAction(OutputElement output) 
	{
		// Name and directory come from the browser's forecast tab, not from the map; with no
		// forecast selected the output is left unchanged.
		Forecast forecast = RTS.getBrowserFrame().getForecastTab().getForecast();
		if (forecast != null)
		{
			output.setSimulationName(forecast.getName());
			output.setSimulationDirectory(forecast.getForecastDirectory());
		}
	}

	@Override
	protected boolean shouldAddOutputActions()
	{
		RtsFrame browser = RTS.getBrowserFrame();
		// The project tab never offers output actions, whatever glyphs the map holds.
		if (browser.getActiveTab() == browser.getProjectTab())
		{
			return false;
		}
		return getForecastRun() != null;
	}
}
