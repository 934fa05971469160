// Stand-in for the reservoir model program's decision summary of a reservoir: the summary window of
// the run, for the reservoir.
package hec.rss.client;

import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.util.Collections;

public class RSSDecisionSummaryReport
{
	private final RssSummaryJFrame _frame;

	public RSSDecisionSummaryReport(RssSystem system, RssAlt alt, RssRun run, String reservoir)
	{
		_frame = new RssSummaryJFrame(Collections.singletonList(run), reservoir == null ? alt.getName() : reservoir, 0, null);
		_frame.setLocation();
		_frame.setVisible(true);
	}
}
