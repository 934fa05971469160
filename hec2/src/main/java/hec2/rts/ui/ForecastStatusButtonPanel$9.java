package hec2.rts.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForecastStatusButtonPanel$9 extends AbstractAction
{

	final ForecastStatusButtonPanel this$0;

	ForecastStatusButtonPanel$9(ForecastStatusButtonPanel panel, String name)
	{
		super(name);
		this$0 = panel;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent e)
	{
		// Runs the full post action directly, leaving the run button's text and action unchanged.
		this$0.runFullPostForecastAction();
	}
}
