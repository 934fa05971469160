package hec2.rts.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForecastStatusButtonPanel$7 extends AbstractAction
{

	final ForecastStatusButtonPanel this$0;

	ForecastStatusButtonPanel$7(ForecastStatusButtonPanel panel, String name)
	{
		super(name);
		this$0 = panel;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent e)
	{
		// Runs the selected post action directly. Unlike ForecastStatusButtonPanel$6, it leaves
		// the run button unchanged.
		this$0.runSelectedPostForecastAction();
	}
}
