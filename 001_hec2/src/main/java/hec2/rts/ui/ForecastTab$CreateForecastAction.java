package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import client.RTS;
import client.RtsPreferences;
import hec2.rts.editors.NewForecastDialog;
import hec2.rts.b.ForecastCreateListener;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.NewForecastType;
import hec2.rts.model.Watershed;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
	Action that creates a new Forecast and runs a new extract for it.
 */
public class ForecastTab$CreateForecastAction extends AbstractAction
{

	Forecast							_forecast;
	private NewForecastType				_forecastType;
	private String						_forecastName;
	private String						_forecastDescription;
	private String						_forecastFolder;
	private List<ForecastRun>			_forecastRuns;
	private ManagerProxy				_existingProxy;
	private ForecastRunTimeWindow		_runTimeWindow;
	private ForecastCreateListener		_completeListener;

	/**
	 * All settings are copied from the dialog now, so later dialog edits do not affect this
	 * action. No completion listener is set.
	 */
	public ForecastTab$CreateForecastAction(Forecast forecast, NewForecastDialog dialog)
	{
		_forecastType = dialog.getForecastType();
		_forecastName = dialog.getName();
		_forecastDescription = dialog.getDescription();
		_forecastFolder = dialog.getForecastFolder();
		_forecastRuns = dialog.getSelectedForecastRuns();
		_existingProxy = dialog.getExistingForecastProxy();
		_runTimeWindow = dialog.getRunTimeWindow();
		_forecast = forecast;
	}

	public ForecastTab$CreateForecastAction(Forecast forecast,
	     NewForecastType forecastType,
	     String forecastName, String forecastDescription, String forecastFolder,
	     List<ForecastRun> forecastRuns, HecTime lookbackTime, HecTime extractStartTime,
	     HecTime startTime, HecTime endTime, String existingForecastName,
	     ForecastCreateListener completeListener)
	{
		_forecast = forecast;
		_forecastType = forecastType;
		_forecastName = forecastName;
		_forecastDescription = forecastDescription;
		_completeListener = completeListener;

		// A null folder falls back to buildForecastFolder, which returns null, so the folder stays
		// null.
		if (forecastFolder == null)
		{
			_forecastFolder = buildForecastFolder();
		}
		else
		{
			_forecastFolder = forecastFolder;
		}

		_forecastRuns = forecastRuns;

		// A null name leaves _existingProxy null.
		if (existingForecastName != null)
		{
			Project watershed = Project.getCurrentProject();
			_existingProxy = watershed.getManagerProxy(existingForecastName, Forecast.class);
		}

		// The four times go into one new window, stored as given.
		_runTimeWindow = new ForecastRunTimeWindow();
		_runTimeWindow.setLookbackTime(lookbackTime);
		_runTimeWindow.setExtractStartTime(extractStartTime);
		_runTimeWindow.setStartTime(startTime);
		_runTimeWindow.setEndTime(endTime);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// This requires the current project to be a Watershed, or the cast fails.
		ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
		Watershed watershed = (Watershed) Project.getCurrentProject();
		// Progress goes from 10 before creation to 100 once the extract has been started.
		Browser.getBrowserFrame().setProgress(10);

		boolean saveInWatershed = RtsPreferences.useForecastLocationInWatershed();

		// Creates the forecast object.

		Watershed createdWatershed = forecastTab.createNewForecast(watershed,
		   _forecast, _forecastType, _forecastName, _forecastDescription,
		   _forecastFolder, _forecastRuns, _existingProxy, _runTimeWindow,
		   saveInWatershed, _completeListener);

		// The forecast is set on the tab before the name panel fills the default folder. The copy
		// task is queued on the event thread, so it runs only after this handler returns, after
		// runNewExtractAction has been called.
		forecastTab.setForecast(_forecast);
		ForecastTab.getNameDescPanel(forecastTab).updateForecastFolder();
		EventQueue.invokeLater(new ForecastCopyTask(this, forecastTab, createdWatershed));

		// Do a new extract.
		ForecastTab.getForecastActions(forecastTab).runNewExtractAction(false);

		Browser.getBrowserFrame().setProgress(100);
		// The tab is marked unmodified once creation and the extract call are done.
		forecastTab.setModified(false);
	}

	/**
	 * Builds the default forecast folder; none is built here.
	 */
	public String buildForecastFolder()
	{
		return null;
	}
}
