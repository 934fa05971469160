package hec2.rts.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForecastStatusButtonPanel$10 extends AbstractAction
{
	final ForecastStatusButtonPanel this$0;
	
	ForecastStatusButtonPanel$10(ForecastStatusButtonPanel panel)
	{
		super();
		this$0 = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Runs the selected post-forecast action, leaving the run button unchanged.
		this$0.runSelectedPostForecastAction();
	}
}
