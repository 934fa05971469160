/*
 * Shows a bold forecast label above a ForecastDashboardPanel and ties the dashboard's selected
 * forecast run to the models panel of the RTS browser frame. When the dashboard fires
 * forecast_run_dashboard_changed, the listener selects that run in the dashboard and then in the
 * models panel. A SimpleForecastRunListener, given the handler and dashboard, is also registered
 * on the models panel. setForecast updates label and dashboard together, and applySelectedRun lets
 * callers select a run without firing the event.
 */
package hec2.rts.dashboard.forecast.actions;

import client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastDashboardPanel;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.util.RMAIO;

class MyForecastDashboardPanel extends JPanel
{

	/**
	 * Kept here only to hand to the SimpleForecastRunListener built in buildLayout.
	 */
	final ModelActionsHandler handler;
	ForecastDashboardPanel _forecastPanel;
	
	private static final String FORECAST_LABEL_FORMAT = "Forecast: {0}";
	RmaJLabel _forecastLabel;
	
	
	public MyForecastDashboardPanel(ModelActionsHandler handler, JFrame frame)
	{
		super();
		this.handler = handler;
		buildLayout();
	}
	
	private void buildLayout()
	{
		_forecastPanel = new ForecastDashboardPanel(null, true);

		_forecastPanel.addPropertyChangeListener("forecast_run_dashboard_changed", new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent pce)
			{
				Object o = pce.getNewValue();
				// Any value that is not a ForecastRun, null included, is reported to the user and
				// stops the update, so neither panel changes.
				if(o == null || !(o instanceof ForecastRun))
				{
					RMAIO.postError(MyForecastDashboardPanel.this, "FORECAST_RUN_DASHBOARD_CHANGED event: not passsing a ForecastRun");
					return;
				}
				
				// The dashboard is updated first, so it shows the run even when a lookup below
				// fails and the method returns early.
				_forecastPanel.setSelectedForecastRun( (ForecastRun)o );

				// The frame is looked up on each event rather than cached, so the frame present
				// when the event fires is the one used.
				RtsFrame rtsFrame = RTS.getBrowserFrame();
				if ( rtsFrame == null)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"RTS.getBrowserFrame() : returned a null frame.  Can't set selected forecast run.");
					return;
				}
				
				ForecastModelsPanel modelsPanel = rtsFrame.getForecastTab().getModelsPanel();
				if ( modelsPanel == null)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"Forecast Models Panel returned from RTS Frame is null.");
					return;
				}
				
				modelsPanel.setSelectedForecastRun( (ForecastRun)o);
			}
		});
		
		// Without a frame the models panel link is skipped, but the layout below is still built.
		RtsFrame rtsFrame = RTS.getBrowserFrame();
		ForecastModelsPanel modelsPanel = rtsFrame == null ? null : rtsFrame.getForecastTab().getModelsPanel();
		// A missing frame and a frame whose tab has no models panel both end here with the same
		// log message.
		if ( modelsPanel == null)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"RTS.getBrowserFrame() : returned a null frame.  Can't set selected forecast run.");
		}
		else
		{
			modelsPanel.addForecastRunListener( new SimpleForecastRunListener(handler, _forecastPanel));
		}
		
		this.setLayout(new GridBagLayout());
	
		_forecastLabel = new RmaJLabel();
		Font f = _forecastLabel.getFont();
		f = f.deriveFont(Font.BOLD);
		_forecastLabel.setFont(f);
		// Formatting an empty name gives the label text with no forecast name, the same text
		// setForecast shows for null.
		String s = MessageFormat.format(FORECAST_LABEL_FORMAT, "" );
		_forecastLabel.setText(s);
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0);
		add(_forecastLabel, gbc);

		// Row 0 keeps the label at its natural size; weights of 1 put all extra space in both
		// directions into the dashboard in row 1.
		gbc = new GridBagConstraints(0, 1, 1, 1, 1., 1., GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0);
		add(_forecastPanel, gbc);

	}
	
	public void setForecast( Forecast f)
	{
		// A null forecast blanks the name in the label but is still passed to the dashboard.
		String s = f!=null ? f.getName() : "";
		s = MessageFormat.format(FORECAST_LABEL_FORMAT, s );
		_forecastLabel.setText(s);
		_forecastPanel.setForecast(f);
	}
	
	private void setSelectedRun(ForecastRun run)
	{
		_forecastPanel.setSelectedForecastRun(run);
	}
	
	/**
	 * Static entry point to the private setter, for callers that hold the panel.
	 */
	static public void applySelectedRun( MyForecastDashboardPanel dashboardPanel, ForecastRun run)
	{
		dashboardPanel.setSelectedRun(run);
	}
	
}
