package hec2.rts.action;

import client.RTS;
import client.RtsI18n;

import java.awt.event.ActionEvent;

/**
 * Archives the forecast through the forecast tab.
 */
public class ArchiveForecastAction extends RtsBrowserAction
{
	public ArchiveForecastAction() {
		super(RtsI18n.getI18n("ForecastTab.Button.Archive"), null, "archiveForecastAction");
		setNeedsProject(true);
		}
			
	/**
	 *  Delegates to the archive action of the forecast tab.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// All archiving work lives in the forecast tab, and this action only forwards the request.
		RTS.getBrowserFrame().getForecastTab().archiveForecastAction();
	}
}
