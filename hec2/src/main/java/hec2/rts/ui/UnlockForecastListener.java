/*
 * Forwards an action event to the status button panel's unlock action; the event object itself is
 * never examined.
 */
package hec2.rts.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnlockForecastListener implements ActionListener
{
				UnlockForecastListener(ForecastStatusButtonPanel panel)
				{
					super();
					this.panel = panel;
				}
				final ForecastStatusButtonPanel panel;

				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					panel.unlockForecastAction();
				}

}
