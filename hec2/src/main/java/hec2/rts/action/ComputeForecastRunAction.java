/*
 * Runs the forecast models panel's compute and asks it to recompute all models when Ctrl is held
 * or when the panel says so.
 */
package hec2.rts.action;

import client.RtsI18n;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.event.ActionEvent;

/**
 *	Action to compute the current Forecast Run's 
 */
public class ComputeForecastRunAction extends RtsBrowserAction
{
	/** 
	 *  Constructor. 
	 */
	public ComputeForecastRunAction( ForecastModelsPanel modelsPanel )
	{
		super( RtsI18n.getI18n( "ForecastTab.Button.Compute" ),
			   null,          // icon
			   "computeForecastRun" );          // id
		// Any accelerator key is removed, so the action fires only through its control.
		putValue( ACCELERATOR_KEY, null );
		
		_modelsPanel = modelsPanel;
		setNeedsForecast( true );
		setNeedsProject( true );
	}

	public void actionPerformed( ActionEvent e )
	{
		boolean recomputeAll = false;
		// For example, a Ctrl-click sets recomputeAll to true whatever shouldRecomputeAll returns.
		if( ( e.getModifiers() & ActionEvent.CTRL_MASK ) != 0 )
			recomputeAll = true;
		if( _modelsPanel.shouldRecomputeAll() )
			recomputeAll = true;
		_modelsPanel.computeAction( recomputeAll ); 
	}
	
	private ForecastModelsPanel _modelsPanel;
}
