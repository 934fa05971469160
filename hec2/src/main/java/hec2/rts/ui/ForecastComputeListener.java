package hec2.rts.ui;

import com.rma.editors.ComputeProgressDialog;
import com.rma.model.ComputeCompleteListener;

import java.util.concurrent.CountDownLatch;

class ForecastComputeListener implements  ComputeCompleteListener
{
	/**
	 * @param forecastTab
	 * @param completeSignal counted down when the compute completes.
	 * @param closeDisplayedProgressDialog setting to true closes the progress dialog.
	 */

	ForecastComputeListener(ForecastTab forecastTab, CountDownLatch completeSignal,	boolean closeDisplayedProgressDialog, ComputeProgressDialog progressDialog)
	{
		super();
		this.tab = forecastTab;
		this.latch = completeSignal;
		this.closeOnComplete = closeDisplayedProgressDialog;
		this.dialog = progressDialog;
	}

	final CountDownLatch latch;
	final boolean closeOnComplete;
	final ComputeProgressDialog dialog;
	final ForecastTab tab;

	@Override
	public void computeComplete(boolean succeeded)
	{
		// Counted down whether or not the compute succeeded, so waiters always resume. The dialog
		// must be non-null when closeOnComplete is set.
		latch.countDown();
		if (closeOnComplete) {
			dialog.setVisible(false);
		}
	}
}
