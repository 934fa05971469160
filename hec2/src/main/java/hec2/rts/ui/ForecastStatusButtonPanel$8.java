package hec2.rts.ui;

import client.RtsI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForecastStatusButtonPanel$8 extends AbstractAction
{
	final ForecastStatusButtonPanel this$0;

	ForecastStatusButtonPanel$8(ForecastStatusButtonPanel panel, String name)
	{
		super(name);
		this$0 = panel;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent e)
	{
		// The run button is made to run the full post-forecast action from now on, then the action
		// runs once.
		ForecastStatusButtonPanel.getRunButton(this$0).setText(RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText());
		ForecastStatusButtonPanel.getRunButton(this$0).setAction(ForecastStatusButtonPanel.getRunFullPostAction(this$0));
		this$0.runFullPostForecastAction();
	}
}
