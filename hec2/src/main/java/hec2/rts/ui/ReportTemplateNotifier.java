/*
 * Runnable that shows a balloon over the models panel's reports area when the report watcher sees
 * a change, then refreshes the list of run reports.
 */
package hec2.rts.ui;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.utils.TimingUtils;

class ReportTemplateNotifier implements Runnable
{
	ReportTemplateNotifier(ReportWatcherThread panel)
	{
		super();
		this.holder = panel;
	}
	final ReportWatcherThread holder;

	@Override
	public void run()
	{
		System.out.println("run:new report template found");
		BalloonTip balloon = new WatcherBalloonTip(this, ForecastModelsPanel.getModelReportsPanel(holder.panel), "The List of Available Reports has changed");
		balloon.setCloseButton(null);
		balloon.setVisible(true);
		balloon.addDefaultMouseListener(true);
		// The balloon has no close button and is shown for 3000 milliseconds.
		TimingUtils.showTimedBalloon(balloon, 3000);
		ForecastModelsPanel.refreshRunReports(holder.panel);

	}
}
