/*
 * Fetches the data locations of one alternative from the panel on a SwingWorker background thread,
 * passing the refresh flag through, so the result is read later with get() instead of blocking the
 * event thread.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;

import java.util.List;

import javax.swing.SwingWorker;

class DataLocationLoader extends SwingWorker<List<DataLocation>, Void>
{
	final MatchedProgramOrderItem	alternative;
	final ModelLinkingPanel panel;
	final boolean		refresh;
	DataLocationLoader(ModelLinkingPanel panel, MatchedProgramOrderItem alternative, boolean refresh)
	{
		this.panel =  panel;
		this.alternative = alternative;
		this.refresh = refresh;
		}

	@Override
	protected List<DataLocation> doInBackground() throws Exception
	{
		return panel.getDataLocations(alternative, refresh);
	}
	}
