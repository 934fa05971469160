// Stand-in for the reservoir model program's network mode.
package hec.rss.client;

import hec.client.HecClientFrame;
import hec.rss.model.RssAlt;

public class RSimNetworkMode extends RSimBaseMode
{
	public RSimNetworkMode(HecClientFrame frame)
	{
		super(frame, "Reservoir Network");
	}

	public AlternativeEditor displayAlternativeEditor(RssAlt alt)
	{
		return showAlternativeEditor(alt);
	}

	/** The state variables of the network's reservoirs: shown with the alternative editor. */
	public void editStateVariables()
	{
		editReservoir();
	}
}
