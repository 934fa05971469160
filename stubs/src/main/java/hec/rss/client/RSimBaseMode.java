// Stand-in for the reservoir model program's base mode: opens the editor of a network element.
package hec.rss.client;

import hec.client.ClientMode;
import hec.client.HecClientFrame;
import hec.rss.model.Element;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import javax.swing.JOptionPane;

public class RSimBaseMode extends ClientMode
{
	private RssSystem _network;

	public RSimBaseMode(HecClientFrame frame, String name)
	{
		super(frame, name);
	}

	public void setNetwork(RssSystem network)
	{
		_network = network;
	}

	public RssSystem getNetwork()
	{
		return _network;
	}

	/** Shows an element's name and description for editing; the description is kept. */
	private void edit(String kind, Element e)
	{
		if (e == null || java.awt.GraphicsEnvironment.isHeadless())
		{
			return;
		}
		Object d = JOptionPane.showInputDialog(getFrame(), kind + " " + e.getName() + " description:", kind,
				JOptionPane.PLAIN_MESSAGE, null, null, e.getDescription());
		if (d != null)
		{
			e.setDescription(d.toString());
		}
	}

	private Element first(Class<? extends Element> type)
	{
		return _network == null || _network.getElementVectorByClass(type).isEmpty() ? null
				: _network.getElementVectorByClass(type).get(0);
	}

	public void editReservoir()
	{
		edit("Reservoir", first(hec.rss.model.ReservoirElement.class));
	}

	public void editReservoir(String name)
	{
		edit("Reservoir", _network == null ? null : _network.findReservoir(name));
	}

	public void editReach()
	{
		edit("Reach", first(hec.rss.model.ReachElement.class));
	}

	public void editReach(String name)
	{
		edit("Reach", _network == null ? null : _network.findReach(name));
	}

	public void editJunction()
	{
		edit("Junction", first(hec.rss.model.JunctionElement.class));
	}

	public void editJunction(String name)
	{
		edit("Junction", _network == null ? null : _network.findJunction(name));
	}

	public void editDiversion()
	{
		edit("Diversion", first(hec.rss.model.DiversionElement.class));
	}

	public void editDiversion(String name)
	{
		edit("Diversion", _network == null ? null : _network.findDiversion(name));
	}

	public void editDivertedOutlet(String name)
	{
		edit("Diverted Outlet", _network == null ? null : _network.findDivertedOutlet(name));
	}

	/** Shows the alternative's settings. */
	protected AlternativeEditor showAlternativeEditor(RssAlt alt)
	{
		AlternativeEditor ed = new AlternativeEditor(getFrame(), alt);
		ed.setVisible(true);
		return ed;
	}
}
