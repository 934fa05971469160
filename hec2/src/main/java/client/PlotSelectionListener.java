package client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Tells the plot controller which plot layout was selected.
 */
class PlotSelectionListener implements ItemListener
{
    final PlotController plotController;

    PlotSelectionListener( PlotController plotController )
    {
	this.plotController = plotController;
    }

    /**
     * A combo box fires a deselect for the old item and a select for the new one. Only the select
     * is forwarded.
     */
    public void itemStateChanged(ItemEvent evt) {
	// If deselection, ignore
	if (ItemEvent.DESELECTED == evt.getStateChange())
	    return;

	plotController.plotSelected(PlotController.getPlotLayoutCombo(plotController).getSelectedIndex());
    }
}
