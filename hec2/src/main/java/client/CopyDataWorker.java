/*
 * Runs a forecast data copy off the event thread and deals with the outcome when it ends.
 * doInBackground hands the copy to the ForecastCopier. done runs on the event thread and checks
 * the result. On cancellation it marks the forecast canceled, closes it and queues deletion of its
 * manager. It then marks the copy done, closes the progress monitor and refreshes the forecast's
 * run files. Status strings published during the copy reach the monitor's note through process.
 */
package client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec2.rts.client.RtsFrame;
import hec2.rts.net.NetworkException;
import hec2.rts.ui.ForecastDeleter;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

class CopyDataWorker extends SwingWorker<Void,String>
{
  final ForecastCopier copyTask;
  public CopyDataWorker(ForecastCopier copyTask)
  {
    this.copyTask = copyTask;
  }

  @Override
  public Void doInBackground()
  {
    copyTask.copyDataToForecast();
    return null;
  }
  
  @Override
  public void done()
  {
    try
    {
      get();
    }
    catch(InterruptedException ex)
    {
      System.out.println("done:copy interrupted");
      Logger.getLogger(CopyDataWorker.class.getName()).log(Level.WARNING,
       "Caught InterruptedException",ex);
    } catch(ExecutionException ex)
    {
      Logger.getLogger(CopyDataWorker.class.getName()).log(Level.WARNING,
       "Caught ExecutionException",ex);
    } catch(CancellationException ce)
    {
      // get throws CancellationException when cancel was called on this worker.
      System.out.println("done:copy cancelled");

      BrowserFrame bf = Browser.getBrowserFrame();
      if(bf instanceof RtsFrame)
      {
        RtsFrame rts = (RtsFrame)bf;
        ForecastCopier.getForecast(copyTask).setCanceled(true);

        try
        {
          rts.getForecastTab().closeForecast();
        } catch(NetworkException ex)
        {
          // If the forecast cannot be closed, this return skips the deletion and the
          // updateRunFiles call below, but the finally block still closes the monitor.
          return;
        }
        Object[] w = {
          Project.getCurrentProject(). getManagerProxy(ForecastCopier.getForecast(copyTask))};
        ForecastDeleter fd = new ForecastDeleter(w,true);
        // Deletion is queued on the event thread, so it runs after done returns.
        SwingUtilities.invokeLater(new UiRunnableDelegate(this,fd));

        ForecastCopier.setCloseWhenDone(copyTask, true);
      }
    }
    finally
    {
      // close the progress dialog.
      if(ForecastCopier.getProgressMonitor(copyTask) != null)
      {
        // copyDone must be set before close, because CopyProgressMonitor.close does nothing until
        // copyDone is true.
        copyTask.copyDone = true;
        System.out.println("done:copy files complete");
        ForecastCopier.getProgressMonitor(copyTask).close();
      }
    }

    // Runs for every outcome except the failed forecast close above.
    ForecastCopier.getForecast(copyTask).updateRunFiles();

  }

  public void setProgressIncrement(int progressIncrement)
  {
    super.setProgress(progressIncrement);
  }

  public void publish(String status)
  {
    super.publish(status);
  }

/* (non-Javadoc)
 * @see javax.swing.SwingWorker#process(java.util.List)
 */
    @Override
    protected void process(List<String> chunks) {
      try
      {
        if(ForecastCopier.getProgressMonitor(copyTask) == null)
        {
            return;
        }
        for (String message : chunks) {
          ForecastCopier.getProgressMonitor(copyTask).setNote(message);
        }      
      }catch(CancellationException ce)
      {
        throw ce;
      }

    }
}
