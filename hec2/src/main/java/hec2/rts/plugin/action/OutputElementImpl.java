package hec2.rts.plugin.action;

import com.rma.client.Browser;

import hec2.map.GraphicElement;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.OutputElement;
import hec2.plugin.action.PluginActionType;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

/**
 * Base output action for plugins: a plot, table or report the plugin shows for a model
 * alternative or one of its map elements. Like EditActionImpl, it fills the alternative's compute
 * options from the open forecast (its folder, record file, time window and the run's F part) and
 * then asks the plugin to show the output its command names.
 */
public class OutputElementImpl extends AbstractAction implements OutputElement
{
	private static final long serialVersionUID = 1L;

	private final String _pluginName;
	private final String _command;
	private ModelAlternative _modelAlt;
	private GraphicElement _graphicElement;
	private String _simulationName;
	private String _simulationDirectory;
	private boolean _eventOutput;
	private boolean _toggleAction;
	private transient ForecastRun _forecastRun;

	public OutputElementImpl(String name, String pluginName, String command)
	{
		super(name);
		_pluginName = pluginName;
		_command = command;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		DisplayablePlugin plugin = null;
		Object p = RtsPluginManager.getPlugin(_pluginName);
		if (p instanceof DisplayablePlugin)
		{
			plugin = (DisplayablePlugin) p;
		}
		if (_modelAlt != null)
		{
			fillComputeOptions(_modelAlt);
		}
		try
		{
			displayOutput(plugin, this, new ArrayList<ModelAlternative>());
		}
		catch (OutputException ex)
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), ex.getMessage(), getLabel(),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows the output through the plugin; does nothing without a displayable plugin.
	 */
	protected void displayOutput(DisplayablePlugin dp, OutputElementImpl outputElement,
		List<ModelAlternative> maList) throws OutputException
	{
		if (dp != null)
		{
			dp.displayOutput(outputElement, maList);
		}
	}

	/**
	 * Points the alternative at the forecast open in the forecast tab, with the F part of the run
	 * set on this output or else the tab's selected run.
	 */
	private void fillComputeOptions(ModelAlternative ma)
	{
		RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
		ForecastTab ft = frame == null ? null : frame.getForecastTab();
		Forecast fc = ft == null ? null : ft.getForecast();
		if (fc == null)
		{
			return;
		}
		ForecastRun run = _forecastRun != null ? _forecastRun : ft.getSelectedForecastRun();
		ComputeOptions co = new ComputeOptions();
		co.setSimulationName(fc.getName());
		co.setRunDirectory(fc.getForecastDirectory());
		co.setDssFilename(fc.getForecastDSSFilename());
		co.setRunTimeWindow(fc.getRunTimeWindow());
		if (run != null)
		{
			co.setFpart(run.getFPart(ma));
			ma.setVariantName(run.getProgramOrder().getName());
		}
		ma.setComputeOptions(co);
		_simulationName = fc.getName();
		_simulationDirectory = fc.getForecastDirectory();
	}

	/**
	 * The run whose F part the output reads; the tab's selected run when none is set.
	 */
	public void setForecastRun(ForecastRun run)
	{
		_forecastRun = run;
	}

	/**
	 * True when the event came from a pressed toggle button or checked menu item.
	 */
	protected boolean isButtonPressed(ActionEvent e)
	{
		Object source = e == null ? null : e.getSource();
		return source instanceof AbstractButton && ((AbstractButton) source).isSelected();
	}

	/** For a toggle output, whether it is on; a toggle button or check box item keeps it. */
	public boolean isSelected()
	{
		return Boolean.TRUE.equals(getValue(SELECTED_KEY));
	}

	public void setIsToggleAction(boolean toggle)
	{
		_toggleAction = toggle;
	}

	@Override
	public boolean isToggleAction()
	{
		return _toggleAction;
	}

	@Override
	public boolean isEventOutput()
	{
		return _eventOutput;
	}

	@Override
	public PluginActionType getType()
	{
		return PluginActionType.OUTPUT;
	}

	@Override
	public String getLabel()
	{
		Object name = getValue(NAME);
		return name == null ? null : name.toString();
	}

	@Override
	public String getPluginName()
	{
		return _pluginName;
	}

	@Override
	public String getCommand()
	{
		return _command;
	}

	@Override
	public ModelAlternative getModelAlternative()
	{
		return _modelAlt;
	}

	@Override
	public void setModelAlternative(ModelAlternative modelAlt)
	{
		_modelAlt = modelAlt;
	}

	@Override
	public GraphicElement getGraphicElement()
	{
		return _graphicElement;
	}

	@Override
	public void setGraphicElement(GraphicElement element)
	{
		_graphicElement = element;
	}

	@Override
	public String getSimulationName()
	{
		return _simulationName;
	}

	@Override
	public void setSimulationName(String name)
	{
		_simulationName = name;
	}

	@Override
	public String getSimulationDirectory()
	{
		return _simulationDirectory;
	}

	@Override
	public void setSimulationDirectory(String dir)
	{
		_simulationDirectory = dir;
	}

	@Override
	public OutputElementImpl clone()
	{
		try
		{
			return (OutputElementImpl) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}

	/**
	 * Sent to a plug-in's server as a copy without the listeners of the menu items and buttons
	 * that show it, which would take their windows along.
	 */
	protected Object writeReplace()
	{
		OutputElementImpl copy = clone();
		copy.changeSupport = null;
		return copy;
	}

	@Override
	public String toString()
	{
		return getLabel();
	}
}
