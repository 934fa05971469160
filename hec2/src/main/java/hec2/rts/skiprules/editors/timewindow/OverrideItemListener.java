/*
 * Routes every item event, deselection and selection alike, through the panel's static
 * handleItemEvent, which shows the card named by the event's item.
 */
package hec2.rts.skiprules.editors.timewindow;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

 class OverrideItemListener
        implements ItemListener
{
    final TimeSeriesTimeOverridePanel panel;

    OverrideItemListener(TimeSeriesTimeOverridePanel tsTimeOverridePanel)
    {
        panel = tsTimeOverridePanel;
    }

    @Override
    public void itemStateChanged(ItemEvent iEvent)
    {
        TimeSeriesTimeOverridePanel.handleItemEvent(panel, iEvent);
    }
}
