// Stand-in for the reservoir model program's simulation mode: the open simulation, its active run,
// its menu and the popup handler that plots elements.
package hec.rss.client;

import hec.client.HecClientFrame;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.rss.model.RssAlt;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class RSimSimulationMode extends RSimBaseMode
{
	private SimulationPeriod _simulation;
	private SimulationRun _activeRun;
	private final Vector<JMenu> _menus = new Vector<>();
	private final RSimPopupMenuHandler _popup = new RSimPopupMenuHandler();
	private final Set<String> _overrides = new HashSet<>();

	public RSimSimulationMode(HecClientFrame frame)
	{
		super(frame, "Simulation");
		JMenu m = new JMenu("Simulation");
		for (String s : new String[] {"New...", "Open...", "Save", "Save As...", "Delete...", "Edit Run...", "Compute"})
		{
			m.add(new JMenuItem(s));
		}
		_menus.add(m);
	}

	public Vector<JMenu> menus()
	{
		return _menus;
	}

	public Object getPopupMenuHandler()
	{
		return _popup;
	}

	public SimulationPeriod getSimulation()
	{
		return _simulation;
	}

	public void setSimulation(SimulationPeriod simulation)
	{
		_simulation = simulation;
	}

	public SimulationRun getActiveRun()
	{
		return _activeRun;
	}

	/** Makes the run active: the elements edited are those of its alternative in the simulation. */
	public void setActiveSimRun(SimulationRun run)
	{
		_activeRun = run;
		AltItem item = run == null || run.getAltList().isEmpty() ? null : run.getAltList().get(0);
		Manager alt = item == null || _simulation == null ? null
				: _simulation.loadManagerByName("rss", RssAlt.class.getName(), item.getAltName());
		setNetwork(alt instanceof RssAlt ? ((RssAlt) alt).getSystem() : null);
	}

	/** Drops the operator overrides of the run. */
	public void releaseOverride(String runName)
	{
		_overrides.remove(runName);
	}

	public void displayAlternativeEditor(String altName)
	{
		displaySingleAlternativeEditor(altName);
	}

	/** Shows the editor of the simulation's alternative of the name. */
	public void displaySingleAlternativeEditor(String altName)
	{
		RssAlt alt = new RssAlt();
		alt.setName(altName);
		showAlternativeEditor(alt);
	}

	public void editStateVariables()
	{
		editReservoir();
	}
}
