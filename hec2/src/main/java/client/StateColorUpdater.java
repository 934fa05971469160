/*
 * Recolors the stage labels of an ensemble watch panel to show where a compute stands: the label
 * for the given state turns green and the other stage labels go back to the panel's blue.
 */
package client;

import hec2.rts.model.EnsembleComputeState;

import java.awt.Color;

class StateColorUpdater implements Runnable
{
	final EnsembleComputeState state;
	final EnsembleComputeWatcherDlg.EnsembleWatchPanel panel;

	StateColorUpdater(EnsembleComputeWatcherDlg.EnsembleWatchPanel panel, EnsembleComputeState state)
	{
		this.panel = panel;
		this.state = state;
	}

	public void run()
	{
		// A null state makes this switch throw NullPointerException.
		switch (state)
		{
			// Only Initializing also resets the compute-complete label to blue, which clears a
			// green or red result left from an earlier compute.
			case Initializing:
				panel.getInitializingLabel().setBackground(Color.GREEN);
				panel.getCopyingDssLabel().setBackground(panel.getBlue());
				panel.getCopyingFilesLabel().setBackground(panel.getBlue());
				panel.getCopyingResultsLabel().setBackground(panel.getBlue());
				panel.getComputingLabel().setBackground(panel.getBlue());
				panel.getComputeCompleteLabel().setBackground(panel.getBlue());
				break;
			// The middle stages leave the compute-complete label alone, so it keeps whatever color
			// and text it already has.
			case CopyingDss:
				panel.getInitializingLabel().setBackground(panel.getBlue());
				panel.getCopyingDssLabel().setBackground(Color.GREEN);
				panel.getCopyingFilesLabel().setBackground(panel.getBlue());
				panel.getComputingLabel().setBackground(panel.getBlue());
				panel.getCopyingResultsLabel().setBackground(panel.getBlue());
				break;
			case CopyingFiles:
				panel.getInitializingLabel().setBackground(panel.getBlue());
				panel.getCopyingDssLabel().setBackground(panel.getBlue());
				panel.getCopyingFilesLabel().setBackground(Color.GREEN);
				panel.getComputingLabel().setBackground(panel.getBlue());
				panel.getCopyingResultsLabel().setBackground(panel.getBlue());
				break;
			case Computing:
				panel.getInitializingLabel().setBackground(panel.getBlue());
				panel.getCopyingDssLabel().setBackground(panel.getBlue());
				panel.getCopyingFilesLabel().setBackground(panel.getBlue());
				panel.getComputingLabel().setBackground(Color.GREEN);
				panel.getCopyingResultsLabel().setBackground(panel.getBlue());
				break;
			case CopyingResults:
				panel.getInitializingLabel().setBackground(panel.getBlue());
				panel.getCopyingDssLabel().setBackground(panel.getBlue());
				panel.getCopyingFilesLabel().setBackground(panel.getBlue());
				panel.getCopyingResultsLabel().setBackground(Color.GREEN);
				panel.getComputingLabel().setBackground(panel.getBlue());
				break;
			// Every stage label goes blue, and the outcome is shown on the compute-complete label
			// instead. Success sets green with a success text, anything else sets red with a
			// failure text, and the computing model name is then cleared.
			case Complete:
				panel.getInitializingLabel().setBackground(panel.getBlue());
				panel.getCopyingDssLabel().setBackground(panel.getBlue());
				panel.getCopyingFilesLabel().setBackground(panel.getBlue());
				panel.getCopyingResultsLabel().setBackground(panel.getBlue());
				panel.getComputingLabel().setBackground(panel.getBlue());
				if (panel.getCompute().watComputeSuccessful())
				{
					panel.getComputeCompleteLabel().setText("Compute Successful");
					panel.getComputeCompleteLabel().setBackground(Color.GREEN);
				}
				else
				{
					panel.getComputeCompleteLabel().setText("Compute Failed");
					panel.getComputeCompleteLabel().setBackground(Color.RED);
				}
				panel.setComputingModelName("");
				break;
		}
	}
}
