package client;

import java.awt.Component;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Progress monitor whose close is held back until the copy is done and no extract is pending.
 */
class CopyProgressMonitor extends ProgressMonitor
{
  final ForecastCopier copyTask;
  private boolean closed;
  
  CopyProgressMonitor(ForecastCopier task, Component parentComponent, final Object message, String note, int min, int max)
  {
    super(parentComponent,message,note,min,max);
    copyTask = task;
  }
  
  private void superClose()
  {
    super.close();
  }
  
  /**
   * Calls before copyDone is set do nothing. The actual close is queued on the event thread
   * through ProgressCloseTask, once.
   */
  @Override
  public synchronized void close()
  {
    System.out.println("close:waitForExtract="+ForecastCopier.getWaitForExtract(copyTask)+" copyDone="+copyTask.copyDone);
    //If Copy is Done and waiting for extract to finish, then display it in the progress monitor note area
    if ( copyTask.copyDone && ForecastCopier.getWaitForExtract(copyTask) )
    {
      setNote("Waiting for Extract to Complete...");
    }
    
    //If Extract is done and copy is done, then close the dialog
    //If Copy is Done and not waiting for extract, the close the dialog
    if ( !closed && !ForecastCopier.getWaitForExtract(copyTask) && copyTask.copyDone )
      {
        closed = true;
        System.out.println("close:closing progress...");
        SwingUtilities.invokeLater(new ProgressCloseTask(this));
        
        // The creation listener is told of success only when the copy did not fail and was not
        // cancelled.
        if ( ForecastCopier.getCreateListener(copyTask) != null )
        {
          ForecastCopier.getCreateListener(copyTask).creationComplete(ForecastCopier.getForecast(copyTask), !ForecastCopier.isModelCopyFailed(copyTask) && !copyTask.getCopyWorker().isCancelled());
        }
      }
  }
  
  /**
   * Bypasses the overridden close so the monitor can really be closed.
   */
  static void closeProgressMonitor(CopyProgressMonitor pm)
  {
    pm.superClose();
  }

}
