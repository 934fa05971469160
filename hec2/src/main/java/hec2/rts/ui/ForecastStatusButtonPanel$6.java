package hec2.rts.ui;

import client.RtsI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForecastStatusButtonPanel$6 extends AbstractAction
{

	final ForecastStatusButtonPanel this$0;

	ForecastStatusButtonPanel$6(ForecastStatusButtonPanel panel, String name)
	{
		super(name);
		this$0 = panel;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void actionPerformed(ActionEvent e)
	{
		// The run button's text and action switch to run-selected-post before running it, so the
		// button repeats this choice next time.
		ForecastStatusButtonPanel.getRunButton(this$0).setText(RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());
		ForecastStatusButtonPanel.getRunButton(this$0).setAction(ForecastStatusButtonPanel.getRunSelectedPostAction(this$0));
		this$0.runSelectedPostForecastAction();
	}
}
