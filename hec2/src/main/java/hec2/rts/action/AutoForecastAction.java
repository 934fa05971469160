package hec2.rts.action;

import com.rma.client.Browser;

import client.RtsI18n;
import hec2.rts.editors.AutoforecastTableDlg;
import hec2.rts.editors.AutomaticForecastDialog;

import java.awt.event.ActionEvent;

/**
 * Opens the watershed's automatic forecasts: the list (AutoforecastTableDlg, which edits, deletes
 * and shows the status of each) or, for a new one, the automatic forecast dialog. Enabled only
 * while a watershed is open.
 */
public class AutoForecastAction extends RtsBrowserAction
{
	private final boolean _new;

	public AutoForecastAction(boolean newForecast)
	{
		super(RtsI18n.getI18n(newForecast ? "AutoForecastTable.Action.New" : "AutoForecastTable.Action"), null,
			newForecast ? "newAutoForecastAction" : "autoForecastsAction");
		_new = newForecast;
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		AutoforecastTableDlg list = new AutoforecastTableDlg(Browser.getBrowserFrame());
		if (_new)
		{
			new AutomaticForecastDialog(list).setVisible(true);
		}
		else
		{
			list.setVisible(true);
		}
	}
}
